/*
 * Lists the rows CityDbMgr returns for the county id this screen was started with. A tap finishes
 * with result code 1, carrying the chosen id, a full address line and that row's treecode. Ids and
 * names of the higher levels arrive as intent extras and only feed the address text. Backing out
 * finishes with RESULT_OK and no extras instead.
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
 * 选择区域地址
 *
 */
@ActivityFeature(layout = R.layout.activity_shop_counties)
public class ShopAddressSet_AreaActivity extends MBaseActivity {
    private ArrayList<CityBean> data;
    private String areaName;
    private String cityName;
    private Integer cityId;
    private int countyId;
    private String countyName;

    private int areaId;

    private int provinceId;
    private String provinceName;

    private String treecode3;

    private LayoutInflater inflater;

    @Override
    public void initialize() {

        Intent i = getIntent();
        // Missing id extras default to 0, and a missing name becomes the text "null" in the
        // address built on click.
        countyId = i.getIntExtra("countyId", 0);
        countyName = i.getStringExtra("countyName");
        cityId = i.getIntExtra("cityId", 0);
        cityName = i.getStringExtra("cityName");
        provinceId = i.getIntExtra("provinceId", 0);
        provinceName = i.getStringExtra("provinceName");

        inflater = LayoutInflater.from(this);
        TitleView titleView = new TitleView(this, null);
        titleView.getTitleContentTV().setText(getResources().getString(R.string.shop_select_area));
        getData();
        ListView ProvinceCityListView = (ListView) findViewById(R.id.shop_counties_listView);

        // The title back button and the hardware back key (onKeydown) both end in sendIntent.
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
        data = CityDbMgr.getInstance(this).getTwoLevelArrListTradecity(countyId);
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
            // A row is inflated only when the ListView has none to recycle; the ViewHolder kept in
            // the tag skips findViewById on reuse.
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
            // The listener is set again on every bind so a recycled row answers with its current
            // item, not the one it showed before.
            setView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    areaName = info.getName();
                    areaId = info.getId();
                    treecode3 = info.getTreecode();
                    Intent intent=new Intent();
                    intent.putExtra("dataId", areaId);
                    // Province P, city C, county X and area A give "P   C X A": three spaces after
                    // the province and one between the others.
                    intent.putExtra("dataAddress", provinceName+"   "+cityName+" "+countyName+" "+areaName);
                    intent.putExtra("dataTreecode", treecode3);
                    // The county and city screens test for code 1, not RESULT_OK (-1), before
                    // passing the pick upward.
                    setResult(1, intent);
                    animFinish();
                }
            });

            return convertView;
        }

    }

    class ViewHolder {

        TextView NameTxt;                   //区域名称
    }

    @Override
    public void onKeydown() {
        sendIntent();
    }

    @Override
    public void release() {

    }

    /**
     * Parents act only on code 1, so RESULT_OK just closes this level and leaves the county list
     * open.
     */
    public void sendIntent() {
        setResult(RESULT_OK);
        animFinish();
    }
}
