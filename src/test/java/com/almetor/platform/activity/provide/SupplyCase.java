/*
 * Shared setup for the supply and shop list tests: rows written straight into the backend store in
 * the shape the app's own flows leave them, a location fix passed through system properties, and
 * gestures that list screens react to. Shops come first, since a supply copies the shop's id,
 * title, owner, address, phone, area and coordinates. The location properties a test sets are
 * cleared after each test.
 */
package com.almetor.platform.activity.provide;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.almetor.platform.JobCase;

import org.junit.After;
import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

/** What the supply and shop list tests share: where the location stand-in puts the user, shops and goods in the store, a user's gestures on lists. */
public abstract class SupplyCase extends JobCase {

	/** The location stand-in's fix. */
	protected static void locateIn(String city, double lat, double lng) {
		// Each value is stored as a string; the coordinates go through String.valueOf, so 22.54
		// becomes "22.54".
		System.setProperty("stub.location.city", city);
		System.setProperty("stub.location.lat", String.valueOf(lat));
		System.setProperty("stub.location.lng", String.valueOf(lng));
	}

	/**
	 * Runs after each test, so a fix set by one test does not carry into the next.
	 */
	@After
	public void backToTheDefaultFix() {
		System.clearProperty("stub.location.city");
		System.clearProperty("stub.location.lat");
		System.clearProperty("stub.location.lng");
	}

	/** An open shop of a new user, as opening a shop leaves it. */
	protected static JsonObject shop(String itel, String title, int areaId, double lat, double lng) {
		// A new account with the fixed password the tests log in with; its userId becomes the
		// shop's owner.
		JsonObject user = account(itel, "secret1");
		JsonObject shop = new JsonObject();
		shop.addProperty("user_id", user.get("userId").getAsInt());
		shop.addProperty("itel", itel);
		shop.addProperty("title", title);
		shop.addProperty("memo", "");
		shop.addProperty("phone", "13900001111");
		shop.addProperty("area_id", areaId);
		shop.addProperty("address", "人民路1号");
		shop.addProperty("full_address", "人民路1号");
		shop.addProperty("latitude", String.valueOf(lat));
		shop.addProperty("longitude", String.valueOf(lng));
		shop.addProperty("openshop", 1);
		shop.addProperty("type", 0);
		shop.addProperty("sevenlegalize", 0);
		shop.addProperty("cautionstatus", 0);
		shop.addProperty("photo_path", "");
		shop.addProperty("shop_logo", "");
		// Returns what the store's insert gives back, which is the object the supply builder later
		// reads the shop's id from.
		return backend.store.insert("shops", shop);
	}

	/** A supply of the shop on sale, one spec at the price, as publishing leaves it. */
	protected static JsonObject supply(JsonObject shop, String title, String trade, String area, String price, String time) {
		JsonObject o = new JsonObject();
		int id = backend.store.nextId();
		// setScale(2) without a rounding mode pads but never rounds. "100" gives ￥100.00 and
		// "319.5" gives ￥319.50, while a price needing more than two decimals throws
		// ArithmeticException.
		String yuan = "￥" + new BigDecimal(price).setScale(2).toPlainString();
		o.addProperty("id", id);
		o.add("shop_id", shop.get("id"));
		o.add("shop_title", shop.get("title"));
		o.add("user_id", shop.get("user_id"));
		o.add("itel", shop.get("itel"));
		o.addProperty("title", title);
		o.addProperty("memo", title);
		o.add("buy_address", shop.get("address"));
		o.add("phone", shop.get("phone"));
		o.addProperty("oldornew", 0);
		o.addProperty("buyway", 2);
		o.addProperty("trade_id", 1);
		o.addProperty("trade_name", "女装");
		o.addProperty("trade_treecode", trade);
		o.add("area_id", shop.get("area_id"));
		o.addProperty("area_name", "武侯区");
		o.addProperty("area_treecode", area);
		o.add("buylatitude", shop.get("latitude"));
		o.add("buylongitude", shop.get("longitude"));
		o.addProperty("start_date", time);
		o.addProperty("updatetime", time);
		o.addProperty("shoptype_id", "0");
		// Each supply has one picture, whose URL is derived from the supply id. That URL is used
		// for all four sizes, with a 1.5 height to width ratio, and the picture is marked as the
		// main one.
		String url = "http://files.backend.example/files/p" + id + ".jpg";
		JsonArray photos = new JsonArray();
		JsonObject photo = new JsonObject();
		for (String k : new String[] { "thumb", "origin", "big", "medium" })
			photo.addProperty(k, url);
		photo.addProperty("heightWidthRatio", "1.5");
		photo.addProperty("mainPicture", 1);
		photos.add(photo);
		// photo_path holds the picture array serialized to a string, not a nested array.
		o.addProperty("photo_path", photos.toString());
		JsonArray rules = new JsonArray();
		JsonObject rule = new JsonObject();
		// The single spec draws its own id, distinct from the supply's. It has 5 in stock, and
		// both its price and promotion equal the price without the currency sign.
		rule.addProperty("id", backend.store.nextId());
		rule.addProperty("createtime", time);
		rule.addProperty("supply_id", id);
		rule.addProperty("nums", 5);
		rule.addProperty("price", yuan.substring(1));
		rule.addProperty("promotions", yuan.substring(1));
		rule.addProperty("rules", "{\"规格\":\"默认\"}");
		rules.add(rule);
		o.add("ruleList", rules);
		o.addProperty("pricerange", yuan);
		o.addProperty("discountsrange", yuan);
		for (String k : new String[] { "views", "reportnums", "isrecommend", "isdiscounts", "discounts", "soldcount",
				"month_soldcount", "bullions", "appraise_count", "state" })
			o.addProperty(k, 0);
		o.addProperty("appraise", "");
		// Put under the id already written into the row, while holding the store's lock. The same
		// object is returned, so later changes to it are changes to the stored row.
		synchronized (backend.store) {
			backend.store.table("supplies").put(id, o);
		}
		return o;
	}

	protected static View in(Fragment f, int id) {
		View v = f.getView().findViewById(id);
		// Fails with the missing id in the message instead of letting a null reach the caller.
		Assert.assertNotNull("no view " + id, v);
		return v;
	}

	protected static void tap(View v) {
		v.performClick();
		// Runs what the click posted to the main looper before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	/** Scrolls a list to its last row and lets it settle, as a fling to the end does. */
	protected static void scrollToEnd(AbsListView list) {
		// Selects the last row, then measures and lays out the list at a fixed 720 × 1280 so that
		// rows exist for that position.
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		// The list's scroll listener is read from its private field and told directly that
		// scrolling is idle, the state change that a settling fling reports.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShadowLooper.idleMainLooper();
	}

	/** A finger drawn down over the view (pull to refresh). */
	protected static void pull(View v) {
		// Sends a down at y 10, then moves every 60 pixels from 40 to 880 (15 moves, each timed y
		// milliseconds after the down), and an up at 900 a second after the down, all at x 100.
		// The looper is then idled so the refresh work runs.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 900; y += 60)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
		ShadowLooper.idleMainLooper();
	}
}
