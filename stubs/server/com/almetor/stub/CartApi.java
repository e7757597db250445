// Part of the replacement for the app's backend server (see Backend): the endpoints of the cart.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart: add from the spec chooser, edit an item's spec and quantity, the list by shop with each item's
 * offers and their gifts, the checked items for checkout, delete.
 * Table owned here:
 * - "carts": one record per cart item, ShopcartGoodsEntity fields {id, cart_id (= user_id: a user has one cart),
 *   user_id, shop_id, shop_title, supply_id, supply_title, rules (JSON text), image_url, buy_quantity, buy_price,
 *   supply_rule_id, addtime, buyway}; isexpired is worked out when listed (the supply taken down or its spec gone).
 * Read here: "supplies" (ruleList: stock nums and price promotions of each spec), "shops", "offers", "members", users.
 */
public class CartApi {

	private final Backend b;
	private final Store s;

	public CartApi(Backend backend) {
		b = backend;
		s = backend.store;
		route("order/addshoppingCart.json", this::add);
		route("order/updateShoppingCartMerchandise.json", this::update);
		route("order/shoppingCartList.json", r -> {
			JsonObject u = s.userById(r.i("user_id", -1));
			if (u == null) throw new Backend.Fail(1, "请先登录");
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject c : s.table("carts").values())
				if (DetailApi.num(c, "user_id") == u.get("userId").getAsInt()) items.add(c);
			List<JsonObject> groups = new ArrayList<>();
			for (JsonElement g : byShop(items)) groups.add(g.getAsJsonObject());
			return DetailApi.page(groups, r);
		});
		// the checked items, as checkout (OrderActivity) takes them
		route("order/getShoppingOrderList.json", r -> {
			List<JsonObject> items = items(r.need("shopping_cart_merchandise_ids"));
			for (JsonObject c : items) {
				JsonObject rule = rule(c);
				if (rule == null) throw new Backend.Fail(1, DetailApi.str(c, "supply_title") + " 已失效");
				if (DetailApi.num(c, "buy_quantity") > DetailApi.num(rule, "nums"))
					throw new Backend.Fail(1, DetailApi.str(c, "supply_title") + " 库存不足");
			}
			return byShop(items);
		});
		route("order/deleteShoppingCartMerchandise.json", r -> {
			for (JsonObject c : items(r.need("shopping_cart_merchandise_ids"))) s.table("carts").remove(c.get("id").getAsInt());
			return null;
		});
	}

	private void route(String path, Backend.Api api) {
		b.route(path, r -> {
			synchronized (s) {
				return api.call(r);
			}
		});
	}

	/** The cart items with the given comma-separated ids; refused if one is not in any cart. */
	private List<JsonObject> items(String ids) {
		List<JsonObject> list = new ArrayList<>();
		for (String id : ids.split(",")) {
			JsonObject c = id.trim().matches("\\d+") ? s.table("carts").get(Integer.parseInt(id.trim())) : null;
			if (c == null) throw new Backend.Fail(1, "购物车里没有该商品");
			list.add(c);
		}
		return list;
	}

	/** The spec a cart item names, or null when its supply is taken down or that spec is gone. */
	private JsonObject rule(JsonObject item) {
		JsonObject sup = s.table("supplies").get(DetailApi.num(item, "supply_id"));
		return sup == null || DetailApi.num(sup, "state") != 0 ? null : ruleOf(sup, DetailApi.num(item, "supply_rule_id"));
	}

	private static JsonObject ruleOf(JsonObject supply, int ruleId) {
		for (JsonElement e : DetailApi.rules(supply))
			if (DetailApi.num(e.getAsJsonObject(), "id") == ruleId) return e.getAsJsonObject();
		return null;
	}

	/** Checks a spec and quantity of a supply against its stock; returns the spec. */
	private static JsonObject checked(JsonObject supply, Backend.Req r, int alreadyInCart) {
		JsonObject rule = ruleOf(supply, r.i("supply_rule_id", -1));
		if (rule == null) throw new Backend.Fail(1, "请选择规格或属性");
		int qty = r.i("buy_quantity", 0);
		if (qty < 1) throw new Backend.Fail(1, "购买数量不能够少于1");
		if (qty + alreadyInCart > DetailApi.num(rule, "nums")) throw new Backend.Fail(1, "库存不足");
		return rule;
	}

	/** The spec's price (its promotion price), as the cart charges it: text with two decimals, as the app shows it. */
	private static String price(JsonObject rule) {
		String p = DetailApi.str(rule, rule.has("promotions") ? "promotions" : "price");
		return new BigDecimal(p).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private Object add(Backend.Req r) {
		JsonObject u = s.userById(r.i("user_id", -1));
		if (u == null) throw new Backend.Fail(1, "请先登录");
		int uid = u.get("userId").getAsInt();
		JsonObject sup = s.table("supplies").get(r.i("supply_id", -1));
		if (sup == null || DetailApi.num(sup, "state") != 0) throw new Backend.Fail(1, "该商品已下架");
		int shopId = DetailApi.num(sup, "shop_id");
		JsonObject mine = s.shopOfUser(uid);
		if (mine != null && mine.get("id").getAsInt() == shopId) throw new Backend.Fail(1, "自己不能够购买自己发布的商品");
		JsonObject same = null;
		for (JsonObject c : s.table("carts").values())
			if (DetailApi.num(c, "user_id") == uid && DetailApi.num(c, "supply_id") == sup.get("id").getAsInt()
					&& DetailApi.num(c, "supply_rule_id") == r.i("supply_rule_id", -1))
				same = c;
		JsonObject rule = checked(sup, r, same == null ? 0 : DetailApi.num(same, "buy_quantity"));
		if (same != null) {
			same.addProperty("buy_quantity", DetailApi.num(same, "buy_quantity") + r.i("buy_quantity", 0));
			same.addProperty("buy_price", price(rule));
			return null;
		}
		JsonObject shop = s.table("shops").get(shopId);
		JsonObject c = new JsonObject();
		c.addProperty("cart_id", uid);
		c.addProperty("user_id", uid);
		c.addProperty("shop_id", shopId);
		c.addProperty("shop_title", shop != null && shop.has("title") ? DetailApi.str(shop, "title") : DetailApi.str(sup, "shop_title"));
		c.addProperty("supply_id", sup.get("id").getAsInt());
		c.addProperty("supply_title", DetailApi.str(sup, "title"));
		c.addProperty("supply_rule_id", DetailApi.num(rule, "id"));
		c.addProperty("rules", DetailApi.str(rule, "rules"));
		c.addProperty("image_url", image(sup));
		c.addProperty("buy_quantity", r.i("buy_quantity", 0));
		c.addProperty("buy_price", price(rule));
		c.addProperty("buyway", DetailApi.num(sup, "buyway"));
		c.addProperty("addtime", DetailApi.now());
		s.insert("carts", c);
		return null;
	}

	private Object update(Backend.Req r) {
		JsonObject c = s.table("carts").get(r.i("shopping_cart_merchandise_id", -1));
		if (c == null) throw new Backend.Fail(1, "购物车里没有该商品");
		JsonObject sup = s.table("supplies").get(DetailApi.num(c, "supply_id"));
		if (sup == null || DetailApi.num(sup, "state") != 0) throw new Backend.Fail(1, "该商品已下架");
		JsonObject rule = checked(sup, r, 0);
		c.addProperty("supply_rule_id", DetailApi.num(rule, "id"));
		c.addProperty("rules", DetailApi.str(rule, "rules"));
		c.addProperty("buy_quantity", r.i("buy_quantity", 0));
		c.addProperty("buy_price", price(rule));
		return null;
	}

	/** The first picture of a supply (its thumb), or "". */
	private static String image(JsonObject sup) {
		try {
			String path = DetailApi.str(sup, "photo_path");
			JsonArray pics = com.google.gson.JsonParser.parseString(path).getAsJsonArray();
			return DetailApi.str(pics.get(0).getAsJsonObject(), "thumb");
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Cart items grouped by shop (ShopcartEntity {shop_id, shop_title, shoppingCartMerchandiseList}). */
	private JsonArray byShop(List<JsonObject> items) {
		Map<Integer, JsonObject> groups = new LinkedHashMap<>();
		for (JsonObject c : items) {
			int shopId = DetailApi.num(c, "shop_id");
			JsonObject g = groups.get(shopId);
			if (g == null) {
				g = new JsonObject();
				g.addProperty("shop_id", shopId);
				g.addProperty("shop_title", DetailApi.str(c, "shop_title"));
				g.add("shoppingCartMerchandiseList", new JsonArray());
				groups.put(shopId, g);
			}
			JsonObject item = c.deepCopy();
			item.addProperty("isexpired", rule(c) == null ? 1 : 0);
			item.add("favorableList", offers(c));
			g.getAsJsonArray("shoppingCartMerchandiseList").add(item);
		}
		JsonArray list = new JsonArray();
		for (JsonObject g : groups.values()) list.add(g);
		return list;
	}

	/**
	 * The offers an item earns (FavorableListInfo02, gift_money whole yuan): its shop's running offers that cover it
	 * and whose threshold its amount reaches; members-only ones only for the shop's members.
	 */
	private JsonArray offers(JsonObject c) {
		JsonArray list = new JsonArray();
		BigDecimal amount = new BigDecimal(DetailApi.str(c, "buy_price")).multiply(new BigDecimal(DetailApi.num(c, "buy_quantity")));
		int shopId = DetailApi.num(c, "shop_id");
		for (JsonObject o : DetailApi.offers(s, shopId, DetailApi.num(c, "supply_id"))) {
			String filled = DetailApi.str(o, "filled");
			boolean reached = filled == null || !filled.trim().matches("[0-9.]+") || amount.compareTo(new BigDecimal(filled.trim())) >= 0;
			if (reached && (DetailApi.num(o, "only_mermber") != 1 || member(shopId, DetailApi.num(c, "user_id"))))
				list.add(DetailApi.offer(s, o, "id shop_id gift_money is_free_ship only_mermber isexpire", "", "title range filled gift_supply_id way start_time end_time"));
		}
		return list;
	}

	private boolean member(int shopId, int userId) {
		JsonObject u = s.userById(userId);
		for (JsonObject m : s.table("members").values())
			if (DetailApi.num(m, "shop_id") == shopId && (DetailApi.num(m, "user_id") == userId
					|| u != null && DetailApi.str(u, "itel").equals(DetailApi.str(m, "itel"))))
				return true;
		return false;
	}
}
