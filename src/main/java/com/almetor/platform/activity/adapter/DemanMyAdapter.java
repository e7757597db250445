/*
 * Reports zero rows, so a ListView using this adapter shows nothing and never asks it for a row
 * view; item ids would simply be the positions.
 */
package com.almetor.platform.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 需求列表适配器。需求功能还没有数据来源（DemandFragment 不发请求，也不给它数据），所以列表没有行。
 */
public class DemanMyAdapter extends BaseAdapter {

	public DemanMyAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
