/*
 * An adapter for a list of shops. refurbish copies the given RealShopBean list into the adapter's
 * own list and redraws. getView fills each row with the title, a shortened address with a
 * formatted distance, a logo loaded through BitmapUtils, the trade name and a view count. The
 * constructor sets one image configuration that every row shares.
 */
package com.almetor.platform.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.RealShopBean;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.almetor.platform.util.StringUtil;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.bitmap.BitmapCommonUtils;

import java.util.ArrayList;

/**
 * 实体商城Adapter
 */
public class EntityShopMyAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater mInflater;
	private ArrayList<RealShopBean> arrayList;
	/**
	 * Set up once in the constructor: one placeholder for both loading and failure, RGB_565 (2
	 * bytes per pixel instead of ARGB_8888's 4), and a maximum size of the screen size scaled down
	 * by 3.
	 */
	private BitmapUtils bitmapUtils;
	
	public EntityShopMyAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.provide_img_de);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.provide_img_de);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(3));
	}
	
	/**
	 * A null argument becomes an empty list, so the adapter shows zero rows instead of throwing.
	 * The adapter's own list is cleared and refilled rather than replaced.
	 */
	public void refurbish(ArrayList<RealShopBean> arrayList){
		if(this.arrayList == null){
			this.arrayList = new ArrayList<RealShopBean>();
		}else{
			this.arrayList.clear();
		}
		if(arrayList == null){
			arrayList = new ArrayList<RealShopBean>();
		}
		this.arrayList.addAll(arrayList);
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
			view = mInflater.inflate(R.layout.listview_entity, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) view.findViewById(R.id.img);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_add = (TextView) view.findViewById(R.id.tv_add);
			viewHolder.tv_yh = (TextView) view.findViewById(R.id.tv_yh);
			viewHolder.tv_hp = (TextView) view.findViewById(R.id.tv_hp);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Reads the adapter's own list directly. getView is only reached after refurbish, because
		// getCount is 0 before it.
		RealShopBean realShopBean = arrayList.get(position);
		String shopName = realShopBean.getTitle();
		if(!TextUtils.isEmpty(shopName)){
			viewHolder.tv_name.setText(shopName);
		}else{
			viewHolder.tv_name.setText("");
		}
		String address = realShopBean.getAddress();
		if(!TextUtils.isEmpty(address)){
			// Only the first 8 characters are kept. For example, a 12-character address loses its
			// last 4 before the formatted distance is added after a space. An empty distance
			// leaves the shortened address on its own. An empty address clears the text even if a
			// distance exists.
			if(address.length() > 8){
				address = address.substring(0, 8);
			}
			viewHolder.tv_add.setText(address);
			String distance = realShopBean.getDistance();
			if(!TextUtils.isEmpty(distance)){
				viewHolder.tv_add.setText(address + " " + StringUtil.distanceFormat(distance));
			}
		}else{
			viewHolder.tv_add.setText("");
		}
		String url = realShopBean.getCamerea_logo();
		// When a logo URL is present, the image gets a white background and BitmapUtils loads it,
		// using the configured placeholders. Without a URL, the row shows the fixed default shop
		// image.
		if(!TextUtils.isEmpty(url)){
			viewHolder.img.setBackgroundColor(context.getResources().getColor(R.color.white));
			bitmapUtils.display(viewHolder.img, url);
		}else{
			viewHolder.img.setImageResource(R.drawable.entityshop_img_de);
		}
		String tradeName = realShopBean.getTrade_name();
		if(!TextUtils.isEmpty(tradeName)){
			viewHolder.tv_yh.setText(tradeName);
		}else{
			viewHolder.tv_yh.setText("");
		}
		// The view count is a long shown as-is, so 0 reads "0人看过".
		long hp = realShopBean.getViews();
		viewHolder.tv_hp.setText(hp + "人看过");
		return view;
	}

	private class ViewHolder {
		TextView tv_yh;
		TextView tv_name;
		TextView tv_add;
		TextView tv_hp;
		ImageView img;
	}

}
