package com.master.mtutils.http.callback;

/**
 * 传输进度的接收方
 */
public interface RequestCallBackHandler {

	/**
	 * @param total         总字节数（未知时为 -1）
	 * @param current       已传输字节数
	 * @param forceUpdateUI 为 true 时立即通知界面，否则按间隔通知
	 * @return false 表示请求已取消，传输应停止
	 */
	boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
