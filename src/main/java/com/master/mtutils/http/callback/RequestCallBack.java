package com.master.mtutils.http.callback;

import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.ResponseInfo;

/**
 * 请求回调，全部在主线程调用
 */
public abstract class RequestCallBack<T> {

	/**
	 * 请求开始前
	 */
	public void onStart() {
	}

	/**
	 * 传输进度
	 *
	 * @param total       总字节数（未知时为 -1）
	 * @param current     已传输字节数
	 * @param isUploading true 为上传请求体，false 为接收响应
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * @param error 异常
	 * @param msg   异常信息
	 */
	public abstract void onFailure(HttpException error, String msg);
}
