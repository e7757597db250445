/*
 * Top level of the shop-address picker. It hides the location control, lists the rows from
 * getOneLevelArrListcity and, on a tap, starts ShopAddressSet_CityActivity with the province's id,
 * name and treecode. The city, county and area screens each finish with code 1 when an area is
 * picked, so the result climbs back here. onActivityResult then adds an address_success marker and
 * finishes with code 1 for whatever opened this screen. Backing out here returns RESULT_OK with
 * empty-string extras.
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
import com.master.mtutils.ViewUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 选择省市activity
 *
 */
@ActivityFeature(layout = R.layout.activity_shop_provincecity)
public class ShopAddressSet_ProvinceActivity extends MBaseActivity {
    @ViewInject(R.id.shop_province_city_listView)
    ListView ProvinceCityListView;
    private LayoutInflater inflater;
    private ArrayList<CityBean> data = null;
    // 定位control
    @ViewInject(R.id.shop_provincecity_location)
    private View shop_provincecity_locationView;

    @Override
    public void initialize() {
        // 去掉定位
        shop_provincecity_locationView.setVisibility(View.GONE);
        inflater = LayoutInflater.from(this);
        TitleView titleView = new TitleView(this, null);
        titleView.getTitleContentTV().setText(R.string.shop_select_provinceCity);

        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendIntent();
            }
        });
        // getData fills the list before the adapter is attached, so the first getCount sees the
        // rows.
        getData();
        MyAdapter myAdapter = new MyAdapter();
        ProvinceCityListView.setAdapter(myAdapter);
    }

    private void getData() {
        data = CityDbMgr.getInstance(this).getOneLevelArrListcity();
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
                // ViewUtil.inject fills NameTxt from its @ViewInject id inside this row, in place
                // of the findViewById the other levels use.
                ViewUtil.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.NameTxt.setText(info.getName());

            View setView = convertView.findViewById(R.id.item_item_shop_address_layout);
            // The listener is set on every bind so a recycled row opens the next screen for the
            // province it now shows.
            setView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String treecode = info.getTreecode();
                    //设置 省市ID + 对应的 Treecode
                    int provinceId = info.getId();
                    String provinceName = info.getName();
                    Intent i = new Intent(ShopAddressSet_ProvinceActivity.this, ShopAddressSet_CityActivity.class);
                    i.putExtra("provinceId", provinceId);
                    i.putExtra("provinceName", provinceName);
                    i.putExtra("treecode", treecode);
                    // Request code 1 is not checked on return; onActivityResult looks only at
                    // resultCode.
                    animStartForResult(i, 1);
                }
            });

            return convertView;
        }

    }

    class ViewHolder {

        @ViewInject(R.id.item_shop_address_address)
        TextView NameTxt; // 区域名称
    }

    @Override
    public void onKeydown() {
        sendIntent();
    }

    @Override
    public void release() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            Intent intent = new Intent();
            int dataId = data.getIntExtra("dataId", 0);
            String dataAddress = data.getStringExtra("dataAddress");
            String dataTreecode = data.getStringExtra("dataTreecode");
            // address_success is an extra present only on a completed pick, unlike the
            // empty-string extras of sendIntent.
            intent.putExtra("address_success", "address_success");
            intent.putExtra("dataId", dataId);
            intent.putExtra("dataAddress", dataAddress);
            intent.putExtra("dataTreecode", dataTreecode);
            setResult(1, intent);
            animFinish();
        }
    }

    public void sendIntent() {
        Intent intent = new Intent();
        // All four extras are empty strings; provinceId is a String here, whereas picks carry
        // their id as the int dataId.
        intent.putExtra("cityName", "");
        intent.putExtra("provinceName", "");
        intent.putExtra("provinceId", "");
        intent.putExtra("treecode", "");
        // RESULT_OK sets this exit apart from a pick, which uses code 1.
        setResult(RESULT_OK, intent);
        animFinish();
    }
}
