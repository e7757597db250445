// Part of the replacement for the app's backend server (see Backend): the endpoints of feedback, the push binding and the demo login.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings and the rest: feedback types and feedback, the push binding, the developer demo's simple login.
 * Tables owned here:
 * - "feedback": {type, content, user_id, createtime}.
 * - "pushbindings": {android_user_id, android_channel_id, ios_token, type, itel, user_id}, one per user and client type.
 */
public class MiscApi {

	/** The feedback types the server offers (YiJianType: type, name). */
	public final Map<Integer, String> feedbackTypes = new LinkedHashMap<>();

	private final Store s;

	public MiscApi(Backend b) {
		s = b.store;
		feedbackTypes.put(1, "功能建议");
		feedbackTypes.put(2, "界面体验");
		feedbackTypes.put(3, "商品问题");
		feedbackTypes.put(4, "交易问题");
		feedbackTypes.put(5, "其他");
		b.route("feedback/getType.do", r -> {
			JsonArray list = new JsonArray();
			for (Map.Entry<Integer, String> t : feedbackTypes.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("type", t.getKey());
				o.addProperty("name", t.getValue());
				list.add(o);
			}
			return list;
		});
		b.route("feedback/feedback.do", r -> {
			if (s.userById(r.i("user_id", -1)) == null) throw new Backend.Fail(1, "请先登录");
			int type = r.i("type", -1);
			if (!feedbackTypes.containsKey(type)) throw new Backend.Fail(1, "反馈类型不存在");
			JsonObject o = new JsonObject();
			o.addProperty("type", type);
			o.addProperty("content", r.need("content"));
			o.addProperty("user_id", r.i("user_id", -1));
			o.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.insert("feedback", o);
			return null;
		});
		b.route("ucenter/relatePushitel.json", this::relatePush);
		b.route("loginSimple.do", r -> {
			JsonObject u = s.user(r.need("itel"));
			if (u == null || !r.need("password").equalsIgnoreCase(AccountApi.str(u, "password")))
				throw new Backend.Fail(1, "账号或密码错误");
			JsonObject o = new JsonObject();
			o.addProperty("sessiontoken", s.newSession(r.p("itel")));
			return o;
		});
	}

	/** Binds the user's push channel (a later binding of the same user and client type replaces it). */
	private Object relatePush(Backend.Req r) {
		int userId = r.i("user_id", -1);
		JsonObject u = s.userById(userId);
		if (u == null || !r.need("itel").equals(AccountApi.str(u, "itel"))) throw new Backend.Fail(1, "用户信息不符");
		String type = r.need("type");
		JsonObject o = new JsonObject();
		o.addProperty("android_user_id", r.need("android_user_id"));
		o.addProperty("android_channel_id", r.need("android_channel_id"));
		o.addProperty("ios_token", r.p("ios_token") == null ? "" : r.p("ios_token"));
		o.addProperty("type", type);
		o.addProperty("itel", r.p("itel"));
		o.addProperty("user_id", userId);
		synchronized (s) {
			s.table("pushbindings").values()
					.removeIf(p -> p.get("user_id").getAsInt() == userId && type.equals(AccountApi.str(p, "type")));
			s.insert("pushbindings", o);
		}
		return null;
	}
}
