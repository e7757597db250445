/*
 * Runs the shopping cart end to end against the backend that BuyCase provides. It seeds a shop
 * with three supplies, a gift offer that names one of them, and two cart items for a buyer, then
 * opens the cart from the home screen. The cart's totals and button labels are read after every
 * step, so the steps must run in order: the ink is unchecked, then deleted in edit mode, edit mode
 * is left, and the cart is checked out. The child helper asks the adapter directly for rows of the
 * first shop group.
 */
package com.almetor.platform.activity.shopcart;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.order.BuyCase;
import com.almetor.platform.activity.order.OrderActivity;
import com.almetor.platform.entity.ShopcartEntity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart: by shop with gifts, select, delete, checkout (editing an item is the spec chooser's). */
public class CartJobTest extends BuyCase {

	/**
	 * Passes a null view to reuse, so each call renders from the adapter's current data and not
	 * from a row already laid out; group 0 is the only shop here.
	 */
	private static View child(ShopCartActivity cart, int child) {
		ExpandableListView list = cart.findViewById(R.id.shopcart_expandableListview);
		return list.getExpandableListAdapter().getChildView(0, child, false, null, list);
	}

	@Test
	public void selectDeleteAndCheckOutByShop() {
		JsonObject shop = shop("82200001", "文具店");
		JsonObject pen = supply(shop, "钢笔", 0), ink = supply(shop, "墨水", 0), card = supply(shop, "贺卡", 0);
		JsonObject offer = new JsonObject();
		offer.add("shop_id", shop.get("id"));
		offer.addProperty("title", "满50送贺卡");
		offer.addProperty("range", "0");
		offer.addProperty("way", "1");
		// The threshold of 50 is met by the cart's 140.00, so the gift row for the card is
		// expected in the shop's group.
		offer.addProperty("filled", 50);
		offer.addProperty("gift_money", 0);
		// The gift is named by the card supply's id, sent as a string.
		offer.addProperty("gift_supply_id", "" + id(card));
		offer.addProperty("is_free_ship", 0);
		offer.addProperty("only_mermber", 0);
		offer.addProperty("isexpire", 0);
		offer.addProperty("start_time", "2020-01-01 00:00:00");
		offer.addProperty("end_time", "2099-01-01 00:00:00");
		backend.store.insert("offers", offer);
		JsonObject buyer = buyer("82200002");
		// The expected totals follow from these rows: 1 × 100.00 + 2 × 20.00 = 140.00, and with
		// the ink left out 1 × 100.00 = 100.00.
		JsonObject penItem = cartItem(buyer, pen, 1, "100.00"), inkItem = cartItem(buyer, ink, 2, "20.00");
		login("82200002", "secret1");

		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.base_home_shop);
		ShopCartActivity cart = follow(home, ShopCartActivity.class);
		// The bottom bar becoming visible is taken as the sign that the cart has loaded.
		waitFor("the cart", () -> cart.findViewById(R.id.shopcart_bottom_layout).getVisibility() == View.VISIBLE);
		assertEquals("合计: ￥140.00", text(cart, R.id.shopcart_total_txt));
		assertEquals("去结算(2)", text(cart, R.id.shopcart_delete_pay_btn));
		assertTrue(shown(child(cart, 0)).contains("钢笔"));
		assertTrue(shown(child(cart, 0)).contains("【赠品】贺卡"));

		// the ink is left out
		child(cart, 1).findViewById(R.id.shopcart_child_checked_rbtn).performClick();
		assertEquals("合计: ￥100.00", text(cart, R.id.shopcart_total_txt));
		assertEquals("去结算(1)", text(cart, R.id.shopcart_delete_pay_btn));

		// then deleted
		click(cart, R.id.common_right_one_btn);
		// These two clicks must leave only the ink selected: the delete count reads 1, and the
		// wait below expects only the ink's row to be removed.
		child(cart, 0).findViewById(R.id.shopcart_child_checked_rbtn).performClick();
		child(cart, 1).findViewById(R.id.shopcart_child_checked_rbtn).performClick();
		assertEquals("删    除(1)", text(cart, R.id.shopcart_delete_pay_btn));
		click(cart, R.id.shopcart_delete_pay_btn);
		// Waits both for the server row to be removed and for the adapter to shrink to one child,
		// because the deletion goes to the backend before the list changes.
		waitFor("the ink gone", () -> backend.store.table("carts").get(id(inkItem)) == null
				&& ((ExpandableListView) cart.findViewById(R.id.shopcart_expandableListview)).getExpandableListAdapter()
						.getChildrenCount(0) == 1);
		click(cart, R.id.common_right_one_btn);
		// Leaving edit mode brings back the checkout label, still counting the one checked pen.
		assertEquals("去结算(1)", text(cart, R.id.shopcart_delete_pay_btn));

		// checkout hands the checked items to the confirmation
		click(cart, R.id.shopcart_delete_pay_btn);
		Intent next = nextStarted(cart);
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<ShopcartEntity> shops = (ArrayList<ShopcartEntity>) next.getSerializableExtra("shopcart");
		// Only the shop with checked items is passed on, and it carries only the pen's cart row,
		// matched by its cart id.
		assertEquals(1, shops.size());
		assertEquals("文具店", shops.get(0).getShop_title());
		assertEquals(1, shops.get(0).getShoppingCartMerchandiseList().size());
		assertEquals(id(penItem), shops.get(0).getShoppingCartMerchandiseList().get(0).getId());
		// Checkout does not restore the deleted ink on the server.
		assertNull(backend.store.table("carts").get(id(inkItem)));
	}
}
