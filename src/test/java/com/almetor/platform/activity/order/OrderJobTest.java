/*
 * Robolectric tests of the buying flow: order confirmation, payment, the bought and sold order
 * lists, receipt, review, refund, price change, shipping and the order detail. Each test seeds the
 * stub server's store through BuyCase's helpers and logs in. It then starts a screen, or follows
 * one from another, and checks both what the screen shows and the store rows the screen's requests
 * changed. Some later steps skip the screens and call the server's endpoints through post. The
 * private helpers here wait on list rows, find buttons in order rows and read state the screens
 * never display.
 */
package com.almetor.platform.activity.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.address.ManagerAddressActivity;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.entity.ShopcartEntity;
import com.almetor.platform.entity.ShopcartGoodsEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order confirmation, pay, bought orders, sold orders, order detail; their rules and error paths. */
public class OrderJobTest extends BuyCase {

	/** The checked cart as the cart screen hands it to the confirmation screen (one shop). */
	private static ArrayList<ShopcartEntity> checkout(JsonObject... items) {
		// Only the first item's shop id and title are used, so every item passed in must come from
		// the same shop.
		ShopcartEntity shop = new ShopcartEntity();
		shop.setShop_id(items[0].get("shop_id").getAsInt());
		shop.setShop_title(items[0].get("shop_title").getAsString());
		ArrayList<ShopcartGoodsEntity> goods = new ArrayList<>();
		for (JsonObject i : items)
			goods.add(new Gson().fromJson(i, ShopcartGoodsEntity.class));
		shop.setShoppingCartMerchandiseList(goods);
		ArrayList<ShopcartEntity> list = new ArrayList<>();
		list.add(shop);
		return list;
	}

	private static List<JsonObject> ordersOf(JsonObject buyer) {
		// Scans the whole orders table by user id; the result follows the table's iteration order,
		// not the order in which the orders were placed.
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : backend.store.table("orders").values())
			if (o.get("user_id").getAsInt() == id(buyer)) list.add(o);
		return list;
	}

	@Test
	public void confirmWithAChosenAddressThenPayFromTheWallet() {
		JsonObject shop = shop("82100001", "川味小店");
		// An empty area list makes the default postage of 8.00; the second template charges 12.00
		// for area 50.
		postage(shop, "", "8.00");
		postage(shop, "50", "12.00");
		// Buyways: the tea is online only (0), the tray allows either (2), the bowl is in-shop
		// only (1).
		JsonObject tea = supply(shop, "竹叶青", 0), tray = supply(shop, "茶盘", 2), bowl = supply(shop, "瓷碗", 1);
		JsonObject buyer = buyer("82100002");
		address(buyer, "张三", 1001, "成都市 武侯区", true);
		address(buyer, "李四", 50010302, "重庆市 渝中区", false);
		JsonObject teaItem = cartItem(buyer, tea, 2, "50.00"), trayItem = cartItem(buyer, tray, 1, "20.00"),
				bowlItem = cartItem(buyer, bowl, 1, "30.00");
		credit(buyer, "200.00");
		login("82100002", "secret1");

		OrderActivity confirm = start(OrderActivity.class, new Intent().putExtra("shopcart", checkout(teaItem, trayItem, bowlItem)));
		waitFor("the default address", () -> text(confirm, R.id.order_address_consignee_txt).equals("收货人:张三"));
		// The default address, area 1001, is not in the "50" list, so the server answers with the
		// default postage of 8.
		waitFor("the postage to the default address", () -> shipFee(confirm) == 8);
		// Goods only: 2×50.00 + 20.00 + 30.00 = 150.00.
		assertEquals("实付款:￥150.00", text(confirm, R.id.order_total_money_txt));

		// another address from the book
		click(confirm, R.id.order_address_layout);
		// gototype 1 is the extra the confirmation screen sets when it opens the book for a pick.
		Intent toBook = nextStarted(confirm);
		assertEquals(1, toBook.getIntExtra("gototype", 0));
		ManagerAddressActivity book = start(ManagerAddressActivity.class, toBook);
		ListView list = book.findViewById(R.id.activity_manage_address_listview);
		waitFor("the address book", () -> list.getAdapter().getCount() == 2);
		// Position 1 is the row that holds 李四, as the consignee check after the answer shows.
		list.performItemClick(row(list, 1), 1, 1);
		// Picking in pick mode closes the book, and answer sends the chosen address back to the
		// confirmation screen.
		assertTrue(book.isFinishing());
		answer(confirm, book);
		assertEquals("收货人:李四", text(confirm, R.id.order_address_consignee_txt));

		// the tea goes online: the postage to that area (a street of 重庆, the template's province), from the server
		LinearLayout shopCard = (LinearLayout) ((LinearLayout) ((ScrollView) confirm.findViewById(R.id.order_ScrollView)).getChildAt(0))
				.getChildAt(0);
		// After the address change, the screen asks the server again; area 50010302 falls under
		// the "50" template, so the fee becomes 12.
		waitFor("the postage to that area", () -> shipFee(confirm) == 12);
		// the tray, which allows both ways, goes offline on its own label
		((LinearLayout) shopCard.findViewById(R.id.order_child_container)).getChildAt(1)
				.findViewById(R.id.order_item_choose_dispatching_txt).performClick();
		// The tray is the second child of the goods container; the album button in its popup is
		// the offline choice.
		popup().findViewById(R.id.pop_choose_album_btn).performClick();
		// findViewById returns the first match, the tea's label; choosing the photo button sets it
		// online with the 12 postage shown in the popup.
		shopCard.findViewById(R.id.order_item_choose_dispatching_txt).performClick();
		assertTrue(shown(popup()).contains("线上交易  (运费 ￥12)"));
		popup().findViewById(R.id.pop_take_photo_btn).performClick();
		// 150.00 in goods plus the 12.00 postage for the online part gives 162.00.
		assertEquals("实付款:￥162.00", text(confirm, R.id.order_total_money_txt));
		assertEquals("the shop's row counts all its goods", "共计4件商品  合计:￥162.00",
				((TextView) shopCard.findViewById(R.id.order_item_total_price_txt)).getText().toString());
		type(confirm, R.id.order_item_comment_edit, "请尽快发货");
		click(confirm, R.id.order_bottom_layout);

		// one order per delivery way
		PayItelActivity pay = follow(confirm, PayItelActivity.class);
		// The three items split into two orders: the online tea and the offline tray and bowl.
		List<JsonObject> orders = ordersOf(buyer);
		assertEquals(2, orders.size());
		// Store order is not fixed, so the online order is picked by ship_type 0 rather than by
		// index.
		JsonObject online = orders.get(0).get("ship_type").getAsInt() == 0 ? orders.get(0) : orders.get(1);
		JsonObject offline = orders.get(0) == online ? orders.get(1) : orders.get(0);
		// Online: 2×50.00 + 12.00 postage = 112.00; offline: 20.00 + 30.00 = 50.00 with no
		// postage.
		assertEquals(new BigDecimal("112.00"), online.get("all_amount").getAsBigDecimal());
		assertEquals(new BigDecimal("50.00"), offline.get("all_amount").getAsBigDecimal());
		assertEquals("李四", online.get("receiver").getAsString());
		assertEquals("请尽快发货", offline.get("memo").getAsString());
		// Ordered items are removed from the cart table, so the tea's cart row id no longer
		// resolves.
		assertTrue("the cart is emptied", backend.store.table("carts").get(id(teaItem)) == null);

		// the wallet covers it
		assertEquals("订单总额: ￥162.00", text(pay, R.id.pay_total_price_txt));
		waitFor("the balance", () -> text(pay, R.id.pay_balance_txt).contains("200.00"));
		type(pay, R.id.pay_confirm_edit, PAY_PASSWORD);
		click(pay, R.id.pay_confirm_btn);
		press(dialog("恭喜您，支付成功"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(pay.isFinishing());
		assertEquals(1, status(online));
		assertEquals(1, status(offline));
		// Both orders are paid from the wallet in one go: 200.00 − 162.00 = 38.00.
		assertEquals(new BigDecimal("38.00"), balance(buyer));
	}

	/** The postage the confirmation screen has from the server (-1 before its answer). */
	private static int shipFee(OrderActivity confirm) {
		// Reads the screen's private shipFrees list by reflection; only the first entry's fee is
		// taken, truncated to an int.
		List<?> fees = (List<?>) field(confirm, "shipFrees");
		return fees == null || fees.isEmpty() ? -1 : ((com.almetor.platform.entity.ShipFree) fees.get(0)).getShip_fee().intValue();
	}

	/** The list's rows, header excluded, once the list shows n of them. */
	private static ListView orders(Activity screen, int n) {
		ListView list = screen.findViewById(R.id.myListView);
		// Headers and footers are subtracted, so n counts only order rows; n = 0 waits for a list
		// that has loaded empty.
		waitFor(n + " orders listed", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
		return list;
	}

	/** The button with these words in an order row. */
	private static Button button(View row, String label) {
		LinearLayout buttons = row.findViewById(R.id.item_sellout_order_btn_container);
		// Spaces are stripped on both sides, so labels shown with spacing inside them still match.
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (((Button) buttons.getChildAt(i)).getText().toString().replace(" ", "").equals(label.replace(" ", "")))
				return (Button) buttons.getChildAt(i);
		// The failure message lists the row's visible texts, so a missing button shows what the
		// row had instead.
		throw new AssertionError("no button " + label + " in " + shown(row));
	}

	/** Taps a tab; returns the first row once it shows the words. */
	private static View tapTab(Activity screen, int id, String words) {
		// Waits until the screen enables the tab before tapping it, so the tap is not made too
		// early.
		waitFor("the tabs", () -> screen.findViewById(id).isEnabled());
		click(screen, id);
		return rowWith(screen, words);
	}

	private static View rowWith(Activity screen, String words) {
		ListView list = screen.findViewById(R.id.myListView);
		// Both parts are needed: the first row after the headers must exist and must show the
		// words, since the list refills after a tab change.
		waitFor("a row with " + words, () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& shown(row(list, list.getHeaderViewsCount())).contains(words));
		return row(list, list.getHeaderViewsCount());
	}

	@Test
	public void receiveAShippedOrderThenReviewItWithAPhoto() throws Exception {
		JsonObject shop = shop("82100011", "茶叶店");
		JsonObject tea = supply(shop, "峨眉毛峰", 0);
		JsonObject buyer = buyer("82100012");
		JsonObject home = address(buyer, "王五", 1001, "成都市 武侯区", true);
		credit(buyer, "100.00");
		JsonObject order = placeOrder(buyer, home, cartItem(buyer, tea, 1, "60.00"));
		payFromWallet(buyer, order);
		ship(order, "顺丰速运", "SF1001");
		login("82100012", "secret1");

		HomeActivity homeScreen = start(HomeActivity.class, null);
		click(homeScreen, R.id.p_rb_4);
		click(homeScreen, R.id.mine_buyin_layout);
		MyOrderBuyinActivity bought = follow(homeScreen, MyOrderBuyinActivity.class);
		// The shipped order is not in the first tab, so the wait is for an empty load before the
		// tap on text3.
		orders(bought, 0);
		View row = tapTab(bought, R.id.text3, "确认收货");

		// where the parcel is
		button(row, "查看物流").performClick();
		LogisticsDetailsActivity tracking = follow(bought, LogisticsDetailsActivity.class);
		// The tracking screen fills from a request, so the test waits for "揽件" before checking the
		// courier name.
		waitFor("the tracking", () -> text(tracking, R.id.logistics_state).contains("揽件"));
		assertEquals("顺丰速运", text(tracking, R.id.logistics_company_name));

		// receipt with the pay password pays the seller
		button(row, "确认收货").performClick();
		TakeDeliveryActivity receipt = follow(bought, TakeDeliveryActivity.class);
		type(receipt, R.id.et_zfpassword, PAY_PASSWORD);
		click(receipt, R.id.btn_takedelivery);
		AppraiseOrderActivity review = follow(receipt, AppraiseOrderActivity.class);
		// Receipt with the pay password moves the order to status 6 and credits the seller the
		// full 60.00 in a single step.
		assertEquals(6, status(order));
		assertEquals(new BigDecimal("60.00"), balance(backend.store.userById(shop.get("user_id").getAsInt())));

		type(review, R.id.et_content, "茶香浓郁，包装很好");
		pickPicture(review, R.id.icon_addpu_zx);
		// fl_01 becomes visible only after the picked photo's upload has finished, so sending
		// before then would go out without it.
		waitFor("the photo uploaded", () -> review.findViewById(R.id.fl_01).getVisibility() == View.VISIBLE);
		click(review, R.id.btn_pupl);
		waitFor("the review sent", review::isFinishing);
		// A sent review moves the order on to status 7.
		assertEquals(7, status(order));
		JsonObject saved = null;
		// Keeps the last review found for the tea; with one review stored, that is the one just
		// sent.
		for (JsonObject r : backend.store.table("reviews").values())
			if (r.get("supply_id").getAsInt() == id(tea)) saved = r;
		assertEquals("茶香浓郁，包装很好", saved.get("description").getAsString());
		// The stored image url must contain "thumb", which shows the uploaded photo reached the
		// review row.
		assertTrue(saved.get("imageurl").getAsString().contains("thumb"));
		// the supply's reviews now hold it
		JsonObject reviews = ok(post("supply/getAppraise.json", "supply_id", "" + id(tea), "appraisestatus", "1", "start", "0",
				"limit", "10"));
		assertTrue(reviews.toString().contains("茶香浓郁"));
	}

	@Test
	public void anotherTabAfterASecondPageListsItsOrdersFromTheFirst() {
		JsonObject shop = shop("82100031", "杂货铺");
		JsonObject salt = supply(shop, "盐", 0);
		JsonObject buyer = buyer("82100032");
		JsonObject home = address(buyer, "钱七", 1001, "成都市 武侯区", true);
		credit(buyer, "10.00");
		// Eleven unpaid orders and one paid order; the 10.00 credit covers the 1.00 payment.
		for (int i = 0; i < 11; i++)
			placeOrder(buyer, home, cartItem(buyer, salt, 1, "1.00"));
		payFromWallet(buyer, placeOrder(buyer, home, cartItem(buyer, salt, 1, "1.00")));
		login("82100032", "secret1");

		MyOrderBuyinActivity bought = start(MyOrderBuyinActivity.class, new Intent().putExtra("type", 0));
		// The first tab shows 10 rows, then a tap on the footer loads the 11th. Since it stops at
		// 11, the paid order is not in this tab.
		orders(bought, 10).findViewById(R.id.master_listview_footer_content).performClick();
		orders(bought, 11);
		click(bought, R.id.text2);
		// After the second page, the text2 tab must show its single order from the first page and
		// not keep the old offset.
		orders(bought, 1);
	}

	@Test
	public void theChannelsAnswerUnpaidAndTheOrderStaysUnpaid() throws Exception {
		JsonObject shop = shop("82100021", "果园");
		JsonObject apple = supply(shop, "红富士", 0);
		JsonObject buyer = buyer("82100022");
		JsonObject home = address(buyer, "赵六", 1001, "成都市 武侯区", true);
		credit(buyer, "10.00");
		JsonObject order = placeOrder(buyer, home, cartItem(buyer, apple, 5, "10.00"));
		login("82100022", "secret1");

		MyOrderBuyinActivity bought = start(MyOrderBuyinActivity.class, new Intent().putExtra("type", 0));
		// Row 1 is the first order row after the list's header.
		button(row(orders(bought, 1), 1), "付款").performClick();
		PayItelActivity pay = follow(bought, PayItelActivity.class);
		assertEquals("订单总额: ￥50.00", text(pay, R.id.pay_total_price_txt));
		waitFor("the balance", () -> text(pay, R.id.pay_balance_txt).contains("10.00"));
		// The wallet part is applied by default: 50.00 − 10.00 balance = 40.00 still to pay.
		assertEquals("待  支  款: ￥40.00", text(pay, R.id.pay_wait_price_txt));
		click(pay, R.id.pay_confirm_toggleBtn);
		// Toggling the wallet off leaves the whole 50.00 to the third-party channel.
		assertEquals("待  支  款: ￥50.00", text(pay, R.id.pay_wait_price_txt));

		// WeChat is not on the phone
		click(pay, R.id.weixin_checkBox);
		click(pay, R.id.pay_confirm_btn);
		press(dialog("完成支付需要安装微信客户端"), DialogInterface.BUTTON_NEGATIVE);
		// UnionPay: the server hands a transaction number, the plugin is missing
		shadowOf(pay.getPackageManager()).installPackage(packageInfo("com.unionpay.uppay"));
		click(pay, R.id.yinl_checkBox);
		Thread.sleep(2100);
		click(pay, R.id.pay_confirm_btn);
		press(dialog("完成购买需要安装银联支付控件，是否安装？"), DialogInterface.BUTTON_POSITIVE);
		// Alipay answers that nothing was paid
		click(pay, R.id.pay_checkBox);
		Thread.sleep(2100);
		click(pay, R.id.pay_confirm_btn);
		dialog("支付失败");
		// After every channel refuses, the order stays at status 0 and the wallet still holds
		// 10.00, so nothing was taken.
		assertEquals(0, status(order));
		assertEquals(new BigDecimal("10.00"), balance(buyer));
	}

	/** An order as the bought list hands it to the screens it opens. */
	private static com.almetor.platform.entity.MyBuyinOrderInfo listed(JsonObject order) {
		// itel is left empty; the shop fields, the order itself and its item list are enough for
		// TakeDeliveryActivity to start directly.
		JsonObject row = new JsonObject();
		row.addProperty("itel", "");
		row.add("shop_id", order.get("shop_id"));
		row.add("shop_title", order.get("shop_title"));
		row.add("order", order);
		row.add("orderMerchandiseList", order.get("orderMerchandiseList"));
		return new Gson().fromJson(row, com.almetor.platform.entity.MyBuyinOrderInfo.class);
	}

	private static android.content.pm.PackageInfo packageInfo(String name) {
		// A bare PackageInfo with the name set on both itself and its applicationInfo, enough for
		// the package manager to list it as installed.
		android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
		p.packageName = name;
		p.applicationInfo = new android.content.pm.ApplicationInfo();
		p.applicationInfo.packageName = name;
		return p;
	}

	@Test
	public void closeAnUnpaidOrderThenDeleteIt() {
		JsonObject shop = shop("82100031", "米店");
		JsonObject rice = supply(shop, "五常大米", 0);
		JsonObject buyer = buyer("82100032");
		JsonObject order = placeOrder(buyer, address(buyer, "孙七", 1001, "成都市 武侯区", true), cartItem(buyer, rice, 1, "80.00"));
		login("82100032", "secret1");

		MyOrderBuyinActivity bought = start(MyOrderBuyinActivity.class, new Intent().putExtra("type", 0));
		View row = row(orders(bought, 1), 1);
		assertTrue(shown(row).contains("等待付款"));
		button(row, "关闭订单").performClick();
		// Closing leaves the row in the list but relabels it "订单已关闭", and the store marks it
		// status 5.
		waitFor("the order closed", () -> shown(row(orders(bought, 1), 1)).contains("订单已关闭"));
		assertEquals(5, status(order));
		button(row(orders(bought, 1), 1), "删除订单").performClick();
		press(dialog("删除订单后将无法恢复，您确定要删除该订单？"), DialogInterface.BUTTON_POSITIVE);
		orders(bought, 0);
		// Deleting removes the order only from the buyer's list; the store row stays under the
		// same id.
		assertTrue("the shop keeps its record", backend.store.table("orders").containsKey(id(order)));
	}

	@Test
	public void aRefundAskedByTheBuyerIsGrantedByTheSeller() {
		JsonObject shop = shop("82100041", "鞋店");
		JsonObject shoes = supply(shop, "布鞋", 0);
		JsonObject buyer = buyer("82100042");
		credit(buyer, "100.00");
		JsonObject order = placeOrder(buyer, address(buyer, "周八", 1001, "成都市 武侯区", true), cartItem(buyer, shoes, 1, "90.00"));
		payFromWallet(buyer, order);
		login("82100042", "secret1");

		// the buyer asks for part of the money back before shipping
		MyOrderBuyinActivity bought = start(MyOrderBuyinActivity.class, new Intent().putExtra("type", 1));
		assertTrue(shown(row(orders(bought, 1), 1)).contains("等待发货"));
		button(row(orders(bought, 1), 1), "申请退款").performClick();
		com.almetor.platform.activity.order.exitorder.WriteRefundActivity ask = follow(bought,
				com.almetor.platform.activity.order.exitorder.WriteRefundActivity.class);
		assertTrue(shown(ask.findViewById(R.id.lin_content)).contains("布鞋"));
		type(ask, R.id.et_exitmo, "30");
		type(ask, R.id.et_content, "尺码不合适，请退款");
		click(ask, R.id.btn_submit);
		waitFor("the request sent", ask::isFinishing);
		// Asking for a refund moves the order to status 3 before the seller acts.
		assertEquals(3, status(order));

		// the seller agrees
		login("82100041", "secret1");
		MyOrderSelloutActivity sold = start(MyOrderSelloutActivity.class, new Intent().putExtra("type", 0));
		// The refund request is not in the first tab of the sold list, so the test waits for an
		// empty load before tapping text4.
		orders(sold, 0);
		button(tapTab(sold, R.id.text4, "处理退款"), "处理退款").performClick();
		com.almetor.platform.activity.order.exitorder.ExitMoneyActivity handle = follow(sold,
				com.almetor.platform.activity.order.exitorder.ExitMoneyActivity.class);
		waitFor("the request", () -> text(handle, R.id.btn_02).equals("同意退款"));
		assertEquals("￥30.00", text(handle, R.id.tv_getbackmo));
		assertEquals("尺码不合适，请退款", text(handle, R.id.tv_content));
		click(handle, R.id.btn_02);
		waitFor("the refund made", handle::isFinishing);
		assertEquals(4, status(order));
		// Buyer: 100.00 − 90.00 paid + 30.00 refunded = 40.00; seller: 90.00 − 30.00 = 60.00.
		assertEquals(new BigDecimal("40.00"), balance(buyer));
		assertEquals(new BigDecimal("60.00"), balance(backend.store.userById(shop.get("user_id").getAsInt())));

		// the buyer sees it
		login("82100042", "secret1");
		MyOrderBuyinActivity again = start(MyOrderBuyinActivity.class, new Intent().putExtra("type", 0));
		orders(again, 0);
		tapTab(again, R.id.text4, "退款成功");
	}

	@Test
	public void theSellerChangesThePriceThenShipsWithACourier() {
		JsonObject shop = shop("82100051", "书店");
		JsonObject book = supply(shop, "茶经", 0);
		JsonObject buyer = buyer("82100052");
		JsonObject order = placeOrder(buyer, address(buyer, "吴九", 1001, "成都市 武侯区", true), cartItem(buyer, book, 2, "30.00"));
		login("82100051", "secret1");

		MyOrderSelloutActivity sold = start(MyOrderSelloutActivity.class, new Intent().putExtra("type", 0));
		View row = row(orders(sold, 1), 1);
		// The sold row shows the buyer's number.
		assertTrue(shown(row).contains("82100052"));
		button(row, "修改订单").performClick();
		ModifyOrderActivity change = follow(sold, ModifyOrderActivity.class);
		assertTrue(shown(change.findViewById(R.id.item_sellout_order_listContainer_layout)).contains("茶经"));
		type(change, R.id.order_child_item_price_edit, "25.00");
		type(change, R.id.modify_order_postage_edit, "6.00");
		click(change, R.id.modify_order_confirm_btn);
		waitFor("the change saved", change::isFinishing);
		// New total: 2 × 25.00 + 6.00 postage = 56.00, updated in the same stored order row the
		// test holds.
		assertEquals(new BigDecimal("56.00"), order.get("all_amount").getAsBigDecimal());

		// the buyer pays the new price, the seller ships
		credit(buyer, "56.00");
		payFromWallet(buyer, order);
		// answer returns the closed change screen to the sold list before the list is read again.
		answer(sold, change);
		orders(sold, 0);
		button(tapTab(sold, R.id.text2, "发货"), "发货").performClick();
		com.almetor.platform.activity.order.exitorder.ExitBackGoodsActivity send = follow(sold,
				com.almetor.platform.activity.order.exitorder.ExitBackGoodsActivity.class);
		click(send, R.id.re_sele);
		com.almetor.platform.activity.order.exitorder.ExpressListActivity couriers = follow(send,
				com.almetor.platform.activity.order.exitorder.ExpressListActivity.class);
		ListView list = couriers.findViewById(R.id.listview);
		waitFor("the couriers", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 3);
		// The third courier after the headers; the assertion below shows it is "圆通速递".
		int at = list.getHeaderViewsCount() + 2;
		list.performItemClick(row(list, at), at, at);
		answer(send, couriers);
		assertEquals("圆通速递", text(send, R.id.tv_name));
		type(send, R.id.et_name, "YT2001");
		click(send, R.id.btn_02);
		waitFor("shipped", send::isFinishing);
		// Shipping moves the order to status 2 and stores the typed code as post_code.
		assertEquals(2, status(order));
		assertEquals("YT2001", order.get("post_code").getAsString());

		// the buyer sees it on its way
		login("82100052", "secret1");
		MyOrderBuyinActivity bought = start(MyOrderBuyinActivity.class, new Intent().putExtra("type", 0));
		orders(bought, 0);
		// The buyer's row shows the changed postage and total: 2 × 25.00 + 6.00 = 56.00.
		tapTab(bought, R.id.text3, "含运费 (￥6.00) 合计:￥56.00");
	}

	@Test
	public void theDetailShowsItemsGiftsAddressTotalsAndTracking() {
		JsonObject shop = shop("82100061", "花店");
		JsonObject rose = supply(shop, "玫瑰", 0), vase = supply(shop, "花瓶", 0);
		JsonObject offer = new JsonObject();
		offer.add("shop_id", shop.get("id"));
		offer.addProperty("title", "满100送花瓶");
		offer.addProperty("range", "0");
		offer.addProperty("way", "1");
		// The offer fills at 100 with a gift supply and no money off. The order, 10 × 12.00 =
		// 120.00, passes the threshold, so the vase goes along as a gift.
		offer.addProperty("filled", 100);
		offer.addProperty("gift_money", 0);
		offer.addProperty("gift_supply_id", "" + id(vase));
		offer.addProperty("is_free_ship", 0);
		offer.addProperty("only_mermber", 0);
		offer.addProperty("start_time", "2020-01-01 00:00:00");
		offer.addProperty("end_time", "2099-01-01 00:00:00");
		// start_time and end_time enclose the test's run, so the offer counts as active.
		backend.store.insert("offers", offer);
		postage(shop, "", "10.00");
		JsonObject buyer = buyer("82100062");
		credit(buyer, "200.00");
		JsonObject order = placeOrder(buyer, address(buyer, "郑十", 1001, "成都市 武侯区", true), cartItem(buyer, rose, 10, "12.00"));
		payFromWallet(buyer, order);
		ship(order, "中通快递", "ZT3001");
		login("82100062", "secret1");

		MyOrderBuyinActivity bought = start(MyOrderBuyinActivity.class, new Intent().putExtra("type", 0));
		orders(bought, 0);
		tapTab(bought, R.id.text3, "玫瑰").performClick();
		OrderDetailActivity detail = follow(bought, OrderDetailActivity.class);
		waitFor("the detail", () -> text(detail, R.id.order_detail_orderNo_txt).contains(order.get("orderno").getAsString()));
		assertEquals("收货人:郑十", text(detail, R.id.order_detail_address_consignee_txt));
		assertEquals("收货地址:成都市 武侯区 天府大道100号", text(detail, R.id.order_detail_address_txt));
		assertTrue(shown(detail.findViewById(R.id.order_detail_listContainer_layout)).contains("玫瑰"));
		assertTrue(shown(detail.getWindow().getDecorView()).contains("【赠品】花瓶"));
		assertEquals("￥10.00", text(detail, R.id.order_detail_shipFee_txt));
		// 120.00 in goods + 10.00 default postage = 130.00; the gift adds nothing.
		assertEquals("￥130.00", text(detail, R.id.order_detail_totalMoney_txt));
		assertEquals("物流单号:ZT3001(中通快递)", text(detail, R.id.order_detail_post_info_txt));
		assertTrue(text(detail, R.id.order_detail_autoSend_time_txt).matches("自动收货时间:\\d{4}-.*"));

		click(detail, R.id.order_detail_sendMessage_txt);
		// The chat intent must carry the seller's number as destItel.
		Intent chat = nextStarted(detail);
		assertEquals(com.im.ui.ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("82100061", chat.getStringExtra("destItel"));
		click(detail, R.id.order_detail_check_post_layout);
		LogisticsDetailsActivity tracking = follow(detail, LogisticsDetailsActivity.class);
		waitFor("the tracking", () -> tracking.findViewById(R.id.logistics_details_listview) != null
				&& ((ListView) tracking.findViewById(R.id.logistics_details_listview)).getAdapter().getCount() == 1);
	}

	@Test
	public void payingAndReceivingNeedTheRightPayPassword() {
		JsonObject shop = shop("82100071", "酒坊");
		JsonObject wine = supply(shop, "米酒", 0);
		JsonObject buyer = buyer("82100072");
		credit(buyer, "100.00");
		JsonObject home = address(buyer, "钱一", 1001, "成都市 武侯区", true);
		JsonObject order = placeOrder(buyer, home, cartItem(buyer, wine, 1, "40.00"));
		login("82100072", "secret1");

		MyOrderBuyinActivity bought = start(MyOrderBuyinActivity.class, new Intent().putExtra("type", 0));
		button(row(orders(bought, 1), 1), "付款").performClick();
		PayItelActivity pay = follow(bought, PayItelActivity.class);
		waitFor("the balance", () -> text(pay, R.id.pay_balance_txt).contains("100.00"));
		type(pay, R.id.pay_confirm_edit, "000000");
		click(pay, R.id.pay_confirm_btn);
		// A wrong password is refused with a toast; the order stays 0 and the balance stays at
		// 100.00.
		waitFor("the refusal", () -> "支付密码错误".equals(toast()));
		assertEquals(0, status(order));
		assertEquals(new BigDecimal("100.00"), balance(buyer));

		// receipt likewise
		payFromWallet(buyer, order);
		ship(order, "EMS", "E4001");
		TakeDeliveryActivity receipt = start(TakeDeliveryActivity.class, new Intent().putExtra("orderInfo", listed(order)));
		type(receipt, R.id.et_zfpassword, "000000");
		// The same refusal toast was shown on the pay screen, so the count is needed to wait for a
		// new one rather than match the old one.
		int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
		click(receipt, R.id.btn_takedelivery);
		waitFor("the refusal", () -> org.robolectric.shadows.ShadowToast.shownToastCount() > shown && "支付密码错误".equals(toast()));
		// The failed receipt leaves the order shipped at status 2.
		assertEquals(2, status(order));
	}

	@Test
	public void anEmptyPayPasswordIsAskedForBeforeAnythingIsSent() {
		JsonObject shop = shop("82100081", "糖果铺");
		JsonObject candy = supply(shop, "麻糖", 0);
		JsonObject buyer = buyer("82100082");
		credit(buyer, "100.00");
		JsonObject order = placeOrder(buyer, address(buyer, "李二", 1001, "成都市 武侯区", true), cartItem(buyer, candy, 1, "20.00"));
		login("82100082", "secret1");
		JsonObject data = new JsonObject();
		data.add("totalprice", order.get("all_amount"));
		data.add("ordernos", order.get("orderno"));
		data.add("totalorderno", order.get("totalorderno"));
		// The pay screen is started directly with a result extra built from the stored order:
		// totalprice, ordernos and totalorderno.
		PayItelActivity pay = start(PayItelActivity.class, new Intent().putExtra("result", data.toString()));
		waitFor("the balance", () -> text(pay, R.id.pay_balance_txt).contains("100.00"));
		click(pay, R.id.pay_confirm_btn);
		assertEquals("请输入支付密码", toast());
		// Leaving the password empty is caught on the screen: a toast asks for it, the button
		// stays enabled and the order stays at status 0.
		assertTrue(pay.findViewById(R.id.pay_confirm_btn).isEnabled());
		assertEquals(0, status(order));
	}

	@Test
	public void ordersMoveOnlyFromTheStatusTheyAreIn() {
		JsonObject shop = shop("82100091", "杂货铺");
		JsonObject salt = supply(shop, "井盐", 0);
		JsonObject buyer = buyer("82100092");
		credit(buyer, "30.00");
		JsonObject home = address(buyer, "陈三", 1001, "成都市 武侯区", true);
		JsonObject order = placeOrder(buyer, home, cartItem(buyer, salt, 3, "10.00"));
		String no = order.get("orderno").getAsString(), user = "" + id(buyer), shopId = "" + id(shop);

		// Shipping or removing an unpaid order, and closing a paid one, each gets "订单状态已改变，请刷新".
		assertEquals("订单状态已改变，请刷新", post("order/sendGoods.json", "post_name", "EMS", "user_id", user, "post_code", "E1",
				"orderno", no, "shop_id", shopId).get("msg").getAsString());
		assertEquals("订单状态已改变，请刷新", post("order/removeOrder.json", "user_id", user, "orderno", no, "shop_id", shopId)
				.get("msg").getAsString());
		payFromWallet(buyer, order);
		assertEquals("订单状态已改变，请刷新", post("order/closeOrder.json", "user_id", user, "orderno", no, "shop_id", shopId)
				.get("msg").getAsString());
		// The order is 3 × 10.00 = 30.00, so a refund of 31 exceeds what was paid.
		assertEquals("退款金额不正确", post("order/backOrder.json", "order_id", "" + id(order), "orderno", no, "user_id", user,
				"shop_id", shopId, "back_price", "31", "back_memo", "不想要了啊", "status", "12").get("msg").getAsString());
		// The shop's own id passed as user_id does not match the buyer, so the order is reported
		// missing.
		assertEquals("订单不存在", post("order/closeOrder.json", "user_id", "" + id(shop), "orderno", no, "shop_id", shopId)
				.get("msg").getAsString());
		// nobody buys from their own shop; a stranger sees nothing of the order
		JsonObject own = cartItem(backend.store.userById(shop.get("user_id").getAsInt()), salt, 1, "10.00");
		JsonObject sellerHome = address(backend.store.userById(shop.get("user_id").getAsInt()), "店主", 1001, "成都市", true);
		// The seller's own cart item and address make an order in the seller's shop, which the
		// server refuses.
		assertEquals("不能购买自己店铺的商品", post("order/addOrder.json", "shoppingSupplyList", "[{\"user_id\":"
				+ shop.get("user_id").getAsInt() + ",\"shop_id\":" + id(shop) + ",\"address_id\":" + id(sellerHome)
				+ ",\"ship_type\":0,\"supply\":[{\"shopping_cart_merchandise_id\":" + id(own) + ",\"supply_id\":" + id(salt)
				+ ",\"nums\":1,\"price\":10}]}]").get("msg").getAsString());
		assertEquals("订单不存在", post("order/getOrderInfo.json", "order_id", "" + id(order), "user_id", "1").get("msg").getAsString());
		// the wallet paid exactly once
		assertEquals(new BigDecimal("0.00"), balance(buyer));
	}
}
