/*
 * Lets the user pick categories of the logged-in shop and hands the choice back to the calling
 * screen. initialize asks ShopSetModel for the shop's categories and binds MinuteClassAdapter to
 * the list. The reply arrives in onBusinessResponse, which fills the adapter and marks again any
 * selection the caller passed in. The finish button returns the selected values and the names read
 * from the adapter with result code 13. The back key returns -2 with no data.
 */
package com.almetor.platform.activity.setting.shopset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.publish.PublishProvideActivity;
import com.almetor.platform.adapter.MinuteClassAdapter;
import com.almetor.platform.entity.ShopMinuteClassList;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 选择店铺分类
 */
@ActivityFeature(layout = R.layout.activity_shop_minute_class)
public class ShopMinuteClassActivity extends MBaseActivity implements IBusinessResponseListener<ShopMinuteClassList> {
  @ViewInject(R.id.shop_minute_class_listview)
  private ListView                listView;
  @ViewInject(R.id.shop_minute_class_finish)
  private Button                  finishiBtn;

  private ShopSetModel            shopSetModel;
  private MinuteClassAdapter      myAdapter;
  private Integer                 shopId;
  private DialogLoadingUtil       dialogLoadingUtil;
  /**
   * Selected category values, passed to the adapter as the same list object that onclickFinish
   * later checks and returns, so replacing this field after initialize would split the two apart.
   */
  private ArrayList<String>       selectShopTypes;
  /**
   * Names for the selection, read from the adapter only when the finish button is pressed.
   */
  private ArrayList<String>       selectShopTypesName;
  private String                  shoptype_id;

  @Override
  public void initialize() {
    dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "正在查询...");
    selectShopTypes = new ArrayList<String>();
    selectShopTypesName = new ArrayList<String>();
    TitleView titleView = new TitleView(this, null);
    titleView.getTitleContentTV().setText("选择店铺分类");
    // A gototype of 222 marks a caller that supplies its earlier selection under selectShopTypes;
    // any other value, including the default 0, starts from the empty list.
    int gototype = getIntent().getIntExtra("gototype", 0);
    if (222 == gototype) {
      selectShopTypes = (ArrayList<String>) getIntent().getSerializableExtra("selectShopTypes");
    }
    // The shop id from the login info decides whose categories are requested.
    shopId = LoginModel.getLoginShopInfo(this).getShopId();

    shopSetModel = new ShopSetModel(this);
    shopSetModel.addBusinessResponseListener(this);
    // The loading dialog stays up until the start of onBusinessResponse, which dismisses it
    // whatever the outcome.
    dialogLoadingUtil.show();
    shopSetModel.getshopType(shopId);


    myAdapter = new MinuteClassAdapter(this, selectShopTypes, selectShopTypesName);
    listView.setAdapter(myAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row here only logs the item's text.
        S.o(parent.getAdapter().getItem(position).toString());
      }
    });

  }

  @OnClick(R.id.shop_minute_class_finish)
  public void onclickFinish(View view) {
    // With an empty selection a prompt is shown and the screen stays open; otherwise values go
    // under shopTypeEntity and names under selectShopTypesName with result code 13.
    if (selectShopTypes.size() > 0) {
      Intent intent = new Intent(this, PublishProvideActivity.class);
      intent.putExtra("shopTypeEntity", selectShopTypes);
      selectShopTypesName = myAdapter.getSelectShopTypesName();
      intent.putExtra("selectShopTypesName", selectShopTypesName);
      this.setResult(13, intent);
      finish();
    } else if (selectShopTypes.size() <= 0) {
      T.s(this, getResources().getString(R.string.please_select_1));
    }
  }

  @Override
  public void release() {

  }

  @Override
  public void onBusinessResponse(ShopMinuteClassList result) {
    if (dialogLoadingUtil != null) {
      dialogLoadingUtil.dismiss();
    }

    // The conn string tags the outcome; a null result only closes the dialog, and an unrecognised
    // tag shows the administrator message.
    if (result != null) {
      if ("conn_error".equals(result.getConn())) {
        T.s(context, context.getResources().getString(R.string.conn_error));
      } else if ("getshopType_catch".equals(result.getConn())) {
        T.s(context, "获取数据失败");
      } else if ("getshopType_error".equals(result.getConn())) {
        T.s(context, "获取店铺分类数据失败");
      } else if ("getshopType_success".equals(result.getConn())) {
        // A missing or empty list means the shop has no categories yet, so the user is sent to the
        // category settings screen rather than shown an empty list.
        if (result.getShopTypeEntities() != null && result.getShopTypeEntities().size() > 0) {
          myAdapter.setData(result.getShopTypeEntities());

          // 重新选中之前已选择的分类
          myAdapter.setSelectShopTypes(selectShopTypes);

          myAdapter.notifyDataSetChanged();
        } else {
          T.s(context, "您还未设置过分类，请打开'我的'->'店铺分类设置'中设置店铺分类");
        }
      } else {
        T.s(this, "请联系系统管理员");
      }
    }
  }

  @Override
  public void onKeydown() {
    // -2 tells the caller the screen was left without a choice.
    setResult(-2);
    animFinish();
  }
}
