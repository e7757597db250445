/*
 * Edits the shop introduction text. initialize loads the stored memo into the edit box with the
 * cursor at its end. Onclick validates the text with getData and sends update type "1". On success
 * onBusinessResponse sets the memo on the ShopInfo object from getLoginShopInfo and finishes with
 * RESULT_OK. Unlike the other settings screens, no LoginModel.updateShopInfo call follows.
 */
package com.almetor.platform.activity.setting.shopset;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 门店简介设置
 */
@ActivityFeature(layout=R.layout.activity_shopset_memo_set)
public class ShopMemoSetActivity extends MBaseActivity implements IBusinessResponseListener<String> {

	// 门店简介
	@ViewInject(R.id.shopset_about_set_content)
	private EditText shopMemoEdit;

	// 完成

	@ViewInject(R.id.shopset_about_set_finish_set)
	private Button finishBtn;
	/**
	 * Trimmed, emoji-filtered text filled in by getData, then both sent and stored.
	 */
	private String shopMemo;
	private Integer shop_id;
	private ShopSetModel shopSetModel;
	private ShopInfo shopInfo;
	private DialogLoadingUtil dialogLoadingUtil;

	@Override
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "正在处理...");
		shopInfo = LoginModel.getLoginShopInfo(this);
		// shopInfo is used without a null check, so a logged-in shop record is required.
		shop_id = shopInfo.getShopId();
		
		//设置光标显示位置
		shopMemo = shopInfo.getMemo();
		shopMemoEdit.setText(shopMemo);
		// Skipped for a null or empty memo, so the cursor is only moved when there is text to move
		// past.
		if(!TextUtils.isEmpty(shopMemo)){				
			shopMemoEdit.setSelection(shopMemo.length());
		}

		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(getResources().getString(R.string.shop_set_shop_introduction_set));
		// 返回键
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭软键盘
				InputMethodUtil.hideInputMethod(ShopMemoSetActivity.this, shopMemoEdit);
						
				setResult(-2);

				animFinish();
			}
		});

		shopSetModel = new ShopSetModel(this);
		shopSetModel.addBusinessResponseListener(this);

	}



	/**
	 * 提交
	 * 
	 * @param view
	 */
	@OnClick(R.id.shopset_about_set_finish_set)
	public void Onclick(View view) {
		// getData fills shopMemo before the request reads it.
		if (getData()) {
			dialogLoadingUtil.show();



			shopSetModel.updateShopInfo(shop_id, "1", shopMemo);
		}
	}


	/**
	 * The checks run in order: filtered characters, empty, over 1000, under 2; lengths count
	 * UTF-16 chars after trimming, so 1 character fails as too short and 1001 as too long.
	 */
	public boolean getData() {

		String testName = shopMemoEdit.getText().toString().trim();
		shopMemo = StringUtil.filterEmoji(shopMemoEdit.getText().toString().trim());
		

		//判断是否包含表情
		if(testName != null && shopMemo != null && testName.length() > shopMemo.length()){
			T.s(ShopMemoSetActivity.this, "不能输入表情符号");
			return false;
		}
		if (TextUtils.isEmpty(shopMemo)) {
			T.s(ShopMemoSetActivity.this, getResources().getString(R.string.open_shop_memo_is_null));
			return false;
		}
		if (shopMemo.length() > 1000) {
			T.s(ShopMemoSetActivity.this, getResources().getString(R.string.content_is_1000));
			return false;
		}
		if (shopMemo.length() < 2) {
			T.s(ShopMemoSetActivity.this, getResources().getString(R.string.content_is_2));
			return false;
		}
		return true;
	}

	@Override
	public void onBusinessResponse(String response) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		// Only the three known response strings produce a message; the dialog closes in every
		// case.
		if ("success".equals(response)) {
			shopInfo.setMemo(shopMemo);
			T.s(ShopMemoSetActivity.this, getResources().getString(R.string.open_shop_set_success));
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			// finish() is called here, not animFinish() as in the back paths.
			finish();// 销毁
		} else if ("error".equals(response)) {
			T.s(ShopMemoSetActivity.this, getResources().getString(R.string.open_shop_set_error));
		} else if ("conn_error".equals(response)) {
			T.s(ShopMemoSetActivity.this, getResources().getString(R.string.conn_error));
		}
	}

	@Override
	public void onKeydown() {
		// Hardware back exits with -2 without hiding the keyboard.
		setResult(-2);

		animFinish();
	}

	@Override
	public void release() {
		
	}
}
