package com.almetor.stub.im;

import com.almetor.stub.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Replacement for the chat's socket server (the relay com.im.manager.MessageManager connects to on port 23432).
 * Plain TCP on 127.0.0.1; frames as in {@link Frames}; JSON {"head":{type,seq,status,account,version},"body":..}.
 * It keeps the logged-in connection of each account (a second login kicks the first with 4099), acknowledges
 * logins, heartbeats, sends and logouts, relays each message to its target when online, and keeps every message:
 * the conversation list (4105) hands an account what came while it was offline, the history (4106) pages a pair.
 * The app's client reads one frame per read, so each connection gets its frames one at a time, a gap apart.
 * State lives in memory and starts empty. Run alone: java -cp ... com.almetor.stub.im.ImServer [port]
 */
public class ImServer {

	/** IMConfig.SOCKET_PORT, the port MessageManager connects to. */
	public static final int DEFAULT_PORT = 23432;
	/** Longest frame sent; lists are cut to fit (the client loses a frame split over two reads). */
	static final int MAX_FRAME = 16 * 1024;
	/** Pause after each frame to one connection, so the client never finds two frames in one read. */
	static final long GAP = Long.getLong("stub.im.gap", 300);

	static final int LOGIN = 4097, LOGIN_RSP = 1052673, LOGOUT = 4098, LOGOUT_RSP = 1052674, DROPUSER = 4099,
			SEND = 4100, SEND_RSP = 1052676, SET_READ = 4104, LIST = 4105, LIST_RSP = 1052681, HISTORY = 4106,
			HISTORY_RSP = 1052682, HEART_BEAT = 0, HEART_BEAT_RSP = 65536;

	private static ImServer running;

	/** One message kept by the server. */
	public static class Msg {
		public final int msgid;
		public final String from, to, content;
		/** Milliseconds. */
		public final long time;
		/** The target has read it (4104). */
		public boolean read;
		/** It has reached the target (pushed, or in a list or history reply). */
		public boolean delivered;

		Msg(int msgid, String from, String to, String content, long time) {
			this.msgid = msgid;
			this.from = from;
			this.to = to;
			this.content = content;
			this.time = time;
		}
	}

	/** Every message, oldest first; guarded by the server. */
	public final List<Msg> messages = new ArrayList<>();
	/** The logged-in connection of each account; guarded by the server. */
	public final Map<String, Conn> online = new HashMap<>();
	/** Accounts (nickname and photo of a peer in the conversation list); null gives "". */
	private final Backend accounts;
	private int lastMsgid;
	private long pushSeq;
	private ServerSocket server;
	private Thread acceptor;

	public ImServer(Backend accounts) {
		this.accounts = accounts;
	}

	/** Once per JVM, with the HTTP backend's accounts; port from stub.im.port. */
	public static synchronized ImServer start() {
		if (running == null) {
			running = new ImServer(Backend.start());
			running.listen(Integer.getInteger("stub.im.port", DEFAULT_PORT));
		}
		return running;
	}

	public void listen(int port) {
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		} catch (IOException e) {
			throw new IllegalStateException("chat server stand-in cannot listen on " + port, e);
		}
		acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					new Conn(server.accept());
				} catch (IOException e) {
					if (!server.isClosed()) e.printStackTrace();
				}
			}
		}, "im-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		log("listening on 127.0.0.1:" + port);
	}

	public static void log(String s) {
		System.out.println("[im] " + s);
	}

	/** One client socket: a reader thread that routes its frames, a writer thread that sends them paced. */
	public class Conn {
		final Socket socket;
		private final BlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
		private final byte[] end = new byte[0];
		/** The account logged in on this socket, null before the login. */
		public volatile String account;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			socket.setTcpNoDelay(true);
			Thread reader = new Thread(this::read, "im-read-" + socket.getPort());
			Thread writer = new Thread(this::write, "im-write-" + socket.getPort());
			reader.setDaemon(true);
			writer.setDaemon(true);
			reader.start();
			writer.start();
		}

		void send(JsonObject frame) {
			out.add(Frames.encode(frame.toString()));
		}

		private void read() {
			Frames.Decoder decoder = new Frames.Decoder();
			byte[] b = new byte[8192];
			try {
				InputStream in = socket.getInputStream();
				int k;
				while ((k = in.read(b)) > 0)
					for (String json : decoder.feed(b, 0, k)) handle(this, json);
			} catch (IOException e) {
				// the client went away
			} finally {
				closed(this);
				out.add(end);
				try {
					socket.close();
				} catch (IOException e) {
					// closing anyway
				}
			}
		}

		private void write() {
			try {
				OutputStream os = socket.getOutputStream();
				for (byte[] f = out.take(); f != end; f = out.take()) {
					os.write(f);
					os.flush();
					Thread.sleep(GAP);
				}
			} catch (IOException | InterruptedException e) {
				// the socket is gone
			}
		}
	}

	private synchronized void closed(Conn c) {
		if (c.account != null && online.get(c.account) == c) {
			online.remove(c.account);
			log(c.account + " offline");
		}
	}

	private void handle(Conn c, String json) {
		JsonObject f, head, body;
		int type;
		long seq;
		String account;
		try {
			f = JsonParser.parseString(json).getAsJsonObject();
			head = f.getAsJsonObject("head");
			type = head.get("type").getAsInt();
			seq = head.has("seq") ? head.get("seq").getAsLong() : 0;
			account = str(head, "account");
			JsonElement e = f.get("body");
			body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			log("unreadable frame dropped: " + json);
			return;
		}
		log("<- " + json);
		switch (type) {
		case LOGIN:
			login(c, account, seq);
			break;
		case HEART_BEAT:
			c.send(frame(HEART_BEAT_RSP, seq, account, ""));
			break;
		case LOGOUT:
			synchronized (this) {
				if (account != null && online.get(account) == c) online.remove(account);
			}
			c.send(frame(LOGOUT_RSP, seq, account, new JsonObject()));
			log(account + " logged out");
			break;
		case SEND:
			send(c, account, seq, body);
			break;
		case SET_READ:
			setRead(or(str(body, "myaccount"), account), str(body, "peeraccount"));
			break;
		case LIST:
			list(c, or(str(body, "myaccount"), account), seq);
			break;
		case HISTORY:
			history(c, or(str(body, "myaccount"), account), str(body, "peeraccount"), seq, body);
			break;
		default:
			log("type " + type + " ignored");
		}
	}

	private void login(Conn c, String account, long seq) {
		if (account == null || account.isEmpty()) {
			log("login without an account ignored");
			return;
		}
		Conn old;
		synchronized (this) {
			if (c.account != null && online.get(c.account) == c) online.remove(c.account);
			c.account = account;
			old = online.put(account, c);
		}
		c.send(frame(LOGIN_RSP, seq, account, new JsonObject()));
		log(account + " online");
		if (old != null && old != c) {
			old.send(frame(DROPUSER, nextPushSeq(), account, new JsonObject()));
			log(account + " logged in again: the older socket is told to quit");
		}
	}

	private void send(Conn c, String account, long seq, JsonObject body) {
		String from = or(str(body, "srcaccount"), account);
		String to = str(body, "destaccount");
		String content = str(body, "content");
		if (from == null || to == null || to.isEmpty() || content == null) {
			log("message without sender, target or content refused");
			return;
		}
		Msg m;
		Conn target;
		synchronized (this) {
			m = new Msg(++lastMsgid, from, to, content, System.currentTimeMillis());
			messages.add(m);
			target = online.get(to);
			if (target != null) m.delivered = true;
		}
		JsonObject ack = new JsonObject();
		ack.addProperty("msgid", m.msgid);
		c.send(frame(SEND_RSP, seq, from, ack));
		if (target != null) {
			JsonObject push = new JsonObject();
			push.addProperty("msgid", m.msgid);
			push.addProperty("srcaccount", from);
			push.addProperty("destaccount", to);
			push.addProperty("content", content);
			target.send(frame(SEND, nextPushSeq(), to, push));
		} else {
			log(to + " offline: message " + m.msgid + " kept");
		}
	}

	private synchronized void setRead(String me, String peer) {
		if (me == null || peer == null) return;
		for (Msg m : messages)
			if (m.to.equals(me) && m.from.equals(peer)) m.read = true;
	}

	/** The latest message with each peer, newest first, plus every message that has not reached me yet. */
	private void list(Conn c, String me, long seq) {
		if (me == null) return;
		List<Msg> items = new ArrayList<>();
		Map<String, Integer> unread = new LinkedHashMap<>();
		synchronized (this) {
			Map<String, Msg> latest = new HashMap<>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				Msg m = messages.get(i);
				if (!m.from.equals(me) && !m.to.equals(me)) continue;
				String peer = m.from.equals(me) ? m.to : m.from;
				if (m.to.equals(me) && !m.read) unread.merge(peer, 1, Integer::sum);
				if (latest.putIfAbsent(peer, m) == null || m.to.equals(me) && !m.delivered) items.add(m);
			}
		}
		Map<String, String[]> profiles = new HashMap<>();
		List<JsonObject> rows = new ArrayList<>();
		for (Msg m : items) {
			String peer = m.from.equals(me) ? m.to : m.from;
			String[] p = profiles.computeIfAbsent(peer, this::profile);
			JsonObject o = item(m);
			o.addProperty("account", peer);
			o.addProperty("photopic", p[1]);
			o.addProperty("nickname", p[0]);
			o.addProperty("unreadamount", m.from.equals(me) ? 0 : unread.getOrDefault(peer, 0));
			rows.add(o);
		}
		reply(c, LIST_RSP, seq, me, items, rows);
	}

	/** The messages between me and the peer, newest first: skip "start", at most "limit". */
	private void history(Conn c, String me, String peer, long seq, JsonObject body) {
		if (me == null || peer == null) return;
		int start = body.has("start") ? body.get("start").getAsInt() : 0;
		int limit = body.has("limit") ? body.get("limit").getAsInt() : 10;
		List<Msg> items = new ArrayList<>();
		synchronized (this) {
			int skipped = 0;
			for (int i = messages.size() - 1; i >= 0 && items.size() < limit; i--) {
				Msg m = messages.get(i);
				if (!(m.from.equals(me) && m.to.equals(peer) || m.from.equals(peer) && m.to.equals(me))) continue;
				if (skipped++ < start) continue;
				items.add(m);
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (Msg m : items) rows.add(item(m));
		reply(c, HISTORY_RSP, seq, me, items, rows);
	}

	/** {"content":[rows]} cut to MAX_FRAME (at least one row); the rows sent to me count as delivered. */
	private void reply(Conn c, int type, long seq, String me, List<Msg> items, List<JsonObject> rows) {
		JsonArray list = new JsonArray();
		JsonObject body = new JsonObject();
		body.add("content", list);
		JsonObject frame = frame(type, seq, me, body);
		int size = frame.toString().getBytes(StandardCharsets.UTF_8).length + 3;
		int k = 0;
		for (; k < rows.size(); k++) {
			int more = rows.get(k).toString().getBytes(StandardCharsets.UTF_8).length + 1;
			if (k > 0 && size + more > MAX_FRAME) break;
			size += more;
			list.add(rows.get(k));
		}
		synchronized (this) {
			for (int i = 0; i < k; i++)
				if (items.get(i).to.equals(me)) items.get(i).delivered = true;
		}
		c.send(frame);
	}

	private static JsonObject item(Msg m) {
		JsonObject o = new JsonObject();
		o.addProperty("msgid", m.msgid);
		o.addProperty("content", m.content);
		o.addProperty("fromitelnum", m.from);
		o.addProperty("toitelnum", m.to);
		o.addProperty("time", m.time);
		o.addProperty("peerread", m.read);
		return o;
	}

	/** {nickname, photo} of an account, "" where unknown. */
	private String[] profile(String itel) {
		JsonObject u = accounts == null ? null : accounts.store.user(itel);
		return new String[] { or(u == null ? null : str(u, "nick_name"), ""), or(u == null ? null : str(u, "photo_file_name"), "") };
	}

	private synchronized long nextPushSeq() {
		return ++pushSeq;
	}

	private static JsonObject frame(int type, long seq, String account, Object body) {
		JsonObject head = new JsonObject();
		head.addProperty("type", type);
		head.addProperty("seq", seq);
		head.addProperty("status", 0);
		head.addProperty("account", account == null ? "" : account);
		head.addProperty("version", "V1.0.0");
		JsonObject f = new JsonObject();
		f.add("head", head);
		if (body instanceof JsonElement) f.add("body", (JsonElement) body);
		else f.addProperty("body", String.valueOf(body));
		return f;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String or(String v, String def) {
		return v == null || v.isEmpty() ? def : v;
	}

	public static void main(String[] args) throws InterruptedException {
		ImServer s = new ImServer(null);
		s.listen(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.im.port", DEFAULT_PORT));
		s.acceptor.join();
	}
}
