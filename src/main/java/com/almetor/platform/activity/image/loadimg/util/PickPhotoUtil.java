/*
 * Reads a photo's EXIF rotation and rotates bitmaps. Both helpers are static, and the lazily
 * created instance holds no state.
 */
package com.almetor.platform.activity.image.loadimg.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 选取的照片的方向处理.
 */
public class PickPhotoUtil {

	private static PickPhotoUtil instance;

	public static synchronized PickPhotoUtil getInstance() {
		if (instance == null) {
			instance = new PickPhotoUtil();
		}
		return instance;
	}

	/**
	 * 读取照片文件 EXIF 里的旋转角度: 0, 90, 180 或 270.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file returns 0, the same as an upright picture.
			return 0;
		}
	}

	/**
	 * 把图片顺时针旋转 angle 度, 返回新图片.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The result is a new bitmap: at 90 degrees a 400x300 image becomes 300x400. The last
		// argument turns on filtering.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
