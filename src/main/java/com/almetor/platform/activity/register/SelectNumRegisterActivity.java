/*
 * Collects a number, password, repeated password and mobile number, checks them, and drives
 * registration with SMS verification through RegisterModel. The number can be typed or picked in
 * SelectNumActivity, which returns it through onActivityResult. Pressing next validates and calls
 * sendRegisteRequestr. A "success" reply opens a dialog whose send button calls pushVerification,
 * and "register_send_success" starts a 60-second countdown and opens VerificationPhoneActivity.
 * While the countdown runs, next skips the request and reopens that page directly. startTime is
 * shared between the timer thread, the handler and the next button.
 */
package com.almetor.platform.activity.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.RegisterModel;
import com.almetor.platform.util.S;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 选号注册页面
 *
 */
@ActivityFeature(layout = R.layout.activity_selectnumregister)
public class SelectNumRegisterActivity extends MBaseActivity implements
		IBusinessResponseListener<String> {
	private RegisterModel registerModel;
	private DialogLoadingUtil dialogLoadingUtil;
	@ViewInject(R.id.selectNumRegist_next)
	private Button nextBtn;// 下一步
	@ViewInject(R.id.btn_select)
	private Button selectNumBtn;// 选号按钮
	@ViewInject(R.id.et_itelNum)
	private EditText itelNumEdit;// 号码
	@ViewInject(R.id.et_ps1)
	private EditText passwordEdit;// 密码
	@ViewInject(R.id.et_ps2)
	private EditText repeatPasswordEdit;// 确认密码
	@ViewInject(R.id.et_phoneNum)
	private EditText phoneNumEdit;// 手机号码
	@ViewInject(R.id.selectNumRegist_userAgreement)
	private TextView userAgreementTxt;// 用户协议
	private String itelNum;// 获取到的号码
	private String passWord;// 获取到的密码
	private String RepeatpassWord;// 获取到的重复密码
	private String phone;// 获取到的手机号
	/**
	 * Seconds left in the countdown; it is 0 both before any code is sent and after the countdown
	 * ends, and only then does next send a fresh request.
	 */
	private int startTime;
	/**
	 * Created once and reused for every countdown; cancelled in release.
	 */
	private Timer timer;
	private TimerTask task;

	@Override
	public void initialize() {
		TitleView title = new TitleView(this, null);
		title.getTitleContentTV().setText(R.string.selectNumRegist_select_num_regist);
		registerModel = new RegisterModel(this);
		registerModel.addBusinessResponseListener(this);
		// Shown before each model request and dismissed at the top of onBusinessResponse, whatever
		// the reply.
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				getResources().getString(R.string.on_processing));
	}

	public void getData() {
		// All four values are trimmed, so a field holding only spaces reaches validation as an
		// empty string.
		itelNum = itelNumEdit.getText().toString().trim();
		passWord = passwordEdit.getText().toString().trim();
		RepeatpassWord = repeatPasswordEdit.getText().toString().trim();
		phone = phoneNumEdit.getText().toString().trim();
	}

	@OnClick({ R.id.btn_select, R.id.selectNumRegist_next,
			R.id.selectNumRegist_userAgreement })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select:
			Intent intent_1 = new Intent(SelectNumRegisterActivity.this,
					SelectNumActivity.class);
			// Request code 1; onActivityResult tells replies apart by result code, not by this
			// request code.
			startActivityForResult(intent_1, 1);
			break;

		case R.id.selectNumRegist_next:
			// Zero means no countdown is running, so the fields are read and a new register
			// request is sent; otherwise the values from the earlier request are reused.
			if (startTime == 0) {
				getData();
				if (verification()) {
					dialogLoadingUtil.show();
					registerModel.sendRegisteRequestr(itelNum, passWord, phone);
				}
			} else {
				Intent intent = new Intent(this, VerificationPhoneActivity.class);
				intent.putExtra("itelNum", itelNum);
				intent.putExtra("phone", phone);
				intent.putExtra("password", passWord);
				// Type "2" marks this direct reopen, while the path in onBusinessResponse sends
				// "1".
				intent.putExtra("type", "2");
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.selectNumRegist_userAgreement:
			Intent intent = new Intent(this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断注册信息是否正确。
	 */
	private boolean verification() {
		// Checks run in a fixed order and stop at the first failure, each showing one toast, with
		// the model's codes interleaved with local length limits. Example: if the model returns 2
		// for a five-character number, the number-length message wins, because code 2 is only
		// examined after the number's length passes.
		boolean bool = false;
		int isVarify = registerModel.varifyRegister(itelNum, passWord,
				RepeatpassWord, phone);

		if (isVarify == 1) {
			com.almetor.platform.util.T.s(this,
					getResources().getString(R.string.itel_is_null));
		} else if (itelNum.length() < 7 || itelNum.length() > 11) {
			com.almetor.platform.util.T.s(this,
					getResources().getString(R.string.selectNumRegist_itel_length));
		} else {
			if (isVarify == 2) {
				com.almetor.platform.util.T.s(this,
						getResources().getString(R.string.passowrd_is_null));
			} else if (passWord.length() < 6 || passWord.length() > 20) {
				com.almetor.platform.util.T
						.s(
								this,
								getResources()
										.getString(
												R.string.selectNumRegist_passowrd_length));
			} else {
				// Code 3 shows the same message as code 2.
				if (isVarify == 3) {
					com.almetor.platform.util.T.s(this, getResources().getString(
									R.string.passowrd_is_null));
				} else if (isVarify == 4) {
					com.almetor.platform.util.T
							.s(
									this,
									getResources()
											.getString(
													R.string.two_passowrd_defferent));
				} else {
					if (isVarify == 5) {
						com.almetor.platform.util.T.s(this, getResources()
								.getString(R.string.phone_is_null));
					} else if (isVarify == 6) {
						com.almetor.platform.util.T.s(this, getResources()
								.getString(R.string.phone_is_err));
					} else {
						// Reached only when the model returns none of codes 1 to 6 and both length
						// ranges hold.
						bool = true;
					}
				}
			}
		}
		return bool;
	}

	@Override
	public void onBusinessResponse(String results) {
		if (this.dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		Log.i("AAAA", "选号注册回调结果 " + results);
		if ("success".equals(results)) {
			dialog();

		} else if ("register_send_success".equals(results)) {// 验证码发送成功
			com.almetor.platform.util.T
					.s(this, getResources().getString(
									R.string.register_zqb_verification_send_finish));
			// Starts the countdown before opening the verification page, so coming back here
			// within 60 seconds makes next reopen that page instead of sending again.
			Timing();
			Intent intent = new Intent(SelectNumRegisterActivity.this,
					VerificationPhoneActivity.class);
			intent.putExtra("itelNum", itelNum);
			intent.putExtra("phone", phone);
			intent.putExtra("password", passWord);
			intent.putExtra("type", "1");
			startActivityForResult(intent, 1);

		} else if ("register_send_error".equals(results)) {// 验证码发送失败
			com.almetor.platform.util.T.s(this, "发送失败");

		} else if ("register_zqb_five_bout".equals(results)) {// 发送超过次数
			com.almetor.platform.util.T.s(this, getResources().getString(R.string.register_zqb_five_bout));

		} else if ("send_error".equals(results)) {// 发送短信指令失败

		} else if ("register_send_catch".equals(results) || "send_catch".equals(results)) {// 接口异常
			com.almetor.platform.util.T.s(this, "获取数据失败，请联系系统管理员");

		} else if ("conn_error".equals(results)) {
			com.almetor.platform.util.T.s(this, getResources().getString(
					R.string.conn_error));
		}
	}

	// 询问是否发送手机短信验证的弹出框。
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.register_zqb_send_or_Nosend));
		builder.setTitle(getResources().getString(
				R.string.register_zqb_phone_msg_verification));

		// 返回
		builder.setNegativeButton(
				getResources().getString(R.string.register_zqb_back),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 发送
		builder.setPositiveButton(
				getResources().getString(R.string.register_zqb_send),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogLoadingUtil.show();
						// Its outcome comes back through onBusinessResponse, the same listener as
						// the register request.
						registerModel.pushVerification(itelNum, passWord, phone);
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key finishes the page; auto-repeats are ignored, and
		// false is returned either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			animFinish();
		}
		return false;
	}

	@Override
	public void onKeydown() {
		animFinish();
		S.o("onKeydown");
	}

	@Override
	public void release() {
		// Cancelling the Timer also drops its scheduled task, so no further ticks reach the
		// handler after release.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void Timing() {
		// Reset to 60 on every call, so a second successful send restarts the full countdown.
		startTime = 60;
		if (timer == null) {
			timer = new Timer();
		}
		// The previous task is cancelled first; otherwise two tasks would each decrement startTime
		// and the count would fall twice per second.
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			public void run() {
				// Runs on the Timer's background thread, so the decrement happens there and the UI
				// work is handed to the handler through message 1.
				startTime--;
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// First tick after one second, then one every second: startTime reaches 0 on the 60th
		// tick, about 60 seconds after Timing.
		timer.schedule(task, 1000, 1000);
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// At exactly zero the next button gets its label set and is enabled again.
				if (startTime == 0) {
					nextBtn.setText(getResources().getString(
							R.string.verifyphone_next));
					nextBtn.setEnabled(true);
				}
				// Uses <= so the task is still cancelled if the count has already gone past zero.
				if (startTime <= 0) {
					task.cancel();
					nextBtn.setVisibility(View.VISIBLE);
					nextBtn.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 comes from a grid pick in SelectNumActivity, with the number under "result"; its
		// back paths return RESULT_OK (-1), which matches no branch and leaves the field
		// unchanged.
		if (resultCode == 1) {// 获取选号页面号码。
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			itelNumEdit.setText(result);
		} else if (resultCode == 2) {

		} else if (resultCode == 3) {
			// Result 3 passes the number from the started page on to this activity's own caller
			// under the same "itelNum" key and closes this page as well.
			String number = data.getStringExtra("itelNum");
			Intent intent = new Intent();
			intent.putExtra("itelNum", number);
			setResult(3, intent);
			animFinish();
		}
	}
}
