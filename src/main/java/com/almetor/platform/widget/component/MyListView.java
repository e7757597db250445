package com.almetor.platform.widget.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The screens' pull-to-refresh / load-more list (see MasterListView).
 */
public class MyListView extends MasterListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
