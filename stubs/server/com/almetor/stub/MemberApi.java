// Part of the replacement for the app's backend server (see Backend): the endpoints of a shop's members.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A shop's members (MemberModel, api.shop.example shop/member/*): list, the captcha that opens a customer
 * account, detail, remark name, delete.
 *
 * Table "members" (owned here), one record per shop and customer: id, shop_id, user_id, itel, nick_name,
 * remark_name (absent until set), tel, addtime. The list and the detail add photo (the account's
 * photo_file_name) and the trade figures, counted from "orders" (shop_id, user_id, all_amount, updatetime,
 * order_status; paid orders are those not 0 unpaid, 4 refunded, 5 closed): total_times, recent_times,
 * total_money, recent_money (last 30 days), last_time.
 */
public class MemberApi {

	static final String DAILY_LIMIT = "验证码短信每天每个手机号码只能发5条";
	private final Backend b;
	private final Store s;
	/** Captchas asked for, by phone: the day, the day's count and the iTel number the new account gets. */
	private final Map<String, JsonObject> asked = new LinkedHashMap<>();

	public MemberApi(Backend backend) {
		b = backend;
		s = backend.store;
		b.route("shop/member/getCaptcha.do", this::captcha);
		b.route("shop/member/createMember.do", this::create);
		b.route("shop/member/memberList.do", r -> {
			int shop = r.i("shop_id", -1), start = r.i("start", 0), limit = r.i("limit", 20);
			JsonArray list = new JsonArray();
			synchronized (s) {
				List<JsonObject> mine = new ArrayList<>();
				for (JsonObject m : s.table("members").values())
					if (m.get("shop_id").getAsInt() == shop) mine.add(m);
				for (int i = start; i < mine.size() && list.size() < limit; i++) {
					JsonObject o = withTrade(mine.get(i)), row = new JsonObject();
					for (String k : new String[] { "itel", "nick_name", "remark_name", "photo", "total_times", "recent_times", "user_id" })
						if (o.has(k)) row.add(k, o.get(k));
					list.add(row);
				}
			}
			return list;
		});
		b.route("shop/member/memberDetail.do", r -> {
			synchronized (s) {
				JsonObject o = withTrade(member(r.i("shop_id", -1), r.need("itel")));
				o.remove("id");
				o.remove("shop_id");
				o.remove("addtime");
				return o;
			}
		});
		// The screen sends no shop_id: the remark goes on every shop's record of this customer.
		b.route("shop/member/editMember.do", r -> {
			String itel = r.need("itel"), remark = r.need("remark_name");
			synchronized (s) {
				boolean found = false;
				for (JsonObject m : s.table("members").values())
					if (itel.equals(AccountApi.str(m, "itel"))) {
						m.addProperty("remark_name", remark);
						found = true;
					}
				if (!found) throw new Backend.Fail(1, "会员不存在");
			}
			return null;
		});
		b.route("shop/member/deleteMember.do", r -> {
			synchronized (s) {
				s.table("members").remove(member(r.i("shop_id", -1), r.need("itel")).get("id").getAsInt());
			}
			return null;
		});
	}

	private JsonObject member(int shop, String itel) {
		for (JsonObject m : s.table("members").values())
			if (m.get("shop_id").getAsInt() == shop && itel.equals(AccountApi.str(m, "itel"))) return m;
		throw new Backend.Fail(1, "会员不存在");
	}

	/** Texts a code to the phone (five a day) and names the iTel number the new customer's account will get. */
	private Object captcha(Backend.Req r) {
		String tel = r.need("tel");
		r.need("nick_name");
		if (!tel.matches("1\\d{10}")) throw new Backend.Fail(1, "手机号码错误");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String itel;
		synchronized (asked) {
			JsonObject a = asked.get(tel);
			if (a == null || !today.equals(AccountApi.str(a, "day"))) {
				a = new JsonObject();
				a.addProperty("day", today);
				a.addProperty("count", 0);
				a.addProperty("itel", newItel());
				asked.put(tel, a);
			}
			if (a.get("count").getAsInt() >= 5) throw new Backend.Fail(1, DAILY_LIMIT);
			a.addProperty("count", a.get("count").getAsInt() + 1);
			itel = AccountApi.str(a, "itel");
		}
		b.sendCode(tel);
		JsonObject o = new JsonObject();
		o.addProperty("itel", itel);
		return o;
	}

	/** Checks the code, opens the customer's account (login password = the one sent) and adds them to the shop. */
	private Object create(Backend.Req r) {
		String tel = r.need("tel"), name = r.need("nick_name"), itel = r.need("itel"), password = r.need("password");
		int shop = r.i("shop_id", -1);
		if (!s.table("shops").containsKey(shop)) throw new Backend.Fail(1, "店铺不存在");
		synchronized (asked) {
			JsonObject a = asked.get(tel);
			if (a == null || !itel.equals(AccountApi.str(a, "itel"))) throw new Backend.Fail(1, "请先获取验证码");
		}
		b.checkCode(tel, r.p("captcha"));
		JsonObject u = new JsonObject(), m = new JsonObject();
		synchronized (s) {
			for (JsonObject x : s.table("members").values())
				if (x.get("shop_id").getAsInt() == shop && tel.equals(AccountApi.str(x, "tel"))) throw new Backend.Fail(1, "该手机号码已是会员");
			if (s.user(itel) != null) throw new Backend.Fail(1, "该号码已被注册");
			u.addProperty("userId", s.nextId());
			u.addProperty("itel", itel);
			u.addProperty("nick_name", name);
			u.addProperty("phone", tel);
			u.addProperty("user_type", 1);
			u.addProperty("password", md5(password));
			s.users.put(itel, u);
			m.addProperty("shop_id", shop);
			m.add("user_id", u.get("userId"));
			m.addProperty("itel", itel);
			m.addProperty("nick_name", name);
			m.addProperty("tel", tel);
			m.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.insert("members", m);
		}
		b.codes.remove(tel);
		synchronized (asked) {
			asked.remove(tel);
		}
		JsonObject o = new JsonObject();
		o.addProperty("itel", itel);
		o.addProperty("password", password);
		return o;
	}

	private String newItel() {
		while (true) {
			String n = String.valueOf(80000000 + s.random.nextInt(10000000));
			if (s.user(n) == null) return n;
		}
	}

	/** The member record with the account's photo and the trade figures from the shop's paid orders. */
	private JsonObject withTrade(JsonObject m) {
		JsonObject o = m.deepCopy();
		JsonObject u = s.user(AccountApi.str(m, "itel"));
		if (u != null && AccountApi.str(u, "photo_file_name") != null) o.addProperty("photo", AccountApi.str(u, "photo_file_name"));
		String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
		int times = 0, recent = 0;
		BigDecimal money = BigDecimal.ZERO, recentMoney = BigDecimal.ZERO;
		String last = null;
		for (JsonObject order : s.table("orders").values()) {
			if (!order.has("shop_id") || !order.has("user_id") || order.get("shop_id").getAsInt() != m.get("shop_id").getAsInt()
					|| order.get("user_id").getAsInt() != m.get("user_id").getAsInt())
				continue;
			int status = order.has("order_status") ? order.get("order_status").getAsInt() : 0;
			if (status == 0 || status == 4 || status == 5) continue;
			BigDecimal amount = order.has("all_amount") ? order.get("all_amount").getAsBigDecimal() : BigDecimal.ZERO;
			String time = AccountApi.str(order, "updatetime");
			times++;
			money = money.add(amount);
			if (time != null && time.compareTo(since) >= 0) {
				recent++;
				recentMoney = recentMoney.add(amount);
			}
			if (time != null && (last == null || time.compareTo(last) > 0)) last = time;
		}
		o.addProperty("total_times", times);
		o.addProperty("recent_times", recent);
		o.addProperty("total_money", money);
		o.addProperty("recent_money", recentMoney);
		if (last != null) o.addProperty("last_time", last);
		return o;
	}

	/** The login hash the app sends (MD5, uppercase hex). */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02X", x & 0xff));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
