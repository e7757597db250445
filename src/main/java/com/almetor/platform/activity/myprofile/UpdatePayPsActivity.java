/*
 * Changes the user's payment password. The finish button runs getData to read and check the three
 * inputs, then passes the old and new passwords and the user id to
 * MyProfileModel.updatePayPassword. The model replies through onBusinessResponse, which dismisses
 * the loading dialog. On success it closes the screen with result code 3; otherwise it shows a
 * message and leaves the screen open for another try. The back button and back key close with
 * RESULT_OK instead, so the caller can tell a completed change from a cancel.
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
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 修改支付密码界面
 */
@ActivityFeature(layout = R.layout.activity_update_pay_password)
public class UpdatePayPsActivity extends MBaseActivity implements IBusinessResponseListener<String> {

	@ViewInject(R.id.update_pay_passowrd_old_ps)
	private EditText oldPsEdit;
	@ViewInject(R.id.update_pay_passowrd_new_ps1)
	private EditText newPsEdit;
	@ViewInject(R.id.update_pay_passowrd_new_ps2)
	private EditText newPsEdit2;
	@ViewInject(R.id.update_pay_passowrd_btn)
	private Button finishBtn;

	private UserInfo userInfo;
	private MyProfileModel myProfileModel;
	private String oldps, newps, newps2; // 旧密码，新密码，第二次新密码
	private DialogLoadingUtil dialogLoadingUtil;

	@Override
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(UpdatePayPsActivity.this, R.style.MDialog_load, getResources().getString(R.string.on_processing));
		userInfo = LoginModel.getLoginUserInfo(this);
		myProfileModel = new MyProfileModel(this);
		myProfileModel.addBusinessResponseListener(this);
		
		TitleView  titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("修改支付密码");
		// Hides the keyboard for each of the three fields, since any of them may hold focus,
		// before closing.
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodUtil.hideInputMethod(UpdatePayPsActivity.this, oldPsEdit);
				InputMethodUtil.hideInputMethod(UpdatePayPsActivity.this, newPsEdit);
				InputMethodUtil.hideInputMethod(UpdatePayPsActivity.this, newPsEdit2);
				setResult(RESULT_OK);
				animFinish();
			}
		});
	}

	@OnClick(R.id.update_pay_passowrd_btn)
	public void OnclickBtn(View v) {
		if (getData()) {
			dialogLoadingUtil.show();
			// oldps and newps are the trimmed values that getData stored just before this call.
			myProfileModel.updatePayPassword(userInfo.getUserId(), oldps, newps);
		}
	}

	/**
	 * Checks in order that the old password is not empty, the new password is not empty, and both
	 * new entries are equal; only the first failing check shows a message. For example, a new
	 * password "123456" with confirmation "12345" passes the first two checks and stops at the
	 * mismatch, returning false. Only emptiness and equality are tested, with no rule on length or
	 * characters.
	 */
	public boolean getData() {
		boolean flag = false;
		this.oldps = oldPsEdit.getText().toString().trim();
		this.newps = newPsEdit.getText().toString().trim();
		this.newps2 = newPsEdit2.getText().toString().trim();
		if (TextUtils.isEmpty(oldps)) {
			T.s(UpdatePayPsActivity.this, "原密码不能为空");
		} else {
			this.oldps = oldPsEdit.getText().toString().trim();
			this.newps = newPsEdit.getText().toString().trim();
			this.newps2 = newPsEdit2.getText().toString().trim();
			if (TextUtils.isEmpty(newps)) {
				T.s(UpdatePayPsActivity.this, "新密码不能为空");
			} else {
				if (!newps.equals(newps2)) {
					T.s(UpdatePayPsActivity.this, "两次输入的密码不一致");
				}else{
					flag = true;
				}
			}
		}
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
		// Dismissed before the result is examined, so the dialog closes for every reply.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		Log.i("AAAA", "result"+result);
		if ("updatepayPassword_success".equals(result)) {
			T.s(UpdatePayPsActivity.this, "修改成功");
			Intent intent = new Intent();
			// Result code 3 marks a successful change for the caller.
			setResult(3, intent);
			animFinish();
		} else if ("updatepayPassworde_send_error".equals(result)) {
			// This result key returns without a message, so the screen stays open with the dialog
			// already dismissed.
			return;
		} else if ("conn_error".equals(result)) {
			T.s(UpdatePayPsActivity.this, "连接服务器失败，请检查网络后重试！");
		} else if ("updatepayPassword_catch".equals(result)) {
			T.s(UpdatePayPsActivity.this, "修改失败，请重试");
		}
	}
}
