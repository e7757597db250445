/*
 * Lists AddressBean delivery addresses. Rows with status 0 are drawn as plain white rows. Any
 * other status is drawn as the default address: the row has a highlighted background, white text,
 * a "[默认]" prefix on the address and a visible marker image. The list is supplied through setData,
 * which does not notify the list itself.
 */
package com.almetor.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.AddressBean;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 收货地址管理 适配器
 */
public class ManagerAddressAdapter extends BaseAdapter {

	/**
	 * Null until setData is called. getCount then reports 0.
	 */
	private ArrayList<AddressBean> data;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AddressBean> addList;
	private AddressBean pb;

	public ManagerAddressAdapter(Context context) {
		this.context=context;
		
		inflater=LayoutInflater.from(context);
		addList=new ArrayList<AddressBean>();
	}
	
	/**
	 * Stores the caller's list by reference. Call notifyDataSetChanged afterwards to redraw.
	 */
	public void setData(ArrayList<AddressBean> mData) {
		data=mData;
	}
	@Override
	public int getCount() {
		return data==null?0:data.size();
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
	public View getView(final int position, View cellView, ViewGroup parent) {
		ViewHolder holder;
		if(cellView == null){
			cellView = inflater.inflate(R.layout.item_manage_address, null);
			holder=new ViewHolder();
			ViewUtil.inject(holder, cellView);
			cellView.setTag(holder);
		}else{
			holder=(ViewHolder) cellView.getTag();
		}
		// Status 0 is the ordinary style, and any other value, such as 1, is the default style.
		// Each branch sets the background, all text colors, all texts and the marker visibility,
		// so a recycled row never keeps the other style.
		if(data.get(position).getStatus() == 0){
			holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.nameTxt.setTextColor(context.getResources().getColor(R.color.a656565));
			holder.phoneTxt.setTextColor(context.getResources().getColor(R.color.a656565));
			holder.addressTxt.setTextColor(context.getResources().getColor(R.color.a656565));
			// The shown address is the area name, a space, then the street address. A null part
			// appears as "null" through string concatenation.
			holder.addressTxt.setText(data.get(position).getArea_name()+" "+data.get(position).getAddress());
			holder.selectImg.setVisibility(View.GONE);
			holder.nameTxt.setText(data.get(position).getName());
			holder.phoneTxt.setText(data.get(position).getPhone());
		}else{
			holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.a667999));
			holder.nameTxt.setTextColor(context.getResources().getColor(R.color.white));
			holder.phoneTxt.setTextColor(context.getResources().getColor(R.color.white));
			holder.addressTxt.setTextColor(context.getResources().getColor(R.color.white));
			// Same layout as the ordinary branch, with "[默认]" placed before the area name.
			holder.addressTxt.setText("[默认]"+data.get(position).getArea_name()+" "+data.get(position).getAddress());
			holder.selectImg.setVisibility(View.VISIBLE);
			holder.nameTxt.setText(data.get(position).getName());
			holder.phoneTxt.setText(data.get(position).getPhone());
		}
		return cellView;
	}

	class ViewHolder{
		@ViewInject(R.id.item_manage_address_linearlayout)//地址布局
		LinearLayout linearLayout;
		@ViewInject(R.id.item_manage_address_name)//地址收件人
		TextView nameTxt;
		@ViewInject(R.id.item_manage_address_phone)//地址收件人联系
		TextView phoneTxt;
		@ViewInject(R.id.item_manage_address_address)//地址
		TextView addressTxt;
		@ViewInject(R.id.maange_address_select_img)//默认地址标识
		ImageView selectImg;
	}
}
