/*
 * Final step of password recovery: takes the new password twice, checks it locally, hashes it and
 * posts it with the account number kept in MConstant.itelNo from the first recovery screen. The
 * server reply comes back through onComplete, which on success closes every screen registered with
 * ForgetActivityManager and then this one. Leaving this screen wipes the shared itelNo, userID and
 * tocken values in release, so a later recovery attempt has to set them again.
 */
package com.almetor.platform.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.login.util.BaseDao;
import com.almetor.platform.activity.login.util.BaseEntity;
import com.almetor.platform.activity.login.util.MConstant;
import com.almetor.platform.activity.login.util.MyAsyncTask;
import com.almetor.platform.activity.login.util.RequestListener;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.util.T;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码,  再次输入新密码界面
 */
@ActivityFeature(layout = R.layout.activity_againsetpassowrd)
public class AgainSetPasswordActivity extends MBaseActivity implements RequestListener<BaseEntity>{

	@ViewInject(R.id.againSetPassword_new_ps)
	private EditText newPasswordEdit;
	@ViewInject(R.id.againSetPassword_new_ps_2)
	private EditText repeitPasswordEdit;
	@ViewInject(R.id.againSetPassword_finish)
	private Button finishBtn;
	
	private final String URL = "http://farm.cloud.example/CloudCommunity/safety/resetPassword.json";

	@Override
	public void initialize() {
	}

	@OnClick(R.id.againSetPassword_finish)
	public void modifyPassword(View v){
		// Both entries are trimmed, so leading or trailing spaces never count toward the
		// six-character minimum.
		String password = newPasswordEdit.getText().toString().trim();
		String againPwd = repeitPasswordEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(password)){
			T.s(context, "密码不能为空");
			return ;
		}
		if (TextUtils.isEmpty(againPwd)){
			T.s(context, "重复密码不能为空");
			return ;
		}

		// Checks run in order and stop at the first failure: empty, then too short, then mismatch;
		// e.g. "abc12" typed twice fails on length before equality is ever compared.
		if (password.length() < 6){
			T.s(context, "密码长度必须在6位以上");
			return;
		}
		if(againPwd.length() < 6){
			T.s(context, "重复密码长度必须在6位以上");
			return;
		}
		if (!againPwd.equals(password)){
			T.s(context, "两次输入的密码不一致!");
			return;
		}
		
		JSONObject jo = new JSONObject();
		try {
			// The server receives a hash, not the typed text: MD5 first, and when isnewdata
			// reports true the MD5 result is hashed again with MD5New.
			String pwd = Md5Util.MD5(password);
			if(StringFormatUtil.isnewdata(context)){
				pwd = Md5Util.MD5New(pwd);
			}
			jo.put("itel", MConstant.itelNo);
			jo.put("password", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseDao dao = new BaseDao(this, null, context, jo);
		dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new String[]{URL, "post", "true"});
	}
	
	@Override
	public void onKeydown() {
		animFinish();
	}
	
	@Override
	public void onNetworkNotConnection() {
	}

	@OnClick(R.id.modifyPs_backLay)
	public void back(View v){
		animFinish();
	}
	
	@Override
	public void release() {
		MConstant.itelNo = null;
		MConstant.userID = -1;
		MConstant.tocken = null;
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onComplete(BaseEntity result) {
		if (result != null){
			// A ret of 0 means success; a null result shows nothing and leaves this screen open.
			if (result.getRet() == 0){
				ForgetActivityManager.getInstance().clearActivity();
				T.s(context, "修改密码成功");
				finish();
			} else {
				T.s(context, "修改密码失败, 请重试");
			}
		}
	}

}
