/*
 * Feeds a list view with provide entries, each row showing a title, a current price range, an
 * optional struck-through original price and a scaled image. The caller passes a whole list to
 * refurbish, which stores it and triggers a redraw. getView then fills a new or recycled row
 * through its ViewHolder. The width given to the constructor is the fallback for either image
 * dimension whenever an entry reports 0.
 */
package com.almetor.platform.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.almetor.platform.widget.listview.view.ScaleImageView;

import java.util.ArrayList;

public class ProvidePubuMyAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater mInflater;
	private ArrayList<ProvideBean> arrayList;
	/**
	 * Fallback for both image width and height when the entry's own value is 0.
	 */
	private int widthhome;

	public ProvidePubuMyAdapter(Context mContext, int width) {
		widthhome = width;
		context = mContext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refurbish(ArrayList<ProvideBean> arrList) {
		// Only the reference is stored, so later changes the caller makes to this list show up on
		// the next redraw.
		arrayList = arrList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before the first refurbish, counts as empty, so no rows are requested.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null guard here, so this relies on positions staying below getCount, which
		// is 0 while the list is null.
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and cached in the tag; recycled rows
		// reuse that holder instead of searching again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_provide_pubu,
					null);
			holder = new ViewHolder();
			holder.tv_provide_title = (TextView) convertView
					.findViewById(R.id.tv_provide_title);
			holder.scaleImageView = (ScaleImageView) convertView
					.findViewById(R.id.scaleImageView);

			holder.tv_provide_price = (TextView) convertView
					.findViewById(R.id.tv_provide_price);

			holder.tv_provide_dispa = (TextView) convertView
					.findViewById(R.id.tv_provide_dispa);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProvideBean provide = arrayList.get(position);
		String title = provide.getTitle();
		// An empty title is cleared explicitly so that a recycled row does not keep the previous
		// entry's title.
		if (!TextUtils.isEmpty(title)) {
			holder.tv_provide_title.setText(title);
		} else {
			holder.tv_provide_title.setText("");
		}

		String pricerange = provide.getPricerange();
		int isdiscounts = provide.getIsdiscounts();
		// 价格
		if (!TextUtils.isEmpty(pricerange) && isdiscounts == 1) {
			// The struck-through original price shows only for a discounted entry (isdiscounts ==
			// 1) that has a price range; otherwise the view is hidden. ORing the strike flag keeps
			// the paint's other flags.
			holder.tv_provide_dispa.getPaint().setFlags(
					holder.tv_provide_dispa.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_provide_dispa.setText(StringFormatUtil
					.showDiscountsrange(pricerange));
			holder.tv_provide_dispa.setVisibility(View.VISIBLE);
		} else {
			holder.tv_provide_dispa.setVisibility(View.GONE);
		}
		String discountsrange = provide.getDiscountsrange();
		// An empty discount range clears the price text so a recycled row shows no stale price.
		if (!TextUtils.isEmpty(discountsrange)) {
			holder.tv_provide_price.setText(StringFormatUtil
					.showDiscountsrange(discountsrange));
		} else {
			holder.tv_provide_price.setText("");
		}
		int width = provide.getWidth();
		int height = provide.getHeight();

		// Each dimension falls back separately: on an adapter built with 200, an entry with width
		// 0 and height 300 gets 200 x 300.
		if (width != 0) {
			holder.scaleImageView.setImageWidth(width);
		} else {
			holder.scaleImageView.setImageWidth(widthhome);
		}
		if (height != 0) {
			holder.scaleImageView.setImageHeight(height);
		} else {
			holder.scaleImageView.setImageHeight(widthhome);
		}

		// The placeholder drawable is fetched and a new LoadImageUtil is created on every bind,
		// then both are handed to loadImgNew with the photo path.
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.provide_img_de);
		LoadImageUtil mInstance = new LoadImageUtil();

		mInstance.loadImgNew(context, holder.scaleImageView,
				provide.getPhoto_path(), drawable);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_provide_title;
		TextView tv_provide_dispa;
		TextView tv_provide_price;
		ScaleImageView scaleImageView;
	}

}
