/*
 * Builds one appraisal form per ordered item from the MyBuyinOrderInfo in the intent and submits
 * all forms together as one JSON array. First initialize reads the order and the logged-in user,
 * then initView inflates a row for each item and appends a matching AppraiseListEntity to
 * submitAppraiseList in the same order. A row's tag therefore equals its entity's index. Every row
 * listener (anonymous toggle, text watcher, rating choice, image picker) looks up its entity by
 * that tag and changes it, and getBack/delBack find the entity by message.what. Submitting
 * validates descriptions, serialises the list with Gson and passes it to ExitorderModel, whose
 * success or errorMsg callback closes the loading dialog.
 */
package com.almetor.platform.activity.order;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.AppraiseListEntity;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.entity.MyBuyinOrderInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.model.ExitorderModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.GetBack;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.ToggleButton;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.almetor.platform.widget.image.UploadMoreImg;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.tencent.stat.StatService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 评价订单
 * </p>
 * 
 */
@ActivityFeature(layout = R.layout.activity_appraiseorder)
public class AppraiseOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener, IRequestBasetListener, GetBack {
	/**
	 * The intent must carry a MyBuyinOrderInfo under "orderInfo"; initialize calls getOrder on it
	 * directly.
	 */
	private MyBuyinOrderInfo orderInfo;
	private OrderInfo myorderInfo;
	private ArrayList<OrderMerchandiseInfo> orderMerchandiseList;
	private int gototype;
	@ViewInject(R.id.lin_content)
	private LinearLayout lin_content;
	private String anonymous;

	private String user_id;
	private String nick_name;
	private ExitorderModel exitorderModel;
	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * Kept parallel to the rows in lin_content: index i holds the entity edited by the i-th
	 * inflated row.
	 */
	private ArrayList<AppraiseListEntity> submitAppraiseList;
	@ViewInject(R.id.showre)
	private LinearLayout showre;
	/**
	 * Holds only the picker created by the latest image-button click; onActivityResult forwards to
	 * that instance.
	 */
	private UploadMoreImg uploadMoreImg;

	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		TitleView titleView = new TitleView(this, this);
		titleView.getTitleContentTV().setText("\u8bc4\u4ef7\u8ba2\u5355");

		setOnClickListener();

		orderInfo = (MyBuyinOrderInfo) getIntent().getSerializableExtra(
				"orderInfo");
		gototype = getIntent().getIntExtra("gototype", 0);
		myorderInfo = orderInfo.getOrder();
		orderMerchandiseList = orderInfo.getOrderMerchandiseList();

		submitAppraiseList = new ArrayList<AppraiseListEntity>();

		UserInfo userinfo = LoginModel.getLoginUserInfo(this);
		this.user_id = "" + userinfo.getUserId();
		this.nick_name = userinfo.getNick_name();
		exitorderModel = new ExitorderModel(this, this);

		initView();
	}

	private void initView() {
		// Row counter; its value becomes each row's tag and equals the index its entity gets in
		// submitAppraiseList.
		int k_ = 0;

		LinearLayout view_appraise = (LinearLayout) this
				.findViewById(R.id.lin_content);
		for (OrderMerchandiseInfo omi : orderMerchandiseList) {

			LayoutInflater li = LayoutInflater.from(this);
			final View vv = li.inflate(R.layout.listview_appraiseorder, null);

			ImageView iv_shop_se = (ImageView) vv
					.findViewById(R.id.iv_shop_se);
			iv_shop_se.setVisibility(View.GONE);

			ImageView iv_shop_uri = (ImageView) vv
					.findViewById(R.id.iv_shop_uri);
			String imageurl = omi.getImage_url();

			LoadImageUtil
					.getmInstance(AppraiseOrderActivity.this)
					.loadImg(iv_shop_uri, imageurl);

			TextView iv_shop_title = (TextView) vv
					.findViewById(R.id.iv_shop_title);
			String supply_title = omi.getSupply_title();
			if (TextUtils.isEmpty(supply_title)) {
				iv_shop_title.setText("");
			} else {

				iv_shop_title.setText(supply_title);
			}

			TextView iv_shop_ysxh = (TextView) vv
					.findViewById(R.id.iv_shop_ysxh);
			String rules = omi.getRules();
			if (TextUtils.isEmpty(rules)) {
				iv_shop_ysxh.setText("");
			} else {
				// Braces and double quotes are stripped for display, so {"size":"L"} is shown as
				// size:L.
				iv_shop_ysxh.setText(omi.getRules().replace("{", "")
						.replace("}", "").replace("\"", ""));
			}

			TextView iv_shop_price = (TextView) vv
					.findViewById(R.id.iv_shop_price);
			// Shows price and quantity, for example a price of 12.5 and quantity of 2 reads "12.5
			// x 2".
			iv_shop_price.setText(omi.getBuy_price() + " x "
					+ omi.getBuy_quantity());

			ToggleButton togglebutton = (ToggleButton) vv
					.findViewById(R.id.togglebutton);

			// The tag is set before the listeners are attached and is read back at event time to
			// find this row's entity.
			vv.setTag(k_);

			togglebutton
					.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

						@Override
						public void onToggle(boolean on) {
							int tag = Integer.parseInt(vv.getTag().toString());
							AppraiseListEntity ap = submitAppraiseList.get(tag);
							if (on) {
								// 系统默认是0非匿名
								// 改为1时为匿名
								ap.setAnonymous("1");
							} else {
								ap.setAnonymous("0");
							}

						}
					});

			final EditText et_content = (EditText) vv
					.findViewById(R.id.et_content);
			et_content.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Stores the full, untrimmed text on every edit; the submit check measures
					// exactly this string.
					int tag = Integer.parseInt(vv.getTag().toString());
					AppraiseListEntity ap = submitAppraiseList.get(tag);

					String str_content = et_content.getText().toString();
					ap.setDescription(str_content);
				}

			});

			final TextView tv_hp = (TextView) vv.findViewById(R.id.tv_hp);
			final TextView tv_cp = (TextView) vv.findViewById(R.id.tv_cp);
			final ImageView iv_cp_lin = (ImageView) vv
					.findViewById(R.id.iv_cp_lin);
			final ImageView iv_hp_lin = (ImageView) vv
					.findViewById(R.id.iv_hp_lin);
			vv.findViewById(R.id.lin_hp).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							int tag = Integer.parseInt(vv.getTag().toString());
							AppraiseListEntity ap = submitAppraiseList.get(tag);

							// The value is held as a numeric string, starting at "4" in initView;
							// clicking the already-chosen option changes nothing.
							int values = Integer.parseInt(ap.getValue());
							if (values != 4) {
								// Chooses "4", turns tv_hp red, resets tv_cp and shows only the hp
								// marker; the lin_cp handler does the mirror image with "2".
								ap.setValue("4");
								tv_hp.setTextColor(AppraiseOrderActivity.this
										.getResources().getColor(R.color.red));
								tv_cp.setTextColor(AppraiseOrderActivity.this
										.getResources().getColor(
												R.color.base_text));
								iv_cp_lin.setVisibility(View.GONE);
								iv_hp_lin.setVisibility(View.VISIBLE);
							}

						}
					});

			vv.findViewById(R.id.lin_cp).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							int tag = Integer.parseInt(vv.getTag().toString());
							AppraiseListEntity ap = submitAppraiseList.get(tag);

							int values = Integer.parseInt(ap.getValue());
							if (values != 2) {
								ap.setValue("2");
								tv_hp.setTextColor(AppraiseOrderActivity.this
										.getResources().getColor(
												R.color.base_text));
								tv_cp.setTextColor(AppraiseOrderActivity.this
										.getResources().getColor(R.color.red));
								iv_cp_lin.setVisibility(View.VISIBLE);
								iv_hp_lin.setVisibility(View.GONE);
							}
						}
					});

			vv.findViewById(R.id.icon_addpu_zx).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							int tag = Integer.parseInt(vv.getTag().toString());
							AppraiseListEntity ap = submitAppraiseList.get(tag);

							// The picker receives this row's tag and the entity's own file list
							// and map, so images chosen earlier for the row are passed back in.
							// getBack and delBack index the list by message.what, so that value
							// must match this tag.
							uploadMoreImg = new UploadMoreImg(
									AppraiseOrderActivity.this, showre, vv,
									AppraiseOrderActivity.this, tag,
									ap.arraylistFile, ap.hashmap);
							uploadMoreImg.addShowImgPop();
						}
					});

			// Defaults for a fresh row: not anonymous ("0"), value "4", empty imageurl; the
			// description stays unset until the user types.
			AppraiseListEntity app = new AppraiseListEntity();
			app.setUser_id(user_id);
			app.setNick_name(nick_name);
			app.setOrder_id(myorderInfo.getId() + "");
			app.setShop_id(myorderInfo.getShop_id() + "");
			app.setSupply_id(omi.getSupply_id() + "");
			app.setImageurl("");
			app.setAnonymous("0");
			app.setValue("4");
			// The entity is added in the same iteration as its row, and k_ is bumped only
			// afterwards, keeping tags and indexes in step.
			submitAppraiseList.add(app);
			k_++;
			view_appraise.addView(vv);

		}

	}

	private void setOnClickListener() {
		this.findViewById(R.id.btn_pupl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pupl:

			// TypeToken captures the generic list type, so Gson serialises every element as an
			// AppraiseListEntity.
			Type type = new TypeToken<ArrayList<AppraiseListEntity>>() {
			}.getType();
			// The JSON is built before validation, but it is only sent if every check below
			// passes.
			String json = new Gson().toJson(submitAppraiseList, type);
			System.out.println("json: " + json);
			boolean isexit = false;
			boolean issize = false;
			// Stops at the first entity whose description is empty (isexit false) or shorter than
			// 5 characters (issize true). With "good value" then "", the second breaks with isexit
			// false and the first message shows; with "ok" first, issize becomes true and the
			// second message shows. An empty list leaves isexit false, so nothing is sent.
			for (AppraiseListEntity ae : submitAppraiseList) {
				String description = ae.getDescription();
				if (TextUtils.isEmpty(description)) {
					isexit = false;
					break;
				} else {
					isexit = true;
				}

				if (description.length() < 5) {
					issize = true;
					break;
				} else {
					issize = false;
				}
			}

			if (!isexit) {

				T.s(this, "\u8bf7\u65bd\u820d\u70b9\u8bc4\u4ef7\u7ed9\u6211\u4eec\u5427");
				break;
			}
			if (issize) {

				T.s(this, "\u8bc4\u4ef7\u5b57\u6570\u4e0d\u80fd\u4f4e\u4e8e5\u5b57");
				break;
			}

			// A new dialog is created on each submit; success and errorMsg dismiss whichever one
			// was made last.
			dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
					"\u6b63\u5728\u63d0\u4ea4");
			dialogLoadingUtil.show();
			exitorderModel.appraiseOrder(json);

			break;
		case R.id.leftBtn:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uploadMoreImg.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void success(String jsonRsp) {
		// The response body is not read; any success closes the screen with the same result as
		// back().
		dialogLoadingUtil.dismiss();
		Intent intent = new Intent();
		intent.putExtra("data", "data");
		setResult(RESULT_OK, intent);
		finish();
	}

	private void back() {
		Intent intent = new Intent();
		intent.putExtra("data", "data");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void errorMsg(String msg, int result) {
		if (!TextUtils.isEmpty(msg)) {
			T.s(this, msg);
		}
		dialogLoadingUtil.dismiss();
	}

	@Override
	public Void getBack(Message message, ArrayList<FileUtilBean> arraylistFile,
			HashMap<Integer, FileUtilBean> hashmap) {
		// getBack and delBack behave the same. Each one replaces the row's imageurl with
		// message.obj's string and swaps in the returned file list and map, so the next picker for
		// that row starts from them.
		AppraiseListEntity ap = submitAppraiseList.get(message.what);
		ap.setImageurl(message.obj.toString());
		ap.arraylistFile = arraylistFile;
		ap.hashmap = hashmap;
		return null;
	}

	@Override
	public Void delBack(Message message, ArrayList<FileUtilBean> arraylistFile,
			HashMap<Integer, FileUtilBean> hashmap) {
		AppraiseListEntity ap = submitAppraiseList.get(message.what);
		ap.setImageurl(message.obj.toString());
		ap.arraylistFile = arraylistFile;
		ap.hashmap = hashmap;
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to StatService in pairs alongside the activity lifecycle.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
