// Part of the replacement for the app's backend server (see Backend): the endpoints of the shops' cameras.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shops' cameras ("现场眼"): the camera/* endpoints that Protocol's camera constants name and CameraModel and
 * ProvideModel call.
 * Table owned here:
 * - "cameras": the CameraBean fields {id, user_id, itel, camera_name, account, password (the MD5 the app sent),
 *   ispublic, ispassword, accesspwd, istalk, istakepic, isreplay, iscontrol ("1"/"0" strings), isdefalut,
 *   isrelationshop (ints: default camera; goods linked on), picpath (string holding JSON text [{thumb,origin,..}])}.
 * Read and written here: "supplies" (the publishing helper's): a supply linked to a camera carries the camera's
 * itel in its ProvideBean field camera_itel (state 1 = deleted); "shops" (user_id) to tell who owns the shop a
 * request names.
 */
public class CameraApi {

	/** How many supplies one camera may show. */
	static final int MAX_LINKED = 5;
	/** updateCamera keys: the field each one sets. */
	private static final String[] KEYS = { "camera_name", "ispublic", "ispassword", "istalk", "istakepic", "isreplay",
			"iscontrol", "accesspwd", "picpath" };

	private final Store s;

	public CameraApi(Backend b) {
		s = b.store;
		b.route("camera/getCameraList.json", this::list);
		b.route("camera/addCamera.json", this::add);
		b.route("camera/removeCamera.json", r -> {
			JsonObject c = own(r.need("cameraId"), r.i("userId", -1));
			synchronized (s) {
				for (JsonObject p : linked(c)) p.remove("camera_itel");
				s.table("cameras").remove(c.get("id").getAsInt());
			}
			return null;
		});
		b.route("camera/setDefaultCamera.json", r -> {
			JsonObject c = own(r.need("camera_id"), shopOwner(r));
			synchronized (s) {
				for (JsonObject o : s.table("cameras").values())
					if (o.get("user_id").equals(c.get("user_id"))) o.addProperty("isdefalut", o == c ? 1 : 0);
			}
			return null;
		});
		b.route("camera/updateCamera.json", this::update);
		b.route("camera/setShopCamera.json", r -> {
			JsonObject c = own(r.need("camera_id"), r.i("user_id", -1));
			int state = flag(r.need("state"));
			if (state == 1 && "1".equals(AccountApi.str(c, "ispassword")))
				throw new Backend.Fail(1, "设置了访问密码的摄像头不能关联商品");
			c.addProperty("isrelationshop", state);
			return null;
		});
		b.route("camera/relateCameraofsupply.json", this::relate);
		b.route("camera/deleteCameraofsupply.json", r -> {
			synchronized (s) {
				List<JsonObject> list = supplies(r.need("supply_ids"));
				for (JsonObject p : list) p.remove("camera_itel");
			}
			return null;
		});
		b.route("camera/getCameraSimple.json", r -> {
			JsonObject c = byItel(r.need("itel"));
			if (c == null) throw new Backend.Fail(1, "摄像头不存在");
			if (!"1".equals(AccountApi.str(c, "ispublic"))) throw new Backend.Fail(1, "该摄像头未公开");
			JsonObject o = c.deepCopy();
			JsonObject owner = s.userById(c.get("user_id").getAsInt());
			if (owner != null) o.add("shopitel", owner.get("itel"));
			return o;
		});
		b.route("camera/getCameraSupplyList.json", r -> {
			int user = r.i("user_id", -1);
			List<JsonObject> free = new ArrayList<>();
			synchronized (s) {
				for (JsonObject p : s.table("supplies").values())
					if (p.has("user_id") && p.get("user_id").getAsInt() == user && onSale(p)
							&& AccountApi.str(p, "camera_itel") == null)
						free.add(p);
			}
			return page(free, r);
		});
		b.route("camera/getCameraSupplyInfo.json", r -> {
			JsonObject c = own(r.need("camera_id"), r.i("user_id", -1));
			JsonArray list = new JsonArray();
			synchronized (s) {
				for (JsonObject p : linked(c)) list.add(p.deepCopy());
			}
			return list;
		});
	}

	private Object list(Backend.Req r) {
		int user = r.i("userId", -1);
		JsonObject owner = s.userById(user);
		if (owner == null) throw new Backend.Fail(1, "用户不存在");
		List<JsonObject> mine = new ArrayList<>();
		synchronized (s) {
			for (JsonObject c : s.table("cameras").values()) {
				if (c.get("user_id").getAsInt() != user) continue;
				JsonObject o = c.deepCopy();
				JsonObject u = new JsonObject();
				u.add("itel", owner.get("itel"));
				o.add("user", u);
				mine.add(o);
			}
		}
		return page(mine, r);
	}

	private Object add(Backend.Req r) {
		int user = r.i("userId", -1);
		if (s.userById(user) == null) throw new Backend.Fail(1, "用户不存在");
		String itel = r.need("itel");
		String password = r.need("password");
		String name = r.need("cameraName");
		synchronized (s) {
			if (byItel(itel) != null) throw new Backend.Fail(1, "该摄像头已被添加");
			boolean first = true;
			for (JsonObject c : s.table("cameras").values())
				if (c.get("user_id").getAsInt() == user) first = false;
			JsonObject c = new JsonObject();
			c.addProperty("user_id", user);
			c.addProperty("itel", itel);
			c.addProperty("camera_name", name);
			c.addProperty("account", itel);
			c.addProperty("password", password);
			for (String k : new String[] { "ispublic", "ispassword", "istalk", "istakepic", "isreplay", "iscontrol" })
				c.addProperty(k, "0");
			c.addProperty("isdefalut", first ? 1 : 0);
			c.addProperty("isrelationshop", 0);
			return s.insert("cameras", c).deepCopy();
		}
	}

	/** key and value may be paired comma lists ("2,7" with "1,<password>"); the last value keeps any commas. */
	private Object update(Backend.Req r) {
		JsonObject c = own(r.need("cameraId"), shopOwner(r));
		String[] keys = r.need("key").split(",");
		String[] values = r.need("value").split(",", keys.length);
		if (values.length != keys.length) throw new Backend.Fail(1, "参数错误");
		JsonObject changed = c.deepCopy();
		for (int i = 0; i < keys.length; i++) {
			int k;
			try {
				k = Integer.parseInt(keys[i].trim());
			} catch (NumberFormatException e) {
				k = -1;
			}
			if (k < 0 || k >= KEYS.length) throw new Backend.Fail(1, "参数错误");
			String v = values[i];
			if (k == 0 || k == 7) {
				if (v.trim().isEmpty()) throw new Backend.Fail(1, k == 0 ? "摄像头名称不能为空" : "密码不能为空");
			} else if (k != 8) {
				flag(v);
			}
			changed.addProperty(KEYS[k], v);
		}
		if ("0".equals(AccountApi.str(changed, "ispassword"))) changed.remove("accesspwd");
		if ("1".equals(AccountApi.str(changed, "ispassword")) && AccountApi.str(changed, "accesspwd") == null)
			throw new Backend.Fail(1, "密码不能为空");
		synchronized (s) {
			for (String k : KEYS) c.remove(k);
			for (String k : KEYS)
				if (changed.has(k)) c.add(k, changed.get(k));
		}
		return null;
	}

	private Object relate(Backend.Req r) {
		JsonObject c = own(r.need("camera_id"), r.i("user_id", -1));
		if (c.get("isrelationshop").getAsInt() != 1) throw new Backend.Fail(1, "请先开启商品关联");
		synchronized (s) {
			List<JsonObject> list = supplies(r.need("supply_ids"));
			int count = linked(c).size();
			for (JsonObject p : list) {
				if (!p.has("user_id") || !p.get("user_id").equals(c.get("user_id")))
					throw new Backend.Fail(1, "只能关联自己的商品");
				if (!onSale(p)) throw new Backend.Fail(1, "该商品已删除");
				if (!AccountApi.str(c, "itel").equals(AccountApi.str(p, "camera_itel"))) count++;
			}
			if (count > MAX_LINKED) throw new Backend.Fail(1, "最多可以关联" + MAX_LINKED + "个商品");
			for (JsonObject p : list) p.add("camera_itel", c.get("itel"));
		}
		return null;
	}

	/** The camera with that id, which must belong to the user. */
	private JsonObject own(String cameraId, int userId) {
		JsonObject c;
		try {
			c = s.table("cameras").get(Integer.parseInt(cameraId));
		} catch (NumberFormatException e) {
			c = null;
		}
		if (c == null) throw new Backend.Fail(1, "摄像头不存在");
		if (c.get("user_id").getAsInt() != userId) throw new Backend.Fail(1, "无权操作该摄像头");
		return c;
	}

	/** The owner (user id) of the shop the request names. */
	private int shopOwner(Backend.Req r) {
		JsonObject shop = s.table("shops").get(r.i("shop_id", -1));
		if (shop == null) throw new Backend.Fail(1, "店铺不存在");
		return shop.get("user_id").getAsInt();
	}

	private JsonObject byItel(String itel) {
		synchronized (s) {
			for (JsonObject c : s.table("cameras").values())
				if (itel.equals(AccountApi.str(c, "itel"))) return c;
		}
		return null;
	}

	/** The supplies the camera shows. */
	private List<JsonObject> linked(JsonObject camera) {
		List<JsonObject> list = new ArrayList<>();
		String itel = AccountApi.str(camera, "itel");
		synchronized (s) {
			for (JsonObject p : s.table("supplies").values())
				if (itel.equals(AccountApi.str(p, "camera_itel"))) list.add(p);
		}
		return list;
	}

	/** The supplies a comma list of ids names; each must exist. */
	private List<JsonObject> supplies(String ids) {
		Map<Integer, JsonObject> table = s.table("supplies");
		List<JsonObject> list = new ArrayList<>();
		for (String id : ids.split(",")) {
			JsonObject p;
			try {
				p = table.get(Integer.parseInt(id.trim()));
			} catch (NumberFormatException e) {
				p = null;
			}
			if (p == null) throw new Backend.Fail(1, "商品不存在");
			list.add(p);
		}
		return list;
	}

	/** Not deleted (the supplies' state: 0 on sale, 1 deleted). */
	private static boolean onSale(JsonObject p) {
		return !p.has("state") || p.get("state").getAsInt() == 0;
	}

	private static int flag(String v) {
		if (!"0".equals(v) && !"1".equals(v)) throw new Backend.Fail(1, "参数错误");
		return Integer.parseInt(v);
	}

	private static JsonArray page(List<JsonObject> all, Backend.Req r) {
		int start = Math.max(0, r.i("start", 0));
		int limit = r.i("limit", 10);
		JsonArray out = new JsonArray();
		for (int i = start; i < all.size() && out.size() < limit; i++) out.add(all.get(i).deepCopy());
		return out;
	}
}
