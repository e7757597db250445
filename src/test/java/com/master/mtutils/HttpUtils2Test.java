package com.master.mtutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.almetor.platform.AppTestRunner;
import com.master.mtutils.config.Config;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * HttpUtils_2：表单和 multipart POST 发到本机 HttpServer，取回响应体和响应头；连接被拒时走 onFailure
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class HttpUtils2Test {

	private HttpServer server;
	private String baseUrl;
	private String proxyHost;
	private String proxyPort;

	/** 服务器收到的最后一个请求 */
	private volatile String seenMethod;
	private volatile String seenContentType;
	private volatile String seenCookie;
	private volatile String seenBody;

	@Before
	public void setUp() throws IOException {
		// surefire 把 http 代理设为 127.0.0.1:18080；本测试直连自己的服务器
		proxyHost = System.clearProperty("http.proxyHost");
		proxyPort = System.clearProperty("http.proxyPort");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				seenMethod = exchange.getRequestMethod();
				seenContentType = exchange.getRequestHeaders().getFirst("Content-Type");
				seenCookie = exchange.getRequestHeaders().getFirst("Cookie");
				seenBody = new String(readAll(exchange.getRequestBody()), "UTF-8");
				byte[] reply = "{\"ret\":0,\"msg\":\"收到\"}".getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc123; Path=/; HttpOnly");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
		Config.session = null;
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
	}

	private static void restore(String key, String value) {
		if (value != null) {
			System.setProperty(key, value);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** 记录回调结果 */
	static class Result extends RequestCallBack<String> {
		volatile boolean done;
		boolean started;
		ResponseInfo<String> info;
		HttpException error;
		String msg;

		@Override
		public void onStart() {
			started = true;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			info = responseInfo;
			done = true;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			this.error = error;
			this.msg = msg;
			done = true;
		}

		/** 回调在主线程：循环执行主线程消息直到完成（最多 5 秒） */
		void await() throws InterruptedException {
			long end = System.currentTimeMillis() + 5000;
			while (!done && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			ShadowLooper.idleMainLooper();
			assertTrue("no callback within 5 s", done);
		}
	}

	@Test
	public void formPostReturnsBodyAndHeaders() throws Exception {
		Config.session = "JSESSIONID=old1; Path=/";
		RequestParams params = new RequestParams();
		params.addBodyParameter("itel", "200");
		params.addBodyParameter("name", "张 三&");
		Result result = new Result();
		new HttpUtils_2().send(HttpRequest.HttpMethod.POST, baseUrl + "/echo", params, result);
		result.await();

		assertNull(result.msg, result.error);
		assertTrue(result.started);
		assertEquals("{\"ret\":0,\"msg\":\"收到\"}", result.info.result);
		String setCookie = null;
		for (Header header : result.info.getAllHeaders()) {
			if (header.getName().equalsIgnoreCase("Set-Cookie")) {
				setCookie = header.getValue();
			}
		}
		assertEquals("JSESSIONID=abc123; Path=/; HttpOnly", setCookie);

		assertEquals("POST", seenMethod);
		assertTrue(seenContentType, seenContentType.startsWith("application/x-www-form-urlencoded"));
		assertEquals("itel=200&name=%E5%BC%A0+%E4%B8%89%26", seenBody);
		assertEquals("JSESSIONID=old1", seenCookie);
	}

	@Test
	public void multipartPostSendsFileAndFields() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("file-content-123".getBytes("UTF-8"));
		out.close();

		RequestParams params = new RequestParams();
		params.addBodyParameter("parameter", "语音");
		params.addBodyParameter("file", file);
		Result result = new Result();
		new HttpUtils_2().send(HttpRequest.HttpMethod.POST, baseUrl + "/echo", params, result);
		result.await();

		assertNull(result.msg, result.error);
		assertNotNull(result.info.result);
		assertTrue(seenContentType, seenContentType.startsWith("multipart/form-data; boundary="));
		String boundary = seenContentType.substring(seenContentType.indexOf("boundary=") + 9);
		assertTrue(seenBody, seenBody.contains("Content-Disposition: form-data; name=\"parameter\"\r\n"));
		assertTrue(seenBody, seenBody.contains("\r\n\r\n语音\r\n"));
		assertTrue(seenBody, seenBody.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
		assertTrue(seenBody, seenBody.contains("\r\n\r\nfile-content-123\r\n"));
		assertTrue(seenBody, seenBody.endsWith("--" + boundary + "--\r\n"));
		assertNull(seenCookie);
	}

	@Test
	public void refusedConnectionReportsFailure() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();

		Result result = new Result();
		new HttpUtils_2().send(HttpRequest.HttpMethod.POST, "http://127.0.0.1:" + port + "/none",
				new RequestParams(), result);
		result.await();

		assertNull(result.info);
		assertNotNull(result.error);
		assertEquals(0, result.error.getExceptionCode());
		assertTrue(result.msg, result.msg.contains("java.net.ConnectException"));
	}
}
