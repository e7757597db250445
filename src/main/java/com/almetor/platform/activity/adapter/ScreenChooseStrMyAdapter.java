/*
 * Lists plain strings with at most one highlighted choice. refresh(String[]) swaps the array,
 * refresh(int) moves the highlight, and both redraw. The highlight index starts at -1, which
 * matches no row, so nothing is selected until refresh(int) is called. Swapping the array leaves
 * the index unchanged, so the same position stays highlighted.
 */
package com.almetor.platform.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;

public class ScreenChooseStrMyAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater mInflater;
	private String[] strings;
	/**
	 * -1 means no selection, since positions start at 0.
	 */
	private int index = -1;

	public ScreenChooseStrMyAdapter(Context mContext) {
		context = mContext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null array, as before the first refresh, counts as empty.
		return strings == null ? 0 : strings.length;
	}

	@Override
	public Object getItem(int position) {
		// Relies on a non-null array and a position below getCount.
		return strings[position];
	}

	public void refresh(String[] array) {
		strings = array;
		notifyDataSetChanged();
	}

	public void refresh(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_citynearby, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.frameLayout = (FrameLayout) convertView
					.findViewById(R.id.fra);

			holder.iv_show = (ImageView) convertView
					.findViewById(R.id.iv_show);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(strings[position]);
		// Each branch sets the background, the text colour and the check image together, so a
		// recycled row carries over no highlight.
		if (index == position) {// 选中

			holder.frameLayout.setBackgroundResource(R.drawable.city_per_bg);
			holder.tv_name.setTextColor(context.getResources().getColor(
					R.color.yes));
			holder.iv_show.setVisibility(View.VISIBLE);
		} else {// 没选中
			holder.frameLayout.setBackgroundResource(R.drawable.city_nor_bg);
			holder.tv_name.setTextColor(context.getResources().getColor(
					R.color.base_text));
			holder.iv_show.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		FrameLayout frameLayout;
		ImageView iv_show;
	}

}
