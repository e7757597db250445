// Part of the replacement for the app's backend server (see Backend): the endpoints of supplies and postage templates.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Supplies (goods): the home lists and search (supplies and nearby shops), publishing in three steps, editing, and the
 * seller's management of them (recommend, discount, delete and restore); the shops' postage templates.
 *
 * Tables owned here:
 * - "supplies": the ProvideBean fields: id, shop_id, shop_title, user_id, itel, title, memo, buy_address, phone,
 *   oldornew, buyway, trade_id, trade_name, trade_treecode, area_id, area_name, fabu_area_name, full_address,
 *   buylongitude, buylatitude, publishlongitude, publishlatitude, start_date, updatetime, views, reportnums,
 *   shoptype_id, isrecommend, ecommend_date, discounts (number, 0 = none), isdiscounts, pricerange, discountsrange,
 *   soldcount, month_soldcount, appraise, appraise_count, bullions, photo_path (string: JSON text of
 *   [{thumb,origin,big,medium,heightWidthRatio,mainPicture}]), ruleList (array of GuigeInfo {id, createtime, price,
 *   promotions, nums, supply_id, rules (string: JSON text {"规格":"红"})}); plus area_treecode (the area's tree code)
 *   and state (0 on sale, 1 deleted).
 * - "deliveries": PostageBean {id, shop_id, fast_name, fast_type, area_ids, price, area_name, status}.
 * Read here: "shops" (ShopInfo fields; type 1 = physical shop certified, sevenlegalize, views, appraise),
 * "offers" (FavorableListInfo: shop_id, isexpire, start_time, end_time), "auths" (user_id, auth_type 4 = identity,
 * auth_state 1).
 */
public class SupplyApi {

	private final Backend b;
	private final Store s;

	public SupplyApi(Backend backend) {
		b = backend;
		s = backend.store;
		b.route("newsupply/getSupplyList.json", this::supplyList);
		b.route("newshop/getrealshopList.json", this::shopList);
		b.route("supply/editSupplyFirst.json", this::stepOne);
		b.route("supply/editSupplySecond.json", this::stepTwo);
		b.route("supply/sendsupply.json", r -> save(r, null));
		b.route("supply/editMeSupply.json", r -> save(r, mine(r, r.need("id"))));
		b.route("supply/getSupplyInfo.json", r -> view(supply(r.need("supply_id"))));
		b.route("supply/getSupplyListByShopId.json", r -> shopSupplies(r, 0));
		b.route("supply/getSupplyAlreadyDelete.json", r -> shopSupplies(r, 1));
		b.route("supply/recommendSupplyById.json", this::recommend);
		b.route("supply/setDiscount.json", this::discount);
		b.route("supply/deleteSupplyById.json", this::delete);
		b.route("shop/getdeliveryList.json", this::deliveries);
		b.route("shop/adddelivery.json", this::addDelivery);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String str(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
	}

	static double num(JsonObject o, String k) {
		try {
			String v = str(o, k);
			return v == null ? 0 : Double.parseDouble(v.replaceAll("[^0-9.\\-]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The city table's tree code of an area id: its digits in pairs (500103 -> 50-01-03). */
	static String treecode(int areaId) {
		String id = String.valueOf(areaId);
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < id.length(); i += 2)
			t.append(t.length() > 0 ? "-" : "").append(id, i, Math.min(i + 2, id.length()));
		return t.toString();
	}

	/** Metres between two points (lat, lng in degrees). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** Distance from the caller (latitude, longitude params) to a point, or -1 if either is unknown. */
	static double distance(Backend.Req r, String lat, String lng) {
		try {
			return metres(Double.parseDouble(r.p("latitude")), Double.parseDouble(r.p("longitude")), Double.parseDouble(lat),
					Double.parseDouble(lng));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private JsonObject shop(int id) {
		synchronized (s) {
			return s.table("shops").get(id);
		}
	}

	/** The caller's own shop: shop_id must belong to user_id. */
	private JsonObject ownShop(Backend.Req r) {
		JsonObject shop = shop(r.i("shop_id", -1));
		if (shop == null || shop.get("user_id").getAsInt() != r.i("user_id", -2)) throw new Backend.Fail(1, "店铺不存在");
		return shop;
	}

	private JsonObject supply(String id) {
		JsonObject o;
		synchronized (s) {
			o = s.table("supplies").get(Integer.valueOf(id));
		}
		if (o == null) throw new Backend.Fail(1, "该供应不存在");
		return o;
	}

	/** A supply of the calling user (user_id). */
	private JsonObject mine(Backend.Req r, String id) {
		JsonObject o = supply(id);
		if (o.get("user_id").getAsInt() != r.i("user_id", -1)) throw new Backend.Fail(1, "无权操作该供应");
		return o;
	}

	private List<JsonObject> all(String table) {
		synchronized (s) {
			return new ArrayList<>(s.table(table).values());
		}
	}

	private JsonArray page(Backend.Req r, List<JsonObject> rows) {
		int start = Math.max(0, r.i("start", 0)), limit = r.i("limit", 10);
		JsonArray out = new JsonArray();
		for (int i = start; i < rows.size() && i < start + limit; i++) out.add(rows.get(i));
		return out;
	}

	// ---------------------------------------------------------------- home lists and search

	/** The shop matches the service filter (1 seven-day return, 2 identity certified, 3 physical shop certified). */
	private boolean serves(JsonObject shop, String authenticate) {
		if (authenticate == null || authenticate.isEmpty()) return true;
		if (shop == null) return false;
		switch (authenticate) {
		case "1":
			return num(shop, "sevenlegalize") == 1;
		case "3":
			return num(shop, "type") == 1;
		case "2":
			for (JsonObject a : all("auths"))
				if (num(a, "user_id") == num(shop, "user_id") && num(a, "auth_type") == 4 && num(a, "auth_state") == 1) return true;
			return false;
		default:
			return false;
		}
	}

	/** The shop has a promotion (满减送) running now. */
	private boolean hasOffer(JsonObject shop) {
		if (shop == null) return false;
		String today = now();
		for (JsonObject f : all("offers")) {
			String begin = str(f, "start_time"), end = str(f, "end_time");
			if (num(f, "shop_id") == num(shop, "id") && num(f, "isexpire") == 0
					&& (begin == null || begin.compareTo(today) <= 0)
					&& (end == null || end.compareTo(today.substring(0, Math.min(end.length(), today.length()))) >= 0))
				return true;
		}
		return false;
	}

	/** A row's distance in metres; unknown ones last. */
	private static double away(JsonObject row) {
		return str(row, "distance").isEmpty() ? Double.MAX_VALUE : num(row, "distance");
	}

	private static boolean under(String code, String filter) {
		return filter == null || filter.isEmpty() || code != null && (code.equals(filter) || code.startsWith(filter + "-"));
	}

	/** The lowest price a buyer pays now (discounted price while a discount runs). */
	private static double lowest(JsonObject supply) {
		double min = Double.MAX_VALUE;
		for (JsonElement e : supply.getAsJsonArray("ruleList")) min = Math.min(min, num(e.getAsJsonObject(), "promotions"));
		return min == Double.MAX_VALUE ? 0 : min;
	}

	/** The picture marked as main (mainPicture 1), else the first; null when there is none. */
	private static JsonObject mainPicture(JsonObject supply) {
		JsonArray photos = JsonParser.parseString(str(supply, "photo_path")).getAsJsonArray();
		JsonObject first = null;
		for (JsonElement e : photos) {
			JsonObject p = e.getAsJsonObject();
			if (first == null) first = p;
			if (num(p, "mainPicture") == 1) return p;
		}
		return first;
	}

	private Object supplyList(Backend.Req r) {
		String key = r.p("key");
		String lo = r.p("start_price"), hi = r.p("end_price");
		int within = r.i("distance", 0);
		boolean offers = r.i("favourable", 0) == 1;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : all("supplies")) {
			if (num(o, "state") != 0) continue;
			JsonObject shop = shop(o.get("shop_id").getAsInt());
			double d = distance(r, str(o, "buylatitude"), str(o, "buylongitude"));
			if (!under(str(o, "trade_treecode"), r.p("trade_treecode"))) continue;
			if (within > 0 ? d < 0 || d > within : !under(str(o, "area_treecode"), r.p("area_treecode"))) continue;
			if (key != null && !key.isEmpty() && !(str(o, "title") + " " + str(o, "memo")).toLowerCase().contains(key.toLowerCase()))
				continue;
			double price = lowest(o);
			if (lo != null && !lo.isEmpty() && price < Double.parseDouble(lo)) continue;
			if (hi != null && !hi.isEmpty() && price > Double.parseDouble(hi)) continue;
			if (!serves(shop, r.p("authenticate")) || offers && !hasOffer(shop)) continue;
			JsonObject row = o.deepCopy();
			JsonObject pic = mainPicture(o);
			row.addProperty("logo_path", pic == null ? "" : str(pic, "thumb"));
			row.addProperty("small_photo_path", pic == null ? "" : str(pic, "thumb"));
			row.addProperty("heightWidthRatio", pic == null ? null : str(pic, "heightWidthRatio"));
			row.addProperty("distance", d < 0 ? "" : String.valueOf((long) d));
			rows.add(row);
		}
		Comparator<JsonObject> byTime = Comparator.comparing((JsonObject o) -> str(o, "updatetime")).reversed();
		switch (r.p("sort") == null ? "0" : r.p("sort")) {
		case "2":
			rows.sort(Comparator.comparingDouble(SupplyApi::lowest).reversed());
			break;
		case "3":
			rows.sort(Comparator.comparingDouble(SupplyApi::lowest));
			break;
		case "4":
			rows.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "soldcount")).reversed());
			break;
		case "6":
			rows.sort(Comparator.comparingDouble(SupplyApi::away));
			break;
		case "7":
			rows.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "appraise")).reversed());
			break;
		default:
			rows.sort(byTime.thenComparing(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed()));
		}
		return page(r, rows);
	}

	/** Nearby physical shops: open shops with the same filters as the supply list (trade = one of its goods' trade). */
	private Object shopList(Backend.Req r) {
		String key = r.p("key");
		int within = r.i("distance", 0);
		boolean offers = r.i("favourable", 0) == 1;
		List<JsonObject> rows = new ArrayList<>();
		List<JsonObject> supplies = all("supplies");
		supplies.sort(Comparator.comparing((JsonObject o) -> str(o, "updatetime")).reversed());
		for (JsonObject shop : all("shops")) {
			if (num(shop, "openshop") != 1) continue;
			String trade = null;
			boolean inTrade = r.p("trade_treecode") == null || r.p("trade_treecode").isEmpty();
			for (JsonObject o : supplies)
				if (num(o, "state") == 0 && num(o, "shop_id") == num(shop, "id")) {
					if (trade == null) trade = str(o, "trade_name");
					inTrade |= under(str(o, "trade_treecode"), r.p("trade_treecode"));
				}
			double d = distance(r, str(shop, "latitude"), str(shop, "longitude"));
			String area = str(shop, "area_id") == null ? null : treecode((int) num(shop, "area_id"));
			if (!inTrade) continue;
			if (within > 0 ? d < 0 || d > within : !under(area, r.p("area_treecode"))) continue;
			if (key != null && !key.isEmpty() && !String.valueOf(str(shop, "title")).toLowerCase().contains(key.toLowerCase()))
				continue;
			if (!serves(shop, r.p("authenticate")) || offers && !hasOffer(shop)) continue;
			JsonObject row = new JsonObject();
			row.add("id", shop.get("id"));
			row.addProperty("title", str(shop, "title"));
			String full = str(shop, "full_address");
			row.addProperty("address", full != null && !full.isEmpty() ? full : str(shop, "address"));
			row.addProperty("distance", d < 0 ? "" : String.valueOf((long) d));
			String logo = str(shop, "shop_logo");
			row.addProperty("camerea_logo", logo == null || logo.isEmpty() ? "" : str(JsonParser.parseString(logo).getAsJsonObject(), "thumb"));
			row.addProperty("trade_name", trade == null ? "" : trade);
			row.addProperty("views", (long) num(shop, "views"));
			row.addProperty("appraise", num(shop, "appraise"));
			rows.add(row);
		}
		String sort = r.p("sort") == null ? "" : r.p("sort");
		if (sort.equals("6"))
			rows.sort(Comparator.comparingDouble(SupplyApi::away));
		else if (sort.equals("7"))
			rows.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "appraise")).reversed());
		else
			rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
		for (JsonObject row : rows) row.remove("appraise");
		return page(r, rows);
	}

	// ---------------------------------------------------------------- publishing

	/** The pictures sent: a JSON array of upload objects, at least one. */
	private static JsonArray photos(Backend.Req r) {
		try {
			JsonArray a = JsonParser.parseString(r.need("photo_path")).getAsJsonArray();
			if (a.size() > 0 && a.get(0).isJsonObject()) return a;
		} catch (RuntimeException e) {
			// fall through
		}
		throw new Backend.Fail(1, "请上传商品图片");
	}

	/** A title made from the description: its first line, at most 30 characters. */
	private static String title(String memo) {
		String t = memo.trim().split("\n")[0].trim();
		return t.length() > 30 ? t.substring(0, 30) : t;
	}

	private static void copy(Backend.Req r, JsonObject o, String... keys) {
		for (String k : keys) o.addProperty(k, r.p(k) == null ? "" : r.p(k));
	}

	private static void copyInt(Backend.Req r, JsonObject o, String... keys) {
		for (String k : keys) o.addProperty(k, r.i(k, 0));
	}

	/** Step 1 (pictures, description, condition, trade way, trade): checked and returned, with the title it gives. */
	private Object stepOne(Backend.Req r) {
		JsonObject shop = ownShop(r);
		if (num(shop, "openshop") != 1) throw new Backend.Fail(1, "您还未开通店铺");
		photos(r);
		String memo = r.p("memo");
		if (memo == null || memo.isEmpty()) throw new Backend.Fail(1, "请填写简介");
		if (r.i("trade_id", 0) == 0) throw new Backend.Fail(1, "请选择行业");
		JsonObject o = new JsonObject();
		copy(r, o, "trade_treecode", "memo", "itel", "trade_name", "shop_title", "photo_path");
		copyInt(r, o, "shop_id", "trade_id", "buyway", "oldornew", "user_id");
		o.addProperty("title", title(memo));
		return o;
	}

	/** Step 2 (trade address, categories, phone, positions): checked and returned. */
	private Object stepTwo(Backend.Req r) {
		ownShop(r);
		if (r.i("area_id", 0) == 0) throw new Backend.Fail(1, "请选择交易地址");
		if (r.p("phone") == null || !r.p("phone").matches("[0-9+\\-]{5,20}")) throw new Backend.Fail(1, "联系方式不正确");
		JsonObject o = new JsonObject();
		copy(r, o, "buylatitude", "phone", "buy_address", "area_name", "buylongitude", "publishlongitude", "publishlatitude");
		o.addProperty("shoptype_id", r.p("shoptype_id") == null || r.p("shoptype_id").isEmpty() ? "0" : r.p("shoptype_id"));
		o.addProperty("area_id", r.i("area_id", 0));
		String area = r.p("area_treecode");
		o.addProperty("area_treecode", area == null || area.isEmpty() ? treecode(r.i("area_id", 0)) : area);
		return o;
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String range(List<BigDecimal> prices) {
		BigDecimal min = prices.get(0), max = prices.get(0);
		for (BigDecimal p : prices) {
			min = p.min(min);
			max = p.max(max);
		}
		return min.compareTo(max) == 0 ? "￥" + money(min) : "￥" + money(min) + "~￥" + money(max);
	}

	/** Sets each spec's promotions (price × discount/10 while a discount runs) and the two price ranges. */
	private static void price(JsonObject o) {
		boolean on = num(o, "isdiscounts") == 1;
		BigDecimal rate = on ? new BigDecimal(str(o, "discounts")).divide(BigDecimal.TEN) : BigDecimal.ONE;
		List<BigDecimal> prices = new ArrayList<>(), now = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray("ruleList")) {
			JsonObject rule = e.getAsJsonObject();
			BigDecimal p = new BigDecimal(str(rule, "price"));
			BigDecimal q = p.multiply(rate).setScale(2, RoundingMode.HALF_UP);
			rule.addProperty("promotions", money(q));
			prices.add(p);
			now.add(q);
		}
		o.addProperty("pricerange", range(prices));
		o.addProperty("discountsrange", range(now));
	}

	/** The specs sent: [{id, rules:{"规格":name}, nums, price}]; kept ids stay, others get new ones. */
	private JsonArray rules(Backend.Req r, JsonObject old, int supplyId) {
		JsonArray in;
		try {
			in = JsonParser.parseString(r.need("rules")).getAsJsonArray();
		} catch (Backend.Fail f) {
			throw f;
		} catch (RuntimeException e) {
			throw new Backend.Fail(1, "商品规格格式错误");
		}
		if (in.size() == 0) throw new Backend.Fail(1, "请添加商品规格");
		JsonArray out = new JsonArray();
		for (JsonElement e : in) {
			JsonObject rule = e.getAsJsonObject();
			int nums = (int) num(rule, "nums");
			BigDecimal price;
			try {
				price = new BigDecimal(str(rule, "price"));
			} catch (RuntimeException x) {
				throw new Backend.Fail(1, "请输入正确的价格");
			}
			if (nums <= 0) throw new Backend.Fail(1, "请填写出售数量");
			if (price.compareTo(new BigDecimal("0.01")) < 0) throw new Backend.Fail(1, "价格不能小于0.01元");
			int id = (int) num(rule, "id");
			JsonObject kept = null;
			if (old != null && id != 0)
				for (JsonElement k : old.getAsJsonArray("ruleList"))
					if (k.getAsJsonObject().get("id").getAsInt() == id) kept = k.getAsJsonObject();
			JsonObject g = new JsonObject();
			g.addProperty("id", kept != null ? id : s.nextId());
			g.addProperty("createtime", kept != null ? str(kept, "createtime") : now());
			g.addProperty("supply_id", supplyId);
			g.addProperty("nums", nums);
			g.addProperty("price", money(price));
			g.addProperty("rules", rule.get("rules").isJsonObject() ? rule.get("rules").toString() : str(rule, "rules"));
			out.add(g);
		}
		return out;
	}

	/** Step 3: a new supply (old == null) or the edited one. */
	private Object save(Backend.Req r, JsonObject old) {
		JsonObject shop = ownShop(r);
		if (num(shop, "openshop") != 1) throw new Backend.Fail(1, "您还未开通店铺");
		if (old != null && old.get("shop_id").getAsInt() != shop.get("id").getAsInt()) throw new Backend.Fail(1, "无权操作该供应");
		photos(r);
		String memo = r.p("memo");
		if (memo == null || memo.isEmpty()) throw new Backend.Fail(1, "请填写简介");
		if (r.i("area_id", 0) == 0) throw new Backend.Fail(1, "请选择交易地址");
		int id = old != null ? old.get("id").getAsInt() : s.nextId();
		JsonArray rules = rules(r, old, id);
		JsonObject o = old != null ? old.deepCopy() : new JsonObject();
		copy(r, o, "shop_title", "itel", "memo", "buy_address", "phone", "trade_name", "trade_treecode", "area_name",
				"buylongitude", "buylatitude", "publishlongitude", "publishlatitude", "photo_path");
		copyInt(r, o, "shop_id", "user_id", "oldornew", "buyway", "trade_id", "area_id");
		String title = r.p("title");
		o.addProperty("title", title == null || title.isEmpty() ? title(memo) : title);
		o.addProperty("shoptype_id", r.p("shoptype_id") == null || r.p("shoptype_id").isEmpty() ? "0" : r.p("shoptype_id"));
		String area = r.p("area_treecode");
		o.addProperty("area_treecode", area == null || area.isEmpty() ? treecode(r.i("area_id", 0)) : area);
		o.addProperty("fabu_area_name", r.p("area_name"));
		o.addProperty("full_address", (r.p("area_name") == null ? "" : r.p("area_name")) + (r.p("buy_address") == null ? "" : r.p("buy_address")));
		o.addProperty("updatetime", now());
		o.add("ruleList", rules);
		if (old == null) {
			o.addProperty("id", id);
			o.addProperty("start_date", now());
			o.addProperty("state", 0);
			o.addProperty("views", 0);
			o.addProperty("reportnums", 0);
			o.addProperty("isrecommend", 0);
			o.addProperty("isdiscounts", 0);
			o.addProperty("discounts", 0);
			o.addProperty("soldcount", 0);
			o.addProperty("month_soldcount", 0);
			o.addProperty("bullions", 0);
			o.addProperty("appraise", "");
			o.addProperty("appraise_count", 0);
		}
		price(o);
		synchronized (s) {
			s.table("supplies").put(id, o);
		}
		return view(o);
	}

	/** A supply as the app reads it (its stored fields; photo_path text, ruleList array). */
	private static JsonObject view(JsonObject o) {
		return o.deepCopy();
	}

	// ---------------------------------------------------------------- the seller's supplies

	/** The shop's supplies on sale (state 0) or deleted (state 1), newest first. */
	private Object shopSupplies(Backend.Req r, int state) {
		JsonObject shop = ownShop(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : all("supplies"))
			if (num(o, "shop_id") == num(shop, "id") && num(o, "state") == state) rows.add(view(o));
		rows.sort(Comparator.comparing((JsonObject o) -> str(o, "updatetime")).reversed()
				.thenComparing(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed()));
		return page(r, rows);
	}

	private JsonObject ofShop(Backend.Req r) {
		JsonObject shop = ownShop(r);
		JsonObject o = supply(r.need("supply_id"));
		if (num(o, "shop_id") != num(shop, "id")) throw new Backend.Fail(1, "无权操作该供应");
		if (num(o, "state") != 0) throw new Backend.Fail(1, "该供应已删除");
		return o;
	}

	private Object recommend(Backend.Req r) {
		JsonObject o = ofShop(r);
		int on = r.i("isrecommend", -1);
		if (on != 0 && on != 1) throw new Backend.Fail(1, "参数错误");
		synchronized (s) {
			o.addProperty("isrecommend", on);
			o.addProperty("ecommend_date", on == 1 ? now() : "");
		}
		return null;
	}

	/** isdiscounts 1: a discount of 1 to 9.9 (折) on every spec; 0: the discount ends. Returns the supply. */
	private Object discount(Backend.Req r) {
		JsonObject o = ofShop(r);
		int on = r.i("isdiscounts", -1);
		if (on != 0 && on != 1) throw new Backend.Fail(1, "参数错误");
		synchronized (s) {
			if (on == 1) {
				BigDecimal d;
				try {
					d = new BigDecimal(r.need("discounts"));
				} catch (NumberFormatException e) {
					throw new Backend.Fail(1, "折扣格式错误");
				}
				if (d.compareTo(BigDecimal.ONE) < 0 || d.compareTo(new BigDecimal("9.9")) > 0)
					throw new Backend.Fail(1, "折扣只能在1折到9.9折之间");
				o.addProperty("discounts", d);
			} else {
				o.addProperty("discounts", 0);
			}
			o.addProperty("isdiscounts", on);
			price(o);
			o.addProperty("updatetime", now());
			return view(o);
		}
	}

	/** state 1 deletes (to the deleted list), state 0 restores. */
	private Object delete(Backend.Req r) {
		JsonObject o = mine(r, r.need("supply_id"));
		int state = r.i("state", -1);
		if (state != 0 && state != 1) throw new Backend.Fail(1, "参数错误");
		if (num(o, "state") == state) throw new Backend.Fail(1, state == 1 ? "该供应已删除" : "该供应未被删除");
		synchronized (s) {
			o.addProperty("state", state);
			if (state == 1) o.addProperty("isrecommend", 0);
		}
		return null;
	}

	// ---------------------------------------------------------------- postage templates

	private Object deliveries(Backend.Req r) {
		int shopId = r.i("shop_id", -1);
		if (shop(shopId) == null) throw new Backend.Fail(1, "店铺不存在");
		JsonArray out = new JsonArray();
		for (JsonObject d : all("deliveries"))
			if (num(d, "shop_id") == shopId) out.add(d);
		return out;
	}

	/** With fast_name: a template for the areas named; without: the shop's default postage (one per shop, replaced). */
	private Object addDelivery(Backend.Req r) {
		int shopId = r.i("shop_id", -1);
		if (shop(shopId) == null) throw new Backend.Fail(1, "店铺不存在");
		BigDecimal price;
		try {
			price = new BigDecimal(r.need("price"));
		} catch (NumberFormatException e) {
			throw new Backend.Fail(1, "运费格式错误");
		}
		if (price.signum() < 0) throw new Backend.Fail(1, "运费格式错误");
		JsonObject d = new JsonObject();
		d.addProperty("shop_id", String.valueOf(shopId));
		d.addProperty("price", money(price));
		d.addProperty("status", r.p("status") == null ? "1" : r.p("status"));
		String name = r.p("fast_name");
		synchronized (s) {
			Map<Integer, JsonObject> t = s.table("deliveries");
			if (name == null || name.isEmpty()) {
				t.values().removeIf(x -> num(x, "shop_id") == shopId && "".equals(str(x, "area_ids")));
				d.addProperty("fast_name", "默认运费");
				d.addProperty("fast_type", "0");
				d.addProperty("area_ids", "");
				d.addProperty("area_name", "其他地区");
			} else {
				if (r.p("area_ids") == null || r.p("area_ids").isEmpty()) throw new Backend.Fail(1, "请选择地区");
				d.addProperty("fast_name", name);
				d.addProperty("fast_type", r.p("fast_type") == null ? "1" : r.p("fast_type"));
				d.addProperty("area_ids", r.p("area_ids"));
				d.addProperty("area_name", r.p("area_name") == null ? "" : r.p("area_name"));
			}
			s.insert("deliveries", d);
		}
		return d;
	}
}
