/*
 * First step of password recovery, guarded by an image captcha. On start and on each tap of the
 * image it fetches a fresh token, stores it in MConstant.tocken and loads the captcha picture for
 * that token; this activity's own onComplete handles those token replies. Pressing next sends the
 * account number, typed captcha and token, and a separate listener turns the reply's data into a
 * CheckItelCodeEntity that is handed to FindPasswordWay. The MConstant.itelNo set here is read by
 * the later recovery screens.
 */
package com.almetor.platform.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.login.util.BaseDao;
import com.almetor.platform.activity.login.util.BaseEntity;
import com.almetor.platform.activity.login.util.CheckItelCodeEntity;
import com.almetor.platform.activity.login.util.JSON_Parse;
import com.almetor.platform.activity.login.util.MConstant;
import com.almetor.platform.activity.login.util.MyAsyncTask;
import com.almetor.platform.activity.login.util.RequestListener;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.almetor.platform.model.ForGetPasswordModel;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.MasterTitleView;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.bitmap.BitmapCommonUtils;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ActivityFeature(layout = R.layout.activity_forgetpassword)
public class ForgetPasswordActivity extends MBaseActivity implements RequestListener<BaseEntity> {

	public static final int ITEL_NUMBER_NULL = 1;//itel账号为空错误码
	public static final int CODE_NUMBER_NULL = 1;//验证码为空错误码

	@ViewInject(R.id.forgetpassword_itel_num)
	private EditText itelNumEdit;
	@ViewInject(R.id.forgetpassword_Verificationcode)
	private EditText codeEdit;
	@ViewInject(R.id.forgetpassword_next)
	private Button nextBtn;
	@ViewInject(R.id.forget_input_verify_title)
	private MasterTitleView titleView;
	@ViewInject(R.id.verify_code_img)
	private ImageView verifyCodeImg;

	private static BitmapUtils bitmapUtils;

	String itelNum;
	String verificationcode;

	@Override
	public void initialize() {
		ForgetActivityManager.getInstance().addActivity(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.code_getting);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.code_deft);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Decoded captcha images use RGB_565 and a maximum size scaled down by 3 from the screen
		// size.
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(3));
		getTocken();
	}

	@OnClick(R.id.verify_code_img)
	public void refreshVerifyCode(View v){
		getTocken();
	}

	private void getTocken(){
		// No body is sent and this activity is the listener, so the reply arrives in its own
		// onComplete, which reads the token.
		BaseDao dao = new BaseDao(this, null, context, null);
		dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, 
				new String[]{"http://account.cloud.example/CloudCommunity/initToken.json", "get", "false"});
	}

	@OnClick(R.id.forgetpassword_next)
	public void onclick(View v) {
		itelNum = itelNumEdit.getText().toString().trim();
		// Stored before validation, so even an empty entry overwrites the shared account number.
		MConstant.itelNo = itelNum;
		verificationcode = codeEdit.getText().toString().trim();

		ForGetPasswordModel model = new ForGetPasswordModel();

		if (TextUtils.isEmpty(itelNum)) {
			T.s(this, "itel号码不能为空！");
		} else if(TextUtils.isEmpty(verificationcode)){
			T.s(this, "验证码不能为空！");
		}else{
			JSONObject jo = new JSONObject();
			try {
				jo.put("itel", itelNum);
				jo.put("verifycode", verificationcode);
				jo.put("token", MConstant.tocken);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			BaseDao dao = new BaseDao(new RequestListener<BaseEntity>() {
				@Override
				public void onBegin() {
				}

				@Override
				public void onComplete(BaseEntity result) {
					if (result != null){
						try {
							// The reply text is parsed as JSON and its data field mapped by Gson;
							// a missing data field lands in the catch block, and a null mapping is
							// treated the same way: show the server message and fetch a new token,
							// which also reloads the captcha image.
							JSONObject js = new JSONObject(result.getMessage());
							String data = js.getString("data");
							Gson gson = new Gson();
							CheckItelCodeEntity checkPhoneCodeEntity = gson.fromJson(data, CheckItelCodeEntity.class);
							
							if(checkPhoneCodeEntity == null ){
								T.s(context, ""+result.getMsg());
								getTocken();
							}else{
								Intent intent = new Intent(context, FindPasswordWay.class);
								intent.putExtra("checkPhoneCodeEntity", checkPhoneCodeEntity);
								// Only a parsed entity leads on; its user id is kept globally and
								// this screen closes once the next one starts.
								MConstant.userID = checkPhoneCodeEntity.getUserId();
								animStart(intent);
								ForgetPasswordActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							S.o("JSON解析错误");
							T.s(context, ""+result.getMsg());
							getTocken();
						}	
					} else {
						S.o("返回错误");
					}
				}

				@Override
				public void onNetworkNotConnection() {
				}
			}, null, context, jo);
			dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, 
					new String[]{"http://farm.cloud.example/CloudCommunity/safety/checkImgCodeItel.json", "post", "true"});
			MConstant.itelNo = itelNum;
		}
	}

	@OnClick(R.id.modifyPs_backLay)
	public void back(View v) {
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
	public void onBegin() {

	}

	@Override
	public void onComplete(BaseEntity result) {
		if(result != null){
			// The raw message is first passed through JSON_Parse, then its message is read as JSON
			// with data.token; e.g. a reply whose data holds token abc stores abc and loads the
			// captcha image with token=abc in the query.
			BaseEntity entity = JSON_Parse.parse(result.getMessage());
			try {
				JSONObject obj = new JSONObject(entity.getMessage());
				JSONObject o = obj.getJSONObject("data");
				String tocken = o.getString("token");
				MConstant.tocken = tocken;
				bitmapUtils.display(verifyCodeImg, 
						"http://farm.cloud.example/CloudCommunity/printImage.json?token="+tocken);

			} catch (JSONException e) {
				e.printStackTrace();
				verifyCodeImg.setImageResource(R.drawable.code_deft);
				T.s(context, "验证码获取失败，请点击图片重试");
			}
		}
	}

	@Override
	public void onNetworkNotConnection() {
	}

}
