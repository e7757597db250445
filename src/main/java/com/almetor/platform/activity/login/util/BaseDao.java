/*
 * Runs one HTTP request off the main thread and hands the parsed reply to a listener. onPreExecute
 * announces the start, and doInBackground builds the URL or body from params or json and reads the
 * reply as UTF-8 text. onPostExecute then chooses between the no-network callback and onComplete,
 * using the flag set in the background step.
 */
package com.almetor.platform.activity.login.util;

import android.content.Context;

import com.almetor.platform.util.NetworkUtil;
import com.master.mtutils.config.Config;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求任务.
 * 执行参数: {url, "get"|"post", "true"|"false"}; 第三个为 "true" 时带上登录的 session (Cookie).
 * 有 JSON 时 POST 该 JSON, 否则 GET/POST 表单参数.
 * RequestListener 的回调都在主线程: onBegin, 无网络时 onNetworkNotConnection,
 * 否则 onComplete(JSON_Parse.parse(返回文本)), 请求失败时为 null.
 */
public class BaseDao extends MyAsyncTask<String, Void, String> {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private RequestListener<BaseEntity> listener;
	private List<BasicNameValuePair> params;
	private Context context;
	private JSONObject json;
	// 执行时没有网络
	private boolean noNetwork = false;

	public BaseDao(RequestListener<BaseEntity> listener, List<BasicNameValuePair> params, Context context, JSONObject json) {
		this.listener = listener;
		this.params = params;
		this.context = context;
		this.json = json;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onBegin();
		}
	}

	@Override
	protected String doInBackground(String... args) {
		if (!NetworkUtil.hasConnection(context)) {
			noNetwork = true;
			return null;
		}
		String url = args[0];
		// Only an explicit "get", in any letter case, gives GET; a missing or different method
		// string means POST. The session is added only for "true".
		boolean isPost = args.length < 2 || !"get".equalsIgnoreCase(args[1]);
		boolean withSession = args.length > 2 && "true".equalsIgnoreCase(args[2]);

		HttpURLConnection conn = null;
		try {
			String query = encodeParams();
			if (!isPost && query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (withSession && Config.session != null && Config.session.length() > 0) {
				conn.setRequestProperty("Cookie", Config.session);
			}
			if (isPost) {
				byte[] body;
				// A JSON object takes precedence: when json is set, the form params are not sent
				// in the POST body.
				if (json != null) {
					conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
					body = json.toString().getBytes("UTF-8");
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					body = query.getBytes("UTF-8");
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// The body is fully built first, so its exact length can be declared and the
				// request goes out without chunking.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int code = conn.getResponseCode();
			// Any status outside 200-299, such as 404 or 500, gives null, the same as an I/O
			// error.
			if (code < 200 || code >= 300) {
				return null;
			}
			return readText(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Disconnecting in finally releases the connection after success, after an error
				// status and after an exception alike.
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener == null) {
			return;
		}
		if (noNetwork) {
			listener.onNetworkNotConnection();
		} else {
			// After a failed request, null is passed to JSON_Parse.parse, and its result still
			// goes to onComplete.
			listener.onComplete(JSON_Parse.parse(result));
		}
	}

	/** 表单参数 name=value&... (UTF-8 编码) */
	private String encodeParams() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				// A null value is written as an empty value, giving "name=".
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	private String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		// Decoding only after all bytes are collected keeps a multi-byte character intact when it
		// is split across two 4096-byte reads.
		return bos.toString("UTF-8");
	}
}
