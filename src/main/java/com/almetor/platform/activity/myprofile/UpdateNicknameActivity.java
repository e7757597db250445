/*
 * Lets the logged-in user change their nickname. initialize fills the field from the stored
 * UserInfo and registers the activity as the listener of MyProfileModel. The save button checks
 * the text through getData and sends it with updateMyProfile, and onBusinessResponse receives the
 * outcome as a string key. On success the new nickname is written back into the stored user info
 * and the activity closes with result code 1. The back button and back key close it with
 * RESULT_OK. The checked text reaches the response handler through the nickname field, which
 * getData sets before the request is sent.
 */
package com.almetor.platform.activity.myprofile;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * 修改昵称
 */
@ActivityFeature(layout = R.layout.activity_update_nickname)
public class UpdateNicknameActivity extends MBaseActivity implements IBusinessResponseListener<String>  {
	
	@ViewInject(R.id.update_nickname_num)
	private EditText nicknameEdit;
	@ViewInject(R.id.update_nickname_btn)
	private Button saveBtn;
	
	/**
	 * Sends profile requests; it reports each outcome to onBusinessResponse because initialize
	 * registers this activity as its listener.
	 */
	private MyProfileModel myProfileModel;
	private UserInfo userInfo;
	/**
	 * nickname holds the filtered, checked text that is sent and then saved on success; name holds
	 * the nickname shown when the screen opened.
	 */
	private String nickname,name;
	private DialogLoadingUtil dialogLoadingUtil;

	@Override
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(UpdateNicknameActivity.this, R.style.MDialog_load, getResources().getString(R.string.on_processing));
		userInfo = LoginModel.getLoginUserInfo(this);
		myProfileModel = new MyProfileModel(this);
		myProfileModel.addBusinessResponseListener(this);
		
		TitleView  titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("修改昵称");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodUtil.hideInputMethod(UpdateNicknameActivity.this, nicknameEdit);
				setResult(RESULT_OK);
				animFinish();
			}
		});
		
		name = userInfo.getNick_name();
		nicknameEdit.setText(name);
		// Puts the cursor after the pre-filled text, so typing adds to the end of the current
		// nickname.
		nicknameEdit.setSelection(name.length());
		nicknameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@OnClick(R.id.update_nickname_btn)
    public void OnclickBtn(View v){
		// The loading dialog appears only when every check passes; onBusinessResponse dismisses it
		// when the reply arrives.
		if (getData()) {
			dialogLoadingUtil.show();
			myProfileModel.updateMyProfile(userInfo.getUserId(), 1, nickname);
		}
	}
	
	public boolean getData(){
		boolean flag = false;
		// The unfiltered trimmed text is kept in a local so its length can be compared with the
		// filtered result below.
		String name = nicknameEdit.getText().toString().trim();
		this.nickname = StringUtil.filterEmoji(nicknameEdit.getText().toString().trim());
		// 过滤后变短说明包含表情等特殊字符
		if (name != null && this.nickname != null && name.length() > this.nickname.length()) {
			T.s(UpdateNicknameActivity.this, "不能包含特殊字符");
			return flag;
		}
		if (TextUtils.isEmpty(this.nickname)) {
			T.s(UpdateNicknameActivity.this, "昵称不能为空");
			return flag;
		}
		// Accepts 2 to 20 characters after trimming and filtering; for example, "a" has length 1
		// and is rejected here.
		if (this.nickname.length() < 2 || this.nickname.length() > 20) {
			T.s(UpdateNicknameActivity.this, "昵称长度在2-10之间");
			return flag;
		}
		if (StringUtil.isHave(this.nickname)) {
			T.s(UpdateNicknameActivity.this, "不能包含特殊字符");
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
		// Dismissed first, so the dialog closes whatever result string arrives.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if ("updateMyProfile_success".equals(result)) {
			T.s(UpdateNicknameActivity.this, "修改成功！");
			// Writes the nickname collected by getData into the locally stored user data, so the
			// stored copy matches the value the server accepted.
			userInfo.setNick_name(nickname);
			LoginModel.updateUserInfo(UpdateNicknameActivity.this, userInfo);
			Intent intent =new Intent();
			// Result code 1 tells the caller the nickname changed, unlike the RESULT_OK sent when
			// the user backs out.
			setResult(1,intent);
			animFinish();
		}else if("updateMyProfile_send_error".equals(result)){
			T.s(UpdateNicknameActivity.this, "修改失败！");
		}else if("conn_error".equals(result)){
			T.s(UpdateNicknameActivity.this, "网络无连接，请稍后重试");
		}else {
			// Any other result key is only logged, and the screen stays open.
			Log.i("AAAA", "result:"+result);
		}
	}
}
