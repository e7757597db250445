/*
 * Starts a change of phone number. The user enters a new number, and getData checks that it is not
 * empty and that it passes StringUtil.isPhoneNO. MyProfileModel.sendMessageByPhone then requests a
 * verification code for it. When onBusinessResponse reports success, it opens
 * MyProfileVerificationPhoneActivity with the number, and onActivityResult passes that screen's
 * outcome on. Result code 4 goes up to this activity's caller; any other code closes the screen
 * with RESULT_OK.
 */
package com.almetor.platform.activity.myprofile;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.MyProfileModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 修改手机
 */
@ActivityFeature(layout = R.layout.activity_update_verification_phone)
public class UpdatePhoneActivity extends MBaseActivity implements IBusinessResponseListener<String> {

	@ViewInject(R.id.update_phone_num)
	private EditText phoneEdit;
	@ViewInject(R.id.update_phone_btn)
	private Button saveBtn;

	private UserInfo userInfo;
	private MyProfileModel myProfileModel;
	/**
	 * Trimmed number set by getData on each tap and reused when the verification screen starts, so
	 * it holds the number the code was sent to.
	 */
	private String phone;
	private DialogLoadingUtil dialogLoadingUtil;

	@Override
	public void initialize() {
		userInfo = LoginModel.getLoginUserInfo(this);
		myProfileModel = new MyProfileModel(this);
		myProfileModel.addBusinessResponseListener(this);

		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("验证手机");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodUtil.hideInputMethod(UpdatePhoneActivity.this, phoneEdit);
				setResult(RESULT_OK);
				animFinish();
			}
		});

		// 加载等待框
		dialogLoadingUtil = new DialogLoadingUtil(UpdatePhoneActivity.this, R.style.MDialog_load, "正在发送验证码");
	}

	@OnClick(R.id.update_phone_btn)
	public void OnclickBtn(View v) {
		if (getData()) {
			dialogLoadingUtil.show();
			// Sends the stored getItel value, the newly entered number and the user id together.
			myProfileModel.sendMessageByPhone(userInfo.getItel(), phone, userInfo.getUserId());
		}
	}

	public boolean getData() {
		boolean flag = false;
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			T.s(UpdatePhoneActivity.this, "手机号码不能为空");
			return flag;
		}
		if (!StringUtil.isPhoneNO(phone)) {
			T.s(UpdatePhoneActivity.this, "请输入正确的手机号");
			return flag;
		}
		flag = true;
		return flag;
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
	public void onBusinessResponse(String result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		Log.i("AAAA", result);
		if ("sendMessageByPhone_success".equals(result)) {
			T.s(UpdatePhoneActivity.this, "发送验证码成功");
			Intent intent = new Intent(UpdatePhoneActivity.this, MyProfileVerificationPhoneActivity.class);
			// Passes the number under the extra key "phone"; request code 1 marks the return in
			// onActivityResult.
			intent.putExtra("phone", phone);
			startActivityForResult(intent, 1);
		} else if ("sendMessageByPhone_error".equals(result)) {
			T.s(UpdatePhoneActivity.this, "发送验证码失败，请稍后重试！");
		} else if ("conn_error".equals(result)) {
			T.s(UpdatePhoneActivity.this, "连接服务器失败，请稍后重试！");
		} else if ("sendMessageByPhone_catch".equals(result)) {
			T.s(UpdatePhoneActivity.this, "获取数据失败，请联系系统管理员");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is tested, not requestCode. Code 4 is forwarded to the caller and closes
		// this screen too, so both screens end together. Any other code, including a cancelled
		// verification, closes with RESULT_OK.
		if (resultCode == 4) {
			Intent intent = new Intent();
			setResult(4, intent);
			animFinish();
		} else {
			setResult(RESULT_OK);
			animFinish();
		}
	}
}
