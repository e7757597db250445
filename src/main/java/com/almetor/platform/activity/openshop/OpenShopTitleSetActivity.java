/*
 * Lets the logged-in shop edit its name. The field is prefilled from the login shop info, and the
 * finish button validates the trimmed input before sending it through OpenShopModel. The reply
 * comes back in onBusinessResponse, because initialize registers this activity as the model's
 * listener. Between the request and the reply, the checked name waits in the title field so it can
 * be written into shopInfo on success. Both back paths return RESULT_OK with an empty "title"
 * extra.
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
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * <p>
 * 店铺名称设置
 * </p>
 *
 */
@ActivityFeature(layout = R.layout.activity_shopset_title_name_set)
public class OpenShopTitleSetActivity extends MBaseActivity implements IBusinessResponseListener<String> {

	private OpenShopModel openShopModel;

	@ViewInject(R.id.shopset_title_name_set_title)
	private EditText titleEdit;

	@ViewInject(R.id.shopset_title_name_set_finish_set)
	private Button finishBtn;

	private ShopInfo shopInfo;

	private DialogLoadingUtil dialogLoadingUtil;

	/**
	 * Stays null when the stored shop id is 0, and in that case null is what updateShopInfo
	 * receives.
	 */
	private Integer shop_id;

	/**
	 * Overwritten on every finish click with the filtered input, then read again in
	 * onBusinessResponse to update shopInfo.
	 */
	private String title;

	/**
	 * Hardware back key path; it returns the same result as the title bar's left button.
	 */
	@Override
	public void onKeydown() {
		Intent intent = new Intent();
		intent.putExtra("title", "");
		setResult(RESULT_OK, intent);
		animFinish();
	}

	@Override
	public void initialize() {
		this.dialogLoadingUtil = new DialogLoadingUtil(this,
				R.style.MDialog_load, "\u8bf7\u7a0d\u7b49...");

		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(
				getResources().getString(R.string.shop_set_shop_title_set));
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodUtil.hideInputMethod(OpenShopTitleSetActivity.this,
						titleEdit);
				Intent intent = new Intent();
				intent.putExtra("title", "");
				setResult(RESULT_OK, intent);
				animFinish();
			}
		});

		shopInfo = LoginModel.getLoginShopInfo(this);
		// Prefills the field and moves the cursor to the end, so typing appends to the current
		// name.
		if (shopInfo.getTitle() != null) {
			String title = shopInfo.getTitle();
			if (!TextUtils.isEmpty(title)) {
				titleEdit.setText(title);
				titleEdit.setSelection(title.length());
			}
		}
		if (shopInfo.getShopId() != 0) {
			shop_id = shopInfo.getShopId();
		}

		openShopModel = new OpenShopModel(this);
		openShopModel.addBusinessResponseListener(this);
	}

	@Override
	public void release() {

	}

	@OnClick(R.id.shopset_title_name_set_finish_set)
	public void onclick(View v) {

		 // The unfiltered trimmed text is kept so its length can be compared with the output of
		 // StringUtil.filterEmoji.
		 String testName = titleEdit.getText().toString().trim();
		title = StringUtil.filterEmoji(titleEdit.getText().toString()
				.trim());
		

		// If filtering shortened the text, the input held characters the filter removes, and it is
		// rejected before any length check; a 6-character input that filters to 4 characters stops
		// here.
		if (testName != null && title != null && testName.length() > title.length()) {
			T.s(this, getResources().getString(
					R.string.shop_set_title_special_characters));
		} else if (TextUtils.isEmpty(title)) {
			T.s(this, getResources().getString(
					R.string.open_shop_name_is_null));
		} else {
			// Accepted lengths run from 2 to 20 inclusive after trimming and filtering: "a" fails
			// here, and a 21-character name fails the next check.
			if (title.length() < 2) {
				T.s(this, getResources().getString(
						R.string.shop_set_title_length_small));
			} else {
				if (title.length() > 20) {
					T.s(this, getResources().getString(
							R.string.shop_set_title_length_big));
				} else {
					if(StringUtil.isHave(title)){
						T.s(this, getResources().getString(
								R.string.shop_set_title_special_characters));
					}else{
						S.o(title);
						// The dialog shown here is dismissed at the start of onBusinessResponse,
						// whatever the reply.
						this.dialogLoadingUtil.show();
						openShopModel.updateShopInfo(shop_id, "0",
								title);
					}
				}
			}
		}

	}

	@Override
	public void onBusinessResponse(String result) {
		if (this.dialogLoadingUtil != null) {
			this.dialogLoadingUtil.dismiss();
		}
		S.o("title================================" + title);
		// Only "success" and "error" produce a message; any other reply just closes the dialog and
		// leaves the screen open.
		if ("success".equals(result)) {
			T.s(this, getResources().getString(
					R.string.open_shop_set_success));
			// Writes the new name into the shopInfo object obtained from LoginModel in initialize.
			shopInfo.setTitle(this.title);
			S.o("title================================"
					+ shopInfo.toString());
			Intent intent = new Intent();
			intent.putExtra("title", "title");
			// Sends result code 1 with the "title" extra set to the literal "title", unlike the
			// back paths, which send RESULT_OK and an empty string.
			setResult(1, intent);
			finish();
		} else if ("error".equals(result)) {
			T.s(this, getResources().getString(
					R.string.open_shop_set_error));
		}
	}

}
