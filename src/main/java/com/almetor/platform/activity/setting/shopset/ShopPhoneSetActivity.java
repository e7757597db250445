/*
 * Lets the logged-in shop edit its phone number. initialize pre-fills the field from the shop info
 * stored by LoginModel and registers this screen as the ShopSetModel listener. The finish click
 * reads and validates the trimmed text, then sends it through updateShopInfo with the code "4".
 * onBusinessResponse closes the loading dialog; on "success" it saves the new phone into the
 * stored shop info and returns RESULT_OK. The title back button and the back key both return -2.
 */
package com.almetor.platform.activity.setting.shopset;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 概述：店铺电话修改
 */
@ActivityFeature(layout = R.layout.activity_shopset_phone_set)
public class ShopPhoneSetActivity extends MBaseActivity implements IBusinessResponseListener<String> {

    @ViewInject(R.id.shopset_phone_set_phone)
    private EditText phoneEdit;

    @ViewInject(R.id.shopset_phone_set_finish_set)
    private Button finishBtn;

    /**
     * Trimmed input from the last finish click, refreshed by getData before validation.
     * onBusinessResponse reuses it to save the new phone, so it must still hold the value that was
     * sent.
     */
    private String phone;

    private DialogLoadingUtil dialogLoadingUtil;

    private ShopInfo shopInfo;

    private ShopSetModel shopSetModel;

    private Integer shop_id;

    @Override
    public void initialize() {
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "正在处理...");

        // Kept as a field so a successful update can change this same object and persist it
        // through LoginModel.updateShopInfo.
        shopInfo = LoginModel.getLoginShopInfo(this);
        shop_id = shopInfo.getShopId();
        phone = shopInfo.getPhone();

        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            // Puts the cursor after the pre-filled number so typing continues at the end.
            phoneEdit.setSelection(phone.length());
        }

        com.almetor.platform.activity.common.TitleView titleView =
                new com.almetor.platform.activity.common.TitleView(this, null);
        titleView.getTitleContentTV().setText(getResources().getString(R.string.shop_set_phone_set));
        //返回键
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodUtil.hideInputMethod(ShopPhoneSetActivity.this, phoneEdit);
                // Sets -2 with no intent. ShopSetActivity.onActivityResult only acts when data is
                // non-null, so cancelling here triggers no reload.
                setResult(-2);
                animFinish();
            }
        });

        shopSetModel = new ShopSetModel(this);
        // Must run before any update request so that its reply reaches onBusinessResponse.
        shopSetModel.addBusinessResponseListener(this);
    }

    @OnClick(R.id.shopset_phone_set_finish_set)
    public void Onclick(View v) {
        // Checks run in this order: empty, then shorter than 5, then longer than 12. Lengths 5 to
        // 12 inclusive pass: "1234" gets the too-short message, "0123456789" (10 characters) is
        // sent.
        getData();
        if (TextUtils.isEmpty(phone)) {
            T.s(this, getResources().getString(R.string.open_shop_phone_is_null));
        } else if (phone.length() < 5) {
            T.s(this, getResources().getString(R.string.shop_set_phone_length_small));
        } else if (phone.length() > 12) {
            T.s(this, getResources().getString(R.string.shop_set_phone_length_big));
        } else {
            // The dialog stays up until onBusinessResponse dismisses it.
            dialogLoadingUtil.show();
            shopSetModel.updateShopInfo(shop_id, "4", phone);
        }
    }

    public void getData() {
        phone = phoneEdit.getText().toString().trim();
    }

    @Override
    public void release() {

    }

    @Override
    public void onBusinessResponse(String result) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        // A reply other than the three known strings still closes the dialog, but shows no message
        // and keeps the screen open.
        if ("success".equals(result)) {
            T.s(this, getResources().getString(R.string.open_shop_set_success));
            shopInfo.setPhone(phone);
            LoginModel.updateShopInfo(this, shopInfo);
            Intent intent = new Intent();
            // A non-null intent with RESULT_OK (-1) makes ShopSetActivity take its reload branch,
            // refreshing the settings page.
            setResult(RESULT_OK, intent);
            animFinish();
        } else if ("error".equals(result)) {
            T.s(this, getResources().getString(R.string.open_shop_set_error));
        } else if ("conn_error".equals(result)) {
            T.s(this, getResources().getString(R.string.conn_error));
        }
    }

    @Override
    public void onKeydown() {
        // Same result as the title back button, but the keyboard is not hidden first.
        setResult(-2);
        animFinish();
    }
}
