/*
 * Declares a one-method callback interface; implementers supply what load() does when a caller
 * invokes it.
 */
package com.almetor.platform.util;

public interface RepeatLoad {
	void load();
}
