/*
 * Lets the user type the SMS code sent to a phone number and then finish registration, using the
 * account number, password, phone and type handed over in the starting Intent. A 60-second
 * countdown runs on a Timer thread and is shown on the resend button through a main-thread
 * Handler, so resending is blocked until it ends. Submitting the code, or asking for a new one,
 * shows the loading dialog and calls RegisterModel. The model reports back through
 * onBusinessResponse with a result string, which picks a toast, restarts the countdown, or opens
 * the success dialog that returns the account number with result code 3. release stops the Timer
 * and drops pending Handler messages.
 */
package com.almetor.platform.activity.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.RegisterModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

@ActivityFeature(layout = R.layout.activity_regiest_verification_phone)
public class VerificationPhoneActivity extends MBaseActivity implements
		IBusinessResponseListener<String> {
	/** 重新发送按钮 */
	@ViewInject(R.id.verifyphone_algin_send)
	private Button alginSendBtn;
	/** 下一步按钮 */
	@ViewInject(R.id.verifyphone_next)
	private Button nextBtn;
	/** 验证码输入框 */
	@ViewInject(R.id.verifyphone_messageVerification)
	private EditText messageVerificationEdit;
	@ViewInject(R.id.verification_msg)
	private TextView msgTxt;

	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * Seconds left before resending is allowed; the timer thread lowers it and the handler reads
	 * it on the main thread.
	 */
	private int startTime = 60;
	private int startTime2 = 0;
	private TimerTask task;
	private Timer timer;
	private RegisterModel registerModel;
	private String message;
	private String itelNum;
	private String passWord;
	private String phone;
	/**
	 * Overwritten in initialize by the "type" extra, which is null when the Intent lacks it.
	 */
	private String type = "1";

	@Override
	public void initialize() {
		// Shown before each model request and dismissed when onBusinessResponse runs.
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,getResources().getString(R.string.on_processing));
		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(
				R.string.verifyphone_verifyphone);
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Closes the soft keyboard opened for the code field so it does not stay up after
				// this screen finishes.
				InputMethodUtil.hideInputMethod(VerificationPhoneActivity.this, messageVerificationEdit);
				// The title-bar back reports -2, while the hardware back path in onKeydown reports
				// 2.
				setResult(-2);
				animFinish();
			}
		});
		registerModel = new RegisterModel(this);
		// Without this listener, the model's result strings would never reach onBusinessResponse.
		registerModel.addBusinessResponseListener(this);
		Intent intent = getIntent();
		itelNum = intent.getStringExtra("itelNum");
		passWord = intent.getStringExtra("password");
		phone = intent.getStringExtra("phone");
		type=intent.getStringExtra("type");
		if(phone!=null){
			// Masks the middle of the number, e.g. "13812345678" gives substring(0,3)="138" and
			// substring(8,11)="678", shown as "138****678"; a phone shorter than three characters
			// would make substring throw.
			msgTxt.setText("\""+phone.substring(0,3)+"****"+phone.substring(phone.length()-3, phone.length())+"\"");
		}
		/** 计时 */
		Timing(startTime);
	}

	@OnClick({ 2131362382, 2131362384, 2131362385 })
	public void onclick(View view) {
		// The next button checks and submits the typed code; the resend button asks for a new code
		// using the same account, password and phone.
		switch (view.getId()) {
		case R.id.verifyphone_next:
			getData();
			break;
		case R.id.verifyphone_algin_send:
			Log.i("AAAA",itelNum + " " + phone);
			dialogLoadingUtil.show();
			registerModel.pushVerification(itelNum, passWord, phone);
			break;
		default:
			break;
		}
	}

	private void getData() {
		message = messageVerificationEdit.getText().toString().trim();
		// Only a varifyNum result of 0 sends the code to the server; any other value just shows
		// the prompt to enter the code.
		if (registerModel.varifyNum(message) == 0) {
			dialogLoadingUtil.show();
			registerModel.checkVerificationIsOk(itelNum, passWord, phone, message);
		} else {
			T.s(this, getResources().getString(R.string.register_zqb_please_input_verification));
		}
	}

	/**
	 * Restarts the countdown from x with one shared Timer; cancelling the old task first stops two
	 * tasks from lowering startTime at once. With x=60 the first tick comes after one second and
	 * shows 59, and the 60th tick reaches 0.
	 */
	public void Timing(final int x) {
		startTime = x;
		if (timer == null){
			timer = new Timer();
		}
		if (task != null){
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				startTime--;
				startTime2 = startTime;
				Message message = new Message();
				message.what = 1;
				// Views may only be changed on the main thread, so each tick is sent to the
				// handler instead of touching the button here.
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// At 0 the button shows the resend text and is enabled; before that it shows the
				// remaining seconds and stays disabled.
				if (startTime == 0) {
					alginSendBtn.setText(getResources().getString(R.string.verifyphone_again_send));
					alginSendBtn.setEnabled(true);
				} else {
					alginSendBtn.setText(getResources().getString(R.string.register_zqb_again_send_time)+"（"+startTime+"）");
					alginSendBtn.setEnabled(false);
				}
				if (startTime <= 0) {
					// Stops the ticks once the count reaches zero, so startTime does not go
					// negative on later runs.
					task.cancel();
					alginSendBtn.setVisibility(View.VISIBLE);
					alginSendBtn.setEnabled(true);
				}
				break;
			}
		}
	};

	@Override
	public void onKeydown() {
		setResult(2);
	}

	@Override
	public void release() {
		if (timer != null) {
			timer.cancel();
			// Set to null so a later Timing call builds a new Timer rather than scheduling on a
			// cancelled one.
			timer = null;
		}
		// Drops queued tick messages so the handler cannot update views after the screen is
		// released.
		handler.removeCallbacksAndMessages(null);
	}

	public void dialog(final String itelNum) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置消息
		builder.setMessage(getResources().getString(R.string.register_zqb_num)+itelNum+getResources().getString(R.string.register_zqb_num_no_forget));
		builder.setTitle(getResources().getString(R.string.register_zqb_register_ok));
		// 设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
		builder.setPositiveButton(getResources().getString(R.string.register_zqb_back_login),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("itelNum", itelNum);
						// Result code 3 carries the account number back to the caller under
						// "itelNum".
						setResult(3, intent);
						animFinish();
					}
				});
		builder.create().show();
	}

	@Override
	public void onBusinessResponse(String result) {
		if(dialogLoadingUtil!=null){
			dialogLoadingUtil.dismiss();
		}
		Log.i("AAAA",result);
		if("conn_error".equals(result)){ 													//网络错误
			T.s(this, getResources().getString(R.string.conn_error));
		}else if("register_zqb_verification_send_finish".equals(result)){
			T.s(this, getResources().getString(R.string.register_zqb_verification_send_finish));
		}else if("register_zqb_five_bout".equals(result)){
			T.s(this, getResources().getString(R.string.register_zqb_five_bout));
		}else if("code_success".equals(result)){											//验证成功
			dialog(itelNum);
		}else if("code_error".equals(result)){												//验证码错误
			T.s(this, getResources().getString(R.string.verification_error));
		}else if("register_send_success".equals(result)){
			T.s(this, "验证码发送成功");
			Timing(60);
		}else if("register_send_error".equals(result)){
		}else if("register_send_catch".equals(result)){
			T.s(this, "验证码发送失败，请联系系统管理员");
		}else{
			T.s(this, result);
		}
	}
}
