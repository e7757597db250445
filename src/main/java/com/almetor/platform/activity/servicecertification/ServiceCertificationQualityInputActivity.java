/*
 * Lets a user join the quality-commitment guarantee by entering a deposit of at least 1000 and
 * confirming it. initialize asks ServiceCertificationModel for agreement 1, and onBusinessResponse
 * renders the returned HTML agreement or shows an error toast. The pay button runs getData, which
 * validates the amount into totalPrice, then opens a confirm dialog whose yes handler passes that
 * amount to BailPayActivity. A 9000 result from that activity is passed back to this screen's
 * caller and the screen closes.
 */
package com.almetor.platform.activity.servicecertification;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.ServiceCertificationList;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.ServiceCertificationModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.JumpItelPhoneUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.math.BigDecimal;

/**
 * @Description: (品质承诺保障——加入)
 */
@ActivityFeature(layout = R.layout.activity_service_certification_quality_input)
public class ServiceCertificationQualityInputActivity extends MBaseActivity
		implements IBusinessResponseListener<ServiceCertificationList> {

	@ViewInject(R.id.quality_input_rgfw_btn)
	private Button rgfwBtn;
	@ViewInject(R.id.quality_input_pay_btn)
	private Button payBtn;
	@ViewInject(R.id.quality_input_price)
	private EditText priceEdit;
	@ViewInject(R.id.quality_input_content)
	private TextView xyTxt;
	private DialogLoadingUtil dialogLoadingUtil;
	private Dialog dialog;
	private ServiceCertificationModel mModel;
	/**
	 * Last amount accepted by getData; the dialog's yes handler reads it later to build the
	 * payment intent, so it must be set before the dialog opens.
	 */
	private BigDecimal totalPrice;

	@Override
	public void initialize() {
		// 初始化model并添加监听
		mModel = new ServiceCertificationModel(this);
		// The listener is added before getAgreement is called, so this activity is already
		// registered when the request goes out.
		mModel.addBusinessResponseListener(this);
		mModel.getAgreement(1);
		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("品质承诺保障");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title-bar back arrow and the hardware back key (onKeydown) both return
				// RESULT_OK.
				setResult(RESULT_OK);
				animFinish();
			}
		});
	}

	/**
	 * Returns true only for a parseable amount of 1000 or more, storing it in totalPrice; each
	 * rejection shows a toast and returns false. For example, "1500" gives 1500.0 and true,
	 * "999.5" gets the minimum-amount toast, and "abc" throws NumberFormatException and gets the
	 * same toast as an empty field.
	 */
	public boolean getData() {
		boolean value = false;
		String price = priceEdit.getText().toString().trim();
		if (TextUtils.isEmpty(price)) {
			T.s(this, "请输入品质保证金");
		} else {
			try {
				totalPrice = BigDecimal.valueOf(Double.parseDouble(price));
			} catch (NumberFormatException e) {
				T.s(this, "请输入品质保证金");
				return false;
			}
			// BigDecimal.compareTo returns -1, 0 or 1, so testing for 0 or 1 accepts values equal
			// to or above 1000; 1000.0 compares equal to 1000 because compareTo ignores scale.
			if (totalPrice.compareTo(BigDecimal.valueOf(1000)) == 0 || totalPrice.compareTo(BigDecimal.valueOf(1000)) == 1) {
				value = true;
			} else {
				T.s(this, "金额不得少于1000元");
			}
		}
		return value;
	}

	@OnClick({ R.id.quality_input_rgfw_btn, R.id.quality_input_pay_btn })
	public void onclickBtn(View v) {
		switch (v.getId()) {
		case R.id.quality_input_rgfw_btn:
			JumpItelPhoneUtil jumpItelPhoneUtil = new JumpItelPhoneUtil(this);
			jumpItelPhoneUtil.jump("8890");
			break;
		case R.id.quality_input_pay_btn:
			if (getData()) {
				// The dialog is built only after validation passes, so totalPrice holds the
				// checked amount when yes is tapped.
				View contentView = View.inflate(this, R.layout.authorize_dialog, null);
				dialog = new Dialog(this, R.style.dialog);
				dialog.setContentView(contentView);
				dialog.setCanceledOnTouchOutside(true);
				// The loading helper is created once and reused; it is not shown here, but
				// onBusinessResponse dismisses it if it exists.
				if (dialogLoadingUtil == null) {
					dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");
				}
				dialog.show();
				TextView no = (TextView) dialog.findViewById(R.id.dialog_no_txt);
				TextView yes = (TextView) dialog.findViewById(R.id.dialog_yes_txt);
				no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(ServiceCertificationQualityInputActivity.this,BailPayActivity.class);
						// The amount travels as the BigDecimal's string form, e.g. "1500.0" for an
						// input of 1500.
						it.putExtra("price", ""+String.valueOf(totalPrice));
						Log.i("AAAA", ""+String.valueOf(totalPrice));
						// The same intent is both stored as this activity's pending result with
						// code 1 and used to start BailPayActivity with request code 1.
						setResult(1, it);
						startActivityForResult(it, 1);
						dialog.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 9000 is acted on; any other code from the started activity leaves this
		// screen open.
		if (resultCode == 9000) {
			Intent it = new Intent();
			setResult(9000, it);
			animFinish();
		}
	}

	@Override
	public void onBusinessResponse(ServiceCertificationList model) {
		// dialogLoadingUtil is created only on the pay path, so it can still be null when the
		// agreement response arrives.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}

		// The results string selects the branch; a null model or an unmatched string changes
		// nothing on screen.
		if (model != null) {
			if ("conn_error".equals(model.getResults())) {
				T.s(this, getResources().getString(R.string.conn_error));
			} else if ("agreement_success".equals(model.getResults())) {
				xyTxt.setText(Html.fromHtml(model.getAgreement().getAddAreement()));
				xyTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
				Log.i("AAAA", "title:" + model.getAgreement().getTitle());
			} else if ("agreement_error".equals(model.getResults())) {
				T.s(this, "获取协议数据失败，请稍后重试");
			} else if ("agreement_catch".equals(model.getResults())) {
				T.s(this, "获取协议数据错误，请联系系统管理员");
			}
		}
	}
}
