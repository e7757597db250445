/*
 * Serves the given fragments to a pager in list order, keeping the caller's list itself, so later
 * changes to it show up in later calls.
 */
package com.almetor.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 收藏页的页卡适配器：按给定顺序逐页显示 Fragment
 */
public class ChatAdatper extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;

	public ChatAdatper(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return list == null ? 0 : list.size();
	}
}
