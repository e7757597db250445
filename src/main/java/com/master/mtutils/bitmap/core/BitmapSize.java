/*
 * Immutable width and height pair; scaleDown returns a new instance.
 */
package com.master.mtutils.bitmap.core;

/**
 * 图片尺寸（宽、高，像素）
 */
public class BitmapSize {

	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 宽高各缩小为 1/sampleSize
	 */
	public BitmapSize scaleDown(int sampleSize) {
		// Integer division truncates: 1001x1920 with sampleSize 2 gives 500x960, and a sampleSize
		// of 0 throws ArithmeticException.
		return new BitmapSize(width / sampleSize, height / sampleSize);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
