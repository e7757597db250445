/*
 * Feeds a list view with the items a shop provides, using the same row layout and ViewHolder
 * binding as the promotional list. The caller swaps the list with setData and has to trigger the
 * refresh itself. getView first puts the default image on the row and replaces it with the first
 * photo's medium image when a photo path is present. It then fills the title, discount price, sold
 * count, a time formatted by DateUtil and the area name, and leaves the old-price field untouched.
 */
package com.almetor.platform.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺首页-提供适配器
 *
 */
public class ShopProvideAdapter extends BaseAdapter {
	
	/**
	 * Rows to show; null until setData runs, which getCount counts as zero rows.
	 */
	private ArrayList<ProvideBean> data;

	private Context context;
	
	public void setData(ArrayList<ProvideBean> data) {
		this.data = data;
	}
	
	private LayoutInflater inflater;
	
	public ShopProvideAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated and bound once; a recycled row returns its holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_index, null);
			holder = new ViewHolder();
			ViewUtil.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resetting to the default image first keeps a recycled row from showing the previous
		// item's picture when this item has no photo or its JSON fails to parse.
		holder.titleImg.setImageResource(R.drawable.provide_img_de);
		try {
			// Only the first photo's "medium" URL is used. An empty array or a missing key throws
			// JSONException, which is logged and leaves the default image, and the text fields
			// below are still filled.
			if (data.get(position).getPhoto_path() != null) {
				JSONArray jsonArr = new JSONArray(data.get(position).getPhoto_path());
				JSONObject jsonObj = new JSONObject(jsonArr.get(0).toString());
				Drawable flDrawable = context.getResources().getDrawable(R.drawable.provide_img_de);
				String url = jsonObj.getString("medium");
				LoadImageUtil imageUtil = new LoadImageUtil();
				imageUtil.loadImg2(holder.titleImg, url, flDrawable);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		holder.nameTxt.setText(data.get(position).getTitle());
		holder.priceTxt.setText(data.get(position).getDiscountsrange());
		// The empty-string prefix turns the sold count into text.
		holder.soldTxt.setText("" + data.get(position).getSoldcount());
		// The raw update time goes through DateUtil.getChangeTime before display, whereas the
		// promotional list shows it as stored.
		holder.timeTxt.setText(DateUtil.getChangeTime(data.get(position).getUpdatetime()));
		holder.addressTxt.setText(data.get(position).getArea_name());
		
		return convertView;
	}
	
	class ViewHolder {
		
		@ViewInject(R.id.item_shop_index_title_name)
		TextView nameTxt;
		
		@ViewInject(R.id.item_shop_index_price)
		TextView priceTxt;
		
		@ViewInject(R.id.item_shop_index_sold)
		TextView soldTxt;
		
		@ViewInject(R.id.item_shop_index_editing_time)
		TextView timeTxt;
		
		@ViewInject(R.id.item_shop_index_address)
		TextView addressTxt;
		
		@ViewInject(R.id.item_shop_index_title_img)
		ImageView titleImg;
		
		@ViewInject(R.id.shop_index_old_price)
		TextView oldPriceTxt;
	}
}
