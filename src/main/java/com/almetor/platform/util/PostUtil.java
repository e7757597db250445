/*
 * Declares an empty public class with no fields or methods.
 */
package com.almetor.platform.util;

public class PostUtil {
}
