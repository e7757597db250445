/*
 * Static helper that closes a Closeable, does nothing on null, and ignores any Throwable thrown by
 * close.
 */
package com.master.mtutils.util;

import java.io.Closeable;

/**
 * 流操作工具
 */
public class IOUtils {

	private IOUtils() {
	}

	/**
	 * 关闭流，忽略异常
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable e) {
			}
		}
	}
}
