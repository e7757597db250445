/*
 * Edits the shop's introduction text and saves it to the server through OpenShopModel. initialize
 * prefills the editor from the logged-in ShopInfo, onclick validates the trimmed text and sends it
 * as field "1", and onBusinessResponse handles the reply because the activity registered itself as
 * the model's listener. Leaving by the back key or the title button returns RESULT_OK with an
 * empty "memo" extra. A successful save returns result code 1 with "memo" set to "memo", so the
 * caller can tell the two apart.
 */
package com.almetor.platform.activity.openshop;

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
import com.almetor.platform.model.OpenShopModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.S;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout = R.layout.activity_shopset_memo_set)
public class OpenShopMemoSetActivity extends MBaseActivity implements
		IBusinessResponseListener<String> {

	@ViewInject(R.id.shopset_about_set_content)
	private EditText memoEdit;
	@ViewInject(R.id.shopset_about_set_finish_set)
	private Button finishBtn;

	private Integer shop_id;

	private String shopMemo;

	private ShopInfo shopInfo;

	private DialogLoadingUtil dialogLoadingUtil;

	private OpenShopModel openShopModel;

	@Override
	public void onKeydown() {
		Intent i = new Intent();
		i.putExtra("memo", "");
		setResult(RESULT_OK, i);
		animFinish();
	}

	@Override
	public void release() {

	}

	@Override
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"请稍等...");
		shopInfo = LoginModel.getLoginShopInfo(this);
		shopMemo = shopInfo.getMemo();
		if (!TextUtils.isEmpty(shopMemo)) {
			memoEdit.setText(shopMemo);
			// Places the cursor after the existing text.
			memoEdit.setSelection(shopMemo.length());
		}
		shop_id = shopInfo.getShopId();
		openShopModel = new OpenShopModel(this);
		openShopModel.addBusinessResponseListener(this);

		TitleView titleView = new TitleView(this, null);
		titleView
				.getTitleContentTV()
				.setText(
						getResources().getString(
								R.string.shop_set_shop_introduction_set));
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodUtil.hideInputMethod(OpenShopMemoSetActivity.this,
						memoEdit);
				Intent i = new Intent();
				i.putExtra("memo", "");
				setResult(RESULT_OK, i);
				animFinish();
			}
		});
	}

	@OnClick({ R.id.shopset_about_set_finish_set })
	public void onclick(View view) {
		// testNav keeps the unfiltered text so its length can be compared with the emoji-filtered
		// copy.
		String testNav = memoEdit.getText().toString().trim();
		shopMemo = StringUtil.filterEmoji(memoEdit.getText().toString().trim());
		// filtering shortened the text, so it contained emoji
		if (testNav != null && shopMemo != null
				&& testNav.length() > shopMemo.length()) {
			com.almetor.platform.util.T.s(this, "不能输入表情符号");
			return;
		}

		// Checks run in this order: empty, over 1000, under 2 characters. For example "a" passes
		// the first two and is rejected as too short, and a 1001-character text is rejected as too
		// long.
		if (TextUtils.isEmpty(shopMemo)) {
			com.almetor.platform.util.T.s(this, getResources().getString(
					R.string.open_shop_memo_is_null));
			return;
		}
		if (shopMemo.length() > 1000) {
			com.almetor.platform.util.T.s(this,
					getResources().getString(R.string.content_is_1000));
			return;
		}
		if (shopMemo.length() < 2) {
			com.almetor.platform.util.T.s(this,
					getResources().getString(R.string.content_is_2));
			return;
		}
		dialogLoadingUtil.show();
		openShopModel.updateShopInfo(shop_id, "1", shopMemo);
	}

	@Override
	public void onBusinessResponse(String result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		S.o("title================================" + shopMemo);

		if ("success".equals(result)) {
			com.almetor.platform.util.T.s(this, getResources().getString(
					R.string.open_shop_set_success));
			// The new memo is set on the ShopInfo read in initialize, and result code 1 is the
			// value of RESULT_FIRST_USER.
			shopInfo.setMemo(shopMemo);
			Intent intent = new Intent();
			intent.putExtra("memo", "memo");
			setResult(1, intent);
			finish();
		} else if ("error".equals(result)) {
			com.almetor.platform.util.T.s(this, getResources().getString(
					R.string.open_shop_set_error));
		}

	}
}
