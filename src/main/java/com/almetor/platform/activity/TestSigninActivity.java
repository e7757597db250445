/*
 * A test screen for signing in and signing up. On initialize it creates a UserModel, registers
 * itself as that model's response listener and calls fetchData. Each of the two buttons reads the
 * username and password fields, calls verify and then either signin or signup on the same model.
 * Any results come back through onBusinessResponse.
 */
package com.almetor.platform.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.model.Result;
import com.almetor.platform.framework.model.UserModel;
import com.master.mtutils.activity.BaseActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout = R.layout.activity_test_signin,
full_screen = false ,
no_title = true)
public class TestSigninActivity extends BaseActivity implements IBusinessResponseListener<Result> {

    @ViewInject(R.id.tips_txt)
    private TextView tipsTxt;
    @ViewInject(R.id.userNameEdit)
    private EditText unameEdit;
    @ViewInject(R.id.userPwdEdit)
    private EditText pwdEdit;

    private UserModel userModel;

    @Override
    public void initialize() {
        userModel = new UserModel();
        // The activity registers as a listener before fetchData runs, so it is already attached
        // when that call's response is delivered.
        userModel.addBusinessResponseListener(this);
        userModel.fetchData();
    }

    @OnClick(R.id.signinBtn)
    public void signin(View v){
        // The text is read when the button is clicked, so the current contents of both fields are
        // used. The same raw strings go to verify and then to signin.
        String uname = unameEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();

        userModel.verify(uname,pwd);
        userModel.signin(uname,pwd);
    }

    @OnClick(R.id.signupBtn)
    public void signup(View v){
        String uname = unameEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();

        // This matches signin: verify runs first on the same strings, then signup is called.
        userModel.verify(uname,pwd);
        userModel.signup(uname,pwd);
    }

    @Override
    public void onBusinessResponse(Result dataResult) {
    }


}
