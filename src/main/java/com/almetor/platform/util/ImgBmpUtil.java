/*
 * Writes a bitmap as a quality-80 JPEG to a fixed folder on external storage and returns the path,
 * or null on an I/O failure.
 */
package com.almetor.platform.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存.
 */
public class ImgBmpUtil {

	// 图片目录 (设置里"清除缓存"会清空它)
	private static final String IMG_DIR = "/iTel/";

	/**
	 * 把图片压缩成 JPEG 存到 SD 卡的 iTel 目录, 返回文件路径; 失败时为 null.
	 */
	public static String compress(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + IMG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Named by the current millisecond, so two saves in the same millisecond write to the same
		// file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closed in finally so the file is released on success and failure alike.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
