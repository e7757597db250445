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
import com.almetor.platform.entity.TradeBean;

import java.util.ArrayList;

/**
 * A fixed four-row selector for range: whole city, 1 km, 3 km and 5 km. The field index marks the
 * chosen row, and refresh(index) moves the highlight and redraws the list.
 */
public class CityNearbyMyAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private Context context;

	public CityNearbyMyAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count is fixed at 4 to match the four labeled cases in getView. getItem returns only
		// the position.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	/**
	 * Defaults to 0, so the whole-city row is highlighted until refresh is called. A value outside
	 * 0 to 3 highlights no row.
	 */
	private int index;
	private ArrayList<TradeBean> arrList;
	
	public void refresh(int index){
		this.index=index;
		notifyDataSetChanged();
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
			view = mInflater.inflate(R.layout.listview_citynearby, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.frameLayout = (FrameLayout) view.findViewById(R.id.fra);
			viewHolder.iv_show = (ImageView) view.findViewById(R.id.iv_show);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Labels depend only on position. The default case leaves the text unchanged, and it
		// cannot be reached while getCount returns 4.
		switch (position) {
		case 0:
			viewHolder.tv_name.setText("全城");
			break;
		case 1:
			viewHolder.tv_name.setText("附近1km");
			break;
		case 2:
			viewHolder.tv_name.setText("附近3km");
			break;
		case 3:
			viewHolder.tv_name.setText("附近5km");
			break;

		default:
			break;
		}
		
		// Each branch sets the background, text color and indicator visibility, so a recycled row
		// drops the selection look it had before.
		if (index==position) {
			viewHolder.frameLayout.setBackgroundResource(R.drawable.city_per_bg);
			viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.yes));
			viewHolder.iv_show.setVisibility(View.VISIBLE);
		}else {
			viewHolder.frameLayout.setBackgroundResource(R.drawable.city_nor_bg);
			viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.base_text));
			viewHolder.iv_show.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder {
		TextView tv_name;
		FrameLayout frameLayout;
		ImageView iv_show;
	}

}
