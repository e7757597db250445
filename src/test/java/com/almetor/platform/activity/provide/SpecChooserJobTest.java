/*
 * Drives the spec chooser popup of a supply detail from end to end. It covers choosing attribute
 * values, stepping the quantity and confirming into the server's cart, then reopening the same
 * item from the cart to change its spec. Each test builds its seller, supply and buyer in the
 * shared backend store and works the screens through the base case's helpers. It then checks both
 * what the screens show and the rows the store holds.
 */
package com.almetor.platform.activity.provide;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.shopcart.ShopCartActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The spec chooser: a spec and quantity into the cart on the server, and an item edited from the cart. */
public class SpecChooserJobTest extends DetailCase {

	/**
	 * Every cart row whose user_id matches the account's userId, in the table's iteration order.
	 * It is read under the store's lock, which the other store reads in these tests also take.
	 */
	private static List<JsonObject> cartOf(JsonObject user) {
		synchronized (backend.store) {
			return backend.store.table("carts").values().stream()
					.filter(c -> c.get("user_id").getAsInt() == user.get("userId").getAsInt()).collect(Collectors.toList());
		}
	}

	/**
	 * Builds the child row afresh from the adapter with no view to reuse, so its text reflects the
	 * adapter's current data rather than a row already on screen.
	 */
	private static View child(ShopCartActivity cart, int group, int child) {
		ExpandableListView list = cart.findViewById(R.id.shopcart_expandableListview);
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static String typeOf(View row) {
		return ((TextView) row.findViewById(R.id.shopcart_child_type_txt)).getText().toString();
	}

	@Test
	public void aChosenSpecGoesIntoTheCartAndIsEditedThere() {
		JsonObject shop = seller("83000001", "好衣服店");
		JsonObject tee = supply(shop, "纯棉T恤");
		JsonObject buyer = account("83000002", "secret1");
		login("83000002", "secret1");
		ProvideDetailedActivity d = detail(tee);

		click(d, R.id.buynow);
		View pop = popup();
		assertEquals("纯棉T恤", in(pop, R.id.tv_goods_title));
		assertEquals("all the stock", "10", in(pop, R.id.piecenum));
		// Red then S narrows the stock from the whole supply's 10 to that spec's 5, and the price
		// to the spec's 80 against 100 raw.
		choose(pop, "红");
		choose(pop, "S");
		assertEquals("5", in(pop, R.id.piecenum));
		assertEquals("￥80.00", in(pop, R.id.tv_goods_price));
		assertEquals("￥100.00", in(pop, R.id.tv_goods_price_tv_provide_raw));
		// Two taps on add take the quantity from its starting 1 to 3, within the 5 in stock.
		tap(pop, R.id.btn_add);
		tap(pop, R.id.btn_add);
		assertEquals("3", in(pop, R.id.et_numpri));
		tap(pop, R.id.buy_toconfirmthepurchase);
		ShopCartActivity cart = follow(d, ShopCartActivity.class);
		// Reads the stored row itself. The waits below poll this same object, so they pass only
		// once the server has changed that row in place.
		JsonObject item = cartOf(buyer).get(0);
		assertEquals(3, item.get("buy_quantity").getAsInt());
		assertEquals(ruleId(tee, "红", "S"), item.get("supply_rule_id").getAsInt());

		// The cart loads after the screen opens, and its bottom bar turning visible is the sign
		// that the list is filled.
		waitFor("the cart", () -> cart.findViewById(R.id.shopcart_bottom_layout).getVisibility() == View.VISIBLE);
		ExpandableListView list = cart.findViewById(R.id.shopcart_expandableListview);
		ExpandableListAdapter shops = list.getExpandableListAdapter();
		// There is one group per shop, with the item as its first child, and the total is 3 × 80 =
		// 240.
		assertEquals(1, shops.getGroupCount());
		View row = child(cart, 0, 0);
		assertEquals("纯棉T恤", ((TextView) row.findViewById(R.id.shopcart_child_name_txt)).getText().toString());
		assertEquals("颜色:红,尺码:S", typeOf(row));
		assertEquals("合计: ￥240.00", text(cart, R.id.shopcart_total_txt));

		// edit: the shop's 编辑, then the item; the chooser opens on its spec
		shops.getGroupView(0, true, null, list).findViewById(R.id.shopcart_expand_group_edit_txt).performClick();
		// The row is taken fresh after the group's edit tap, then its edit layout is tapped to
		// reopen the chooser for this item.
		child(cart, 0, 0).findViewById(R.id.shopcart_edit_layout).performClick();
		View edit = popup();
		// The cart item gets a new popup, not the one the detail showed.
		assertNotSame(pop, edit);
		// The chooser arrives preset to the item's red/S, so once loaded the stock reads 5 and the
		// quantity 3.
		waitFor("the spec in the cart", () -> in(edit, R.id.piecenum).equals("5"));
		assertEquals("3", in(edit, R.id.et_numpri));
		choose(edit, "M");
		assertEquals("2", in(edit, R.id.piecenum));
		// M has only 2 left, so keeping 3 is refused. One subtract brings the quantity to 2 and
		// the next confirm goes through.
		tap(edit, R.id.buy_toconfirmthepurchase);
		assertEquals("库存不足！", toast());
		tap(edit, R.id.btn_subtract);
		tap(edit, R.id.buy_toconfirmthepurchase);
		waitFor("the edited item", () -> item.get("buy_quantity").getAsInt() == 2);
		assertEquals(ruleId(tee, "红", "M"), item.get("supply_rule_id").getAsInt());
		// The cart shows the old spec until it reloads, hence the wait. The price line then reads
		// 80 × 2.
		waitFor("the cart again", () -> typeOf(child(cart, 0, 0)).equals("颜色:红,尺码:M"));
		assertEquals("￥ 80.00 X 2", ((TextView) child(cart, 0, 0).findViewById(R.id.shopcart_child_price_txt)).getText().toString());
	}

	@Test
	public void onlyAWholeOfferedChoiceWithinStockCanBeBought() {
		JsonObject shop = seller("83000011", "鞋店");
		JsonObject shoe = supply(shop, "跑鞋");
		JsonObject buyer = account("83000012", "secret1");
		login("83000012", "secret1");
		ProvideDetailedActivity d = detail(shoe);
		click(d, R.id.se_xh);
		View pop = popup();

		// At quantity 1 the subtract is refused with a toast instead of going to 0.
		tap(pop, R.id.btn_subtract);
		assertEquals("购买数量不能够少于1", toast());
		choose(pop, "蓝");
		// With only the colour chosen, the confirm is refused as an incomplete choice.
		tap(pop, R.id.buy_toconfirmthepurchase);
		assertEquals("one attribute is not a choice", "请选择规格或属性！", toast());
		choose(pop, "M");
		// Blue with M is not an offered combination, so the stock falls back to the whole supply's
		// 10 and the confirm is refused the same way.
		assertEquals("蓝/M is not sold", "10", in(pop, R.id.piecenum));
		tap(pop, R.id.buy_toconfirmthepurchase);
		assertEquals("请选择规格或属性！", toast());
		choose(pop, "S");
		assertEquals("3", in(pop, R.id.piecenum));
		assertEquals("￥90.00", in(pop, R.id.tv_goods_price));
		// Three adds take the quantity from 1 to 4, one over the 3 that blue/S has. The confirm is
		// refused and nothing reaches the cart.
		for (int i = 0; i < 3; i++) tap(pop, R.id.btn_add);
		tap(pop, R.id.buy_toconfirmthepurchase);
		assertEquals("库存不足！", toast());
		assertTrue(cartOf(buyer).isEmpty());

		// tapping a chosen value again takes it back
		choose(pop, "S");
		// With S taken back, the stock returns to the whole supply's 10.
		assertEquals("10", in(pop, R.id.piecenum));
	}

	@Test
	public void aLoginOnTheWayResumesThePurchase() {
		JsonObject shop = seller("83000021", "茶店");
		JsonObject tea = supply(shop, "绿茶");
		JsonObject buyer = account("83000022", "secret1");
		ProvideDetailedActivity d = detail(tea);
		// No one is logged in here, so the confirm starts the login screen for a result instead of
		// buying.
		click(d, R.id.buynow);
		View pop = popup();
		choose(pop, "红");
		choose(pop, "S");
		tap(pop, R.id.buy_toconfirmthepurchase);
		ShadowActivity.IntentForResult toLogin = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// Takes the same start off the plain started queue too, so a later look at the next
		// started screen does not find the login again.
		shadowOf(d).getNextStartedActivity();

		login("83000022", "secret1");
		// The login is done on the server first, then the result goes back to the detail, which
		// opens a new chooser. The choice is made again and this time reaches the cart.
		shadowOf(d).receiveResult(toLogin.intent, 200, null);
		View again = popup();
		assertNotSame("the chooser is open again", pop, again);
		choose(again, "红");
		choose(again, "S");
		tap(again, R.id.buy_toconfirmthepurchase);
		follow(d, ShopCartActivity.class);
		assertEquals(1, cartOf(buyer).size());
	}

	@Test
	public void theCartAddsUpTheSameSpecWithinTheStockAndDeletes() {
		JsonObject shop = seller("83000031", "水果店");
		JsonObject apple = supply(shop, "苹果");
		JsonObject buyer = account("83000032", "secret1");
		login("83000032", "secret1");
		ProvideDetailedActivity d = detail(apple);
		// Two purchases of red/S are made: 4 (three adds from 1), then 2. The first lands and
		// opens the cart. The second would make 6 against the 5 in stock, so it is refused and the
		// stored quantity stays 4.
		for (int n : new int[] { 4, 2 }) {
			click(d, R.id.buynow);
			View p = popup();
			choose(p, "红");
			choose(p, "S");
			for (int i = 1; i < n; i++) tap(p, R.id.btn_add);
			tap(p, R.id.buy_toconfirmthepurchase);
			if (n == 4) follow(d, ShopCartActivity.class);
		}
		waitFor("the refusal", () -> "库存不足".equals(toast()));
		assertEquals("the same spec adds up, within the 5 left", 4, cartOf(buyer).get(0).get("buy_quantity").getAsInt());

		// A second cart screen is started directly, to delete the item.
		ShopCartActivity cart = start(ShopCartActivity.class, null);
		waitFor("the cart", () -> cart.findViewById(R.id.shopcart_bottom_layout).getVisibility() == View.VISIBLE);
		// The title's right button switches the cart to its delete mode, where the delete button
		// counts the one selected item.
		click(cart, R.id.common_right_one_btn);
		assertEquals("删    除(1)", text(cart, R.id.shopcart_delete_pay_btn));
		click(cart, R.id.shopcart_delete_pay_btn);
		waitFor("the empty cart", () -> cart.findViewById(R.id.shopcart_empty_tips_layout).getVisibility() == View.VISIBLE);
		assertTrue(cartOf(buyer).isEmpty());
	}
}
