/*
 * Shows one chat notification at a time that opens ChatActivity for the sender's itel. show first
 * cancels every notification this app has posted, then replaces image and voice message markers in
 * the text with short labels. It posts with the fixed id 255 and all defaults (sound, vibration,
 * lights). The single instance is created lazily and keeps the NotificationManager from the first
 * context it is given.
 */
package com.im.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.im.ui.ChatActivity;
import com.almetor.platform.R;

public class NotificationUtil {
	private static NotificationUtil instance;
	private int startNotifyId = 255;
	private NotificationManager notificationManager;
	private Notification notification = null;

	/**
	 * Not synchronized; the first caller's context supplies the manager for all later calls.
	 */
	public static NotificationUtil getInstance(Context context) {
		if (instance == null)
			instance = new NotificationUtil(context);
		return instance;
	}

	public NotificationUtil(Context context) {
		this.notificationManager = ((NotificationManager) context
				.getSystemService("notification"));
	}
	
	/**
	 * Either marker anywhere in the text counts, and then the whole text is replaced by the label.
	 */
	private boolean isIMG(String content) {
		int index = content.indexOf("[image_platform]");
		if (index != -1) {
			return true;
		}
		int index2 = content.indexOf("[pic_msg_local]");
		if (index2 != -1) {
			return true;
		}
		return false;
	}

	private boolean isvoice(String content) {
		int index = content.indexOf("[voice_platform]");
		if (index != -1) {
			return true;
		}
		int index2 = content.indexOf("[voice_local]");
		if (index2 != -1) {
			return true;
		}
		return false;
	}

	public void show(Context context,String title,String content,String destItel){
		cancelAll();
		// Image is checked before voice, so text carrying both kinds of marker shows as an image.
		if (isIMG(content)) {
			content = "[图片]";
		} else if (isvoice(content)) {
			content = "[语音]";
		}
		@SuppressWarnings("deprecation")
		Notification.Builder noti = new Notification.Builder(context)
		.setContentTitle(title).setAutoCancel(true)
		.setSmallIcon(R.drawable.ic_launcher).setDefaults(-1)
		.setContentText(content);
		Intent intent = new Intent(context,ChatActivity.class);
		intent.putExtra("destItel", destItel);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
		// destItel extra to the newest sender.
		PendingIntent contentIndent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		noti.setContentIntent(contentIndent);
		notificationManager.notify(this.startNotifyId, noti.getNotification());
	}
	
	public void cancelAll() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}
}
