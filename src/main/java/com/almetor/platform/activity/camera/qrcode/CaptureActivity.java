/*
 * Stand-in for the camera QR-code scanner: there is no camera or decoder here. The text a scan
 * would give is typed into the field (or passed in the starting intent's "captureStr" extra) and
 * handed back the way the callers read a scan: result code 300 with extra "captureStr".
 */
package com.almetor.platform.activity.camera.qrcode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.util.T;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 扫描二维码
 */
@ActivityFeature(layout = R.layout.activity_capture)
public class CaptureActivity extends MBaseActivity {

	/** 扫描结果的返回码，HomeBaseFragment 和 AppendCameraActivity 按它取结果 */
	private static final int RESULT_CAPTURE = 300;

	@ViewInject(R.id.capture_input_et)
	private EditText inputEt;

	@Override
	public void initialize() {
		new TitleView(this).getTitleContentTV().setText("扫一扫");
		String captureStr = getIntent().getStringExtra("captureStr");
		if (!TextUtils.isEmpty(captureStr)) {
			handleDecode(captureStr);
		}
	}

	@OnClick(R.id.capture_ok_btn)
	public void onOk(View view) {
		String captureStr = inputEt.getText().toString().trim();
		if (TextUtils.isEmpty(captureStr)) {
			T.s(context, "请输入二维码内容");
			return;
		}
		handleDecode(captureStr);
	}

	private void handleDecode(String captureStr) {
		Intent intent = new Intent();
		intent.putExtra("captureStr", captureStr);
		setResult(RESULT_CAPTURE, intent);
		finish();
	}

	@Override
	public void onKeydown() {
		animFinish();
	}

	@Override
	public void release() {
	}
}
