/*
 * Answers the app's requests from in-memory tables through endpoints that the API classes register
 * with route at construction, and registers them again after reset. handle strips the
 * /Platform-ecommerce/ or /CloudCommunity/ prefix to find the endpoint, and a path without either
 * prefix gets a 404. Parameters come from the query, then from a multipart, JSON-object or form
 * body, with later values overwriting earlier ones. An endpoint's result goes out as "data" in a
 * {ret, code, msg, data} envelope, a Fail fills ret, code and msg, and any other exception becomes
 * a 500. Paths under /files/ serve the bytes that keepFile stored.
 */
package com.almetor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's backend server (the hosts under /Platform-ecommerce/ and /CloudCommunity/).
 * A plain HTTP server on 127.0.0.1; the app reaches it as the JVM's HTTP proxy (http.proxyHost/http.proxyPort),
 * so every request, whatever host it names, lands here. State lives in memory and starts empty.
 * Run alone: java -cp ... com.almetor.stub.Backend [port]
 */
public class Backend {

	public static final int DEFAULT_PORT = 18080;
	private static Backend running;

	/** One endpoint: returns the reply's "data", or a Raw reply, or throws Fail. */
	public interface Api {
		Object call(Req r) throws Exception;
	}

	/** A refused request: ret != 0 with a readable msg. */
	public static class Fail extends RuntimeException {
		final int ret;
		final String code;

		public Fail(int ret, String msg) {
			this(ret, "200", msg);
		}

		/** A refusal whose envelope carries its own code (the payment's "406"). */
		public Fail(int ret, String code, String msg) {
			super(msg);
			this.ret = ret;
			this.code = code;
		}
	}

	/** A reply that is not the JSON envelope (images, files). */
	public static class Raw {
		final byte[] bytes;
		final String type;

		public Raw(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	/** The request: form, query, multipart or JSON-body parameters, uploaded files and headers. */
	public static class Req {
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();
		public String path;
		public String cookie;
		/** Set by an endpoint to send a Set-Cookie header. */
		public String setCookie;

		public String p(String name) {
			String v = params.get(name);
			return v == null ? null : v.trim();
		}

		public String need(String name) {
			String v = p(name);
			if (v == null || v.isEmpty()) throw new Fail(1, "缺少参数" + name);
			return v;
		}

		public int i(String name, int def) {
			String v = p(name);
			if (v == null || v.isEmpty()) return def;
			try {
				return (int) Double.parseDouble(v);
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public final Gson gson = new Gson();
	public volatile Store store = new Store();
	private final Map<String, Api> routes = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** Codes "sent" by SMS, mail or picture, by their key (phone, mail, itel, token); also printed to the log. */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	private HttpServer server;
	private int fileSeq;

	public Backend() {
		endpoints();
	}

	/** Empties the server's state, as a restart would; the tests begin each job with it. */
	public synchronized void reset() {
		routes.clear();
		files.clear();
		codes.clear();
		store = new Store();
		endpoints();
	}

	private void endpoints() {
		new AccountApi(this);
		new ProfileApi(this);
		new OfferApi(this);
		new MemberApi(this);
		new CertApi(this);
		new ChatApi(this);
		new ShopApi(this);
		new DetailApi(this);
		new CartApi(this);
		new OrderApi(this);
		new MiscApi(this);
		new CameraApi(this);
		new SupplyApi(this);
	}

	public void route(String path, Api api) {
		if (routes.put(path, api) != null) throw new IllegalStateException("two endpoints for " + path);
	}

	public static synchronized Backend start() {
		if (running == null) {
			running = new Backend();
			running.listen(Integer.getInteger("stub.port", DEFAULT_PORT));
		}
		return running;
	}

	public void listen(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in cannot listen on " + port, e);
		}
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		log("listening on 127.0.0.1:" + port);
	}

	public static void log(String s) {
		System.out.println("[backend] " + s);
	}

	/** Keeps a "sent" code where a test or a person can read it. */
	public String sendCode(String key) {
		String code = String.valueOf(100000 + store.random.nextInt(900000));
		codes.put(key, code);
		log("code for " + key + ": " + code);
		return code;
	}

	public void checkCode(String key, String code) {
		if (code == null || !code.equals(codes.get(key))) throw new Fail(1, "验证码错误");
	}

	/** Keeps uploaded bytes and returns the URL that serves them back (its path from "group1" on is what the app saves). */
	public synchronized String keepFile(byte[] bytes, String name) {
		String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String id = "group1/M00/f" + (++fileSeq) + ext;
		files.put(id, bytes);
		return "http://files.backend.example/files/" + id;
	}

	/** The upload object every upload URL replies with, one per file. */
	public JsonArray uploaded(Req r) {
		if (r.files.isEmpty()) throw new Fail(1, "没有文件");
		JsonArray list = new JsonArray();
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String url = keepFile(f.getValue(), r.fileNames.get(f.getKey()));
			JsonObject o = new JsonObject();
			o.addProperty("thumb", url);
			o.addProperty("origin", url);
			o.addProperty("big", url);
			o.addProperty("medium", url);
			o.addProperty("heightWidthRatio", ratio(f.getValue()));
			list.add(o);
		}
		return list;
	}

	/** A picture's height / width (the supplies tab's waterfall sizes its cells by it); "1" for what is no picture. */
	private static String ratio(byte[] bytes) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
			if (image != null) return String.valueOf((double) image.getHeight() / image.getWidth());
		} catch (IOException e) {
			// not a picture ImageIO reads
		}
		return "1";
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath().replaceAll("/+", "/");
			Req r = new Req();
			r.cookie = ex.getRequestHeaders().getFirst("Cookie");
			parseQuery(uri.getRawQuery(), r);
			byte[] body = readAll(ex.getRequestBody());
			parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, r);
			if (path.startsWith("/files/")) {
				byte[] f = files.get(path.substring(7));
				if (f == null) {
					status = 404;
					out = new byte[0];
				} else {
					out = f;
					type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
				}
			} else {
				String key = path.replaceFirst("^/(Platform-ecommerce|CloudCommunity)/", "");
				Api api = routes.get(key);
				r.path = key;
				if (api == null || key.equals(path)) {
					status = 404;
					out = "{\"ret\":404,\"code\":\"404\",\"msg\":\"not found\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
					log("404 " + path);
				} else {
					JsonObject env = new JsonObject();
					Object data;
					Raw raw = null;
					try {
						data = api.call(r);
						if (data instanceof Raw) {
							raw = (Raw) data;
							data = null;
						}
						env.addProperty("ret", 0);
						env.addProperty("code", "200");
						env.addProperty("msg", "成功");
					} catch (Fail f) {
						data = null;
						env.addProperty("ret", f.ret);
						env.addProperty("code", f.code);
						env.addProperty("msg", f.getMessage());
					}
					env.add("data", toJson(data));
					if (raw != null) {
						out = raw.bytes;
						type = raw.type;
					} else {
						out = env.toString().getBytes(StandardCharsets.UTF_8);
					}
					if (r.setCookie != null) sendCookie(ex.getResponseHeaders(), r.setCookie);
					log(key + " " + r.params + " -> " + (type.startsWith("application/json") ? env.toString() : type));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = ("{\"ret\":500,\"code\":\"500\",\"msg\":\"" + e + "\",\"data\":null}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Set-Cookie spelt as servers send it (the JDK server writes "Set-cookie"; the app compares the name exactly). */
	@SuppressWarnings("unchecked")
	private static void sendCookie(Headers headers, String cookie) {
		try {
			java.lang.reflect.Field map = Headers.class.getDeclaredField("map");
			map.setAccessible(true);
			((Map<String, List<String>>) map.get(headers)).put("Set-Cookie", new java.util.ArrayList<>(List.of(cookie)));
		} catch (ReflectiveOperationException | RuntimeException e) {
			headers.add("Set-Cookie", cookie);
		}
	}

	public JsonElement toJson(Object data) {
		if (data == null) return JsonNull.INSTANCE;
		if (data instanceof JsonElement) return (JsonElement) data;
		if (data instanceof String) return new JsonPrimitive((String) data);
		if (data instanceof Number) return new JsonPrimitive((Number) data);
		return gson.toJsonTree(data);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) bo.write(b, 0, n);
		return bo.toByteArray();
	}

	private static void parseQuery(String q, Req r) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq);
			String v = eq < 0 ? "" : kv.substring(eq + 1);
			r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseBody(String ct, byte[] body, Req r) {
		if (body.length == 0) return;
		String text = new String(body, StandardCharsets.UTF_8);
		if (ct != null && ct.startsWith("multipart/")) {
			parseMultipart(ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), body, r);
		} else if (text.trim().startsWith("{")) {
			JsonObject o = JsonParser.parseString(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet())
				r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		} else {
			parseQuery(text, r);
		}
	}

	private static void parseMultipart(String boundary, byte[] body, Req r) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> marks = new java.util.ArrayList<>();
		for (int i = 0; i + sep.length <= body.length; i++) {
			boolean m = true;
			for (int j = 0; j < sep.length && m; j++) m = body[i + j] == sep[j];
			if (m) marks.add(i);
		}
		for (int k = 0; k + 1 < marks.size(); k++) {
			int start = marks.get(k) + sep.length + 2, end = marks.get(k + 1) - 2;
			String part = new String(body, start, Math.max(0, end - start), StandardCharsets.ISO_8859_1);
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			String name = between(head, "name=\"", "\"");
			String fileName = between(head, "filename=\"", "\"");
			byte[] value = java.util.Arrays.copyOfRange(body, start + h + 4, end);
			if (fileName != null) {
				r.files.put(r.files.containsKey(name) ? name + r.files.size() : name, value);
				r.fileNames.put(name, fileName);
			} else if (name != null) {
				r.params.put(name, new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a);
		if (i < 0) return null;
		int j = s.indexOf(b, i + a.length());
		return j < 0 ? null : s.substring(i + a.length(), j);
	}

	public static void main(String[] args) {
		new Backend().listen(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
	}
}
