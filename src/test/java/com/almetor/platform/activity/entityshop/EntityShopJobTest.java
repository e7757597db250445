/*
 * Seeds shops and offers around a located city, starts the home screen and checks the shops list
 * in fragment 2 of HomeActivity.mFragments. names reads the list's shop titles, and waitFor polls
 * them until the backend's answers have been applied. The first test covers paging, the row text,
 * the 1 km nearby filter and opening a shop, which counts a visit. The second covers the screen
 * panel's distance sort and its offers-only filter.
 */
package com.almetor.platform.activity.entityshop;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.provide.SupplyCase;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.almetor.platform.entity.RealShopBean;
import com.almetor.platform.util.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shops tab (the default home tab): nearby shops of the located city, paging, filters, a shop opened. */
public class EntityShopJobTest extends SupplyCase {

	/**
	 * Items that are not RealShopBean are skipped, so the result counts shops only, in adapter
	 * order.
	 */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof RealShopBean) out.add(((RealShopBean) a.getItem(i)).getTitle());
		return out;
	}

	/**
	 * Reads the static fragment array, so it is only valid after home() has started a
	 * HomeActivity.
	 */
	private static EntityShopFragment tab() {
		return (EntityShopFragment) HomeActivity.mFragments[2];
	}

	private static HomeActivity home() {
		PreferenceUtil.setRun(RuntimeEnvironment.getApplication());
		return start(HomeActivity.class, null);
	}

	@Test
	public void theShopsTabListsTheCitysShopsPagesNarrowsToNearbyAndOpensAShop() {
		locateIn("南京市", 32.06, 118.79);
		// Five shops, each 0.001° of longitude further east of the located point, each with one
		// supply.
		for (int i = 1; i <= 5; i++)
			supply(shop("8300000" + i, "金陵店" + i, 320102, 32.06, 118.79 + i * 0.001), "金陵货" + i, "01-01", "32-01-02", "10",
					"2024-05-01 10:00:00");
		shop("83000006", "江宁远店", 320115, 31.95, 118.84).addProperty("views", 12);
		shop("83000007", "苏州店", 320505, 31.30, 120.59);

		HomeActivity home = home();
		ListView list = (ListView) in(tab(), R.id.fragment_base_listview);
		// Six shops lie near the located point, yet the first page holds five. The sixth only
		// arrives after scrolling.
		waitFor("the first page of shops", () -> names(list).size() == 5);
		assertEquals("南京市", ((TextView) in(tab(), R.id.tv_qccity)).getText().toString());
		// The list is newest first, so the last near shop inserted leads, followed by 金陵店5 down to
		// 金陵店2 at position 4.
		assertEquals("江宁远店", names(list).get(0));
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("金陵店2", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// 金陵店2 is 0.002° of longitude east at latitude 32.06, which is about 0.19 km. It shows as
		// 0.188km.
		assertEquals("人民路1号 0.188km", ((TextView) row.findViewById(R.id.tv_add)).getText().toString());
		assertEquals("女装", ((TextView) row.findViewById(R.id.tv_yh)).getText().toString());
		// Row 0 is the shop given views 12, and that count fills its tv_hp text.
		assertEquals("12人看过", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_hp)).getText().toString());

		scrollToEnd(list);
		waitFor("the second page", () -> names(list).size() == 6);
		// The shop seeded at the other city's coordinates is never listed, even on the second
		// page.
		assertTrue(!names(list).contains("苏州店"));

		// nearby 1 km: 江宁 is about 13 km away
		tap(in(tab(), R.id.select_city));
		((GridView) in(tab(), R.id.gridview_cityFujin)).performItemClick(null, 1, 0);
		// The five kept shops range from about 0.09 km (0.001°) to about 0.47 km (0.005°) away, so
		// all fall within 1 km.
		waitFor("the shops within 1 km", () -> names(list).size() == 5 && !names(list).contains("江宁远店"));

		RealShopBean first = (RealShopBean) list.getAdapter().getItem(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent shopHome = nextStarted(home);
		assertEquals(ShopHomeActivity.class.getName(), shopHome.getComponent().getClassName());
		assertEquals(first.getId(), shopHome.getIntExtra("shopId", 0));
		JsonObject visited = backend.store.table("shops").get(first.getId());
		start(ShopHomeActivity.class, shopHome);
		// The shop row had no views field before, so starting the shop screen must create it with
		// value 1.
		waitFor("the visit counted", () -> visited.has("views") && visited.get("views").getAsInt() == 1);
	}

	@Test
	public void theScreenPanelSortsShopsByDistanceAndKeepsThoseWithOffers() {
		locateIn("西安市", 34.26, 108.94);
		JsonObject far = shop("83000011", "碑林远店", 610103, 34.26, 108.97);
		// The three shops sit 0.005°, 0.01° and 0.03° of longitude east, which gives the distance
		// order near, middle, far.
		JsonObject near = shop("83000012", "碑林近店", 610103, 34.26, 108.945);
		shop("83000013", "碑林中店", 610103, 34.26, 108.95);
		JsonObject offer = new JsonObject();
		offer.add("shop_id", far.get("id"));
		offer.addProperty("isexpire", 0);
		offer.addProperty("start_time", "2020-01-01 00:00:00");
		// isexpire 0 and a range from 2020 to 2099 make these offers current for both the near and
		// the far shop.
		offer.addProperty("end_time", "2099-01-01 00:00:00");
		backend.store.insert("offers", offer);
		offer = offer.deepCopy();
		offer.add("shop_id", near.get("id"));
		backend.store.insert("offers", offer);

		home();
		ListView list = (ListView) in(tab(), R.id.fragment_base_listview);
		// Newest first is the reverse of insertion, so the shop inserted last, 碑林中店, comes first.
		waitFor("the city's shops, newest first", () -> names(list).equals(List.of("碑林中店", "碑林近店", "碑林远店")));

		tap(in(tab(), R.id.select_screen));
		((GridView) in(tab(), R.id.gridview_paixu)).performItemClick(null, 0, 0);
		tap(in(tab(), R.id.confirm));
		waitFor("nearest first", () -> names(list).equals(List.of("碑林近店", "碑林中店", "碑林远店")));

		tap(in(tab(), R.id.select_screen));
		((GridView) in(tab(), R.id.gridview_zekou)).performItemClick(null, 1, 0);
		tap(in(tab(), R.id.confirm));
		// The middle shop has no offer, so it drops out, while the distance order from the first
		// confirm stays in force.
		waitFor("only shops with offers", () -> names(list).equals(List.of("碑林近店", "碑林远店")));
	}
}
