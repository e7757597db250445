/*
 * Checks a seller's offer screens with the shop and supplies put straight into the backend store.
 * offerList reaches FavorableSetActivity from the mine tab. Adding or editing goes through
 * SetFavorableFanWeiActivity, SetFavorableTypeActivity and SetFavorableDetailsActivity, each
 * started by the one before. finishInto then passes each result back, innermost first. The tests
 * check the stored offer rows, the list rows, deleting, and the limit of three offers per shop.
 */
package com.almetor.platform.activity.favorable;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's offers — list, create or edit in three steps, delete. */
public class OfferJobTest extends JobCase {

	/** An account with an open shop, logged in; returns the shop. */
	public static JsonObject seller(String itel) {
		JsonObject u = account(itel, "secret1");
		JsonObject shop = backend.store.shopOfUser(u.get("userId").getAsInt());
		// The shop row is reused if the account already has one; otherwise a new row is inserted.
		// Either way the fields below are set on the returned object.
		if (shop == null) {
			shop = new JsonObject();
			shop.add("user_id", u.get("userId"));
			backend.store.insert("shops", shop);
			// The insert gives the row its id, and the same value is also stored under shopId.
			shop.add("shopId", shop.get("id"));
		}
		shop.addProperty("openshop", 1);
		shop.addProperty("title", "小店" + itel);
		shop.addProperty("full_address", "重庆市渝中区解放碑1号");
		login(itel, "secret1");
		return shop;
	}

	public static JsonObject supply(JsonObject shop, String title) {
		JsonObject g = new JsonObject();
		g.add("shop_id", shop.get("id"));
		g.add("user_id", shop.get("user_id"));
		g.addProperty("title", title);
		// State 0 keeps a supply listed. The first test sets state 1 on one supply to keep it out
		// of both goods lists.
		g.addProperty("state", 0);
		g.addProperty("photo_path", "[{\"thumb\":\"http://files.backend.example/files/x.jpg\",\"medium\":\"http://files.backend.example/files/x.jpg\"}]");
		return backend.store.insert("supplies", g);
	}

	static List<JsonObject> offers(JsonObject shop) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : backend.store.table("offers").values())
			if (o.get("shop_id").getAsInt() == shop.get("id").getAsInt()) list.add(o);
		return list;
	}

	/** Waits for the child screen to finish and hands its result to the screen that started it. */
	public static void finishInto(Activity child, Activity parent) {
		waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		// The child's own intent identifies the request that receiveResult answers on the parent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The list row's view for the given position, made by the list's adapter (as the list shows it). */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row rather than reuse a shown one.
		return list.getAdapter().getView(position, null, list);
	}

	static FavorableSetActivity offerList() {
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_favorable_layout);
		FavorableSetActivity list = follow(home, FavorableSetActivity.class);
		loaded();
		return list;
	}

	/** The type step's times: "now" as start, the end picked a year ahead. */
	static void times(SetFavorableTypeActivity type) {
		click(type, R.id.set_favorable_type_starttime_layout);
		Dialog d = ShadowDialog.getLatestDialog();
		// The start dialog's datatime_layout_1 confirms the start time as shown.
		d.findViewById(R.id.datatime_layout_1).performClick();
		click(type, R.id.set_favorable_type_endtime_layout);
		Dialog end = ShadowDialog.getLatestDialog();
		((DatePicker) end.findViewById(R.id.date_picker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
		end.findViewById(R.id.datatime_layout_2).performClick();
	}

	@Test
	public void aSellerAddsAnOfferInThreeStepsThenDeletesIt() {
		JsonObject shop = seller("82700001");
		JsonObject tea = supply(shop, "绿茶"), cup = supply(shop, "茶杯");
		supply(shop, "旧茶").addProperty("state", 1); // deleted: offered nowhere
		FavorableSetActivity list = offerList();
		ListView rows = list.findViewById(R.id.favorable_set_listview);
		assertEquals(0, rows.getAdapter().getCount());

		click(list, R.id.favorable_set_add_text);
		SetFavorableFanWeiActivity range = follow(list, SetFavorableFanWeiActivity.class);
		ListView goods = range.findViewById(R.id.set_favorable_fanwei_listview);
		// Two goods, not three: the supply in state 1 is left out.
		waitFor("the shop's goods", () -> goods.getAdapter().getCount() == 2);
		// Row 0 is the tea, as the range extra checked below shows.
		row(goods, 0).findViewById(R.id.item_select_favorable_fanwei_layout).performClick();
		click(range, R.id.set_favorable_finish_btn);

		SetFavorableTypeActivity type = follow(range, SetFavorableTypeActivity.class);
		assertEquals(tea.get("id").getAsString(), type.getIntent().getStringExtra("range"));
		times(type);
		type(type, R.id.set_favorable_filled_edit, "100");
		click(type, R.id.set_favorable_jian_farmelayout); // 满减 as well as the preselected 满送
		click(type, R.id.next_step_btn);

		SetFavorableDetailsActivity details = follow(type, SetFavorableDetailsActivity.class);
		ListView gifts = details.findViewById(R.id.set_favorable_details_listview);
		waitFor("the gift list", () -> gifts.getAdapter().getCount() == 2);
		// Row 1 of the gift list is the cup, which the saved gift_supply_id confirms.
		row(gifts, 1).performClick(); // the cup as a gift
		type(details, R.id.set_favorable_details_price_edit, "10");
		click(details, R.id.set_favorable_details_finish_layout);
		// The results pass back in order: details into type, type into range, range into the list.
		// Only then does the list reload.
		finishInto(details, type);
		// 33 is the details screen's result code on finishing.
		assertEquals(33, shadowOf(details).getResultCode());
		finishInto(type, range);
		finishInto(range, list);

		List<JsonObject> saved = offers(shop);
		assertEquals(1, saved.size());
		// way holds both chosen kinds joined by a comma, because the preselected kind stays on
		// when the second is clicked.
		assertEquals("0,1", saved.get(0).get("way").getAsString());
		assertEquals(cup.get("id").getAsString(), saved.get(0).get("gift_supply_id").getAsString());
		waitFor("the new offer in the list", () -> rows.getAdapter().getCount() == 1);
		View shown = row(rows, 0);
		// The title is built from the filled value 100, the price 10 and the chosen gift.
		assertEquals("满100元减10元送赠品", ((TextView) shown.findViewById(R.id.favorable_list_title)).getText().toString());
		assertTrue(((TextView) shown.findViewById(R.id.favorable_list_time)).getText().toString().contains(" - "));

		// delete: the title's right button switches to choosing, the bottom text deletes the chosen ones
		click(list, R.id.m_title_right_btn);
		// After the right button is clicked, the bottom text turns into the delete action.
		assertEquals("删除", text(list, R.id.favorable_set_add_text));
		row(rows, 0).findViewById(R.id.favorable_list_layout).performClick();
		click(list, R.id.favorable_set_add_text);
		waitFor("the list to empty", () -> rows.getAdapter().getCount() == 0);
		assertEquals("删除成功", toast());
		assertTrue(offers(shop).isEmpty());
	}

	/** An offer as adding one leaves it: 满{filled}减10, on all the shop's goods, a year long. */
	static JsonObject offer(JsonObject shop, int filled) {
		JsonObject o = new JsonObject();
		o.add("shop_id", shop.get("id"));
		o.addProperty("title", "满" + filled + "元减10元");
		o.addProperty("range", "0");
		o.addProperty("way", "0");
		o.addProperty("filled", filled);
		o.addProperty("gift_money", 10);
		o.addProperty("gift_supply_id", "0");
		o.add("gift_supplys", new com.google.gson.JsonArray());
		o.addProperty("is_free_ship", 0);
		o.addProperty("only_mermber", 0);
		o.addProperty("isexpire", 0);
		// Dates come from the current year, so the offer always runs from this year's January 1 to
		// the end of next year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		o.addProperty("start_time", year + "-01-01 00:00:00");
		o.addProperty("end_time", (year + 1) + "-12-31 23:59:00");
		return backend.store.insert("offers", o);
	}

	@Test
	public void anOfferIsEditedInTheSameStepsAndAShopHoldsThree() {
		JsonObject shop = seller("82700002");
		supply(shop, "绿茶");
		JsonObject first = offer(shop, 50);
		offer(shop, 80);
		// With three offers the shop is at its limit, so the add tap below only shows a toast.
		offer(shop, 120);
		FavorableSetActivity list = offerList();
		ListView rows = list.findViewById(R.id.favorable_set_listview);
		waitFor("three offers", () -> rows.getAdapter().getCount() == 3);
		click(list, R.id.favorable_set_add_text);
		assertEquals("仅能添加3条优惠信息~", toast());

		// Row 0 is the offer with filled 50, as the filled field shown below confirms.
		row(rows, 0).findViewById(R.id.favorable_list_layout).performClick();
		SetFavorableFanWeiActivity range = follow(list, SetFavorableFanWeiActivity.class);
		loaded();
		click(range, R.id.set_favorable_finish_btn);
		SetFavorableTypeActivity type = follow(range, SetFavorableTypeActivity.class);
		assertEquals("0", type.getIntent().getStringExtra("range"));
		// The stored int 50 is shown as 50.0 when editing.
		assertEquals("50.0", text(type, R.id.set_favorable_filled_edit));
		type(type, R.id.set_favorable_filled_edit, "200");
		click(type, R.id.next_step_btn);
		SetFavorableDetailsActivity details = follow(type, SetFavorableDetailsActivity.class);
		assertEquals("10.0", text(details, R.id.set_favorable_details_price_edit));
		click(details, R.id.set_favorable_details_finish_layout);
		finishInto(details, type);
		finishInto(type, range);
		finishInto(range, list);

		// The edit rewrites the first offer's stored title from 50 to 200.
		assertEquals("满200元减10元", backend.store.table("offers").get(first.get("id").getAsInt()).get("title").getAsString());
		waitFor("the changed offer in the list", () -> "满200元减10元".equals(
				((TextView) row(rows, 0).findViewById(R.id.favorable_list_title)).getText().toString()));
		// Still three offers after the edit, so editing updates the existing row rather than
		// adding one.
		assertEquals(3, offers(shop).size());
	}
}
