/*
 * Resolves the log directory and creates it on demand; CustomExceptionHandler creates it again
 * itself, so writing a crash log does not depend on initMyLog having run.
 */
package com.almetor.platform.framework.log;

import android.content.Context;

import com.almetor.platform.framework.utils.Config;

import java.io.File;

/**
 * 日志目录.
 */
public class MyLog {

	/**
	 * 建好本程序的日志目录 (异常日志写在这里, 见 CustomExceptionHandler).
	 */
	public static void initMyLog(Context context) {
		File dir = getLogDir(context);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 日志目录: 程序的外部文件目录 (不可用时为内部文件目录) 下的 Config.exceptionPath.
	 */
	public static File getLogDir(Context context) {
		File base = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is not available.
		if (base == null) {
			base = context.getFilesDir();
		}
		return new File(base, Config.exceptionPath);
	}
}
