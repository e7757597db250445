/*
 * Reconnects the IM socket once a minute if it has dropped. start registers a separate new
 * receiver instance for the system's per-minute time tick, and stop unregisters it. Each tick
 * checks, in order, that the user is logged in, that IMConfig.ISOPENSOCKET is still set and that
 * the socket is closed. Only when all three hold does it call initSocket with the stored account.
 */
package com.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.im.IMConfig;
import com.im.manager.MessageManager;
import com.almetor.platform.model.LoginModel;

public class OneMinuteReceiver extends BroadcastReceiver {

	private final String TAG = "OneMinuteReceiver";

	private static OneMinuteReceiver instance;
	/**
	 * Holds the instance that start registers with the system, which is not the singleton itself.
	 */
	private OneMinuteReceiver oneMinuteReceiver;

	public static OneMinuteReceiver getInstance(){
		if(instance == null){
			instance = new OneMinuteReceiver();
		}
		return instance;
 	}

	public void start(Context context) {
		Log.d(TAG, "开启一分钟广播");
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_TIME_TICK); // 每分钟变化
		// A non-null registered instance means start already ran, so repeated calls do not
		// register twice.
		if(oneMinuteReceiver != null){
			return;
		}
		oneMinuteReceiver = new OneMinuteReceiver();
		context.registerReceiver(oneMinuteReceiver, iFilter);
    }
	public void stop(Context context) {
		Log.d(TAG, "停止一分钟广播");
		if(oneMinuteReceiver != null){
			context.unregisterReceiver(oneMinuteReceiver);
			oneMinuteReceiver = null;
		}
    }
	@Override
	public void onReceive(Context context, Intent intent) {
		 String action = intent.getAction();
		 if (action.equals(Intent.ACTION_TIME_TICK)) {
			boolean checklogin = LoginModel.checkLogin(context);
			 if(checklogin){
				 if(IMConfig.ISOPENSOCKET){
					 boolean isopen = MessageManager.getInstance().isOpenSocket();
					 if(!isopen){
						 Log.d(TAG, "一分钟广播--消息 已经离线---准备重连2");
						 MessageManager.getInstance().initSocket(context, IMConfig.getItel(context));
					 }else{
						 Log.d(TAG, "一分钟广播--消息在线中");
					 }
				 }else{
					 Log.d(TAG, "一分钟广播--用户已经正常退出");
				 }
			 }else{
				 Log.d(TAG, "一分钟广播--用户未登陆");
			 }
		 }
	}
}
