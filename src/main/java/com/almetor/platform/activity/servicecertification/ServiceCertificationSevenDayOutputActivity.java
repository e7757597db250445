/*
 * Screen for leaving the seven-day return guarantee: it collects a payment password and, once
 * getData accepts it, shows a toast. No model is created here, so the String listener's
 * onBusinessResponse only dismisses the loading helper when it is called.
 */
package com.almetor.platform.activity.servicecertification;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * @Description: (七天无理由退货保障——退出)
 */
@ActivityFeature(layout = R.layout.activity_service_certification_seven_day_output)
public class ServiceCertificationSevenDayOutputActivity extends MBaseActivity
		implements IBusinessResponseListener<String> {

	@ViewInject(R.id.btn_exit_seven_day_service)
	private Button exitBtn;
	@ViewInject(R.id.seven_day_output_pay_pwd)
	private EditText payPwdEdit;
	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * Set on every getData call to the trimmed field text, whether or not that text is empty.
	 */
	private String payPwd;

	@Override
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");
		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("七天无理由退货保障");

	}

	/**
	 * Returns true only when the trimmed password is non-empty; otherwise it toasts and returns
	 * false, so "  " trims to an empty string and is rejected.
	 */
	public boolean getData() {
		boolean value = false;
		payPwd = payPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(payPwd)) {
			T.s(this, "支付密码不能为空");
		} else {
			value = true;
		}
		return value;
	}

	@OnClick({ R.id.btn_exit_seven_day_service })
	public void onClickBtn(View v) {
		// Validation gates only a toast; this handler sends no exit request.
		if (getData()) {
			T.s(this, "申请退出~");
		}
	}

	@Override
	public void onKeydown() {
		// Closes without setting a result.
		animFinish();
	}

	@Override
	public void release() {

	}

	@Override
	public void onBusinessResponse(String model) {
		// Dismisses the loading helper; the String payload is not inspected.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
	}
}
