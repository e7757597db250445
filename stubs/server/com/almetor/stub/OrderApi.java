// Part of the replacement for the app's backend server (see Backend): the endpoints of orders, payment and refunds.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Buying: postage, orders (confirmation, bought and sold lists, detail, price change, close, delete), payment (the wallet
 * settles; Alipay, UnionPay and WeChat get their payment data and the order stays unpaid until their notice, which never
 * comes here), receipt, reviews, refunds, couriers, shipping and tracking. Also starts the address book and the wallet.
 *
 * Tables owned:
 * - "orders": OrderInfo's fields {id, shop_id, orderno, user_id, receiver, ship_address, phone, ship_type, ship_fee,
 *   notpay, merchandise_price, all_amount, invoice_name, invoice_content, updatetime, expiredtime, order_status, wherefrom,
 *   memo, totalorderno, post_name, post_code, sendgoodstime} plus shop_title, gift_supplys (GiftSupplyTitles[]), and kept
 *   only here: orderMerchandiseList (OrderMerchandiseInfo[]), receivetime, buyer_removed (deleted from the buyer's list).
 *   order_status: 0 unpaid, 1 paid, 2 shipped, 3 refund asked, 4 refunded, 5 closed, 6 received, 7 reviewed,
 *   8 refund refused, 9 platform asked. The list tabs (order_status sent = tab index) show: 0 unpaid and closed,
 *   1 paid, 2 shipped, received and reviewed, 3 the refunds (the buyer's tab also refunded; the seller has tab 4 for it).
 * - "refunds": GetBackOrderEntity's fields {id, order_id, orderno, back_price, back_status, back_app_date, back_memo,
 *   back_photo (text of a JSON array of uploads), back_date, business_memo, business_photo, system_prompted, post_name,
 *   post_code} plus business_back_date. One per order. back_status: 12 refund, goods not received; 20 refund, goods kept;
 *   13 return goods; 14 returned goods shipped or asked again; 15 return agreed; 16 return refused; 17 platform asked;
 *   18 refunded; 19 refund refused.
 * Reads: "carts" (the items ordered leave the cart), "supplies", "shops", "offers" (gifts and free shipping met by an
 * order), "deliveries" (a shop's postage: PostageBean {shop_id, area_ids, price}; one whose area_ids lists the area,
 * else one without area_ids, else no postage). Writes "reviews" (AppraiseListEntity's fields and createdate).
 * Money: a wallet payment leaves the buyer's wallet; the seller is credited when the buyer confirms receipt; a refund
 * goes back to the buyer's wallet and the rest to the seller.
 */
public class OrderApi {

	static final String[] COURIERS = { "顺丰速运", "申通快递", "圆通速递", "中通快递", "韵达快递", "EMS", "百世快递", "天天快递",
			"德邦物流", "宅急送", "京东物流", "优速快递" };
	private static final int[][] BUYER_TABS = { { 0, 5 }, { 1 }, { 2, 6, 7 }, { 3, 4, 8, 9 } };
	private static final int[][] SELLER_TABS = { { 0, 5 }, { 1 }, { 2, 6, 7 }, { 3, 8, 9 }, { 4 } };
	private static final String[] HIDDEN = { "orderMerchandiseList", "receivetime", "buyer_removed" };

	private final Store s;
	/** Key of the server's signatures on the payment data it hands the payment channels. */
	private final String signKey = UUID.randomUUID().toString();

	public OrderApi(Backend backend) {
		s = backend.store;
		new AddressApi(backend);
		new WalletApi(backend);
		backend.route("order/findDelivery.json", this::postage);
		backend.route("order/addOrder.json", this::addOrder);
		backend.route("order/getBuyOrderList.json", r -> list(r, true));
		backend.route("order/getSlodOrderList.json", r -> list(r, false));
		backend.route("order/getOrderInfo.json", this::detail);
		backend.route("order/updateSlodOrder.json", this::changePrice);
		backend.route("order/closeOrder.json", r -> {
			synchronized (s) {
				JsonObject o = order(r);
				status(o, 0);
				o.addProperty("order_status", 5);
			}
			return null;
		});
		backend.route("order/removeOrder.json", r -> {
			synchronized (s) {
				JsonObject o = order(r);
				status(o, 4, 5, 7);
				o.addProperty("buyer_removed", true);
			}
			return null;
		});
		backend.route("order/payingOrder.json", r -> {
			JsonObject d = new JsonObject();
			synchronized (s) {
				JsonObject o = order(r);
				status(o, 0);
				o.addProperty("totalorderno", "T" + (9000000000L + s.nextId()));
				d.add("totalorderno", o.get("totalorderno"));
			}
			return d;
		});
		backend.route("pay/pay.do", r -> {
			try {
				return pay(r);
			} catch (Backend.Fail f) { // the app shows a refused payment's message only under code 406
				throw new Backend.Fail(f.ret, "406", f.getMessage());
			}
		});
		backend.route("order/submitRecivice.json", this::receive);
		backend.route("order/appraiseOrder.json", this::appraise);
		backend.route("order/backOrder.json", this::refund);
		backend.route("order/getBackOrder.json", r -> {
			synchronized (s) {
				JsonObject o = order(r);
				JsonObject back = refundOf(o);
				if (back == null) throw new Backend.Fail(1, "没有退款申请");
				return back.deepCopy();
			}
		});
		backend.route("order/getPostList.json", r -> {
			List<JsonObject> rows = new ArrayList<>();
			for (String c : COURIERS) {
				JsonObject o = new JsonObject();
				o.addProperty("name", c);
				rows.add(o);
			}
			return WalletApi.page(rows, r);
		});
		backend.route("order/sendGoods.json", r -> {
			String name = r.need("post_name"), code = r.need("post_code");
			if (!Arrays.asList(COURIERS).contains(name)) throw new Backend.Fail(1, "快递公司不正确");
			synchronized (s) {
				JsonObject o = order(r);
				status(o, 1);
				o.addProperty("post_name", name);
				o.addProperty("post_code", code);
				o.addProperty("sendgoodstime", WalletApi.now());
				o.addProperty("expiredtime", later(10));
				o.addProperty("order_status", 2);
			}
			return null;
		});
		backend.route("order/getPostInfo.do", this::tracking);
	}

	// ---- helpers

	private static BigDecimal money(JsonObject o, String k) {
		return WalletApi.money(o, k);
	}

	private static String str(JsonObject o, String k) {
		return AccountApi.str(o, k);
	}

	private static String later(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(WalletApi.TIME).format(c.getTime());
	}

	/**
	 * The order named by orderno, refused unless user_id is its buyer or its shop's owner (the seller's screens send the
	 * buyer's id or their own) and shop_id (when sent) is its shop.
	 */
	private JsonObject order(Backend.Req r) {
		String no = r.need("orderno");
		int userId = r.i("user_id", -1);
		for (JsonObject o : s.table("orders").values())
			if (no.equals(str(o, "orderno"))) {
				JsonObject seller = seller(o.get("shop_id").getAsInt());
				boolean party = o.get("user_id").getAsInt() == userId || seller != null && seller.get("userId").getAsInt() == userId;
				boolean shop = r.p("shop_id") == null || o.get("shop_id").getAsInt() == r.i("shop_id", -1);
				if (!party || !shop) break;
				return o;
			}
		throw new Backend.Fail(1, "订单不存在");
	}

	private static void status(JsonObject o, int... allowed) {
		int st = o.get("order_status").getAsInt();
		for (int a : allowed)
			if (a == st) return;
		throw new Backend.Fail(5, "订单状态已改变，请刷新");
	}

	private JsonObject shop(int shopId) {
		return s.table("shops").get(shopId);
	}

	/** The shop owner's account. */
	private JsonObject seller(int shopId) {
		JsonObject shop = shop(shopId);
		return shop == null ? null : s.userById(shop.get("user_id").getAsInt());
	}

	private String sellerItel(int shopId) {
		JsonObject shop = shop(shopId);
		if (shop != null && str(shop, "itel") != null) return str(shop, "itel");
		JsonObject u = seller(shopId);
		return u == null ? "" : str(u, "itel");
	}

	/** The order as the app reads it: OrderInfo's fields and gift_supplys. */
	private static JsonObject view(JsonObject o) {
		JsonObject v = o.deepCopy();
		for (String k : HIDDEN)
			v.remove(k);
		return v;
	}

	private JsonObject refundOf(JsonObject order) {
		for (JsonObject b : s.table("refunds").values())
			if (b.get("order_id").getAsInt() == order.get("id").getAsInt()) return b;
		return null;
	}

	// ---- postage and orders

	/** A shop's postage to an area: its delivery template for the area or one holding it, else its general one, else none. */
	private BigDecimal postageOf(int shopId, int areaId) {
		BigDecimal general = null;
		for (JsonObject d : s.table("deliveries").values()) {
			if (d.get("shop_id").getAsInt() != shopId) continue;
			String ids = str(d, "area_ids");
			if (ids == null || ids.trim().isEmpty()) {
				general = money(d, "price");
			} else if (Arrays.stream(ids.replace(" ", "").split(","))
					.anyMatch(id -> !id.isEmpty() && String.valueOf(areaId).startsWith(id))) {
				return money(d, "price");
			}
		}
		return general == null ? BigDecimal.ZERO.setScale(2) : general;
	}

	private Object postage(Backend.Req r) {
		int areaId = r.i("area_id", -1);
		JsonArray list = new JsonArray();
		synchronized (s) {
			for (String id : r.need("shop_id").split(",")) {
				if (id.trim().isEmpty()) continue;
				int shopId = Integer.parseInt(id.trim());
				JsonObject o = new JsonObject();
				o.addProperty("shop_id", shopId);
				o.addProperty("ship_fee", postageOf(shopId, areaId));
				list.add(o);
			}
		}
		return list;
	}

	/** The offers of a shop that an order of these goods, at this amount, meets now. */
	private List<JsonObject> offersMet(int shopId, JsonArray lines, BigDecimal amount) {
		List<JsonObject> met = new ArrayList<>();
		String now = WalletApi.now();
		for (JsonObject f : s.table("offers").values()) {
			if (f.get("shop_id").getAsInt() != shopId) continue;
			if (str(f, "start_time") != null && now.compareTo(str(f, "start_time")) < 0) continue;
			if (str(f, "end_time") != null && now.compareTo(str(f, "end_time")) > 0) continue;
			if (amount.compareTo(money(f, "filled")) < 0) continue;
			String range = str(f, "range");
			boolean covers = range == null || range.isEmpty() || range.equals("0");
			for (int i = 0; i < lines.size() && !covers; i++)
				covers = Arrays.asList(range.split(",")).contains(lines.get(i).getAsJsonObject().get("supply_id").getAsString());
			if (covers) met.add(f);
		}
		return met;
	}

	private JsonObject gift(String supplyId) {
		JsonObject g = new JsonObject();
		JsonObject sup = s.table("supplies").get(Integer.parseInt(supplyId.trim()));
		g.addProperty("id", Integer.parseInt(supplyId.trim()));
		g.addProperty("title", sup == null ? "" : str(sup, "title"));
		g.addProperty("photo_path", sup == null ? null : str(sup, "photo_path"));
		return g;
	}

	/** The first picture of a supply (its photo_path is the text of an upload array). */
	private static String picture(JsonObject supply) {
		try {
			JsonArray photos = JsonParser.parseString(str(supply, "photo_path")).getAsJsonArray();
			return str(photos.get(0).getAsJsonObject(), "thumb");
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** One OrderMerchandiseInfo from the cart item ordered (or, without one, from the supply). */
	private JsonObject line(int userId, int shopId, String shopTitle, JsonObject item) {
		JsonObject cart = s.table("carts").get(item.has("shopping_cart_merchandise_id")
				? item.get("shopping_cart_merchandise_id").getAsInt() : -1);
		if (cart != null && cart.get("user_id").getAsInt() != userId) cart = null;
		int supplyId = item.get("supply_id").getAsInt();
		JsonObject supply = s.table("supplies").get(supplyId);
		if (cart == null && supply == null) throw new Backend.Fail(1, "商品不存在");
		int nums = item.get("nums").getAsInt();
		if (nums <= 0) throw new Backend.Fail(1, "购买数量不正确");
		JsonObject l = new JsonObject();
		l.addProperty("shop_id", shopId);
		l.addProperty("user_id", userId);
		l.addProperty("shop_title", shopTitle);
		l.addProperty("supply_id", supplyId);
		l.addProperty("supply_title", cart != null ? str(cart, "supply_title") : str(supply, "title"));
		String rules = cart != null ? str(cart, "rules") : null;
		l.addProperty("rules", rules == null ? "" : rules);
		l.addProperty("image_url", cart != null ? str(cart, "image_url") : picture(supply));
		l.addProperty("buy_quantity", nums);
		l.addProperty("buy_price", cart != null ? money(cart, "buy_price") : item.get("price").getAsBigDecimal());
		l.addProperty("supply_rule_id", item.has("supply_rule_id") ? item.get("supply_rule_id").getAsInt() : 0);
		return l;
	}

	/** Sums the lines into merchandise_price, and with ship_fee into all_amount and notpay. */
	private static void total(JsonObject o) {
		BigDecimal goods = BigDecimal.ZERO;
		JsonArray lines = o.getAsJsonArray("orderMerchandiseList");
		for (JsonElement e : lines) {
			JsonObject l = e.getAsJsonObject();
			goods = goods.add(money(l, "buy_price").multiply(new BigDecimal(l.get("buy_quantity").getAsInt())));
		}
		goods = goods.setScale(2, RoundingMode.HALF_UP);
		o.addProperty("merchandise_price", goods);
		BigDecimal all = goods.add(money(o, "ship_fee"));
		o.addProperty("all_amount", all);
		o.addProperty("notpay", all);
	}

	/** One order per shop and delivery way: data {totalprice, ordernos, totalorderno}. */
	private Object addOrder(Backend.Req r) {
		JsonArray commits;
		try {
			commits = JsonParser.parseString(r.need("shoppingSupplyList")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Backend.Fail(1, "订单数据不正确");
		}
		if (commits.size() == 0) throw new Backend.Fail(1, "没有要购买的商品");
		synchronized (s) {
			String totalNo = "T" + (9000000000L + s.nextId());
			List<JsonObject> made = new ArrayList<>();
			List<Integer> cartIds = new ArrayList<>();
			for (JsonElement ce : commits) {
				JsonObject c = ce.getAsJsonObject();
				int userId = c.get("user_id").getAsInt();
				JsonObject buyer = s.userById(userId);
				if (buyer == null) throw new Backend.Fail(1, "用户不存在");
				JsonObject addr = s.table("addresses").get(c.get("address_id").getAsInt());
				if (addr == null || addr.get("user_id").getAsInt() != userId) throw new Backend.Fail(1, "请选择收货地址");
				int shopId = c.get("shop_id").getAsInt();
				JsonObject shop = shop(shopId);
				if (shop == null) throw new Backend.Fail(1, "店铺不存在");
				if (shop.get("user_id").getAsInt() == userId) throw new Backend.Fail(1, "不能购买自己店铺的商品");
				JsonArray items = c.getAsJsonArray("supply");
				if (items == null || items.size() == 0) throw new Backend.Fail(1, "没有要购买的商品");
				int shipType = c.get("ship_type").getAsInt();
				String shopTitle = str(shop, "title") != null ? str(shop, "title") : str(c, "shop_title");
				JsonObject o = new JsonObject();
				o.addProperty("shop_id", shopId);
				o.addProperty("shop_title", shopTitle);
				o.addProperty("orderno", "G" + (1000000000L + s.nextId()));
				o.addProperty("user_id", userId);
				o.addProperty("receiver", str(addr, "name"));
				o.addProperty("ship_address", str(addr, "area_name") + " " + str(addr, "address"));
				o.addProperty("phone", str(addr, "phone"));
				o.addProperty("ship_type", shipType);
				JsonArray lines = new JsonArray();
				for (JsonElement ie : items) {
					JsonObject item = ie.getAsJsonObject();
					lines.add(line(userId, shopId, shopTitle, item));
					if (item.has("shopping_cart_merchandise_id")) cartIds.add(item.get("shopping_cart_merchandise_id").getAsInt());
				}
				o.add("orderMerchandiseList", lines);
				o.addProperty("ship_fee", BigDecimal.ZERO.setScale(2));
				total(o);
				// online orders are shipped: the shop's postage, unless an offer met gives free shipping
				List<JsonObject> offers = offersMet(shopId, lines, money(o, "merchandise_price"));
				boolean free = false;
				JsonArray gifts = new JsonArray();
				for (JsonObject f : offers) {
					free |= f.has("is_free_ship") && f.get("is_free_ship").getAsInt() == 1;
					String way = str(f, "way"), ids = str(f, "gift_supply_id");
					if (way != null && way.contains("1") && ids != null)
						for (String id : ids.split(","))
							if (!id.trim().isEmpty() && !id.trim().equals("0")) gifts.add(gift(id));
				}
				o.addProperty("ship_fee", shipType == 0 && !free ? postageOf(shopId, addr.get("area_id").getAsInt())
						: BigDecimal.ZERO.setScale(2));
				total(o);
				o.add("invoice_name", null);
				o.add("invoice_content", null);
				o.addProperty("updatetime", WalletApi.now());
				o.addProperty("expiredtime", "");
				o.addProperty("order_status", 0);
				o.addProperty("wherefrom", "supply");
				o.addProperty("memo", str(c, "memo") == null ? "" : str(c, "memo"));
				o.addProperty("totalorderno", totalNo);
				o.add("gift_supplys", gifts);
				made.add(o);
			}
			BigDecimal sum = BigDecimal.ZERO;
			StringBuilder nos = new StringBuilder();
			for (JsonObject o : made) {
				s.insert("orders", o);
				for (JsonElement l : o.getAsJsonArray("orderMerchandiseList")) {
					l.getAsJsonObject().addProperty("id", s.nextId());
					l.getAsJsonObject().addProperty("order_id", o.get("id").getAsInt());
				}
				sum = sum.add(money(o, "all_amount"));
				nos.append(nos.length() == 0 ? "" : ",").append(str(o, "orderno"));
			}
			for (int id : cartIds)
				s.table("carts").remove(id);
			JsonObject d = new JsonObject();
			d.addProperty("totalprice", sum);
			d.addProperty("ordernos", nos.toString());
			d.addProperty("totalorderno", totalNo);
			return d;
		}
	}

	private static boolean inTab(JsonObject o, int[][] tabs, int tab) {
		if (tab < 0 || tab >= tabs.length) return false;
		for (int st : tabs[tab])
			if (o.get("order_status").getAsInt() == st) return true;
		return false;
	}

	/** The buyer's orders (by user_id) or the shop's (by shop_id), newest first, of a tab. */
	private Object list(Backend.Req r, boolean bought) {
		int tab = r.i("order_status", 0);
		List<JsonObject> rows = new ArrayList<>();
		synchronized (s) {
			int owner = bought ? WalletApi.user(s, r).get("userId").getAsInt() : r.i("shop_id", -1);
			for (JsonObject o : s.table("orders").values()) {
				if (bought ? o.get("user_id").getAsInt() != owner || o.has("buyer_removed") : o.get("shop_id").getAsInt() != owner)
					continue;
				if (!inTab(o, bought ? BUYER_TABS : SELLER_TABS, tab)) continue;
				JsonObject row = new JsonObject();
				if (bought) {
					row.addProperty("itel", sellerItel(o.get("shop_id").getAsInt()));
					row.addProperty("shop_title", str(o, "shop_title"));
					row.add("shop_id", o.get("shop_id"));
				} else {
					JsonObject buyer = s.userById(o.get("user_id").getAsInt());
					row.addProperty("itel", str(buyer, "itel"));
					row.addProperty("nickname", str(buyer, "nick_name"));
					String photo = str(buyer, "photo_file_name");
					row.addProperty("photo_path", photo == null ? "" : photo);
					row.add("user_id", o.get("user_id"));
				}
				row.add("order", view(o));
				row.add("orderMerchandiseList", o.get("orderMerchandiseList").deepCopy());
				rows.add(0, row);
			}
		}
		return WalletApi.page(rows, r);
	}

	/** data {itel (of the other side), order, orderMerchandiseList}, for the buyer or the shop's owner. */
	private Object detail(Backend.Req r) {
		synchronized (s) {
			JsonObject o = s.table("orders").get(r.i("order_id", -1));
			int userId = r.i("user_id", -1);
			if (o == null) throw new Backend.Fail(1, "订单不存在");
			JsonObject seller = seller(o.get("shop_id").getAsInt());
			boolean buyer = o.get("user_id").getAsInt() == userId;
			if (!buyer && (seller == null || seller.get("userId").getAsInt() != userId)) throw new Backend.Fail(1, "订单不存在");
			JsonObject d = new JsonObject();
			d.addProperty("itel", buyer ? sellerItel(o.get("shop_id").getAsInt()) : str(s.userById(o.get("user_id").getAsInt()), "itel"));
			d.add("order", view(o));
			d.add("orderMerchandiseList", o.get("orderMerchandiseList").deepCopy());
			return d;
		}
	}

	/** The seller's new prices and postage for an unpaid order. */
	private Object changePrice(Backend.Req r) {
		String no = r.need("orderno");
		BigDecimal fee;
		JsonArray changed;
		try {
			fee = new BigDecimal(r.need("ship_fee")).setScale(2, RoundingMode.HALF_UP);
			changed = JsonParser.parseString(r.need("order_merchandise_list")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Backend.Fail(1, "价格不正确");
		}
		if (fee.signum() < 0) throw new Backend.Fail(1, "运费不能小于0");
		synchronized (s) {
			JsonObject o = null;
			for (JsonObject x : s.table("orders").values())
				if (no.equals(str(x, "orderno"))) o = x;
			if (o == null) throw new Backend.Fail(1, "订单不存在");
			status(o, 0);
			JsonArray lines = o.getAsJsonArray("orderMerchandiseList").deepCopy();
			for (JsonElement ce : changed) {
				JsonObject c = ce.getAsJsonObject();
				BigDecimal price = c.get("buy_price").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
				if (price.signum() <= 0) throw new Backend.Fail(1, "价格必须大于0");
				for (JsonElement le : lines)
					if (le.getAsJsonObject().get("id").getAsInt() == c.get("id").getAsInt())
						le.getAsJsonObject().addProperty("buy_price", price);
			}
			o.add("orderMerchandiseList", lines);
			o.addProperty("ship_fee", fee);
			total(o);
		}
		return null;
	}

	// ---- payment

	private String sign(String content) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((content + signKey).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : d)
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * pay.do: with third_party_type 0 the wallet pays the whole (pay password checked) and the orders become paid; with a
	 * channel (1 Alipay, 2/3 UnionPay, 4 WeChat) the server hands that channel's payment data and nothing is paid yet.
	 */
	private Object pay(Backend.Req r) {
		JsonObject u = WalletApi.user(s, r);
		int userId = u.get("userId").getAsInt();
		int channel = r.i("third_party_type", 0);
		String payNo = r.need("total_order_no");
		synchronized (s) {
			List<JsonObject> orders = new ArrayList<>();
			BigDecimal total = BigDecimal.ZERO.setScale(2);
			for (String no : r.need("order_nos").split(",")) {
				JsonObject o = null;
				for (JsonObject x : s.table("orders").values())
					if (no.trim().equals(str(x, "orderno")) && x.get("user_id").getAsInt() == userId) o = x;
				if (o == null) throw new Backend.Fail(1, "订单不存在");
				status(o, 0);
				orders.add(o);
				total = total.add(money(o, "all_amount"));
			}
			BigDecimal fromWallet;
			try {
				fromWallet = r.i("is_remain", 0) == 1 ? new BigDecimal(r.need("remain_money")) : BigDecimal.ZERO;
			} catch (NumberFormatException e) {
				throw new Backend.Fail(1, "支付金额不正确");
			}
			if (fromWallet.signum() > 0) WalletApi.checkPayPassword(u, r.p("pay_pwd"));
			JsonObject d = new JsonObject();
			if (channel == 0) {
				if (fromWallet.compareTo(total) != 0) throw new Backend.Fail(1, "支付金额不正确");
				WalletApi.debit(s, userId, total, "订单支付 " + payNo);
				for (JsonObject o : orders) {
					o.addProperty("order_status", 1);
					o.addProperty("notpay", BigDecimal.ZERO.setScale(2));
				}
				d.addProperty("out_trade_no", payNo);
				d.addProperty("total_fee", total);
				d.addProperty("body", "");
				return d;
			}
			BigDecimal rest = total.subtract(fromWallet);
			if (rest.signum() <= 0) throw new Backend.Fail(1, "支付金额不正确");
			String nonce = UUID.randomUUID().toString().replace("-", "");
			if (channel == 1) {
				d.addProperty("partner", "2088000000000000");
				d.addProperty("seller_id", "pay@backend.example");
				d.addProperty("out_trade_no", payNo);
				d.addProperty("subject", "订单" + payNo);
				d.addProperty("body", "订单" + r.p("order_nos"));
				d.addProperty("total_fee", rest);
				d.addProperty("notify_url", "http://shop.example/Platform-ecommerce/pay/alipayNotify.do");
				d.addProperty("service", "mobile.securitypay.pay");
				d.addProperty("payment_type", "1");
				d.addProperty("_input_charset", "utf-8");
				d.addProperty("it_b_pay", "30m");
				d.addProperty("sign", sign(payNo + rest + nonce));
				d.addProperty("sign_type", "MD5");
			} else if (channel == 2 || channel == 3) {
				d.addProperty("tn", String.valueOf(200000000000000000L + Math.abs(nonce.hashCode())));
			} else if (channel == 4) {
				long ts = System.currentTimeMillis() / 1000;
				d.addProperty("appid", "wx0000000000000000");
				d.addProperty("partnerid", "1900000000");
				d.addProperty("prepayid", "wx" + nonce);
				d.addProperty("package", "Sign=WXPay");
				d.addProperty("noncestr", nonce);
				d.addProperty("timestamp", String.valueOf(ts));
				d.addProperty("sign", sign(payNo + rest + nonce + ts).toUpperCase());
			} else {
				throw new Backend.Fail(1, "不支持的支付方式");
			}
			return d;
		}
	}

	/** Confirms receipt (pay password): the order is received and the seller is paid. */
	private Object receive(Backend.Req r) {
		JsonObject u = WalletApi.user(s, r);
		WalletApi.checkPayPassword(u, r.p("payPwd"));
		synchronized (s) {
			JsonObject o = order(r);
			if (o.get("user_id").getAsInt() != u.get("userId").getAsInt()) throw new Backend.Fail(1, "订单不存在");
			status(o, 2);
			JsonObject seller = seller(o.get("shop_id").getAsInt());
			if (seller != null) WalletApi.credit(s, seller.get("userId").getAsInt(), money(o, "all_amount"), "订单收入 " + str(o, "orderno"));
			o.addProperty("order_status", 6);
			o.addProperty("receivetime", WalletApi.now());
		}
		return null;
	}

	/** Reviews of a received order's goods, kept in "reviews" for the supplies; the order becomes reviewed. */
	private Object appraise(Backend.Req r) {
		JsonArray list;
		try {
			list = JsonParser.parseString(r.need("appraiseList")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Backend.Fail(1, "评价数据不正确");
		}
		if (list.size() == 0) throw new Backend.Fail(1, "评价数据不正确");
		synchronized (s) {
			List<JsonObject> orders = new ArrayList<>();
			for (JsonElement e : list) {
				JsonObject a = e.getAsJsonObject();
				JsonObject o = s.table("orders").get(a.get("order_id").getAsInt());
				if (o == null || o.get("user_id").getAsInt() != a.get("user_id").getAsInt()) throw new Backend.Fail(1, "订单不存在");
				status(o, 6);
				String text = str(a, "description");
				if (text == null || text.trim().length() < 5) throw new Backend.Fail(1, "评价字数不能低于5字");
				orders.add(o);
			}
			for (JsonElement e : list) {
				JsonObject a = e.getAsJsonObject().deepCopy();
				if (str(a, "imageurl") == null) a.addProperty("imageurl", "");
				a.addProperty("createdate", WalletApi.now());
				s.insert("reviews", a);
			}
			for (JsonObject o : orders)
				o.addProperty("order_status", 7);
		}
		return null;
	}

	// ---- refunds

	private Object refund(Backend.Req r) {
		int st = r.i("status", -1);
		synchronized (s) {
			JsonObject o = order(r);
			JsonObject back = refundOf(o);
			String now = WalletApi.now();
			switch (st) {
			case 12:
			case 20:
			case 13: {
				status(o, 1, 2);
				if (st != 12) status(o, 2);
				if (back == null) {
					back = new JsonObject();
					back.addProperty("order_id", o.get("id").getAsInt());
					back.addProperty("orderno", str(o, "orderno"));
					ask(o, back, r, now);
					s.insert("refunds", back);
				} else {
					ask(o, back, r, now);
				}
				break;
			}
			case 14: {
				String state = back == null ? "" : str(back, "back_status");
				if ("15".equals(state)) {
					back.addProperty("post_name", r.need("post_name"));
					back.addProperty("post_code", r.need("post_code"));
				} else if ("16".equals(state) || "19".equals(state)) {
					ask(o, back, r, now);
					back.addProperty("post_name", r.p("post_name"));
					back.addProperty("post_code", r.p("post_code"));
				} else {
					throw new Backend.Fail(5, "退款状态已改变，请刷新");
				}
				break;
			}
			case 15:
			case 16:
			case 18:
			case 19: {
				String state = back == null ? "" : str(back, "back_status");
				boolean aboutReturn = st == 15 || st == 16;
				if (aboutReturn ? !"13".equals(state) : !Arrays.asList("12", "20", "14").contains(state))
					throw new Backend.Fail(5, "退款状态已改变，请刷新");
				back.addProperty("business_memo", r.p("business_memo") == null ? "" : r.p("business_memo"));
				back.addProperty("business_photo", r.p("business_photo") == null ? "" : r.p("business_photo"));
				back.addProperty("business_back_date", now);
				if (st == 15) {
					back.addProperty("system_prompted", later(7).substring(0, 10));
				} else if (st == 18) {
					BigDecimal back_price = money(back, "back_price");
					WalletApi.credit(s, o.get("user_id").getAsInt(), back_price, "退款 " + str(o, "orderno"));
					BigDecimal rest = money(o, "all_amount").subtract(back_price);
					JsonObject seller = seller(o.get("shop_id").getAsInt());
					if (rest.signum() > 0 && seller != null)
						WalletApi.credit(s, seller.get("userId").getAsInt(), rest, "订单收入 " + str(o, "orderno"));
					back.addProperty("back_date", now);
					o.addProperty("order_status", 4);
				} else {
					o.addProperty("order_status", 8);
				}
				break;
			}
			case 17: {
				String state = back == null ? "" : str(back, "back_status");
				if (!"16".equals(state) && !"19".equals(state)) throw new Backend.Fail(5, "退款状态已改变，请刷新");
				o.addProperty("order_status", 9);
				break;
			}
			default:
				throw new Backend.Fail(1, "退款状态不正确");
			}
			back.addProperty("back_status", String.valueOf(st));
		}
		return null;
	}

	/** The buyer's request (amount up to what was paid, a reason) on the refund record; the order waits for the seller. */
	private static void ask(JsonObject o, JsonObject back, Backend.Req r, String now) {
		BigDecimal price;
		try {
			price = new BigDecimal(r.need("back_price")).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			throw new Backend.Fail(1, "退款金额不正确");
		}
		if (price.compareTo(new BigDecimal("0.01")) < 0 || price.compareTo(money(o, "all_amount")) > 0)
			throw new Backend.Fail(1, "退款金额不正确");
		String memo = r.need("back_memo");
		back.addProperty("back_price", price.toPlainString());
		back.addProperty("back_memo", memo);
		back.addProperty("back_photo", r.p("back_photo") == null ? "" : r.p("back_photo"));
		back.addProperty("back_app_date", now);
		back.addProperty("system_prompted", later(3).substring(0, 10));
		o.addProperty("order_status", 3);
	}

	// ---- tracking

	/** data {logo, state, infos[{time, context}]} of a shipment the server knows (an order's, or a returned one's). */
	private Object tracking(Backend.Req r) {
		String name = r.need("post_name"), code = r.need("post_code");
		synchronized (s) {
			JsonArray infos = new JsonArray();
			String state = null;
			for (JsonObject o : s.table("orders").values()) {
				if (!name.equals(str(o, "post_name")) || !code.equals(str(o, "post_code"))) continue;
				if (str(o, "receivetime") != null) {
					infos.add(info(str(o, "receivetime"), "已签收，签收人：" + str(o, "receiver")));
					state = "3";
				}
				infos.add(info(str(o, "sendgoodstime"), "【" + name + "】已揽件，发往 " + str(o, "ship_address")));
				if (state == null) state = "1";
			}
			for (JsonObject b : s.table("refunds").values()) {
				if (!name.equals(str(b, "post_name")) || !code.equals(str(b, "post_code"))) continue;
				infos.add(info(str(b, "back_app_date"), "【" + name + "】已揽件，退货寄回卖家"));
				state = "1";
			}
			if (state == null) throw new Backend.Fail(1, "暂无物流信息");
			JsonObject d = new JsonObject();
			d.addProperty("logo", "");
			d.addProperty("state", state);
			d.add("infos", infos);
			return d;
		}
	}

	private static JsonObject info(String time, String context) {
		JsonObject i = new JsonObject();
		i.addProperty("time", time);
		i.addProperty("context", context);
		return i;
	}
}
