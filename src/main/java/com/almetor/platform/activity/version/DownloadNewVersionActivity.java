/*
 * Shows the notes for a new app version, downloads the package to external storage and, once it is
 * complete and signed with the same certificates as the running app, hands it to the system
 * installer. initialize reads the VersionInfo extra and picks a timestamped save path. update
 * deletes any old file at that path and starts VersionModel.download with callback, which drives
 * the progress button and, on success, rebinds the button to the install step. isSuccess is false
 * while a download runs, and checkExitBeforeFinish uses it to ask before stopping. Update level 1
 * hides cancel, and leaving then finishes every activity registered with VersionActivityManager.
 */
package com.almetor.platform.activity.version;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.VersionInfo;
import com.almetor.platform.framework.model.VersionModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.probutton.SubmitProcessButton;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

@ActivityFeature(layout = R.layout.activity_download_new_version)
public class DownloadNewVersionActivity extends MBaseActivity {

	/**
	 * Built in initialize around the progress button; it runs the download and is told to stop it
	 * when the user confirms leaving.
	 */
	private VersionModel versionModel;

	private VersionInfo versionInfo;

	@ViewInject(R.id.version_description_txt)
	private TextView description;

	@ViewInject(R.id.version_cancel_Btn)
	private Button cancelBtn;

	/**
	 * Timestamped path chosen in initialize; update falls back to saveFile2 only if this is still
	 * empty.
	 */
	private String saveFile;

	private final String saveFile2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MoneyBao.apk";

	@ViewInject(R.id.version_update_btn)
	private SubmitProcessButton button;

	/**
	 * Last computed download percentage, 0 to 100.
	 */
	private long mProgress;

	/**
	 * False from the moment update starts until onSuccess or onFailure reports back (release also
	 * sets it false), and checkExitBeforeFinish prompts only when it is false.
	 */
	private boolean isSuccess = true;

	@OnClick(R.id.version_cancel_Btn)
	public void cancel(View view) {
		animFinish();
	}

	@OnClick(R.id.version_update_btn)
	public void update(View view) {
		// Disabling both buttons blocks a second download and the cancel path, which would finish
		// without the confirmation in checkExitBeforeFinish.
		button.setEnabled(false);
		cancelBtn.setEnabled(false);
		isSuccess = false;

		if (TextUtils.isEmpty(saveFile)) {
			saveFile = saveFile2;
		}

		// 删除掉当前的apk重新下载
		File file = new File(saveFile);
		if (file.exists()) {
			file.delete();
		}

		// Progress and completion come back through callback, not requestCallBack.
		versionModel.download(callback, versionInfo.getDown_add(), saveFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Returns true only when the archive's signature array equals the installed package's array,
	 * same count and order; an unparsable archive, one without signatures, or a failed lookup of
	 * this package all give false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private AjaxCallBack<File> callback = new AjaxCallBack<File>() {
		public void onLoading(long count, long current) {
			// Multiplying before dividing keeps the integer division from truncating to 0; for
			// example 3500000 of 7000000 bytes gives 350000000 / 7000000 = 50.
			mProgress = (current * 100) / count;
			button.setProgress((int) mProgress);
			button.setText(mProgress + " %");
		}

		@Override
		public void onStart() {
			button.setText("即将下载...");
		}

		public void onSuccess(File t) {
			T.s(context, "下载完成, 点击安装");
			button.setEnabled(true);
			isSuccess = true;
			button.setText("点击安装");
			// From here a tap on the button runs the install step below instead of starting
			// another download.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A package not signed like this app is never installed; the user is told to
					// download again.
					if (!isSignedLikeThisApp(new File(saveFile))) {
						T.s(context, "安装包校验失败，请重新下载");
						return;
					}
					// This screen is finished before the installer opens; request code 205 reaches
					// the empty onActivityResult.
					DownloadNewVersionActivity.this.finish();
					Intent intent1 = new Intent();
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 打开新的activity模式
					intent1.setAction("android.intent.action.VIEW");
					// A file URI with the APK MIME type makes the system's package installer
					// handle the intent.
					intent1.setDataAndType(Uri.fromFile(new File(saveFile)),
							"application/vnd.android.package-archive");
					animStartForResult(intent1, 205);

				}
			});
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Both buttons come back and isSuccess is reset, so leaving no longer prompts and
			// another tap on the button starts a fresh download.
			button.setEnabled(true);
			cancelBtn.setEnabled(true);
			isSuccess = true;
			button.setText("下载失败");
			T.s(context, "下载失败" + strMsg);
		}
	};

	/**
	 * Mirrors callback's progress, start and success handling for the RequestCallBack type, with
	 * ResponseInfo wrapping the file.
	 */
	private RequestCallBack<File> requestCallBack = new RequestCallBack<File>() {
		public void onLoading(long total, long current, boolean isUploading) {
			mProgress = (current * 100) / total;
			button.setProgress((int) mProgress);
			button.setText(mProgress + " %");
		}

		@Override
		public void onStart() {
			button.setText("即将下载...");
		}

		public void onSuccess(ResponseInfo<File> t) {
			T.s(context, "下载完成, 点击安装");
			button.setEnabled(true);
			isSuccess = true;
			button.setText("点击安装");
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSignedLikeThisApp(new File(saveFile))) {
						T.s(context, "安装包校验失败，请重新下载");
						return;
					}
					DownloadNewVersionActivity.this.finish();
					Intent intent1 = new Intent();
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 打开新的activity模式
					intent1.setAction("android.intent.action.VIEW");
					intent1.setDataAndType(Uri.fromFile(new File(saveFile)),
							"application/vnd.android.package-archive");
					animStartForResult(intent1, 205);

				}
			});
		}

		@Override
		public void onFailure(HttpException e, String strMsg) {
			button.setText("下载失败");
			T.s(context, "下载失败" + strMsg);
		}
	};

	/**
	 * While a download runs, confirming the dialog stops it before finishing; otherwise the screen
	 * finishes at once.
	 */
	private void checkExitBeforeFinish() {
		if (!isSuccess) {
			AlertDialog versionDialog = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("您当前正确下载新版本，继续退出将停止更新，是否继续？").setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// For level 1, every registered activity is finished too, not just
							// this one.
							if (versionInfo.getUpd_lev() == 1) {
								VersionActivityManager.getInstance().clearActivity();
							}
							versionModel.stopDownload();
							dialog.dismiss();
							animFinish();
						}
					}).create();
			versionDialog.show();
		} else {

			if (versionInfo.getUpd_lev() == 1) {
				VersionActivityManager.getInstance().clearActivity();
			}

			animFinish();
		}
	}

	@Override
	public void onKeydown() {
		checkExitBeforeFinish();
	}

	@OnClick(R.id.main_backImg)
	public void onBack(View view) {
		checkExitBeforeFinish();
	}

	@Override
	public void release() {
		isSuccess = false;
	}

	@Override
	public void initialize() {
		versionModel = new VersionModel(context, button);

		// The caller must supply this extra; the next lines dereference it without a null check.
		versionInfo = (VersionInfo) getIntent().getSerializableExtra("versionInfo");

		description.setText(versionInfo.getUpd_desc());

		// With cancel hidden, only the update button, back image and back key remain.
		if (versionInfo.getUpd_lev() == 1) {
			cancelBtn.setVisibility(View.GONE);
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = format.format(new Date());
		// The yyyyMMddHHmmss prefix is 14 digits of the current time, so each opening of this
		// screen picks a new file name.
		saveFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + date + "miaomiaogou.apk";
		SharedPreferences mPrefs = getSharedPreferences("saveFilexml", MODE_PRIVATE);
		// The path is stored under key saveurl in the private saveFilexml preferences; commit
		// writes it synchronously.
		mPrefs.edit().putString("saveurl", saveFile).commit();
	}
}
