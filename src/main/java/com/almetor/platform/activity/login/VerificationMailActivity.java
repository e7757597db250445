/*
 * Handles the email verification step of password recovery. On start it masks the address from the
 * intent, starts a 60-second resend countdown, and asks the server to send a code for
 * MConstant.itelNo. A Timer fires every second on its own thread and posts to a Handler, which
 * updates the resend button on the main thread and stops the timer when the count runs out. "Next"
 * submits the typed code with a separate listener, and a correct code opens
 * AgainSetPasswordActivity. onDestroy stops the timer and clears any queued messages.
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
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * 验证邮箱
 */
@ActivityFeature(layout = R.layout.activity_verification_mail)
public class VerificationMailActivity extends MBaseActivity implements RequestListener<BaseEntity> {

    @ViewInject(R.id.verification_mail_Verificationcode)
    private EditText codeEdit;
    @ViewInject(R.id.verify_mail_tip_txt)
    private TextView tipsTxt;
    @ViewInject(R.id.verify_mail_next_btn)
    private Button nextBtn;
    @ViewInject(R.id.verify_mail_reSend_btn)
    private Button reSendBtn;

    /**
     * Read from the "mail" extra in initialize and used only to build the masked hint.
     */
    private String mail = null;
    private final String SEND_MAIL_URL = "http://api.cloud.example/CloudCommunity/user/sendEmailCode.json";

    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * The countdown runs from 60 and is reset to 60 when it reaches zero, so every restart begins
     * at the full value.
     */
    private int secondCount = 60;

    @Override
    public void initialize() {
        // Registers this screen with ForgetActivityManager, as the security-question screen also
        // does.
        ForgetActivityManager.getInstance().addActivity(this);
        mail = getIntent().getStringExtra("mail");
        tipsTxt.setText("请输入邮箱“" + mail.substring(0, 3) + "***" 
        + mail.substring(mail.indexOf("@"), mail.length()) + "”收到的验证码");
        // 定时
        count();
        // The countdown starts and the button is disabled before the send request, so the button
        // is already locked while the mail is requested.
        reSendBtn.setEnabled(false);
        sendVerifyCodeToMail();
    }

    /**
     * 定时
     */
    private void count() {
        // Timer and task are created only when stopTimer has cleared them. A cancelled TimerTask
        // cannot be scheduled again, so each new countdown needs fresh objects.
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
        // Zero delay makes the first tick arrive at once, so the label changes to 59 right away.
        timer.schedule(timerTask, 0, 1000);
    } 

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick subtracts one. After 59 ticks the count reaches 0: the button is
            // re-enabled, the count is reset and the timer stops.
            secondCount--;
            if (secondCount <= 0) {
                reSendBtn.setEnabled(true);
                reSendBtn.setText("重新获取验证码");
                secondCount = 60;
                stopTimer();
            } else {
                reSendBtn.setText("(" + secondCount + ") 秒后重新获取");
            }
        };
    };

    /** 停止定时器 */
    private void stopTimer() {
        // Cancels the task and the timer and clears both fields, so count() can build new ones
        // later.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 提交邮箱验证码进行验证，这是不带cookie的请求
     */
    private void checkVerifyCode() {
        final String url = "http://api.cloud.example/CloudCommunity/user/sendEmailCode.json";
        final String method = "get";
        final String authorization = "false";
        // An empty or whitespace-only code shows a message and sends nothing.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            com.almetor.platform.util.T.s(context, "验证码不能为空");
        } else {
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("code", code));
            params.add(new BasicNameValuePair("itel", MConstant.itelNo));
            // Uses its own listener rather than the activity's, so check results and send-mail
            // results are handled apart.
            BaseDao dao = new BaseDao(new RequestListener<BaseEntity>() {

                @Override
                public void onNetworkNotConnection() {
                }

                @Override
                public void onComplete(BaseEntity result) {
                    if (result != null) {
                        // Only ret 0 moves on. Any other non-null result shows nothing, so the
                        // user stays on this screen.
                        if (result.getRet() == 0) {
                            com.almetor.platform.util.T.s(context, "验证通过");
                            Intent intent = new Intent(getApplicationContext(), AgainSetPasswordActivity.class);
                            animStart(intent);
                            finish();
                        }
                    } else {
                        com.almetor.platform.util.T.s(context, "未知错误！请重试");
                    }
                }

                @Override
                public void onBegin() {
                }
            }, params, context, null);
            // The strings are the URL, the method and the authorization flag. The request runs on
            // MyAsyncTask's thread pool executor.
            dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new String[] {url, method, authorization });
        }
    }

    /**
     * 发送验证码邮件
     */
    private void sendVerifyCodeToMail() {
        // Only the number is sent. The result comes back to this activity's onComplete.
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("itel", MConstant.itelNo));
        BaseDao dao = new BaseDao(this, params, context, null);
        dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new String[] {this.SEND_MAIL_URL, "get", "false" });
    }

    @OnClick({R.id.verify_mail_next_btn, R.id.verify_mail_reSend_btn })
    public void onclick(View view) {
        switch (view.getId()) {
        case R.id.verify_mail_next_btn: // 下一步
            checkVerifyCode();
            break;
        case R.id.verify_mail_reSend_btn: // 重新获取验证码
            // 定时
            reSendBtn.setEnabled(false);
            count();
            sendVerifyCodeToMail();
            break;
        default:
            break;
        }
    }

    @Override
    public void onNetworkNotConnection() {
    }

    @Override
    public void onComplete(BaseEntity result) {
        // Handles send-mail results only: ret 0 and ret 2 each show a message, and other values or
        // null are ignored.
        if (result != null) {
            if (result.getRet() == 0) {
                S.o(">>>send verify code mail successfully>>");
                com.almetor.platform.util.T.s(context, "邮件已发到您指定的邮箱, 请注意查收");
            } else if (result.getRet() == 2) {
                com.almetor.platform.util.T.s(context, "您的邮箱已经被使用");
            }
        }
    }

    @Override
    public void onBegin() {
    }

    @OnClick(R.id.title_back)
    public void back(View view) {
        animFinish();
    }

    @Override
    public void onKeydown() {
        animFinish();
    }

    @Override
    public void release() {
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first, so no new tick is queued; then pending ticks are removed, so
        // none of them updates the button after destroy.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
