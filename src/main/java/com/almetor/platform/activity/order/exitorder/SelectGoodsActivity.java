/*
 * Shows the items of an order passed in as the serialized "orderInfo" extra, with its gifts, shop
 * title and total, and lets the user set two toggle flags. initialize reads the order and adds the
 * gift rows, then init fills in the text, the toggles and one row per ordered item. The
 * take-delivery button sends the flags and the whole order to WriteRefundActivity. When that
 * screen returns any data, this one closes with RESULT_OK.
 */
package com.almetor.platform.activity.order.exitorder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.MyBuyinOrderInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.model.ExitorderModel;
import com.almetor.platform.widget.ToggleButton;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.tencent.stat.StatService;

import java.util.ArrayList;

@ActivityFeature(layout = R.layout.activity_selectgoods)
public class SelectGoodsActivity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.lin_showexitshop)
	private LinearLayout lin_showexitshop;

	@ViewInject(R.id.tv_shoptitle)
	private TextView tv_shoptitle;

	@ViewInject(R.id.totalTxt)
	private TextView totalTxt;

	@ViewInject(R.id.tb_issdshop)
	private ToggleButton tb_issdshop;

	@ViewInject(R.id.tb_isthshop)
	private ToggleButton tb_isthshop;

	@ViewInject(R.id.lin_content)
	private LinearLayout lin_content;

	/**
	 * Read from the "orderInfo" extra and passed on unchanged to WriteRefundActivity, so the extra
	 * must be present.
	 */
	private MyBuyinOrderInfo orderInfo;
	private ArrayList<OrderMerchandiseInfo> orderMerchandiseList;
	private OrderInfo myorderInfo;
	/**
	 * Sent to WriteRefundActivity; each one follows its toggle through the listeners registered in
	 * init.
	 */
	private boolean isGetShop;
	private boolean isExitShop;
	@SuppressWarnings("unused")
	private ExitorderModel exitorderModel;

	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		new TitleView(this).getTitleContentTV().setText("选择商品");
		orderInfo = (MyBuyinOrderInfo) getIntent().getSerializableExtra("orderInfo");
		myorderInfo = orderInfo.getOrder();
		orderMerchandiseList = orderInfo.getOrderMerchandiseList();
		LinearLayout lin_youhui = (LinearLayout) findViewById(R.id.lin_youhui);
		if (myorderInfo != null) {
			// Each gift gets its own inflated row in lin_youhui, prefixed with "【赠品】"; a missing
			// order or gift list adds no rows.
			ArrayList<GiftSupplyTitles> array = myorderInfo.getGift_supplys_02();
			if (array != null) {
				for (GiftSupplyTitles gig : array) {
					View vv = LayoutInflater.from(context).inflate(R.layout.layout_zenshop, null);
					TextView tv_shopname = (TextView) vv.findViewById(R.id.tv_shopname);
					tv_shopname.setText("【赠品】" + gig.getTitle());
					lin_youhui.addView(vv);
				}
			}
		}
		// Set here because the setToggleOn calls in init run before any listener is registered, so
		// the listeners cannot set these starting values.
		isGetShop = true;
		isExitShop = true;
		init();
		setOnClickListener();
	}

	private void init() {
		String title = orderInfo.getShop_title();
		if (TextUtils.isEmpty(title)) {
			tv_shoptitle.setText("");
		} else {
			tv_shoptitle.setText(title);
		}
		// For example, 3 items and an amount of 99 give "共计3件商品  合计 ￥99"; both the order and the
		// merchandise list must be non-null at this point.
		totalTxt.setText("共计" + orderMerchandiseList.size() + "件商品  合计 ￥" + myorderInfo.getAll_amount());

		tb_issdshop.setToggleOn();
		tb_isthshop.setToggleOn();
		tb_issdshop.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Turning this toggle off also hides lin_showexitshop, and turning it on shows it
				// again.
				if (on) {
					isGetShop = true;
					lin_showexitshop.setVisibility(View.VISIBLE);
				} else {
					isGetShop = false;
					lin_showexitshop.setVisibility(View.GONE);
				}
			}
		});
		tb_isthshop.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					isExitShop = true;
				} else {
					isExitShop = false;
				}
			}
		});
		LinearLayout view_appraise = (LinearLayout) findViewById(R.id.lin_content);
		// Adds one row per ordered item in list order; the selection icon in every row is hidden.
		for (OrderMerchandiseInfo omi : orderMerchandiseList) {
			LayoutInflater li = LayoutInflater.from(this);
			View vv = li.inflate(R.layout.listview_selectgoods, null);
			ImageView iv_shop_se = (ImageView) vv.findViewById(R.id.iv_shop_se);
			iv_shop_se.setVisibility(View.GONE);
			ImageView iv_shop_uri = (ImageView) vv.findViewById(R.id.iv_shop_uri);
			String imageurl = omi.getImage_url();
			LoadImageUtil.getmInstance(this).loadImg(iv_shop_uri, imageurl);
			TextView iv_shop_title = (TextView) vv.findViewById(R.id.iv_shop_title);
			String shoptitle = omi.getSupply_title();
			if (TextUtils.isEmpty(shoptitle)) {
				iv_shop_title.setText("");
			} else {
				iv_shop_title.setText(shoptitle);
			}
			TextView iv_shop_ysxh = (TextView) vv.findViewById(R.id.iv_shop_ysxh);
			if (TextUtils.isEmpty(omi.getRules())) {
				iv_shop_ysxh.setText("");
			} else {
				// Strips braces and double quotes from the rules text, so {"color":"red"} becomes
				// color:red.
				iv_shop_ysxh.setText(omi.getRules().replace("{", "").replace("}", "").replace("\"", ""));
			}
			TextView iv_shop_price = (TextView) vv.findViewById(R.id.iv_shop_price);
			// Shows the unit price and the quantity, e.g. "12.5 x 2"; no line total is computed.
			iv_shop_price.setText(omi.getBuy_price() + " x " + omi.getBuy_quantity());
			view_appraise.addView(vv);
		}
	}

	private void setOnClickListener() {
		findViewById(R.id.btn_takedelivery).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_takedelivery:
			// Sends the current toggle flags and the order; request code 1 is not checked when the
			// result comes back.
			Intent intent = new Intent(SelectGoodsActivity.this, WriteRefundActivity.class);
			intent.putExtra("isGetShop", isGetShop);
			intent.putExtra("isExitShop", isExitShop);
			intent.putExtra("orderInfo", orderInfo);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result data, whatever its request or result code, closes this screen with
		// RESULT_OK and a "data" extra; a result without data leaves the screen open.
		if (data != null) {
			setResult(RESULT_OK, new Intent().putExtra("data", "data"));
			finish();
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
