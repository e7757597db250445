/*
 * Shows the outcome of a payment the WeChat SDK hands back by intent. initialize() creates the
 * IWXAPI and passes the launch intent to handle(). onNewIntent() passes each later intent the same
 * way, so an instance that is already open still reports the newest result. The SDK calls back
 * onResp() on this activity, which picks the result text from errCode. The OK button and the back
 * key both just close the page.
 */
package com.almetor.platform.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.order.PayItelActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信在支付结束后打开 <应用包名>.wxapi.WXPayEntryActivity 并带回结果。
 * 支付成功（errCode 0）时置 PayItelActivity.isfinish，支付页回到前台时据此关闭并通知订单页。
 */
@ActivityFeature(layout = R.layout.activity_wxpay_entry)
public class WXPayEntryActivity extends MBaseActivity implements IWXAPIEventHandler {

	@ViewInject(R.id.wxpay_result_txt)
	private TextView resultTxt;

	private IWXAPI api;

	@Override
	public void initialize() {
		new TitleView(this).getTitleContentTV().setText("支付结果");
		api = WXAPIFactory.createWXAPI(this, null);
		handle(getIntent());
	}

	private void handle(Intent intent) {
		// handleIntent returns false when the intent holds nothing the SDK can parse. No callback
		// follows in that case, so the text is set here instead.
		if (!api.handleIntent(intent, this)) {
			resultTxt.setText("未获取到支付结果");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the intent that was handled last.
		setIntent(intent);
		handle(intent);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			PayItelActivity.isfinish = true;
			resultTxt.setText("支付成功");
		} else {
			resultTxt.setText("支付未完成");
		}
	}

	@OnClick(R.id.wxpay_ok_btn)
	public void onOk(View view) {
		finish();
	}

	@Override
	public void onKeydown() {
		finish();
	}

	@Override
	public void release() {
	}
}
