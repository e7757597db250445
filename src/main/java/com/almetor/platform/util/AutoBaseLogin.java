/*
 * Runs an auto-login for an Activity and then continues the screen flow according to type. loging
 * calls LoginModel.autoLogin2 with the shared listener. The three-argument form also keeps the
 * Handler and the returned HttpHandler, so cancelHttp can abort the request. On a successful
 * response, the credentials are written back to the "login" preferences, and the cookie, login
 * data, message socket and push are set up. After every response, including failure and null, the
 * type-specific navigation runs.
 */
package com.almetor.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.baidu.android.pushservice.PushManager;
import com.im.manager.MessageManager;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.entity.LoginInfo;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.push.Utils;
import com.almetor.platform.json.ParseLogin;
import com.almetor.platform.model.LoginModel;
import com.master.mtutils.config.Config;
import com.master.mtutils.http.HttpHandler;

public class AutoBaseLogin {

	private LoginModel loginModel;
	/**
	 * 登陆 类型1：启动主页面登陆 ， 2：平台页面登陆
	 */
	private int type;
	private Activity context;
	private Handler handler;
	private HttpHandler httpHandler;

	public AutoBaseLogin(Activity context, int type) {
		this.type = type;
		this.context = context;
		loginModel = new LoginModel(context);
	}

	/**
	 * 登陆
	 */
	public void loging(String itel, String sessiontoken) {
		// This overload leaves handler and httpHandler as they were, so cancelHttp cannot cancel
		// this request.
		loginModel.autoLogin2(autoLoginResponseListener, itel, sessiontoken);
	}

	public void loging(String itel, String sessiontoken, Handler handlers) {
		handler = handlers;
		httpHandler = loginModel.autoLogin2(autoLoginResponseListener, itel, sessiontoken);
	}

	public void cancelHttp() {
		// Only a request started through the three-argument loging can be cancelled.
		if (httpHandler != null) {
			httpHandler.cancel(true);
		}
	}

	private IBusinessResponseListener<ResultInfo> autoLoginResponseListener = new IBusinessResponseListener<ResultInfo>() {

		@Override
		public void onBusinessResponse(ResultInfo resultInfo) {
			processLoginResultInfo(resultInfo);
		}
	};

	/**
	 * 处理登陆返回
	 * 
	 * @param resultInfo
	 */
	private void processLoginResultInfo(ResultInfo resultInfo) {
		if (resultInfo != null) {
			if (resultInfo.getRet() == 64016) {

			} else if (resultInfo.getCode().equals("200") && resultInfo.getRet() == 0) {

				LoginInfo parse = new ParseLogin().parse(resultInfo.getData());

				SharedPreferences sp = context.getSharedPreferences("login", Activity.MODE_PRIVATE);

				// These keys are the ones ItelService reads to log in again later; commit writes
				// synchronously.
				sp.edit().putString("itel", parse.getUserInfo().getItel()).putString("sessiontoken", parse.getUserInfo().getSessiontoken()).commit();

				if (parse.getShopInfo() != null) {
					parse.getShopInfo().setShopId(parse.getShopInfo().getId());
				}
				MasterCookieUtil.addCookie(context, Config.session);
				loginModel.saveData(parse);
				String itel = parse.getUserInfo().getItel();

				MessageManager.getInstance().initSocket(context, parse.getUserInfo().getItel());
				PushManager.startWork(context.getApplicationContext(), 0, Utils.getMetaValue(context, "api_key"));

			}
		}

		// Runs whatever the login outcome was; other type values do nothing.
		if (type == 1) {
			context.finish();
			context.startActivity(new Intent(context, HomeActivity.class));
			context.finish();
		} else if (type == 2) {
			if (handler != null) {
				// Message 100 tells the caller the login attempt has finished; it is not sent if
				// no handler was given.
				handler.sendEmptyMessage(100);
			}
		}

	}
}
