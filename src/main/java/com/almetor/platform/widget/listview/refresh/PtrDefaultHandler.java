package com.almetor.platform.widget.listview.refresh;

import android.view.View;

/**
 * The usual answer to PtrHandler.checkCanDoRefresh.
 */
public class PtrDefaultHandler {

	/** True when the content is scrolled to its top, so pulling further down can refresh. */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return content != null && !content.canScrollVertically(-1);
	}
}
