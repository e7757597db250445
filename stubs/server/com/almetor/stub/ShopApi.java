// Part of the replacement for the app's backend server (see Backend): the endpoints of shops and their pages.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Shops: my shop (get, open, the settings editors and the map point), the shop's own goods categories, and the shop
 * pages others see (shop home, the old shop index, goods lists with sort and category, promotions, QR code).
 *
 * Tables owned here:
 * - "shops": one per account, made unopened (openshop 0) the first time the account's shop is asked for (login's
 *   `shop`, through Store.shopOfUser). Keys are the fields of ShopInfo / ShopBean: id, shopId (= id), user_id, itel,
 *   title, memo, phone, address (street and house number), area_id, treecodeId, addName, full_address, latitude,
 *   longitude, photo_path (the sign: upload object JSON text), shop_logo (upload object JSON text), openshop, type,
 *   sevenlegalize, cautionstatus (badges, 0 = not shown), fanscount, totaldemand, appraise, monthreimburse,
 *   reimburserate, reportrate. The shop pages add totalsupply, totalsold, totalpreferential and month_soldcount,
 *   counted from the goods and offers.
 * - "shoptypes": the shop's goods categories, ShopTypeEntity {id, name} + shop_id.
 * Read here: "supplies" (goods, by shop_id; state 0 = on sale; shoptype_id = category ids separated by commas),
 * "offers" (by shop_id), "cameras" (public ones of the shop's owner, by user_id).
 */
public class ShopApi {

	/** At most this many categories per shop (the category screen says so too). */
	static final int MAX_TYPES = 50;

	private final Backend b;
	private final Store s;
	/** The area dictionary (the app's city table): id to {name, parent_id, treecode}. */
	private final Map<String, String[]> areas = new LinkedHashMap<>();

	public ShopApi(Backend backend) {
		b = backend;
		s = backend.store;
		loadAreas();
		b.route("shop/getshop.json", this::getShop);
		b.route("shop/openshop.json", this::openShop);
		b.route("shop/updateshop.json", this::updateShop);
		b.route("shop/getshoptype.json", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject t : types(shop(r).get("id").getAsInt())) {
				JsonObject o = new JsonObject();
				o.add("id", t.get("id"));
				o.add("name", t.get("name"));
				list.add(o);
			}
			return list;
		});
		b.route("shop/addshoptype.json", this::addType);
		b.route("shop/updateshoptype.json", this::updateType);
		b.route("shop/getrealshopDetail.json", r -> {
			JsonObject shop = openedShop(shop(r));
			JsonObject o = new JsonObject();
			o.add("shop", shopBean(shop));
			o.add("favorableList", offers(shop));
			o.add("topSupply", supplyBeans(page(goods(shop, "3", null, null), 0, 5), false));
			o.add("latestSupply", supplyBeans(page(goods(shop, "1", null, null), 0, 5), false));
			o.add("cameraList", cameras(shop));
			return o;
		});
		b.route("newshop/getrealshopDetail.json", r -> {
			String itel = r.p("itel");
			JsonObject shop = openedShop(itel != null && !itel.isEmpty() ? byItel(itel) : shop(r));
			shop.addProperty("views", num(shop, "views") + 1); // the shops tab's "N人看过"
			JsonObject o = new JsonObject();
			o.add("shop", shopBean(shop));
			o.add("favorableList", offers(shop));
			o.add("cameraList", cameras(shop));
			return o;
		});
		b.route("newsupply/getSupplyListByShop.json", r -> {
			boolean hot = r.i("isrecommend", 0) == 1;
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject g : goods(shop(r), hot ? "3" : "1", null, null))
				if (!hot || num(g, "isrecommend") == 1) list.add(g);
			return supplyBeans(page(list, r.i("start", 0), r.i("limit", 20)), true);
		});
		b.route("shop/getShopByiTel.json", r -> {
			JsonObject o = new JsonObject();
			o.add("id", openedShop(byItel(r.need("itel"))).get("id"));
			return o;
		});
		b.route("shop/getSupplyByShopId.json", r -> provideBeans(
				page(goods(shop(r), r.p("sort"), r.p("shoptype_id"), r.p("title")), r.i("start", 0), r.i("limit", 20))));
		b.route("supply/getSupplyList.json", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject g : goods(shop(r), r.p("sort"), r.p("shoptype_id"), r.p("title")))
				if (num(g, "isdiscounts") == 1) list.add(g);
			return provideBeans(page(list, r.i("start", 0), r.i("limit", 20)));
		});
		b.route("shop/shopQRCode.do", r -> new Backend.Raw(codePicture(openedShop(shop(r))), "image/png"));
	}

	/** The account's shop record, made (not yet opened) if the account has none; null if there is no such account. */
	static JsonObject shopOf(Store store, int userId) {
		synchronized (store) {
			for (JsonObject shop : store.table("shops").values())
				if (shop.get("user_id").getAsInt() == userId) return shop;
			JsonObject u = store.userById(userId);
			if (u == null) return null;
			JsonObject shop = new JsonObject();
			shop.addProperty("user_id", userId);
			shop.add("itel", u.get("itel"));
			shop.addProperty("openshop", 0);
			for (String k : new String[] { "type", "sevenlegalize", "cautionstatus", "fanscount", "totaldemand", "area_id" })
				shop.addProperty(k, 0);
			shop.addProperty("appraise", "100%");
			shop.addProperty("monthreimburse", "0");
			shop.addProperty("reimburserate", "0%");
			shop.addProperty("reportrate", "0%");
			store.insert("shops", shop);
			shop.add("shopId", shop.get("id"));
			return shop;
		}
	}

	// ---------------------------------------------------------------- my shop

	/** The shop a request names by shop_id, or else the shop of its user_id. */
	private JsonObject shop(Backend.Req r) {
		JsonObject shop = s.table("shops").get(r.i("shop_id", -1));
		if (shop == null && r.i("user_id", -1) > 0) shop = shopOf(s, r.i("user_id", -1));
		if (shop == null) throw new Backend.Fail(1, "店铺不存在");
		return shop;
	}

	private static JsonObject openedShop(JsonObject shop) {
		if (num(shop, "openshop") != 1) throw new Backend.Fail(1, "该店铺尚未开通");
		return shop;
	}

	private JsonObject byItel(String itel) {
		synchronized (s) {
			for (JsonObject shop : s.table("shops").values())
				if (itel.equals(str(shop, "itel"))) return shop;
		}
		throw new Backend.Fail(1, "该号码没有店铺");
	}

	/** data: the ShopInfo of that shop (by shop_id; by user_id when shop_id names none); only its owner's. */
	private Object getShop(Backend.Req r) {
		JsonObject shop = shop(r);
		if (r.i("user_id", -1) != num(shop, "user_id")) throw new Backend.Fail(1, "不是您的店铺");
		return shop;
	}

	/** Opens the shop once everything a buyer sees is set; data {full_address}. */
	private Object openShop(Backend.Req r) {
		JsonObject shop = shop(r);
		if (r.i("user_id", -1) != num(shop, "user_id")) throw new Backend.Fail(1, "不是您的店铺");
		String[][] needed = { { "title", "店铺名称未设置" }, { "memo", "店铺简介未设置" }, { "address", "店铺地址未设置" },
				{ "latitude", "店铺未在地图上标注" }, { "phone", "店铺电话未设置" }, { "photo_path", "店铺招牌未设置" } };
		for (String[] n : needed) {
			String v = str(shop, n[0]);
			if (v == null || v.isEmpty()) throw new Backend.Fail(1, n[1]);
		}
		shop.addProperty("openshop", 1);
		return fullAddress(shop);
	}

	/** key 0 title, 1 memo, 2 address "area_id,house,treecode", 3 map point "lat,lng", 4 phone, 5 sign, 6 logo. */
	private Object updateShop(Backend.Req r) {
		JsonObject shop = shop(r);
		String value = r.p("value");
		if (value == null) throw new Backend.Fail(1, "缺少参数value");
		switch (r.need("key")) {
		case "0":
			if (value.length() < 2 || value.length() > 20) throw new Backend.Fail(1, "店铺名称应为2-20个字");
			shop.addProperty("title", value);
			break;
		case "1":
			if (value.length() < 2 || value.length() > 1000) throw new Backend.Fail(1, "店铺简介应为2-1000个字");
			shop.addProperty("memo", value);
			break;
		case "2": {
			String[] p = value.split(",", 3);
			String[] area = p.length == 3 ? areas.get(p[0]) : null;
			if (area == null || p[1].trim().isEmpty()) throw new Backend.Fail(1, "请选择所在地并填写街道门牌号");
			shop.addProperty("area_id", Integer.parseInt(p[0]));
			shop.addProperty("address", p[1].trim());
			shop.addProperty("treecodeId", area[2]);
			shop.addProperty("addName", String.join(" ", areaNames(p[0])));
			break;
		}
		case "3": {
			String[] p = value.split(",");
			double lat, lng;
			try {
				lat = Double.parseDouble(p[0]);
				lng = Double.parseDouble(p[1]);
			} catch (RuntimeException e) {
				throw new Backend.Fail(1, "位置格式错误");
			}
			if (p.length != 2 || Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new Backend.Fail(1, "位置格式错误");
			shop.addProperty("latitude", p[0].trim());
			shop.addProperty("longitude", p[1].trim());
			break;
		}
		case "4":
			if (value.length() < 5 || value.length() > 12) throw new Backend.Fail(1, "店铺电话应为5-12位");
			shop.addProperty("phone", value);
			break;
		case "5":
			if (!value.isEmpty()) upload(value);
			shop.addProperty("photo_path", value);
			break;
		case "6":
			upload(value);
			shop.addProperty("shop_logo", value);
			break;
		default:
			throw new Backend.Fail(1, "未知的设置项");
		}
		return fullAddress(shop);
	}

	/** A picture value must be an upload object {thumb, big, ...} as the upload URLs hand out. */
	private static void upload(String value) {
		try {
			JsonObject o = JsonParser.parseString(value).getAsJsonObject();
			if (str(o, "thumb") != null && str(o, "big") != null) return;
		} catch (RuntimeException e) {
			// falls through
		}
		throw new Backend.Fail(1, "图片格式错误");
	}

	/** Keeps full_address (area names and house number) current and returns {full_address}. */
	private JsonObject fullAddress(JsonObject shop) {
		String house = str(shop, "address");
		StringBuilder full = new StringBuilder();
		String last = null;
		for (String name : areaNames(String.valueOf(num(shop, "area_id")))) {
			if (!name.equals(last)) full.append(name);
			last = name;
		}
		if (house != null) full.append(house);
		shop.addProperty("full_address", full.toString());
		JsonObject o = new JsonObject();
		o.addProperty("full_address", full.toString());
		return o;
	}

	// ---------------------------------------------------------------- categories

	private List<JsonObject> types(int shopId) {
		List<JsonObject> list = new ArrayList<>();
		synchronized (s) {
			for (JsonObject t : s.table("shoptypes").values())
				if (t.get("shop_id").getAsInt() == shopId) list.add(t);
		}
		return list;
	}

	private static String typeName(String name) {
		if (name == null || name.isEmpty() || name.length() > 20) throw new Backend.Fail(1, "分类名称应为1-20个字");
		return name;
	}

	private Object addType(Backend.Req r) {
		JsonObject shop = shop(r);
		String name = typeName(r.need("name"));
		synchronized (s) {
			List<JsonObject> have = types(shop.get("id").getAsInt());
			if (have.size() >= MAX_TYPES) throw new Backend.Fail(1, "最多只能添加" + MAX_TYPES + "个分类");
			for (JsonObject t : have)
				if (name.equals(str(t, "name"))) throw new Backend.Fail(1, "分类名称不能重复");
			JsonObject t = new JsonObject();
			t.add("shop_id", shop.get("id"));
			t.addProperty("name", name);
			return s.insert("shoptypes", t);
		}
	}

	/** key 0 renames to value, key 1 deletes (and takes the category off the shop's goods). */
	private Object updateType(Backend.Req r) {
		synchronized (s) {
			JsonObject t = s.table("shoptypes").get(r.i("id", -1));
			if (t == null) throw new Backend.Fail(1, "分类不存在");
			int shopId = t.get("shop_id").getAsInt();
			if (r.i("key", -1) == 0) {
				String name = typeName(r.p("value"));
				for (JsonObject o : types(shopId))
					if (o != t && name.equals(str(o, "name"))) throw new Backend.Fail(1, "分类名称不能重复");
				t.addProperty("name", name);
			} else if (r.i("key", -1) == 1) {
				s.table("shoptypes").remove(t.get("id").getAsInt());
				String id = t.get("id").getAsString();
				for (JsonObject g : s.table("supplies").values()) {
					String ids = str(g, "shoptype_id");
					if (ids == null || num(g, "shop_id") != shopId) continue;
					List<String> left = new ArrayList<>(Arrays.asList(ids.split(",")));
					if (left.remove(id)) g.addProperty("shoptype_id", left.isEmpty() ? "0" : String.join(",", left));
				}
			} else {
				throw new Backend.Fail(1, "未知的操作");
			}
			return null;
		}
	}

	// ---------------------------------------------------------------- shop pages

	/** The shop as the shop pages show it (ShopBean), with its counts. */
	private JsonObject shopBean(JsonObject shop) {
		JsonObject o = shop.deepCopy();
		int supplies = 0, sold = 0, month = 0;
		for (JsonObject g : goods(shop, null, null, null)) {
			supplies++;
			sold += num(g, "soldcount");
			month += num(g, "month_soldcount");
		}
		o.addProperty("totalsupply", supplies);
		o.addProperty("totalsold", sold);
		o.addProperty("month_soldcount", String.valueOf(month));
		o.addProperty("totalpreferential", offers(shop).size());
		return o;
	}

	/**
	 * The shop's goods on sale, sorted: 0/1/4 newest/newest/oldest, 2/5 price high/low, 3/6 most/least sold; optional
	 * category and title words.
	 */
	private List<JsonObject> goods(JsonObject shop, String sort, String typeId, String words) {
		int shopId = shop.get("id").getAsInt();
		List<JsonObject> list = new ArrayList<>();
		synchronized (s) {
			for (JsonObject g : s.table("supplies").values()) {
				if (num(g, "shop_id") != shopId || !onSale(g)) continue;
				if (words != null && !text(g, "title").contains(words.trim())) continue;
				if (typeId != null && !typeId.isEmpty() && !"0".equals(typeId)) {
					String ids = str(g, "shoptype_id");
					if (ids == null || !Arrays.asList(ids.split(",")).contains(typeId)) continue;
				}
				list.add(g);
			}
		}
		int code = sort != null && isNumber(sort) ? (int) Double.parseDouble(sort) : 0;
		Comparator<JsonObject> by;
		if (code == 2 || code == 5) by = Comparator.comparingDouble(ShopApi::price);
		else if (code == 3 || code == 6) by = Comparator.comparingInt(g -> num(g, "soldcount"));
		else by = Comparator.comparing((JsonObject g) -> text(g, "updatetime"));
		list.sort(code <= 3 ? by.reversed() : by);
		return list;
	}

	/** Goods that buyers may see: state 0 (SupplyApi's "on sale"; 1 = deleted). */
	private static boolean onSale(JsonObject g) {
		String state = str(g, "state");
		return state == null || "0".equals(state);
	}

	private static double price(JsonObject g) {
		for (String k : new String[] { "discountsrange", "pricerange", "price" }) {
			String v = str(g, k);
			// "￥2999.00~￥3099.00", read as SupplyApi reads it
			String low = v == null ? "" : v.split("~")[0].replaceAll("[^0-9.\\-]", "");
			if (isNumber(low)) return Double.parseDouble(low);
		}
		return 0;
	}

	private static List<JsonObject> page(List<JsonObject> list, int start, int limit) {
		int from = Math.max(0, Math.min(start, list.size()));
		return list.subList(from, Math.min(list.size(), from + Math.max(0, limit)));
	}

	private static final Set<String> SUPPLY_NUMBERS = new HashSet<>(Arrays.asList("id", "shop_id", "user_id", "oldornew",
			"buyway", "trade_id", "area_id", "views", "reportnums", "isrecommend", "discounts", "isdiscounts", "soldcount",
			"month_soldcount", "bullions", "postrange", "appraise_count"));
	private static final Set<String> PROVIDE_NUMBERS = new HashSet<>(Arrays.asList("id", "shop_id", "user_id", "oldornew",
			"buyway", "trade_id", "area_id", "views", "reportnums", "isrecommend", "isdiscounts", "soldcount",
			"month_soldcount", "bullions", "appraise_count", "width", "height"));

	/** Goods as SupplyBean rows (ruleList only as text); with logo_path, the first picture, for the shop home. */
	private static JsonArray supplyBeans(List<JsonObject> goods, boolean logo) {
		JsonArray list = new JsonArray();
		for (JsonObject g : goods) {
			JsonObject o = fit(g, SUPPLY_NUMBERS, null);
			if (logo) o.addProperty("logo_path", firstPicture(str(g, "photo_path")));
			list.add(o);
		}
		return list;
	}

	/** Goods as ProvideBean rows: photo_path as JSON text, ruleList a real array. */
	private static JsonArray provideBeans(List<JsonObject> goods) {
		JsonArray list = new JsonArray();
		for (JsonObject g : goods)
			list.add(fit(g, PROVIDE_NUMBERS, "ruleList"));
		return list;
	}

	/** A copy whose values fit the entity's field types: numbers where it has numbers, text elsewhere. */
	private static JsonObject fit(JsonObject g, Set<String> numbers, String array) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : g.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonNull() || e.getKey().equals("dataList")) continue;
			if (e.getKey().equals(array)) {
				if (v.isJsonArray()) o.add(e.getKey(), v);
			} else if (numbers.contains(e.getKey())) {
				if (v.isJsonPrimitive() && isNumber(v.getAsString())) o.add(e.getKey(), v);
			} else {
				o.addProperty(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		}
		return o;
	}

	private static String firstPicture(String photoPath) {
		try {
			JsonElement p = JsonParser.parseString(photoPath);
			JsonObject first = p.isJsonArray() ? p.getAsJsonArray().get(0).getAsJsonObject() : p.getAsJsonObject();
			for (String k : new String[] { "medium", "thumb", "origin" })
				if (str(first, k) != null) return str(first, k);
		} catch (RuntimeException e) {
			// not JSON: a plain URL or nothing
		}
		return photoPath == null ? "" : photoPath;
	}

	/** The shop's offers not yet over as FavorableListInfo (gift_supplys a real array of {id, title, photo_path}). */
	private JsonArray offers(JsonObject shop) {
		JsonArray list = new JsonArray();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		synchronized (s) {
			for (JsonObject f : s.table("offers").values()) {
				if (num(f, "shop_id") != shop.get("id").getAsInt() || num(f, "isexpire") == 1) continue;
				if (str(f, "end_time") != null && str(f, "end_time").compareTo(now) < 0) continue;
				JsonObject o = new JsonObject();
				for (Map.Entry<String, JsonElement> e : f.entrySet()) {
					JsonElement v = e.getValue();
					if (v.isJsonNull() || e.getKey().equals("gift_supplys")) continue;
					o.add(e.getKey(), v.isJsonPrimitive() ? v : new JsonPrimitive(v.toString()));
				}
				for (String k : new String[] { "shop_id", "filled", "gift_money", "is_free_ship", "only_mermber", "isexpire" })
					if (o.has(k) && !isNumber(o.get(k).getAsString())) o.remove(k);
				o.add("gift_supplys", gifts(f));
				list.add(o);
			}
		}
		return list;
	}

	private JsonArray gifts(JsonObject offer) {
		JsonArray gifts = new JsonArray();
		String ids = str(offer, "gift_supply_id");
		if (ids == null) return gifts;
		for (String id : ids.split(",")) {
			JsonObject g = isNumber(id.trim()) ? s.table("supplies").get((int) Double.parseDouble(id.trim())) : null;
			if (g == null) continue;
			JsonObject o = new JsonObject();
			o.add("id", g.get("id"));
			o.addProperty("title", text(g, "title"));
			o.addProperty("photo_path", text(g, "photo_path"));
			gifts.add(o);
		}
		return gifts;
	}

	/** The owner's public cameras as CameraList (picpath a real array of {thumb, medium}). */
	private JsonArray cameras(JsonObject shop) {
		JsonArray list = new JsonArray();
		synchronized (s) {
			for (JsonObject c : s.table("cameras").values()) {
				if (num(c, "user_id") != num(shop, "user_id") || !"1".equals(str(c, "ispublic"))) continue;
				JsonObject o = new JsonObject();
				for (String k : new String[] { "itel", "camera_name", "ispublic", "istalk", "istakepic", "isreplay", "iscontrol", "ispassword" })
					if (str(c, k) != null) o.addProperty(k, str(c, k));
				JsonArray pics = new JsonArray();
				try {
					JsonElement p = c.get("picpath").isJsonPrimitive() ? JsonParser.parseString(c.get("picpath").getAsString()) : c.get("picpath");
					for (JsonElement e : p.getAsJsonArray()) {
						JsonObject pic = e.getAsJsonObject();
						String url = str(pic, "thumb") != null ? str(pic, "thumb") : str(pic, "origin");
						JsonObject t = new JsonObject();
						t.addProperty("thumb", url);
						t.addProperty("medium", str(pic, "medium") != null ? str(pic, "medium") : url);
						pics.add(t);
					}
				} catch (RuntimeException e) {
					// no picture yet
				}
				if (pics.size() > 0) o.add("picpath", pics);
				list.add(o);
			}
		}
		return list;
	}

	/**
	 * The shop's code picture: three corner marks and the text a scan of it gives ("iTs,<shop id>", which the home
	 * scanner opens as that shop), with the shop's name.
	 */
	private static byte[] codePicture(JsonObject shop) throws IOException {
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 240, 240);
		g.setColor(Color.BLACK);
		g.fillRect(10, 10, 50, 50);
		g.fillRect(180, 10, 50, 50);
		g.fillRect(10, 180, 50, 50);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		g.drawString("iTs," + shop.get("id").getAsInt(), 70, 125);
		String title = str(shop, "title");
		if (title != null) g.drawString(title, 70, 150);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- areas

	/** Reads the app's own area table (assets/city.db, table city: id, name, parent_id, treecode). */
	private void loadAreas() {
		String db = System.getProperty("stub.areas", "src/main/assets/city.db");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db + "?open_mode=1");
				ResultSet r = c.createStatement().executeQuery("select id, name, parent_id, treecode from city")) {
			while (r.next()) areas.put(r.getString(1), new String[] { r.getString(2), r.getString(3), r.getString(4) });
		} catch (SQLException e) {
			Backend.log("no area table at " + db + ": addresses get no area names");
		}
	}

	/** Province, city, district, street names of an area id (outermost first). */
	private List<String> areaNames(String id) {
		List<String> names = new ArrayList<>();
		String[] a = areas.get(id);
		while (a != null) {
			names.add(0, a[0]);
			a = areas.get(a[1]);
		}
		return names;
	}

	// ---------------------------------------------------------------- values

	private static boolean isNumber(String v) {
		try {
			Double.parseDouble(v);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** A value as text (arrays and objects as their JSON text); null when absent. */
	static String str(JsonObject o, String k) {
		JsonElement v = o.get(k);
		return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	static int num(JsonObject o, String k) {
		String v = str(o, k);
		return v != null && isNumber(v) ? (int) Double.parseDouble(v) : 0;
	}

	private static String text(JsonObject o, String k) {
		String v = str(o, k);
		return v == null ? "" : v;
	}
}
