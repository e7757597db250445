/*
 * Collects the content of one favorable entry (a cash reduction amount, a set of gifts, or both)
 * and submits it as a new entry or as an edit. initialize reads the range, way, threshold
 * (filled), times and flags from the intent. Depending on way, it loads the shop's gift list into
 * the adapter, sets up the amount field, or does both. On the finish tap, getData checks the
 * amount and builds the comma-joined gift id string. onclickFinish then checks that the amount
 * does not exceed the threshold and calls addFavorable or editFavorable. addListener and
 * updateListener each set result code 33 and close the screen when their success string arrives.
 */
package com.almetor.platform.activity.favorable;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.adapter.SetFavorableDetailsAdapter;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.FavorableModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 优惠内容设置界面
 */
@ActivityFeature(layout = R.layout.activity_set_favorable_details)
public class SetFavorableDetailsActivity extends MBaseActivity implements IBusinessResponseListener<ArrayList<GiftSupplyTitles>>, RequestBack {

	/**
	 * Adapter
	 */
	private SetFavorableDetailsAdapter adapter;

	/**
	 * listView数据
	 */
	private ArrayList<GiftSupplyTitles> data;

	/**
	 * 数据模型
	 */
	private FavorableModel model;

	/**
	 * ListView显示
	 */
	@ViewInject(R.id.set_favorable_details_listview)
	private ListView listView;

	/**
	 * 满减显示
	 */
	@ViewInject(R.id.set_favorable_details_text)
	private TextView showTxt;

	/**
	 * 金额输入
	 */
	@ViewInject(R.id.set_favorable_details_price_edit)
	private EditText priceEdit;

	/**
	 * 优惠范围
	 */
	private String range;

	/**
	 * 优惠方式, 0代表现金，1代表礼品
	 */
	private String way;

	/**
	 * 消费满减金额
	 */
	private String filled;

	/**
	 * 减的金额
	 */
	private String gift_money;

	/**
	 * 礼品ID
	 */
	private String gift_supply_id = "0";

	/**
	 * 判断是否处于修改状态, true为修改，false为增加
	 */
	private boolean update = false;

	/**
	 * 传递过来的数据的实体
	 */
	private FavorableListInfo info;

	/**
	 * 减的金额输入布局
	 */
	@ViewInject(R.id.set_favorable_details_jian_layout)
	private LinearLayout jianLayout;

	/**
	 * 商家信息
	 */
	private ShopInfo shopInfo;

	/**
	 * 包满金额文本
	 */
	@ViewInject(R.id.set_favorable_details_fill_text)
	private TextView fillTxt;

	/**
	 * 包邮属性字段
	 */
	private int is_free_ship;

	/**
	 * 会员属性字段
	 */
	private int only_mermber;

	/**
	 * 开始时间
	 */
	private String starttime;

	/**
	 * 结束时间
	 */
	private String endtime;

	@ViewInject(R.id.set_favorable_details_finish_layout)
	private LinearLayout finishLayout;

	private DialogLoadingUtil dialogLoadingUtil;

	/**
	 * 增加监听器
	 */
	public IBusinessResponseListener<String> addListener = new IBusinessResponseListener<String>() {

		@Override
		public void onBusinessResponse(String result) {
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
			if (model != null) {
				model.stopHttp();
			}
			// Only the exact success string closes the screen; for any other result the dialog is
			// dismissed and the screen stays open.
			if ((result != null) && ("add_favorable_success".equals(result))) {
				T.s(context, "添加优惠信息成功！");
				Intent intent = new Intent();
				// FavorableSetActivity's onActivityResult reloads its list on result code 33.
				setResult(33);
				animFinish();

			}
		}
	};

	/**
	 * 修改监听器
	 */
	public IBusinessResponseListener<String> updateListener = new IBusinessResponseListener<String>() {

		@Override
		public void onBusinessResponse(String result) {
			Log.i("AAAA","修改返回了");
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
			if (model != null) {
				model.stopHttp();
			}

			// Handled the same way as addListener, but keyed on "update_favorable_success".
			if ((result != null) && ("update_favorable_success".equals(result))) {
				T.s(context, "修改优惠信息成功！");
				Intent intent = new Intent();
				setResult(33);
				animFinish();

			}
		}
	};

	@Override
	public void initialize() {
		shopInfo = LoginModel.getLoginShopInfo(this);
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, getResources().getString(R.string.on_processing));
		
		// 获取模型并初始化
		model = new FavorableModel(this);
		model.addBusinessResponseListener(this);
		
		range = getIntent().getStringExtra("range");
		way = getIntent().getStringExtra("way");
		filled = getIntent().getStringExtra("filled");
		starttime = getIntent().getStringExtra("starttime");
		endtime = getIntent().getStringExtra("endtime");
		// A missing flag becomes -1 and is passed unchanged into the add or edit request.
		is_free_ship = getIntent().getIntExtra("is_free_ship", -1);
		only_mermber = getIntent().getIntExtra("only_mermber", -1);
		
		// The threshold is shown as read from the intent, e.g. "100" shows (￥100); onclickFinish
		// later parses the same string.
		fillTxt.setText("(￥"+filled+")");

		update = getIntent().getBooleanExtra("update", false);
		// info has to be set before setOnclickListener runs below, because that method prefills
		// the amount from it; when adding, info stays null and the field starts empty.
		if (update) {
			info = (FavorableListInfo) getIntent().getSerializableExtra("FavorableListInfo");
		}

		// 判断优惠方式，初始化显示
		if ("0,1".equals(way)) {
			dialogLoadingUtil.show();
			model.getSupplyGiftList(shopInfo.getShopId(), "" + shopInfo.getUser_id(), 0, 1000);
			setOnclickListener();
		} else if ("1".equals(way)) {
			// 加载数据
			dialogLoadingUtil.show();
			jianLayout.setVisibility(View.GONE);
			model.getSupplyGiftList(shopInfo.getShopId(), "" + shopInfo.getUser_id(), 0, 1000);

		} else if ("0".equals(way)) {
			// 隐藏ListView和满减显示
			listView.setVisibility(View.INVISIBLE);
			showTxt.setVisibility(View.GONE);

			// 设置控件的响应事件
			setOnclickListener();

		}

		// 初始化适配器
		adapter = new SetFavorableDetailsAdapter(this);
		listView.setAdapter(adapter);

	}

	/**
	 * 设置监听
	 */
	public void setOnclickListener() {

		if (info != null) {
			priceEdit.setText("" + info.getGift_money());
		}
		/**
		 * 限制金额框输入
		 */
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable str) {
				// Without a dot, or with a dot at index 0, at most 9 characters are kept;
				// otherwise at most 2 digits after the dot. E.g. "12.345" has 6-2-1=3 decimals, so
				// the character at 2+3=5 is removed, leaving "12.34". Each delete changes the text
				// and fires this watcher again, so longer pasted text is cut one character per
				// pass.
				String temp = str.toString();
				int posDot = temp.indexOf(".");
				if (posDot <= 0) {
					if (temp.length() > 9) {
						str.delete(9, 10);
						return;
					}
				} else {
					if (temp.length() - posDot - 1 > 2) {
						str.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
	}

	@OnClick(R.id.m_title_back)
	public void back(final View view) {
		// The keyboard is hidden if an input method is active; any exception, such as one from
		// having no focused view, is ignored so closing still happens.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isOpen = imm.isActive();
			if (isOpen) {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			
		}
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();

	}

	@Override
	public void release() {

	}

	/**
	 * 校验输入并循环获取礼品ID值
	 */
	public boolean getData() {
		// 循环获取发送的数据
		if ("0".equals(way) || "0,1".equals(way)) {
			// 也就是说，有消费满减金额设置
			gift_money = priceEdit.getText().toString().trim();
			// For the cash ways the amount is required and must be at least 0.01, e.g. "0.005" is
			// refused. Text that fails to parse passes this check and is caught later by the parse
			// in onclickFinish.
			if (TextUtils.isEmpty(gift_money)) {
				T.s(this, "请输入消费满减金额");
				return false;
			} else {
				try {
					if(Double.parseDouble(gift_money)<0.01){
						T.s(this, "消费满减金额不能低于0.01元");
						return false;
					}
				} catch (Exception e) {
				}
			}
		} else {
			// For gift only the amount field is hidden and optional, and it defaults to "0".
			gift_money = priceEdit.getText().toString().trim();
			if (TextUtils.isEmpty(gift_money)) {
				gift_money = "0";
			}
		}

		// Selected gift ids are joined with commas, e.g. 3 and 7 give "3,7". With none selected,
		// gift_supply_id keeps its last value ("0" at first), and the ways that need a gift refuse
		// the submit.
		ArrayList<GiftSupplyTitles> data = adapter.getSelectedLiWu();
		if (data != null && data.size() > 0) {
			// 赠送礼品，接收礼品ID
			for (int i = 0; i < data.size(); i++) {
				if (i == 0) {
					gift_supply_id = "" + data.get(i).getId();
				} else {
					gift_supply_id += "," + (data.get(i).getId());
				}
			}
		} else {
			// 为空，则未提供礼品的情况
			if ("1".equals(way) || "0,1".equals(way)) {
				T.s(context, "请选择礼品");
				return false;
			}
		}
		return true;
	}

	@OnClick(R.id.set_favorable_details_finish_layout)
	public void onclickFinish(View v) {

		// The request is sent only when gift_money <= filled: e.g. with filled 100, a gift amount
		// of 100 passes and 100.01 is refused. A parse failure, including a null filled, falls
		// into the catch and shows the amount toast.
		if (getData()) {
			// 判断减的金额是否大于满的金额
			BigDecimal filled_price=BigDecimal.valueOf(0) , gift_money_price=BigDecimal.valueOf(0);
			try {
				filled_price=BigDecimal.valueOf(Double.parseDouble(filled));
				gift_money_price=BigDecimal.valueOf(Double.parseDouble(gift_money));
				Log.i("AAAA","比较结果===="+gift_money_price.compareTo(filled_price));
				if (gift_money_price.compareTo(filled_price)==0||gift_money_price.compareTo(filled_price)<0) {
					
					// 判断如果是更新优惠信息，就发送更新请求
					if (update) {
						Log.i("AAAA","准备去修改了");
						// An edit sends the id of the entry passed in the intent; filled goes as
						// the parsed BigDecimal, while gift_money is sent as the trimmed text.
						model.editFavorable(updateListener, shopInfo.getShopId(), info.getId(), "" + range, "" + way, filled_price, gift_supply_id, gift_money, is_free_ship, only_mermber, starttime, endtime);

					} else {
						model.addFavorable(addListener, shopInfo.getShopId(), range, way, filled_price, gift_supply_id, gift_money,is_free_ship, only_mermber, starttime,endtime);
					}
				}else{
					T.s(SetFavorableDetailsActivity.this, "减的金额不能大于满的金额");
				}
			} catch (Exception e) {
				filled_price=BigDecimal.valueOf(0);
				T.s(SetFavorableDetailsActivity.this, "请输入正确的金额");
			} 
		}
	}

	/**
	 * 响应回调
	 */
	@Override
	public void onBusinessResponse(ArrayList<GiftSupplyTitles> response) {

		// Receives the gift list requested in initialize; a null response leaves the list as it
		// was.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (model != null) {
			model.stopHttp();
		}

		if (response != null) {
			data = response;
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void back() {
		// RequestBack callback: the dialog is dismissed and HTTP work is stopped without closing
		// the screen.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (model != null) {
			model.stopHttp();
		}
	}
}
