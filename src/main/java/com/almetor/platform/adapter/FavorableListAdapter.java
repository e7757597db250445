/*
 * Binds a list of FavorableListInfo entries to item_favorable_list rows in one of two modes chosen
 * by setType. In mode 0, tapping a row opens SetFavorableFanWeiActivity through
 * startActivityForResult with request code 1, and the tapped item is passed for update. In any
 * other mode, tapping toggles the item in selectData and redraws the list, so each row shows
 * select or select_no. Every row also shows the title, the validity range or an expired label, a
 * free-shipping icon, a member-only icon and one line per gift. setData and setType do not notify
 * the list, so the caller must call notifyDataSetChanged after changing them.
 */
package com.almetor.platform.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.favorable.SetFavorableFanWeiActivity;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 优惠活动列表适配器
 */
public class FavorableListAdapter extends BaseAdapter {


	/**
	 * getCount treats null as empty, but getItem and getView read from this list directly.
	 */
	private ArrayList<FavorableListInfo> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Membership is checked with contains and remove, so it depends on how FavorableListInfo
	 * defines equality. The getter returns this same list, so the caller sees every toggle.
	 */
	private ArrayList<FavorableListInfo> selectData;
	//0： 规则设置 其他：选择规则
	private int type = 0;
	private Activity activity;

	/**
	 * The activity launches the editor and receives its result. The context supplies resources and
	 * the inflater.
	 */
	public FavorableListAdapter(Context context,Activity activity) {
		this.context=context;
		this.activity = activity;
		data=new ArrayList<FavorableListInfo>();
		
		inflater=LayoutInflater.from(context);
		selectData = new ArrayList<>();
		selectInfo = new FavorableListInfo();
	}

	public ArrayList<FavorableListInfo> getSelectData() {
		return selectData;
	}

	/**
	 * Keeps the caller's list, so later toggles change that list in place.
	 */
	public void setSelectData(ArrayList<FavorableListInfo> selectData) {
		this.selectData = selectData;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setData(ArrayList<FavorableListInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {

		return data==null?0:data.size();
	}

	@Override
	public FavorableListInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Declared final so the row's click listener can capture the item shown at this position.
		final FavorableListInfo info=data.get(position);
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_favorable_list, null);
			ViewUtil.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(info.getTitle() != null){
			holder.titleTxt.setText(info.getTitle());
		}else {
			holder.titleTxt.setText("");
		}
		// The end time must match yyyy-MM-dd HH:mm:ss. A past end time shows the expired label in
		// red. A parse failure shows the range as if still valid. A null end time leaves the time
		// text empty.
		String endtime = info.getEnd_time();
		if (endtime != null){
			try{
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				//得到当前时间
				Date date		= new Date();
				Date endTime	= df.parse(endtime);
				//判断有效期 是否过期
				 boolean b = endTime.before(date);
				// For example, an end time of 2000-01-01 00:00:00 is before now, so the row shows
				// the expired label in red instead of the start–end range.
				if (b){
					holder.timeTxt.setText("己过期");
					holder.timeTxt.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					holder.timeTxt.setText(info.getStart_time()+" - "+info.getEnd_time());
					holder.timeTxt.setTextColor(context.getResources().getColor(R.color.base_text));
				}
			}catch (Exception e){
				holder.timeTxt.setText(info.getStart_time()+" - "+info.getEnd_time());
				holder.timeTxt.setTextColor(context.getResources().getColor(R.color.base_text));
			}
		}else {
			holder.timeTxt.setText("");
			holder.timeTxt.setTextColor(context.getResources().getColor(R.color.base_text));
		}
		//0： 规则设置 其他：选择规则
		if (type == 0){
			Drawable drawable = context.getResources().getDrawable(R.drawable.img_mjs_show2);
			holder.titleImg.setBackground(drawable);
		}else {
			// In selection mode the icon follows selectData, so it changes after a toggle and the
			// notifyDataSetChanged call that follows it.
			if (selectData.contains(info)){
				Drawable drawable = context.getResources().getDrawable(R.drawable.select);
		 		holder.titleImg.setBackground(drawable);
			}else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.select_no);
				holder.titleImg.setBackground(drawable);
			}
		}
		//是否包邮
		if (info.getIs_free_ship() == 1){
			Drawable youDrawable = context.getResources().getDrawable(R.drawable.img_favorable_baoyou);
			holder.youImg.setImageDrawable(youDrawable);
		}else {
			Drawable youDrawable = context.getResources().getDrawable(R.drawable.img_favorable_buyou);
			holder.youImg.setImageDrawable(youDrawable);
		}
		if(info.getOnly_mermber() == 1){
			holder.vipImg.setVisibility(View.VISIBLE);
		}else {
			holder.vipImg.setVisibility(View.GONE);
		}
		// This icon is hidden on every row.
		holder.xuImg.setVisibility(View.GONE);
		
		//赠品
		ArrayList<GiftSupplyTitles> giftInfo=info.getGift_supplys();
		if(giftInfo != null && giftInfo.size() > 0){
			holder.layout.setVisibility(View.VISIBLE);
			LinearLayout lin=(LinearLayout) convertView.findViewById(R.id.favorable_list_zengpin_layout);
			// A recycled row may still hold the previous item's gift lines, so they are removed
			// before this item's gifts are added.
			lin.removeAllViews();
			for (int i = 0; i < giftInfo.size(); i++) {
				View view=inflater.inflate(R.layout.item_zengpin, null);
				TextView titleTxt=(TextView) view.findViewById(R.id.favorable_list_zengpin_title);
				titleTxt.setText("[赠品]  "+giftInfo.get(i).getTitle());
				lin.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
				
			}
		}else
			holder.layout.setVisibility(View.GONE);
		
		
		// The listener is set again on every bind, so a recycled view always acts on its current
		// position and item.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//0： 规则设置 其他：选择规则
				if (type == 0){
					Intent intent = new Intent(activity,SetFavorableFanWeiActivity.class);
					intent.putExtra("FavorableListInfo",info);
					intent.putExtra("update",true);
					activity.startActivityForResult(intent,1);
				}else {
					// Adds the item if it is absent and removes it if present. A second tap on the
					// same row therefore undoes the first.
					selectInfo = data.get(position);
					if (!selectData.contains(selectInfo)){
						selectData.add(selectInfo);
					}else {
						selectData.remove(selectInfo);
					}
					// Redraws all visible rows so their selection icons match selectData.
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	class ViewHolder{
		@ViewInject(R.id.favorable_list_title)
		TextView titleTxt;
		@ViewInject(R.id.favorable_list_time)
		private TextView  timeTxt;
		@ViewInject(R.id.favorable_list_zengpin_title)
		TextView zpTitleTxt;
		@ViewInject(R.id.favorable_list_zengpin_num)
		TextView numTxt;
		@ViewInject(R.id.item_favorable_vip_img)
		private ImageView vipImg;
		@ViewInject(R.id.item_favorable_xu_img)
		private ImageView xuImg;
		@ViewInject(R.id.item_favorable_you_img)
		private ImageView youImg;
		@ViewInject(R.id.favorable_list_zengpin_layout)
		LinearLayout layout;
		@ViewInject(R.id.favorable_list_layout)
		private LinearLayout linearLayout;
		@ViewInject(R.id.favorable_list_title_img)
		private ImageView titleImg;

	}
	
	/**
	 * Holds the item most recently toggled in selection mode.
	 */
	private FavorableListInfo selectInfo;
}
