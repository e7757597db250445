// Part of the replacement for the app's backend server (see Backend): the endpoints of the address book.
package com.almetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The address book (ManagerAddressActivity, AddAddressActivity, UpdateAddressActivity; OrderActivity's default address).
 *
 * Table owned:
 * - "addresses": a user's delivery addresses, AddressBean's fields {id, name, phone, code, area_id, area_name, address,
 *   status (1 the default, 0 not), longitude, latitude} plus user_id. A user's first address becomes the default.
 *   The lists are by user_id (shop_id is sent too but an address belongs to the user).
 */
public class AddressApi {

	private static final String[] FIELDS = { "name", "phone", "code", "area_name", "address", "longitude", "latitude" };

	private final Store s;

	public AddressApi(Backend backend) {
		s = backend.store;
		backend.route("shop/addressList.json", r -> {
			int userId = WalletApi.user(s, r).get("userId").getAsInt();
			JsonArray list = new JsonArray();
			synchronized (s) {
				for (JsonObject a : s.table("addresses").values())
					if (a.get("user_id").getAsInt() == userId) {
						JsonObject o = a.deepCopy();
						o.remove("user_id");
						list.add(o);
					}
			}
			return list;
		});
		backend.route("shop/addaddress.json", this::save);
		backend.route("shop/defaultAddress.json", r -> {
			int userId = WalletApi.user(s, r).get("userId").getAsInt();
			synchronized (s) {
				JsonObject a = mine(userId, r.i("address_id", -1));
				for (JsonObject o : s.table("addresses").values())
					if (o.get("user_id").getAsInt() == userId) o.addProperty("status", 0);
				a.addProperty("status", 1);
			}
			return null;
		});
		backend.route("shop/updateaddress.json", r -> {
			int userId = WalletApi.user(s, r).get("userId").getAsInt();
			if (r.i("key", -1) != 7) throw new Backend.Fail(1, "不支持的修改");
			synchronized (s) {
				JsonObject a = mine(userId, r.i("address_id", -1));
				s.table("addresses").remove(a.get("id").getAsInt());
				if (a.get("status").getAsInt() != 0) {
					// the default went: the oldest address left takes its place
					for (JsonObject o : s.table("addresses").values())
						if (o.get("user_id").getAsInt() == userId) {
							o.addProperty("status", 1);
							break;
						}
				}
			}
			return null;
		});
	}

	private JsonObject mine(int userId, int id) {
		JsonObject a = s.table("addresses").get(id);
		if (a == null || a.get("user_id").getAsInt() != userId) throw new Backend.Fail(1, "地址不存在");
		return a;
	}

	/** Adds an address, or with "id" changes that one. */
	private Object save(Backend.Req r) {
		int userId = WalletApi.user(s, r).get("userId").getAsInt();
		for (String k : new String[] { "name", "phone", "address" })
			r.need(k);
		int areaId = r.i("area_id", 0);
		if (areaId <= 0 || r.p("area_name") == null || r.p("area_name").isEmpty()) throw new Backend.Fail(1, "请选择所在地区");
		synchronized (s) {
			JsonObject a;
			if (r.p("id") != null && !r.p("id").isEmpty()) {
				a = mine(userId, r.i("id", -1));
			} else {
				a = new JsonObject();
				a.addProperty("user_id", userId);
				boolean first = true;
				for (JsonObject o : s.table("addresses").values())
					if (o.get("user_id").getAsInt() == userId) first = false;
				a.addProperty("status", first ? 1 : 0);
				s.insert("addresses", a);
			}
			for (String k : FIELDS)
				a.addProperty(k, r.p(k));
			a.addProperty("area_id", areaId);
		}
		return null;
	}
}
