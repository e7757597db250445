/*
 * Drives the map screen in three uses: picking the shop's point from the shop settings, showing a
 * given shop point, and picking a point for an address. A long press is a touch-down sent to the
 * map view followed by a long click, and the chosen point is read back from two coordinate labels.
 * The picked point is then compared with what the backend stored for the shop or with the extras
 * in the map's own result intent.
 */
package com.almetor.platform.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.almetor.platform.R;
import com.almetor.platform.activity.setting.shopset.ShopSetActivity;
import com.almetor.platform.activity.shop.ShopCase;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map: pick the shop's point, show a shop's point, pick a point for an address. */
public class MapJobTest extends ShopCase {

	/** A finger held down on the map at (x, y) from its top left, as a long press. */
	private static void longPress(Activity map, float x, float y) {
		MapView view = map.findViewById(R.id.bmapView);
		// The same time is used as down time and event time, and x, y are view coordinates with no
		// meta state.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The long click after the down event selects the point at that touch.
		view.performLongClick();
	}

	/**
	 * Labels read like name:value, and everything after the first colon is parsed, so e.g. x:29.56
	 * gives 29.56. With no colon, indexOf gives -1 and the whole text is parsed.
	 */
	private static double shown(Activity map, int id) {
		String s = text(map, id);
		return Double.parseDouble(s.substring(s.indexOf(':') + 1));
	}

	@Test
	public void theOwnerMarksTheShopOnTheMap() {
		JsonObject shop = openShop("83500001", "老王水果店", true);
		ShopSetActivity set = start(ShopSetActivity.class, null);
		click(set, R.id.shop_set_map_address_layout);
		MapMainActivity map = follow(set, MapMainActivity.class);
		// Wait until the hint text is filled, meaning the device's place was found, before
		// pressing.
		waitFor("the device's place", () -> text(map, R.id.baidu_map_tishi_txt).length() > 0);
		longPress(map, 40, 60);
		// The address for the pressed point arrives asynchronously.
		waitFor("the address of the point", () -> text(map, R.id.baidu_map_show_address).equals("重庆市渝中区民族路"));
		// Latitude is read from the label whose id ends in 1, longitude from the other one.
		double lat = shown(map, R.id.location_show1_text), lng = shown(map, R.id.location_show_text);
		click(map, R.id.baidu_map_enter_text);
		answer(set, map);
		assertEquals("店铺地址在地图上标注成功", toast());
		// The backend keeps the coordinates as strings, and the 1e-6 tolerance allows for digits
		// lost in that round trip.
		assertEquals(lat, Double.parseDouble(shop.get("latitude").getAsString()), 1e-6);
		assertEquals(lng, Double.parseDouble(shop.get("longitude").getAsString()), 1e-6);
		// The press must land within 0.01 degrees of 29.56, 106.55 on each axis.
		assertTrue("a point in Chongqing", Math.abs(lat - 29.56) < 0.01 && Math.abs(lng - 106.55) < 0.01);
	}

	@Test
	public void theShopsPlaceIsMarkedWhereItIs() throws Exception {
		// The shop's coordinates are passed as string extras.
		MapMainActivity map = start(MapMainActivity.class, new Intent().putExtra("type", "shopdetails")
				.putExtra("getLatitude", "29.5628").putExtra("getLongitude", "106.5772"));
		waitFor("the shop's address", () -> text(map, R.id.baidu_map_show_address).equals("重庆市渝中区民族路"));
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map keeps its markers in a private list read here by reflection; the first marker
		// must sit on the given point to within 1e-9.
		Field markers = BaiduMap.class.getDeclaredField("markers");
		markers.setAccessible(true);
		Object marker = ((List<?>) markers.get(baiduMap)).get(0);
		Field position = marker.getClass().getDeclaredField("position");
		position.setAccessible(true);
		LatLng at = (LatLng) position.get(marker);
		assertEquals(29.5628, at.latitude, 1e-9);
		assertEquals(106.5772, at.longitude, 1e-9);
		// When showing a shop, the pick hint is hidden.
		assertEquals(View.GONE, map.findViewById(R.id.baidu_map_tishi_layout).getVisibility());
	}

	@Test
	public void aPointPickedForAnAddressGoesBackToTheAddressScreen() {
		owner("83500011");
		MapMainActivity map = start(MapMainActivity.class, new Intent().putExtra("type", "addAddress"));
		// Confirming before any press only toasts and keeps the screen open.
		click(map, R.id.baidu_map_enter_text);
		assertEquals("请先标注地图位置", toast());
		longPress(map, 100, 100);
		double lat = shown(map, R.id.location_show1_text), lng = shown(map, R.id.location_show_text);
		click(map, R.id.baidu_map_enter_text);
		assertTrue(map.isFinishing());
		// In address mode the map finishes itself with result code 2 and the point as string
		// extras.
		assertEquals(2, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(lat, Double.parseDouble(result.getStringExtra("latitude")), 1e-6);
		assertEquals(lng, Double.parseDouble(result.getStringExtra("longitude")), 1e-6);
	}
}
