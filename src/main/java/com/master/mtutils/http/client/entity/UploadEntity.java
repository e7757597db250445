/*
 * A request body that takes a handler to receive upload progress.
 */
package com.master.mtutils.http.client.entity;

import com.master.mtutils.http.callback.RequestCallBackHandler;

/**
 * 可报告上传进度的请求体
 */
public interface UploadEntity {

	void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
