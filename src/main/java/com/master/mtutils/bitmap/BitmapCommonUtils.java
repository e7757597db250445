/*
 * Reads the display metrics from the context's resources and returns their pixel width and height
 * as a BitmapSize; the class has no state and cannot be instantiated.
 */
package com.master.mtutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

import com.master.mtutils.bitmap.core.BitmapSize;

/**
 * 图片相关的公共方法
 */
public class BitmapCommonUtils {

	private BitmapCommonUtils() {
	}

	/**
	 * 屏幕尺寸
	 */
	public static BitmapSize getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
	}
}
