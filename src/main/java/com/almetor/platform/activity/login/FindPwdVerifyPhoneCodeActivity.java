/*
 * Second-factor step by SMS: on start it asks the server to text a code to the phone from the
 * intent, then runs a 60-second countdown that keeps the resend button disabled. A java.util.Timer
 * ticks once per second on its own thread and posts an empty message to a Handler, which updates
 * the button on the UI thread and stops the timer when the count reaches zero. Submitting the
 * typed code posts it with the account and phone; a ret of 0 moves on to AgainSetPasswordActivity.
 */
package com.almetor.platform.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.login.util.BaseDao;
import com.almetor.platform.activity.login.util.BaseEntity;
import com.almetor.platform.activity.login.util.MConstant;
import com.almetor.platform.activity.login.util.MyAsyncTask;
import com.almetor.platform.activity.login.util.RequestListener;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 点击下一步,进入再次输入密码界面
 */
@ActivityFeature(layout = R.layout.activity_verification_phone)
public class FindPwdVerifyPhoneCodeActivity extends MBaseActivity implements RequestListener<BaseEntity>{

	@ViewInject(R.id.verifyphone_messageVerification)
	private EditText codeEdit;
	@ViewInject(R.id.verifyphone_next)
	private Button nextBtn;
	@ViewInject(R.id.verifyphone_algin_send)
	private Button reSendBtn;
	@ViewInject(R.id.verification_msg)
	private TextView phoneTxt;
	
	private final String CODE_URL = "http://farm.cloud.example/CloudCommunity/com/sendMassageByPhone.json";
	private final String CHECK_CODE = "http://farm.cloud.example/CloudCommunity/com/checkPhoneCode.json";
	private Timer timer = null;
	private TimerTask timerTask = null;
	private String phone = null;
	/**
	 * Seconds left in the countdown; decremented by the handler and put back to 60 when it
	 * expires.
	 */
	private int secondCount = 60;
	
	@OnClick(R.id.modifyPs_backLay)
	public void back(View v){
		animFinish();
	}
	
	@Override
	public void onKeydown() {
		animFinish();
	}
	
	@Override
	public void release() {
		stopTimer();
		// Drops any tick messages already queued so the handler does not touch the button after
		// the screen is released.
		handler.removeCallbacksAndMessages(null);
		
	}
	
	private void stopTimer(){
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	@OnClick(R.id.verifyphone_next)
	public void nextStep(View v){
		String code = codeEdit.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			T.s(context, "验证码不能为空");
		}else{
			JSONObject jo = new JSONObject();
			try {
				jo.put("itelCode", MConstant.itelNo);
				jo.put("phone", phone);
				jo.put("captcha", code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			BaseDao dao = new BaseDao(new RequestListener<BaseEntity>() {
				@Override
				public void onBegin() {
				}

				@Override
				public void onComplete(BaseEntity result) {
					if(result != null){
						S.o("result:"+result.getMessage());
						if (result.getRet() == 0){
							stopTimer();
							Intent intent = new Intent(FindPwdVerifyPhoneCodeActivity.this.context, AgainSetPasswordActivity.class);
							// The timer is stopped first so the countdown ends, and this screen is
							// finished before the next one is started.
							finish();
							animStart(intent);
						} else {
							T.s(FindPwdVerifyPhoneCodeActivity.this.context, result.getMsg());
						}
					}
				}

				@Override
				public void onNetworkNotConnection() {
				}
			}, null, context, jo);
			dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR,
					new String[]{CHECK_CODE, "post", "true"});
		}
	}
	
	@OnClick(R.id.verifyphone_algin_send)
	public void reSend(View v){
		reSendBtn.setEnabled(false);
		sendVerifyCode();
		count();
	}
	
	/**
	 * Timer and task are created lazily; stopTimer nulls both, so each countdown after a finished
	 * one gets fresh objects, because a cancelled Timer or TimerTask cannot be scheduled again.
	 */
	private void count() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
		}
		// Delay 0 means the first tick fires at once, so the button shows 59 immediately and
		// becomes usable again after 60 ticks.
		timer.schedule(timerTask, 0, 1000);
	}
	
	@Override
	public void initialize() {
		ForgetActivityManager.getInstance().addActivity(this);
		sendVerifyCode();
		count();
	}
	
	private void checkVerifyCode(){
		
	}
	
	private void sendVerifyCode() {
		phone = getIntent().getStringExtra("phone");

		// Masks the middle of the number: e.g. 13812345678 is shown as 13****78, keeping the first
		// two characters and everything from index 9 on.
		String beginPhone = phone.substring(0, 2);
		String endPhone = phone.substring(9, phone.length());
		phoneTxt.setText("请输入手机" + beginPhone + "****" + endPhone
				+ "收到的验证码");
		reSendBtn.setEnabled(false);
		JSONObject jo = new JSONObject();
		try {
			jo.put("itelCode", MConstant.itelNo);
			jo.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		BaseDao dao = new BaseDao(this, null, context, jo);
		dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new String[] {
				CODE_URL, "post", "true" });
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message counts down one second; at zero the button is re-enabled, its text
			// reset, the count restored to 60 and the timer stopped.
			secondCount--;
			if (secondCount <= 0) {
				reSendBtn.setEnabled(true);
				reSendBtn.setText("重新获取验证码");
				secondCount = 60;
				stopTimer();
			} else {
				// 倒计时显示剩余秒数
				reSendBtn.setText("(" + secondCount + ") 秒后重新获取");
			}
		}
	};
	
	@Override
	public void onBegin() {
	}

	@Override
	public void onComplete(BaseEntity result) {
		// The reply to the send-code request is only logged; the countdown runs whether or not
		// sending succeeded.
		if(result != null){
			S.o("result:"+result.getMessage());
			if (result.getRet() == 0){
				S.o("发送成功");
			} else {
				S.o("发送失败");
			}
		}
	}

	@Override
	public void onNetworkNotConnection() {
		
	}

}
