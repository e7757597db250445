/*
 * Declares an empty public class with no fields or methods.
 */
package com.almetor.platform.framework.version;

public class MyClass {
}
