/*
 * Shows the seven-day no-reason return guarantee screen with its title. initialize builds a
 * loading helper and a ServiceCertificationModel but does not register this activity as the
 * model's listener. The submit button only shows a fixed toast, and onBusinessResponse only
 * dismisses the loading helper.
 */
package com.almetor.platform.activity.servicecertification;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.ServiceCertificationModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * @Description: (七天无理由退货保障)
 */
@ActivityFeature(layout = R.layout.activity_service_certification_seven_day_input)
public class ServiceCertificationSevenDayInputActivity extends MBaseActivity
		implements IBusinessResponseListener<ServiceCertificationModel> {
	@ViewInject(R.id.seven_day_input_txt)
	private TextView contextTxt;
	@ViewInject(R.id.seven_day_input_btn)
	private Button finishBtn;
	private DialogLoadingUtil dialogLoadingUtil;
	private ServiceCertificationModel mModel;

	@Override
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");
		mModel = new ServiceCertificationModel(this);
		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("七天无理由退货保障");

	}

	@OnClick({ R.id.seven_day_input_btn })
	public void onClickBtn(View v) {
		// Only a toast is shown; this handler makes no model call.
		T.s(this, "同意协议并提交申请");
	}

	@Override
	public void onKeydown() {
		// Closes without calling setResult, unlike the quality screens.
		animFinish();
	}

	@Override
	public void release() {

	}

	@Override
	public void onBusinessResponse(ServiceCertificationModel model) {
		// Dismisses the loading helper without looking at the response content.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
	}
}
