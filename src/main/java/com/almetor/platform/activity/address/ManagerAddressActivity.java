/*
 * Lists the user's saved addresses and, depending on the "gototype" extra, either opens an address
 * for editing or hands the chosen one back to the caller. initialize shows any address bean passed
 * in the launching intent and requests the list for the logged-in shop and user.
 * onBusinessResponse replaces both the list and the adapter data on "getAddress_success". Adding
 * or editing goes through AddAddressActivity or UpdateAddressActivity for a result, and any result
 * code except -1 triggers a reload. In select mode (gototype 1), tapping an item or going back
 * returns result code 11 with an "addressBean" extra.
 */
package com.almetor.platform.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.order.OrderActivity;
import com.almetor.platform.adapter.ManagerAddressAdapter;
import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.AddressList;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.AddressModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 地址管理界面
 *
 */
@ActivityFeature(layout = R.layout.activity_manage_address)
public class ManagerAddressActivity extends MBaseActivity implements IBusinessResponseListener<AddressList> {
    // 打印标志
    private final static String TAG = "AAAA";
    // 获得序列化的地址Key
    public final static String SER_KEY = "com.almetor.platform.ui.address";
    // 返回的地址信息List
    private ArrayList<AddressBean> addressData;
    @ViewInject(R.id.activity_manage_address_layout)
    private LinearLayout addlayout;
    @ViewInject(R.id.activity_manage_address_listview)
    private ListView mListView;
    // listview的适配器
    private ManagerAddressAdapter adapter;
    @ViewInject(R.id.activity_manage_address_btn)
    private Button addBtn;
    // 用户信息
    private UserInfo userInfo;
    // 地址信息
    private AddressBean addressBean;
    // 获取地址请求的model
    private AddressModel addressModel;
    // 请求数据需要的id
    private int shop_id, user_id, gototype;
    /**
     * Shown for each list request and dismissed when a reply arrives or the back key is pressed.
     */
    private DialogLoadingUtil dialogLoadingUtil;
    @ViewInject(R.id.item_manage_address_linearlayout)
    private LinearLayout linearLayout;

    @Override
    public void initialize() {
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "正在处理...");
        // 0 means manage mode, where a tap opens the editor; 1 means select mode, where a tap
        // returns the address. A missing extra gives 0.
        gototype = getIntent().getIntExtra("gototype", 0);
        // In select mode the title listener hands back the first loaded address through back();
        // otherwise it just closes.
        TitleView titleView = new TitleView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gototype == 1) {
                    back();
                } else {
                    animFinish();
                }
            }

        });
        if (gototype == 1) {
            titleView.getTitleContentTV().setText(
                    getResources().getString(R.string.shop_set_select_address));
        } else {
            titleView.getTitleContentTV().setText(
                    getResources().getString(R.string.manager_address));
        }
        // The left button gets its own listener, which always sets RESULT_OK and closes regardless
        // of gototype.
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                animFinish();
            }
        });
        userInfo = LoginModel.getLoginUserInfo(this);
        // Without login info, shop_id and user_id stay 0 and are still sent in the request.
        if (userInfo != null) {
            user_id = userInfo.getUserId();
            shop_id = LoginModel.getLoginShopInfo(this).getShopId();
        }
        addressModel = new AddressModel(this);
        dialogLoadingUtil.show();
        // The reply is delivered to onBusinessResponse through the listener registered next.
        addressModel.getAddressList(shop_id, user_id);
        // 监听addressModel
        addressModel.addBusinessResponseListener(this);
        // Runs before the adapter is built, so the list first shows only the passed-in bean, or
        // nothing.
        getAddressData();
        // 初始化适配器
        adapter = new ManagerAddressAdapter(this);
        // 设置adapter过去的集合数据
        adapter.setData(addressData);
        mListView.setAdapter(adapter);
        // 添加监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter, whose data is the reply list once one has
                // arrived.
                addressBean = (AddressBean) parent.getAdapter().getItem(position);
                if (gototype == 0) {
                    // 当用户点击了item按钮，跳转修改界面
                    S.o("gototype==0:" + addressBean.toString());
                    Intent mIntent = new Intent(ManagerAddressActivity.this, UpdateAddressActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(SER_KEY, addressBean);
                    mIntent.putExtras(mBundle);
                    // After editing, onActivityResult reloads the list unless the editor returned
                    // -1.
                    startActivityForResult(mIntent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("addressBean", addressBean);
                    S.o("gototype==1:" + addressBean.toString());
                    // The caller reads result code 11 together with the "addressBean" extra.
                    setResult(11, intent);
                    finish();
                }
            }
        });
    }

    /**
     * When addresses are loaded, the first one is returned as if it had been chosen. With an empty
     * list the screen closes without setting a result. The intent only carries the extra back
     * through setResult.
     */
    private void back() {
        if (addressData != null && addressData.size() > 0) {
            Intent intent = new Intent(this, OrderActivity.class);
            intent.putExtra("addressBean", addressData.get(0));
            setResult(11, intent);
        }
        animFinish();
    }

    /**
     * 接收传递过来的地址
     */
    public void getAddressData() {
        // Each call starts a fresh list holding at most the one passed-in bean.
        addressData = new ArrayList<>();
        // 获得序列化对象
        addressBean = (AddressBean) getIntent().getSerializableExtra("SER_KEY");
        if (addressBean != null) {
            addressData.add(addressBean);
        }
    }
    // 点击了添加按钮
    @OnClick(R.id.activity_manage_address_btn)
    public void onclick(View view) {
        // 跳转添加的界面
        Intent intent = new Intent(this, AddAddressActivity.class);
        // AddAddressActivity returns 1 after a successful add, which reloads the list, and -1 on
        // the back key, which does not.
        startActivityForResult(intent, 1);
    }
    // 网络访问回调，得到请求结果addressModel
    @Override
    public void onBusinessResponse(AddressList addressList) {
        if(dialogLoadingUtil!=null)dialogLoadingUtil.dismiss();
        // A null reply is ignored, but the dialog has already been dismissed.
        if (addressList != null) {
            // 网络请求失败，手机信号等问题
            if ("conn_error".equals(addressList.getConn())) {
                T.s(this, getResources().getString(R.string.conn_error));
            } else if ("getAddress_success".equals(addressList.getConn())) {
                ArrayList<AddressBean> newaddress = addressList.getData();
                // addressData keeps its own copy so back() can read index 0; the adapter is given
                // the reply's list itself.
                if (addressData != null) {
                    addressData.clear();
                    addressData.addAll(newaddress);
                } else {
                    addressData = new ArrayList<>();
                    addressData.addAll(newaddress);
                }
                adapter.setData(newaddress);
                adapter.notifyDataSetChanged();
            } else if ("getAddress_error".equals(addressList.getConn())) {
                // Error and exception replies are only logged, and the current list stays as it
                // is.
                Log.i(TAG, "getAddress_error");
            } else if ("getAddress_catch".equals(addressList.getConn())) {
                Log.i(TAG, "getAddress_catch");
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1表示直接返回，其余情况重新获取地址信息
        if (resultCode != -1) {
            dialogLoadingUtil.show();
            addressModel.getAddressList(shop_id, user_id);
        }

    }

    @Override
    public void onKeydown() {  //弹回上一个页面
        // Dismissed in case a list request is still pending when the user leaves.
        if(dialogLoadingUtil!=null)dialogLoadingUtil.dismiss();
        if (gototype == 1) {
            back();
        } else {
            setResult(RESULT_OK);
            animFinish();

        }
    }

    @Override
    public void release() {
    }
}
