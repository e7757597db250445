/*
 * Starts a separate client app with a target number, after checking that the app is installed, and
 * offers to download it when it is missing. jump checks the number, calls isjumpXiancy, then posts
 * a session request through BaseDao, with this object as the RequestListener. The confirm button
 * of the download dialog posts a version query the same way. Both responses arrive in onComplete,
 * which reads the shared loadtype field to pick a branch: 1 downloads the APK, 0 launches the app.
 * dialogLoadingUtil is shown before each request and dismissed in onComplete and
 * onNetworkNotConnection.
 */
package com.almetor.platform.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.almetor.platform.R;
import com.almetor.platform.activity.login.util.BaseDao;
import com.almetor.platform.activity.login.util.BaseEntity;
import com.almetor.platform.activity.login.util.MyAsyncTask;
import com.almetor.platform.activity.login.util.RequestListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.protocol.Protocol;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpItelPhoneUtil implements RequestListener<BaseEntity> {
	// 对方itel
	private String targetItel;
	private Context context;
	private final static String iteldownloadUrl = "http://server.vendor.example/download/itel/itelPhone2.apk";
	private final static String itelcameradownloadUrl = "http://server.vendor.example/download/itelcamera/itelcamera.apk";
	private BaseDao dao;
	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * Selects the onComplete branch: 0 means launch, 1 means download. It is set just before each
	 * request starts, so it always matches the latest request.
	 */
	private int loadtype = 0;
	/**
	 * Matched against the installed packages and also used as the package of the component that
	 * the launch intent targets.
	 */
	private static String packageName = "com.almetor.androidclient";
	private static String downloadurl = itelcameradownloadUrl;
	private final static String saveFile = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/itel.apk";

	/**
	 * @param context 上下文
	 */
	public JumpItelPhoneUtil(Context context) {
		this.context = context;
		loadtype = 0;
	}

	/**
	 * 检查是否安装云电话客户端
	 * 
	 * @param mContext 上下文
	 * @return 已安装返回true
	 */
	private static boolean isMobile_jiankongcameraExist(Context mContext) {
		// Walks every installed package and compares each name with packageName, ignoring case,
		// stopping at the first match. An empty package list yields false.
		boolean isExist = false;
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(0);

		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (packageName.equalsIgnoreCase(pI.packageName)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * 验证是否安装云电话，未安装时弹窗提示下载
	 * 
	 * @param context 上下文
	 * @return 已安装返回true
	 */
	public boolean isjumpXiancy(Context context) {
		boolean result = false;
		// When the app is missing, this shows a dialog the user cannot dismiss by tapping outside
		// and returns false at once. The download request runs only if the user confirms, so the
		// caller gets false whatever they choose.
		if (!isMobile_jiankongcameraExist(context)) {
			DialogUtil alertDialog = new DialogUtil.Builder(context).setMessage(
					"你还没有安装云电话，点击确定下载安装！！")
					.setTitle("下载云电话客户端")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {// 按钮事件
									dialog.cancel();
									dialogLoadingUtil = new DialogLoadingUtil(
											context, R.style.MDialog_load,
											"正在跳转");
									dialogLoadingUtil.show();
									// Routes the coming response into the download branch of
									// onComplete.
									loadtype = 1;
									JSONObject obj = new JSONObject();
									try {
										obj.put("app_type", "02");
										obj.put("oper_sys", "android");

									} catch (JSONException e) {
										e.printStackTrace();
									}

									// Passing this as the listener makes the version response come
									// back through onComplete.
									dao = new BaseDao(
											JumpItelPhoneUtil.this,
											null,
											context,
											obj);
									dao.executeOnExecutor(
											MyAsyncTask.THREAD_POOL_EXECUTOR,
											new String[] {
													"http://farm.vendor.example/Platform-ecommerce/version/queryLatestVersion.json",
													"post", "true" });
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 跳转
	 * 
	 * @param targetItel
	 *            对方itel号码
	 */
	public void jump(String targetItel) {
		// A null or empty number shows a toast and stops before any field is changed.
		if (TextUtils.isEmpty(targetItel)) {
			T.s(context, "对方未开通云电话");
			return;
		}

		// Kept in a field because onComplete needs it later to fill the launch intent.
		this.targetItel = targetItel;
		if (StringUtil.isNativeItel(context, targetItel)) {
			T.s(context, "不能拨打本机号码");
			return;
		}
		// Runs only when the app is installed. Otherwise the dialog from isjumpXiancy takes over
		// and jump does nothing more.
		if (isjumpXiancy(context)) {
			String sessionToken = LoginModel.getLoginUserInfo(context)
					.getSessiontoken();
			JSONObject obj = new JSONObject();
			try {
				obj.put("type", "phone-android");
				obj.put("sessiontoken", sessionToken);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dialogLoadingUtil = new DialogLoadingUtil(context,
					R.style.MDialog_load, "正在跳转");
			dialogLoadingUtil.show();
			// Routes the coming response into the launch branch of onComplete.
			loadtype = 0;
			dao = new BaseDao(this, null, context, obj);

			// isnewdata chooses between two endpoints. Both send the session token in the query
			// string as well as in the JSON body.
			if (StringFormatUtil.isnewdata(context)) {
				dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR,
						new String[] {
								Protocol.swtchingapptoanother
										+ "?sessiontoken=" + sessionToken,
								"post", "true" });
			} else {
				dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR,
						new String[] {
								Protocol.APPSWTCHING + "?sessiontoken="
										+ sessionToken, "post", "true" });
			}
		}
	}
	@Override
	public void onBegin() {

	}

	@Override
	public void onComplete(BaseEntity baseEntity) {
		// Dismissed before any check, so the loading dialog closes on every outcome, including
		// errors.
		dialogLoadingUtil.dismiss();
		if (baseEntity != null) {
			// A ret of 0 counts as success. Any other value shows the server's getMsg text.
			if (baseEntity.getRet() == 0) {
				try {
					// Parses the message as JSON and reads its "data" object. A parse failure or
					// missing key jumps to the catch below and shows the failure toast.
					JSONObject json = new JSONObject(baseEntity.getMessage())
							.getJSONObject("data");

					if (loadtype == 1) {

						String url = json.getString("down_add");
						if (!TextUtils.isEmpty(url)) {
							// The timestamp prefix gives each download its own file name: 14
							// digits followed by "itelphone.apk".
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							String timestr = simpleDateFormat.format(new Date());

							String uristr = timestr;
							String fileurl = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/"
									+ uristr
									+ "itelphone.apk";
							// Runs only when down_add is non-empty. An empty address skips the
							// download without any message.
							APKDownloadUtil.getInstance()
							.loadFile(context, "iTel云电话",
									url, R.drawable.itel_icon,
									fileurl);
						}
					} else {
						// The intent names the welcome activity of packageName explicitly. It
						// carries the target number, the logged-in user's number and the
						// sessiontoken returned in "data".
						Intent intent = new Intent();
						//这里的第一个参数是一个包名，第二个参数是包名+activity名
						ComponentName componetName = new ComponentName(
							packageName, "com.almetor.androidclient.ui.welcome.WelcomeActivity");

						intent.putExtra("targetItel", targetItel);
						intent.putExtra("itel", LoginModel
								.getLoginUserInfo(context).getItel());
						intent.putExtra("sessiontoken",
								json.getString("sessiontoken"));
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						if (componetName != null){
							context.startActivity(intent.setComponent(componetName));
						}
					}

				} catch (Exception e) {
					// Catches JSON errors and any failure from startActivity, such as the activity
					// not being found, and turns them into one toast.
					T.s(context, "跳转失败，请确定是否安装相应的客户端");
				}

			} else {
				T.s(context, baseEntity.getMsg());
			}

		} else {
			// A null entity is treated as a network failure.
			T.s(context, "网络连接失败，请检查网络后重试");
		}
	}

	@Override
	public void onNetworkNotConnection() {
		// Dismisses the loading dialog started by the last request, then shows the network-failure
		// toast.
		dialogLoadingUtil.dismiss();
		T.s(context, "网络连接失败，请检查网络后重试");
	}

}
