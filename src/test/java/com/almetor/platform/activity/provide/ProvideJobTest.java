/*
 * Runs the home screen's supplies tab against goods stored for the located city and for others. It
 * covers loading and paging, the grid/list switch, pull-to-refresh, the trade, district, nearby
 * and screen-panel filters, and the city chooser. Each test locates the phone, stores shops and
 * supplies, opens the tab through suppliesTab and reaches its fragment through tab(). Results are
 * compared as title lists from titles, with waitFor letting the tab's loads finish before each
 * check.
 */
package com.almetor.platform.activity.provide;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.choose.city.ChangeCityActivity;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.util.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The supplies tab: the located city's goods, paging, refresh, the filters and the city chooser. */
public class ProvideJobTest extends SupplyCase {

	/** The titles the list shows now. */
	static List<String> titles(AdapterView<?> list) {
		// Walks the adapter rather than the child views, so items scrolled off screen count too;
		// entries that are not ProvideBean are skipped.
		List<String> out = new ArrayList<>();
		ListAdapter a = (ListAdapter) list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof ProvideBean) out.add(((ProvideBean) a.getItem(i)).getTitle());
		return out;
	}

	private HomeActivity suppliesTab() {
		PreferenceUtil.setRun(RuntimeEnvironment.getApplication());
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_2);
		return home;
	}

	private static ProvideFragment tab() {
		// mFragments is static on HomeActivity, and index 1 is the fragment that the p_rb_2 click
		// shows.
		return (ProvideFragment) HomeActivity.mFragments[1];
	}

	@Test
	public void theSuppliesTabListsTheLocatedCitysGoodsPagesAndRefreshes() {
		locateIn("成都市", 30.64, 104.04);
		JsonObject shop = shop("82000001", "蓉城衣铺", 510107, 30.64, 104.04);
		// Twelve Chengdu supplies are posted a minute apart, from 10:01 to 10:12, plus one from a
		// Mianyang shop that must stay out of the Chengdu list.
		for (int i = 1; i <= 12; i++) supply(shop, "成都货" + i, "01-01", "51-01-07", "10." + i, String.format("2024-01-01 10:%02d:00", i));
		supply(shop("82000002", "绵州小店", 510703, 31.46, 104.68), "绵阳货", "01-01", "51-07-03", "9", "2024-01-02 10:00:00");

		HomeActivity home = suppliesTab();
		GridView grid = (GridView) in(tab(), R.id.multiColumnListView);
		// A page holds 10 goods, newest first, so 成都货12, posted last at 10:12, heads the list.
		waitFor("the first page", () -> titles(grid).size() == 10);
		assertEquals("成都市", ((TextView) in(tab(), R.id.tv_qccity)).getText().toString());
		assertEquals("成都货12", titles(grid).get(0));
		assertTrue(!titles(grid).contains("绵阳货"));

		scrollToEnd(grid);
		// Scrolling to the end loads the next page, which holds the remaining 2 of the 12.
		waitFor("the second page", () -> titles(grid).size() == 12);

		// iv_list_chage switches from the grid to the list view, which shows the same 12 goods.
		tap(in(tab(), R.id.iv_list_chage));
		ListView list = (ListView) in(tab(), R.id.fragment_base_listview);
		assertEquals(12, titles(list).size());
		// Builds the first row through the adapter to read its sold-count text.
		assertEquals("已售0件", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_provide_piece)).getText().toString());

		supply(shop, "成都新货", "01-01", "51-01-07", "20", "2024-01-03 10:00:00");
		pull(in(tab(), R.id.base_ptrClassicFrameLayout01));
		// The refresh puts the new supply on top and drops back to a single page of 10 rather than
		// keeping both pages.
		waitFor("the refreshed list", () -> "成都新货".equals(titles(list).get(0)));
		assertEquals(10, titles(list).size());

		// Clicking the first row starts the detail screen, with that item's id sent as goodsId.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = nextStarted(home);
		assertEquals(ProvideDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((ProvideBean) list.getAdapter().getItem(0)).getId().intValue(), detail.getIntExtra("goodsId", 0));
	}

	@Test
	public void theTradeDistrictAndNearbyFiltersNarrowTheList() {
		locateIn("武汉市", 30.59, 114.30);
		// The near shop sits on the located point. The far one differs only by 0.05° of latitude,
		// and it has district 420103 against 420102.
		JsonObject near = shop("82000011", "近店", 420102, 30.59, 114.30);
		JsonObject far = shop("82000012", "远店", 420103, 30.64, 114.30);
		supply(near, "江岸女装", "01-01", "42-01-02", "30", "2024-02-01 10:00:00");
		supply(near, "江岸手机", "02-01", "42-01-02", "900", "2024-02-01 10:01:00");
		supply(far, "江汉男装", "01-02", "42-01-03", "40", "2024-02-01 10:02:00");

		suppliesTab();
		GridView grid = (GridView) in(tab(), R.id.multiColumnListView);
		waitFor("the city's goods", () -> titles(grid).containsAll(List.of("江岸女装", "江岸手机", "江汉男装")));

		// trade: 服装鞋帽 → 女装
		tap(in(tab(), R.id.trade));
		ListView left = (ListView) in(tab(), R.id.listview_left);
		waitFor("the trades", () -> left.getAdapter().getCount() > 1);
		// Row 0 of the left list is all trades, as the later click on row 0 shows. Its first
		// sub-trade keeps only 江岸女装, the one supply with trade 01-01, and drops 江汉男装 (01-02) and
		// 江岸手机 (02-01).
		left.performItemClick(null, 1, 0);
		GridView right = (GridView) in(tab(), R.id.listview_right2);
		waitFor("the sub-trades", () -> right.getAdapter().getCount() > 0);
		right.performItemClick(null, 0, 0);
		waitFor("only women's clothes", () -> titles(grid).equals(List.of("江岸女装")));
		assertEquals("女装", ((TextView) in(tab(), R.id.tv_base_home_trade)).getText().toString());

		// all trades again, then the district 江汉区
		tap(in(tab(), R.id.trade));
		waitFor("the trades", () -> left.getAdapter().getCount() > 1);
		left.performItemClick(null, 0, 0);
		waitFor("all trades again", () -> titles(grid).size() == 3);
		tap(in(tab(), R.id.select_city));
		GridView districts = (GridView) in(tab(), R.id.gridview_cityall);
		waitFor("the districts", () -> districts.getAdapter().getCount() > 0);
		// The district is found by name rather than position; if 江汉区 is absent, jianghan stays -1
		// and the click goes to that position.
		int jianghan = -1;
		for (int i = 0; i < districts.getAdapter().getCount(); i++)
			if (((CityBean) districts.getAdapter().getItem(i)).getName().equals("江汉区")) jianghan = i;
		districts.performItemClick(null, jianghan, 0);
		waitFor("the district's goods", () -> titles(grid).equals(List.of("江汉男装")));

		// nearby 1 km: the far shop is about 5.5 km away
		tap(in(tab(), R.id.select_city));
		((GridView) in(tab(), R.id.gridview_cityFujin)).performItemClick(null, 1, 0);
		// Choosing nearby replaces the district choice: both near goods come back and the far one
		// does not. 江岸手机 comes first because it was posted a minute later.
		waitFor("the goods within 1 km", () -> titles(grid).equals(List.of("江岸手机", "江岸女装")));
		assertEquals("附近1km", ((TextView) in(tab(), R.id.tv_base_home_city)).getText().toString());
	}

	@Test
	public void theScreenPanelFiltersByPriceSortsAndServices() {
		locateIn("广州市", 23.13, 113.26);
		JsonObject plain = shop("82000021", "普通店", 440103, 23.13, 113.26);
		JsonObject sure = shop("82000022", "七天店", 440104, 23.13, 113.27);
		// Only the second shop is marked for seven-day return, the service that row 3 of the panel
		// filters on.
		sure.addProperty("sevenlegalize", 1);
		supply(plain, "便宜货", "01-01", "44-01-03", "5", "2024-03-01 10:00:00");
		supply(plain, "中价货", "01-01", "44-01-03", "50", "2024-03-01 10:01:00");
		supply(sure, "贵价货", "01-01", "44-01-04", "500", "2024-03-01 10:02:00");
		// An unexpired offer for the plain shop, whose window spans the test's run, so the offer
		// filter keeps both of its supplies and drops the 七天店 one.
		JsonObject offer = new JsonObject();
		offer.add("shop_id", plain.get("id"));
		offer.addProperty("isexpire", 0);
		offer.addProperty("start_time", "2020-01-01 00:00:00");
		offer.addProperty("end_time", "2099-01-01 00:00:00");
		backend.store.insert("offers", offer);

		suppliesTab();
		GridView grid = (GridView) in(tab(), R.id.multiColumnListView);
		// Before any filter, the goods are newest first: 10:02, 10:01, 10:00.
		waitFor("the city's goods", () -> titles(grid).equals(List.of("贵价货", "中价货", "便宜货")));

		// price 10 to 1000, lowest first
		tap(in(tab(), R.id.select_screen));
		((EditText) in(tab(), R.id.price_start)).setText("10");
		((EditText) in(tab(), R.id.price_end)).setText("1000");
		((GridView) in(tab(), R.id.gridview_paixu)).performItemClick(null, 1, 0);
		tap(in(tab(), R.id.confirm));
		// 5 falls below 10 and is dropped, and row 1 of the sort grid puts 50 before 500.
		waitFor("10 to 1000 yuan, lowest first", () -> titles(grid).equals(List.of("中价货", "贵价货")));

		// seven-day return shops only
		tap(in(tab(), R.id.select_screen));
		((GridView) in(tab(), R.id.gridview_fuwu)).performItemClick(null, 3, 0);
		tap(in(tab(), R.id.confirm));
		waitFor("seven-day return", () -> titles(grid).equals(List.of("贵价货")));

		// cleared, then shops with an offer (满减送), highest price first
		tap(in(tab(), R.id.select_screen));
		// Clearing the panel lifts the earlier floor of 10, which is why 便宜货 at 5 shows again
		// below.
		tap(in(tab(), R.id.empty));
		((GridView) in(tab(), R.id.gridview_zekou)).performItemClick(null, 1, 0);
		((GridView) in(tab(), R.id.gridview_paixu)).performItemClick(null, 2, 0);
		tap(in(tab(), R.id.confirm));
		// Row 2 of the sort grid puts 50 before 5.
		waitFor("shops with offers, dearest first", () -> titles(grid).equals(List.of("中价货", "便宜货")));

		// an end price below the start price is refused on the spot
		tap(in(tab(), R.id.select_screen));
		((EditText) in(tab(), R.id.price_start)).setText("100");
		((EditText) in(tab(), R.id.price_end)).setText("10");
		tap(in(tab(), R.id.confirm));
		assertEquals("结束价格不能够小于开始价格！", toast());
	}

	@Test
	public void anotherCityIsChosenByPinyinAndItsGoodsShown() {
		locateIn("成都市", 30.64, 104.04);
		// The only supply is in Hangzhou, so the grid can show it only after the city changes.
		supply(shop("82000031", "杭城店", 330106, 30.27, 120.15), "西湖龙井", "03-01", "33-01-06", "88", "2024-04-01 10:00:00");

		HomeActivity home = suppliesTab();
		GridView grid = (GridView) in(tab(), R.id.multiColumnListView);
		waitFor("the located city", () -> "成都市".equals(((TextView) in(tab(), R.id.tv_qccity)).getText().toString()));
		tap(in(tab(), R.id.tv_qccity));
		// The tab starts the chooser for a result, and the test then starts the chooser itself
		// with that same intent.
		Intent toChooser = shadowOf(home).getNextStartedActivityForResult().intent;
		ChangeCityActivity chooser = start(ChangeCityActivity.class, toChooser);
		ListView cities = chooser.findViewById(R.id.changecity_listview);
		// Row 0 of the chooser is the located-city entry, marked by its sequence label.
		assertEquals("当前定位城市", ((CityBean) cities.getAdapter().getItem(0)).getSequence());
		type(chooser, R.id.et_input, "杭州");
		assertEquals("杭州市", ((CityBean) cities.getAdapter().getItem(0)).getName());
		// The pinyin prefix must also list 杭州市; its row is then found by name.
		type(chooser, R.id.et_input, "hangz");
		int hangzhou = -1;
		for (int i = 0; i < cities.getAdapter().getCount(); i++)
			if (((CityBean) cities.getAdapter().getItem(i)).getName().equals("杭州市")) hangzhou = i;
		cities.performItemClick(null, hangzhou, 0);
		assertTrue(chooser.isFinishing());
		// The choice is handed back to the home screen by hand, as an activity result with request
		// code 12 and the chooser's result intent.
		shadowOf(home).receiveResult(toChooser, 12, shadowOf(chooser).getResultIntent());
		waitFor("Hangzhou's goods", () -> titles(grid).equals(List.of("西湖龙井")));
		assertEquals("杭州市", ((TextView) in(tab(), R.id.tv_qccity)).getText().toString());
	}
}
