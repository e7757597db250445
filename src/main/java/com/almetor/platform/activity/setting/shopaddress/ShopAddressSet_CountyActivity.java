/*
 * Lists the rows CityDbMgr returns for the incoming city id, and a tap starts
 * ShopAddressSet_AreaActivity with every id, name and treecode gathered so far plus the chosen
 * county's. A pick from that screen arrives in onActivityResult with code 1. The three result
 * extras are copied into a new intent, and this screen finishes with code 1 in turn, passing them
 * to the city screen. The title back button and back key return RESULT_OK, which the city screen
 * ignores, so only this level closes.
 */
package com.almetor.platform.activity.setting.shopaddress;

import android.content.Intent;
import android.util.Log;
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
 * 设置 区县地址
 * 
 */
@ActivityFeature(layout = R.layout.activity_shop_counties)
public class ShopAddressSet_CountyActivity extends MBaseActivity {
	private ArrayList<CityBean> data;
	private String cityName;
	private String countyName;
	private int cityId;
	private int countyId;
	private int provinceId;
	private String provinceName;
	private String treecode;
	private String treecode1;
	private LayoutInflater inflater;

	@Override
	public void initialize() {
		Intent i = getIntent();
		provinceId = i.getIntExtra("provinceId", 0);
		provinceName = i.getStringExtra("provinceName");
		cityId = i.getIntExtra("cityId", 0);
		cityName = i.getStringExtra("cityName");
		treecode = i.getStringExtra("treecode");
		treecode1 = i.getStringExtra("treecode1");
		// Writes all received extras to the log under an empty tag.
		Log.i("", "选择县收到的"+cityId+"   "+cityName+"   "+provinceId+"   "+provinceName+"   "+treecode+"   "+treecode1);
		inflater = LayoutInflater.from(this);
		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(R.string.shop_select_county);
		// getData must run after cityId is read, since it queries with that id; a missing extra
		// queries with 0.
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
		data = CityDbMgr.getInstance(this).getTwoLevelArrListTradecity(cityId);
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
			// A ViewHolder stored in the tag lets recycled rows skip findViewById.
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
			// The listener is reattached on each bind so every recycled row captures the CityBean
			// it now shows.
			setView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					countyName = info.getName();
					countyId = info.getId();
					Intent intent = new Intent(ShopAddressSet_CountyActivity.this, ShopAddressSet_AreaActivity.class);
					intent.putExtra("countyId", countyId);
					intent.putExtra("countyName", countyName);
					intent.putExtra("cityId", cityId);
					intent.putExtra("cityName", cityName);
					intent.putExtra("provinceId", provinceId);
					intent.putExtra("provinceName", provinceName);
					intent.putExtra("treecode", treecode);
					intent.putExtra("treecode1", treecode1);
					// treecode, treecode1 and treecode2 hold the province, city and county
					// treecodes, in that order.
					intent.putExtra("treecode2", info.getTreecode());
					// Request code 1 is not inspected on return; only the result code matters.
					animStartForResult(intent, 1);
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
			// Keeping code 1 is what lets ShopAddressSet_CityActivity relay the pick further up.
			setResult(1, intent);
			animFinish();
		}

	}
}
