/*
 * Shows the logged-in user's shop so it can be opened: it loads the shop from the server, lets the
 * user edit each field in a child screen, and sends the open-shop request once every required
 * field is filled. initialize fetches the shop through OpenShopModel.getShop with getShopListener,
 * which fills the text views and writes the returned ShopInfo back through LoginModel. Each edit
 * row starts a child activity, and onActivityResult refetches the shop when a child returns result
 * code 1 without the map success flag. The open button checks the shopInfo loaded in initialize,
 * and the model's String results arrive in onBusinessResponse.
 */
package com.almetor.platform.activity.openshop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.map.MapMainActivity;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.ShopInfoList;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.OpenShopModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 开店
 */
@ActivityFeature(layout = R.layout.activity_shop_opening)
public class OpenShopActivity extends MBaseActivity implements IBusinessResponseListener<String> {

    // 店铺名称
    @ViewInject(R.id.open_shop_shop_name)
    private TextView nameTxt;
    // 店铺介绍
    @ViewInject(R.id.open_shop_shop_memo)
    private TextView memoTxt;
    // 所在地
    @ViewInject(R.id.open_shop_address)
    private TextView addressTxt;
    //在地图上标注店铺地址
    @ViewInject(R.id.open_shop_on_map_address_set)
    private ImageView mapAddressImg;
    // 店铺电话
    @ViewInject(R.id.open_shop_phone)
    private TextView phoneTxt;
    // 店铺logo
    @ViewInject(R.id.open_shop_logo_set)
    private ImageView logoImg;
    // 店铺招牌
    @ViewInject(R.id.open_shop_signs_set)
    private ImageView signImg;
    // 阅读协议
    @ViewInject(R.id.shop_opening_protocol)
    private TextView protocolTxt;
    // 开店
    @ViewInject(R.id.shop_opening_btn)
    private Button openShopBtn;
    /**
     * Loading dialog shown before each getShop call and dismissed by both response callbacks.
     */
    private DialogLoadingUtil dialogLoadingUtil;

    // 店铺信息
    private ShopInfo shopInfo;
    /**
     * Read once in initialize; only its user id is kept, in user_id, which appears just in the log
     * line of the open button.
     */
    private UserInfo userInfo;
    private String title;
    private String memo;
    private String address;
    private String phone;
    private CityBean cityBean;
    private String addressName;
    private String houseNum;
    private String provinceAddress;
    private String cityAddress;
    private String districtAddress;
    private String streetAddress;
    private String fullAddress;
    private String signsImg;

    private ShopSetModel shopSetModel;
    private Integer user_id;
    private Integer shop_id;

    /**
     * Performs getShop and openShop; this activity is registered as its String listener in
     * initialize, so openShop outcomes arrive in onBusinessResponse.
     */
    private OpenShopModel openShopModel;

    @Override
    public void onKeydown() {
        // The back key closes the screen without setting any result.
        animFinish();
    }

    @Override
    public void release() {
    }

    @Override
    public void initialize() {
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");

        TitleView titleView = new TitleView(this, null);
        titleView.getTitleContentTV().setText(getResources().getString(R.string.shop_open));

        // Both come from the cached login data; the model requests use the shop's own user id and
        // shop id, not user_id.
        shopInfo = LoginModel.getLoginShopInfo(this);
        userInfo = LoginModel.getLoginUserInfo(this);

        if (userInfo != null) {
            user_id = userInfo.getUserId();
        }

        openShopModel = new OpenShopModel(this);
        // Registered before any request so openShop results reach onBusinessResponse; getShop
        // results go instead to the listener passed with each call.
        openShopModel.addBusinessResponseListener(this);

        // The dialog stays up until getShopListener dismisses it.
        dialogLoadingUtil.show();
        openShopModel.getShop(getShopListener, shopInfo.getUser_id(), shopInfo.getShopId());

    }

    @OnClick({
            R.id.activity_shop_opening_title_layout,
            R.id.activity_shop_opening_memo_layout,
            R.id.activity_shop_opening_address_layout,
            R.id.activity_shop_opening_phone_layout,
            R.id.activity_shop_opening_logo_layout,
            R.id.activity_shop_opening_signs_layout,
            R.id.activity_shop_opening_map_address_layout,
            R.id.shop_opening_protocol,
            R.id.shop_opening_btn
    })
    public void onclick(View view) {
        // Every row launches its child with request code 1, and onActivityResult looks only at the
        // result code, so all children share one return path.
        switch (view.getId()) {

            case R.id.activity_shop_opening_title_layout:

                Intent shopTitle = new Intent(this, OpenShopTitleSetActivity.class);
                startActivityForResult(shopTitle, 1);
                break;

            case R.id.activity_shop_opening_memo_layout:
                Intent intent = new Intent(this, OpenShopMemoSetActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.activity_shop_opening_address_layout:
                Intent intent1 = new Intent(this, OpenShopAddressSetActivity.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.activity_shop_opening_map_address_layout:
                // When the map screen returns result code 1 with extra mapAddress "success",
                // onActivityResult only shows a toast instead of refetching.
                Intent mapIntent = new Intent(this, MapMainActivity.class);
                startActivityForResult(mapIntent, 1);
                break;
            case R.id.activity_shop_opening_phone_layout:
                Intent intent2 = new Intent(this, OpenShopPhoneSetActivity.class);
                startActivityForResult(intent2, 1);
                break;
            case R.id.activity_shop_opening_logo_layout:
                Intent intent3 = new Intent(this, OpenShopLogoSetActivity.class);
                startActivityForResult(intent3, 1);
                break;
            case R.id.activity_shop_opening_signs_layout:
                Intent intent4 = new Intent(this, OpenShopSignsSetActivity.class);
                startActivityForResult(intent4, 1);
                break;
            case R.id.shop_opening_protocol:
                // The agreement screen returns RESULT_OK, which is not 1, so closing it triggers
                // no refetch.
                Intent intent5 = new Intent(this, OpenShopGreementActivity.class);
                startActivityForResult(intent5, 1);
                break;
            case R.id.shop_opening_btn:
                S.o("uerId:" + user_id + "    shop_id:" + shop_id);
                // Checks run in a fixed order (title, memo, address, map coordinates, phone, photo
                // path) and stop at the first empty one with its own toast. TextUtils.isEmpty
                // treats null and "" alike. They read the shopInfo loaded in initialize, not the
                // text views on screen.
                if (TextUtils.isEmpty(shopInfo.getTitle())) {
                    T.s(OpenShopActivity.this, getResources().getString(R.string.open_shop_title_not_set));
                    return;
                } else if (TextUtils.isEmpty(shopInfo.getMemo())) {
                    T.s(OpenShopActivity.this, getResources().getString(R.string.open_shop_memo_not_set));
                    return;
                } else if (TextUtils.isEmpty(shopInfo.getAddress())) {
                    T.s(OpenShopActivity.this, getResources().getString(R.string.open_shop_address_not_set));
                    return;
                }else if (TextUtils.isEmpty(shopInfo.getLatitude()) || TextUtils.isEmpty(shopInfo.getLongitude())) {
                        T.s(OpenShopActivity.this, getResources().getString(R.string.open_shop_map_address_not_set));
                        return;
                } else if (TextUtils.isEmpty(shopInfo.getPhone())) {
                    T.s(OpenShopActivity.this, getResources().getString(R.string.open_shop_phone_not_set));
                    return;
                } else if (TextUtils.isEmpty(shopInfo.getPhoto_path())) {
                    T.s(OpenShopActivity.this, getResources().getString(R.string.open_shop_signs_not_set));
                    return;
                } else {
                    // Sent with the shop's user id and shop id; the outcome string comes back in
                    // onBusinessResponse.
                    openShopModel.openShop(shopInfo.getUser_id(), shopInfo.getShopId());
                    return;
                }
            default:
                break;
        }

    }

    @Override
    public void onBusinessResponse(String result) {
        // The dialog is dismissed first so that every outcome, including a null result, clears it.
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        if (result == null) {
            return;
        } else if ("open_shop_success".equals(result)) { //开店成功
            T.s(OpenShopActivity.this, getResources().getString(R.string.open_shop_success));
            // On success the shop is marked open (openshop = 1) and saved through LoginModel
            // before the screen closes.
            shopInfo.setOpenshop(1);
            LoginModel.updateShopInfo(this, shopInfo);
            animFinish();
        } else if ("open_shop_error".equals(result)) { //开店失败

            T.s(OpenShopActivity.this, getResources().getString(R.string.open_shop_error));
        } else if ("open_shop_catch".equals(result)) { //开店捕获
            T.s(OpenShopActivity.this, "获取数据错误，请联系系统管理员");
        } else if ("success".equals(result)) {
            T.s(OpenShopActivity.this, getResources().getString(R.string.open_shop_set_success));
            addressTxt.setText(shopInfo.getAddress());
            shopInfo.setLatitude(cityBean.getLatitude());
            shopInfo.setLongitude(cityBean.getLontitude());
            LoginModel.updateShopInfo(this, shopInfo);
        } else if ("error".equals(result)) {
            T.s(OpenShopActivity.this, "设置失败，请稍后重试！");
        } else if ("conn_error".equals(result)) {
            T.s(OpenShopActivity.this, getResources().getString(R.string.conn_error));
        }
    }

    /**
     * Receives getShop results as a ShopInfoList whose getConn() carries the status string. It is
     * passed into each getShop call rather than registered on the model.
     */
    public IBusinessResponseListener<ShopInfoList> getShopListener = new IBusinessResponseListener<ShopInfoList>() {

        @Override
        public void onBusinessResponse(ShopInfoList result) {
            if (dialogLoadingUtil != null) {
                dialogLoadingUtil.dismiss();
            }
            if (result == null) {
                return;
            }
            if ("conn_error".equals(result.getConn())) {
                T.s(context, getResources().getString(R.string.conn_error));
            } else if ("get_shop_error".equals(result.getConn())) {  //获取店铺错误
            } else if ("get_shop_catch".equals(result.getConn())) { //获取错误
            } else if ("get_shop_success".equals(result.getConn())) { //获取成功
                // Each view is set only when its field is non-null, so a missing field keeps the
                // view's previous text. The address view shows full_address here.
                if (result.getShopInfo() != null) {
                    if (result.getShopInfo().getTitle() != null) {
                        nameTxt.setText(result.getShopInfo().getTitle());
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
                    // Writes the fetched shop back to the login cache, which child screens such as
                    // the address editor read through LoginModel.getLoginShopInfo.
                    LoginModel.updateShopInfo(context, result.getShopInfo());
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null intent with result code 1 counts; RESULT_OK from a child's back button
        // changes nothing. For example, the address editor returns 1 after a save with no
        // mapAddress extra, so the else branch reloads the shop.
        if (data != null) {
            if (resultCode == 1) {
                if ("success".equals(data.getStringExtra("mapAddress"))) {
                    T.s(OpenShopActivity.this, "店铺地址在地图上标注成功");

                }else{
                    dialogLoadingUtil.show();
                    openShopModel.getShop(getShopListener, shopInfo.getUser_id(), shopInfo.getShopId());
                }
            }
        }


    }



}
