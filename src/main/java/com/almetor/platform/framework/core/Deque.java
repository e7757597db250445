/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.almetor.platform.framework.core;

public class Deque {
}
