/*
 * Changes the login password from three inputs: old password, new password and confirmation. The
 * finish button runs getData, and only when it passes shows the loading dialog and calls
 * updatePassword. The reply arrives in onBusinessResponse, which dismisses the dialog and on
 * success returns result code 2 and closes. The title's back button hides the keyboard for all
 * three fields before leaving.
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

@ActivityFeature(layout = R.layout.activity_update_login_password)
public class UpdateLoginPsActivity extends MBaseActivity implements IBusinessResponseListener<String> {

    // 输入旧密码
    @ViewInject(R.id.update_login_passowrd_old_ps)
    private EditText oldPsEdit;
    // 输入新密码
    @ViewInject(R.id.update_login_passowrd_new_ps1)
    private EditText newPsEdit;
    @ViewInject(R.id.update_login_passowrd_new_ps2)
    // 确认新密码
    private EditText newPsEdit2;
    @ViewInject(R.id.update_login_passowrd_btn)
    // 完成
    private Button finishBtn;
    private DialogLoadingUtil dialogLoadingUtil;
    private MyProfileModel myProfileModel;
    private UserInfo userInfo;
    private String oldps;
    private String newps;
    private String newps2;

    @Override
    public void initialize() {
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                getResources().getString(R.string.on_processing));
        userInfo = LoginModel.getLoginUserInfo(this);
        myProfileModel = new MyProfileModel(this);
        myProfileModel.addBusinessResponseListener(this);
        // 初始化标题
        TitleView title = new TitleView(this);
        title.getTitleContentTV().setText("修改登录密码");
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InputMethodUtil.hideInputMethod(UpdateLoginPsActivity.this, oldPsEdit);
                InputMethodUtil.hideInputMethod(UpdateLoginPsActivity.this, newPsEdit);
                InputMethodUtil.hideInputMethod(UpdateLoginPsActivity.this, newPsEdit2);
                setResult(RESULT_OK);
                animFinish();

            }
        });
    }

    /**
     * @Description 完成修改登录密码
     */
    @OnClick(R.id.update_login_passowrd_btn)
    public void OnclickBtn(View v) {
        if (getData()) {
            dialogLoadingUtil.show();
            // Only the old and new passwords are sent; the confirmation is checked locally in
            // getData.
            myProfileModel.updatePassword(userInfo.getUserId(), oldps, newps);
        }
    }

    /**
     * All three inputs are trimmed, so " abc " and "abc" match. Checks run in order and stop at
     * the first failure with one toast. For example, old "a", new "b" and confirm "c" shows only
     * the mismatch message.
     */
    public boolean getData() {
        boolean result = true;
        oldps = oldPsEdit.getText().toString().trim();
        newps = newPsEdit.getText().toString().trim();
        newps2 = newPsEdit2.getText().toString().trim();
        // 验证旧密码
        if (TextUtils.isEmpty(oldps)) {
            T.s(this, "密码不能为空");
            result = false;
        } else if (TextUtils.isEmpty(newps)) {// 验证新密码
            T.s(this, "密码不能为空");
            result = false;
        } else if (!newps.equals(newps2)) {// 验证两次密码是否相同
            T.s(this, "两次输入的密码不一致");
            result = false;
        }
        return result;

    }

    // 监听点击返回键
    @Override
    public void onKeydown() {
        setResult(RESULT_OK);
        animFinish();
    }

    @Override
    public void release() {

    }

    @Override
    public void onBusinessResponse(String object) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        Log.i("AAAA", "result" + object);
        // On success the result code is 2 with an empty intent, and this screen finishes.
        if ("updatePassword_success".equals(object)) {
            T.s(this, "密码修改成功,为保证你的个人财产安全请重新登录");
            Intent intent = new Intent();
            setResult(2, intent);
            animFinish();
        } else if ("updatePassworde_send_error".equals(object)) {
            return;
        } else if ("conn_error".equals(object)) {
            T.s(this, "连接服务器失败，请稍后重试！");
        } else if ("updatePassword_catch".equals(object)) {
            T.s(this, "catch");
        }

    }
}
