/*
 * Performs one request as a Runnable on an executor. run posts onStart, appends GET parameters to
 * the url, and answers a text GET from a static expiring cache when it can. Otherwise execute
 * opens an HttpURLConnection, adds headers, the session cookie and any POST body, checks the
 * status, and reads the body into a string or the target file. Results and failures reach the main
 * looper through post, which drops callbacks once cancelled is set. cancel may run on another
 * thread, hence the volatile flags and connection.
 */
package com.master.mtutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.master.mtutils.config.Config;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.callback.RequestCallBackHandler;
import com.master.mtutils.http.client.HttpRequest;
import com.master.mtutils.util.IOUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 一次请求：在后台线程通过 HttpURLConnection 执行，回调切回主线程。
 * 可随时取消，取消后不再回调。
 */
public class HttpHandler<T> implements RequestCallBackHandler, Runnable {

	private static final int TIMEOUT = 15 * 1000;
	private static final long PROGRESS_RATE = 1000;
	private static final String DEFAULT_CHARSET = "UTF-8";

	/** GET 响应文本的缓存：url -> {文本, 过期时间} */
	private static final Map<String, Object[]> GET_CACHE = new LinkedHashMap<String, Object[]>();
	private static final int GET_CACHE_SIZE = 100;

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final RequestCallBack<T> callBack;
	private final long cacheExpiry;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled = false;
	private volatile boolean finished = false;
	/**
	 * Set while execute holds a live connection, so cancel on another thread can disconnect it;
	 * null otherwise.
	 */
	private volatile HttpURLConnection connection;
	private Future<?> future;
	/**
	 * True while a POST body is being written, false once the response is read; each progress post
	 * takes a copy.
	 */
	private boolean uploading = false;
	private long lastProgressTime = 0;

	/**
	 * @param target      下载保存的文件；为 null 时结果为响应文本
	 * @param cacheExpiry GET 文本结果的缓存时长（毫秒）
	 */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
			RequestCallBack<T> callBack, long cacheExpiry) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.callBack = callBack;
		this.cacheExpiry = cacheExpiry;
	}

	/**
	 * 提交到线程池执行
	 */
	public HttpHandler<T> executeOnExecutor(ExecutorService executor) {
		future = executor.submit(this);
		return this;
	}

	/**
	 * 取消请求并中断连接
	 */
	public void cancel() {
		cancel(true);
	}

	/**
	 * 取消请求；mayInterruptIfRunning 为 true 时同时中断正在进行的连接
	 *
	 * @return 请求尚未结束时返回 true
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Measured before the flag is set, so a second cancel returns false, as does a cancel
		// after run finished; a request not yet started returns true.
		boolean wasRunning = !finished && !cancelled;
		cancelled = true;
		if (mayInterruptIfRunning) {
			HttpURLConnection conn = connection;
			if (conn != null) {
				// Disconnecting makes a blocked read or write on the worker fail, and that failure
				// is then dropped by post. With false, only the flag is set and the worker stops
				// at its next check.
				conn.disconnect();
			}
			if (future != null) {
				// Also interrupts the worker thread, or keeps a still-queued task from starting.
				future.cancel(true);
			}
		}
		return wasRunning;
	}

	@Override
	public boolean updateProgress(final long total, final long current, boolean forceUpdateUI) {
		if (cancelled) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		// With chunks arriving every 100 ms, about one post in ten goes out; forced calls always
		// post.
		if (callBack != null && (forceUpdateUI || now - lastProgressTime >= PROGRESS_RATE)) {
			lastProgressTime = now;
			final boolean isUploading = uploading;
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current, isUploading);
				}
			});
		}
		return !cancelled;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		try {
			String requestUrl = url;
			boolean isGet = method == HttpRequest.HttpMethod.GET;
			if (isGet && params != null) {
				String query = params.getFormString();
				if (query.length() > 0) {
					// "/p?x=1" plus query "y=2" gives "/p?x=1&y=2", while a url without ? gets
					// "?y=2".
					requestUrl += (requestUrl.indexOf('?') >= 0 ? "&" : "?") + query;
				}
			}
			// Only text GETs use the cache, keyed by the full url including the query; downloads
			// and other methods always go to the network.
			boolean useCache = isGet && target == null;
			if (useCache) {
				String cached = getCache(requestUrl);
				if (cached != null) {
					deliverSuccess(cached, new Header[0]);
					return;
				}
			}
			Object[] response = execute(requestUrl);
			// An expiry of 0 or less stores nothing, though a still-valid entry put by another
			// handler is still returned above.
			if (useCache && cacheExpiry > 0) {
				putCache(requestUrl, (String) response[0], cacheExpiry);
			}
			deliverSuccess(response[0], (Header[]) response[1]);
		} catch (HttpException e) {
			deliverFailure(e);
		} catch (Exception e) {
			// Other exceptions are wrapped, so network errors reach onFailure with code 0.
			deliverFailure(new HttpException(e));
		} finally {
			finished = true;
		}
	}

	/**
	 * @return {结果, 响应头}
	 */
	private Object[] execute(String requestUrl) throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			boolean hasCookie = false;
			if (params != null) {
				for (String[] header : params.getHeaders()) {
					// Headers come as name and value pairs; a null value skips the header, and a
					// caller-supplied Cookie suppresses the session cookie.
					if (header[1] == null) {
						continue;
					}
					if ("Cookie".equalsIgnoreCase(header[0])) {
						hasCookie = true;
					}
					conn.addRequestProperty(header[0], header[1]);
				}
			}
			// 登录后带上会话 Cookie（只取 名称=值 部分）
			if (!hasCookie && !TextUtils.isEmpty(Config.session)) {
				// Read once into a local because the static field may change meanwhile; a session
				// of sid=1; Path=/ is sent as sid=1.
				String session = Config.session;
				int semicolon = session.indexOf(';');
				conn.addRequestProperty("Cookie", semicolon >= 0 ? session.substring(0, semicolon).trim() : session);
			}
			// Only POST writes a body; for other methods the params supply headers, plus the query
			// for GET.
			if (method == HttpRequest.HttpMethod.POST) {
				writeBody(conn);
			}
			if (cancelled) {
				throw new IOException("cancelled");
			}

			int code = conn.getResponseCode();
			Header[] headers = readHeaders(conn);
			// Any status from 300 up fails with the code and status message, after the error
			// stream is closed.
			if (code >= 300) {
				IOUtils.closeQuietly(conn.getErrorStream());
				throw new HttpException(code, conn.getResponseMessage());
			}
			uploading = false;
			// This is -1 when the server gives no length, and is passed on as total to progress.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			try {
				if (target != null) {
					return new Object[] { download(in, total), headers };
				}
				return new Object[] { readText(in, total, conn.getContentType()), headers };
			} finally {
				IOUtils.closeQuietly(in);
			}
		} finally {
			conn.disconnect();
			connection = null;
		}
	}

	private void writeBody(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		uploading = true;
		if (params != null && params.isMultipart()) {
			conn.setRequestProperty("Content-Type", params.getMultipartContentType());
			// Fixed-length streaming needs the exact byte count, so writeMultipart must write
			// exactly getMultipartLength bytes or the connection rejects the body.
			conn.setFixedLengthStreamingMode(params.getMultipartLength());
			OutputStream out = conn.getOutputStream();
			try {
				params.writeMultipart(out, this);
			} finally {
				IOUtils.closeQuietly(out);
			}
		} else {
			// Null params post an empty form body of length 0.
			byte[] body = params == null ? new byte[0] : params.getFormString().getBytes(DEFAULT_CHARSET);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + DEFAULT_CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				IOUtils.closeQuietly(out);
			}
			// The form body is written in one go, so it gets a single forced progress post with
			// total equal to current.
			updateProgress(body.length, body.length, true);
		}
	}

	private static Header[] readHeaders(HttpURLConnection conn) {
		List<Header> headers = new ArrayList<Header>();
		// 下标 0 是状态行（名称为 null），跳过
		for (int i = 0;; i++) {
			String value = conn.getHeaderField(i);
			if (value == null) {
				break;
			}
			String name = conn.getHeaderFieldKey(i);
			if (name != null) {
				headers.add(new BasicHeader(name, value));
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}

	private String readText(InputStream in, long total, String contentType) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out, total);
		// An unknown charset name throws UnsupportedEncodingException, which run delivers as a
		// failure.
		return new String(out.toByteArray(), charsetOf(contentType));
	}

	private void copy(InputStream in, OutputStream out, long total) throws IOException {
		byte[] buffer = new byte[4096];
		long current = 0;
		int len;
		// Each read of up to 4096 bytes calls updateProgress; a false result stops the copy with
		// an IOException.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			current += len;
			if (!updateProgress(total, current, false)) {
				throw new IOException("cancelled");
			}
		}
		out.flush();
		updateProgress(total, current, true);
	}

	private File download(InputStream in, long total) throws IOException {
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// An existing file is truncated; if copying stops early, the partly written file stays in
		// place.
		OutputStream out = new FileOutputStream(target);
		try {
			copy(in, out, total);
		} finally {
			IOUtils.closeQuietly(out);
		}
		return target;
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				// The match ignores case, so text/html; Charset="GBK" gives GBK once quotes are
				// removed.
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return DEFAULT_CHARSET;
	}

	private static String getCache(String key) {
		synchronized (GET_CACHE) {
			Object[] entry = GET_CACHE.get(key);
			if (entry == null) {
				return null;
			}
			// Expiry is absolute wall-clock time; an expired entry is removed by the read that
			// finds it.
			if (System.currentTimeMillis() > (Long) entry[1]) {
				GET_CACHE.remove(key);
				return null;
			}
			return (String) entry[0];
		}
	}

	private static void putCache(String key, String text, long expiry) {
		synchronized (GET_CACHE) {
			// Removing first moves a refreshed url to the newest end, since re-putting a key keeps
			// its place in a LinkedHashMap's insertion order.
			GET_CACHE.remove(key);
			GET_CACHE.put(key, new Object[] { text, System.currentTimeMillis() + expiry });
			Iterator<String> it = GET_CACHE.keySet().iterator();
			while (GET_CACHE.size() > GET_CACHE_SIZE && it.hasNext()) {
				it.next();
				it.remove();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void deliverSuccess(Object result, Header[] headers) {
		// The cast is unchecked, so T must be String for text requests and File for downloads.
		final ResponseInfo<T> info = new ResponseInfo<T>((T) result, headers);
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private void deliverFailure(final HttpException e) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	/**
	 * 切到主线程执行；请求取消后不再回调
	 */
	private void post(final Runnable runnable) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the Runnable runs on the main thread, so callbacks already queued
				// at cancel time are dropped too.
				if (!cancelled) {
					runnable.run();
				}
			}
		});
	}
}
