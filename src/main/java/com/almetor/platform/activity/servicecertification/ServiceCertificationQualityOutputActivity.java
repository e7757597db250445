/*
 * Lets a user apply to leave the quality-commitment guarantee after entering a payment password.
 * initialize shows a loading dialog and sends two requests, one for the logged-in user's deposit
 * amount and one for agreement 1. Both answers come back through onBusinessResponse, which fills
 * the price and agreement views. The exit button validates the password into payPwd, and a confirm
 * dialog's yes handler then sends cautionAuthExit with the user id and that password. A success
 * result sets code 22 and closes the screen.
 */
package com.almetor.platform.activity.servicecertification;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.ServiceCertificationList;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ServiceCertificationModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * @Description: (品质承诺保障——退出)
 */
@ActivityFeature(layout = R.layout.activity_service_certification_quality_output)
public class ServiceCertificationQualityOutputActivity extends MBaseActivity
		implements IBusinessResponseListener<ServiceCertificationList> {

	@ViewInject(R.id.quality_output_xynr)
	private TextView xyText;
	@ViewInject(R.id.quality_output_price)
	private TextView priceTxt;
	@ViewInject(R.id.quality_output_pay_pwd)
	private EditText payPwdEdit;
	@ViewInject(R.id.quality_output_btn)
	private Button exitBtn;
	private ServiceCertificationModel model;
	private DialogLoadingUtil dialogLoadingUtil;
	private Dialog dialog;
	/**
	 * Set by getData and read later by the dialog's yes handler, so it holds the text as it was at
	 * validation, not at confirmation.
	 */
	private String payPwd;
	/**
	 * Loaded once in initialize; its user id feeds both the price request and the exit request.
	 */
	private UserInfo userInfo;

	@Override
	public void initialize() {
		// Created before the requests so that either response can dismiss it.
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");
		userInfo = LoginModel.getLoginUserInfo(this);
		model = new ServiceCertificationModel(this);
		model.addBusinessResponseListener(this);
		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("退出品质承诺保障");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				animFinish();
			}
		});
		// One loading dialog covers both requests, and every response dismisses it, so it closes
		// on whichever answer arrives first.
		dialogLoadingUtil.show();
		model.getQualityPrice(userInfo.getUserId());
		model.getAgreement(1);
	}

	public boolean getData() {
		boolean value = false;
		// The password is trimmed before the emptiness check, so a field holding only spaces is
		// rejected.
		payPwd = payPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(payPwd)) {
			T.s(this, "支付密码不能为空");
		} else {
			value = true;
		}
		return value;
	}

	@OnClick({ R.id.quality_output_btn })
	public void onClickBtn(View v) {
		if (getData()) {
			View contentView = View.inflate(this, R.layout.authorize_dialog, null);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(contentView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			// The shared authorize_dialog layout gets its title and message set here before the
			// buttons are wired.
			TextView titleTxt = (TextView) dialog.findViewById(R.id.authorize_dialog_title_txt);
			TextView msgTxt = (TextView) dialog.findViewById(R.id.authorize_dialog_message_txt);
			titleTxt.setText("申请退出品质承诺保障");
			msgTxt.setText("您确认要提交退出申请吗？");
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
					// Sent without showing the loading dialog; the cautionAuthExit answer arrives
					// in onBusinessResponse.
					model.cautionAuthExit(userInfo.getUserId(), payPwd);
					dialog.dismiss();
				}
			});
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
	public void onBusinessResponse(ServiceCertificationList model) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		// Result strings come in groups per request (agreement, getQualityPrice, cautionAuthExit),
		// each with success, error and catch outcomes, plus a shared conn_error; any other string
		// does nothing.
		if ("agreement_success".equals(model.getResults())) {
			xyText.setText(Html.fromHtml(model.getAgreement().getAddAreement()));
			xyText.setMovementMethod(ScrollingMovementMethod.getInstance());
		} else if ("agreement_error".equals(model.getResults())) {
			T.s(this, "获取协议数据失败，请稍后重试");
		} else if ("agreement_catch".equals(model.getResults())) {
			T.s(this, "获取协议数据错误，请联系系统管理员");
		} else if ("conn_error".equals(model.getResults())) {
			T.s(this, getResources().getString(R.string.conn_error));
		} else if ("getQualityPrice_success".equals(model.getResults())) {
			// getBzj is shown exactly as returned, with no formatting.
			priceTxt.setText(model.getBzj());
		} else if ("getQualityPrice_error".equals(model.getResults())) {
			T.s(this, "保证金失败，请稍后重试");
		} else if ("getQualityPrice_catch".equals(model.getResults())) {
			T.s(this, "保证金格式失败，请联系系统管理员");
		} else if ("cautionAuthExit_success".equals(model.getResults())) {
			T.s(this, "申请退出品质承诺保障成功！");
			Intent it = new Intent();
			// Only this success path returns code 22; the back arrow and back key return
			// RESULT_OK.
			setResult(22, it);
			animFinish();
		} else if ("cautionAuthExit_error".equals(model.getResults())) {
			T.s(this, "申请退出品质承诺保障失败，请稍后重试");
		} else if ("cautionAuthExit_catch".equals(model.getResults())) {
			T.s(this, "申请退出品质承诺保障解析失败，请联系系统管理员");
		}
	}
}
