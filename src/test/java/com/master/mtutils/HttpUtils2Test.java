/*
 * Checks that HttpUtils_2 reports a refused connection through onFailure. The test finds a free
 * loopback port, closes it and POSTs there. Result.await pumps the main looper until a callback
 * arrives. Proxy properties are cleared for the test and put back afterwards.
 */
package com.master.mtutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.almetor.platform.AppTestRunner;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

/**
 * HttpUtils_2：连接被拒时走 onFailure
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class HttpUtils2Test {

	private String proxyHost;
	private String proxyPort;

	@Before
	public void setUp() {
		// surefire 把 http 代理设为 127.0.0.1:18080；本测试直连
		proxyHost = System.clearProperty("http.proxyHost");
		proxyPort = System.clearProperty("http.proxyPort");
	}

	@After
	public void tearDown() {
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
	}

	/**
	 * Only a property that was set before is restored; one that was absent stays cleared.
	 */
	private static void restore(String key, String value) {
		if (value != null) {
			System.setProperty(key, value);
		}
	}

	/** 记录回调结果 */
	static class Result extends RequestCallBack<String> {
		/**
		 * Volatile so the polling loop in await sees a write made by the callback.
		 */
		volatile boolean done;
		ResponseInfo<String> info;
		HttpException error;
		String msg;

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
			// One more idle after the loop runs any messages still queued on the main looper
			// before the assertion.
			ShadowLooper.idleMainLooper();
			assertTrue("no callback within 5 s", done);
		}
	}

	@Test
	public void refusedConnectionReportsFailure() throws Exception {
		// Port 0 takes any free port, bound to loopback. Closing it leaves nothing listening
		// there, so the connect is refused.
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
		// The failure message must name java.net.ConnectException.
		assertTrue(result.msg, result.msg.contains("java.net.ConnectException"));
	}
}
