/*
 * Shows the logged-in user's profile (nickname, phone, itel value and avatar) and sends each row
 * tap to an editing screen, or logs out. initialize reads the stored user info; if there is none,
 * it opens the login screen and finishes. An avatar change runs as a chain. The picture helper's
 * dialog returns a file path through getBack. getBack uploads the file with pushImgListener. That
 * listener stores the returned "origin" URL in userInfo and then calls updateMyProfile. The reply
 * to that call arrives in onBusinessResponse, which reloads the head image from murl.
 */
package com.almetor.platform.activity.myprofile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.MyProfileModel;
import com.almetor.platform.util.GetPictureBack;
import com.almetor.platform.util.MasterCookieUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.image.ImageUploadGetUrl;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description 我的信息
 * @ClassName MyProFileActivity
 *
 */
@ActivityFeature(layout = R.layout.activity_my_profile)
public class MyProFileActivity extends MBaseActivity implements IBusinessResponseListener<String>, GetPictureBack {
    @ViewInject(R.id.my_profile_headimage)
    private Layout headimageLayout;
    @ViewInject(R.id.my_profile_head_img)
    private ImageView headImg;//头像
    @ViewInject(R.id.my_profile_vipname)
    private Layout vipnameLayout;
    @ViewInject(R.id.my_profile_vip_name)
    private TextView nickNameTxt;//昵称
    @ViewInject(R.id.my_profile_loginpassword)
    private Layout loginpasswordLayout;
    @ViewInject(R.id.my_profile_paypassword)
    private Layout paypasswordLayout;
    @ViewInject(R.id.my_profile_phone)
    private Layout phoneLayout;
    @ViewInject(R.id.my_profile_phone_text)
    private TextView PhoneTxt;//手机号
    @ViewInject(R.id.my_profile_exitlogin)
    private Button exitloginbtnBtn;//退出登录
    @ViewInject(R.id.my_profile_itel)
    private TextView itelTxt;//itel

    /**
     * Loading dialog shared by the whole upload chain: getBack shows it, and both response
     * listeners dismiss it.
     */
    private DialogLoadingUtil dialogLoadingUtil;
    private MyProfileModel myProfileModel;
    private static final int returncodecamera = 1001;
    private UserInfo userInfo;
    public static final int KITKAT_LESS = 1003;
    public static final int KITKAT_ABOVE = 11004;
    /**上传后从后台获取的图片*/
    private String murl;

    /**
     * Stays null until the avatar row is tapped, so onActivityResult forwards results to it only
     * after a picture dialog was opened.
     */
    private ImageUploadGetUrl getPictureUtil;

    @Override
    public void initialize() {
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                getResources().getString(R.string.on_processing));
        // 判断是否是登录状态
        LoginModel.checkLogin(getApplicationContext());
        // Responses to model calls made through this instance, such as updateMyProfile, reach
        // onBusinessResponse. The upload passes its own listener per call instead.
        myProfileModel = new MyProfileModel(this);
        myProfileModel.addBusinessResponseListener(this);// 注册监听;

        userInfo = LoginModel.getLoginUserInfo(this);
        if (userInfo != null) {
            //用户名
            nickNameTxt.setText(userInfo.getNick_name());
            // 手机号显示
            PhoneTxt.setText(userInfo.getPhone());
            // Seeds murl with the stored photo name, so murl holds the current avatar even before
            // any upload.
            murl = userInfo.getPhoto_file_name();
            // itel
            itelTxt.setText(userInfo.getItel() + "");
            Drawable drawable = getResources().getDrawable(R.drawable.img_mine_img);
            //加载用户头像
            if (!TextUtils.isEmpty(userInfo.getPhoto_file_name())) {
                LoadImageUtil.getmInstance(context, drawable).loadImg(
                        headImg, userInfo.getPhoto_file_name());
            } else {
                LoadImageUtil.getmInstance(context, drawable).loadImg(
                        headImg, "");
            }
        } else {
            // With no stored user, the login screen opens and this one finishes, but
            // initialization still continues, so the title below is set either way.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            animFinish();
        }
        TitleView title = new TitleView(this, null);
        title.getTitleContentTV().setText(R.string.my_profile_myprofile);

    }

    @OnClick({2131362197, 2131362200, 2131362203, 2131362204, 2131362205, 2131362208, 2131362202})
    public void onClick11(View v) {
        // The nickname, login-password, pay-password and phone editors all start with request code
        // 1. Their outcome is told apart in onActivityResult by result code, not by request code.
        switch (v.getId()) {
            case R.id.my_profile_headimage:
                getPictureUtil = new ImageUploadGetUrl(this);
                // Opens the picture dialog anchored on the main layout with a 1:1 aspect. The
                // chosen path comes back through getBack.
                getPictureUtil.showdiaViewwithAspect(this, findViewById(R.id.my_profile_main_layout), 1, 1);
                break;
            case R.id.my_profile_vipname://昵称
                Intent intentNickName = new Intent(getApplicationContext(), UpdateNicknameActivity.class);
                // A null nickname is sent as an empty string so the editor always receives a
                // non-null extra.
                intentNickName.putExtra("nickName", userInfo.getNick_name() != null ? userInfo.getNick_name() : "");
                startActivityForResult(intentNickName, 1);
                break;
            case R.id.my_profile_loginpassword://登录密码
                Intent intentLoginPsw = new Intent(getApplicationContext(), UpdateLoginPsActivity.class);
                startActivityForResult(intentLoginPsw, 1);
                break;
            case R.id.my_profile_paypassword://支付密码
                Intent intentPayPs = new Intent(getApplicationContext(), UpdatePayPsActivity.class);
                startActivityForResult(intentPayPs, 1);
                break;
            case R.id.my_profile_phone://手机号
                Intent intentPhone = new Intent(getApplicationContext(), UpdatePhoneActivity.class);
                startActivityForResult(intentPhone, 1);
                break;
            case R.id.my_profile_exitlogin://退出登录
                // Clears the stored login before removing cookies, then closes this screen.
                LoginModel.logout(getApplicationContext());
                MasterCookieUtil.removeCookie(context);
                T.s(this, "退出成功！");
                animFinish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picture helper sees every result first, then the result-code switch below refreshes
        // the rows.
        if (getPictureUtil != null) {
            getPictureUtil.onActivityResult(requestCode, resultCode, data);
        }

        // Result code 4 is what MyProfileVerificationPhoneActivity sets after a successful phone
        // change. Any code without a case, such as 2 from the login-password screen, falls to
        // default.
        switch (resultCode) {
            case 1:// 昵称
                nickNameTxt.setText(userInfo.getNick_name());
                LoginModel.updateUserInfo(this, userInfo);
                break;
            case 4://手机号
                PhoneTxt.setText(userInfo.getPhone());
                LoginModel.updateUserInfo(this, userInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBusinessResponse(String object) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        if (object != null) {
            // Only the profile-update success string triggers a reload, with murl set by
            // pushImgListener. Any other string only dismisses the dialog.
            if ("updateMyProfile_success".equals(object)) {//修改头像成功
                T.s(this, "修改成功");
                LoadImageUtil.getmInstance(this).loadImg(headImg, murl);
            }
        }
    }

    @Override
    public void onKeydown() {
        // Leaving through the back key reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        animFinish();
    }

    /**上传图片监听*/
    public IBusinessResponseListener<String> pushImgListener = new IBusinessResponseListener<String>() {
        @Override
        public void onBusinessResponse(String object) {
            if (dialogLoadingUtil != null) {
                dialogLoadingUtil.dismiss();
            }
            // The two error strings get toasts. Any other reply is parsed as JSON carrying the
            // uploaded image's "origin" URL.
            if ("conn_error".equals(object)) {
                T.s(context, getResources().getString(R.string.conn_error));
            } else if ("uploadImg_error".equals(object)) {
                T.s(MyProFileActivity.this, "上传图上失败");
            } else {
                try {
                    JSONObject json = new JSONObject(object.toString());

                    // 后台获取的键值对
                    murl = json.getString("origin");
                    //把头像地址保存到用户信息
                    userInfo.setPhoto_file_name(murl);
                    //保存为最新用户信息
                    LoginModel.updateUserInfo(MyProFileActivity.this, userInfo);
                    // Keeps the path from "group1" onward before sending it to the profile update.
                    // For example, "x/group1/M00/a.jpg" becomes "group1/M00/a.jpg".
                    String photourl = murl.substring(murl.indexOf("group1"), murl.length());
                    //上传到服务器更改数据库
                    myProfileModel.updateMyProfile(userInfo.getUserId(), 0, photourl);
                } catch (JSONException e) {
                    // A parse failure or a missing "origin" is printed and shown as an upload
                    // failure. The dialog is already dismissed and no profile update is sent.
                    e.printStackTrace();
                    T.s(MyProFileActivity.this, "上传图上失败");
                }

            }

        }

    };
    @Override
    public void release() {

    }

    @Override
    public void getBack(String backStr) {
        //上传从头像选择界面返回的图标路径
        dialogLoadingUtil.show();
        // The dialog is shown before the existence check, so the missing-file branch must dismiss
        // it itself. An existing file starts the upload, which pushImgListener finishes.
        File file = new File(backStr);
        if (!file.exists()) {
            dialogLoadingUtil.dismiss();
            T.s(this, "图片保存失败");
        } else {
            myProfileModel.uploadImg(pushImgListener, file);
        }
    }

}
