package com.im.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.almetor.platform.AppTestRunner;
import com.almetor.stub.im.Frames;
import com.almetor.stub.im.ImServer;
import com.im.IMConfig;
import com.im.handler.ClientHandler;
import com.im.handler.MessageSendDispatch;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.xsocket.connection.INonBlockingConnection;

/** The chat socket's frames: the app's encoder against the stand-in server's decoder, and the server's replies read by the app. */
@RunWith(AppTestRunner.class)
public class ImFramingTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void stopHeartbeat() {
		MessageSendDispatch.shopHeartbeat();
		IMConfig.ISOPENSOCKET = false;
	}

	@Test
	public void appFramesSplitAnywhereDecodeWhole() {
		IMConfig.setItel("800001");
		BuildLogin login = new BuildLogin(context);
		String a = login.merge(login.buildHeader(), login.buildBody()).toString();
		BuildMessage message = new BuildMessage(context);
		message.getSeqs();
		String b = message.merge(message.buildHeader(), message.buildBody("800001", "800002", "你好，[image_platform]http://x/f1.jpg")).toString();
		byte[] fa = bytes(ConvertMessage.ConvertMessage2ByteBuffer(a));
		byte[] fb = bytes(ConvertMessage.ConvertMessage2ByteBuffer(b));
		assertEquals(0, fa[fa.length - 1]);
		assertEquals(fa.length - 2, ((fa[0] & 0xFF) << 8) | (fa[1] & 0xFF));
		byte[] stream = new byte[fa.length + fb.length];
		System.arraycopy(fa, 0, stream, 0, fa.length);
		System.arraycopy(fb, 0, stream, fa.length, fb.length);
		for (int cut = 0; cut <= stream.length; cut++) {
			Frames.Decoder d = new Frames.Decoder();
			List<String> got = new ArrayList<>(d.feed(stream, 0, cut));
			got.addAll(d.feed(stream, cut, stream.length - cut));
			assertEquals("cut at " + cut, List.of(a, b), got);
		}
		Frames.Decoder d = new Frames.Decoder();
		List<String> got = new ArrayList<>();
		for (int i = 0; i < stream.length; i++) got.addAll(d.feed(stream, i, 1));
		assertEquals(List.of(a, b), got);
		assertEquals(List.of(b), new Frames.Decoder().feed(Frames.encode(b), 0, Frames.encode(b).length));
	}

	@Test
	public void serverRepliesReachTheAppsHandler() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		new ImServer(null).listen(port);
		IMConfig.setItel("800003");
		ClientHandler handler = new ClientHandler(context);
		try (Socket s = new Socket("127.0.0.1", port)) {
			BuildLogin login = new BuildLogin(context);
			writeSplit(s, login.merge(login.buildHeader(), login.buildBody()).toString());
			handler.onData(reading(readFrame(s)));
			assertTrue("login ack understood", IMConfig.ISOPENSOCKET);

			BuildLogout logout = new BuildLogout(context);
			writeSplit(s, logout.merge(logout.buildHeader(), logout.buildBody()).toString());
			handler.onData(reading(readFrame(s)));
			assertFalse("logout ack understood", IMConfig.ISOPENSOCKET);
		}
	}

	/** The app's frame for the JSON, written in two halves with a pause between. */
	private static void writeSplit(Socket s, String json) throws Exception {
		byte[] f = bytes(ConvertMessage.ConvertMessage2ByteBuffer(json));
		OutputStream out = s.getOutputStream();
		out.write(f, 0, f.length / 2);
		out.flush();
		Thread.sleep(100);
		out.write(f, f.length / 2, f.length - f.length / 2);
		out.flush();
	}

	private static byte[] readFrame(Socket s) throws Exception {
		s.setSoTimeout(5000);
		InputStream in = s.getInputStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		while (got.size() < 2 || got.size() < 2 + (((got.toByteArray()[0] & 0xFF) << 8) | (got.toByteArray()[1] & 0xFF))) {
			int b = in.read();
			if (b < 0) break;
			got.write(b);
		}
		return got.toByteArray();
	}

	/** A connection that holds just these bytes, as xSocket hands them to ClientHandler.onData. */
	private static INonBlockingConnection reading(byte[] data) {
		return (INonBlockingConnection) Proxy.newProxyInstance(INonBlockingConnection.class.getClassLoader(),
				new Class<?>[] { INonBlockingConnection.class }, (p, m, args) -> {
					if (m.getName().equals("available")) return data.length;
					if (m.getName().equals("readBytesByLength")) return data;
					throw new UnsupportedOperationException(m.getName());
				});
	}

	private static byte[] bytes(ByteBuffer buffer) {
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b);
		return b;
	}
}
