/*
 * Declares a one-method callback interface; implementers supply what back() does when invoked.
 */
package com.almetor.platform.util;

public interface RequestBack{
	void back();
}
