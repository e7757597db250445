/*
 * Grid of trade items, each cell showing a name and an image. refurbish copies the given entries
 * into the adapter's own list, treating null as empty, and redraws. getView binds the name and
 * asks LoadImageUtil to load the item's image, using a placeholder drawable that is fetched once
 * in the constructor.
 */
package com.almetor.platform.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.TradeBean;
import com.almetor.platform.widget.image.LoadImageUtil;

import java.util.ArrayList;

public class TradeRightMyAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater mInflater;
	private ArrayList<TradeBean> arrList;
	/**
	 * Placeholder drawable fetched once here and passed to every image load.
	 */
	Drawable drawable;

	public TradeRightMyAdapter(Context mContext) {
		context = mContext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		drawable = context.getResources().getDrawable(
				R.drawable.icon_zhannotimg);
	}

	@Override
	public int getCount() {
		return arrList == null ? 0 : arrList.size();
	}

	public void refurbish(ArrayList<TradeBean> arrListnew) {
		// The list is cleared and refilled rather than replaced, so the adapter never holds the
		// caller's list.
		if (arrList == null) {
			arrList = new ArrayList<TradeBean>();
		} else {
			arrList.clear();
		}
		if (arrListnew == null) {
			arrListnew = new ArrayList<TradeBean>();
		}
		arrList.addAll(arrListnew);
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
			convertView = mInflater.inflate(R.layout.gridview_tradepublishright, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_publish_name);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = arrList.get(position).getName();
		// An empty name clears the text so a recycled cell shows no stale label.
		if (!TextUtils.isEmpty(name)) {
			holder.tv.setText(name);
		} else {
			holder.tv.setText("");
		}

		String img = arrList.get(position).getImg();
		// The loader comes from getmInstance on each bind and is handed the raw image string,
		// placeholder included, which it uses for the cell.
		LoadImageUtil mInstance = LoadImageUtil.getmInstance(context);
		mInstance.loadImg2(holder.iv, img, drawable);
		return convertView;
	}

	private class ViewHolder {
		TextView tv;
		ImageView iv;
	}

}
