/*
 * Debug logging whose tag names the calling class, method and line, taken from a fresh stack
 * trace.
 */
package com.master.mtutils.util;

import android.util.Log;

/**
 * 日志：tag 取调用处的类名、方法名和行号
 */
public class LogUtils {

	private LogUtils() {
	}

	public static void d(String content) {
		Log.d(callerTag(), content);
	}

	private static String callerTag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length < 3) {
			return "LogUtils";
		}
		// Index 0 is callerTag and 1 is d, so index 2 is d's caller, giving a tag such as
		// "Foo.bar(L:42)".
		StackTraceElement caller = trace[2];
		String className = caller.getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}
}
