// Part of the replacement for the app's backend server (see Backend): the endpoints of a shop's offers.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * A shop's offers (FavorableModel, shop.example): list, add, edit, delete, and the shop's goods to pick the
 * range and the gifts from.
 *
 * Table "offers" (owned here), one record per offer, keys as FavorableListInfo reads them:
 * id, shop_id, title (the words shown, made from the rule), range ("0" = all goods, else "id,id"),
 * way ("0" reduction, "1" gifts, "0,1" both), filled (threshold, number), gift_money (reduction, number;
 * a whole number is kept as an int), gift_supply_id ("id,id" or "0"), gift_supplys (real array of
 * {id, title, photo_path (JSON text)} of those goods), is_free_ship, only_mermber (0/1), isexpire (0/1, as of
 * the last write or list; readers may recompute it from end_time), start_time, end_time ("yyyy-MM-dd HH:mm:ss").
 * A shop holds at most 3 offers. Reads "supplies" (id, shop_id, title, photo_path, state) and "shops".
 */
public class OfferApi {

	static final int MAX_OFFERS = 3;
	private final Store s;

	public OfferApi(Backend backend) {
		s = backend.store;
		backend.route("shop/favorableList.json", r -> {
			int shop = r.i("shop_id", -1);
			JsonArray list = new JsonArray();
			synchronized (s) {
				for (JsonObject o : s.table("offers").values())
					if (o.get("shop_id").getAsInt() == shop) {
						o.addProperty("isexpire", expired(o) ? 1 : 0);
						list.add(o.deepCopy());
					}
			}
			return list;
		});
		backend.route("shop/addfavorable.json", r -> {
			int shop = shopId(r);
			synchronized (s) {
				int count = 0;
				for (JsonObject o : s.table("offers").values())
					if (o.get("shop_id").getAsInt() == shop) count++;
				if (count >= MAX_OFFERS) throw new Backend.Fail(1, "仅能添加3条优惠信息");
				JsonObject o = new JsonObject();
				o.addProperty("shop_id", shop);
				fill(o, r);
				return s.insert("offers", o).deepCopy();
			}
		});
		backend.route("shop/editfavorable.json", r -> {
			synchronized (s) {
				JsonObject o = s.table("offers").get(r.i("id", -1));
				if (o == null || o.get("shop_id").getAsInt() != shopId(r)) throw new Backend.Fail(1, "优惠信息不存在");
				JsonObject changed = o.deepCopy();
				fill(changed, r);
				for (Map.Entry<String, JsonElement> e : changed.entrySet()) o.add(e.getKey(), e.getValue());
				return changed;
			}
		});
		backend.route("shop/deleteFavorable.json", r -> {
			synchronized (s) {
				Map<Integer, JsonObject> offers = s.table("offers");
				String[] ids = r.need("ids").split(",");
				for (String id : ids)
					if (!offers.containsKey(parseId(id))) throw new Backend.Fail(1, "优惠信息不存在");
				for (String id : ids) offers.remove(parseId(id));
			}
			return null;
		});
		backend.route("supply/getShopSupplysSimple.json", r -> {
			int shop = r.i("shop_id", -1), start = r.i("start", 0), limit = r.i("limit", 20);
			JsonArray list = new JsonArray();
			int row = 0;
			synchronized (s) {
				for (JsonObject g : s.table("supplies").values())
					if (ofShop(g, shop) && row++ >= start && list.size() < limit) list.add(simple(g));
			}
			return list;
		});
	}

	private int shopId(Backend.Req r) {
		int shop = r.i("shop_id", -1);
		if (!s.table("shops").containsKey(shop)) throw new Backend.Fail(1, "店铺不存在");
		return shop;
	}

	private static boolean ofShop(JsonObject g, int shop) {
		// state 1: SupplyApi's mark of a deleted supply
		return g.has("shop_id") && g.get("shop_id").getAsInt() == shop && !"1".equals(AccountApi.str(g, "state"));
	}

	private static int parseId(String id) {
		try {
			return Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			throw new Backend.Fail(1, "参数错误");
		}
	}

	/** Checks the rule the three steps gave and writes it into the record, with its title and gifts. */
	private void fill(JsonObject o, Backend.Req r) {
		int shop = o.get("shop_id").getAsInt();
		String way = r.need("way");
		if (!way.equals("0") && !way.equals("1") && !way.equals("0,1")) throw new Backend.Fail(1, "优惠方式错误");
		boolean cut = way.contains("0"), give = way.contains("1");
		BigDecimal filled = money(r.need("filled"));
		BigDecimal gift = cut ? money(r.need("gift_money")) : BigDecimal.ZERO;
		if (filled.compareTo(new BigDecimal("0.01")) < 0) throw new Backend.Fail(1, "金额不能小于0.01元");
		if (cut && gift.compareTo(new BigDecimal("0.01")) < 0) throw new Backend.Fail(1, "消费满减金额不能低于0.01元");
		if (gift.compareTo(filled) > 0) throw new Backend.Fail(1, "减的金额不能大于满的金额");
		String start = time(r.need("start_time")), end = time(r.need("end_time"));
		if (end.compareTo(start) <= 0) throw new Backend.Fail(1, "结束时间不能早于开始时间");
		String range = r.need("range");
		if (!range.equals("0"))
			for (String id : range.split(",")) supply(parseId(id), shop);
		String giftIds = "0";
		JsonArray gifts = new JsonArray();
		if (give) {
			giftIds = r.p("gift_supply_id") == null ? "0" : r.p("gift_supply_id");
			if (!giftIds.equals("0"))
				for (String id : giftIds.split(",")) gifts.add(simple(supply(parseId(id), shop)));
			if (gifts.size() == 0) throw new Backend.Fail(1, "请选择礼品");
			if (gifts.size() > 5) throw new Backend.Fail(1, "礼品不能超过5款");
		}
		o.addProperty("range", range);
		o.addProperty("way", way);
		o.add("filled", number(filled));
		o.add("gift_money", number(gift));
		o.addProperty("gift_supply_id", giftIds);
		o.add("gift_supplys", gifts);
		o.addProperty("is_free_ship", r.i("is_free_ship", 0) == 1 ? 1 : 0);
		o.addProperty("only_mermber", r.i("only_mermber", 0) == 1 ? 1 : 0);
		o.addProperty("start_time", start);
		o.addProperty("end_time", end);
		String title = "满" + filled.stripTrailingZeros().toPlainString() + "元";
		if (cut) title += "减" + gift.stripTrailingZeros().toPlainString() + "元";
		if (give) title += "送赠品";
		if (o.get("is_free_ship").getAsInt() == 1) title += "，包邮";
		o.addProperty("title", title);
		o.addProperty("isexpire", expired(o) ? 1 : 0);
	}

	private JsonObject supply(int id, int shop) {
		JsonObject g = s.table("supplies").get(id);
		if (g == null || !ofShop(g, shop)) throw new Backend.Fail(1, "商品不存在");
		return g;
	}

	/** GiftSupplyTitles: id, title, photo_path (the supply's JSON text). */
	private static JsonObject simple(JsonObject g) {
		JsonObject o = new JsonObject();
		o.add("id", g.get("id"));
		o.addProperty("title", AccountApi.str(g, "title"));
		o.addProperty("photo_path", AccountApi.str(g, "photo_path"));
		return o;
	}

	private static BigDecimal money(String v) {
		try {
			return new BigDecimal(v);
		} catch (NumberFormatException e) {
			throw new Backend.Fail(1, "金额格式错误");
		}
	}

	private static JsonElement number(BigDecimal v) {
		BigDecimal n = v.stripTrailingZeros();
		return n.scale() <= 0 ? new JsonPrimitive(n.intValueExact()) : new JsonPrimitive(n);
	}

	/** The screens send "yyyy-MM-dd HH:mm" (new) or "yyyy-MM-dd HH:mm:ss" (edit); kept with seconds. */
	private static String time(String v) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" }) {
			SimpleDateFormat in = new SimpleDateFormat(f);
			in.setLenient(false);
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(in.parse(v));
			} catch (ParseException e) {
				// the other form
			}
		}
		throw new Backend.Fail(1, "时间格式错误");
	}

	static boolean expired(JsonObject o) {
		String end = AccountApi.str(o, "end_time");
		return end != null && end.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0;
	}
}
