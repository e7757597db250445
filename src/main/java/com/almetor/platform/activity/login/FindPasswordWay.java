/*
 * Lets the user choose how to prove ownership of the account, using the CheckItelCodeEntity that
 * the previous screen put in the intent under "checkPhoneCodeEntity". Each option is opened only
 * when that entity holds the matching data; otherwise a short toast says it was never set up. The
 * screen registers itself with ForgetActivityManager so a successful reset can close it together
 * with the rest of the recovery flow.
 */
package com.almetor.platform.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.login.util.CheckItelCodeEntity;
import com.almetor.platform.util.T;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout = R.layout.activity_select_findback_manner)
public class FindPasswordWay extends MBaseActivity {
	
	@ViewInject(R.id.findback_mail_layout)
	private LinearLayout byMailLayout;
	@ViewInject(R.id.findback_phone_layout)
	private LinearLayout byPhoneLayout;
	@ViewInject(R.id.findback_secrity_layout)
	private LinearLayout bySecretsecurityLayout;

	private CheckItelCodeEntity checkItelCodeEntity;

	@Override
	public void initialize() {
		ForgetActivityManager.getInstance().addActivity(this);
		// May be null if the extra was missing; each branch in onclick checks for that before
		// reading it.
		checkItelCodeEntity = (CheckItelCodeEntity)getIntent().getSerializableExtra(
				"checkPhoneCodeEntity");
	}
	
	@OnClick({R.id.findback_phone_layout, R.id.findback_mail_layout, R.id.findback_secrity_layout})
	public void onclick(View v){
		Intent intent = null;
		switch(v.getId()){
		case R.id.findback_mail_layout:
			// A mail address counts as bound only when it is non-empty and contains an @ sign; a
			// value without one gets the not-bound message.
			if(checkItelCodeEntity != null && !TextUtils.isEmpty(checkItelCodeEntity.getMail())
					&& checkItelCodeEntity.getMail().contains("@")){
				intent = new Intent(getApplicationContext(), VerificationMailActivity.class);
				intent.putExtra("mail", checkItelCodeEntity.getMail());
				animStart(intent);
			}else{
				T.s(context, "您还没有绑定过邮箱");
			}
			break;
		case R.id.findback_phone_layout:
			if(checkItelCodeEntity == null || TextUtils.isEmpty(checkItelCodeEntity.getPhone())){
				T.s(context, "您还没有绑定过手机");
			}else{
				intent = new Intent(context, FindPwdVerifyPhoneCodeActivity.class);
				intent.putExtra("phone", checkItelCodeEntity.getPhone());
				animStart(intent);
			}
			break;
		case R.id.findback_secrity_layout:
			if(checkItelCodeEntity == null || (TextUtils.isEmpty(checkItelCodeEntity.getQuestion1())&& 
					TextUtils.isEmpty(checkItelCodeEntity.getQuestion2())&&
					TextUtils.isEmpty(checkItelCodeEntity.getQuestion3()))){
				T.s(context, "您还没有设置过密保");
			}else{
				intent = new Intent(getApplicationContext(), VerificationSecretsecurityActivity.class);
				
				// Passes the first non-empty question in the order 1, 2, 3; e.g. with question1
				// empty and question2 set, question2 is sent even if question3 also exists.
				if(TextUtils.isEmpty(checkItelCodeEntity.getQuestion1())){
					if(TextUtils.isEmpty(checkItelCodeEntity.getQuestion2())){
						intent.putExtra("question", checkItelCodeEntity.getQuestion3());
					}else{
						intent.putExtra("question", checkItelCodeEntity.getQuestion2());
					}
				}else{
					intent.putExtra("question", checkItelCodeEntity.getQuestion1());
				}
				animStart(intent);
			}			
			break;
		}
	}
	
	@OnClick(R.id.modifyPs_backLay)
	public void finish(View v){
		animFinish();
	}
	
	@Override
	public void onKeydown() {
		animFinish();
	}
	
	
	@Override
	public void release() {
		
	}
	
}
