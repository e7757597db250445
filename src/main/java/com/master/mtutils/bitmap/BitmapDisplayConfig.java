/*
 * Mutable holder whose setters store values as given, with no checks. The loading and failure
 * drawables and the maximum size start as null, and the decode format starts as RGB_565.
 */
package com.master.mtutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.master.mtutils.bitmap.core.BitmapSize;

/**
 * 图片显示配置：加载中和加载失败时的图片、解码格式、最大尺寸
 */
public class BitmapDisplayConfig {

	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;
	/**
	 * RGB_565 uses two bytes per pixel and has no alpha channel.
	 */
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	/**
	 * Stays null until setBitmapMaxSize is called.
	 */
	private BitmapSize bitmapMaxSize;

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}
}
