package com.almetor.platform.activity.order;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetor.platform.activity.shop.ShopCase;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.stub.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the buying tests share: a seller's shop and goods, a buyer with a pay password, addresses, cart items and money in
 * the store (as those areas leave them), orders placed and moved on through the server's own endpoints, and the screens'
 * dialogs and popups.
 */
public abstract class BuyCase extends ShopCase {

	protected static final String PAY_PASSWORD = "135790";

	/** A seller with an open shop (as opening one leaves it); returns the shop. */
	protected static JsonObject shop(String itel, String title) {
		JsonObject user = account(itel, "secret1");
		JsonObject shop = backend.store.shopOfUser(user.get("userId").getAsInt());
		synchronized (backend.store) {
			shop.addProperty("title", title);
			shop.addProperty("openshop", 1);
			user.addProperty("pay_pwd", Md5Util.MD5(PAY_PASSWORD));
		}
		return shop;
	}

	/** A shop's postage (as its postage settings leave it): for the areas listed, or with none listed for all others. */
	protected static void postage(JsonObject shop, String areaIds, String price) {
		JsonObject d = new JsonObject();
		d.add("shop_id", shop.get("id"));
		d.addProperty("fast_name", areaIds.isEmpty() ? "默认运费" : "快递");
		d.addProperty("fast_type", areaIds.isEmpty() ? "0" : "1");
		d.addProperty("area_ids", areaIds);
		d.addProperty("area_name", "");
		d.addProperty("price", price);
		d.addProperty("status", "1");
		backend.store.insert("deliveries", d);
	}

	/** A supply on sale in the shop (buyway 0 online, 1 in the shop, 2 either), one spec: 红, 100 in stock. */
	protected static JsonObject supply(JsonObject shop, String title, int buyway) {
		JsonObject o = new JsonObject();
		o.add("shop_id", shop.get("id"));
		o.add("shop_title", shop.get("title"));
		o.add("user_id", shop.get("user_id"));
		o.addProperty("title", title);
		o.addProperty("buyway", buyway);
		o.addProperty("photo_path", "[]");
		JsonObject spec = new JsonObject();
		spec.addProperty("id", backend.store.nextId());
		spec.addProperty("createtime", "2024-05-01 10:00:00");
		spec.addProperty("nums", 100);
		spec.addProperty("price", "100.00");
		spec.addProperty("promotions", "100.00");
		spec.addProperty("rules", "{\"颜色\":\"红\"}");
		JsonArray specs = new JsonArray();
		specs.add(spec);
		o.add("ruleList", specs);
		o.addProperty("state", 0);
		backend.store.insert("supplies", o);
		synchronized (backend.store) {
			spec.add("supply_id", o.get("id"));
		}
		return o;
	}

	/** A buyer who has set a pay password (as the profile screen leaves it). */
	protected static JsonObject buyer(String itel) {
		JsonObject user = account(itel, "secret1");
		synchronized (backend.store) {
			user.addProperty("pay_pwd", Md5Util.MD5(PAY_PASSWORD));
		}
		backend.store.shopOfUser(user.get("userId").getAsInt());
		return user;
	}

	protected static int id(JsonObject o) {
		return o.has("userId") ? o.get("userId").getAsInt() : o.get("id").getAsInt();
	}

	/** An address in the buyer's book, as adding one leaves it. */
	protected static JsonObject address(JsonObject buyer, String name, int areaId, String areaName, boolean isDefault) {
		JsonObject a = new JsonObject();
		a.addProperty("user_id", id(buyer));
		a.addProperty("name", name);
		a.addProperty("phone", "13800001111");
		a.addProperty("code", "610000");
		a.addProperty("area_id", areaId);
		a.addProperty("area_name", areaName);
		a.addProperty("address", "天府大道100号");
		a.addProperty("status", isDefault ? 1 : 0);
		a.addProperty("longitude", "104.06");
		a.addProperty("latitude", "30.67");
		return backend.store.insert("addresses", a);
	}

	/** An item in the buyer's cart, as the spec chooser leaves it. */
	protected static JsonObject cartItem(JsonObject buyer, JsonObject supply, int quantity, String price) {
		JsonObject c = new JsonObject();
		c.addProperty("cart_id", id(buyer));
		c.addProperty("user_id", id(buyer));
		c.add("shop_id", supply.get("shop_id"));
		c.add("shop_title", supply.get("shop_title"));
		c.add("supply_id", supply.get("id"));
		c.add("supply_title", supply.get("title"));
		c.addProperty("rules", "{\"颜色\":\"红\"}");
		c.addProperty("image_url", "");
		c.addProperty("buy_quantity", quantity);
		c.addProperty("buy_price", price);
		c.add("supply_rule_id", supply.getAsJsonArray("ruleList").get(0).getAsJsonObject().get("id"));
		c.addProperty("addtime", "2024-05-01 10:00:00");
		c.add("buyway", supply.get("buyway"));
		return backend.store.insert("carts", c);
	}

	/** Money in a wallet, as a sale credits it. */
	protected static void credit(JsonObject user, String amount) {
		synchronized (backend.store) {
			for (JsonObject w : backend.store.table("wallets").values())
				if (w.get("user_id").getAsInt() == id(user)) {
					w.addProperty("remain_money", w.get("remain_money").getAsBigDecimal().add(new BigDecimal(amount)));
					return;
				}
			JsonObject w = new JsonObject();
			w.addProperty("user_id", id(user));
			w.addProperty("remain_money", new BigDecimal(amount));
			for (String k : new String[] { "income_money", "payout_money", "caution_money" })
				w.addProperty(k, BigDecimal.ZERO);
			backend.store.insert("wallets", w);
		}
	}

	protected static BigDecimal balance(JsonObject user) {
		for (JsonObject w : backend.store.table("wallets").values())
			if (w.get("user_id").getAsInt() == id(user)) return w.get("remain_money").getAsBigDecimal();
		return BigDecimal.ZERO;
	}

	/** A call to the server as the app makes it; returns the reply's envelope. */
	protected static JsonObject post(String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2)
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			int port = Integer.getInteger("stub.port", Backend.DEFAULT_PORT);
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/Platform-ecommerce/" + path)
					.openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(bytes);
			}
			return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected static JsonObject ok(JsonObject reply) {
		Assert.assertEquals(reply.toString(), 0, reply.get("ret").getAsInt());
		return reply;
	}

	/** Orders the cart items (one shop, online) to the address as the confirmation screen does; returns the order. */
	protected static JsonObject placeOrder(JsonObject buyer, JsonObject address, JsonObject... items) {
		JsonObject commit = new JsonObject();
		commit.addProperty("user_id", id(buyer));
		commit.add("shop_id", items[0].get("shop_id"));
		commit.add("shop_title", items[0].get("shop_title"));
		commit.add("address_id", address.get("id"));
		commit.addProperty("ship_type", 0);
		commit.addProperty("ship_fee", 0);
		commit.addProperty("memo", "");
		JsonArray supply = new JsonArray();
		for (JsonObject item : items) {
			JsonObject s = new JsonObject();
			s.add("shopping_cart_merchandise_id", item.get("id"));
			s.add("supply_id", item.get("supply_id"));
			s.add("supply_rule_id", item.get("supply_rule_id"));
			s.add("nums", item.get("buy_quantity"));
			s.add("price", item.get("buy_price"));
			s.addProperty("buyway", 0);
			supply.add(s);
		}
		commit.add("supply", supply);
		JsonArray list = new JsonArray();
		list.add(commit);
		String no = ok(post("order/addOrder.json", "shoppingSupplyList", list.toString())).getAsJsonObject("data").get("ordernos")
				.getAsString();
		return order(no);
	}

	/** Pays an order from the wallet, as the pay screen does. */
	protected static void payFromWallet(JsonObject buyer, JsonObject order) {
		ok(post("pay/pay.do", "user_id", "" + id(buyer), "order_nos", order.get("orderno").getAsString(), "total_order_no",
				order.get("totalorderno").getAsString(), "pay_pwd", Md5Util.MD5(PAY_PASSWORD), "is_remain", "1",
				"remain_money", order.get("all_amount").getAsString(), "third_party_type", "0", "third_party_money", "0"));
	}

	/** Ships an order, as the seller's ship screen does. */
	protected static void ship(JsonObject order, String courier, String code) {
		ok(post("order/sendGoods.json", "post_name", courier, "user_id", order.get("user_id").getAsString(), "post_code", code,
				"orderno", order.get("orderno").getAsString(), "shop_id", order.get("shop_id").getAsString()));
	}

	protected static JsonObject order(String orderno) {
		for (JsonObject o : backend.store.table("orders").values())
			if (orderno.equals(o.get("orderno").getAsString())) return o;
		throw new AssertionError("no order " + orderno);
	}

	protected static int status(JsonObject order) {
		return order.get("order_status").getAsInt();
	}

	/** The dialog shown last, once it is showing. */
	protected static AlertDialog dialog(String message) {
		waitFor("the dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a dialog's button. */
	protected static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The popup shown last, its content view. */
	protected static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Assert.assertNotNull("no popup", p);
		return p.getContentView();
	}

	/** The texts shown in a view and all inside it, one per line. */
	protected static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	/** A list's row (header rows counted) as the list lays it out. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** A screen's state that it shows nowhere (e.g. what a request brought, before the user can use it). */
	protected static Object field(Object screen, String name) {
		try {
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

}
