/*
 * Handles account login state: credential checks, password sign-in, token-based auto login,
 * server-side logout, and local database storage of the logged-in user, the shop and remembered
 * sign-in rows. Login responses go through ParseResult, and any Set-Cookie header is copied into
 * Config.session, which the logout request sends back as a Cookie. The logged-in UserInfo and
 * ShopInfo are cached in static fields loaded lazily from the first database row, so the static
 * getters work without an instance. logout and logoutUser clear both the rows and this cache.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.im.handler.MessageSendDispatch;
import com.almetor.platform.entity.LoginInfo;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.SigninEntity;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.json.ParseResult;
import com.almetor.platform.util.HardwareUtil;
import com.almetor.platform.util.S;
import com.almetor.platform.util.StringFormatUtil;
import com.master.mtutils.DBUtils;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.config.Config;
import com.master.mtutils.db.sqlite.Selector;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.Header;

public class LoginModel extends AbstractModel {
	private static final String TAG = "LoginModel";
	/** 登录验证 */
	public static final int LOGIN_UNAME_IS_NULL = 0xff01;
	public static final int LOGIN_UPWD_IS_NULL = 0xff02;
	public static final int LOGIN_PWD_SHORT = 0xff03;
	public static final int LOGIN_VERIFY_SUCCESS = 0xff04;

	public static final int LOGIN_SUCCESS = 0x0200;
	public static final int LOGIN_ERROR = 0xfa1;
	private Context mContext;

	private DBUtils dbUtils;
	/**
	 * Process-wide cache of the stored login. Null means not yet loaded or logged out, and the
	 * getters re-query the database while it is null.
	 */
	private static UserInfo userInfo;
	private static ShopInfo shopInfo;

	/**
	 * Returns true when a UserInfo row exists, and loads that row into the cache the first time
	 * the check succeeds.
	 */
	public static boolean checkLogin(Context context) {
		if (userInfo == null) {
			userInfo = DBUtils.create(context).findFirst(UserInfo.class);
		}
		return userInfo != null;
	}

	public static UserInfo getLoginUserInfo(Context context) {
		if (userInfo != null) {
			return userInfo;
		} else {
			userInfo = DBUtils.create(context).findFirst(UserInfo.class);
			return userInfo;
		}
	}

	public static ShopInfo getLoginShopInfo(Context context) {
		if (shopInfo != null) {
			return shopInfo;
		} else {
			shopInfo = DBUtils.create(context).findFirst(ShopInfo.class);
			return shopInfo;
		}
	}

	/**
	 * Writes the row only and leaves the static shopInfo cache untouched, so getLoginShopInfo
	 * keeps returning an already cached object until a logout clears it.
	 */
	public static void updateShopInfo(Context context, ShopInfo shopInfo2) {

		DBUtils.create(context).saveOrUpdate(shopInfo2);

	}

	/**
	 * Clears the local login only, without contacting the server. Each cached object is loaded
	 * first if needed, so that the matching row can be deleted.
	 */
	public static void logoutUser(Context context) {
		if (userInfo == null) {
			userInfo = DBUtils.create(context).findFirst(UserInfo.class);
		}
		if (userInfo != null) {
			DBUtils.create(context).delete(userInfo);
			userInfo = null;
		}
		if (shopInfo == null) {
			shopInfo = DBUtils.create(context).findFirst(ShopInfo.class);
		}
		if (shopInfo != null) {
			DBUtils.create(context).delete(shopInfo);
			shopInfo = null;
		}

	}

	/**
	 * Like updateShopInfo, this writes the row without refreshing the cached userInfo.
	 */
	public static void updateUserInfo(Context context, UserInfo userInfo2) {

		DBUtils.create(context).saveOrUpdate(userInfo2);
	}

	/**
	 * The server call must come first. logoutByAccountServer reads the user's itel and
	 * Config.session synchronously while it builds the request, and both are cleared further down;
	 * the session is dropped only after it has been copied into the request header.
	 */
	public static void logout(Context context) {
		logoutByAccountServer(responseListener, context);

		if (userInfo == null) {
			userInfo = DBUtils.create(context).findFirst(UserInfo.class);
		}
		if (userInfo != null) {
			DBUtils.create(context).delete(userInfo);
			userInfo = null;
		}
		if (shopInfo == null) {
			shopInfo = DBUtils.create(context).findFirst(ShopInfo.class);
		}
		if (shopInfo != null) {
			DBUtils.create(context).delete(shopInfo);
			shopInfo = null;
		}
		// 退出云服务
		Config.session = null;
		new MessageSendDispatch();
		MessageSendDispatch.logout(context);
		PushManager.stopWork(context);

	}

	/**
	 * Token login: posts the phone number and session token and passes the parsed ResultInfo to
	 * the listener. A network failure is turned into a locally built ResultInfo with code "0500",
	 * so failures also reach the listener as a ResultInfo.
	 */
	public void autoLogin(final IBusinessResponseListener<ResultInfo> responseListener, String itel,
			String sessiontoken) {

		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("itel", itel);
		params.addBodyParameter("type", "ecommerce-android");
		params.addBodyParameter("sessiontoken", sessiontoken);

		http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/loginBySessiontoken.json",
				params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Header[] headers = responseInfo.getAllHeaders();
				// Each Set-Cookie header overwrites Config.session, so when several cookies arrive
				// the last one is kept.
				for (int i = 0; i < headers.length; i++) {
					if (headers[i].getName().equals("Set-Cookie")) {
						Config.session = headers[i].getValue();

					}
					S.o(headers[i].getName() + headers[i].getValue());
				}

				ParseResult parseResult = new ParseResult();
				ResultInfo resultInfo = parseResult.parse(responseInfo.result);
				responseListener.onBusinessResponse(resultInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				S.o("LoginModel:" + msg);
				ResultInfo resultInfo = new ResultInfo(0xfa10, "0500", "unexpectedError", msg);
				responseListener.onBusinessResponse(resultInfo);
			}

		});

	}

	/**
	 * Sends the same request as autoLogin with a cache-expiry setting of 3000, and returns the
	 * HttpHandler for the pending request so the caller can keep hold of it.
	 */
	public HttpHandler autoLogin2(final IBusinessResponseListener<ResultInfo> responseListener, String itel,
			String sessiontoken) {

		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("itel", itel);
		params.addBodyParameter("type", "ecommerce-android");
		params.addBodyParameter("sessiontoken", sessiontoken);
		http.configCurrentHttpCacheExpiry(3000);
		HttpHandler httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/loginBySessiontoken.json", params,
				new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Header[] headers = responseInfo.getAllHeaders();
				for (int i = 0; i < headers.length; i++) {
					if (headers[i].getName().equals("Set-Cookie")) {
						Config.session = headers[i].getValue();

					}
					S.o(headers[i].getName() + headers[i].getValue());
				}

				ParseResult parseResult = new ParseResult();
				ResultInfo resultInfo = parseResult.parse(responseInfo.result);
				responseListener.onBusinessResponse(resultInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				S.o("LoginModel:" + msg);
				ResultInfo resultInfo = new ResultInfo(0xfa10, "0500", "unexpectedError", msg);
				responseListener.onBusinessResponse(resultInfo);
			}

		});
		return httpHandler;
	}

	/**
	 * Shared listener for logout. It only logs the outcome, so the caller of logout never learns
	 * whether the server accepted the request.
	 */
	private static IBusinessResponseListener<Boolean> responseListener = new IBusinessResponseListener<Boolean>() {
		@Override
		public void onBusinessResponse(Boolean params) {
			if (params) {
				S.o("退出成功");
			} else {
				S.o("退出失败");
			}
		}

	};

	/**
	 * Sends nothing when no user is stored. The request carries the user's itel, the device code
	 * and the saved session cookie. A parsed code of "200" reports true; any other code or a
	 * network error reports false.
	 */
	private static void logoutByAccountServer(final IBusinessResponseListener<Boolean> responseListener, Context mContext) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		UserInfo userInfo = getLoginUserInfo(mContext);
		if (userInfo != null) {
			params.addBodyParameter("itel", userInfo.getItel());
			params.addBodyParameter("type", "ecommerce-android");
			params.addBodyParameter("onlymark", HardwareUtil.getDeviceUniqueCode(mContext));

			params.addHeader("Cookie", Config.session);
			http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/loginout.json", params,
					new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("responseInfo.result:" + responseInfo.result);
					ParseResult parseResult = new ParseResult();
					ResultInfo resultInfo = parseResult.parse(responseInfo.result);
					if (resultInfo.getCode().equals("200")) {
						responseListener.onBusinessResponse(true);
					} else {
						responseListener.onBusinessResponse(false);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					S.o("LoginModel:" + msg);
					ResultInfo resultInfo = new ResultInfo(0xfa10, "0500", "unexpectedError", msg);
					responseListener.onBusinessResponse(false);
				}

			});
		}
	}

	public LoginModel(Context context) {
		this.mContext = context;
		dbUtils = DBUtils.create(mContext);
	}

	@Override
	public void fetchData(Object... datas) {
	}

	/**
	 * Posts the credentials and device code. The result goes through OnMessageResponse, including
	 * a locally built "0500" ResultInfo on network failure.
	 */
	public void signin(String userName, String password) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("itel", userName);
		// In both branches the password is MD5-hashed before sending, and when isnewdata holds,
		// the hash also goes through MD5New.
		if (StringFormatUtil.isnewdata(mContext)) {
			params.addBodyParameter("password", Md5Util.MD5New(Md5Util.MD5(password)));
		} else {
			params.addBodyParameter("password", Md5Util.MD5(password));

		}
		params.addBodyParameter("type", "ecommerce-android");
		params.addBodyParameter("onlymark", HardwareUtil.getDeviceUniqueCode(mContext));
		http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/login.json", params,
				new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("responseInfo.result:" + responseInfo.result);
				Header[] headers = responseInfo.getAllHeaders();
				for (int i = 0; i < headers.length; i++) {
					if (headers[i].getName().equals("Set-Cookie")) {
						Config.session = headers[i].getValue();

					}
					S.o(headers[i].getName() + headers[i].getValue());
				}
				String session = Config.session;
				ParseResult parseResult = new ParseResult();
				ResultInfo resultInfo = parseResult.parse(responseInfo.result);
				OnMessageResponse(resultInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				S.o("LoginModel:" + msg);
				ResultInfo resultInfo = new ResultInfo(0xfa10, "0500", "unexpectedError", msg);
				OnMessageResponse(resultInfo);
			}

		});
	}

	/**
	 * The checks run in order and the first failure wins. Example: username "shop" with password "
	 * 12345 " is not empty but trims to 5 characters, under the minimum of 6, so LOGIN_PWD_SHORT
	 * is returned.
	 */
	public int verify(String username, String password) {
		int result;
		if (TextUtils.isEmpty(username)) {
			result = LOGIN_UNAME_IS_NULL;
		} else if (TextUtils.isEmpty(password)) {
			result = LOGIN_UPWD_IS_NULL;
		} else if (password.trim().length() < 6) {
			result = LOGIN_PWD_SHORT;
		} else {
			result = LOGIN_VERIFY_SUCCESS;
		}
		return result;
	}

	/**
	 * When the response carries a shop, its table is dropped first if it exists. A shop is then
	 * saved when no shop row is found or the stored shopId differs.
	 */
	public void saveData(LoginInfo loginInfo) {
		ShopInfo shopInfo = loginInfo.getShopInfo();
		if (shopInfo != null && dbUtils.tableIsExist(shopInfo.getClass())) {
			dbUtils.dropTable(shopInfo.getClass());
		}

		if (loginInfo.getShopInfo() != null) {
			ShopInfo oldShopInfo = dbUtils.findFirst(ShopInfo.class);// 获取店铺信息 判断数据库是否存在
			if (oldShopInfo == null) {
				dbUtils.save(loginInfo.getShopInfo());
			} else {
				if (oldShopInfo.getShopId() != loginInfo.getShopInfo().getShopId()) {
					dbUtils.delete(oldShopInfo);
					dbUtils.save(loginInfo.getShopInfo());

				}
			}
		}

		UserInfo oldUserInfo = dbUtils.findFirst(UserInfo.class);// 获取用户信息
																	// 判断数据库是否存在
		if (oldUserInfo == null) {
			dbUtils.save(loginInfo.getUserInfo());

		} else {
			// Both branches do the same delete and save, so the new user replaces the first stored
			// one whether or not the itel matches. A response without a UserInfo throws here.
			if (!oldUserInfo.getItel().equals(loginInfo.getUserInfo().getItel())) {
				dbUtils.delete(oldUserInfo);
				dbUtils.save(loginInfo.getUserInfo());
			} else {
				dbUtils.delete(oldUserInfo);
				dbUtils.save(loginInfo.getUserInfo());
			}
		}

	}

	/**
	 * Keeps one remembered sign-in per uname by deleting the matching row before saving the new
	 * one.
	 */
	public void saveSignin(SigninEntity signin) {
		SigninEntity signinEntity = dbUtils.findFirst(Selector.from(SigninEntity.class).where("uname", "=", signin.getUname()));

		if (signinEntity == null) {

			dbUtils.save(signin);

		} else {
			dbUtils.delete(signinEntity);
			dbUtils.save(signin);
		}
	}

	/**
	 * Returns the first row whose uname matches, or null when there is none or the query yields
	 * null.
	 */
	public SigninEntity getSignin(String uname) {

		List<SigninEntity> signinEntity = dbUtils.findAll(Selector.from(SigninEntity.class).where("uname", "=", uname));

		if (signinEntity != null && signinEntity.size() > 0) {

			return signinEntity.get(0);

		} else {

			return null;
		}

	}
}
