/*
 * Fallback timer task for LocationBaiduUtil. When it runs, it builds a CityBean from the city and
 * coordinates last saved in the "location" preferences. It posts that city with what 1 to
 * handler2, which forwards it to the caller. It then cancels the util's task and timer. It reaches
 * the util's package-private fields directly.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.entity.CityBean;

import java.util.TimerTask;

class LocationTimerTask extends TimerTask {
	final LocationBaiduUtil locationBaiduUtil;

	LocationTimerTask(LocationBaiduUtil locationBaiduUtil) {
		this.locationBaiduUtil = locationBaiduUtil;
	}

	@Override
	public void run() {
		Log.v("android123", "cwj");
		SharedPreferences spf = locationBaiduUtil.context.getSharedPreferences("location", Context.MODE_PRIVATE);
		String cityname = spf.getString("cityname", "重庆市");
		// Before any fix has been saved, the coordinates are empty, while the city name defaults
		// to "重庆市".
		String latitude = spf.getString("latitude", "");
		String longitude = spf.getString("longitude", "");
		CityBean city = CityDbMgr.getInstance(locationBaiduUtil.context).getCity2(cityname);
		city.setLatitude(latitude);
		city.setLontitude(longitude);
		Message msg = new Message();
		msg.obj = city;
		msg.what = 1;
		// Posting to handler2 moves delivery off the timer thread and onto handler2's Looper
		// thread.
		locationBaiduUtil.handler2.sendMessage(msg);
		if (locationBaiduUtil.mTimerTask != null) {
			locationBaiduUtil.mTimerTask.cancel();
		}
		if (locationBaiduUtil.mTimer != null) {
			locationBaiduUtil.mTimer.cancel();
		}
	}
}
