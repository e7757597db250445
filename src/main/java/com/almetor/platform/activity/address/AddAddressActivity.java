/*
 * Collects a new address (name, phone, postal code, area, detail address and map coordinates),
 * checks it and submits it through AddressModel. The area and the coordinates come back from the
 * province picker and the map screen in onActivityResult, which switches on the result code rather
 * than the request code. Pressing next runs the checks in order: getData's emoji test, then
 * AddressModel.check's numeric code, then the special-character test. Only after all three pass
 * are the loading dialog and addAddress started. The model's string reply arrives in
 * onBusinessResponse, which on "addAddress_success" returns result code 1 and closes the screen.
 */
package com.almetor.platform.activity.address;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.map.MapMainActivity;
import com.almetor.platform.activity.setting.shopaddress.ShopAddressSet_ProvinceActivity;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.AddressModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 地址添加界面
 *
 */
@ActivityFeature(layout = R.layout.activity_add_address)
public class AddAddressActivity extends MBaseActivity implements
        IBusinessResponseListener<String> {
    // 获得序列化的地址Key
    public final static String SER_KEY = "SER_KEY";
    // 姓名。手机。邮编。位置信息。详细地址
    private String name, phone, code, areas, address, longitude, latitude,
            mapaddress;
    @ViewInject(R.id.activity_add_address_name)
    private EditText nameText;
    @ViewInject(R.id.activity_add_address_phone)
    private EditText phoneText;
    @ViewInject(R.id.activity_add_address_code)
    private EditText codeText;
    @ViewInject(R.id.activity_add_address_areas)
    private TextView areasText;
    @ViewInject(R.id.activity_add_areas_img)
    private ImageView areasImg;
    @ViewInject(R.id.activity_add_address_img)
    private ImageView mapImg;
    @ViewInject(R.id.activity_add_address_address)
    private EditText addressText;
    @ViewInject(R.id.activity_add_address_map_address)
    private TextView mapText;
    /**
     * Created in initialize with this activity registered as its listener, so every reply from
     * check-then-add requests lands in onBusinessResponse.
     */
    private AddressModel addressModel;
    private Integer user_id;
    private String itel;
    private ArrayList<CityBean> arrcity;
    private ArrayList<CityBean> arrcity2;
    private CityBean cityBean;
    /**
     * Filled from the picker's "dataId" extra and still 0 if no area was picked; it is sent to
     * addAddress as a string, so 0 becomes "0".
     */
    private int area_id;
    private String area_name;
    private ShopInfo shopInfo;
    private DialogLoadingUtil dialogLoadingUtil;
    @Override
    public void initialize() {
        // Shown just before addAddress and dismissed at the top of every onBusinessResponse.
        dialogLoadingUtil=new DialogLoadingUtil(this,R.style.MDialog_load,getResources().getString(R.string.xlistview_header_hint_loading));
        shopInfo= LoginModel.getLoginShopInfo(this);
        TitleView titleView = new TitleView(this, null);
        titleView.getTitleContentTV().setText(
                getResources().getString(R.string.add_address));
        addressModel = new AddressModel(this);
        addressModel.addBusinessResponseListener(this);
        // Read once here and sent unchanged with each addAddress call.
        user_id = LoginModel.getLoginUserInfo(this).getUserId();
        itel = LoginModel.getLoginUserInfo(this).getItel();
    }
    @OnClick(R.id.activity_add_address_next)
    public void onclickText(View v){

        // A false result means an emoji was found and the toast has already been shown, so no
        // further check runs.
        if (getData()) {
            // 检查输入
            int num = addressModel.check(name, phone, code, areas, address,longitude,latitude);
            if (num == 1) {
                T.s(this, getResources().getString(
                        R.string.add_address_name));
            } else if (num == 2) {
                T.s(this, getResources().getString(
                        R.string.add_address_phone));
            } else if (num == 3) {
                T.s(this, getResources().getString(
                        R.string.add_address_code));
            } else if (num == 4) {
                T.s(this, getResources().getString(
                        R.string.add_address_acre));
            } else if (num == 5) {
                T.s(this, getResources().getString(
                        R.string.add_address_address));
            }else if (num == 6) {
                T.s(this, getResources().getString(
                        R.string.add_address_please_map_address));
            }else if (num == 7) {
                T.s(this, getResources().getString(
                        R.string.add_address_please_map_address));
            } else {
                // Rejects the input if either name or address fails StringUtil.isHave, even when
                // everything else passed.
                if ((StringUtil.isHave(name)) || (StringUtil.isHave(address))) {
                    T.s(this,
                            getResources().getString(R.string.not_contain_special_characters));
                } else {
                    dialogLoadingUtil.show();
                    addressModel.addAddress(name, phone, code, area_id + "",
                            area_name, address, user_id, itel, longitude, latitude);
                }
            }
        }
    }
    /**
     * Reads every input into the fields and returns false only when filterEmoji shortened the name
     * or address. For example, a 5-character name that filters down to 3 characters is rejected.
     * When the name fails, phone, code, areas and address keep their previous values because the
     * method returns early.
     */
    public boolean getData() {
        // 获取输入姓名
        name = StringUtil.filterEmoji(nameText.getText().toString().trim());
        String testName = nameText.getText().toString().trim();
        if (testName != null && name != null) {
            if (testName.length() > name.length()) {
                T.s(context, "姓名不能输入表情符号");
                return false;
            }
        }
        // 获取输入号码
        phone = phoneText.getText().toString().trim();
        // 获取输入邮编
        code = codeText.getText().toString().trim();
        // 获取输入区域
        areas = areasText.getText().toString().trim();
        // 获取输入详细地址
        address = StringUtil.filterEmoji(addressText.getText().toString()
                .trim());
        String testName1 = addressText.getText().toString()
                .trim();
        if (testName1 != null && address != null) {
            if (testName1.length() > address.length()) {
                T.s(context, "详细地址不能输入表情符号");
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
    /**
     * 点击输入地址区域的点击事件
     *
     * @param view
     */
    @OnClick({ R.id.activity_add_address_areas,
            R.id.activity_add_areas_img })
    public void onclickAddress(View view) {
        // 跳转前的检查
        getData();
        Intent intent = new Intent(this, ShopAddressSet_ProvinceActivity.class);
        // The picker is expected to answer with result code 1; request code 2 itself is never
        // checked.
        startActivityForResult(intent, 2);
    }

    // 点击地图标注才区域
    @OnClick({ R.id.activity_add_address_map_address,
            R.id.activity_add_address_img })
    public void onclickAreas(View view) {
        Intent intent = new Intent(this, MapMainActivity.class);
        // 用户添加地址，用来标识就是添加地址
        intent.putExtra("type", "addAddress");
        // The map screen's coordinates are handled by the result-code-2 branch of
        // onActivityResult.
        startActivityForResult(intent, 1);
    }
    // 网络访问回调
    @Override
    public void onBusinessResponse(String response) {
        if(dialogLoadingUtil!=null)dialogLoadingUtil.dismiss();
        if ("conn_error".equals(response)) {
            T.s(this,
                    getResources().getString(R.string.conn_error));
        } else if ("addAddress_success".equals(response)) {
            T.s(this, "添加地址成功");
            Intent intent = new Intent();
            // Result code 1 is not -1, so ManagerAddressActivity reloads its list when this screen
            // closes.
            setResult(1, intent);
            animFinish();
        } else if ("addAddress_error".equals(response)) {
            T.s(this, "添加地址失败，请稍后重试");
        } else if ("addAddress_catch".equals(response)) {
            T.s(this, "获取数据错误，请联系系统管理员");
        }else if ("success".equals(response)) {
            // For the "success" reply, copies cityBean's coordinates into the fields and into the
            // stored shop info, then saves that shop info with LoginModel.updateShopInfo.
            T.s(this, "设置成功");
            longitude=cityBean.getLontitude();
            latitude=cityBean.getLatitude();
            //地图地址坐标
            shopInfo.setLatitude(cityBean.getLatitude());
            shopInfo.setLongitude(cityBean.getLontitude());
            LoginModel.updateShopInfo(this, shopInfo);
        } else if ("error".equals(response)) {
            T.s(this, "设置失败，请稍后重试");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is the area picker; its data counts only when the "address_success" extra
        // equals "address_success".
        if (resultCode == 1) {
            if (data != null && "address_success".equals(data.getStringExtra("address_success"))) {
                area_name = data.getStringExtra("dataAddress");
                area_id = data.getIntExtra("dataId", 0);
                areasText.setText(area_name);
            }
        } else if (resultCode == 2) {
            // Both coordinates must be present; if only one is, neither field is changed and no
            // toast is shown.
            if (data.getStringExtra("longitude") != null && data.getStringExtra("latitude") != null) {
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                T.s(this, "地址标注成功");

            }

        }
    }
    @Override
    public void onKeydown() {
        // RESULT_OK is -1, which ManagerAddressActivity treats as "nothing changed" and does not
        // reload.
        setResult(RESULT_OK);
        animFinish();
    }
    @Override
    public void release() {
    }
}
