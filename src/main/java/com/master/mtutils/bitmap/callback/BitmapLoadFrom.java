/*
 * Passed as the from argument of BitmapLoadCallBack.onLoadCompleted.
 */
package com.master.mtutils.bitmap.callback;

/**
 * 图片来源：内存缓存，或从地址（网络 / 本地文件）加载
 */
public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
