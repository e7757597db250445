package com.almetor.platform.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.setting.shopaddress.ShopAddressSet_AreaActivity;
import com.almetor.platform.activity.setting.shopaddress.ShopAddressSet_CityActivity;
import com.almetor.platform.activity.setting.shopaddress.ShopAddressSet_CountyActivity;
import com.almetor.platform.activity.setting.shopaddress.ShopAddressSet_ProvinceActivity;
import com.almetor.platform.util.PreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** What the shop job tests share: a logged-in shop owner, child screens that answer their opener, a photo taken. */
public abstract class ShopCase extends JobCase {

	protected static final String PICTURE = "{\"thumb\":\"http://files.backend.example/files/s.png\",\"big\":\"http://files.backend.example/files/s.png\",\"medium\":\"http://files.backend.example/files/s.png\",\"origin\":\"http://files.backend.example/files/s.png\"}";

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** An account logged in through the login screen; its shop record as the server keeps it. */
	protected static JsonObject owner(String itel) {
		JsonObject u = account(itel, "secret1");
		PreferenceUtil.setRun(app());
		login(itel, "secret1");
		return backend.store.shopOfUser(u.get("userId").getAsInt());
	}

	/** A shop filled in and opened on the server, as opening it leaves it; its owner logged in when {@code login}. */
	protected static JsonObject openShop(String itel, String title, boolean login) {
		JsonObject u = account(itel, "secret1");
		JsonObject shop = backend.store.shopOfUser(u.get("userId").getAsInt());
		shop.addProperty("title", title);
		shop.addProperty("memo", "新鲜水果，当天到货");
		shop.addProperty("address", "民族路8号");
		shop.addProperty("area_id", 50010302);
		shop.addProperty("full_address", "重庆市渝中区解放碑街道民族路8号");
		shop.addProperty("latitude", "29.5628");
		shop.addProperty("longitude", "106.5772");
		shop.addProperty("phone", "02363001234");
		shop.addProperty("photo_path", PICTURE);
		shop.addProperty("shop_logo", PICTURE);
		shop.addProperty("openshop", 1);
		PreferenceUtil.setRun(app());
		if (login) login(itel, "secret1");
		return shop;
	}

	/** A supply of the shop, as publishing leaves it (SupplyApi's fields). */
	protected static JsonObject supply(JsonObject shop, String title, String price, int sold, String updated, String types) {
		JsonObject g = new JsonObject();
		g.add("shop_id", shop.get("id"));
		g.add("user_id", shop.get("user_id"));
		g.addProperty("title", title);
		g.addProperty("discountsrange", price);
		g.addProperty("pricerange", price);
		g.addProperty("discounts", 0);
		g.addProperty("soldcount", sold);
		g.addProperty("month_soldcount", sold);
		g.addProperty("updatetime", updated);
		g.addProperty("area_name", "渝中区");
		g.addProperty("shoptype_id", types);
		g.addProperty("isrecommend", 0);
		g.addProperty("isdiscounts", 0);
		g.addProperty("state", 0);
		g.addProperty("photo_path", "[" + PICTURE + "]");
		g.add("ruleList", new JsonArray());
		return backend.store.insert("supplies", g);
	}

	/** Waits until the child screen finishes and hands its result to the screen that started it for a result. */
	/** Opens an editor from its row, types the value and saves it; returns once the row's screen has the answer. */
	protected static <A extends Activity> A edit(Activity host, int row, Class<A> editor, int field, String value, int save) {
		click(host, row);
		A screen = follow(host, editor);
		type(screen, field, value);
		click(screen, save);
		answer(host, screen);
		return screen;
	}

	protected static void answer(Activity parent, Activity child) {
		waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
		Assert.assertNotNull("nothing was started for a result by " + parent.getClass().getSimpleName(), asked);
		shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Taps the view that offers 拍照 / 从相册选择, picks a picture from the album and returns the album's answer. */
	protected static void pickPicture(Activity a, int id) throws Exception {
		click(a, id);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.pop_choose_album_btn).performClick();
		ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		Assert.assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.intent.getAction());
		File file = new File(a.getCacheDir(), "album_" + System.nanoTime() + ".png");
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff2e7d32);
		try (FileOutputStream o = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the area row of an address screen and picks 重庆市 / 重庆市 / 渝中区 / 解放碑街道 through the four area screens. */
	protected static void pickArea(Activity screen, int row) {
		pickArea(screen, row, "重庆市", "重庆市", "渝中区", "解放碑街道");
	}

	/** Taps the area row of an address screen and picks the given province, city, district and street. */
	protected static void pickArea(Activity screen, int row, String provinceName, String cityName, String countyName,
			String streetName) {
		click(screen, row);
		ShopAddressSet_ProvinceActivity province = follow(screen, ShopAddressSet_ProvinceActivity.class);
		pick(province, provinceName);
		ShopAddressSet_CityActivity city = follow(province, ShopAddressSet_CityActivity.class);
		pick(city, cityName);
		ShopAddressSet_CountyActivity county = follow(city, ShopAddressSet_CountyActivity.class);
		pick(county, countyName);
		ShopAddressSet_AreaActivity area = follow(county, ShopAddressSet_AreaActivity.class);
		pick(area, streetName);
		answer(county, area);
		answer(city, county);
		answer(province, city);
		answer(screen, province);
	}

	/** Taps the row of the screen's list whose name text is the given one (the area pickers). */
	protected static void pick(Activity a, String name) {
		ListView list = findList(a.getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = row.findViewById(R.id.item_shop_address_address);
			if (t != null && name.equals(t.getText().toString())) {
				row.findViewById(R.id.item_item_shop_address_layout).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name + " in " + a.getClass().getSimpleName());
	}

	protected static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}
}
