/*
 * Builds the store records that the supply-detail tests read (a seller's open shop, then a supply
 * tied to it) and drives the detail screen and its spec chooser. seller must come before supply,
 * since supply copies the shop's id, title, user, itel, address and phone. detail opens the screen
 * and waits until it has loaded. popup then finds the chooser, and choose, in and tap work on that
 * popup's view. Objects that are already in the store are changed here only while holding the
 * store's lock.
 */
package com.almetor.platform.activity.provide;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What the supply-detail job tests share: a seller's shop and a supply with specs in the store, the detail, the spec chooser. */
public abstract class DetailCase extends JobCase {

	/** A seller with an open shop, as opening a shop leaves it. */
	protected static JsonObject seller(String itel, String title) {
		JsonObject user = account(itel, "secret1");
		// The user's shop is reused when the store already has one, so a second call for the same
		// user updates that shop, title included, rather than adding another.
		JsonObject shop = backend.store.shopOfUser(user.get("userId").getAsInt());
		if (shop == null) {
			shop = new JsonObject();
			shop.add("user_id", user.get("userId"));
			shop.addProperty("itel", itel);
			// A new shop goes in with only user_id and itel, and the rest is set below on the
			// stored object, which is why the store's lock is taken for it.
			backend.store.insert("shops", shop);
		}
		synchronized (backend.store) {
			shop.addProperty("title", title);
			shop.addProperty("phone", "13900002222");
			shop.addProperty("address", "人民路8号");
			shop.addProperty("full_address", "四川省成都市武侯区人民路8号");
			shop.addProperty("openshop", 1);
			shop.addProperty("type", 1);
			// shop_logo is JSON text holding the thumb link, not a nested object.
			shop.addProperty("shop_logo", "{\"thumb\":\"http://files.backend.example/files/logo.jpg\"}");
		}
		return shop;
	}

	/**
	 * A supply on sale, as publishing leaves it, two pictures and three specs: 红/S (5 left, 100 now 80),
	 * 红/M (2 left, 100 now 80) and 蓝/S (3 left, 120 now 90); 蓝/M is not sold.
	 */
	protected static JsonObject supply(JsonObject shop, String title) {
		JsonObject o = new JsonObject();
		o.add("shop_id", shop.get("id"));
		o.add("shop_title", shop.get("title"));
		o.add("user_id", shop.get("user_id"));
		o.add("itel", shop.get("itel"));
		o.addProperty("title", title);
		o.addProperty("memo", title + "，纯棉");
		o.add("buy_address", shop.get("address"));
		o.add("phone", shop.get("phone"));
		o.addProperty("oldornew", 0);
		o.addProperty("buyway", 2);
		o.addProperty("area_name", "武侯区");
		o.addProperty("fabu_area_name", "成都市武侯区");
		o.addProperty("start_date", "2024-05-01 10:00:00");
		o.addProperty("updatetime", "2024-05-01 10:00:00");
		o.addProperty("isdiscounts", 1);
		o.addProperty("pricerange", "100.00~120.00");
		o.addProperty("discountsrange", "80.00~90.00");
		// views, both sold counts and state start at 0; ShareJobTest sets state to 1 to take a
		// supply down.
		for (String k : new String[] { "views", "soldcount", "month_soldcount", "state" }) o.addProperty(k, 0);
		JsonArray photos = new JsonArray();
		for (int i = 1; i <= 2; i++) {
			JsonObject p = new JsonObject();
			for (String k : new String[] { "thumb", "origin", "big", "medium" })
				p.addProperty(k, "http://files.backend.example/files/" + title.hashCode() + "-" + i + "-" + k + ".jpg");
			photos.add(p);
		}
		// photo_path is stored as the JSON text of the array, while ruleList below stays a real
		// array.
		o.addProperty("photo_path", photos.toString());
		JsonArray rules = new JsonArray();
		rules.add(rule("{\"颜色\":\"红\",\"尺码\":\"S\"}", 5, "100.00", "80.00"));
		rules.add(rule("{\"颜色\":\"红\",\"尺码\":\"M\"}", 2, "100.00", "80.00"));
		rules.add(rule("{\"颜色\":\"蓝\",\"尺码\":\"S\"}", 3, "120.00", "90.00"));
		o.add("ruleList", rules);
		backend.store.insert("supplies", o);
		synchronized (backend.store) {
			// Each spec gets the supply's id, read only after the insert, and the store's lock is
			// held because the supply is already stored.
			for (int i = 0; i < rules.size(); i++) rules.get(i).getAsJsonObject().add("supply_id", o.get("id"));
		}
		return o;
	}

	/**
	 * The spec's id is taken from the store's id sequence at once, while supply_id is added later
	 * by supply; rules is the spec's values as JSON text.
	 */
	private static JsonObject rule(String rules, int nums, String price, String promotions) {
		JsonObject g = new JsonObject();
		g.addProperty("id", backend.store.nextId());
		g.addProperty("createtime", "2024-05-01 10:00:00");
		g.addProperty("nums", nums);
		g.addProperty("price", price);
		g.addProperty("promotions", promotions);
		g.addProperty("rules", rules);
		return g;
	}

	/** The id of the supply's spec with these values ("红", "S"). */
	protected static int ruleId(JsonObject supply, String... values) {
		// Matches by substring: each value must appear in quotes somewhere in the spec's JSON
		// text, under any key. For ("蓝", "S"): 红/S has "S" but not "蓝", 红/M has neither, and 蓝/S
		// has both, so 蓝/S's id is returned. With no values given, the first spec matches.
		for (JsonElement e : supply.getAsJsonArray("ruleList")) {
			String rules = e.getAsJsonObject().get("rules").getAsString();
			boolean all = true;
			for (String v : values) all &= rules.contains("\"" + v + "\"");
			if (all) return e.getAsJsonObject().get("id").getAsInt();
		}
		throw new AssertionError("no spec " + String.join("/", values));
	}

	/** The detail screen of a supply, as the supplies tab opens it, once the detail has loaded. */
	protected static ProvideDetailedActivity detail(JsonObject supply) {
		// goodsId is the same extra that ProvideJobTest checks the supplies list sends.
		Intent i = new Intent().putExtra("goodsId", supply.get("id").getAsInt()).putExtra("title", supply.get("title").getAsString());
		ProvideDetailedActivity d = start(ProvideDetailedActivity.class, i);
		// Both must hold: the data section is visible and the shop name has text.
		waitFor("the detail", () -> d.findViewById(R.id.lin_isdatashow).getVisibility() == View.VISIBLE
				&& text(d, R.id.tv_shopname).length() > 0);
		return d;
	}

	/** The popup shown last (the spec chooser), its content view. */
	protected static View popup() {
		// Robolectric records popups shown anywhere in the application, so this is the most recent
		// one from any screen; the test fails at once if none was shown.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Assert.assertNotNull("no popup", p);
		return p.getContentView();
	}

	/** Taps a value in the spec chooser's grids. */
	protected static void choose(View pop, String value) {
		LinearLayout grids = pop.findViewById(R.id.BuyChoicePopup_linearlayout);
		// One child per grid. The first cell whose text equals value is clicked, so a value that
		// appears in two grids is chosen only in the first.
		for (int g = 0; g < grids.getChildCount(); g++) {
			GridView grid = grids.getChildAt(g).findViewById(R.id.BuyChoicePopup_gridview);
			ListAdapter a = grid.getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				// The cell comes from the adapter's getView with no view to recycle, so it is a
				// new view, and its click runs whatever listener getView set on it.
				TextView cell = a.getView(i, null, grid).findViewById(R.id.type_value);
				if (cell.getText().toString().equals(value)) {
					cell.performClick();
					// Idling the main looper runs what the click posted before the caller reads
					// the popup.
					ShadowLooper.idleMainLooper();
					return;
				}
			}
		}
		throw new AssertionError("no value " + value + " in the chooser");
	}

	protected static String in(View pop, int id) {
		// Returns the popup text as it stands now; id must name a TextView or the cast fails.
		return ((TextView) pop.findViewById(id)).getText().toString();
	}

	protected static void tap(View pop, int id) {
		pop.findViewById(id).performClick();
		// Like choose, this idles the main looper so that the click's posted work has run on
		// return.
		ShadowLooper.idleMainLooper();
	}
}
