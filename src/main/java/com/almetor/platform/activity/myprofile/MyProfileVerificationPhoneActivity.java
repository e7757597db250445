/*
 * Confirms a phone-number change with an SMS code. The new number arrives in the "phone" extra and
 * is shown masked. A 60-second resend countdown runs on a Timer thread and posts ticks to a
 * Handler, which updates the resend button on the UI thread. "Next" validates the code and calls
 * modifyPhone; "resend" calls sendMessageByPhone and restarts the countdown only on success. A
 * successful change saves the phone in the stored user info and returns result code 4 to the
 * caller.
 */
package com.almetor.platform.activity.myprofile;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.MyProfileModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

@ActivityFeature(layout = R.layout.activity_regiest_verification_phone)
/**
 * 个人中心短信验证码
 * @ClassName MyProfileVerificationPhoneActivity
 *
 */
public class MyProfileVerificationPhoneActivity extends MBaseActivity implements IBusinessResponseListener<String> {
    @ViewInject(R.id.verification_msg)
    private TextView msgTxt;
    @ViewInject(R.id.verifyphone_algin_send)
    private Button alginSendBtn;
    @ViewInject(R.id.verifyphone_messageVerification)
    private EditText messageVerificationEdit;
    @ViewInject(R.id.verifyphone_next)
    private Button nextBtn;
    /**
     * Seconds left in the countdown. It is decremented on the timer thread and read by the
     * handler.
     */
    private int startTime;
    private String phone;
    private String captcha;
    /**
     * One Timer is created lazily and reused. task is replaced on each restart.
     */
    private Timer timer;
    private TimerTask task;
    private UserInfo userInfo;
    private DialogLoadingUtil dialogLoadingUtil;
    private MyProfileModel myProfileModel;

    @Override
    public void initialize() {
        Timing();
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                getResources().getString(R.string.on_processing));
        userInfo = LoginModel.getLoginUserInfo(this);
        myProfileModel = new MyProfileModel(this);
        myProfileModel.addBusinessResponseListener(this);
        TitleView titleView = new TitleView(this, null);
        titleView.getTitleContentTV().setText(R.string.verifyphone_verifyphone);
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                animFinish();
            }
        });
        Intent intent = getIntent();
        // Timing cancels any previous task before scheduling a new one, so repeated calls leave a
        // single countdown reset to 60.
        Timing();
        phone = intent.getStringExtra("phone");
        if (phone != null) {
            // Keeps the first three and last three characters around "****". For example,
            // "12345678901" is shown as "123****901" in quotes.
            msgTxt.setText("\"" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 3, phone.length()) + "\"");
        }
        Timing();
    }

    @OnClick(R.id.common_title_back_btn)
    public void back(View v) {
        animFinish();
    }

    @OnClick({R.id.verifyphone_next, R.id.verifyphone_algin_send, R.id.verifyphone_images_change})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.verifyphone_next://下一步
                if (getData()) {
                    dialogLoadingUtil.show();
                    // Sends the user's itel, the new phone, the user id and the trimmed code read
                    // by getData.
                    myProfileModel.modifyPhone(userInfo.getItel(), phone, userInfo.getUserId(), captcha);
                }
                break;
            case R.id.verifyphone_algin_send://重发
                dialogLoadingUtil.show();
                myProfileModel.sendMessageByPhone(userInfo.getItel(), phone, userInfo.getUserId());
                break;
            default:
                break;
        }
    }

    private boolean getData() {
        boolean result = true;
        // The code is trimmed first, so input of only spaces counts as empty and blocks the
        // request.
        captcha = messageVerificationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            T.s(this, "验证码不能为空！");
            result = false;
        }
        return result;
    }

    /**
     * Each call resets the count to 60 and schedules a task that first fires after 1 s and then
     * every 1 s. Each run decrements the count and posts message 1 to the handler.
     */
    public void Timing() {
        startTime = 60;
        if (timer == null) {
            timer = new Timer();
        }
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            public void run() {
                startTime--;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    // 计时器
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // While the count is above zero, the button shows it and stays disabled. For
                    // example, after the first tick it reads the countdown text with "（59）". At
                    // zero it reverts to the resend text and is enabled.
                    if (startTime == 0) {
                        alginSendBtn.setText(getResources().getString(R.string.verifyphone_again_send));
                        alginSendBtn.setEnabled(true);
                    } else {
                        alginSendBtn.setText(getResources().getString(R.string.register_zqb_again_send_time) + "（"
                                + startTime + "）");
                        alginSendBtn.setEnabled(false);
                    }

                    // Cancelling the task at zero stops further ticks, so the count does not go
                    // negative.
                    if (startTime <= 0) {
                        task.cancel();
                        alginSendBtn.setVisibility(View.VISIBLE);
                        alginSendBtn.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onKeydown() {
        setResult(RESULT_OK);
        animFinish();
    }

    @Override
    public void release() {
        // Stops the timer thread and drops queued ticks, so the handler does not update the button
        // after the screen is released.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(1);
    }

    @Override
    public void onBusinessResponse(String object) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        Log.i("AAAA", object);
        if ("sendMessageByPhone_success".equals(object)) {
            T.s(this, "发送验证码成功");
            // The countdown restarts only when the server confirms the resend. The error reply
            // does nothing beyond dismissing the dialog.
            Timing();
        } else if ("sendMessageByPhone_error".equals(object)) {

        } else if ("modifyPhone_success".equals(object)) {
            T.s(this, "修改成功");
            userInfo.setPhone(phone);
            LoginModel.updateUserInfo(this, userInfo);
            Intent intent = new Intent();
            // Result code 4 is the code MyProFileActivity's phone branch handles.
            setResult(4, intent);
            animFinish();
        } else if ("modifyPhone_error".equals(object)) {
            T.s(this, "修改失败，请稍后重试");
        } else if ("conn_error".equals(object)) {
            T.s(this, "连接服务器失败，请稍后重试！");
        } else if ("modifyPhone_catch".equals(object)) {
            T.s(this, "获取数据错误，请联系系统管理员");
        }

    }

}
