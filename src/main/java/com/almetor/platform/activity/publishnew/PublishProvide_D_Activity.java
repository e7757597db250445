/*
 * Entry screen for the quantity and unit price of an item being published, plus a spec name in two
 * of its modes. initialize reads the "isadd" extra and sets up one of three modes: "true" builds a
 * new ShopFormat and returns it with result code 2, "update" edits the passed ShopFormat and
 * returns it with code 3, and "false" builds a one-entry spec JSON and sends the whole listing
 * through model.publisThree. getData validates the inputs and fills num, price and shopFormat,
 * which the confirm handler reads only after getData returns true. The model answers through
 * onBusinessResponse, which opens the success screen; a result code 44 from that screen closes
 * this one with 44 as well.
 */
package com.almetor.platform.activity.publishnew;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.publish.PublishSuccessActivity;
import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.TradeBean;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.entity.format.ShopFormat;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.PublishProvideModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 发布  填写出售的商品的  单价和数量界面
 *
 */
@ActivityFeature(layout = R.layout.activity_publishprovide_d)
public class PublishProvide_D_Activity extends MBaseActivity implements IBusinessResponseListener<String>, RequestBack {

    private DialogLoadingUtil dialogLoadingUtil;

    private UserInfo userInfo;
    private ShopInfo shopInfo;

    // 发布供应model
    private PublishProvideModel model;
    private ProvideBean provideBean;
    private TradeBean tradeBean;
    private AddressBean addressBean;
    //模式: "true" 添加规格, "false" 直接发布, "update" 修改规格
    private String isadd;

    //数量
    private int num;
    //单价
    private String price;
    //规格名字
    private String guigeName;
    //规格集合
    private ArrayList<ShopFormat> shopFormatsArray;
    private ShopFormat shopFormat;

    private String normsJson;
    private int getItem;

    @ViewInject(R.id.publishprovide_d_title_text)
    private TextView publishprovide_d_title_text;
    @ViewInject(R.id.publishprovide_d_btn)
    private Button finishBtn;
    @ViewInject(R.id.publishprovide_d_name_layout)
    private LinearLayout linearLayout;
    @ViewInject(R.id.publishprovide_d_name_edit)
    private EditText nameEdit;
    @ViewInject(R.id.publishprovide_d_number_edit)
    private EditText numEdit;
    @ViewInject(R.id.publishprovide_d_price_edit)
    private EditText priceEdit;

    @ViewInject(R.id.publishprovide_d_shuliang_text)
    public TextView numTxt;

    @ViewInject(R.id.publishprovide_d_jiage_text)
    private TextView priceTxt;


    private String area_treecode;

    @Override
    public void initialize() {
        if (dialogLoadingUtil == null) {
            // Created only when absent, so a second initialize call reuses the same dialog.
            dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...", this);
        }

        model = new PublishProvideModel(this);
        // Registers this activity so the model's publish result arrives in onBusinessResponse.
        model.addBusinessResponseListener(this);

        // Starts with no format; in "true" mode getData builds one, in "update" mode it comes from
        // the intent.
        shopFormat = null;
        isadd = getIntent().getStringExtra("isadd");
        userInfo = LoginModel.getLoginUserInfo(this);
        shopInfo = LoginModel.getLoginShopInfo(this);
        provideBean = (ProvideBean) getIntent().getSerializableExtra("provideBean");
        tradeBean = (TradeBean) getIntent().getSerializableExtra("tradeBean");
        addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
        // A missing or unknown mode runs none of these branches, so the screen keeps its layout
        // defaults and confirm only validates quantity and price.
        if (!TextUtils.isEmpty(isadd)) {
            if ("true".equals(isadd)) {
                linearLayout.setVisibility(View.VISIBLE);
                finishBtn.setText("添加");
                shopFormatsArray = (ArrayList<ShopFormat>) getIntent().getSerializableExtra("shopFormatsArray");
            } else if ("false".equals(isadd)) {
                linearLayout.setVisibility(View.GONE);
                finishBtn.setText("确认发布");
                //改变界面文字
                publishprovide_d_title_text.setText("编辑价格");
                numTxt.setText("出售商品数量");
                priceTxt.setText("商品价格");
            } else if ("update".equals(isadd)) {
                linearLayout.setVisibility(View.VISIBLE);
                finishBtn.setText("修改");

                // The default of -1 means no list entry is removed below and, in getData, the
                // duplicate-name check is skipped.
                getItem = getIntent().getIntExtra("getItem", -1);

                publishprovide_d_title_text.setText("修改商品规格");

                shopFormat = (ShopFormat) getIntent().getSerializableExtra("shopFormat");
                shopFormatsArray = (ArrayList<ShopFormat>) getIntent().getSerializableExtra("shopFormatsArray");

                if (getItem >= 0) {
                    // Drops the entry being edited so that keeping its own name does not count as
                    // a duplicate; for example, editing index 1 of [A, B] leaves [A], and saving
                    // the name B again passes.
                    shopFormatsArray.remove(getItem);
                }

                if (shopFormat != null) {
                    nameEdit.setText(shopFormat.getName());
                    numEdit.setText("" + shopFormat.getNum());
                    priceEdit.setText(shopFormat.getPrice());
                }
            }

        }

        // Limits the price text as it is typed: nine characters without a decimal point, two
        // digits after one.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // posDot is -1 with no point and 0 with a leading point; both use the length
                // limit, and the tenth character is removed, so "1234567890" becomes "123456789".
                if (posDot <= 0) {
                    if (temp.length() > 9) {
                        edt.delete(9, 10);
                    }
                } else {
                    // Counts the characters after the point and removes the third one: "12.345"
                    // has posDot 2 and 6 - 2 - 1 = 3 > 2, so index 5 is deleted, giving "12.34".
                    if (temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });

    }

    /**
     * 发布  填写出售的商品的  单价和数量界面 返回键
     */
    @OnClick(R.id.publishprovide_d_back)
    public void onclickBack(View view) {
        // Hides the keyboard for each of the three inputs, whichever one had focus.
        InputMethodUtil.hideInputMethod(this, nameEdit);
        InputMethodUtil.hideInputMethod(this, numEdit);
        InputMethodUtil.hideInputMethod(this, priceEdit);

        // RESULT_OK marks a plain back, distinct from codes 2, 3 and 44 used elsewhere on this
        // screen.
        setResult(RESULT_OK);
        animFinish();
    }

    /**
     * 发布三 填写出售的商品的  单价和数量界面  确定按钮
     */
    @OnClick(R.id.publishprovide_d_btn)
    public void onclickNextBtn(View view) {
        // getData shows its own message on failure, and nothing else happens then.
        if (this.getData()) {
            if ("true".equals(isadd)) {
                Intent i = new Intent();
                i.putExtra("shopFormat", shopFormat);
                // Code 2 tells the caller that a newly built format is in the "shopFormat" extra.
                setResult(2, i);
                animFinish();
            } else if ("false".equals(isadd)) {
                // The area tree code sent to the model is the trade tree code stored on
                // provideBean.
                area_treecode = provideBean.getTrade_treecode();
                // Builds a single spec with the default name and the entered values; num=5, price
                // "9.9" gives [{"id":0,"rules": {"规格":"默认"},"nums":5,"price":"9.9"}]. The price
                // goes in as typed, already checked by getData to parse as a number.
                normsJson = "[{\"id\":0,\"rules\": {\"规格\":\"" + "默认" + "\"},\"nums\":" + num + ",\"price\":\"" + price + "\"}]";
                // The dialog stays up until onBusinessResponse or back() dismisses it.
                dialogLoadingUtil.show();
                model.publisThree(shopInfo.getShopId(), shopInfo.getTitle(), userInfo.getUserId(), userInfo.getItel(), provideBean.getTitle(), provideBean.getMemo(),
                        addressBean.getId(), provideBean.getBuy_address(), provideBean.getPhone(), provideBean.getOldornew(),
                        provideBean.getBuyway(), tradeBean.getId(), tradeBean.getName(), tradeBean.getTreecode(),
                        addressBean.getArea_id(), addressBean.getArea_name(), area_treecode, provideBean.getBuylongitude(), provideBean.getBuylatitude(),
                        provideBean.getPublishlongitude(), provideBean.getPublishlatitude(),provideBean.getShoptype_id(),provideBean.getPhoto_path(),"","","",normsJson);
            } else if ("update".equals(isadd)) {
                Intent i = new Intent();
                i.putExtra("shopFormat", shopFormat);
                // Code 3 returns the format that getData changed in place.
                setResult(3, i);
                animFinish();
            }
        }
    }

    // 获取数据
    public boolean getData() {
        // Empty, non-numeric or out-of-int-range text makes Integer.valueOf throw, and num falls
        // back to 0, which the first check then rejects.
        try {
            num = Integer.valueOf(numEdit.getText().toString().trim());
        } catch (Exception e) {
            num = 0;
        }
        price = priceEdit.getText().toString().trim();

        boolean is = true;
        //出售数量
        if (num <= 0) {
            T.s(context, "请填写出售数量");
            is = false;
        } else if (TextUtils.isEmpty(price)) {
            T.s(context, "出售价格不能为空");
            is = false;
        } else if (".".equals(price.substring(0, 1))) {
            T.s(context, "价格不能以\".\"开头");
            is = false;
        } else {
            //判断价格是否小于0.01
            try {
                // The watcher allows at most two decimals, so "0.00" and "0" both parse below 0.01
                // and are rejected.
                Double price1 = Double.parseDouble(price);
                if (price1 < 0.01) {
                    T.s(context, "价格不能小于0.01元");
                    return false;
                }
            } catch (Exception e) {
                T.s(context, "请输入正确的价格");
                return false;
            }

            if ("true".equals(isadd))
            {
                String s = nameEdit.getText().toString().trim();
                // s keeps the raw text; if filterEmoji shortens it, the name contained removed
                // characters and is rejected.
                guigeName = StringUtil.filterEmoji(nameEdit.getText().toString().trim());

                if (s != null && guigeName != null) {
                    if (s.length() > guigeName.length()) {
                        T.s(this, "规格名称不能包含特殊符号");
                        return false;
                    }
                }

                //判断规格名字是否为空
                if (TextUtils.isEmpty(guigeName)) {
                    T.s(context, "规格名称不能为空");
                    return false;
                }

                // Whatever StringUtil.isHave reports in the name is rejected with the same message
                // as the emoji case.
                if (StringUtil.isHave(guigeName)) {
                    T.s(context, "规格名称不能包含特殊符号");
                    return false;
                }

                //判断规格名字是否重复
                if (shopFormatsArray != null && shopFormatsArray.size() > 0) {
                    // Names are compared with exact equals, so "A" and "a" count as different
                    // specs.
                    for (int i = 0; i < shopFormatsArray.size(); i++) {
                        if (!TextUtils.isEmpty(guigeName)) {
                            if (guigeName.equals(shopFormatsArray.get(i).getName())) {
                                T.s(context, "规格名称不能重复");
                                return false;
                            }
                        }
                    }
                }

                // The validated name is passed as both the first and the fourth constructor
                // argument.
                shopFormat = new ShopFormat(guigeName, num, price, guigeName);
            } else if ("update".equals(isadd))
            {
                String s = nameEdit.getText().toString().trim();
                guigeName = StringUtil.filterEmoji(nameEdit.getText().toString().trim());

                if (s != null && guigeName != null) {
                    if (s.length() > guigeName.length()) {
                        T.s(this, "规格名称不能包含特殊符号");
                        return false;
                    }
                }

                //判断规格名字是否为空
                if (TextUtils.isEmpty(guigeName)) {
                    T.s(context, "规格名称不能为空");
                    return false;
                }

                if (StringUtil.isHave(guigeName)) {
                    T.s(context, "规格名称不能包含特殊符号");
                    return false;
                }

                //判断规格名字是否重复
                if (shopFormatsArray != null && shopFormatsArray.size() > 0) {
                    for (int i = 0; i < shopFormatsArray.size(); i++) {
                        if (!TextUtils.isEmpty(guigeName)) {
                            // With getItem at -1 nothing was removed from the list, and this
                            // condition skips the duplicate check altogether.
                            if (getItem >= 0) {
                                if (guigeName.equals(shopFormatsArray.get(i).getName())) {
                                    T.s(context, "规格名称不能重复");
                                    return false;
                                }
                            }
                        }
                    }
                }
                // Changes the ShopFormat object read from the intent; onclickNextBtn then returns
                // that same object.
                shopFormat.setNum(num);
                shopFormat.setPrice(price);
                shopFormat.setName(guigeName);
            }
        }

        // Stays true only when the first three checks were passed and no early return ran.
        return is;
    }


    @Override
    public void release() {

    }

    @Override
    public void onBusinessResponse(String result) {
        // Dismisses the dialog for every response, success or not.
        if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }
        if (result != null) {
            //成功
            if ("publisThree_success".equals(result)) {
                Intent intent = new Intent(context, PublishSuccessActivity.class);
                // Request code 2; onActivityResult looks only at the result code, not at this
                // value.
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * 接收 其他activity  的返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //发布成功页面返回  进行finish()
        if (resultCode == 44)
        {
            Intent intent = new Intent();
            setResult(44, intent);
            animFinish();
        }
    }

    @Override
    public void onKeydown() {
        try {
            // Hides the keyboard if it is active; if getCurrentFocus() returns null, the
            // NullPointerException is swallowed and the screen still closes.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
        setResult(RESULT_OK);
        // Uses finish() directly, unlike the on-screen back button, which calls animFinish().
        finish();
    }

    @Override
    public void back() {
        // Closes the loading dialog if it is showing; nothing else is cancelled here.
        if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }
    }

}
