package com.almetor.stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The replacement backend's state, in memory, starting empty. */
public class Store {

	public final SecureRandom random = new SecureRandom();
	/** Accounts by itel; each keeps the UserInfo fields the app reads, plus "password" and "pay_pwd" (the MD5 the app sends). */
	public final Map<String, JsonObject> users = new LinkedHashMap<>();
	/** Session tokens to itel. */
	public final Map<String, String> sessions = new LinkedHashMap<>();
	/** Every other kind of record by table name ("supplies", "orders", "addresses", ...), each by its id. */
	private final Map<String, Map<Integer, JsonObject>> tables = new LinkedHashMap<>();
	private int seq = 1000;

	public synchronized Map<Integer, JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	/** Stores the record under a new id (its "id" field) and returns it. */
	public synchronized JsonObject insert(String table, JsonObject record) {
		int id = nextId();
		record.addProperty("id", id);
		table(table).put(id, record);
		return record;
	}

	public synchronized int nextId() {
		return ++seq;
	}

	public synchronized String newSession(String itel) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, itel);
		return token;
	}

	public synchronized JsonObject user(String itel) {
		return itel == null ? null : users.get(itel);
	}

	public synchronized JsonObject userById(int id) {
		for (JsonObject u : users.values())
			if (u.get("userId").getAsInt() == id) return u;
		return null;
	}

	/** The account's shop; every account has one, made unopened the first time it is asked for (ShopApi). */
	public synchronized JsonObject shopOfUser(int userId) {
		return ShopApi.shopOf(this, userId);
	}
}
