/*
 * Shows one category name per row for a list whose clicks are handled elsewhere. setData swaps the
 * list without notifying, and getView reuses rows through a tagged ViewHolder injected on first
 * inflation.
 */
package com.almetor.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.ShopTypeEntity;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 店铺商品页的分类列表（单选）：点击一行即按该分类筛选商品，点击由列表的 OnItemClickListener 处理
 */
public class ProvideMinuteClassAdapter extends BaseAdapter {

	/**
	 * Null until setData; getCount treats null as empty, so the adapter can be attached first.
	 */
	private ArrayList<ShopTypeEntity> data;
	private LayoutInflater inflater;

	public ProvideMinuteClassAdapter(Context context) {
		inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		ViewHolder holder;
		if (cellView == null) {
			cellView = inflater.inflate(R.layout.item_provide_minute_class, null);
			holder = new ViewHolder();
			ViewUtil.inject(holder, cellView);
			cellView.setTag(holder);
		} else {
			holder = (ViewHolder) cellView.getTag();
		}
		// Only the name is shown; getItem hands back the whole entity at that position.
		holder.nameText.setText(data.get(position).getName());
		return cellView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_provide_minute_class_name)
		TextView nameText;
	}
}
