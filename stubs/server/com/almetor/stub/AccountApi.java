// Part of the replacement for the app's backend server (see Backend): the endpoints of accounts, sessions, registration and uploads.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Accounts and the app's frame: login, session, register, password recovery, version, trade dictionary, agreements, uploads.
 * Tables: the accounts (store.users, with ProfileApi); "logins": {id, itel, onlymark (the device), sessiontoken}, one per
 * login with the password, gone at logout; "trades": the trade dictionary, TradeBean rows stored under their own id.
 */
public class AccountApi {

	private final Backend b;
	private final Store s;
	/** Registrations waiting for their phone code, by itel. */
	private final Map<String, JsonObject> pending = new LinkedHashMap<>();
	/** Picture-code tokens to the code they show. */
	private final Map<String, String> tokens = new LinkedHashMap<>();
	/** itel numbers whose owner proved who they are (phone, mail or questions) and may set a new password. */
	private final Map<String, Boolean> verified = new LinkedHashMap<>();
	/** Version the server offers of this app, app_type "04" (null: the app is the latest); the file served for it. */
	public static volatile String latestVersion = System.getProperty("stub.latestVersion");
	public static volatile byte[] latestApk = new byte[] { 'P', 'K', 3, 4 };
	/** The other apps the server offers, by app_type ("02" iTel phone, "03" camera): version (none: any is the latest), file. */
	public static final Map<String, String> otherVersions = new java.util.concurrent.ConcurrentHashMap<>();
	public static final Map<String, byte[]> otherApks = new java.util.concurrent.ConcurrentHashMap<>(
			Map.of("02", new byte[] { 'P', 'K', 3, 4, 2 }, "03", new byte[] { 'P', 'K', 3, 4, 3 }));
	/** The agreements the server holds, by type (0 user, 1 quality promise, 2 physical shop, 3 identity, 4 shop opening): title, terms, exit terms. */
	public final Map<Integer, String[]> agreements = new LinkedHashMap<>();

	public AccountApi(Backend backend) {
		b = backend;
		s = backend.store;
		agreements.put(0, new String[] { "用户协议", "<h3>用户注册协议</h3><p>用户应如实填写注册信息，妥善保管账号和密码。</p>", "<p>用户可随时停止使用本服务。</p>" });
		agreements.put(1, new String[] { "质量承诺协议", "<h3>质量承诺协议</h3><p>卖家承诺所售商品质量合格，保证金用于先行赔付。</p>", "<p>退出后保证金在无交易纠纷时退还。</p>" });
		agreements.put(2, new String[] { "实体店认证协议", "<h3>实体店认证协议</h3><p>店主应提供真实的实体店地址和照片。</p>", "<p>实体店关闭后应申请取消认证。</p>" });
		agreements.put(3, new String[] { "实名认证协议", "<h3>实名认证协议</h3><p>用户应提供本人真实的身份证信息。</p>", "<p>实名信息仅用于身份核验。</p>" });
		agreements.put(4, new String[] { "开店协议", "<h3>开店协议</h3><p>店主应保证店铺信息真实，遵守平台交易规则。</p>", "<p>店主可申请关闭店铺。</p>" });
		b.route("login.json", this::login);
		b.route("loginBySessiontoken.json", this::loginBySession);
		b.route("loginout.json", r -> {
			String itel = r.need("itel");
			synchronized (s) {
				s.sessions.values().removeIf(itel::equals);
				s.table("logins").values().removeIf(l -> itel.equals(str(l, "itel")));
			}
			return null;
		});
		b.route("register/getItelList.json", this::itelList);
		b.route("register/registerSubmit.json", this::registerSubmit);
		b.route("register/checkPhone.json", this::checkPhone);
		b.route("register/submitPhoneOk.json", this::submitPhoneOk);
		b.route("initToken.json", r -> {
			String token = java.util.UUID.randomUUID().toString();
			tokens.put(token, b.sendCode(token));
			JsonObject o = new JsonObject();
			o.addProperty("token", token);
			return o;
		});
		b.route("printImage.json", r -> new Backend.Raw(picture(tokens.get(r.need("token"))), "image/png"));
		b.route("safety/checkImgCodeItel.json", this::checkImgCode);
		b.route("com/sendMassageByPhone.json", r -> {
			JsonObject u = account(r.need("itelCode"));
			if (!r.need("phone").equals(str(u, "phone"))) throw new Backend.Fail(1, "手机号码不正确");
			b.sendCode(r.p("phone"));
			return null;
		});
		b.route("com/checkPhoneCode.json", r -> {
			account(r.need("itelCode"));
			b.checkCode(r.need("phone"), r.p("captcha"));
			verified.put(r.p("itelCode"), true);
			return null;
		});
		b.route("user/sendEmailCode.json", this::mailCode);
		b.route("safety/checkPasswordProtection.json", r -> {
			JsonObject u = s.userById(r.i("userId", -1));
			if (u == null) throw new Backend.Fail(1, "用户不存在");
			String q = r.need("question");
			for (int i = 1; i <= 3; i++)
				if (q.equals(str(u, "question" + i)) && r.need("answer").equals(str(u, "answer" + i))) {
					verified.put(str(u, "itel"), true);
					return null;
				}
			throw new Backend.Fail(1, "答案错误");
		});
		b.route("safety/resetPassword.json", r -> {
			JsonObject u = account(r.need("itel"));
			if (verified.remove(r.p("itel")) == null) throw new Backend.Fail(1, "请先验证身份");
			u.addProperty("password", r.need("password"));
			return null;
		});
		b.route("version/getLatestVersion.json", this::version);
		b.route("version/queryLatestVersion.json", this::version);
		b.route("download/app.apk", r -> new Backend.Raw(latestApk, "application/vnd.android.package-archive"));
		b.route("download/other.apk", r -> {
			byte[] apk = otherApks.get(r.need("app_type"));
			if (apk == null) throw new Backend.Fail(1, "没有该应用");
			return new Backend.Raw(apk, "application/vnd.android.package-archive");
		});
		b.route("dic/tradeList.json", r -> {
			String since = r.p("updatetime");
			JsonArray list = new JsonArray();
			synchronized (s) {
				for (JsonObject t : s.table("trades").values())
					if (since == null || str(t, "updatetime").compareTo(since) > 0) list.add(t);
			}
			JsonObject o = new JsonObject();
			o.add("tradeList", list);
			return o;
		});
		b.route("getAgreement.json", r -> {
			String[] text = agreements.get(r.i("type", 0));
			if (text == null) throw new Backend.Fail(1, "没有该协议");
			JsonObject o = new JsonObject();
			o.addProperty("title", text[0]);
			o.addProperty("addAreement", text[1]);
			o.addProperty("outAreement", text[2]);
			o.addProperty("type", r.i("type", 0));
			return o;
		});
		b.route("commonUploadMultiplePictures.do", b::uploaded);
		b.route("commonUploadMultipleFiles.do", b::uploaded);
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
	}

	private JsonObject account(String itel) {
		JsonObject u = s.user(itel);
		if (u == null) throw new Backend.Fail(1, "账号不存在");
		return u;
	}

	/** data {account, shop|null}; a new sessiontoken and its cookie. */
	private JsonObject loggedIn(Backend.Req r, JsonObject u) {
		String token = s.newSession(str(u, "itel"));
		u.addProperty("sessiontoken", token);
		u.addProperty("login_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		r.setCookie = "JSESSIONID=" + token + "; Path=/";
		JsonObject account = u.deepCopy();
		account.remove("password");
		account.remove("pay_pwd");
		for (int i = 1; i <= 3; i++) account.remove("answer" + i);
		JsonObject o = new JsonObject();
		o.add("account", account);
		JsonObject shop = s.shopOfUser(u.get("userId").getAsInt());
		o.add("shop", shop == null ? JsonNull.INSTANCE : shop);
		return o;
	}

	private Object login(Backend.Req r) {
		JsonObject u = s.user(r.need("itel"));
		if (u == null || !r.need("password").equalsIgnoreCase(str(u, "password"))) throw new Backend.Fail(1, "账号或密码错误");
		JsonObject o = loggedIn(r, u);
		JsonObject l = new JsonObject();
		l.addProperty("itel", str(u, "itel"));
		l.addProperty("onlymark", r.p("onlymark"));
		l.addProperty("sessiontoken", str(u, "sessiontoken"));
		s.insert("logins", l);
		return o;
	}

	private Object loginBySession(Backend.Req r) {
		String itel = s.sessions.get(r.need("sessiontoken"));
		if (itel == null || !itel.equals(r.need("itel"))) throw new Backend.Fail(64017, "登录已失效，请重新登录");
		s.sessions.remove(r.p("sessiontoken"));
		return loggedIn(r, s.user(itel));
	}

	private Object itelList(Backend.Req r) {
		JsonArray list = new JsonArray();
		while (list.size() < 10) {
			String n = String.valueOf(80000000 + s.random.nextInt(10000000));
			if (s.user(n) == null && !pending.containsKey(n)) list.add(n);
		}
		return list;
	}

	private Object registerSubmit(Backend.Req r) {
		String itel = r.need("itelCode");
		if (s.user(itel) != null) throw new Backend.Fail(1, "该号码已被注册");
		JsonObject p = new JsonObject();
		p.addProperty("itel", itel);
		p.addProperty("password", r.need("password"));
		p.addProperty("phone", r.need("phone"));
		pending.put(itel, p);
		return itel;
	}

	private Object checkPhone(Backend.Req r) {
		JsonObject p = pending.get(r.need("itelCode"));
		if (p == null || !r.need("password").equals(str(p, "password"))) throw new Backend.Fail(1, "请先提交注册信息");
		p.addProperty("phone", r.need("phone"));
		b.sendCode(r.p("phone"));
		return null;
	}

	private Object submitPhoneOk(Backend.Req r) {
		String itel = r.need("itelCode");
		JsonObject p = pending.get(itel);
		if (p == null || !r.need("password").equals(str(p, "password")) || !r.need("phone").equals(str(p, "phone")))
			throw new Backend.Fail(1, "请先提交注册信息");
		b.checkCode(r.p("phone"), r.p("captcha"));
		pending.remove(itel);
		JsonObject u = new JsonObject();
		u.addProperty("userId", s.nextId());
		u.addProperty("itel", itel);
		u.addProperty("nick_name", itel);
		u.addProperty("phone", str(p, "phone"));
		u.addProperty("user_type", 1);
		u.addProperty("password", str(p, "password"));
		u.addProperty("pay_pwd", str(p, "password"));
		synchronized (s) {
			s.users.put(itel, u);
		}
		return null;
	}

	private Object checkImgCode(Backend.Req r) {
		String code = tokens.remove(r.need("token"));
		if (code == null || !code.equalsIgnoreCase(r.need("verifycode"))) throw new Backend.Fail(1, "验证码错误");
		JsonObject u = account(r.need("itel"));
		JsonObject o = new JsonObject();
		o.add("userId", u.get("userId"));
		for (String k : new String[] { "mail", "phone", "question1", "question2", "question3" })
			if (u.has(k)) o.add(k, u.get(k));
		return o;
	}

	private Object mailCode(Backend.Req r) {
		JsonObject u = account(r.need("itel"));
		if (str(u, "mail") == null) throw new Backend.Fail(2, "未绑定邮箱");
		if (r.p("code") == null) {
			b.sendCode(str(u, "mail"));
			return null;
		}
		b.checkCode(str(u, "mail"), r.p("code"));
		verified.put(r.p("itel"), true);
		return null;
	}

	private Object version(Backend.Req r) {
		JsonObject o = new JsonObject();
		String mine = r.p("ver_num");
		String type = String.valueOf(r.p("app_type"));
		String offered = "04".equals(type) ? latestVersion : otherVersions.get(type);
		boolean latest = offered == null || offered.equals(mine);
		o.addProperty("app_type", r.p("app_type"));
		o.addProperty("oper_sys", r.p("oper_sys"));
		o.addProperty("ver_num", latest ? mine : offered);
		o.addProperty("app_name", "app.apk");
		o.addProperty("is_latest", latest ? 1 : 0);
		o.addProperty("down_add", "http://download.backend.example/Platform-ecommerce/download/"
				+ ("04".equals(type) ? "app.apk" : "other.apk?app_type=" + type));
		o.addProperty("upd_lev", 0);
		o.addProperty("upd_desc", latest ? "" : "新版本 " + offered);
		return o;
	}

	/** The picture code as a small PNG (the code itself is in the server's log). */
	private static byte[] picture(String code) throws java.io.IOException {
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLACK);
		g.drawString(code == null ? "----" : code, 10, 20);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
