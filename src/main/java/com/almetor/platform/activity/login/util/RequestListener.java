package com.almetor.platform.activity.login.util;

/**
 * 请求接口
 */
public interface RequestListener<T> {

	/**
	 * 开始请求
	 */
	public abstract void onBegin();
	
	/**
	 * 无网络
	 */
	public abstract void onNetworkNotConnection();

	/**
	 * 请求完成
	 * @param result 请求结果
	 */
	public abstract void onComplete(T result);
}
