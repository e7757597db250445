/*
 * Edits the shop's contact phone and saves it through OpenShopModel as field "4". initialize
 * prefills the field from the logged-in ShopInfo and registers the activity as the model's
 * listener. onclick validates and sends the trimmed number, and on success onBusinessResponse
 * finishes with result code 1 and a "phone" extra of "phone". The back key and the title button
 * instead return RESULT_OK with an empty "phone" extra.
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
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout = R.layout.activity_shopset_phone_set)
public class OpenShopPhoneSetActivity extends MBaseActivity implements
		IBusinessResponseListener<String> {
	@ViewInject(R.id.shopset_phone_set_phone)
	private EditText phoneEdit;
	@ViewInject(R.id.shopset_phone_set_finish_set)
	private Button finishBtn;
	private String phone;

	private Integer shop_id;

	private ShopInfo shopInfo;

	private DialogLoadingUtil dialogLoadingUtil;

	private OpenShopModel openShopModel;

	@Override
	public void onKeydown() {
		Intent i = new Intent();
		i.putExtra("phone", "");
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
		phone = shopInfo.getPhone();
		if (!TextUtils.isEmpty(phone)) {
			phoneEdit.setText(phone);
			phoneEdit.setSelection(phone.length());
		}
		shop_id = shopInfo.getShopId();
		openShopModel = new OpenShopModel(this);
		openShopModel.addBusinessResponseListener(this);

		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(
				getResources().getString(R.string.shop_set_phone_set));
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The soft keyboard is hidden before the activity finishes.
				InputMethodUtil.hideInputMethod(OpenShopPhoneSetActivity.this,
						phoneEdit);
				Intent i = new Intent();
				i.putExtra("phone", "");
				setResult(RESULT_OK, i);
				animFinish();
			}
		});
	}

	@OnClick({ R.id.shopset_phone_set_finish_set })
	public void onclick(View view) {
		phone = phoneEdit.getText().toString().trim();
		// Only length is checked, 5 to 12 characters inclusive after trimming. "1234" is too
		// short, "123456789012" passes and a 13-character value is too long. The characters
		// themselves are not checked.
		if (TextUtils.isEmpty(phone)) {
			com.almetor.platform.util.T.s(
					this,
					getResources().getString(R.string.open_shop_phone_is_null));
			return;
		}
		if (phone.length() < 5) {
			com.almetor.platform.util.T.s(this, getResources()
					.getString(R.string.shop_set_phone_length_small));
			return;
		}
		if (phone.length() > 12) {
			com.almetor.platform.util.T.s(this, getResources()
					.getString(R.string.shop_set_phone_length_big));
			return;
		}
		// The dialog stays up until onBusinessResponse dismisses it.
		dialogLoadingUtil.show();
		openShopModel.updateShopInfo(shop_id, "4", phone);
	}

	@Override
	public void onBusinessResponse(String result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if ("success".equals(result)) {
			com.almetor.platform.util.T.s(this, getResources().getString(
					R.string.open_shop_set_success));
			// The validated phone is written to the ShopInfo read in initialize. A result that is
			// neither "success" nor "error" just closes the dialog silently.
			shopInfo.setPhone(phone);
			S.o(shopInfo.toString());
			Intent intent = new Intent();
			intent.putExtra("phone", "phone");
			// Result code 1 is RESULT_FIRST_USER, distinct from the RESULT_OK used when leaving
			// without saving.
			setResult(1, intent);
			finish();
		} else if ("error".equals(result)) {
			com.almetor.platform.util.T.s(this, getResources().getString(
					R.string.open_shop_set_error));
		}

	}
}
