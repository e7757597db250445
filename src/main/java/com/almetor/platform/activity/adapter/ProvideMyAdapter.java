/*
 * An adapter for discounted supply listings. refurbish keeps the caller's list itself rather than
 * a copy, and getView binds one ProvideBean per row. Each row shows the title, a struck-through
 * original price when a discount applies, the discounted price, the sold count, a relative update
 * time, the area name and a photo loaded through LoadImageUtil.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.image.LoadImageUtil;

import java.util.ArrayList;

/**
 * 优惠供应Adapter
 */
public class ProvideMyAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater mInflater;
	private ArrayList<ProvideBean> arrayList;

	public ProvideMyAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void refurbish(ArrayList<ProvideBean> arrayList){
		// The reference is stored as given, so changes the caller later makes to this list appear
		// on the next redraw. A null list gives a count of 0.
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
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
			view = mInflater.inflate(R.layout.listview_provide, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_provide_title = (TextView) view.findViewById(R.id.tv_provide_title);
			viewHolder.tv_provide_time = (TextView) view.findViewById(R.id.tv_provide_time);
			viewHolder.tv_provide_address = (TextView) view.findViewById(R.id.tv_provide_address);
			viewHolder.tv_provide_img = (ImageView) view.findViewById(R.id.tv_provide_img);
			viewHolder.tv_provide_piece = (TextView) view.findViewById(R.id.tv_provide_piece);
			viewHolder.tv_provide_dispa = (TextView) view.findViewById(R.id.tv_provide_dispa);
			viewHolder.tv_provide_price = (TextView) view.findViewById(R.id.tv_provide_price);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ProvideBean provideBean = arrayList.get(position);
		String title = provideBean.getTitle();
		// When the title is empty, the view is cleared.
		if(!TextUtils.isEmpty(title)){
			viewHolder.tv_provide_title.setText(title);
		}else{
			viewHolder.tv_provide_title.setText("");
		}
		String pricerange = provideBean.getPricerange();
    	int isdiscounts = provideBean.getIsdiscounts();
    	// The original price appears only when pricerange is non-empty and isdiscounts is exactly
    	// 1. The strike-through bit is OR'ed into the existing paint flags. In every other case
    	// the view is hidden, so a recycled row never shows an old price.
    	if(!TextUtils.isEmpty(pricerange) && isdiscounts==1){
    		viewHolder.tv_provide_dispa.getPaint().setFlags(viewHolder.tv_provide_dispa.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    		viewHolder.tv_provide_dispa.setText(StringFormatUtil.showDiscountsrange(pricerange));
    		viewHolder.tv_provide_dispa.setVisibility(View.VISIBLE);
    	}else{
    		viewHolder.tv_provide_dispa.setVisibility(View.GONE);
    	}
    	String discountsrange = provideBean.getDiscountsrange();
    	// When the discount range is empty, the price view is cleared.
    	if(!TextUtils.isEmpty(discountsrange)){
    		viewHolder.tv_provide_price.setText(StringFormatUtil.showDiscountsrange(discountsrange));
    	}else{
    		viewHolder.tv_provide_price.setText("");
    	}
    	// The count becomes text through string concatenation before the check. For example, 12
    	// becomes "12", is passed through showSoldcount and is wrapped as 已售…件.
    	String soldcount = provideBean.getSoldcount() + "";
    	if(!TextUtils.isEmpty(soldcount)){
    		viewHolder.tv_provide_piece.setText("已售" + StringFormatUtil.showSoldcount(soldcount) + "件");
    	}else{
    		viewHolder.tv_provide_piece.setText("已售0件");
    	}
    	String updatetime = provideBean.getUpdatetime();
    	// An empty update time shows 刚刚. Otherwise DateUtil.getChangeTime turns the stored time
    	// into relative text.
    	if(!TextUtils.isEmpty(updatetime)){
    		viewHolder.tv_provide_time.setText("" + DateUtil.getChangeTime(updatetime));
    	}else{
    		viewHolder.tv_provide_time.setText("刚刚");
    	}
    	String area_name = provideBean.getArea_name();
    	if(!TextUtils.isEmpty(area_name)){
    		viewHolder.tv_provide_address.setText(area_name);
    	}else{
    		viewHolder.tv_provide_address.setText("");
    	}
    	// The placeholder drawable is looked up again on every bind, and a new LoadImageUtil is
    	// created for each row before the photo path and placeholder are passed to loadImgNew.
    	Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.provide_img_de);
    	new LoadImageUtil().loadImgNew(context, viewHolder.tv_provide_img, provideBean.getPhoto_path(), defaultDrawable);
		return view;
	}

	private class ViewHolder {
		TextView tv_provide_title;
		TextView tv_provide_time;
		TextView tv_provide_address;
		TextView tv_provide_piece;
		TextView tv_provide_dispa;
		TextView tv_provide_price;
		ImageView tv_provide_img;
	}

}
