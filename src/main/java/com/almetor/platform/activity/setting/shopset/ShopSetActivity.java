/*
 * Shows the shop settings page and routes to the editor screens. initialize asks
 * ShopSetModel.getShop for the current shop. onBusinessResponse fills the title, memo, phone and
 * address views from a "get_shop_success" reply and caches that shop in LoginModel. Each row click
 * opens an editor with request code 1. When an editor returns an intent, onActivityResult requests
 * the shop again, so the page and the cache follow every successful edit.
 */
package com.almetor.platform.activity.setting.shopset;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.map.MapMainActivity;
import com.almetor.platform.activity.openshop.OpenShopGreementActivity;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.ShopInfoList;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 概述：店铺设置
 */
@ActivityFeature(layout = R.layout.activity_shop_set)
public class ShopSetActivity extends MBaseActivity implements IBusinessResponseListener<ShopInfoList> {

    @ViewInject(R.id.shop_set_title)
    private TextView titleTxt;

    @ViewInject(R.id.shop_set_memo)
    private TextView memoTxt;

    @ViewInject(R.id.shop_set_phone)
    private TextView phoneTxt;

    @ViewInject(R.id.shop_set_address)
    private TextView addressTxt;

    @ViewInject(R.id.shop_opening_protocol)
    private TextView protocolTxt;

    @ViewInject(R.id.shop_set_shop_logo_set)
    private ShopInfo shopInfo;

    private ShopSetModel shopSetModel;

    private String shopTitle, shopMemo, shopPhone, shopAddress;

    @Override
    public void initialize() {
        shopInfo = LoginModel.getLoginShopInfo(this);
        shopSetModel = new ShopSetModel(this);
        shopSetModel.addBusinessResponseListener(this);
        // The reply is delivered to onBusinessResponse, so the listener has to be registered on
        // the line above before this request is made.
        shopSetModel.getShop(shopInfo.getUser_id(), shopInfo.getShopId());
        com.almetor.platform.activity.common.TitleView titleView =
                new com.almetor.platform.activity.common.TitleView(this, null);
        titleView.getTitleContentTV().setText(R.string.shop_set);
    }

    @OnClick({R.id.shop_set_logo_layout, R.id.shop_set_title_layout, R.id.shop_set_memo_layout,
            R.id.shop_set_address_layout, R.id.shop_set_phone_layout, R.id.shop_set_signs_layout,
            R.id.shop_opening_protocol, R.id.shop_set_map_address_layout})
    public void Onclick(View v) {
        // Every editor uses request code 1. onActivityResult ignores requestCode and decides only
        // from resultCode and whether an intent came back.
        switch (v.getId()) {
            case R.id.shop_set_title_layout:
                Intent intent = new Intent(this, ShopTitleSetActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.shop_set_memo_layout:
                Intent intent2 = new Intent(this, ShopMemoSetActivity.class);
                startActivityForResult(intent2, 1);
                break;
            case R.id.shop_set_address_layout:
                Intent intent3 = new Intent(this, ShopAddressSetActivity.class);
                startActivityForResult(intent3, 1);
                break;
            case R.id.shop_set_map_address_layout:
                Intent intent4 = new Intent(this, MapMainActivity.class);
                startActivityForResult(intent4, 1);
                break;
            case R.id.shop_set_phone_layout:
                Intent intent5 = new Intent(this, ShopPhoneSetActivity.class);
                startActivityForResult(intent5, 1);
                break;
            case R.id.shop_opening_protocol:
                Intent intent6 = new Intent(this, OpenShopGreementActivity.class);
                startActivityForResult(intent6, 1);
                break;
            case R.id.shop_set_logo_layout:
                Intent intent7 = new Intent(this, ShopLogoSetActivity.class);
                startActivityForResult(intent7, 1);
                S.o("准备进入店铺LOGO设置");
                break;
            case R.id.shop_set_signs_layout:
                Intent intent8 = new Intent(this, ShopSignsSetActivity.class);
                startActivityForResult(intent8, 1);
                S.o("准备进入店铺店招设置");
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an intent do nothing. This covers the -2 cancels from the phone and
        // title editors and the signs editor's title back button, which sets RESULT_OK with no
        // intent.
        if (data != null) {
            // Only resultCode 1 with a mapAddress extra of "success" shows the map toast and skips
            // the reload. RESULT_OK is -1, so an editor returning RESULT_OK with an intent falls
            // to the else branch and reloads.
            if (resultCode == 1 ) {
                if ("success".equals(data.getStringExtra("mapAddress"))) {
                    T.s(this, "店铺地址在地图上标注成功");
                } else {
                    shopSetModel.getShop(shopInfo.getUser_id(), shopInfo.getShopId());
                }
            } else {
                shopSetModel.getShop(shopInfo.getUser_id(), shopInfo.getShopId());
            }
        }
    }

    @Override
    public void onBusinessResponse(ShopInfoList result) {
        if (result != null) {
            // The conn field tells the outcomes apart. "get_shop_error" and "get_shop_catch" are
            // deliberately left silent, and an unknown value is ignored as well.
            if ("conn_error".equals(result.getConn())) {
                T.s(this, getResources().getString(R.string.conn_error));
            } else if ("get_shop_error".equals(result.getConn())) {

            } else if ("get_shop_catch".equals(result.getConn())) {

            } else if ("get_shop_success".equals(result.getConn())) {
                if (result.getShopInfo() != null) {
                    // Each view is updated only for a non-null field, so a null value from the
                    // server leaves the previously shown text in place.
                    if (result.getShopInfo().getTitle() != null) {
                        titleTxt.setText(result.getShopInfo().getTitle());
                    }
                    if (result.getShopInfo().getMemo() != null) {
                        memoTxt.setText(result.getShopInfo().getMemo());
                    }
                    if (result.getShopInfo().getPhone() != null) {
                        phoneTxt.setText(result.getShopInfo().getPhone());
                    }
                    if (result.getShopInfo().getFull_address() != null) {

                        addressTxt.setText(result.getShopInfo().getFull_address());
                    }
                }
                if (result.getShopInfo() != null) {
                    // Refreshes the cached shop that the editor screens read through
                    // LoginModel.getLoginShopInfo, so the next editor opens with current values.
                    LoginModel.updateShopInfo(this, result.getShopInfo());
                }
            }
        }
    }

    @Override
    public void onKeydown() {
        // Leaves without setting a result.
        animFinish();
    }
}
