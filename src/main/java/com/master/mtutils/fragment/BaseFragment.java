/*
 * In onCreateView it inflates the Layout() resource, injects this fragment's fields and events
 * against the new view, calls initialize, then returns the view.
 */
package com.master.mtutils.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.master.mtutils.ViewUtil;

/**
 * Fragment 基类：加载 Layout() 的布局，注入控件与事件，然后调用 initialize()
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(Layout(), container, false);
		ViewUtil.inject(this, view);
		initialize();
		return view;
	}

	/**
	 * 布局 id
	 */
	public abstract int Layout();

	/**
	 * 控件就绪后调用
	 */
	public abstract void initialize();
}
