/*
 * Adds a camera from its iTel number, password and display name, sending them through CameraModel
 * and handing the created CameraBean back to the caller. The QR button opens the scanner, whose
 * result fills the number and password fields; the start button validates the three fields and the
 * name's characters before showing the loading dialog and sending the request. CameraModel answers
 * through success, which parses the response and finishes with result code 2 carrying the bean, or
 * through errorMsg, which closes the dialog and shows any message.
 */
package com.almetor.platform.activity.camera;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.almetor.platform.R;
import com.almetor.platform.activity.camera.qrcode.CaptureActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.model.CameraModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加新摄像头
 */
@ActivityFeature(layout = R.layout.activity_appendcamera)
public class AppendCameraActivity extends BaseFragmentActivity implements IRequestBasetListener {
	
	@ViewInject(R.id.ed_itel)
	private EditText ed_itel;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.startadd)
	private Button startadd;
	@ViewInject(R.id.iv_erweima)
	private ImageView iv_erweima;

	private CameraModel cameraModel;// 网络请求
	private DialogLoadingUtil dialogLoadingUtil;

	@Override
	public void initialize() {
		/**
		 * 版本升级之杀掉本页面
		 */
		VersionActivityManager.getInstance().addActivity(this);
		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("添加摄像头");
		// This activity is both the context and the listener, so success and errorMsg receive this
		// model's responses.
		cameraModel = new CameraModel(this,this);
	}
	
	@OnClick({R.id.iv_erweima,R.id.startadd})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_erweima:
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.startadd:
			String etitel = ed_itel.getText().toString();
			String etpassword = et_password.getText().toString();
			String etname =et_name.getText().toString();
			// Checks run in order and stop at the first empty field; text is not trimmed, so
			// spaces alone count as input.
			if (TextUtils.isEmpty(etitel)) {
				T.s(this, "未输入设备iTel号码");
				return;
			}
			if (TextUtils.isEmpty(etpassword)) {
				T.s(this, "未输入密码");
				return;
			}
			if (TextUtils.isEmpty(etname)) {
				T.s(this, "未设置摄像头名称");
				return;
			}
			// find() matches if the name holds any one listed ASCII or full-width punctuation
			// character anywhere, so "cam#1" is rejected while "cam 1" passes.
			String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(etname);
			if(m.find()){
				T.s(this, "摄像头名称不能够包含特殊符号");
				return;
			}
			// A new dialog is built for each request, only after validation passes.
			dialogLoadingUtil = new DialogLoadingUtil(this,
					R.style.MDialog_load, "正在保存");
			dialogLoadingUtil.show();
			cameraModel.addendMyCamera(etitel, etpassword, etname);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 300 is the scanner's result code; other results are ignored.
		if (resultCode == 300) {
			String captureStr = data.getStringExtra("captureStr");
			if (!TextUtils.isEmpty(captureStr)) {
				try {
					// 0 ： iTc
					//	1： iTel号码:
					//	2： 密码
					String[] captureStrs = captureStr.split(",");
					String iTc = captureStrs[0];
					String itel_name = captureStrs[1];
					String pass = captureStrs[2];
					
					if (TextUtils.isEmpty(iTc)){
						T.s(context, "非账户二维码");
					}else if (!(iTc.equals("iTc"))) {
						T.s(context, "非账户二维码");
					}
					else if (TextUtils.isEmpty(itel_name)){
						T.s(context, "非账户二维码");
					}
					else if (TextUtils.isEmpty(pass)){
						T.s(context, "非账户二维码");
					}else{
						ed_itel.setText(itel_name);
						et_password.setText(pass);
					}
				} catch (Exception e) {
					T.s(context, "非账户二维码");
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void success(String jsonRsp) {
		dialogLoadingUtil.dismiss();
		// The parsed bean is returned with result code 2 for the calling screen.
		CameraBean cameraBean=cameraModel.analyzeJsonAppendCamera(jsonRsp);
		Intent intent = new Intent(AppendCameraActivity.this,
				MyCameraActivity.class);
		intent.putExtra("cameraBean", cameraBean);
		AppendCameraActivity.this.setResult(2, intent);
		finish();	
	}
	@Override
	public void errorMsg(String msg, int flag) {
		dialogLoadingUtil.dismiss();
		// An empty message closes the dialog without any toast.
		if (!TextUtils.isEmpty(msg)) {
			T.s(this, msg);
		}
	}
}
