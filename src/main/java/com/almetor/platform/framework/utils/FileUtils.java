/*
 * Two storage helpers: a mount check for external storage and a stream-to-file copy that
 * overwrites the target.
 */
package com.almetor.platform.framework.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作.
 */
public class FileUtils {

	/**
	 * SD 卡是否可用.
	 */
	public static boolean checkSaveLocationExists() {
		// A read-only mount reports a different state, so it counts as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 把输入流写到文件 (覆盖), 写完关闭输入流.
	 */
	public static void copyFile(InputStream in, File target) throws IOException {
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(target);
		// Both streams are closed in finally even if a read or write fails, so the caller must not
		// reuse in afterwards.
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
	}
}
