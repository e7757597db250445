// Part of the replacement for the app's backend server (see Backend): the endpoints of a seller's certifications.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A seller's certifications (ServiceCertificationModel, shop.example): the overview, identity, physical shop,
 * and the quality promise's deposit (paid through Alipay, whose stand-in never pays) and its exit.
 * The agreements are AccountApi's getAgreement.json.
 *
 * Table "auths" (owned here), one record per user and auth_type (3 quality promise, 4 identity, 5 physical
 * shop): id, user_id, shop_id, auth_type, auth_state (0 none, 1 certified, 2 waiting for review, 3 refused),
 * auth_name (the real name for identity, the shop's title for a shop), and by type:
 * 4: fullname, idcard, idcardfront, idcardback; 5: title, area_id, address, legal_man, phone,
 * business_license, door_first_photo; 3: out_trade_no and pay_money (the deposit payment waiting for Alipay).
 * addtime on each submission.
 * The deposit held is caution_money of the user's "wallets" record (the wallet's table: user_id, remain_money,
 * income_money, payout_money, caution_money; the exit screen reads it through money/wallet.do, wallet_type=3).
 * Leaving the promise pays it back into remain_money as income, with a "records" entry
 * {user_id, name, type 1, money, date}. Reads "shops" (id, user_id) and the account's pay_pwd.
 */
public class CertApi {

	static final int QUALITY = 3, IDENTITY = 4, SHOP = 5;
	private final Store s;

	public CertApi(Backend backend) {
		s = backend.store;
		// ServiceCertificationActivity reads the entries by position: identity, shop, quality.
		backend.route("auth/getAuthInf.json", r -> {
			int user = user(r).get("userId").getAsInt();
			JsonArray list = new JsonArray();
			for (int type : new int[] { IDENTITY, SHOP, QUALITY }) {
				JsonObject a = auth(user, type), o = new JsonObject();
				for (String k : new String[] { "auth_state", "user_id", "auth_name", "shop_id", "auth_type" }) o.add(k, a.get(k));
				list.add(o);
			}
			return list;
		});
		backend.route("auth/authIdentity.json", r -> {
			JsonObject u = user(r);
			String name = r.need("fullname"), idcard = r.need("idcard"), front = r.need("idcardfront"), back = r.need("idcardback");
			if (!idcard.matches("\\d{15}|\\d{17}[\\dXx]")) throw new Backend.Fail(1, "身份证格式不正确");
			synchronized (s) {
				JsonObject a = open(u, IDENTITY);
				a.addProperty("fullname", name);
				a.addProperty("idcard", idcard);
				a.addProperty("idcardfront", front);
				a.addProperty("idcardback", back);
				a.addProperty("auth_name", name);
				submitted(a);
			}
			return null;
		});
		backend.route("auth/authEntityShop.json", r -> {
			JsonObject u = user(r);
			String[] keys = { "title", "address", "legal_man", "phone", "business_license", "door_first_photo" };
			for (String k : keys) r.need(k);
			synchronized (s) {
				JsonObject shop = s.shopOfUser(u.get("userId").getAsInt());
				if (shop == null || shop.get("id").getAsInt() != r.i("shop_id", -1)) throw new Backend.Fail(1, "请先开通店铺");
				JsonObject a = open(u, SHOP);
				for (String k : keys) a.addProperty(k, r.p(k));
				a.addProperty("area_id", r.i("area_id", 0));
				a.addProperty("auth_name", r.p("title"));
				submitted(a);
			}
			return null;
		});
		backend.route("money/cautionAuth.do", r -> {
			JsonObject a = auth(user(r).get("userId").getAsInt(), QUALITY);
			if (a.get("auth_state").getAsInt() == 1) throw new Backend.Fail(1, "已加入品质承诺保障");
			if (r.i("third_party_type", -1) != 1) throw new Backend.Fail(1, "仅支持支付宝支付");
			BigDecimal money;
			try {
				money = new BigDecimal(r.need("caution_money"));
			} catch (NumberFormatException e) {
				throw new Backend.Fail(1, "金额格式错误");
			}
			if (money.compareTo(BigDecimal.valueOf(1000)) < 0) throw new Backend.Fail(1, "金额不得少于1000元");
			String tradeNo = "B" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId();
			a.addProperty("out_trade_no", tradeNo);
			a.addProperty("pay_money", money);
			// The Alipay order (PayEntity); paid only when Alipay reports back, which its stand-in never does.
			JsonObject pay = new JsonObject();
			pay.addProperty("partner", "2088000000000000");
			pay.addProperty("seller_id", "pay@shop.example");
			pay.addProperty("out_trade_no", tradeNo);
			pay.addProperty("subject", "品质承诺保证金");
			pay.addProperty("body", "品质承诺保证金 " + money.toPlainString() + "元");
			pay.addProperty("total_fee", money);
			pay.addProperty("notify_url", "http://shop.example/Platform-ecommerce/pay/alipayNotify.do");
			pay.addProperty("service", "mobile.securitypay.pay");
			pay.addProperty("payment_type", "1");
			pay.addProperty("_input_charset", "utf-8");
			pay.addProperty("it_b_pay", "30m");
			pay.addProperty("sign", "");
			pay.addProperty("sign_type", "RSA");
			return pay;
		});
		backend.route("money/cautionAuthExit.do", r -> {
			JsonObject u = user(r);
			int user = u.get("userId").getAsInt();
			synchronized (s) {
				JsonObject a = auth(user, QUALITY);
				if (a.get("auth_state").getAsInt() != 1) throw new Backend.Fail(1, "未加入品质承诺保障");
				String payPwd = AccountApi.str(u, "pay_pwd");
				if (payPwd == null) throw new Backend.Fail(1, "请先设置支付密码");
				if (!payPwd.equalsIgnoreCase(r.need("pay_pwd"))) throw new Backend.Fail(1, "支付密码错误");
				JsonObject w = wallet(user);
				BigDecimal held = money(w, "caution_money");
				a.addProperty("auth_state", 0);
				w.addProperty("caution_money", BigDecimal.ZERO.setScale(2));
				if (held.signum() > 0) {
					w.addProperty("remain_money", money(w, "remain_money").add(held));
					w.addProperty("income_money", money(w, "income_money").add(held));
					JsonObject rec = new JsonObject();
					rec.addProperty("user_id", user);
					rec.addProperty("name", "退还品质保证金");
					rec.addProperty("type", 1);
					rec.addProperty("money", held);
					rec.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					s.insert("records", rec);
				}
			}
			return null;
		});
	}

	private JsonObject user(Backend.Req r) {
		JsonObject u = s.userById(r.i("user_id", -1));
		if (u == null) throw new Backend.Fail(1, "用户不存在");
		return u;
	}

	/** The user's record of that type, made (not certified) on first use. */
	private JsonObject auth(int user, int type) {
		synchronized (s) {
			for (JsonObject a : s.table("auths").values())
				if (a.get("user_id").getAsInt() == user && a.get("auth_type").getAsInt() == type) return a;
			JsonObject a = new JsonObject();
			a.addProperty("user_id", user);
			a.addProperty("auth_type", type);
			a.addProperty("auth_state", 0);
			a.addProperty("auth_name", "");
			JsonObject shop = s.shopOfUser(user);
			a.addProperty("shop_id", shop == null ? 0 : shop.get("id").getAsInt());
			return s.insert("auths", a);
		}
	}

	/** The record to submit into: refused while certified or waiting for review. */
	private JsonObject open(JsonObject u, int type) {
		JsonObject a = auth(u.get("userId").getAsInt(), type);
		int state = a.get("auth_state").getAsInt();
		if (state == 1) throw new Backend.Fail(1, "已认证");
		if (state == 2) throw new Backend.Fail(1, "正在审核中");
		return a;
	}

	private void submitted(JsonObject a) {
		a.addProperty("auth_state", 2);
		a.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/** The user's wallet record (the wallet's table), made empty on first use. */
	private JsonObject wallet(int user) {
		for (JsonObject w : s.table("wallets").values())
			if (w.get("user_id").getAsInt() == user) return w;
		JsonObject w = new JsonObject();
		w.addProperty("user_id", user);
		for (String k : new String[] { "remain_money", "income_money", "payout_money", "caution_money" })
			w.addProperty(k, BigDecimal.ZERO.setScale(2));
		return s.insert("wallets", w);
	}

	private static BigDecimal money(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsBigDecimal().setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO.setScale(2);
	}
}
