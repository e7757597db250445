/*
 * Confirms receipt of a bought order. initialize reads a MyBuyinOrderInfo from the "orderInfo"
 * extra and then calls init, which fills in the shop title, shipping fee, total amount and one
 * read-only row per purchased item. The confirm button sends the order number, the typed payment
 * password and the shop id through ExitorderModel.submitRecivice while a loading dialog is shown.
 * The reply arrives in success or errorMsg. On success the activity opens AppraiseOrderActivity,
 * and when that screen returns any data, this one finishes with RESULT_OK.
 */
package com.almetor.platform.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.MyBuyinOrderInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.model.ExitorderModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.tencent.stat.StatService;

import java.util.ArrayList;

/**
 * 
 * 
 * 确认收货
 * 
 */
@ActivityFeature(layout = R.layout.activity_takedelivery)
public class TakeDeliveryActivity extends BaseFragmentActivity implements View.OnClickListener, IRequestBasetListener{
	@ViewInject(R.id.lin_content)
	private LinearLayout lin_content;
	@ViewInject(R.id.et_zfpassword)
	private EditText et_zfpassword;
	@ViewInject(R.id.tv_shoptitle)
	private TextView tv_shoptitle;
	@ViewInject(R.id.tv_goods_yf)
	private TextView tv_goods_yf;
	@ViewInject(R.id.tv_goods_sfk)
	private TextView tv_goods_sfk;

	private ArrayList<OrderMerchandiseInfo> orderMerchandiseList;
	private OrderInfo myorderInfo;
	private MyBuyinOrderInfo orderInfo;
	private DialogLoadingUtil dialogLoadingUtil;
	private ExitorderModel exitorderModel;

	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		TitleView title = new TitleView(this);
		title.getTitleContentTV().setText("确认收货");
		// The activity is handed to the model twice; it implements IRequestBasetListener, whose
		// success and errorMsg handle the request outcome.
		exitorderModel = new ExitorderModel(this, this);
		// The extra must be a MyBuyinOrderInfo; if it is absent, orderInfo is null and the next
		// line throws.
		orderInfo = (MyBuyinOrderInfo) getIntent().getSerializableExtra(
				"orderInfo");
		myorderInfo = orderInfo.getOrder();
		orderMerchandiseList = orderInfo.getOrderMerchandiseList();
		// init reads orderInfo, myorderInfo and orderMerchandiseList, so it must run after they
		// are assigned.
		init();
		setOnClickListener();
	}

	private void setOnClickListener() {

		View viewById = findViewById(R.id.btn_takedelivery);
		viewById.setOnClickListener(this);
	}

	private void init() {
		String shopTitle = orderInfo.getShop_title();
		if (TextUtils.isEmpty(shopTitle)) {
			tv_shoptitle.setText("");
		} else {
			tv_shoptitle.setText(shopTitle);
		}
		// Concatenating with "" turns the fee into text, so a fee of 8.5 shows as "￥8.5".
		String goods_yf = myorderInfo.getShip_fee()+"";
		if (TextUtils.isEmpty(goods_yf)) {
			tv_goods_yf.setText("");
		} else {
			tv_goods_yf.setText("￥" + goods_yf);
		}
		String goods_sfk = myorderInfo.getAll_amount()+"";
		if (TextUtils.isEmpty(goods_sfk)) {
			tv_goods_sfk.setText("");
		} else {
			tv_goods_sfk.setText("￥" + goods_sfk);
		}

		LinearLayout view_appraise = (LinearLayout) findViewById(R.id.lin_content);
		// One row per purchased item; the selection image is hidden because items cannot be picked
		// on this screen.
		for (OrderMerchandiseInfo omi : orderMerchandiseList) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View vv = inflater.inflate(R.layout.listview_selectgoods, null);
			ImageView iv_shop_se = (ImageView) vv.findViewById(R.id.iv_shop_se);
			iv_shop_se.setVisibility(View.GONE);
			ImageView iv_shop_uri = (ImageView) vv.findViewById(R.id.iv_shop_uri);
           	String imageurl = omi.getImage_url();
			LoadImageUtil.getmInstance(this).loadImg(iv_shop_uri, imageurl);
			TextView iv_shop_title = (TextView) vv.findViewById(R.id.iv_shop_title);
			String supply_title = omi.getSupply_title();
			if (TextUtils.isEmpty(supply_title)) {
				iv_shop_title.setText("");
			} else {
				iv_shop_title.setText(supply_title);
			}
			TextView iv_shop_ysxh = (TextView) vv.findViewById(R.id.iv_shop_ysxh);
			String rules = omi.getRules();
			if (TextUtils.isEmpty(rules)) {
				iv_shop_ysxh.setText("");
			} else {
				// Strips braces and quotes from the rule text, so {"color":"red"} is shown as
				// color:red.
				iv_shop_ysxh.setText(omi.getRules().replace("{", "").replace("}", "").replace("\"",""));
			}
			TextView iv_shop_price = (TextView) vv.findViewById(R.id.iv_shop_price);
			// A price of 12.5 and a quantity of 2 read "12.5 x 2".
			iv_shop_price.setText(omi.getBuy_price()+" x " + omi.getBuy_quantity());
			view_appraise.addView(vv);
			}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.btn_takedelivery:
				String zfpassword = et_zfpassword.getText().toString();
				// With an empty password only a toast appears and no request is sent.
				if (TextUtils.isEmpty(zfpassword)) {
					T.s(this, "请输入支付密码");
				}else{
					// The dialog is created on each submit and is dismissed in success or
					// errorMsg.
					dialogLoadingUtil = new DialogLoadingUtil(this,R.style.MDialog_load, "正在提交");
					dialogLoadingUtil.show();
					String orderno = myorderInfo.getOrderno();
					String sellerId = ""+orderInfo.getShop_id();
					exitorderModel.submitRecivice(orderno,zfpassword,sellerId);
				}
				break;
		}
	}
	@Override
	public void success(String jsonRsp) {
		dialogLoadingUtil.dismiss();
		Intent intent = new Intent(this,
				AppraiseOrderActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("gototype", 1);
		// Request code 1; onActivityResult does not check it.
		startActivityForResult(intent, 1);
	}

	@Override
	public void errorMsg(String msg, int code) {
		// An empty message shows no toast, but the dialog is dismissed either way.
		if(!TextUtils.isEmpty(msg)){
			T.s(TakeDeliveryActivity.this, msg);
		}
		dialogLoadingUtil.dismiss();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are ignored: any returned Intent, whatever its content,
		// finishes this screen with RESULT_OK and a "data" extra.
		if (data!=null){
			setResult(RESULT_OK, new Intent().putExtra("data","data"));
			finish();
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause are paired so the statistics service sees when this page is
		// visible.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}




}
