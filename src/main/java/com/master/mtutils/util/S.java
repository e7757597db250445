/*
 * Shorthand for printing a message line to standard output.
 */
package com.master.mtutils.util;

public class S {

	public static void o(String msg) {
		System.out.println(msg);
	}
}
