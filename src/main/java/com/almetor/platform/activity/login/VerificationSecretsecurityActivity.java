/*
 * Handles the security-question step of password recovery. It shows the question passed in the
 * intent and posts the question, the trimmed answer and MConstant.userID as a JSON body. The
 * request carries the "true" authorization flag, and the result returns to this activity's
 * onComplete. A result with ret 0 opens AgainSetPasswordActivity and closes this screen; any other
 * result shows an error.
 */
package com.almetor.platform.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.login.util.BaseDao;
import com.almetor.platform.activity.login.util.BaseEntity;
import com.almetor.platform.activity.login.util.MConstant;
import com.almetor.platform.activity.login.util.MyAsyncTask;
import com.almetor.platform.activity.login.util.RequestListener;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证密保
 */
@ActivityFeature(layout = R.layout.activity_verification_secretsecurity)
public class VerificationSecretsecurityActivity extends MBaseActivity implements RequestListener<BaseEntity> {

    @ViewInject(R.id.verify_security_key_txt)
    private TextView keyTxt;
    @ViewInject(R.id.verify_security_value_edit)
    private EditText valueEdit;

    /**
     * Taken from the "question" extra, shown in keyTxt, and sent back unchanged with the answer.
     */
    private String question = null;
    private final String CHECK_SECRITY_URL = "http://api.cloud.example/CloudCommunity/safety/checkPasswordProtection.json";

    @Override
    public void initialize() {
        ForgetActivityManager.getInstance().addActivity(this);

        question = getIntent().getStringExtra("question");

        keyTxt.setText(question);
    }

    /**
     * 验证密保问题
     * 
     * @param view
     */
    @OnClick(R.id.verify_security_next_btn)
    public void checkQuestion(View view) {
        String answer = valueEdit.getText().toString().trim();
        // An empty or whitespace-only answer shows a message and sends nothing.
        if (TextUtils.isEmpty(answer)) {
            com.almetor.platform.util.T.s(context, "您还没有回答密保问题!!");
        } else {
            // If a put fails, the exception is only printed and the request is still sent with
            // whatever fields were added.
            JSONObject jo = new JSONObject();
            try {
                jo.put("question", question);
                jo.put("answer", answer);
                jo.put("userId", MConstant.userID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Parameters are null because the data travels in the JSON body. The call uses "post"
            // with the "true" authorization flag.
            BaseDao dao = new BaseDao(this, null, context, jo);
            dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new String[] {this.CHECK_SECRITY_URL, "post",
                    "true" });
        }
    }

    @Override
    public void onKeydown() {
        animFinish();
    }

    @Override
    public void release() {

    }

    @OnClick(R.id.title_back)
    public void back(View view) {
        animFinish();
    }

    @Override
    public void onNetworkNotConnection() {
    }

    @Override
    public void onComplete(BaseEntity result) {
        if (result != null) {
            // Only ret 0 counts as correct. Any other value shows "wrong answer", and a null
            // result shows a separate verification error.
            if (result.getRet() == 0) {
                Intent resetIntent = new Intent(context, AgainSetPasswordActivity.class);
                animStart(resetIntent);
                finish();
                com.almetor.platform.util.T.s(context, "回答正确");
            } else {
                com.almetor.platform.util.T.s(context, "回答错误");
            }
        } else {
            com.almetor.platform.util.T.s(context, "验证错误");
        }

    }

    @Override
    public void onBegin() {
    }
}
