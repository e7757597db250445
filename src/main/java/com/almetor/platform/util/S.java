/*
 * Prints a message line to standard output through one static method.
 */
package com.almetor.platform.util;

public class S {
	public static void o(String msg) {

		System.out.println(msg);
		return;
	}
}
