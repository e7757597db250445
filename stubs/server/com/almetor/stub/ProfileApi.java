package com.almetor.stub;

import com.google.gson.JsonObject;

/**
 * Replacement server part: the profile endpoints (ucenter/*) that MyProfileModel calls, on the account records.
 * Table: none of its own; it changes the accounts in store.users (owned with AccountApi):
 * photo_file_name (avatar URL), nick_name, phone, password and pay_pwd (the MD5 the app sends).
 */
public class ProfileApi {

	/** Where the uploaded files are served (Backend.keepFile); an avatar saved as "group1/..." is kept as its full URL. */
	static final String FILES = "http://files.backend.example/files/";

	private final Backend b;
	private final Store s;

	public ProfileApi(Backend backend) {
		b = backend;
		s = backend.store;
		b.route("ucenter/updateUser.json", this::updateUser);
		b.route("ucenter/modifyPassword.json", r -> {
			JsonObject u = user(r);
			if (!r.need("oldpwd").equalsIgnoreCase(AccountApi.str(u, "password"))) throw new Backend.Fail(1, "原密码错误");
			u.addProperty("password", r.need("newpwd"));
			return r.p("user_id");
		});
		b.route("ucenter/modifyPaypwd.json", r -> {
			JsonObject u = user(r);
			// the pay password starts as the login password (registering sets it so)
			String now = u.has("pay_pwd") ? AccountApi.str(u, "pay_pwd") : AccountApi.str(u, "password");
			if (!r.need("oldpwd").equalsIgnoreCase(now)) throw new Backend.Fail(1, "原支付密码错误");
			u.addProperty("pay_pwd", r.need("newpwd"));
			return r.p("user_id");
		});
		b.route("ucenter/sendMessageByPhone.json", r -> {
			JsonObject u = user(r);
			if (!r.need("itel").equals(AccountApi.str(u, "itel"))) throw new Backend.Fail(1, "账号不匹配");
			b.sendCode(r.need("phone"));
			return r.p("phone");
		});
		b.route("ucenter/modifyPhone.json", r -> {
			JsonObject u = user(r);
			if (!r.need("itel").equals(AccountApi.str(u, "itel"))) throw new Backend.Fail(1, "账号不匹配");
			b.checkCode(r.need("phone"), r.p("captcha"));
			b.codes.remove(r.p("phone"));
			u.addProperty("phone", r.p("phone"));
			return r.p("phone");
		});
	}

	private JsonObject user(Backend.Req r) {
		JsonObject u = s.userById(r.i("user_id", -1));
		if (u == null) throw new Backend.Fail(1, "用户不存在");
		return u;
	}

	/** key 0: the avatar (the uploaded file's path from "group1" on), key 1: the nickname. */
	private Object updateUser(Backend.Req r) {
		JsonObject u = user(r);
		String value = r.need("value");
		switch (r.i("key", -1)) {
		case 0:
			u.addProperty("photo_file_name", value.startsWith("http") ? value : FILES + value);
			break;
		case 1:
			u.addProperty("nick_name", value);
			break;
		default:
			throw new Backend.Fail(1, "不能修改该项");
		}
		return value;
	}
}
