/*
 * Declares an empty class with no members; it extends Object directly.
 */
package com.almetor.platform.framework.exception;

public class MyException {

}
