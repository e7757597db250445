/*
 * Collects a courier and a waybill number to ship goods. The "loadtype" extra selects the mode: 0
 * ships a sold order through sendGoods, and any other value ships a return through backOrder using
 * the "backorder_id" extra. The courier name comes back from ExpressListActivity in
 * onActivityResult. The confirm button needs both the courier and the waybill before it shows a
 * loading dialog and sends the request. success then finishes with RESULT_OK and a "data" extra,
 * while errorMsg keeps the screen open.
 */
package com.almetor.platform.activity.order.exitorder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.MyBuyinOrderInfo;
import com.almetor.platform.entity.MySelloutOrderInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.model.ExitorderModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.tencent.stat.StatService;

import java.util.ArrayList;

/**
 * 
 * 
 * 填写发货信息
 * 
 */
@ActivityFeature(layout = R.layout.activity_exitbackgoods)
public class ExitBackGoodsActivity extends BaseFragmentActivity implements View.OnClickListener, IRequestBasetListener{
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.et_name)
	private EditText et_name;

	private OrderInfo myorderInfo;
	private String name;
	private DialogLoadingUtil dialogLoadingUtil;
	private ExitorderModel exitorderModel;
	private MyBuyinOrderInfo orderInfo;
	private ArrayList<OrderMerchandiseInfo> orderMerchandiseList;
	private String backorder_id;

	private int loadtype;

	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		TitleView title = new TitleView(this);
		title.getTitleContentTV().setText("发货");
		setOnClickListener();
		 Intent intent = getIntent();
		// An absent extra yields 0, which selects the sold-order path.
		loadtype = intent.getIntExtra("loadtype",0);
		backorder_id = intent.getStringExtra("backorder_id");

		if (loadtype == 0){
			// In mode 0 the extra is a MySelloutOrderInfo, rebuilt as a MyBuyinOrderInfo from its
			// nickname, user id, order and item list, so later code handles a single type.
			MySelloutOrderInfo orderInfo2 = (MySelloutOrderInfo) intent.getSerializableExtra("orderInfo");
			orderInfo = new MyBuyinOrderInfo(orderInfo2.getNickname(), orderInfo2.getUser_id(), orderInfo2.getOrder(), orderInfo2.getOrderMerchandiseList());
		}else{
			orderInfo = (MyBuyinOrderInfo) getIntent().getSerializableExtra("orderInfo");
		}

		// Runs after either branch, so orderInfo must be non-null by here.
		myorderInfo = orderInfo.getOrder();
		orderMerchandiseList = orderInfo.getOrderMerchandiseList();
		 exitorderModel = new ExitorderModel(this, this);
	}

	private void setOnClickListener() {
		View viewById = findViewById(R.id.re_sele);
		viewById.setOnClickListener(this);
		View viewById1 = findViewById(R.id.btn_02);
		viewById1.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		//快递公司
		case R.id.re_sele:
			Intent intent = new Intent(this,ExpressListActivity.class);
			// The chosen courier comes back under request code 1 in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		//确认发货
		case R.id.btn_02:
			// name is set only by onActivityResult, so a courier must be picked before shipping.
			if (TextUtils.isEmpty(name)){
				T.s(context,"请选择快递");
			}else{
				String expressnum = et_name.getText().toString();
				if (TextUtils.isEmpty(expressnum)){
					T.s(context,"请输入运单号");
				}else{
					// Dismissed in success or errorMsg.
					dialogLoadingUtil = new DialogLoadingUtil(context,R.style.MDialog_load, "正在加载");
					dialogLoadingUtil.show();

					if (loadtype == 0){
						exitorderModel.sendGoods(name,myorderInfo.getUser_id()+"",expressnum, myorderInfo.getOrderno(),myorderInfo.getShop_id()+"");
					}else {
						// The return path sends backorder_id from the intent, the order id, order
						// number, shop id, courier name, waybill and user id, plus fixed empty
						// strings and the literal "14".
						exitorderModel.backOrder(backorder_id,myorderInfo.getId()+"",myorderInfo.getOrderno(),myorderInfo.getShop_id()+"",
								"","","","14",name,expressnum,"","",myorderInfo.getUser_id()+"");
					}
				}
			}
			break;

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-empty "name" replaces the courier, so backing out of the list keeps the
		// earlier choice.
		if (data!=null){
			String name3 = data.getStringExtra("name");
			if (!TextUtils.isEmpty(name3)){
				name = name3;
				tv_name.setText(name3);
			}
		}
	}




	@Override
	public void success(String jsonRsp) {
		dialogLoadingUtil.dismiss();
		Intent intent = new Intent();
		intent.putExtra("data","data");
		// The "data" extra lets the caller's onActivityResult see a non-null Intent.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void errorMsg(String msg, int code) {
		// The dialog is dismissed before any message, and the screen stays open so the user can
		// retry.
		dialogLoadingUtil.dismiss();
		if (!TextUtils.isEmpty(msg)){
			T.s(context,msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}




}
