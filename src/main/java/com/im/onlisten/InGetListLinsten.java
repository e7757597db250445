/*
 * Callback that MessageListActivity implements to reload its conversation list.
 */
package com.im.onlisten;

public interface InGetListLinsten {

	//我的消息列表刷新
	public void relist();
}
