/*
 * getDownloadManager creates the shared manager on its first call under the class lock and starts
 * this service on every call.
 */
package com.almetor.platform.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 持有唯一的下载列表。取列表时启动本服务，使进程在界面关闭后继续下载。
 */
public class DownloadService extends Service {

	private static DownloadManager downloadManager;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		context.startService(new Intent(context, DownloadService.class));
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; clients reach the manager only through the static getter.
		return null;
	}
}
