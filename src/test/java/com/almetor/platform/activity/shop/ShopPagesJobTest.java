/*
 * Checks the shop pages a visitor sees, each started with a shopId extra against the backend
 * store. fruitShop seeds a fixed shop whose three goods differ in sales, price, update time,
 * category, recommendation and discount. Every ordering or filter the tests trigger therefore
 * gives a distinct sequence of titles, read back through titles. The tests wait on those
 * sequences, follow the child screens the pages start, and inspect the intents fired for chat, map
 * and item detail.
 */
package com.almetor.platform.activity.shop;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.map.MapMainActivity;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ShopTypeEntity;
import com.almetor.platform.entity.SupplyBean;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The shop pages: home, goods list, details, QR code, promotions, the old shop index. */
public class ShopPagesJobTest extends ShopCase {

	/** A shop with three goods: 苹果 (in its category 水果), 香蕉 (recommended, best sold), 西瓜 (newest, on discount). */
	private static JsonObject fruitShop(String itel) {
		// Opened without logging its owner in, so the tests browse as another account or as none.
		JsonObject shop = openShop(itel, "老王水果店", false);
		JsonObject type = new JsonObject();
		type.add("shop_id", shop.get("id"));
		type.addProperty("name", "水果");
		backend.store.insert("shoptypes", type);
		// The category's id is read from type after the insert, so 苹果 lands in 水果 while the other
		// two carry "0".
		supply(shop, "苹果", "￥12.00~￥15.00", 30, "2026-01-03 10:00:00", type.get("id").getAsString());
		// Sales of 30, 80 and 5 sum to the 115件 the home page shows. The update times order the
		// goods newest first as 西瓜, then 苹果, then 香蕉.
		supply(shop, "香蕉", "￥5.00", 80, "2026-01-01 10:00:00", "0").addProperty("isrecommend", 1);
		supply(shop, "西瓜", "￥30.00", 5, "2026-01-05 10:00:00", "0").addProperty("isdiscounts", 1);
		return shop;
	}

	private static String titles(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Both bean types the pages list are read; any other item adds nothing.
			if (o instanceof ProvideBean) b.append(((ProvideBean) o).getTitle()).append(';');
			if (o instanceof SupplyBean) b.append(((SupplyBean) o).getTitle()).append(';');
		}
		return b.toString();
	}

	@Test
	public void aVisitorBrowsesAShopsHomeGoodsDetailsAndCode() {
		JsonObject shop = fruitShop("82600001");
		JsonObject offer = new JsonObject();
		offer.add("shop_id", shop.get("id"));
		offer.addProperty("title", "满100减10");
		offer.addProperty("isexpire", 0);
		offer.addProperty("end_time", "2099-01-01 00:00:00");
		backend.store.insert("offers", offer);
		JsonObject camera = new JsonObject();
		camera.add("user_id", shop.get("user_id"));
		camera.addProperty("itel", "90000001");
		camera.addProperty("ispublic", "1");
		camera.addProperty("picpath", "[{\"origin\":\"http://files.backend.example/files/c.png\"}]");
		backend.store.insert("cameras", camera);
		// Logs in a second account, so the home page is seen by a visitor rather than the owner.
		owner("82600002");

		ShopHomeActivity home = start(ShopHomeActivity.class, new Intent().putExtra("shopId", shop.get("id").getAsInt()));
		waitFor("the newest goods", () -> home.findViewById(R.id.lin_shop_zxsjia) != null
				&& ((LinearLayout) home.findViewById(R.id.lin_shop_zxsjia)).getChildCount() == 3);
		assertEquals("老王水果店", text(home, R.id.title_content_tv));
		assertEquals("115件", text(home, R.id.shop_index_total_sales_volume));
		assertEquals("3", text(home, R.id.shop_index_provide));
		assertEquals("1", text(home, R.id.shop_index_event_promotion));
		assertEquals(1, ((LinearLayout) home.findViewById(R.id.lin_shop_remai)).getChildCount());
		LinearLayout offers = home.findViewById(R.id.shop_favorable_list_layout);
		assertEquals("满100减10", ((android.widget.TextView) offers.getChildAt(0).findViewById(R.id.shop_favorable_title_text)).getText().toString());
		// The camera belongs to the shop's user and is marked public; one camera view is expected.
		assertEquals(1, ((LinearLayout) home.findViewById(R.id.shop_index_head_camera_layout)).getChildCount());

		click(home, R.id.shop_index_ContactStores_layout);
		android.view.View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.shop_dialog_msg_layout).performClick();
		Intent chat = nextStarted(home);
		// The message option of the contact popup opens a chat addressed to the owner's itel.
		assertEquals("82600001", chat.getStringExtra("destItel"));

		click(home, R.id.shop_index_gongying_layout);
		ShopProvideActivity goods = follow(home, ShopProvideActivity.class);
		ListView list = goods.findViewById(R.id.shop_provide_listView);
		waitFor("the goods, newest first", () -> titles(list).equals("西瓜;苹果;香蕉;"));
		// Dearest first gives the same order as newest first (30, then 12~15, then 5). The test
		// therefore keeps the list object held in provideList and waits for a different one, to
		// know a new answer arrived.
		Object newest = org.robolectric.util.ReflectionHelpers.getField(goods, "provideList");
		click(goods, R.id.shop_provide_price);
		waitFor("dearest first (a new answer in the same order)",
				() -> org.robolectric.util.ReflectionHelpers.getField(goods, "provideList") != newest && titles(list).equals("西瓜;苹果;香蕉;"));
		click(goods, R.id.shop_provide_price);
		// A second tap on price flips to cheapest first: 5, 12~15, 30.
		waitFor("cheapest first", () -> titles(list).equals("香蕉;苹果;西瓜;"));
		click(goods, R.id.shop_provide_serch);
		ShopIndexSerchActivity search = follow(goods, ShopIndexSerchActivity.class);
		type(search, R.id.shop_index_serch_content, "苹果");
		click(search, R.id.shop_index_serch_btn);
		// The search screen hands its words back in its result intent under name.
		assertEquals("苹果", org.robolectric.Shadows.shadowOf(search).getResultIntent().getStringExtra("name"));

		click(home, R.id.shop_index_detail_layout);
		ShopDetaisActivity details = follow(home, ShopDetaisActivity.class);
		assertEquals("民族路8号", text(details, R.id.shop_details_shop_address));
		assertEquals("iTel:82600001", text(details, R.id.shop_details_itel));
		click(details, R.id.shop_details_map_img);
		Intent map = nextStarted(details);
		assertEquals(MapMainActivity.class.getName(), map.getComponent().getClassName());
		// The map intent carries the coordinates as the strings openShop stored.
		assertEquals("29.5628", map.getStringExtra("getLatitude"));
		assertEquals("106.5772", map.getStringExtra("getLongitude"));

		click(details, R.id.shop_details_two_dimensional_code);
		ShopEwmActivity code = follow(details, ShopEwmActivity.class);
		// The code image appears only after a load, so the test waits for a drawable instead of
		// checking at once.
		waitFor("the QR code from the server", () -> ((ImageView) code.findViewById(R.id.shop_ewm_img)).getDrawable() != null);
	}

	@Test
	public void theGoodsListFiltersByTheShopsCategoryAndSortsBySales() {
		JsonObject shop = fruitShop("82600011");
		ShopProvideActivity goods = start(ShopProvideActivity.class, new Intent().putExtra("shopId", shop.get("id").getAsInt()));
		ListView list = goods.findViewById(R.id.shop_provide_listView);
		waitFor("the goods", () -> titles(list).equals("西瓜;苹果;香蕉;"));
		click(goods, R.id.shop_provide_sold);
		// Best sold first follows soldcount: 80, 30, 5.
		waitFor("best sold first", () -> titles(list).equals("香蕉;苹果;西瓜;"));

		click(goods, R.id.shop_provide_minute_class);
		ListView types = goods.findViewById(R.id.shop_provide_shop_minute_class_listView);
		waitFor("the shop's categories", () -> types.getAdapter().getCount() == 1);
		assertEquals("水果", ((ShopTypeEntity) types.getAdapter().getItem(0)).getName());
		// Picking the single category 水果 narrows the list to the goods whose shoptype_id names it.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		waitFor("only that category", () -> titles(list).equals("苹果;"));
		click(goods, R.id.shop_provide_minute_class);
		loaded();
		click(goods, R.id.shop_provide_all_shp_textView);
		waitFor("all goods again", () -> titles(list).equals("西瓜;苹果;香蕉;"));
	}

	@Test
	public void theGoodsSearchListsTheGoodsWhoseTitleHoldsTheWords() {
		JsonObject shop = openShop("82600041", "果摊", false);
		supply(shop, "红苹果", "12", 3, "2026-01-03 10:00:00", "0");
		supply(shop, "青苹果", "10", 3, "2026-01-02 10:00:00", "0");
		supply(shop, "香蕉", "5", 3, "2026-01-01 10:00:00", "0");
		ShopHomeActivity home = start(ShopHomeActivity.class, new Intent().putExtra("shopId", shop.get("id").getAsInt()));
		waitFor("the shop's page", () -> home.findViewById(R.id.shop_index_gongying_layout) != null);
		click(home, R.id.shop_index_gongying_layout);
		ShopProvideActivity goods = follow(home, ShopProvideActivity.class);
		ListView list = goods.findViewById(R.id.shop_provide_listView);
		waitFor("the goods", () -> titles(list).equals("红苹果;青苹果;香蕉;"));
		click(goods, R.id.shop_provide_serch);
		ShopIndexSerchActivity search = start(ShopIndexSerchActivity.class,
				org.robolectric.Shadows.shadowOf(goods).peekNextStartedActivityForResult().intent);
		type(search, R.id.shop_index_serch_content, "苹果");
		click(search, R.id.shop_index_serch_btn);
		answer(goods, search);
		// Both titles holding 苹果 match, and 香蕉 drops out.
		waitFor("the goods with the words", () -> titles(list).equals("红苹果;青苹果;"));
		click(goods, R.id.shop_provide_serch);
		ShopIndexSerchActivity none = follow(goods, ShopIndexSerchActivity.class);
		type(none, R.id.shop_index_serch_content, "葡萄");
		click(none, R.id.shop_index_serch_btn);
		answer(goods, none);
		waitFor("no goods", () -> titles(list).isEmpty());
	}

	@Test
	public void thePromotionsListShowsTheDiscountedGoods() {
		JsonObject shop = fruitShop("82600021");
		ShopPromotionalActivity promotions = start(ShopPromotionalActivity.class,
				new Intent().putExtra("shopId", shop.get("id").getAsInt()));
		ListView list = promotions.findViewById(R.id.shop_promotional_listView);
		// Only 西瓜 is flagged isdiscounts, so it alone is listed.
		waitFor("the discounted goods", () -> titles(list).equals("西瓜;"));
	}

	@Test
	public void theOldShopIndexListsBestSoldAndNewestGoodsAndOpensOne() {
		JsonObject shop = fruitShop("82600031");
		ShopIndexActivity index = start(ShopIndexActivity.class,
				new Intent().putExtra("shopId", shop.get("id").getAsInt()).putExtra("openType", 1));
		ListView list = index.findViewById(R.id.shop_index_zxsj_listview);
		// The old index lists the best sold first, then a row titled 最新上架, then the newest goods.
		// startsWith leaves the rest of the list unchecked.
		waitFor("the best sold and the newest goods", () -> titles(list).startsWith("香蕉;苹果;西瓜;最新上架;西瓜;"));
		assertEquals("老王水果店", text(index, R.id.shop_index_shop_title_textview));
		int row = 0;
		while (!(list.getAdapter().getItem(row) instanceof SupplyBean)) row++;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent detail = nextStarted(index);
		assertNotNull(detail.getComponent());
		assertTrue(detail.getComponent().getClassName().endsWith("ProvideDetailedActivity"));
	}

	@Test
	public void aShopNotYetOpenedHasNoPage() {
		// owner logs in an account whose shop was never filled in or opened, so the page falls
		// back to its retry view.
		JsonObject shop = owner("82600041");
		ShopHomeActivity home = start(ShopHomeActivity.class, new Intent().putExtra("shopId", shop.get("id").getAsInt()));
		waitFor("the retry page", () -> home.findViewById(R.id.tv_againlodding) != null);
		assertEquals(null, home.findViewById(R.id.lin_shop_zxsjia));
	}
}
