/*
 * A list adapter for the left city column. It holds its own copy of the CityBean list and the
 * index of the highlighted row. The two refresh overloads replace either both of these or only the
 * index, then redraw. getView paints the highlighted row with red text on a white background and
 * hides its left_lin image. Every other row gets the city colors.
 */
package com.almetor.platform.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.CityBean;

import java.util.ArrayList;

public class CityLeftHcChooseAdapter extends BaseAdapter {

	/**
	 * Null until the first two-argument refresh. Until then getCount returns 0, and getItem must
	 * not be called.
	 */
	ArrayList<CityBean> leftCityData;
	private final LayoutInflater mInflater;
	private Context context;

	/**
	 * The highlighted position. It defaults to 0, so the first city is highlighted after the first
	 * load unless another index is passed.
	 */
	private int leftCityISpitchon = 0;
	
	public CityLeftHcChooseAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	/**
	 * The adapter keeps one list instance and copies the caller's items into it, so later changes
	 * to the caller's list do not show. A null argument makes addAll throw after the list has
	 * already been cleared.
	 */
	public void refresh(ArrayList<CityBean> leftCityDatanew, int leftCityBeanISpitchonnew){
		if (leftCityData == null) {
			leftCityData = new ArrayList<CityBean>();
		}else {
			leftCityData.clear();
		}
		this.leftCityISpitchon=leftCityBeanISpitchonnew;
		leftCityData.addAll(leftCityDatanew);
		notifyDataSetChanged();
	}

	/**
	 * Changes only the highlight, for example moving it from row 0 to row 2, and redraws without
	 * touching the data.
	 */
	public void refresh(int leftCityBeanISpitchonnew){
		this.leftCityISpitchon=leftCityBeanISpitchonnew;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return leftCityData == null ? 0 : leftCityData.size();
	}

	@Override
	public Object getItem(int position) {
		return leftCityData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view,
			final ViewGroup parent) {
		final ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.listview_home_tradecity, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) view.findViewById(R.id.name);
			viewHolder.left_lin = (ImageView) view.findViewById(R.id.left_lin);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Visibility is reset on every bind because a recycled view may still have left_lin hidden
		// from when it was the highlighted row.
		viewHolder.left_lin.setVisibility(View.VISIBLE);
		// Text color and background are also set in both branches, so a recycled row never keeps
		// an old highlight.
		if (leftCityISpitchon == position) {
			viewHolder.left_lin.setVisibility(View.GONE);
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.red));
			view.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		}else {
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.city_01));
			view.setBackgroundColor(context.getResources().getColor(R.color.city_01bg));
		}
		if (leftCityData != null && position<= leftCityData.size()) {
			CityBean arrray = leftCityData.get(position);
			if (arrray != null) {
				viewHolder.textView.setText(arrray.getName());
			}
			
		}
		return view;
	}

	private class ViewHolder {
		TextView textView;
		ImageView left_lin;
	}
	
}
