/*
 * Fetches the user agreement through ServiceCertificationModel and shows it as HTML in a text
 * view. initialize registers this activity as listener, shows a loading dialog and requests the
 * agreement. onBusinessResponse then dismisses the dialog and either renders the text or shows a
 * toast chosen by the result string.
 */
package com.almetor.platform.activity.register;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.ServiceCertificationList;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.ServiceCertificationModel;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

/**
 * 用户协议页面
 *
 */
@ActivityFeature(layout = R.layout.activity_useragreement)
public class UserAgreementActivity extends MBaseActivity implements
		IBusinessResponseListener<ServiceCertificationList> {
	private DialogLoadingUtil dialogLoadingUtil;
	private ServiceCertificationModel mModel;
	@ViewInject(R.id.usergreement_content)
	private TextView contentEdit;

	@Override
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"请稍等...");
		mModel = new ServiceCertificationModel(this);
		// Added before the request is sent, so the reply reaches onBusinessResponse.
		mModel.addBusinessResponseListener(this);
		dialogLoadingUtil.show();
		mModel.getAgreement(0);
		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(R.string.agreement_uset_agreement);

		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animFinish();
			}
		});
	}

	@Override
	public void onKeydown() {
		animFinish();
	}

	@Override
	public void release() {
	}

	@Override
	public void onBusinessResponse(ServiceCertificationList result) {
		if (this.dialogLoadingUtil != null) {
			this.dialogLoadingUtil.dismiss();
		}
		// A null result only closes the dialog, leaving the text empty and showing no message.
		if (result != null) {
			// Each known result string maps to one outcome; any other string leaves the page blank
			// without a toast.
			if ("agreement_success".equals(result.getResults())) {
				// Html.fromHtml turns the agreement markup into styled text, so its tags render
				// instead of appearing as raw text.
				contentEdit.setText(Html.fromHtml(result.getAgreement().getAddAreement()));
				Log.i("AAAA", "title:"+result.getAgreement().getTitle());
			} else if ("agreement_error".equals(result.getResults())) {
				// Error and exception replies get different wording, so the user can tell a failed
				// fetch from a server-side fault.
				com.almetor.platform.util.T.s(this, "获取协议数据失败，请稍后重试");
			} else if ("agreement_catch".equals(result.getResults())) {
				com.almetor.platform.util.T.s(this, "获取协议数据错误，请联系系统管理员");
			} else if ("conn_error".equals(result.getResults())) {
				com.almetor.platform.util.T.s(this, getResources().getString(
						R.string.conn_error));
			}
		}
	}

}
