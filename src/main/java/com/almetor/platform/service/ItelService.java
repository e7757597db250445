/*
 * Restores a login session in the background from credentials saved earlier. onHandleIntent does
 * nothing if the user is already logged in. Otherwise it reads itel and the session token from the
 * "login" preferences and, when both are present, starts an auto-login through LoginModel. The
 * listener passes the response to processLoginResultInfo. On success, that method saves the login
 * data and the session cookie, opens the message socket and starts push. The loginModel field is
 * shared between login and the callback.
 */
package com.almetor.platform.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.im.manager.MessageManager;
import com.almetor.platform.entity.LoginInfo;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.push.Utils;
import com.almetor.platform.json.ParseLogin;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.MasterCookieUtil;
import com.master.mtutils.config.Config;

public class ItelService extends IntentService {

	private final static String TAG = "ItelService";
	private LoginModel loginModel;
	/**
	 * Routes the asynchronous auto-login response back into this service.
	 */
	private IBusinessResponseListener<ResultInfo> autoLoginResponseListener = new IBusinessResponseListener<ResultInfo>() {

		@Override
		public void onBusinessResponse(ResultInfo resultInfo) {
			processLoginResultInfo(resultInfo);
		}
	};

	public ItelService() {
		super("ItelService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (LoginModel.checkLogin(this)) {
			Log.i(TAG, "用户 已经 登录  无需登录");
		} else {
			SharedPreferences loginInfoSP = getSharedPreferences("login", MODE_PRIVATE);
			String itel = loginInfoSP.getString("itel", null);
			String sessionToken = loginInfoSP.getString("sessiontoken", null);
			// Both values must be non-empty to attempt a login; these are the keys AutoBaseLogin
			// writes after a successful login.
			if (!TextUtils.isEmpty(itel) && !TextUtils.isEmpty(sessionToken)) {
				Log.i(TAG, "当前用户已经登录");

				if (TextUtils.isEmpty(sessionToken) && TextUtils.isEmpty(itel)) {
					Log.i(TAG, "sessionToken 或itel  为空 没法登录");
				} else {
					Log.i(TAG, "执行登录 操作");
					login(sessionToken, itel);
				}
			} else {
				Log.i(TAG, "当前用户没有登录");
			}
		}

	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
	}

	private void login(String sessionToken, String itel) {

		// A fresh LoginModel is created per login, and the callback uses this same field to save
		// the data, so login must run before any response is processed.
		loginModel = new LoginModel(this);
		loginModel.autoLogin(autoLoginResponseListener, itel, sessionToken);

	}

	private void processLoginResultInfo(ResultInfo resultInfo) {
		Log.i(TAG, "登录 返回");
		if (resultInfo != null) {
			// A ret of 64016 is deliberately handled by doing nothing; only code "200" together
			// with ret 0 counts as success.
			if (resultInfo.getRet() == 64016) {

			} else if (resultInfo.getCode().equals("200") && resultInfo.getRet() == 0) {

				LoginInfo parse = new ParseLogin().parse(resultInfo.getData());
				// The shop's id is copied into shopId before the data is saved.
				if (parse.getShopInfo() != null) {
					parse.getShopInfo().setShopId(parse.getShopInfo().getId());
				}
				// Stores Config.session under the preference key that MasterCookieUtil reads back.
				MasterCookieUtil.addCookie(this, Config.session);
				loginModel.saveData(parse);
				String itel = parse.getUserInfo().getItel();

				MessageManager.getInstance().initSocket(this, parse.getUserInfo().getItel());
				// The push API key is read from the app's manifest metadata named "api_key".
				PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));

			}
		}
	}
}
