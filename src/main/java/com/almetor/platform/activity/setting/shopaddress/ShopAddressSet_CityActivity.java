/*
 * Lists the rows CityDbMgr returns for the province id passed in, and a tap opens
 * ShopAddressSet_CountyActivity with the province and chosen city ids, names and treecodes. When
 * that chain ends in a pick, onActivityResult copies dataId, dataAddress and dataTreecode into a
 * fresh intent and finishes with code 1, so the province screen receives them. Any other result
 * leaves this list showing.
 */
package com.almetor.platform.activity.setting.shopaddress;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.entity.CityBean;
import com.master.mtutils.activity.annotation.ActivityFeature;

import java.util.ArrayList;

/**
 * 获取市区
 * 
 */
@ActivityFeature(layout = R.layout.activity_shop_city)
public class ShopAddressSet_CityActivity extends MBaseActivity {
	private ArrayList<CityBean> data;
	private String cityName;
	private int cityId;
	private int provinceId;
	private String provinceName;
	private String treecode;
	private LayoutInflater inflater;

	@Override
	public void initialize() {
		Intent i = getIntent();
		// provinceName and treecode are not shown here; they are only forwarded to the next
		// screen.
		provinceId = i.getIntExtra("provinceId", 0);
		provinceName = i.getStringExtra("provinceName");
		treecode = i.getStringExtra("treecode");
		inflater = LayoutInflater.from(this);
		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(R.string.shop_select_City);
		getData();
		ListView ProvinceCityListView = (ListView) findViewById(R.id.shop_counties_listView);
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendIntent();
			}
		});

		MyAdapter myAdapter = new MyAdapter();
		ProvinceCityListView.setAdapter(myAdapter);
	}

	private void getData() {
		data = CityDbMgr.getInstance(this).getTwoLevelArrListTradecity(provinceId);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return data == null ? 0 : data.size();
		}

		@Override
		public CityBean getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final CityBean info = data.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shop_address, null);
				holder = new ViewHolder();
				holder.NameTxt = (TextView) convertView.findViewById(R.id.item_shop_address_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.NameTxt.setText(info.getName());

			View setView = convertView.findViewById(R.id.item_item_shop_address_layout);
			// The listener is rebound on every getView so the closure holds the row's current
			// CityBean.
			setView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					cityName = info.getName();
					// cityId and cityName are stored in fields as well as forwarded, so they hold
					// the last row tapped.
					cityId = info.getId();

					Intent intent = new Intent(ShopAddressSet_CityActivity.this, ShopAddressSet_CountyActivity.class);
					intent.putExtra("cityId", cityId);
					intent.putExtra("cityName", cityName);
					intent.putExtra("provinceId", provinceId);
					intent.putExtra("provinceName", provinceName);
					// treecode is the province's and treecode1 the tapped city's, so the county
					// screen carries both levels.
					intent.putExtra("treecode", treecode);
					intent.putExtra("treecode1", info.getTreecode());
					// Request code 0 is never checked; onActivityResult decides only on
					// resultCode.
					animStartForResult(intent, 0);
				}
			});

			return convertView;
		}

	}

	class ViewHolder {

		TextView NameTxt; // 区域名称
	}

	@Override
	public void onKeydown() {
		sendIntent();
	}

	@Override
	public void release() {

	}

	public void sendIntent() {
		// RESULT_OK (-1) is not the code 1 the province screen waits for, so backing out returns
		// only one level.
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			Intent intent = new Intent();
			int dataId = data.getIntExtra("dataId", 0);
			String dataAddress = data.getStringExtra("dataAddress");
			String dataTreecode = data.getStringExtra("dataTreecode");
			intent.putExtra("dataId", dataId);
			intent.putExtra("dataAddress", dataAddress);
			intent.putExtra("dataTreecode", dataTreecode);
			// Code 1 must be kept as the extras move up, or the province screen would ignore the
			// pick and stay open.
			setResult(1, intent);
			animFinish();
		}

	}
}
