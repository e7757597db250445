/*
 * Lets the shop rename itself. initialize pre-fills the field from the stored shop info and
 * registers this screen as the ShopSetModel listener. The finish click runs getData's checks and,
 * when they pass, sends the title with the code "0" through updateShopInfo. On "success",
 * onBusinessResponse sets the title on the in-memory shop info and returns RESULT_OK with an
 * intent. That intent makes ShopSetActivity request the shop again and refresh the cache.
 */
package com.almetor.platform.activity.setting.shopset;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 概述：店铺名修改
 */
@ActivityFeature(layout = R.layout.activity_shopset_title_name_set)
public class ShopTitleSetActivity extends MBaseActivity implements IBusinessResponseListener<String> {

    @ViewInject(R.id.shopset_title_name_set_title)
    private EditText shopTitleEdit;

    @ViewInject(R.id.shopset_title_name_set_finish_set)
    private Button finishBtn;

    @ViewInject(R.id.shopset_title_name_set_botton_layout)
    private LinearLayout linearLayout;

    private ShopInfo shopInfo;

    /**
     * Trimmed, emoji-filtered title set by getData. onBusinessResponse reuses it to update
     * shopInfo.
     */
    private String shopTitle;

    private DialogLoadingUtil dialogLoadingUtil;

    private ShopSetModel shopSetModel;

    private Integer shop_id;

    @Override
    public void initialize() {
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");

        shopInfo = LoginModel.getLoginShopInfo(this);
        shop_id = shopInfo.getShopId();
        String titleName = shopInfo.getTitle();

        if (!TextUtils.isEmpty(titleName)) {
            shopTitleEdit.setText(titleName);
            shopTitleEdit.setSelection(titleName.length());
        }

        com.almetor.platform.activity.common.TitleView titleView =
                new com.almetor.platform.activity.common.TitleView(this, null);
        titleView.getTitleContentTV().setText(getResources().getString(R.string.shop_set_shop_title_set));

        //返回键
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the keyboard before leaving. -2 without an intent means the settings page
                // does not reload.
                InputMethodUtil.hideInputMethod(ShopTitleSetActivity.this, shopTitleEdit);
                setResult(-2);
                animFinish();
            }
        });

        shopSetModel = new ShopSetModel(this);
        shopSetModel.addBusinessResponseListener(this);
    }

    @OnClick(R.id.shopset_title_name_set_finish_set)
    public void Onclick(View v) {
        // The loading dialog and the request happen only when validation passes.
        if (getData()) {
            dialogLoadingUtil.show();
            shopSetModel.updateShopInfo(shop_id, "0", shopTitle);
        }
    }

    public boolean getData() {
        String testName = shopTitleEdit.getText().toString().trim();

        shopTitle = StringUtil.filterEmoji(shopTitleEdit.getText().toString().trim());
        // If filterEmoji shortens the trimmed text, the input contained characters it strips, and
        // the title is rejected with the special-characters message.
        if (testName != null && shopTitle != null && testName.length() > shopTitle.length()) {
            T.s(this, getResources().getString(R.string.shop_set_title_special_characters));
            return false;
        } else if (TextUtils.isEmpty(shopTitle)) {
            T.s(this, getResources().getString(R.string.open_shop_name_is_null));
            return false;
        } else if (shopTitle.length() < 2) {
            T.s(this, getResources().getString(R.string.shop_set_title_length_small));
            return false;
        } else if (shopTitle.length() > 20) {
            T.s(this, getResources().getString(R.string.shop_set_title_length_big));
            return false;
        } else if (StringUtil.isHave(shopTitle)) {
            T.s(this, getResources().getString(R.string.shop_set_title_special_characters));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onBusinessResponse(String result) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        if ("success".equals(result)) {
            // Only the in-memory object changes here. The persisted copy is refreshed when
            // ShopSetActivity reloads the shop on this RESULT_OK intent.
            shopInfo.setTitle(shopTitle);
            T.s(this, getResources().getString(R.string.open_shop_set_success));
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if ("error".equals(result)) {
            T.s(this, getResources().getString(R.string.open_shop_set_error));
        } else if ("conn_error".equals(result)) {
            T.s(this, getResources().getString(R.string.conn_error));
        }
    }

    @Override
    public void onKeydown() {
        // Same result as the title back button, but without hiding the keyboard.
        setResult(-2);
        animFinish();
    }
}
