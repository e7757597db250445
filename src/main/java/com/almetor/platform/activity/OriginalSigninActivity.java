/*
 * Full-screen test screen with user name and password fields and sign-in and sign-up buttons. Both
 * buttons read the two fields, call UserModel.verify and then signin or signup with the same
 * values. The activity registers itself as the model's business response listener.
 */
package com.almetor.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.model.UserModel;

public class OriginalSigninActivity extends Activity implements View.OnClickListener,
IBusinessResponseListener
{
    
    private TextView tipsTxt;
    private EditText unameEdit;
    private EditText pwdEdit;
    
    private UserModel userModel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Window flags and the no-title feature are applied before setContentView; requesting a
        // window feature after content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test_signin);
        initWidget();
        
        userModel = new UserModel();
        // Responses from the model arrive through onBusinessResponse on this activity.
        userModel.addBusinessResponseListener(this);
        
    }
    
    private void initWidget()
    {
        tipsTxt = (TextView)findViewById(R.id.tips_txt);
        unameEdit = (EditText)findViewById(R.id.userNameEdit);
        pwdEdit = (EditText)findViewById(R.id.userPwdEdit);
        
        findViewById(R.id.test_signin_btn).setOnClickListener(this);
        findViewById(R.id.test_signup_btn).setOnClickListener(this);
        
    }
    
    @Override
    public void onBusinessResponse(Object result)
    {
    
    }
    
    // 登录事件
    private void signin()
    {
        // Raw field text is passed on; empty fields become empty strings.
        String uname = unameEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        
        userModel.verify(uname, pwd);
        userModel.signin(uname, pwd);
    }
    
    // 测试注册方法
    private void signup()
    {
        String uname = unameEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        
        userModel.verify(uname, pwd);
        userModel.signup(uname, pwd);
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the two test buttons use this listener; any other id does nothing.
        switch (v.getId())
        {
            case R.id.test_signin_btn:
                signin();
                
                break;
            
            case R.id.test_signup_btn:
                signup();
                break;
        }
        
    }
    
}
