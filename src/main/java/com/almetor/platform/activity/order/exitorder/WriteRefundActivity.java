/*
 * Collects a refund amount and reason for one order passed in the launching Intent, optionally
 * with images, and sends them through ExitorderModel.backOrder. initialize reads the Intent
 * extras, adds gift rows, calls init to fill the order summary and goods rows, then attaches a
 * watcher that limits what the amount field accepts. The UploadMoreImg picker reports back through
 * getBack and delBack, which store imguri and the file collections; both the next picker and the
 * submission use them. onClick checks the form in a fixed order and then calls backOrder; the
 * model's success or errorMsg callback closes the loading dialog.
 */
package com.almetor.platform.activity.order.exitorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.im.ui.ChatActivity;
import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.MyBuyinOrderInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.model.ExitorderModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.GetBack;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.JumpItelPhoneUtil;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.almetor.platform.widget.image.UploadMoreImg;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The annotation binds the layout, and the annotated fields below are the views looked up from it.
 */
@ActivityFeature(layout = R.layout.activity_writerefund)
public class WriteRefundActivity extends BaseFragmentActivity implements
		GetBack, OnClickListener, IRequestBasetListener {
	@ViewInject(R.id.lin_content)
	private LinearLayout lin_content;
	private UploadMoreImg uploadMoreImg;
	/**
	 * Filled only by the image callbacks, and must be non-empty before submitting when both flags
	 * are true.
	 */
	private String imguri;
	private ExitorderModel exitorderModel;
	/**
	 * A value of 0 selects the first-request backOrder call and 1 selects the retry call with
	 * status 14.
	 */
	private int isAgain;
	private String backorder_id;
	/**
	 * These two flags decide whether images are required and which status code is sent. Both
	 * default to true when the extra is absent.
	 */
	private boolean isGetShop;
	private boolean isExitShop;
	@ViewInject(R.id.et_exitmo)
	private EditText et_exitmo;
	@ViewInject(R.id.et_content)
	private EditText et_content;

	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * These two collections are passed into every new UploadMoreImg, so images picked earlier are
	 * kept when the picker is opened again.
	 */
	private ArrayList<FileUtilBean> arraylistFile;
	private HashMap<Integer, FileUtilBean> hashmap;
	private MyBuyinOrderInfo orderInfo;
	private OrderInfo myorderInfo;
	// 存放订单内容
	private ArrayList<OrderMerchandiseInfo> orderMerchandiseList;
	@ViewInject(R.id.tv_shoptitle)
	private TextView tv_shoptitle;
	@ViewInject(R.id.tv_goods_yf)
	private TextView tv_goods_yf;
	@ViewInject(R.id.tv_goods_sfk)
	private TextView tv_goods_sfk;
	@ViewInject(R.id.tv_exitmo)
	private TextView tv_exitmo;
	@ViewInject(R.id.showre)
	private LinearLayout showre;
	@ViewInject(R.id.isloadimg)
	private LinearLayout isloadimg;

	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		new TitleView(this).getTitleContentTV().setText("填写退款理由");
		Intent intent = getIntent();
		isGetShop = intent.getBooleanExtra("isGetShop", true);
		isExitShop = intent.getBooleanExtra("isExitShop", true);
		isAgain = intent.getIntExtra("isAgain", 0);
		backorder_id = intent.getStringExtra("backorder_id");
		orderInfo = (MyBuyinOrderInfo) getIntent().getSerializableExtra(
				"orderInfo");

		// The orderInfo extra is used here without a null check, so callers must always supply it.
		myorderInfo = orderInfo.getOrder();
		orderMerchandiseList = orderInfo.getOrderMerchandiseList();

		LinearLayout lin_youhui = (LinearLayout) findViewById(R.id.lin_youhui);
		if (myorderInfo != null) {
			ArrayList<GiftSupplyTitles> array = myorderInfo
					.getGift_supplys_02();
			if (array != null) {
				// Each gift adds one row to lin_youhui, with its title prefixed by 【赠品】.
				for (GiftSupplyTitles gig : array) {
					View vv = LayoutInflater.from(context).inflate(
							R.layout.layout_zenshop, null);
					TextView tv_shopname = (TextView) vv
							.findViewById(R.id.tv_shopname);
					tv_shopname.setText("【赠品】" + gig.getTitle());
					lin_youhui.addView(vv);
				}
			}
		}

		// The image section shows only when both flags are true, the same case in which submit
		// requires an image.
		if (!isGetShop || !isExitShop) {
			isloadimg.setVisibility(View.GONE);
		}

		exitorderModel = new ExitorderModel(this, this);
		findViewById(R.id.icon_addpu_zx).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.itelphone).setOnClickListener(this);
		findViewById(R.id.sendmess).setOnClickListener(this);
		
		// init must run after orderInfo, myorderInfo and orderMerchandiseList are assigned above,
		// because it reads all three.
		init();
		
		// 监听退款金额输入，校验格式并同步显示
		et_exitmo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String nustr = et_exitmo.getText().toString();
				if(nustr.equals("0")){
					tv_exitmo.setText("￥0.0");
				}else{
					if(!TextUtils.isEmpty(nustr)){
						// A leading dot is rejected. setText("") re-enters the watcher with an
						// empty string, which shows "￥"; control then returns here and the next
						// line overwrites that with "￥0.0".
						if(nustr.substring(0, 1).equals(".")){
							T.s(context, "只能够输入整数或者小数");
							et_exitmo.setText("");
							tv_exitmo.setText("￥0.0");
							return;
						}else{
							int indexNum = nustr.indexOf(".");
							if(indexNum!=-1){
								String lastStr = nustr.substring(indexNum+1, nustr.length());
								// Everything past the second decimal is dropped at once, and
								// setText re-enters the watcher. A pasted "1.2345" becomes "1.23",
								// so at most two decimals survive.
								if(lastStr.length() > 2){
									String str = nustr.substring(0, indexNum + 3);
									et_exitmo.setText(str);
									tv_exitmo.setText("￥" + str);
									return;
								}
							}
							
							// Text such as "1.2." still contains a second dot that survived
							// trimming, so it fails to parse here and the field is cleared.
							try {
								Double.parseDouble(nustr);
							} catch (Exception e) {
								T.s(context, "只能够输入整数或者小数");
								et_exitmo.setText("");
								tv_exitmo.setText("￥0.0");
								return;
							}
						}
					}
					// The preview mirrors the accepted text, for example 12.5 shows as ￥12.5.
					tv_exitmo.setText("￥"+nustr);
				}
			}
		});
	}

	private void init() {
		// 账单标题
		String title = orderInfo.getShop_title();
		if (TextUtils.isEmpty(title)) {
			tv_shoptitle.setText("");
		} else {
			tv_shoptitle.setText(title);
		}

		// 运费
		String ship_fee = myorderInfo.getShip_fee() + "";
		if (TextUtils.isEmpty(ship_fee)) {
			tv_goods_yf.setText("");
		} else {
			tv_goods_yf.setText("￥" + ship_fee);
		}

		// 实付款
		String all_amount = myorderInfo.getAll_amount() + "";
		if (TextUtils.isEmpty(all_amount)) {
			tv_goods_sfk.setText("");
		} else {
			tv_goods_sfk.setText("￥" + all_amount);
		}
		// 设置商品
		LinearLayout view_appraise = (LinearLayout) findViewById(R.id.lin_content);

		// 设置商品内容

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

			// 型号
			TextView iv_shop_ysxh = (TextView) vv.findViewById(R.id.iv_shop_ysxh);
			String rules = omi.getRules();
			if (TextUtils.isEmpty(rules)) {
				iv_shop_ysxh.setText("");
			} else {
				// Braces and double quotes are removed from the rules string, so {"color":"red"}
				// displays as color:red.
				iv_shop_ysxh.setText(omi.getRules().replace("{", "")
						.replace("}", "").replace("\"", ""));
			}

			// 设置价格
			TextView iv_shop_price = (TextView) vv.findViewById(R.id.iv_shop_price);
			// Shows the unit price times the count, for example "12.5 x 2".
			iv_shop_price.setText(omi.getBuy_price() + " x "
					+ omi.getBuy_quantity());

			view_appraise.addView(vv);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded only when a picker exists, which happens after the add-image
		// icon has been tapped.
		if (uploadMoreImg != null) {
			uploadMoreImg.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * msg.obj becomes the image string sent to backOrder. delBack stores the same three values, so
	 * whichever callback ran last decides what is submitted.
	 */
	@Override
	public Void getBack(Message msg, ArrayList<FileUtilBean> arraylistFile,
			HashMap<Integer, FileUtilBean> hashmap) {
		imguri = msg.obj.toString();
		this.arraylistFile = arraylistFile;
		this.hashmap = hashmap;
		return null;
	}

	@Override
	public Void delBack(Message msg, ArrayList<FileUtilBean> arraylistFile,
			HashMap<Integer, FileUtilBean> hashmap) {
		imguri = msg.obj.toString();
		this.arraylistFile = arraylistFile;
		this.hashmap = hashmap;
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_addpu_zx:
			// A new picker is built on every tap and seeded with the current file list and map, so
			// its state carries over.
			uploadMoreImg = new UploadMoreImg(this,
					showre, showre, this, 0, arraylistFile,
					hashmap);
			uploadMoreImg.addShowImgPop();
			break;

		case R.id.itelphone:
			new JumpItelPhoneUtil(this).jump(orderInfo.getItel());
			break;
		case R.id.sendmess:
			String itel2 = orderInfo.getItel();
			// Opens ChatActivity only when the order's number is not this device's own number.
			if (StringUtil.isNativeItel(this, itel2)) {
				T.s(this, "不能给自己发送消息");
			} else {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("destItel", itel2);
				startActivity(intent);
			}

			break;
		case R.id.btn_submit:
			
			// The checks run in order: amount present, parseable, at least 0.01, not above the
			// paid total, then a reason of five or more characters, then an image when required.
			// Each failure shows a toast and stops before the dialog appears.
			String exitmoStr = et_exitmo.getText().toString();
			if(TextUtils.isEmpty(exitmoStr)){
				T.s(context, "未输入退款金额");
				return;
			}
			double dou;
			try {
				dou = Double.parseDouble(exitmoStr);
			} catch (Exception e) {
				T.s(context, "只能够输入整数或者小数");
				return;
			}
			if(dou<0.01){
				T.s(context, "退款金额不能少于0.01元");
				return;
			}

			// The paid total is read as text and parsed. For example, with a total of 99.5, an
			// entry of 100 is rejected and 99.5 passes.
			String all_amount = myorderInfo.getAll_amount() + "";
			double douall = Double.parseDouble(all_amount);
			if(dou>douall){
				T.s(context, "退款金额超过所付总额");
				return;
			}
			
			
			String content = et_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				T.s(context, "须写明退款理由");
				return;
			}
			// The length counts characters, so a four-character reason fails and five passes.
			long size = content.length();
			if (size < 5) {
				T.s(context, "理由不能少于5个字");
				return;
			}

			if (isGetShop) {
				if (isExitShop) {
					if (TextUtils.isEmpty(imguri)) {
						T.s(context, "必须上传图片");
						return;
					}
				}
			}

			// The dialog is shown before the request and dismissed only in success or errorMsg.
			dialogLoadingUtil = new DialogLoadingUtil(context,
					R.style.MDialog_load, "正在提交");
			dialogLoadingUtil.show();

			// For a first request, status is 13 when both flags are true, 20 when goods were
			// received but isExitShop is false, and 12 when isGetShop is false. A retry always
			// sends 14 and passes "retry" in two extra arguments.
			String status = "";
			if (isAgain == 0) {
				if (isGetShop) {
					if (isExitShop) {
						status = "13";
					} else {
						status = "20";
					}
				} else {
					status = "12";
				}
				exitorderModel.backOrder(backorder_id, myorderInfo.getId() + "",
						myorderInfo.getOrderno(), myorderInfo.getShop_id() + "",
						exitmoStr, content, imguri, status, "", "", "", "", myorderInfo.getUser_id()+"");
			} else if (isAgain == 1) {
				status = "14";
				exitorderModel.backOrder(backorder_id, myorderInfo.getId() + "",
						myorderInfo.getOrderno(), myorderInfo.getShop_id() + "",
						exitmoStr, content, imguri, status, "retry", "retry",
						"", "", myorderInfo.getUser_id()+"");

			}
			break;
		}

	}

	@Override
	public void success(String jsonRsp) {
		// The activity returns RESULT_OK with a "data" extra to the launching screen and closes.
		dialogLoadingUtil.dismiss();
		Intent intent = new Intent();
		intent.putExtra("data", "data");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void errorMsg(String msg, int code) {
		// A blank server message shows no toast. The dialog is still dismissed, so the form can be
		// submitted again.
		if (!TextUtils.isEmpty(msg)) {
			T.s(context, msg);
		}
		dialogLoadingUtil.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and the matching onPause call below bracket the visible period for
		// page statistics.
		StatService.onResume(WriteRefundActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(WriteRefundActivity.this);
	}

}
