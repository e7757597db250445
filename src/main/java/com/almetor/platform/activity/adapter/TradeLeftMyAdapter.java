/*
 * Left-hand list of trade categories in which one row is marked as selected. refurbish copies the
 * given entries into the adapter's own list and can set the selected index in the same redraw,
 * while pitchon moves only the selection. index defaults to 0, so the first row is highlighted
 * until a selection is made. Both refurbish methods treat a null list as empty.
 */
package com.almetor.platform.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.TradeBean;

import java.util.ArrayList;

public class TradeLeftMyAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater mInflater;
	private ArrayList<TradeBean> arrList;
	/**
	 * Defaults to 0, so row 0 is shown as selected before pitchon or refurbish with an index is
	 * called.
	 */
	private int index;

	public TradeLeftMyAdapter(Context mContext) {
		context = mContext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrList == null ? 0 : arrList.size();
	}

	public void refurbish(ArrayList<TradeBean> arrListnew) {
		// The adapter keeps its own list, and clearing it before adding replaces the previous
		// contents rather than appending.
		if (arrList == null) {
			arrList = new ArrayList<TradeBean>();
		} else {
			arrList.clear();
		}
		// A null input leaves the list empty, so getCount returns 0.
		if (arrListnew == null) {
			arrListnew = new ArrayList<TradeBean>();
		}
		arrList.addAll(arrListnew);
		notifyDataSetChanged();
	}

	/**
	 * Setting the list and the selection together needs only one redraw instead of two.
	 */
	public void refurbish(ArrayList<TradeBean> arrListnew, int index) {
		if (arrList == null) {
			arrList = new ArrayList<TradeBean>();
		} else {
			arrList.clear();
		}
		if (arrListnew == null) {
			arrListnew = new ArrayList<TradeBean>();
		}
		arrList.addAll(arrListnew);
		this.index = index;
		notifyDataSetChanged();
	}

	public void pitchon(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return arrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_publish, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_publish_name);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The selected row shows iv, hides iv2, and gets a white background with red text. Other
		// rows make iv INVISIBLE, which keeps its layout space, show iv2 and use the pu_per
		// background. Setting every property in both branches keeps recycled rows correct.
		if (index == position) {
			holder.iv.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.GONE);
			holder.lin.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			holder.tv.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.iv.setVisibility(View.INVISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.tv.setTextColor(context.getResources().getColor(R.color.base_text));
			holder.lin.setBackgroundColor(context.getResources().getColor(R.color.pu_per));
		}

		String name = arrList.get(position).getName();
		// An empty name clears the text so a recycled row shows no stale label.
		if (!TextUtils.isEmpty(name)) {
			holder.tv.setText(name);
		} else {
			holder.tv.setText("");
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView tv;
		ImageView iv2;
		LinearLayout lin;
	}

}
