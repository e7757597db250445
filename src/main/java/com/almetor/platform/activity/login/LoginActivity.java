/*
 * Runs the sign-in screen: the user types a number and password, or the screen signs in by itself
 * when the starting intent carries both "itel" and "sessiontoken" extras. Both routes show the
 * same blocking progress dialog and send their LoginModel response to processLoginResultInfo. That
 * method either finishes the screen with result 200 or shows the server message and re-enables the
 * login button. initialize must run before any click handler, because it creates the dialog and
 * the model that signin and the callbacks use. Links to registration and password recovery share a
 * two-second guard against repeated taps.
 */
package com.almetor.platform.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.im.manager.MessageManager;
import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.register.SelectNumRegisterActivity;
import com.almetor.platform.entity.LoginInfo;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.entity.SigninEntity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.push.Utils;
import com.almetor.platform.json.ParseLogin;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.MasterCookieUtil;
import com.almetor.platform.widget.MasterTitleView;
import com.master.mtutils.DBUtils;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.config.Config;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 登录页面
 */
@ActivityFeature(layout = R.layout.activity_sigin)
public class LoginActivity extends MBaseActivity implements
        IBusinessResponseListener<ResultInfo> {

    @ViewInject(R.id.signin_titleView)
    private MasterTitleView titleView;
    /**
     * Clicking this field hides the soft keyboard and moves focus onto it, so that neither the
     * username field nor the password field keeps focus.
     */
    @ViewInject(R.id.signin_hide_edit)
    private EditText hideEdit;
    // 输入框字符删除
    @ViewInject(R.id.signin_uname_del_txt)
    private TextView unameDelImg;
    @ViewInject(R.id.signin_pwd_del_txt)
    private TextView pwdDelImg;
    // 输入栏
    @ViewInject(R.id.signin_uname_edit)
    private EditText userNameEdit;
    @ViewInject(R.id.signin_password_edit)
    private EditText passEdit;
    // 登录按钮
    @ViewInject(R.id.signin_btn)
    private Button loginBtn;
    // 忘记密码
    @ViewInject(R.id.signin_forget_txt)
    private TextView forgetPwdTxt;
    // 注册
    @ViewInject(R.id.signin_signup_txt)
    private TextView signupTxt;

    /**
     * Time in milliseconds of the last link tap that isFastDoubleClick accepted; it starts at 0,
     * so the first tap always passes.
     */
    private long lastClickTime;
    private LoginModel loginModel; // Login Model
    private ProgressDialog progressDialog; // 进度条控件
    private DBUtils dbUtils; // dbUtils 数据库工具类

    /**
     * Both values are read from the starting intent in initialize; auto-login runs only when
     * neither is null or empty.
     */
    private String itel; // 接收传递过来的itel
    private String sessiontoken; // 接收传递过来的sessiontoken

    @Override
    public void initialize() {
        // The dialog is reused if it already exists. Only its style and text are set again.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正登录中 ... ");
        // Not cancelable, so the user cannot dismiss it and act on the screen while a request is
        // still running.
        progressDialog.setCancelable(false);

        // The activity listens for the manual sign-in response here. Auto-login passes its own
        // listener instead, and release detaches this one.
        loginModel = new LoginModel(this);
        loginModel.addBusinessResponseListener(this);

        dbUtils = DBUtils.create(this);
        // EditText监听软键盘Enter事件
        passEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                    KeyEvent event) {
                // Pressing Done on the password keyboard only moves focus to the login button. It
                // does not start sign-in.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginBtn.requestFocus();
                }
                // Returning false leaves the editor action unconsumed, so the default IME handling
                // still runs.
                return false;
            }
        });

        // 输入框监听器
        passEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Shows the password clear button only while the field is non-empty, so the button
                // disappears once the last character is deleted.
                if (s.length() > 0) {
                    pwdDelImg.setVisibility(View.VISIBLE);
                } else {
                    pwdDelImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        userNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (s.length() > 0) {
                    unameDelImg.setVisibility(View.VISIBLE);
                } else {
                    unameDelImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // When auto-login starts, the dialog is shown first and later dismissed by
        // autoLoginResponseListener.
        itel = getIntent().getStringExtra("itel");
        sessiontoken = getIntent().getStringExtra("sessiontoken");
        if (!TextUtils.isEmpty(itel) && !TextUtils.isEmpty(sessiontoken)) {
            progressDialog.show();
            loginModel.autoLogin(autoLoginResponseListener, itel, sessiontoken);
        }
    }

    /**
     * 清除输入框里面输入的字
     * 
     * @param v
     */
    @OnClick(R.id.signin_uname_del_txt)
    public void clearUname(View v) {
        // Clearing the username also clears the password, so a stale password is never left with a
        // new number.
        userNameEdit.setText("");
        passEdit.setText("");
    }

    @OnClick(R.id.signin_pwd_del_txt)
    public void clearPwd(View v) {
        passEdit.setText("");
    }

    @OnClick(R.id.signin_hide_edit)
    public void hideInputMehod(View v) {
        // When signin calls this, v is the login button, so the keyboard is hidden for that
        // button's window.
        InputMethodUtil.hideInputMethod(context, v);
        hideEdit.requestFocus();
    }

    @Override
    public void onKeydown() {
        // Back key sets result 202 before finishing; the title back button finishes without
        // setting a result.
        setResult(202);
        animFinish();
    }

    @OnClick(R.id.title_back)
    public void back(View v) {
        animFinish();
    }

    @Override
    public void release() {
        // Detaches the listener and drops the model, so a response that arrives later no longer
        // reaches onBusinessResponse.
        if (loginModel != null) {
            loginModel.removeBusinessResponseListener(this);
            loginModel = null;
        }
    }

    /**
     * 处理登录结果
     * 
     * @param resultInfo
     */
    private void processLoginResultInfo(ResultInfo resultInfo) {
        // 处理结果
        if (resultInfo == null) {
            // A null result and ret 64016 both show the same network-failure message.
            com.almetor.platform.util.T.s(this, "登录失败,请检查网络");
        } else if (resultInfo.getRet() == 64016) {
            com.almetor.platform.util.T.s(this, "登录失败,请检查网络");
            // 连接失败
        } else if (resultInfo.getCode().equals("200") && resultInfo.getRet() == 0) {
            // Success needs both code "200" and ret 0; any other combination falls through to the
            // server message branch.
            com.almetor.platform.util.T.s(this, "登录成功");

            new ParseLogin();
            // The login data is parsed from the result's data payload, and every later step reads
            // from this LoginInfo.
            LoginInfo loginInfo = ParseLogin.parse(resultInfo.getData());
            // 保存用户登录信息
            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
            // The number and session token go into the private "login" preferences file, written
            // synchronously with commit.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("itel", loginInfo.getUserInfo().getItel()).putString("sessiontoken",
                    loginInfo.getUserInfo().getSessiontoken()).commit();

            // The shop's id is copied into shopId before saveData stores the login info, so that
            // field is filled in the saved copy.
            if (loginInfo.getShopInfo() != null) {
                loginInfo.getShopInfo().setShopId(loginInfo.getShopInfo().getId());
            }

            // 存入cookie
            MasterCookieUtil.addCookie(context, Config.session);

            // 保存用户信息
            loginModel.saveData(loginInfo);
            // 保存
            String itel = loginInfo.getUserInfo().getItel();
            // The number comes from the parsed response, and the password is the field's current
            // text without the trim that signin applied.
            loginModel.saveSignin(new SigninEntity(
                    itel, passEdit.getText().toString()));

            // 初始化聊天连接
            MessageManager.getInstance().initSocket(context,
                    loginInfo.getUserInfo().getItel());

            /** 百度推送 **/
            PushManager.startWork(getApplicationContext(),
                    0,
                    Utils.getMetaValue(context, "api_key"));

            // 返回
            setResult(200);
            // Finishing with result 200 comes last, after session, chat socket and push setup have
            // all been started.
            animFinish();
        } else {
            // On any other failure the server's message is shown and the button becomes usable
            // again.
            com.almetor.platform.util.T.s(context, resultInfo.getMsg());
            loginBtn.setEnabled(true);
        }
    }

    @Override
    public void onBusinessResponse(ResultInfo resultInfo) {
        // Dismissing the dialog and re-enabling the button happen before the result is examined,
        // so they also happen on null or failed results.
        progressDialog.dismiss();
        loginBtn.setEnabled(true);
        processLoginResultInfo(resultInfo);
    }

    /**
     * 登录事件
     * 
     * @param v
     */
    @OnClick(R.id.signin_btn)
    public void signin(View v) {
        // Both inputs are trimmed; for example, " 123 " is checked and sent as "123".
        String itel = userNameEdit.getText().toString().trim();
        String password = passEdit.getText().toString().trim();
        int verifyResult = loginModel.verify(itel, password);
        // Only verify result 65284 sends the request. Each of the other three listed values shows
        // its own message, and any unlisted value does nothing.
        if (verifyResult == 65281) {
            com.almetor.platform.util.T.s(context, "用户名不能为空");
        } else if (verifyResult == 65282) {
            com.almetor.platform.util.T.s(context, "密码不能为空");
        } else if (verifyResult == 65283) {
            com.almetor.platform.util.T.s(context, "密码太短");
        } else if (verifyResult == 65284) {
            // The button stays disabled until a response reaches onBusinessResponse or the failure
            // branch of processLoginResultInfo.
            progressDialog.show();
            loginModel.signin(itel, password);
            // 登录期间登录按钮失效
            v.setEnabled(false);
            hideInputMehod(v);
        }
    }

    @OnClick({R.id.signin_signup_txt,R.id.signin_forget_txt })
    public void onclick(View view) {
        // Both links pass through the same isFastDoubleClick check, so a tap on one link also
        // blocks the other for two seconds.
        switch (view.getId()) {
        case R.id.signin_signup_txt: // 注册
            if (isFastDoubleClick()) {
                return;
            } else {
                Intent intent = new Intent(this, SelectNumRegisterActivity.class);
                // Registration is started for a result, so onActivityResult can fill in the new
                // number. Password recovery is started without a result.
                startForResult(intent);
            }
            break;
        case R.id.signin_forget_txt: // 找回密码
            if (isFastDoubleClick()) {
                return;
            } else {
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                animStart(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 判断是否是快速点击
     * 
     * @return
     */
    private boolean isFastDoubleClick() {
        // The window counts from the last accepted tap. Example: accepted at 10000 ms, a tap at
        // 11500 gives 1500, which is rejected and leaves lastClickTime at 10000. A tap at 12100
        // gives 2100, which is accepted and stored.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        } else {
            lastClickTime = time;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从注册界面返回
        if (resultCode == 3 && data != null) {
            // Result code 3 with a non-empty "itelNum" extra pre-fills the username; the password
            // field is left as it is.
            String itelNum = data.getStringExtra("itelNum");
            if (!TextUtils.isEmpty(itelNum)) {
                userNameEdit.setText(itelNum);
            }
        }
    }

    /**
     * Does the same as onBusinessResponse, but only the auto-login request in initialize uses it.
     */
    private IBusinessResponseListener<ResultInfo> autoLoginResponseListener =
            new IBusinessResponseListener<ResultInfo> (){
        @Override
        public void onBusinessResponse(ResultInfo result) {
            progressDialog.dismiss();
            loginBtn.setEnabled(true);
            processLoginResultInfo(result);
        }
    };
}
