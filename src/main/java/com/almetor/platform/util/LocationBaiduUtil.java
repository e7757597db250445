/*
 * Singleton that takes one location fix from Baidu's LocationClient and matches the fix's city
 * name to a CityBean from CityDbMgr. It saves the city and coordinates in the "location"
 * preferences, stops the client, and delivers the city to the static LocationGetBack if one is
 * set, or otherwise as a Message to the caller's Handler. Calls must go in the order getInstance,
 * initLocation, then start. A fallback path runs through LocationTimerTask, which posts the last
 * saved city to handler2; handler2 forwards it to the caller's Handler. The timer and task are
 * shared with that task and are cancelled by whichever path finishes.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.almetor.platform.activity.provide.LocationGetBack;
import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.entity.CityBean;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LocationBaiduUtil {

	private LocationClient mLocationClient;
	public static LocationBaiduUtil mInstance;
	private Handler handler;
	Context context;
	private int returnwhat = 0;
	private static LocationGetBack locationGetBack;
	Timer mTimer;
	TimerTask mTimerTask;

	/**
	 * Clears the static callback, so results from this instance go to the Handler given to start.
	 */
	public static LocationBaiduUtil getInstance() {
		if (mInstance == null) {
			mInstance = new LocationBaiduUtil();
		}
		locationGetBack = null;
		return mInstance;
	}

	public static LocationBaiduUtil getInstance(LocationGetBack pc) {
		if (mInstance == null) {
			mInstance = new LocationBaiduUtil();
		}
		// The callback is static, so the latest getInstance call decides the callback for every
		// user of the singleton.
		locationGetBack = pc;
		return mInstance;
	}

	/**
	 * Client and options are built only on the first call. Later calls only replace the context
	 * and replace the Timer, cancelling the old one.
	 */
	public LocationBaiduUtil initLocation(Context context) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// A daemon timer, so its thread never keeps the process alive.
		mTimer = new Timer(true);
		this.context = context;
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context); // 声明LocationClient类
			MyLocationListener mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// bd09ll coordinates, a new request every 1000 ms, and address lookup; the address
			// supplies getCity below.
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
		}
		return mInstance;
	}

	/**
	 * The handler and what are stored before starting. If initLocation was never called, the
	 * client is null and nothing starts.
	 */
	public void start(Handler mHandler, int what) {
		handler = mHandler;
		this.returnwhat = what;

		if (mLocationClient != null) {
			mLocationClient.start();
		}
	}

	public void stop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Once a real fix arrives, the fallback timer is cancelled so that the saved city is
			// not also delivered.
			if (mTimer != null) {
				mTimer.cancel();
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}

			int errorCode = location.getLocType();

			Log.i("test", "获取区/县信息:" + location.getDistrict() + "获取省份:" + location.getProvince() + "获取街道信息:" + location.getStreet());

			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nBDLocation.TypeGpsLocation");
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append(location.getAddrStr() + ">>city:" + location.getCity() + ">>city:" + location.getCityCode());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\nBDLocation.TypeNetWorkLocation");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr() + ">>city:" + location.getCity() + ">>city:" + location.getCityCode());

				// 运营商信息
				sb.append("\noperationers : ");
			}
			Log.i("BaiduLocationApiDem", sb.toString());
			Message msg = new Message();
			String cityS = location.getCity();
			String switch1 = "";
			String switch2 = "";
			String switch3 = "";
			// Prefixes of one, two and three characters are tried in turn; for "重庆市" these are
			// "重", "重庆" and "重庆市". A null city leaves all three prefixes empty.
			if (cityS != null) {
				if (cityS.length() >= 1) {
					switch1 = cityS.substring(0, 1);
				}
				if (cityS.length() >= 2) {
					switch2 = cityS.substring(0, 2);
				}
				if (cityS.length() >= 3) {
					switch3 = cityS.substring(0, 3);
				}
			}
			CityBean city = null;
			// A prefix is accepted only when it matches exactly one city; otherwise the next,
			// longer prefix is tried.
			ArrayList<CityBean> array01 = CityDbMgr.getInstance(LocationBaiduUtil.this.context).getCity(switch1);
			if (array01.size() == 1) {
				city = array01.get(0);
			} else {
				ArrayList<CityBean> array02 = CityDbMgr.getInstance(LocationBaiduUtil.this.context).getCity(switch2);
				if (array02.size() == 1) {
					city = array02.get(0);
				} else {
					ArrayList<CityBean> array03 = CityDbMgr.getInstance(LocationBaiduUtil.this.context).getCity(switch3);
					if (array03.size() == 1) {
						city = array03.get(0);
					}
				}
			}
			String la = Double.toString(location.getLatitude());
			String lo = Double.toString(location.getLongitude());
			// With no unique match, the city saved last time is used (default "重庆市"), together
			// with fixed coordinates in place of those from the fix.
			if (city == null) {
				SharedPreferences spf = context.getSharedPreferences("location", Context.MODE_PRIVATE);
				String cityname = spf.getString("cityname", "重庆市");
				Log.e("locationUtil", "定位失败 city == null");
				city = CityDbMgr.getInstance(LocationBaiduUtil.this.context).getCity2(cityname);
				la = "29.535125";
				lo = "106.569911";
			}
			city.setLatitude(la);
			city.setLontitude(lo);
			SharedPreferences.Editor spf = context.getSharedPreferences("location", Context.MODE_PRIVATE).edit();
			// These saved values are what LocationTimerTask and the fallback above read later.
			spf.putString("cityname", city.getName()).putString("latitude", la).putString("longitude", lo).commit();
			// Stops after the first delivered fix; otherwise the 1000 ms scan span would keep
			// producing fixes.
			stop();
			msg.obj = city;
			msg.what = returnwhat;
			// The callback takes precedence; the Message is sent only when no callback is set.
			if (locationGetBack != null) {
				locationGetBack.getCitybean(city);
			} else if (handler != null) {
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the singleton, so the
	 * first getInstance must run on a thread that has a Looper. It receives what 1 from
	 * LocationTimerTask and re-sends the saved city to the caller's handler with returnwhat.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				stop();
				Message msg2 = new Message();
				msg2.obj = msg.obj;
				msg2.what = returnwhat;
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				if (mTimer != null) {
					mTimer.cancel();
				}
				// Unlike the listener path, this path never uses locationGetBack, and it relies on
				// start having set handler.
				handler.sendMessage(msg2);
			}
		};
	};
}
