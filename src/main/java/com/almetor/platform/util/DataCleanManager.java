/*
 * Measures a directory tree by summing file lengths recursively, formats byte counts for display
 * in steps of 1024, and deletes a tree depth first, emptying each directory before removing it.
 */
package com.almetor.platform.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存目录的大小与清除.
 */
public class DataCleanManager {

	/**
	 * 文件或目录 (含子目录) 的字节数; 不存在时为 0.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		// listFiles returns null for a plain file, and for a directory that cannot be read, so
		// such a path returns its own length.
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return file.length();
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size = size + getFolderSize(f);
			} else {
				size = size + f.length();
			}
		}
		return size;
	}

	/**
	 * 字节数的显示: B, KB, MB, GB, TB (两位小数).
	 */
	public static String getFormatSize(double size) {
		// Divides by 1024 per step and stops at the first unit whose value is below 1024: 500
		// gives "500.0B", 1536 gives "1.50KB", 5242880 gives "5.00MB".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * 删除目录下的所有文件 (含子目录); deleteThisPath 为 true 时连目录本身一起删除.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are always deleted with the flag set, so nested directories are
					// emptied and removed before their parent.
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath && file.exists()) {
			file.delete();
		}
	}
}
