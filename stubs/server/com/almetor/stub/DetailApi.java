// Part of the replacement for the app's backend server (see Backend): the endpoints of a supply's detail, favourites, reports and reviews.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A supply's detail: the detail with its shop, offers and latest reviews; the reviews by kind;
 * favourites; report types and reports; share links; the session switch the iTel hand-off asks for.
 * Tables owned here:
 * - "favourites": {id, user_id, product_id, type ("01" = a supply), createtime}
 * - "reports": {id, rpt_tpe_id, rpt_note, user_id, product_id, type, createtime}
 * - "reviews": AppraiseListEntity {id, user_id, nick_name, order_id, shop_id, supply_id, imageurl (JSON text
 *   [{thumb,...}] or ""), anonymous ("0"/"1"), value ("4" good, "2" bad), description, createdate}
 * Read here: "supplies" (ProvideBean fields; photo_path JSON text, ruleList an array of GuigeInfo whose rules is JSON
 * text; state 1 = taken down), "shops", "offers" (FavorableListInfo fields), users.
 */
public class DetailApi {

	/** The start of a share link; the app's launcher opens links of this form (type=supply|shop&id=N). */
	public static final String SHARE_LINK = "http://download.example/app/index.html?type=";
	/** The report kinds the server offers (JuBaoType {id, rpt_name}). */
	public final JsonArray reportTypes = new JsonArray();

	private static final String PROVIDE_INTS = "id shop_id user_id oldornew buyway trade_id area_id views reportnums isrecommend isdiscounts soldcount month_soldcount bullions appraise_count";
	private static final String PROVIDE_STRINGS = "shop_title itel title memo buy_address phone trade_name area_name buylongitude buylatitude publishlongitude publishlatitude start_date end_date shoptype_id ecommend_date original_path large_photo_path middle_photo_path small_photo_path discounts pricerange appraise updatetime postrange discountsrange fabu_area_name photo_path camera_itel trade_treecode full_address";
	private static final String SUPPLY_INTS = "id shop_id user_id oldornew buyway trade_id area_id views reportnums isrecommend isdiscounts soldcount month_soldcount bullions postrange appraise_count";
	private static final String SUPPLY_STRINGS = "shop_title itel title memo address_id buy_address phone trade_name area_name buylongitude buylatitude publishlongitude publishlatitude start_date end_date state shoptype_id ecommend_date photo_path large_photo_path middle_photo_path small_photo_path pricerange price discountsrange appraise updatetime camera_itel fabu_area_name";
	private static final String REVIEW_STRINGS = "user_id nick_name order_id shop_id supply_id imageurl anonymous value description createdate";

	private final Backend b;
	private final Store s;

	public DetailApi(Backend backend) {
		b = backend;
		s = backend.store;
		String[] kinds = { "虚假信息", "出售违禁品", "价格欺诈", "侵犯知识产权", "其他" };
		for (int i = 0; i < kinds.length; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("id", i + 1);
			t.addProperty("rpt_name", kinds[i]);
			reportTypes.add(t);
		}
		route("supply/getSupplyDetail.json", this::detail);
		route("supply/getAppraise.json", this::reviews);
		route("col/addCollect.json", r -> {
			JsonObject u = user(r);
			int product = supply(r.need("product_id")).get("id").getAsInt();
			if (favourite(u, product) != null) throw new Backend.Fail(1, "您已收藏");
			JsonObject f = new JsonObject();
			f.addProperty("user_id", u.get("userId").getAsInt());
			f.addProperty("product_id", product);
			f.addProperty("type", r.p("type") == null ? "01" : r.p("type"));
			f.addProperty("createtime", now());
			s.insert("favourites", f);
			return null;
		});
		route("col/cancelCollect.json", r -> {
			JsonObject f = favourite(user(r), r.i("product_id", -1));
			if (f == null) throw new Backend.Fail(1, "您还没有收藏该商品");
			s.table("favourites").remove(f.get("id").getAsInt());
			return null;
		});
		route("col/getColSupplyList.json", r -> {
			int uid = user(r).get("userId").getAsInt();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject f : s.table("favourites").values()) {
				JsonObject sup = s.table("supplies").get(f.get("product_id").getAsInt());
				if (f.get("user_id").getAsInt() == uid && sup != null && num(sup, "state") == 0)
					list.add(0, typed(sup, SUPPLY_INTS, "discounts", SUPPLY_STRINGS));
			}
			return page(list, r);
		});
		route("rpt/getRptTpeLst.json", r -> reportTypes);
		route("rpt/addReport.json", r -> {
			int kind = r.i("rpt_tpe_id", 0);
			if (kind < 1 || kind > reportTypes.size()) throw new Backend.Fail(1, "请选择举报类型");
			JsonObject u = user(r);
			String note = r.need("rpt_note");
			JsonObject rpt = new JsonObject();
			rpt.addProperty("rpt_tpe_id", kind);
			rpt.addProperty("rpt_note", note);
			rpt.addProperty("user_id", u.get("userId").getAsInt());
			rpt.addProperty("product_id", supply(r.need("product_id")).get("id").getAsInt());
			rpt.addProperty("type", r.p("type"));
			rpt.addProperty("createtime", now());
			s.insert("reports", rpt);
			return null;
		});
		route("share/supply/link.json", r -> SHARE_LINK + "supply&id=" + supply(r.need("supply_id")).get("id").getAsInt());
		route("share/shop/link.json", r -> {
			JsonObject shop = s.table("shops").get(r.i("shop_id", -1));
			if (shop == null) throw new Backend.Fail(1, "店铺不存在");
			return SHARE_LINK + "shop&id=" + shop.get("id").getAsInt();
		});
		// the iTel hand-off (widget/JumpItelPhoneUtil) trades this app's session for one the other app opens with
		route("appSwtching.json", r -> {
			String itel = s.sessions.get(r.need("sessiontoken"));
			if (itel == null) throw new Backend.Fail(1, "登录已失效，请重新登录");
			JsonObject o = new JsonObject();
			o.addProperty("itel", itel);
			o.addProperty("sessiontoken", s.newSession(itel));
			return o;
		});
	}

	/** Registers an endpoint that works on the store alone (requests come on several threads). */
	private void route(String path, Backend.Api api) {
		b.route(path, r -> {
			synchronized (s) {
				return api.call(r);
			}
		});
	}

	private JsonObject user(Backend.Req r) {
		JsonObject u = s.userById(r.i("user_id", -1));
		if (u == null) throw new Backend.Fail(1, "请先登录");
		return u;
	}

	private JsonObject supply(String id) {
		JsonObject sup = null;
		try {
			sup = s.table("supplies").get(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			// not a supply id
		}
		if (sup == null) throw new Backend.Fail(1, "商品不存在");
		if (num(sup, "state") != 0) throw new Backend.Fail(1, "该商品已下架");
		return sup;
	}

	private JsonObject favourite(JsonObject u, int product) {
		for (JsonObject f : s.table("favourites").values())
			if (f.get("user_id").getAsInt() == u.get("userId").getAsInt() && f.get("product_id").getAsInt() == product) return f;
		return null;
	}

	/** data {supply: ProvideBean, shop: ProvideShopBean, favorableList: [FavorableListInfo], appraiseList: [3 latest reviews]}. */
	private Object detail(Backend.Req r) {
		JsonObject rec = supply(r.need("supply_id"));
		int id = rec.get("id").getAsInt();
		rec.addProperty("views", num(rec, "views") + 1);
		JsonObject sup = typed(rec, PROVIDE_INTS, "", PROVIDE_STRINGS);
		JsonArray rules = new JsonArray();
		BigDecimal[] price = new BigDecimal[4];
		for (JsonElement e : rules(rec)) {
			JsonObject g = typed(e.getAsJsonObject(), "id supply_id nums", "", "createtime promotions price rules");
			g.addProperty("supply_id", id);
			if (!g.has("promotions")) g.addProperty("promotions", g.get("price").getAsString());
			range(price, 0, new BigDecimal(g.get("price").getAsString()));
			range(price, 2, new BigDecimal(g.get("promotions").getAsString()));
			rules.add(g);
		}
		sup.add("ruleList", rules);
		if (!sup.has("pricerange") && price[0] != null) sup.addProperty("pricerange", range(price, 0));
		if (!sup.has("discountsrange") && price[2] != null) sup.addProperty("discountsrange", range(price, 2));
		for (String k : new String[] { "oldornew", "buyway", "isdiscounts", "soldcount", "month_soldcount" })
			if (!sup.has(k)) sup.addProperty(k, 0);
		if (!sup.has("fabu_area_name") && sup.has("area_name")) sup.add("fabu_area_name", sup.get("area_name"));
		if (!sup.has("start_date") && sup.has("updatetime")) sup.add("start_date", sup.get("updatetime"));
		List<JsonObject> reviews = reviewsOf("supply_id", id);
		sup.addProperty("appraise_count", reviews.size());
		sup.addProperty("appraise", goodRate(reviews));
		if (!sup.has("photo_path")) sup.addProperty("photo_path", "[]");

		int shopId = num(rec, "shop_id");
		BigDecimal[] post = new BigDecimal[2];
		for (JsonObject d : s.table("deliveries").values())
			if (num(d, "shop_id") == shopId && number(d, "price") != null) range(post, 0, number(d, "price"));
		if (post[0] != null) sup.addProperty("postrange", range(post, 0));
		JsonObject shopRec = s.table("shops").get(shopId);
		JsonObject shop = shopRec == null ? new JsonObject()
				: typed(shopRec, "id cautionstatus sevenlegalize type", "", "itel title phone address shop_logo");
		shop.addProperty("id", shopId);
		for (String k : new String[] { "itel", "phone" })
			if (!shop.has(k) && sup.has(k)) shop.add(k, sup.get(k));
		if (!shop.has("title") && sup.has("shop_title")) shop.add("title", sup.get("shop_title"));
		if (!shop.has("address") && shopRec != null && shopRec.has("full_address")) shop.add("address", shopRec.get("full_address"));
		int count = 0;
		for (JsonObject o : s.table("supplies").values())
			if (num(o, "shop_id") == shopId && num(o, "state") == 0) count++;
		shop.addProperty("totalsupply", String.valueOf(count));
		shop.addProperty("appraise", goodRate(reviewsOf("shop_id", shopId)));

		JsonArray offers = new JsonArray();
		for (JsonObject o : offers(s, shopId, id))
			offers.add(offer(s, o, "id shop_id is_free_ship only_mermber isexpire", "filled gift_money", "title range gift_supply_id way start_time end_time"));
		JsonArray latest = new JsonArray();
		for (int i = 0; i < reviews.size() && i < 3; i++) latest.add(review(reviews.get(i)));

		JsonObject data = new JsonObject();
		data.add("supply", sup);
		data.add("shop", shop);
		data.add("favorableList", offers);
		data.add("appraiseList", latest);
		return data;
	}

	/** A supply's reviews, newest first: appraisestatus 1 the good ones (value 4 and up), else the others. */
	private Object reviews(Backend.Req r) {
		boolean good = r.i("appraisestatus", 1) == 1;
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : reviewsOf("supply_id", r.i("supply_id", -1)))
			if ((num(o, "value") >= 4) == good) list.add(review(o));
		return page(list, r);
	}

	private List<JsonObject> reviewsOf(String key, int id) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : s.table("reviews").values())
			if (num(o, key) == id) list.add(0, o);
		return list;
	}

	private static String goodRate(List<JsonObject> reviews) {
		if (reviews.isEmpty()) return "100%";
		int good = 0;
		for (JsonObject o : reviews)
			if (num(o, "value") >= 4) good++;
		return Math.round(good * 100.0 / reviews.size()) + "%";
	}

	private static JsonObject review(JsonObject o) {
		JsonObject a = typed(o, "", "", REVIEW_STRINGS);
		if (!a.has("anonymous")) a.addProperty("anonymous", "0");
		if (!a.has("imageurl")) a.addProperty("imageurl", "");
		return a;
	}

	/** The rows start..start+limit of a list. */
	static JsonArray page(List<JsonObject> list, Backend.Req r) {
		int start = Math.max(0, r.i("start", 0)), limit = r.i("limit", 20);
		JsonArray a = new JsonArray();
		for (int i = start; i < list.size() && i < start + limit; i++) a.add(list.get(i));
		return a;
	}

	/** A supply's specs (GuigeInfo records), whether kept as an array or as its JSON text. */
	static JsonArray rules(JsonObject supply) {
		JsonElement e = supply.get("ruleList");
		if (e == null || e.isJsonNull()) return new JsonArray();
		if (e.isJsonPrimitive()) return com.google.gson.JsonParser.parseString(e.getAsString()).getAsJsonArray();
		return e.getAsJsonArray();
	}

	/** The offers of a shop running now that cover the supply (range "0" = all its supplies, else "id,id"). */
	static List<JsonObject> offers(Store s, int shopId, int supplyId) {
		List<JsonObject> list = new ArrayList<>();
		String now = now();
		for (JsonObject o : s.table("offers").values()) {
			String range = str(o, "range");
			boolean covers = range == null || range.isEmpty() || range.equals("0") || ("," + range + ",").contains("," + supplyId + ",");
			String from = str(o, "start_time"), to = str(o, "end_time");
			if (num(o, "shop_id") == shopId && covers && (from == null || from.compareTo(now) <= 0)
					&& (to == null || to.isEmpty() || to.compareTo(now) >= 0))
				list.add(o);
		}
		return list;
	}

	/** An offer as the app's entity reads it, its gifts (GiftSupplyTitles) as gift_supplys and a title if it has none. */
	static JsonObject offer(Store s, JsonObject o, String ints, String doubles, String strings) {
		JsonObject f = typed(o, ints, doubles, strings);
		JsonArray gifts = new JsonArray();
		String ids = str(o, "gift_supply_id");
		if (ids != null)
			for (String g : ids.split(",")) {
				JsonObject sup = g.trim().matches("\\d+") ? s.table("supplies").get(Integer.parseInt(g.trim())) : null;
				if (sup != null) gifts.add(typed(sup, "id", "", "title photo_path"));
			}
		f.add("gift_supplys", gifts);
		if (f.has("isexpire")) f.addProperty("isexpire", 0);
		if (!f.has("title")) {
			String way = str(o, "way") == null ? "" : str(o, "way");
			List<String> words = new ArrayList<>();
			if (way.contains("0")) words.add("满" + plain(o, "filled") + "减" + plain(o, "gift_money"));
			if (way.contains("1")) words.add("满" + plain(o, "filled") + "送赠品");
			if (num(o, "is_free_ship") == 1) words.add("包邮");
			f.addProperty("title", String.join("，", words));
		}
		return f;
	}

	/**
	 * A copy holding just the named fields, each in the type the app's entity declares (ints, doubles, strings;
	 * an array or object where a string is declared becomes its JSON text).
	 */
	static JsonObject typed(JsonObject src, String ints, String doubles, String strings) {
		JsonObject o = new JsonObject();
		for (String k : ints.split(" "))
			if (!k.isEmpty() && number(src, k) != null) o.addProperty(k, number(src, k).intValue());
		for (String k : doubles.split(" "))
			if (!k.isEmpty() && number(src, k) != null) o.addProperty(k, number(src, k));
		for (String k : strings.split(" ")) {
			JsonElement e = src.get(k);
			if (k.isEmpty() || e == null || e.isJsonNull()) continue;
			o.addProperty(k, e.isJsonPrimitive() ? e.getAsString() : e.toString());
		}
		return o;
	}

	private static BigDecimal number(JsonObject o, String k) {
		String v = str(o, k);
		try {
			return v == null ? null : new BigDecimal(v.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static int num(JsonObject o, String k) {
		BigDecimal v = number(o, k);
		return v == null ? 0 : v.intValue();
	}

	private static String plain(JsonObject o, String k) {
		BigDecimal v = number(o, k);
		return v == null ? "0" : v.stripTrailingZeros().toPlainString();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Widens the range at p[i]..p[i+1] by v. */
	private static void range(BigDecimal[] p, int i, BigDecimal v) {
		if (p[i] == null || v.compareTo(p[i]) < 0) p[i] = v;
		if (p[i + 1] == null || v.compareTo(p[i + 1]) > 0) p[i + 1] = v;
	}

	private static String range(BigDecimal[] p, int i) {
		String lo = p[i].setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), hi = p[i + 1].setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		return lo.equals(hi) ? lo : lo + "~" + hi;
	}
}
