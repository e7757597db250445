/*
 * Multi-select list of ShopTypeEntity categories. The selection is held in two caller-supplied
 * lists, which are changed in place: selectShopTypes holds category ids as strings, and
 * selectShopTypesName holds the matching names. Tapping a row toggles the id and the name
 * together, then redraws so the row shows select or select_no. setSelectShopTypes drops ids that
 * match no entry in data and rebuilds the name list, so setData must be called before it. Ids are
 * always compared as "" + getId() strings.
 */
package com.almetor.platform.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.ShopTypeEntity;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 店铺分类多选适配器
 */
public class MinuteClassAdapter extends BaseAdapter {

	private ArrayList<ShopTypeEntity> data;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> selectShopTypes;
	private ArrayList<String> selectShopTypesName;

	/**
	 * For each selected id, ims counts down once for every data entry with a different id, so it
	 * reaches 0 only when nothing matches. Example: data ids 3 and 5, selection "5" and "9". For
	 * "5" ims ends at 1 and the id is kept. For "9" it ends at 0, so the id is removed and i is
	 * stepped back so the next id is not skipped.
	 */
	public void setSelectShopTypes(ArrayList<String> selectShopTypes) {
		this.selectShopTypes = selectShopTypes;
		// 去掉不在当前分类列表中的已选分类
		if(selectShopTypes != null&&selectShopTypes.size()>0){
			for (int i = 0; i < selectShopTypes.size(); i++) {
				int ims = data.size();
				int ims1 = data.size();
				for (int k = 0; k < data.size(); k++) {
					String s1 =""+selectShopTypes.get(i);
					String s2 = ""+data.get(k).getId();
					if ((!selectShopTypes.get(i).equals(""+data.get(k).getId()))){
						ims--;
						Log.i("AAAA", "selectShopTypes.get(i):" + selectShopTypes.get(i));
						Log.i("AAAA", "data.get(k).getId():" + data.get(k).getId());
					}
					if(!s1.equals(s2)){
						ims1--;
					}
				}
				if (ims == 0) {
					selectShopTypes.remove(i);
					i--;
				}
			}
		}
		// The name list is cleared and rebuilt from the remaining ids. selectShopTypes
		// must not be null when data is set.
		if(data != null){
			// Names are added in data order, not selection order, and once per matching selected
			// id.
			selectShopTypesName.clear();
			for(int i = 0;i<data.size();i++){
				for(int j =0;j<selectShopTypes.size();j++) {
					if (("" + data.get(i).getId()).equals(selectShopTypes.get(j))) {
						selectShopTypesName.add(data.get(i).getName());
					}
				}
			}
		}
	}

	public ArrayList<String> getSelectShopTypesName() {
		return selectShopTypesName;
	}
	/**
	 * Both lists are kept by reference and changed in place. data stays null until setData.
	 */
	public MinuteClassAdapter(Context context, ArrayList<String> selectShopTypes,
							  ArrayList<String> selectShopTypesName) {
		this.context = context;
		inflater=LayoutInflater.from(context);
		this.selectShopTypes = selectShopTypes;
		this.selectShopTypesName = selectShopTypesName;
	}
	
	public void setData(ArrayList<ShopTypeEntity> mData) {
		data = mData;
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
	/**
	 * Shared by getView and the click listeners. Each click reads data.get(position) again instead
	 * of relying on this value.
	 */
	ShopTypeEntity shoptypeitem ;

	@Override
	public View getView(final int position, View cellView, ViewGroup parent) {
		ViewHolder holder;
		if(cellView == null){
			cellView = inflater.inflate(R.layout.item_shop_minute_class, null);
			holder=new ViewHolder();
			ViewUtil.inject(holder, cellView);
			// Assigns the same view that the layout_select @ViewInject id already binds.
			holder.layout_select = (LinearLayout) cellView.findViewById(R.id.shop_minute_class_layout);
			cellView.setTag(holder);
		}else{
			holder=(ViewHolder) cellView.getTag();
		}
		holder.nameText.setText(data.get(position).getName());


		shoptypeitem = data.get(position);
		// The id is converted to a string so it matches the string entries in selectShopTypes.
		if (selectShopTypes.contains(""+shoptypeitem.getId())) {
			holder.selectImg.setImageResource(R.drawable.select);
		} else {
			holder.selectImg.setImageResource(R.drawable.select_no);
		}

		holder.layout_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				shoptypeitem = data.get(position);
				// The id and the name are added or removed together. remove(name) drops the first
				// equal name in selectShopTypesName.
				if (!selectShopTypes.contains(""+shoptypeitem.getId())) {
					selectShopTypes.add(""+shoptypeitem.getId());
					selectShopTypesName.add(shoptypeitem.getName());
				} else {
					selectShopTypes.remove(""+shoptypeitem.getId());
					selectShopTypesName.remove(shoptypeitem.getName());
				}
				notifyDataSetChanged();
			}
		});

		return cellView;
	}

	class ViewHolder{
		@ViewInject(R.id.shop_minute_class_name)
		TextView nameText;
		@ViewInject(R.id.shop_minute_class_img)
		ImageView selectImg;

		@ViewInject(R.id.shop_minute_class_layout)
		LinearLayout layout_select;
	}
}
