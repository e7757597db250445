/*
 * Abstract callback: onLoading has an empty body so progress is optional, while completion and
 * failure must be implemented. All three receive the container view and the uri.
 */
package com.master.mtutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.master.mtutils.bitmap.BitmapDisplayConfig;

/**
 * 图片加载回调（主线程）。传入回调时由回调自己把图片放到控件上。
 */
public abstract class BitmapLoadCallBack {

	/**
	 * 下载进度
	 */
	public void onLoading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	/**
	 * from tells whether the bitmap came from the memory cache or was loaded from its uri.
	 */
	public abstract void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/**
	 * @param drawable 配置的加载失败图片（可能为 null）
	 */
	public abstract void onLoadFailed(View container, String uri, Drawable drawable);
}
