/*
 * Downloads an APK over HTTP with the afinal FinalHttp client, shows progress in a status-bar
 * notification, and opens the package installer once the file is saved. Callers share one instance
 * from getInstance. loadFile checks PlatformApplication.isDownloadAPKfinish, sets it true for the
 * whole download, and the callback clears it on success or failure, so only one download runs at a
 * time. loadFile calls init and then start to post notifications, and the download callback drives
 * progress, failure and success through the shared notificationManager and loadBuilder.
 */
package com.almetor.platform.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.almetor.platform.PlatformApplication;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class APKDownloadUtil {
	/**
	 * Created lazily by getInstance and shared by all callers, so notificationManager, loadBuilder
	 * and handler belong to the most recent loadFile call.
	 */
	private static APKDownloadUtil instance;
	private NotificationManager notificationManager;
	private static String broadaction = "com.almetor.androidclient.logic.util.download.DownloadUtil.action";
	private Notification notification = null;
	// 通知唯一标识ID
	private int startNotifyId = 0xff;
	/**
	 * Failure and pause both post under onFailureId, so a pause notice replaces a failure notice;
	 * progress always posts under ondownload, so each update replaces the one before it.
	 */
	private int onFailureId = 4094;
	private int ondownload = 65514;
	private Notification.Builder loadBuilder;
	private HttpHandler handler;// afinal http
	/**
	 * False while a download is running and true once it has ended by success or failure; loadFile
	 * resets it to false.
	 */
	private boolean isdownload;

	public static APKDownloadUtil getInstance() {
		// The first call creates the instance; later calls return that same one.
		if (instance == null) {
			instance = new APKDownloadUtil();
		}
		return instance;
	}

	public boolean isIsdownload() {
		return isdownload;
	}

	public void setIsdownload(boolean isdownload) {
		this.isdownload = isdownload;
	}

	/**
	 * @param context  上下文
	 * @param filename 文件名称
	 * @param fileUrl  文件路径
	 * @param iconid   不同的类型图标
	 * @param saveFile 下载到本地的存储地址
	 */
	public void loadFile(final Context context, final String filename, final String fileUrl, int iconid,
			final String saveFile) {
		// The application-wide flag is true while a download is in flight, so a second request is
		// turned away until the callback clears it.
		if (PlatformApplication.isDownloadAPKfinish) {
			com.almetor.platform.util.T.s(context, "对不起，当前有下载任务，请稍后再试");
			return;
		} 
		// Set before the request starts so that calls arriving during the download are refused.
		PlatformApplication.isDownloadAPKfinish = true;
		setIsdownload(false);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// init posts a start notice under startNotifyId, then start cancels all notifications and
		// posts the 0% progress notification, which is the one left visible.
		init(context, filename, iconid);
		start(context, filename, iconid, 0, "0%");
		FinalHttp http = new FinalHttp();
		handler = http.download(fileUrl, saveFile,
				// 下载监听
				new AjaxCallBack<File>() {
					// 下载失败
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Clearing the flag on failure lets the user start a new download right
						// away.
						PlatformApplication.isDownloadAPKfinish = false;
						Log.i("test", "下载失败");
						setIsdownload(true);
						failure(context, filename, iconid);
					}

					@Override
					public void onSuccess(File t) {
						PlatformApplication.isDownloadAPKfinish = false;
						setIsdownload(true);
						// The file is complete at saveFile at this point, so success can open the
						// installer on it.
						success(context, fileUrl, iconid, saveFile);
					}

					// 下载进度
					@Override
					public void onLoading(long count, long current) {
						// Both values become floats so the division keeps its fraction: current
						// 512 of count 2048 gives 0.25, times 100 and cast gives 25. With count 0
						// the division gives NaN or Infinity, which the int cast turns into 0 or
						// Integer.MAX_VALUE.
						float currentFloat = current;
						float countFloat = count;
						PlatformApplication.isDownloadAPKfinish = true;
						int mcount = (int) ((currentFloat / countFloat) * 100); // 当前已经下载的百分比数量
						loadBuilder.setContentText(mcount + "%");
						loadBuilder.setProgress(100, mcount, false);
						loadBuilder.setAutoCancel(true);
						// Posting again under the same ondownload id updates the existing progress
						// notification in place.
						notificationManager.notify(ondownload, loadBuilder.getNotification());
					}

				});
	}

	@SuppressLint("NewApi")
	private void failure(Context context, String fileName, int iconId) {
		// Clears the progress notification before the failure notice is shown.
		notificationManager.cancelAll();
		Notification noti = new Notification.Builder(context).setContentTitle(fileName)// 设置通知标题
				.setSmallIcon(iconId)// 设置通知图标
				.setAutoCancel(true)// 设置点击信息后，自动清除信息
				.setContentText("下载失败，请检查网络或重新下载").build();
		notificationManager.notify(onFailureId, noti);
	}

	@SuppressLint("NewApi")
	private void success(Context context, String fileName, int iconId, String file) {
		notificationManager.cancelAll();
		// ACTION_VIEW with the package-archive MIME type hands the saved file to the system
		// installer; fileName and iconId are not used here.
		Uri uri = Uri.fromFile(new File(file));
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}

	@SuppressLint("NewApi")
	public void pause(Context context, String fileName, int iconId) {
		// handler is assigned only by loadFile, so this must follow a loadFile call.
		handler.stop();
		notificationManager.cancelAll();
		Notification noti = new Notification.Builder(context).setContentTitle(fileName)// 设置通知标题
				.setSmallIcon(iconId)// 设置通知图标
				.setAutoCancel(true)// 设置点击信息后，自动清除信息
				.setContentText("已暂停，点击继续").build();
		notificationManager.notify(onFailureId, noti);

	}

	@SuppressLint("NewApi")
	private void init(Context context, String filename, int iconid) {
		if (context != null) {
			// Any exception while building or posting this notice is swallowed, so it does not
			// stop the download from starting.
			try {
				notificationManager.cancelAll();
				Notification noti = new Notification.Builder(context).setContentTitle("下载" + filename)// 设置通知标题
						.setTicker("开始下载" + filename)// 在status bar上显示的提示文字
						.setAutoCancel(true)// 设置点击信息后，自动清除信息
						.setSmallIcon(iconid)// 设置小图标
						.build();
				notificationManager.notify(startNotifyId, noti);
			} catch (Exception e) {
			}
		}

	}

	@SuppressLint("NewApi")
	private void start(Context context, String filename, int iconid, int progress, String contentText) {
		notificationManager.cancelAll();
		loadBuilder = new Notification.Builder(context);
		loadBuilder.setContentTitle("下载" + filename);// 设置通知标题
		loadBuilder.setContentText(contentText);
		loadBuilder.setTicker("开始下载" + filename);// 在status bar上显示的提示文字
		loadBuilder.setSmallIcon(iconid);// 设置小图标
		loadBuilder.setOngoing(true);
		loadBuilder.setAutoCancel(true);
		// Progress is indeterminate for this first post; onLoading switches it to determinate with
		// the real percentage.
		loadBuilder.setProgress(100, progress, true);
		loadBuilder.setDefaults(32);
		loadBuilder.build();
		// onLoading later changes this same loadBuilder, so start must run before the download
		// reports progress.
		notificationManager.notify(ondownload, loadBuilder.getNotification());
	}

}
