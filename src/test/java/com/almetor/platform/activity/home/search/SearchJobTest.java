/*
 * Checks search from the home screen's search box to the result screen. The test types a word on
 * SearchInputActivity and taps the button, whose text switches between cancel and search. It then
 * reads the supplies fragment, the shops fragment and the demand fragment of
 * SearchOutcomeActivity.mFragments through titles. The second test shows that once the typed text
 * is cleared, the same button only closes the screen.
 */
package com.almetor.platform.activity.home.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.entityshop.EntityShopFragment;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.provide.ProvideFragment;
import com.almetor.platform.activity.provide.SupplyCase;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.RealShopBean;
import com.almetor.platform.util.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: the words typed on the search screen, then the supplies and shops that have them. */
public class SearchJobTest extends SupplyCase {

	/**
	 * Collects titles of supply and shop items and skips any other item, so one helper serves both
	 * kinds of list.
	 */
	static List<String> titles(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = (ListAdapter) list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof ProvideBean) out.add(((ProvideBean) o).getTitle());
			if (o instanceof RealShopBean) out.add(((RealShopBean) o).getTitle());
		}
		return out;
	}

	@Test
	public void theWordsTypedFindSuppliesAndShops() {
		locateIn("长沙市", 28.20, 112.97);
		JsonObject wool = shop("85000001", "羊毛专卖", 430102, 28.20, 112.97);
		// Of the three supplies, only 羊毛衫 and 纯羊毛围巾 contain the searched word, so 棉袄 must not
		// appear.
		supply(wool, "羊毛衫", "01-01", "43-01-02", "199", "2024-06-01 10:00:00");
		supply(wool, "棉袄", "01-01", "43-01-02", "99", "2024-06-01 10:01:00");
		supply(shop("85000002", "棉花店", 430102, 28.20, 112.98), "纯羊毛围巾", "01-01", "43-01-02", "59", "2024-06-01 10:02:00");

		PreferenceUtil.setRun(RuntimeEnvironment.getApplication());
		HomeActivity home = start(HomeActivity.class, null);
		tap(in(HomeActivity.mFragments[2], R.id.base_home_search));
		Intent toInput = shadowOf(home).getNextStartedActivityForResult().intent;
		SearchInputActivity input = start(SearchInputActivity.class, toInput);
		assertEquals("取消", text(input, R.id.searchinput_cancel));
		type(input, R.id.base_home_search, "羊毛");
		// Typing changes the button's text, and with it what a click does.
		assertEquals("搜索", text(input, R.id.searchinput_cancel));
		click(input, R.id.searchinput_cancel);

		SearchOutcomeActivity outcome = follow(input, SearchOutcomeActivity.class);
		ProvideFragment supplies = (ProvideFragment) SearchOutcomeActivity.mFragments[1];
		// In the search results the supplies fragment hides its top bar, which the home screen
		// shows.
		assertEquals(View.GONE, in(supplies, R.id.home_top).getVisibility());
		AdapterView<?> list = (AdapterView<?>) in(supplies, R.id.multiColumnListView);
		// The newest supply comes first: 纯羊毛围巾 was added at 10:02, after 羊毛衫 at 10:00.
		waitFor("the supplies with the words", () -> titles(list).equals(List.of("纯羊毛围巾", "羊毛衫")));

		click(outcome, R.id.p_rb_3);
		EntityShopFragment shops = (EntityShopFragment) SearchOutcomeActivity.mFragments[2];
		ListView shopList = (ListView) in(shops, R.id.fragment_base_listview);
		// Only 羊毛专卖 has the word in its title. 棉花店 sells a matching supply but does not match
		// itself.
		waitFor("the shops with the words", () -> titles(shopList).equals(List.of("羊毛专卖")));

		click(outcome, R.id.p_rb_1);
		assertTrue(SearchOutcomeActivity.mFragments[0].isVisible());
		// The demand fragment's list stays empty in the results.
		assertEquals(0, ((ListView) in(SearchOutcomeActivity.mFragments[0], R.id.fragment_base_listview)).getAdapter().getCount());
	}

	@Test
	public void nothingTypedCancelsTheSearch() {
		SearchInputActivity input = start(SearchInputActivity.class, null);
		type(input, R.id.base_home_search, "羊毛");
		click(input, R.id.iv_de);
		// iv_de clears the text, which puts the button back to cancelling.
		assertEquals("", text(input, R.id.base_home_search));
		click(input, R.id.searchinput_cancel);
		assertTrue(input.isFinishing());
	}
}
