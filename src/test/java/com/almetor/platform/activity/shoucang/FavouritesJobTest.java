/*
 * Checks favourites across the supply detail and both favourites lists. The collect helper taps
 * the favourite button on a supply's detail and waits for the label that shows it is saved. The
 * Mine tab then opens NewMyShouCangActivity, whose list is read through rows and title. From a
 * row's detail the favourite is taken back, the list is reloaded by hand, and the tabbed
 * MyShouCangActivity is checked to list the same remaining item.
 */
package com.almetor.platform.activity.shoucang;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.provide.DetailCase;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.util.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Favourites: the supplies collected on their detail, listed from the Mine tab, removable. */
public class FavouritesJobTest extends DetailCase {

	/**
	 * Unwraps a HeaderViewListAdapter, so counts and row indexes leave out any headers or footers.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Renders the row with no view to reuse and reads its title text.
	 */
	private static String title(ListView list, int row) {
		return ((TextView) rows(list).getView(row, null, list).findViewById(R.id.item_shop_index_title_name)).getText().toString();
	}

	/**
	 * The collected label appears only once the server has answered, so waiting for it orders the
	 * two collects.
	 */
	private static void collect(JsonObject supply) {
		ProvideDetailedActivity d = detail(supply);
		click(d, R.id.tv_shouc);
		waitFor("the favourite", () -> text(d, R.id.tv_shouc).equals("已收藏"));
	}

	@Test
	public void collectedSuppliesAreListedFromTheMineTabAndCanBeRemoved() {
		JsonObject shop = seller("84000001", "茶叶店");
		JsonObject green = supply(shop, "绿茶");
		JsonObject black = supply(shop, "红茶");
		account("84000002", "secret1");
		login("84000002", "secret1");
		collect(green);
		collect(black);

		PreferenceUtil.setRun(RuntimeEnvironment.getApplication());
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_collect_layout);
		NewMyShouCangActivity mine = follow(home, NewMyShouCangActivity.class);
		ListView list = mine.findViewById(R.id.fragment_shoucang_gongying_listView);
		// Two rows, with the one collected last at the top.
		waitFor("the favourites", () -> rows(list).getCount() == 2);
		assertEquals("the newest first", "红茶", title(list, 0));
		assertEquals("绿茶", title(list, 1));

		// a row opens its detail; there the favourite is taken back
		rows(list).getView(1, null, list).findViewById(R.id.item_shop_index_linearLayout).performClick();
		// The row's click only builds the intent carrying the supply id in goodsId; the test then
		// starts the detail itself from that intent.
		Intent open = nextStarted(mine);
		assertEquals(green.get("id").getAsInt(), open.getIntExtra("goodsId", 0));
		ProvideDetailedActivity d = start(ProvideDetailedActivity.class, open);
		waitFor("the detail", () -> text(d, R.id.tv_shopname).length() > 0);
		// The first tap on a supply that is already a favourite gets the server's "already
		// collected" toast and the collected label. Only the second tap removes the favourite.
		click(d, R.id.tv_shouc);
		waitFor("the server's answer", () -> text(d, R.id.tv_shouc).equals("已收藏"));
		assertEquals("您已收藏", toast());
		click(d, R.id.tv_shouc);
		waitFor("the favourite gone", () -> text(d, R.id.tv_shouc).equals("收藏"));

		// The list is reloaded explicitly with onRefresh(0) before its count is checked.
		mine.onRefresh(0);
		waitFor("the list without it", () -> rows(list).getCount() == 1);
		assertEquals("红茶", title(list, 0));

		// the tabbed screen lists the same on its supply tab
		MyShouCangActivity tabs = start(MyShouCangActivity.class, null);
		click(tabs, R.id.chat_gongying);
		ViewPager pager = tabs.findViewById(R.id.viewpager);
		// Relies on getItem(1) returning the fragment the pager already shows, since its getView()
		// must be non-null.
		Fragment supplies = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		ListView list2 = supplies.getView().findViewById(R.id.fragment_shoucang_gongying_listView);
		waitFor("the supply tab", () -> rows(list2).getCount() == 1);
		assertEquals("红茶", title(list2, 0));
	}
}
