package com.almetor.platform.widget.listview.refresh;

import android.view.View;

/**
 * What a PtrFrameLayout asks its owner: may a pull start now, and "a refresh has begun".
 */
public interface PtrHandler {

	/** Called when a pull is about to move the content; false keeps the content where it is. */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** Called when the pull was far enough; the owner loads and then calls refreshComplete(). */
	void onRefreshBegin(PtrFrameLayout frame);
}
