// Part of the replacement for the app's backend server (see Backend): the endpoints of the wallet and bank cards.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The wallet (MyWalletActivity, PayItelActivity's balance, the deposit screen's caution money), withdrawals, bank cards,
 * the bank list and the income and expense records. Money moves here for wallet payments, sales, refunds and withdrawals.
 *
 * Tables owned:
 * - "wallets": one per user {id, user_id, remain_money, income_money, payout_money, caution_money} (BalanceInfo's fields plus
 *   the user and the deposit). wallet_type 1 (payment) and 2 (the wallet screen) both read this one balance; type 3 reads
 *   caution_money from the same record. A user without a record has an empty wallet.
 * - "banks": bank cards {id, user_id, bank_name, card_no (the whole number), cardholder, card_type, bank_icon}; the list
 *   sends only the last four digits of card_no (the screens show it as "尾号").
 * - "records": income and expense records {id, user_id, name, type (1 income, 2 expense), money, date}.
 * Pay passwords are the MD5 the app sends, kept as "pay_pwd" in the account (store.users).
 */
public class WalletApi {

	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/** The banks the server accepts cards of (BankEntity {name, icon}). */
	static final String[] BANKS = { "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行", "中国邮政储蓄银行",
			"中信银行", "中国光大银行", "中国民生银行", "兴业银行", "浦发银行", "华夏银行", "平安银行", "广发银行" };

	private final Store s;

	public WalletApi(Backend backend) {
		s = backend.store;
		backend.route("money/wallet.do", r -> {
			JsonObject w = wallet(s, user(s, r).get("userId").getAsInt());
			JsonObject o = new JsonObject();
			for (String k : new String[] { "remain_money", "income_money", "payout_money", "caution_money" })
				o.add(k, w.get(k));
			return o;
		});
		backend.route("money/withdraw.do", this::withdraw);
		backend.route("money/bankCardList.do", this::cards);
		backend.route("money/addBankCard.do", this::addCard);
		backend.route("money/delBankCard.do", r -> {
			int userId = user(s, r).get("userId").getAsInt();
			synchronized (s) {
				JsonObject card = s.table("banks").get(r.i("card_id", -1));
				if (card == null || card.get("user_id").getAsInt() != userId) throw new Backend.Fail(1, "银行卡不存在");
				s.table("banks").remove(card.get("id").getAsInt());
			}
			return null;
		});
		backend.route("dic/bankList.do", r -> {
			JsonArray list = new JsonArray();
			for (String name : BANKS) {
				JsonObject b = new JsonObject();
				b.addProperty("name", name);
				b.addProperty("icon", "");
				list.add(b);
			}
			JsonObject o = new JsonObject();
			o.add("bank_list", list);
			return o;
		});
		backend.route("pay/accountDetail.do", this::records);
	}

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	static BigDecimal money(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsBigDecimal().setScale(2, RoundingMode.HALF_UP)
				: BigDecimal.ZERO.setScale(2);
	}

	/** The account named by user_id. */
	static JsonObject user(Store s, Backend.Req r) {
		JsonObject u = s.userById(r.i("user_id", -1));
		if (u == null) throw new Backend.Fail(1, "用户不存在");
		return u;
	}

	/** Refuses unless the pay password (the MD5 sent) is the account's. */
	static void checkPayPassword(JsonObject user, String md5) {
		String mine = AccountApi.str(user, "pay_pwd");
		if (mine == null || mine.isEmpty()) throw new Backend.Fail(2, "您还没有设置支付密码");
		if (md5 == null || !md5.equalsIgnoreCase(mine)) throw new Backend.Fail(3, "支付密码错误");
	}

	/** The user's wallet record, made empty on first use. */
	static JsonObject wallet(Store s, int userId) {
		synchronized (s) {
			for (JsonObject w : s.table("wallets").values())
				if (w.get("user_id").getAsInt() == userId) return w;
			JsonObject w = new JsonObject();
			w.addProperty("user_id", userId);
			for (String k : new String[] { "remain_money", "income_money", "payout_money", "caution_money" })
				w.addProperty(k, BigDecimal.ZERO.setScale(2));
			return s.insert("wallets", w);
		}
	}

	/** Adds money to the wallet as income and records it. */
	static void credit(Store s, int userId, BigDecimal amount, String name) {
		synchronized (s) {
			JsonObject w = wallet(s, userId);
			w.addProperty("remain_money", money(w, "remain_money").add(amount));
			w.addProperty("income_money", money(w, "income_money").add(amount));
			record(s, userId, name, 1, amount);
		}
	}

	/** Takes money from the wallet as an expense and records it; refuses when the balance is short. */
	static void debit(Store s, int userId, BigDecimal amount, String name) {
		synchronized (s) {
			JsonObject w = wallet(s, userId);
			BigDecimal remain = money(w, "remain_money");
			if (remain.compareTo(amount) < 0) throw new Backend.Fail(4, "钱包余额不足");
			w.addProperty("remain_money", remain.subtract(amount));
			w.addProperty("payout_money", money(w, "payout_money").add(amount));
			record(s, userId, name, 2, amount);
		}
	}

	private static void record(Store s, int userId, String name, int type, BigDecimal amount) {
		JsonObject rec = new JsonObject();
		rec.addProperty("user_id", userId);
		rec.addProperty("name", name);
		rec.addProperty("type", type);
		rec.addProperty("money", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
		rec.addProperty("date", now());
		s.insert("records", rec);
	}

	private Object withdraw(Backend.Req r) {
		JsonObject u = user(s, r);
		int userId = u.get("userId").getAsInt();
		checkPayPassword(u, r.p("pay_pwd"));
		BigDecimal amount;
		try {
			amount = new BigDecimal(r.need("withdraw_money")).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			throw new Backend.Fail(1, "提现金额不正确");
		}
		if (amount.signum() <= 0) throw new Backend.Fail(1, "提现金额不正确");
		synchronized (s) {
			JsonObject card = s.table("banks").get(r.i("card_id", -1));
			if (card == null || card.get("user_id").getAsInt() != userId) throw new Backend.Fail(1, "银行卡不存在");
			debit(s, userId, amount, "提现到" + AccountApi.str(card, "bank_name"));
		}
		return null;
	}

	private Object cards(Backend.Req r) {
		int userId = user(s, r).get("userId").getAsInt();
		JsonArray list = new JsonArray();
		synchronized (s) {
			for (JsonObject c : s.table("banks").values()) {
				if (c.get("user_id").getAsInt() != userId) continue;
				JsonObject o = c.deepCopy();
				o.remove("user_id");
				String no = AccountApi.str(c, "card_no");
				o.addProperty("card_no", no.substring(Math.max(0, no.length() - 4)));
				list.add(o);
			}
		}
		return list;
	}

	private Object addCard(Backend.Req r) {
		JsonObject u = user(s, r);
		int userId = u.get("userId").getAsInt();
		checkPayPassword(u, r.p("pay_pwd"));
		String bank = r.need("bank_name");
		String no = r.need("card_no").replace(" ", "");
		String holder = r.need("cardholder");
		if (!java.util.Arrays.asList(BANKS).contains(bank)) throw new Backend.Fail(1, "不支持该银行");
		if (!no.matches("\\d{12,19}")) throw new Backend.Fail(1, "银行卡号不正确");
		synchronized (s) {
			for (JsonObject c : s.table("banks").values())
				if (c.get("user_id").getAsInt() == userId && no.equals(AccountApi.str(c, "card_no")))
					throw new Backend.Fail(1, "己绑定该银行卡号，请重新输入");
			JsonObject c = new JsonObject();
			c.addProperty("user_id", userId);
			c.addProperty("bank_name", bank);
			c.addProperty("card_no", no);
			c.addProperty("cardholder", holder);
			c.addProperty("card_type", "储蓄卡");
			c.addProperty("bank_icon", "");
			s.insert("banks", c);
		}
		return null;
	}

	/** data[] IncomeExpenseInfo {name, type, money, date}, newest first, of a type (0 all) between two times. */
	private Object records(Backend.Req r) {
		int userId = user(s, r).get("userId").getAsInt();
		int type = r.i("type", 0);
		String from = r.p("start_time"), to = r.p("end_time");
		List<JsonObject> found = new ArrayList<>();
		synchronized (s) {
			for (JsonObject rec : s.table("records").values()) {
				if (rec.get("user_id").getAsInt() != userId) continue;
				if (type != 0 && rec.get("type").getAsInt() != type) continue;
				String date = AccountApi.str(rec, "date");
				if (from != null && !from.isEmpty() && date.compareTo(from) < 0) continue;
				if (to != null && !to.isEmpty() && date.compareTo(to) > 0) continue;
				found.add(0, rec);
			}
		}
		return page(found, r, "user_id", "id");
	}

	/** The rows from "start" (a row offset), at most "limit" of them, without the named keys. */
	static JsonArray page(List<JsonObject> rows, Backend.Req r, String... hide) {
		int start = Math.max(0, r.i("start", 0)), limit = r.i("limit", 10);
		JsonArray list = new JsonArray();
		for (int i = start; i < rows.size() && list.size() < limit; i++) {
			JsonObject o = rows.get(i).deepCopy();
			for (String k : hide) o.remove(k);
			list.add(o);
		}
		return list;
	}
}
