/*
 * Lets the user pick the shop's area and type a street and house number, then saves both through
 * OpenShopModel.updateShopInfo. initialize fills the screen from the cached login shop: it takes
 * the area name from AddName or builds it from an 8-digit area id through CityDbMgr, and takes the
 * tree code from TreecodeId or derives it from the same id. Tapping the area row opens the
 * province picker, whose result code 1 replaces dataId, dataAddress and dataTreecode. The finish
 * button validates and sends the update. On "success" the shop object is updated and the screen
 * returns result code 1, which makes OpenShopActivity refetch; both back paths return RESULT_OK
 * with an empty address.
 */
package com.almetor.platform.activity.openshop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.setting.shopaddress.ShopAddressSet_ProvinceActivity;
import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.OpenShopModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 开店地址设置
 */
@ActivityFeature(layout = R.layout.activity_shopset_shop_address_set)
public class OpenShopAddressSetActivity extends MBaseActivity implements IBusinessResponseListener<String> {
    // 在哪儿
    @ViewInject(R.id.shopset_shop_address_set_linearLayout)
    private LinearLayout linearLayout;
    /**
     * Shows the chosen area; onclick reads it back as the required "address" value.
     */
    @ViewInject(R.id.shopset_shop_address_set_city)
    private TextView addressTxt;
    // 门牌号
    @ViewInject(R.id.shopset_shop_address_set_housenumber)
    private EditText housenumberEdit;
    @ViewInject(R.id.shopset_shop_address_set_finish_set)
    private Button finishBtn;
    private DialogLoadingUtil dialogLoadingUtil;

    private String address;
    private String dataAddress;
    /**
     * Area id sent as the first part of the update value; set from the stored shop or from the
     * picker.
     */
    private Integer dataId;
    private String dataTreecode;
    private String houseNum;
    private String cityName;
    private int provinceId;
    private String provinceName;
    private String provinceAddress;
    private String cityAddress;
    private String streetAddress;
    private String fullAddress;
    private String shop_areaid;
    private String districtAddress;

    private OpenShopModel openShopModel;

    /**
     * Loaded from the login cache; it also carries the typed house number across the picker round
     * trip.
     */
    private ShopInfo shopInfo;
    private Integer shop_id;


    @Override
    public void onKeydown() {
        // RESULT_OK is not 1, so leaving by the back key makes OpenShopActivity skip its refetch.
        Intent i = new Intent();
        i.putExtra("address", "");
        setResult(RESULT_OK, i);
        animFinish();
    }

    @Override
    public void release() {
    }

    @Override
    public void initialize() {
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");


        shopInfo = LoginModel.getLoginShopInfo(this);

        if (shopInfo.getAddName() != null) {

        }
        // An area id of 0 means none is stored, and dataId and shop_areaid then stay null.
        if (shopInfo.getArea_id() != 0) {
            dataId = shopInfo.getArea_id();
            shop_areaid = "" + dataId;
        }

        // A stored tree code is used first. Otherwise a code is built only when the id's decimal
        // text has exactly 8 digits, e.g. 12345678 gives "12-34-56-78"; an id of any other length
        // leaves dataTreecode null.
        if (shopInfo.getTreecodeId() != null) {
            dataTreecode = shopInfo.getTreecodeId();
        } else {
            if (shopInfo.getArea_id() != 0) {
                if (shop_areaid.length() == 8) {
                    // 00-00-00-00
                    dataTreecode = shop_areaid.substring(0, 2) + "-" + shop_areaid.substring(2, 4) + "-" + shop_areaid.substring(4, 6) + "-" + shop_areaid.substring(6, 8);
                }
            }
        }

        //所在地
        if (shopInfo.getAddName() != null) {
            dataAddress = shopInfo.getAddName();
            addressTxt.setText(dataAddress);
        } else {
            if (shop_areaid != null) {
                if (shop_areaid.length() == 8) {
                    // Each level is looked up by a prefix of the id (2, 4 and 6 digits, then the
                    // whole id), e.g. 12345678 looks up "12", "1234", "123456" and "12345678".
                    provinceAddress = CityDbMgr.getInstance(this).getAddressByAreaid(shop_areaid.substring(0, 2));//省
                    cityAddress = CityDbMgr.getInstance(this).getAddressByAreaid(shop_areaid.substring(0, 4));//市
                    districtAddress = CityDbMgr.getInstance(this).getAddressByAreaid(shop_areaid.substring(0, 6));//区
                    streetAddress = CityDbMgr.getInstance(this).getAddressByAreaid(shop_areaid);//街道
                    fullAddress = provinceAddress + " " + cityAddress + " " + districtAddress + " " + streetAddress;
                    // The name is shown and stored on shopInfo only when all four lookups return
                    // non-empty text; otherwise the view stays blank and onclick asks the user to
                    // choose an area.
                    if (!(TextUtils.isEmpty(provinceAddress)) && !(TextUtils.isEmpty(cityAddress)) && !(TextUtils.isEmpty(districtAddress)) && !(TextUtils.isEmpty(streetAddress))) {
                        fullAddress = provinceAddress + " " + cityAddress + " " + districtAddress + " " + streetAddress;
                        if (!TextUtils.isEmpty(fullAddress)) {
                            dataAddress = fullAddress;
                            addressTxt.setText(fullAddress);
                            shopInfo.setAddName(fullAddress);
                        }
                    }
                }
            }

        }

        //门牌号
        if (shopInfo.getAddress() != null) {
            // The shop's address field holds the street and house number, not the area.
            houseNum = shopInfo.getAddress();
            if (!TextUtils.isEmpty(houseNum)) {
                housenumberEdit.setText(houseNum);
                housenumberEdit.setSelection(houseNum.length());
            }
        }

        // A shop id of 0 leaves shop_id null.
        if (shopInfo.getShopId() != 0) {
            shop_id = shopInfo.getShopId();
        }
        openShopModel = new OpenShopModel(this);
        openShopModel.addBusinessResponseListener(this);


        TitleView titleView = new TitleView(this, null);
        titleView.getTitleContentTV().setText(getResources().getString(R.string.shop_set_shop_address));
        // The title's left button hides the keyboard and returns the same RESULT_OK result as the
        // back key.
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                InputMethodUtil.hideInputMethod(OpenShopAddressSetActivity.this, housenumberEdit);
                Intent i = new Intent();
                i.putExtra("address", "");
                setResult(RESULT_OK, i);
                animFinish();
            }
        });

    }

    @OnClick(R.id.shopset_shop_address_set_finish_set)
    public void onclick(View view) {
        address = addressTxt.getText().toString().trim();
        String testName = housenumberEdit.getText().toString().trim();
        // The emoji filter runs on the same trimmed text; if the filtered text is shorter,
        // characters were removed and the input is rejected, e.g. 6 characters that filter down to
        // 4.
        houseNum = StringUtil.filterEmoji(housenumberEdit.getText().toString().trim());
        if (testName != null && houseNum != null) {
            if (testName.length() > houseNum.length()) {
                T.s(OpenShopAddressSetActivity.this, "不能包含特殊字符");
                return;
            }
        }
        if (TextUtils.isEmpty(address)) {
            T.s(OpenShopAddressSetActivity.this, "请选择所在地");
            return;
        } else if (TextUtils.isEmpty(houseNum)) {
            T.s(OpenShopAddressSetActivity.this, "请输入街道地址和门牌号");
            return;
        } else if (StringUtil.isHave(houseNum)) {
            T.s(OpenShopAddressSetActivity.this, "不能包含特殊字符");

        } else {
            dialogLoadingUtil.show();
            // Sends type "2" with value "dataId,houseNum,dataTreecode", e.g. 12345678, "Room 5"
            // and "12-34-56-78" give "12345678,Room 5,12-34-56-78"; a null id or tree code is
            // joined as the text "null".
            openShopModel.updateShopInfo(shop_id, "2", dataId + "," + houseNum + "," + dataTreecode);
        }
    }

    @OnClick(R.id.shopset_shop_address_set_linearLayout)
    public void onclicklLinearLayout(View view) {
        // The house number is saved into shopInfo first because onActivityResult refills the edit
        // box from shopInfo.getAddress() after the picker returns.
        shopInfo.setAddress(housenumberEdit.getText().toString().trim());
        startActivityForResult(new Intent(OpenShopAddressSetActivity.this, ShopAddressSet_ProvinceActivity.class), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled, whatever the request code; that result is expected to
        // carry dataAddress, dataId and dataTreecode extras.
        if (resultCode == 1) {
            dataAddress = data.getExtras().getString("dataAddress");
            dataId = data.getExtras().getInt("dataId");
            addressTxt.setText(dataAddress);
            dataTreecode = data.getExtras().getString("dataTreecode");
            housenumberEdit.setText(shopInfo.getAddress());
            housenumberEdit.setSelection(shopInfo.getAddress().length());
        }
    }

    @Override
    public void onBusinessResponse(String result) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        if (result == null) {
            return;
        } else if ("success".equals(result)) {
            T.s(OpenShopAddressSetActivity.this, getResources().getString(R.string.open_shop_set_success));
            // The values are read again from the views rather than taken from onclick.
            address = addressTxt.getText().toString().trim();
            houseNum = housenumberEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(houseNum)) {
                shopInfo.setAddress(houseNum);
            }
            // Area name and tree code are written only when the tree code is non-empty, and the
            // area id only when it is non-zero, so missing values keep the shop's old ones.
            if (!TextUtils.isEmpty(dataTreecode)) {
                shopInfo.setTreecodeId(dataTreecode);
                shopInfo.setAddName(dataAddress);
            }
            if (dataId != null && dataId != 0) {
                shopInfo.setArea_id(dataId);
            }
            Intent intent = new Intent();
            intent.putExtra("address", "address");
            // Result code 1 makes OpenShopActivity refetch the shop; the value of the "address"
            // extra is not checked there.
            setResult(1, intent);
            animFinish();
        } else if ("error".equals(result)) {
            T.s(OpenShopAddressSetActivity.this, getResources().getString(R.string.open_shop_set_error));
        } else if ("conn_error".equals(result)) {
            T.s(OpenShopAddressSetActivity.this, getResources().getString(R.string.conn_error));
        }

    }
}
