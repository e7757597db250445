/*
 * Tests BaseDao, the task that sends one request and reports to a RequestListener, against a local
 * HTTP server on a free loopback port. setUp clears any proxy properties, and tearDown stops the
 * server and restores the old values. Every reply carries the same JSON body with the status the
 * test chose, and the handler records the method of the last request so a test can tell that
 * nothing was sent. run starts the task on the pool executor and pumps the main looper until the
 * listener completes or hears there is no network, or ten seconds pass.
 */
package com.almetor.platform.activity.login.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.almetor.platform.AppTestRunner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

/**
 * The app's runner supplies the Android context and the connectivity shadow the offline test
 * changes.
 */
@RunWith(AppTestRunner.class)
public class BaseDaoTest {

	/**
	 * A well-formed success body. The 500 test still gets this body, so the null result expected
	 * there rests on the status alone.
	 */
	private static final String REPLY = "{\"ret\":0,\"code\":\"200\",\"msg\":\"好\",\"data\":{\"token\":\"t1\"}}";

	private HttpServer server;
	private String baseUrl;
	private String savedProxyHost;
	private String savedProxyPort;
	/**
	 * Volatile because the server's handler thread reads it while the test thread writes it;
	 * method goes the other way.
	 */
	private volatile int status = 200;
	// the method of the last request the server received
	private volatile String method;

	/** Records what the listener got; the callbacks come on the main looper. */
	private static class Recorder implements RequestListener<BaseEntity> {
		/**
		 * Volatile so run's polling loop sees what the callbacks wrote.
		 */
		volatile boolean begun;
		volatile boolean offline;
		volatile boolean completed;
		volatile BaseEntity result;

		@Override
		public void onBegin() {
			begun = true;
		}

		@Override
		public void onNetworkNotConnection() {
			offline = true;
		}

		@Override
		public void onComplete(BaseEntity result) {
			completed = true;
			this.result = result;
		}
	}

	@Before
	public void setUp() throws IOException {
		// Save the proxy properties, then clear them so that a proxy set in them cannot carry the
		// loopback requests elsewhere.
		savedProxyHost = System.getProperty("http.proxyHost");
		savedProxyPort = System.getProperty("http.proxyPort");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// Port 0 lets the system pick a free port, and a backlog of 0 means the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// The method is recorded before replying, so it is set once any request arrives.
				method = ex.getRequestMethod();
				byte[] reply = REPLY.getBytes("UTF-8");
				// The content length is the byte count of the UTF-8 body, which is larger than its
				// character count because the message is not ASCII.
				ex.sendResponseHeaders(status, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		// The handler answers every path under the root, so only BaseDao cares about this path.
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/CloudCommunity/x.json";
	}

	@After
	public void tearDown() {
		server.stop(0);
		restore("http.proxyHost", savedProxyHost);
		restore("http.proxyPort", savedProxyPort);
	}

	@Test
	public void failedRequestsCompleteWithNull() throws IOException {
		// A 500 reply must still end in onComplete, with a null result, rather than no callback.
		status = 500;
		Recorder recorder = run(null, null, baseUrl, "post", "false");
		assertTrue(recorder.completed);
		assertNull(recorder.result);

		// Bind a loopback port and close it again, so connecting to it is refused; this is the
		// failure with no reply at all.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/x.json";
		closed.close();
		recorder = run(null, null, refused, "get", "false");
		assertTrue(recorder.completed);
		assertNull(recorder.result);
	}

	@Test
	public void offlineReportsNoNetworkAndSendsNothing() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network in the shadow makes the task report offline.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);

		Recorder recorder = run(null, null, baseUrl, "post", "false");
		assertTrue(recorder.begun);
		assertTrue(recorder.offline);
		// Offline means onBegin then onNetworkNotConnection with no onComplete, and the server
		// never saw a request, so method is still null.
		assertTrue(!recorder.completed);
		assertNull(method);
	}

	/**
	 * args go to the task as they are: the URL, the method name and a third flag these tests
	 * always set to false.
	 */
	private Recorder run(ArrayList<BasicNameValuePair> params, JSONObject json, String... args) {
		Recorder recorder = new Recorder();
		BaseDao dao = new BaseDao(recorder, params, RuntimeEnvironment.getApplication(), json);
		dao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, args);
		// The loop stops on either end callback. Idling the main looper runs the callbacks posted
		// there, and the sleep gives the pool thread time. After ten seconds it returns whatever
		// was recorded, so a hang shows as a failed assertion instead of a stuck test.
		long end = System.currentTimeMillis() + 10000;
		while (!recorder.completed && !recorder.offline && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restore the interrupt flag and stop waiting.
				Thread.currentThread().interrupt();
				break;
			}
		}
		return recorder;
	}

	/**
	 * System.setProperty rejects a null value, so a property that was unset before is cleared
	 * instead.
	 */
	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
