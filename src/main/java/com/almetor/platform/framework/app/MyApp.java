/*
 * Declares an empty class with no fields or methods.
 */
package com.almetor.platform.framework.app;

public class MyApp{
}
