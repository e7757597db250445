/*
 * Opens a camera view for a CameraBean through a separate camera app, first making sure that app
 * is installed and up to date. jump stores the context, bean and ownership flag, then checks the
 * installed packages. If the app is missing, a dialog lets the user request the latest-version
 * record through BaseDao, and onComplete downloads the APK with APKDownloadUtil. If it is
 * installed, its version name goes to CameraModel.getLatestVersion, and success either calls Goto
 * or offers an update download. Goto fills a MipcCtrlCtx with credentials, target and feature
 * switches taken from the bean, then constructs MipcCtrl with it.
 */
package com.almetor.platform.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.almetor.platform.R;
import com.almetor.platform.activity.login.util.BaseDao;
import com.almetor.platform.activity.login.util.BaseEntity;
import com.almetor.platform.activity.login.util.MyAsyncTask;
import com.almetor.platform.activity.login.util.RequestListener;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.model.CameraModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.fenletro.app.mipca.MipcCtrl;
import com.fenletro.app.mipca.MipcCtrlCtx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpCameraUtil implements IRequestBasetListener, RequestListener<BaseEntity> {
	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * Package name of the camera app, used by both the installed-package scan and
	 * checkupVersionName.
	 */
	private static String packageName = "com.itelland.itelcameraa";
	/**
	 * context, cameraBean and isMycamera are set by jump and read later by Goto and by the
	 * asynchronous callbacks, so jump must run first.
	 */
	private Context context;
	private CameraBean cameraBean;
	private int loadtype = 0;
	private boolean isMycamera;
	private static String downloadurl = "http://server.vendor.example/download/camera/camera.apk";

	/**
	 * 判断是否安装该app
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isMobile_jiankongcameraExist(Context context) {
		// Scans every installed package, compares names without regard to case, and stops at the
		// first match.
		boolean flag = false;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (packageName.equalsIgnoreCase(pI.packageName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 检查apk 否安装，如果没安装，则提示下载安装
	 * 
	 * @param context
	 * @return
	 */
	public boolean isjumpXiancy(Context context) {
		boolean is = false;
		// Returns true only when the app is installed; otherwise it shows the download prompt and
		// returns false, so jump stops and the flow goes on in onComplete if the user confirms.
		if (isMobile_jiankongcameraExist(context)) {
			is = true;
		} else {
			// 未安装则提示下载该app
			DialogUtil dialogUtil = new DialogUtil.Builder(context).setMessage("你还没有安装现场眼，点击确定下载安装！！")
					.setTitle("下载现场眼客户端").setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							loadtype = 1;
							// The request body gives the app type and OS for the latest-version
							// query; the reply comes back to onComplete because this object is
							// passed as the listener.
							JSONObject json = new JSONObject();
							try {
								json.put("app_type", "03");
								json.put("oper_sys", "android");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							BaseDao dao = new BaseDao(JumpCameraUtil.this, null, context, json);
							dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR,
									"http://farm.vendor.example/Platform-ecommerce/version/queryLatestVersion.json",
									"post", "true");
						}
					}).create();
			// Not cancelable, so the user must pick one of the two buttons.
			dialogUtil.setCancelable(false);
			dialogUtil.show();
		}
		return is;
	}

	/**
	 * @param context
	 * @param ca
	 */
	public void jump(Context context, CameraBean ca, boolean isMycamera) {
		this.loadtype = 0;
		this.context = context;
		this.cameraBean = ca;
		this.isMycamera = isMycamera;
		// Goes on only when the app is installed; a null version name, as when the package lookup
		// fails, skips the version check and opens the camera directly.
		if (isjumpXiancy(context)) {
			String versionName = checkupVersionName();
			if (versionName == null) {
				Log.e("text", "获取摄像头 版本 失败！");
				Goto();
			} else {
				chackoutVersion(versionName);
			}
		}
	}

	/**
	 * 根据当前现场眼的版本信息 ，gethttp最新的信息，判断是否跟新现场眼
	 */
	private void chackoutVersion(String vername) {
		// Whichever callback CameraModel makes (success, errorMsg or onNetworkNotConnection)
		// dismisses this loading dialog.
		dialogLoadingUtil = new DialogLoadingUtil(context, R.style.MDialog_load, "正在加载");
		dialogLoadingUtil.show();
		this.loadtype = 0;
		CameraModel cameraModel = new CameraModel(context, this);
		cameraModel.getLatestVersion(vername);
	}

	private final void Goto() {
		// isMycamera is inverted before use: a jump with true runs the else branch below with
		// every feature enabled, while false runs the per-permission branch; each further Goto
		// call flips it again.
		if (isMycamera) {
			isMycamera = false;
		} else {
			isMycamera = true;
		}
		MipcCtrlCtx mcc = new MipcCtrlCtx();
		mcc.context = context;
		mcc.user = "";
		String account = cameraBean.getAccount();
		// Credentials are copied only when an account is set; otherwise sn, pass and shopitel keep
		// whatever MipcCtrlCtx gives them.
		if (!TextUtils.isEmpty(account)) {
			mcc.sn = cameraBean.getAccount();
			mcc.pass = cameraBean.getPassword();
			mcc.shopitel = cameraBean.getShopitel();
		}
		mcc.shopDownloadAddress = "http://server.vendor.example/download/shop/farm.apk";
		mcc.shopPackageName = "com.almetor.farm";
		mcc.shopStartActivity = "com.almetor.platform.activity.StartActivity";
		mcc.target = "itellanditelcamera";

		mcc.keepLogin = true;
		// 禁用所有（视频界面）
		mcc.disableAll = false;
		mcc.disableVoice = false; // 对讲
		mcc.disableSettingsNick = false; // 主人昵称
		if (isMycamera) { // 我的现场眼
			// For each permission, "1" enables the feature, any other non-empty value disables it,
			// and an empty or null value leaves the field as MipcCtrlCtx sets it.
			if (!TextUtils.isEmpty(cameraBean.getIstalk())) {
				if (cameraBean.getIstalk().equals("1")) {
					mcc.disableMicrophone = false;
				} else {
					mcc.disableMicrophone = true;
				}
			}
			if (!TextUtils.isEmpty(cameraBean.getIstakepic())) {
				if (cameraBean.getIstakepic().equals("1")) {

					mcc.disableSnapshot = false;
				} else {

					mcc.disableSnapshot = true;
				}
			}
			if (!TextUtils.isEmpty(cameraBean.getIsreplay())) {
				if (cameraBean.getIsreplay().equals("1")) {

					mcc.disableVideoRecord = false;
				} else {

					mcc.disableVideoRecord = true;
				}
			}
		} else { // 其他现场眼
			mcc.disableMicrophone = false;
			mcc.disableSnapshot = false;
			mcc.disableSnapshot = false;
			mcc.disableVideoRecord = false;
		}
		// These settings are disabled exactly when the per-permission branch above was taken.
		mcc.disableOtherSetting = isMycamera ? true : false;
		mcc.disableOtherSettingCam = false; // 镜头方向

		mcc.disableVideo = false;
		mcc.disableHistory = isMycamera ? true : false;
		mcc.disableSettings = isMycamera ? true : false;
		mcc.disableSettingsPassword = true;
		mcc.disableSettingsNetwork = false;
		mcc.disableSettingsUpgrate = false;
		mcc.disableSettingsReboot = true;
		mcc.disableSettingsReset = true;
		// The MipcCtrl instance is not kept; constructing it with the prepared context is the
		// whole hand-off.
		new MipcCtrl(mcc);
	}

	/**
	 * 检查当前发现的apk版本
	 * 
	 * @return
	 */
	private String checkupVersionName() {
		String ver = null;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo pakinfo;
		try {
			// A NameNotFoundException is printed and leaves ver null, which jump treats as a
			// version that cannot be read.
			pakinfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (pakinfo != null) {
				ver = pakinfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ver;
	}

	@Override
	public void success(String jsonRsp) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		try {
			JSONObject jso = new JSONObject(jsonRsp);
			JSONObject joo = jso.getJSONObject("data");
			// The reply must contain data.is_latest. A value of 1 opens the camera; any other
			// value needs upd_lev, down_add and upd_desc, and a missing key or malformed JSON
			// falls into the catch.
			int is_latest = joo.getInt("is_latest");// 是否是最新的
			if (is_latest == 1) { // 现场眼的版本是最新的
				Goto();
			} else {
				joo.getInt("upd_lev");
				String down_add = joo.getString("down_add");
				String upd_desc = joo.getString("upd_desc");
				if (TextUtils.isEmpty(upd_desc)) {
					upd_desc = "";
				}
				forceCameraUpdateDailog(down_add, upd_desc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			com.almetor.platform.util.T.s(context, "获取版本信息失败，请稍后重试");
		}
	}

	/**
	 * 强制跟新的窗口
	 * 
	 * @param updateUrl
	 * @param update_description
	 */
	private void forceCameraUpdateDailog(final String updateUrl, String update_description) {
		DialogUtil dialog = new DialogUtil.Builder(context).setMessage(update_description).setTitle("发现新版本")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
						s.format(new Date());
						// The file name is the current time as 14 digits (yyyyMMddHHmmss) followed
						// by itelcamera.apk in the itel folder of external storage, so downloads
						// made in different seconds get different files.
						final String saveFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/itel/" + s.format(new Date()) + "itelcamera.apk";
						APKDownloadUtil.getInstance().loadFile(context, "实体店", updateUrl, R.drawable.camer_icon,
								saveFile);
					}
				}).create();
		// Cancelable, so the user can dismiss the update prompt without downloading.
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public void errorMsg(String msg, int code) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (!TextUtils.isEmpty(msg)) {
			com.almetor.platform.util.T.s(context, msg);
		}
	}

	@Override
	public void onBegin() {

	}

	@Override
	public void onComplete(BaseEntity result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (result != null) {
			// A nonzero ret is reported with result.getMsg(); zero means the body in getMessage()
			// holds data.down_add.
			if (result.getRet() != 0) {
				com.almetor.platform.util.T.s(context, result.getMsg());
			} else {
				// 强制下载安装现场眼
				try {
					String down_add = new JSONObject(result.getMessage()).getJSONObject("data").getString("down_add");
					if (!TextUtils.isEmpty(down_add)) {
						SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
						final String uristr = s.format(new Date());
						// Saved at the root of external storage, unlike the update download, which
						// goes into the itel folder.
						final String saveFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
								+ uristr + "itelcamera.apk";
						APKDownloadUtil.getInstance().loadFile(context, "Acme现场眼", down_add,
								R.drawable.icon_notification, saveFilePath);
					} else {
						com.almetor.platform.util.T.s(context, "获取下载地址失败，请稍后重试");
					}
				} catch (Exception e) {
					com.almetor.platform.util.T.s(context, "获取下载地址失败，请稍后重试");
				}
			}
		} else {
			// A null result is treated as a failed network connection.
			com.almetor.platform.util.T.s(context, "网络连接失败，请检查网络后重试");
		}
	}

	@Override
	public void onNetworkNotConnection() {
		// Only dismisses the loading dialog; no message is shown.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
	}

}
