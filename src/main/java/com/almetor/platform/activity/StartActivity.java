/*
 * Launch screen that picks the next screen from the launching intent. With both a session token
 * and shopitel, it logs out the stored user and opens LoginActivity for a result, then goes to the
 * shop index when that returns; with shopitel alone it goes straight to the shop index. Otherwise
 * it tries a link URI query, then shopId and openType extras, and finally, unless the task was
 * only brought to front, logs out and calls gotoHome. gotoHome either waits three seconds and
 * opens the next screen or starts an auto-login; onComplete and onNetworkNotConnection, this
 * activity's RequestListener callbacks, both end in gotoHome.
 */
package com.almetor.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.login.util.BaseEntity;
import com.almetor.platform.activity.login.util.RequestListener;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.database.DBOpenHelper;
import com.almetor.platform.framework.log.MyLog;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.AutoBaseLogin;
import com.almetor.platform.util.L;
import com.almetor.platform.util.PreferenceUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className StartActivity
 * @deprecription 初始化界面，判断用户是否自动登录
 */
@ActivityFeature(layout = R.layout.activity_start)
public class StartActivity extends BaseFragmentActivity implements RequestListener<BaseEntity> {
	String shopitel;
	String itel;
	String sessiontoken;
	boolean isJumpMain;

	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		initconfig();

		setTitle("初始化界面");
		Intent intent = getIntent();

		shopitel = intent.getStringExtra("shopitel");
		itel = intent.getStringExtra("itel");
		sessiontoken = intent.getStringExtra("sessiontoken");
		isJumpMain = intent.getBooleanExtra("isJumpMain", false);

		// Both token and shopitel must be non-empty; the itel passed on to login may still be
		// null.
		if ((!TextUtils.isEmpty(sessiontoken)) && (!TextUtils.isEmpty(shopitel))) {
			LoginModel.logoutUser(StartActivity.this);

			Intent intentlogin = new Intent(this, LoginActivity.class);
			intentlogin.putExtra("itel", itel);
			intentlogin.putExtra("sessiontoken", sessiontoken);
			// Request code 1 is matched in onActivityResult, which opens the shop index whatever
			// the result code is.
			startActivityForResult(intentlogin, 1);
		} else {
			if (!TextUtils.isEmpty(shopitel)) {
				startShopIndex();
			} else {

				Uri uri = getIntent().getData();
				if (uri != null) {

					String query = uri.getQuery();
					if (!TextUtils.isEmpty(query)) {
						Log.e("test", query);
						try {
							// Parses a query such as "type=supply&id=12": characters from index 5
							// up to the first '&' give head, and everything after "id=" gives end.
							// Here head is "supply" and end is "12", opening
							// ProvideDetailedActivity with goodsId 12 and type 1; any other
							// non-empty head opens ShopHomeActivity with shopId 12. A query
							// without '&' or a non-numeric id throws inside the try and is
							// ignored, so control falls through to the extras check.
							if (query.length() > 6) {

								// 解析链接中的类型和 id 参数
								String head = query.substring(5, query.indexOf("&"));
								String end = query.substring(query.indexOf("id=") + 3, query.length());

								Log.e("test", head + "__" + end);
								if (!TextUtils.isEmpty(head)) {
									if (head.equals("supply")) {
										Intent intent2 = new Intent(this, ProvideDetailedActivity.class);
										intent2.putExtra("goodsId", Integer.parseInt(end));
										intent2.putExtra("type", 1);
										startActivity(intent2);
									} else {
										Intent intent2 = new Intent(this, ShopHomeActivity.class);
										intent2.putExtra("shopId", Integer.parseInt(end));
										startActivity(intent2);
									}
									finish();
									return;
								}
							}

						} catch (Exception e) {

						}
					}
				}

				// Both extras default to 0, so the shop page opens only when both are present and
				// non-zero.
				int shopId = getIntent().getIntExtra("shopId", 0);
				int openType = getIntent().getIntExtra("openType", 0);
				if (shopId != 0 && openType != 0) {
					Intent intent1 = new Intent(this, ShopHomeActivity.class);
					intent1.putExtra("shopId", shopId);
					intent1.putExtra("openType", openType);
					startActivity(intent1);
					finish();
					return;
				}
				// When the intent only brought an existing task to front, this screen just closes
				// instead of running the login flow again.
				if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
					finish();
				} else {
					LoginModel.logoutUser(StartActivity.this);
					gotoHome();
				}
			}
		}
	}

	private void gotoHome() {
		// 判断程序是否第一次运行
		final boolean isFirst = PreferenceUtil.isFirstRun(context);
		// The Handler is bound to the calling thread's looper, so the delayed message runs on that
		// thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// When isFirstRun returned false, this opens NavigationActivity and records the
				// run with setRun; when it returned true, it opens HomeActivity.
				if (!isFirst) {
					finish();
					startActivity(new Intent(StartActivity.this, NavigationActivity.class));
					PreferenceUtil.setRun(StartActivity.this.context);
				} else {
					finish();
					startActivity(new Intent(StartActivity.this, HomeActivity.class));
				}

			}
		};

		// An auto-login is tried only when isFirst is true, with the itel and sessiontoken saved
		// in the "login" preferences; if either is missing, the delayed jump is used.
		if (isFirst) {
			// 自动登录
			SharedPreferences loginspf = getSharedPreferences("login", Context.MODE_PRIVATE);
			String itel = loginspf.getString("itel", null);
			String sessiontoken = loginspf.getString("sessiontoken", null);
			if (TextUtils.isEmpty(sessiontoken) || TextUtils.isEmpty(itel)) {
				Log.i("test", "sessionToken 或itel  为空 没法登录");
				handler.sendEmptyMessageDelayed(0, 3000);
			} else {
				// 请求登录
				Log.i("test", "执行登录 操作");
				AutoBaseLogin autoBaseLogin = new AutoBaseLogin(StartActivity.this, 1);
				autoBaseLogin.loging(itel, sessiontoken);
			}
		} else {
			handler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	private final void startShopIndex() {
		Intent intent;
		// isJumpMain from the intent chooses HomeActivity over ShopHomeActivity; shopitel is
		// passed on either way and this screen finishes.
		if (!isJumpMain) {
			intent = new Intent(this, ShopHomeActivity.class);
		} else {
			intent = new Intent(this, HomeActivity.class);
		}
		intent.putExtra("shopitel", shopitel);
		startActivity(intent);
		finish();
	}

	private final void initconfig() {
		// Deletes the file whose path is stored under "saveurl" and MoneyBao.apk on external
		// storage, then sets up logging, opens the database for writing and resets the
		// isUpdateProvide flag to false.
		SharedPreferences preferences = getSharedPreferences("saveFilexml", Context.MODE_PRIVATE);
		String url = preferences.getString("saveurl", null);
		if (!TextUtils.isEmpty(url)) {
			File f = new File(url);
			if (f.exists()) {
				f.delete();
			}
		}

		String saveFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MoneyBao.apk";
		File file = new File(saveFile);
		if (file.exists()) {
			file.delete();
		}
		MyLog.initMyLog(this);
		DBOpenHelper.getInstance(this).getWritableDatabase();

		SharedPreferences isUpdateProvide = getSharedPreferences("isUpdateProvidexml", Context.MODE_PRIVATE);
		isUpdateProvide.edit().putBoolean("isUpdateProvide", false).commit();

		StatConfig.setDebugEnable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.i(this, requestCode + "__" + resultCode + "___");
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request started in initialize uses code 1.
		if (requestCode == 1) {
			startShopIndex();
		}
	}

	@Override
	public void onBegin() {
		
	}

	@Override
	public void onComplete(BaseEntity result) {
		// ret 0 counts as success; the message is parsed as JSON, and a non-null integer "data" is
		// saved as isnewdata. A parse failure is only logged, and gotoHome runs in every case.
		if (result != null && result.getRet() == 0) {
			try {
				JSONObject obj = new JSONObject(result.getMessage());
				if (!obj.isNull("data")) {
					int data = obj.getInt("data");
					SharedPreferences spf2 = getSharedPreferences("isnewdata", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2 = spf2.edit();
					editor2.putInt("isnewdata", data);
					editor2.commit();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		gotoHome();
	}

	@Override
	public void onNetworkNotConnection() {
		gotoHome();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause so each visible period is reported.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
