/*
 * Implementers supply the action that should run again on retry.
 */
package com.almetor.platform.widget;

/**
 * 类描述:点击重试
 * 
 */
public interface RetryNetWork {
	public void retry();
}
