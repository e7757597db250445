/*
 * Holds one shared, mutable static counter, notify_id, starting at zero.
 */
package com.almetor.platform.framework.push;

public class Constant {
	
	public static int notify_id = 0;
}
