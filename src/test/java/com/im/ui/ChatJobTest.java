/*
 * Drives the chat screens end to end under Robolectric, with the app logged in as one account and
 * a Peer as the other. The Peer is a raw socket client to the shared relay server that frames
 * messages with the app's own builders. Each test acts on the UI through clicks, touch events and
 * activity results. It then checks two sides: frames arriving in the Peer's queue and rows in the
 * chat list's adapter. The Microphone shadow puts fixed bytes into every recording, so an uploaded
 * voice file can be compared byte for byte. Before and after each test, listeners, the app's
 * socket, the heartbeat and IMConfig are reset so every test logs in from scratch.
 */
package com.im.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.myprofile.MyProFileActivity;
import com.almetor.platform.util.PreferenceUtil;
import com.almetor.stub.im.Frames;
import com.almetor.stub.im.ImServer;
import com.google.gson.JsonObject;
import com.im.IMConfig;
import com.im.builder.BuildLogin;
import com.im.builder.BuildMessage;
import com.im.builder.ConvertMessage;
import com.im.db.MessageUserInfoDB;
import com.im.entity.MessageUserInfo;
import com.im.handler.MessageReceiveDispatch;
import com.im.handler.MessageSendDispatch;
import com.im.manager.MessageManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: the app as one account, a plain socket client (the app's own builders) as the other, through the relay. */
@Config(shadows = ChatJobTest.Microphone.class)
public class ChatJobTest extends JobCase {

	/**
	 * One relay for the whole class; tests read its online map of connected accounts and its kept
	 * messages, each with a from field.
	 */
	private static ImServer im;

	@BeforeClass
	public static void startRelay() {
		im = ImServer.start();
	}

	/** Screens of earlier tests that were never closed leave their listeners behind. */
	@Before
	public void noScreenListening() {
		MessageReceiveDispatch.setChatListen(null);
		MessageReceiveDispatch.setAincomingLinsten(null);
		MessageReceiveDispatch.setInGetListLinsten(null);
	}

	@After
	public void leaveTheRelay() {
		// Teardown closes the socket, stops the heartbeat and clears the flag and itel. appLogin
		// waits on IMConfig.ISOPENSOCKET, so a flag left true would let the next test's wait pass
		// before its own connection exists.
		MessageManager.getInstance().closeSocket();
		MessageSendDispatch.shopHeartbeat();
		IMConfig.ISOPENSOCKET = false;
		IMConfig.setItel(null);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void twoAccountsExchangeTextAndPicturesInOrder() throws Exception {
		// The JsonObject returned for the peer account is changed in place; the title wait below
		// expects the nick name set here.
		account("82000001", "secret1");
		JsonObject peer = account("82000002", "secret1");
		peer.addProperty("nick_name", "阿强");
		peer.addProperty("photo_file_name", "http://files.backend.example/files/aq.jpg");
		// The Peer logs in first: its constructor blocks until its login reply frame arrives.
		Peer b = new Peer("82000002");
		appLogin("82000001");
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("destItel", "82000002"));
		waitFor("the peer's name as the title", () -> text(chat, R.id.title_content_tv).equals("阿强"));

		// Sending with an empty box shows the toast and sends nothing to the peer.
		click(chat, R.id.message_send_btn);
		assertEquals("消息不能够为空", toast());

		type(chat, R.id.message_content_edit, "你好，在吗");
		click(chat, R.id.message_send_btn);
		assertEquals("你好，在吗", b.await(4100).getJSONObject("body").getString("content"));
		b.send("82000001", "在的");
		// Two rows: the app's own text and the peer's reply.
		waitFor("the reply shown", () -> rows(chat).size() == 2);

		click(chat, R.id.message_add_btn);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.re_img).getVisibility());
		click(chat, R.id.tv_xiangce);
		// The album pick is answered by hand: the started activity's result is a file Uri, and the
		// app uploads the file and sends the link.
		ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		File photo = file("photo.jpg", new byte[] { 1, 2, 3, 4 });
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		String mine = b.await(4100).getJSONObject("body").getString("content");
		assertTrue(mine, mine.startsWith("[image_platform]http://"));
		// Fetching the sent link and comparing bytes proves the upload carried the picked file's
		// contents.
		assertTrue(Arrays.equals(new byte[] { 1, 2, 3, 4 }, get(mine.substring("[image_platform]".length()))));

		String theirs = "[image_platform]" + backend.keepFile(new byte[] { 9, 9 }, "b.jpg");
		b.send("82000001", theirs);
		// Every row must reach mesType 1 before the order is checked, so no message is still
		// pending.
		waitFor("all four shown", () -> rows(chat).size() == 4 && rows(chat).stream().allMatch(m -> m.getMesType() == 1));
		List<MessageUserInfo> rows = rows(chat);
		assertEquals(Arrays.asList("你好，在吗", "在的", mine, theirs), contents(rows));
		// Type 2 marks the app's own rows and type 1 the peer's, in the order sent: own, peer,
		// own, peer.
		assertEquals(Arrays.asList(2, 1, 2, 1), Arrays.asList(rows.get(0).getType(), rows.get(1).getType(), rows.get(2).getType(), rows.get(3).getType()));
		b.close();
	}

	@Test
	public void aVoiceIsRecordedUploadedSentAndTheReplyPlays() throws Exception {
		account("82000011", "secret1");
		account("82000012", "secret1");
		Peer b = new Peer("82000012");
		appLogin("82000011");
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("destItel", "82000012"));
		click(chat, R.id.message_yuyin);
		View talk = chat.findViewById(R.id.tv_spk);
		assertEquals(View.VISIBLE, talk.getVisibility());

		// Touch down starts recording; the Microphone shadow writes SOUND into the output file
		// when recording starts.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals("松开 结束", ((TextView) talk).getText().toString());
		// About 1.1 s of holding gives a duration that matches time1.\d in the sent content.
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		JSONObject voice = b.await(4100).getJSONObject("body");
		String content = voice.getString("content");
		assertTrue(content, content.matches("\\[voice_platform\\]http://\\S+time1\\.\\d"));
		// 16 is the length of "[voice_platform]", so the substring is the uploaded file's URL up
		// to the "time" suffix.
		assertTrue(Arrays.equals(Microphone.SOUND, get(content.substring(16, content.indexOf("time")))));

		// Second gesture: down at y 300, then a move to y 100, 200 pixels up, switches the label
		// to the cancel text. Lifting there must send nothing.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		Thread.sleep(1000);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
		assertEquals("松开手指，取消发送", ((TextView) talk).getText().toString());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
		// The main looper runs a further second so a send queued by the lift would happen before
		// the row count is checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("slid up: not sent", 1, rows(chat).size());

		List<String> played = new ArrayList<>();
		// Every data source a player opens is recorded and reported as 3000 ms long, so playback
		// can be observed without audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(path(source));
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		// The "time3.0" suffix is shown on the row as 3.0".
		String reply = "[voice_platform]" + backend.keepFile(new byte[] { 7, 7, 7 }, "r.aac") + "time3.0";
		b.send("82000011", reply);
		waitFor("the reply shown", () -> rows(chat).size() == 2);
		View row = rowView(chat, 1);
		assertEquals("3.0\"", ((TextView) row.findViewById(R.id.tv_left_voice)).getText().toString());
		row.findViewById(R.id.left_img_voice).performClick();
		waitFor("the reply playing", () -> !played.isEmpty());
		// The played path is a local file under /itel/viceurl/ whose bytes equal the served ones,
		// so the reply is downloaded before it plays.
		assertTrue(played.get(0), played.get(0).contains("/itel/viceurl/"));
		assertTrue(Arrays.equals(new byte[] { 7, 7, 7 }, Files.readAllBytes(new File(played.get(0)).toPath())));
		b.close();
	}

	@Test
	public void aMessageThatFailedIsSentAgainByTappingItsMark() throws Exception {
		account("82000021", "secret1");
		account("82000022", "secret1");
		Peer b = new Peer("82000022");
		appLogin("82000021");
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("destItel", "82000022"));
		// The socket is closed before typing, so the send fails and its row stays with mesType 2
		// and a visible error mark.
		MessageManager.getInstance().closeSocket();
		waitFor("the link down", () -> !MessageManager.getInstance().isOpenSocket());
		type(chat, R.id.message_content_edit, "晚点到");
		click(chat, R.id.message_send_btn);
		waitFor("the failed mark", () -> rows(chat).size() == 1 && rows(chat).get(0).getMesType() == 2);
		View mark = rowView(chat, 0).findViewById(R.id.iv_meserr);
		assertEquals(View.VISIBLE, mark.getVisibility());

		// The test waits until the app and the relay both show the link back before tapping the
		// mark.
		waitFor("the app back on the relay", () -> MessageManager.getInstance().isOpenSocket() && im.online.containsKey("82000021"));
		mark.performClick();
		assertEquals("晚点到", b.await(4100).getJSONObject("body").getString("content"));
		// The retried message updates the same single row to mesType 1; no second row is added.
		waitFor("sent", () -> rows(chat).size() == 1 && rows(chat).get(0).getMesType() == 1);
		b.close();
	}

	@Test
	public void aPictureThatFailedToUploadIsUploadedAndSentByTappingItsMark() throws Exception {
		account("82000041", "secret1");
		account("82000042", "secret1");
		Peer b = new Peer("82000042");
		appLogin("82000041");
		// A failed picture row is written to the database before the chat opens, so the chat loads
		// it from storage. Its content holds the local path after the [pic_msg_local] prefix.
		MessageUserInfo failed = new MessageUserInfo();
		failed.setMyItel("82000041");
		failed.setDeItel("82000042");
		failed.setContent("[pic_msg_local]" + file("kept.jpg", new byte[] { 5, 6, 7 }).getPath());
		failed.setTime("2026-12-18 09:00:00");
		failed.setType(2);
		failed.setMesType(2);
		MessageUserInfoDB.getInstance(app()).add(failed);
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("destItel", "82000042"));
		waitFor("the failed picture", () -> rows(chat).size() == 1);
		// Tapping the mark uploads the local file first and then sends the link, whose bytes must
		// equal the kept file.
		rowView(chat, 0).findViewById(R.id.iv_meserr).performClick();
		String sent = b.await(4100).getJSONObject("body").getString("content");
		assertTrue(sent, sent.startsWith("[image_platform]http://"));
		assertTrue(Arrays.equals(new byte[] { 5, 6, 7 }, get(sent.substring("[image_platform]".length()))));
		b.close();
	}

	@Test
	public void theHistoryComesInPagesOnOpeningAndPullingDown() throws Exception {
		account("82000031", "secret1");
		account("82000032", "secret1");
		// The Peer logs in as the same account the app will use, so these twelve messages become
		// that account's own history.
		Peer otherPhone = new Peer("82000031");
		for (int i = 1; i <= 12; i++) otherPhone.send("82000032", "第" + i + "条");
		otherPhone.await(1052676);
		// The test waits until the relay keeps all twelve before the app logs in and asks for
		// history.
		waitFor("all kept", () -> im.messages.stream().filter(m -> m.from.equals("82000031")).count() == 12);
		appLogin("82000031");
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("destItel", "82000032"));
		// The first page is the ten newest, oldest first: item 3 at the top and item 12 at the
		// bottom.
		waitFor("the first page", () -> rows(chat).size() == 10);
		assertEquals("第3条", rows(chat).get(0).getContent());
		assertEquals("第12条", rows(chat).get(9).getContent());

		ListView list = chat.findViewById(R.id.message_chat_listview);
		list.setSelection(0);
		// The pull is only made once the first row sits exactly at the list's top.
		waitFor("the list at its top", () -> list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() == 0);
		pull(list);
		// The older page is put in front, giving items 1 to 12 in order.
		waitFor("the older page", () -> rows(chat).size() == 12);
		List<String> all = new ArrayList<>();
		for (int i = 1; i <= 12; i++) all.add("第" + i + "条");
		assertEquals(all, contents(rows(chat)));
		otherPhone.close();
	}

	@Test
	public void theMineTabListsConversationsWithUnreadBadges() throws Exception {
		account("82000041", "secret1");
		account("82000042", "secret1").addProperty("nick_name", "老王");
		account("82000043", "secret1").addProperty("nick_name", "小李");
		Peer wang = new Peer("82000042");
		Peer li = new Peer("82000043");
		wang.send("82000041", "货到了吗");
		wang.await(1052676);
		li.send("82000041", "[image_platform]" + backend.keepFile(new byte[] { 5 }, "l.jpg"));
		li.await(1052676);
		PreferenceUtil.setRun(app());
		appLogin("82000041");
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_message_layout);
		MessageListActivity list = follow(home, MessageListActivity.class);
		assertEquals("消息", text(list, R.id.title_content_tv));
		ListView lv = list.findViewById(android.R.id.list);
		waitFor("two conversations", () -> lv.getAdapter().getCount() == 2);
		// Li wrote last, so Li's conversation is listed first, and a picture message is summed up
		// as [图片].
		View first = row(lv, 0), second = row(lv, 1);
		assertEquals("小李", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("[图片]", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("老王", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("货到了吗", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, second.findViewById(R.id.iv_number).getVisibility());

		// Tapping Wang's row opens ChatActivity with Wang's itel as destItel.
		lv.performItemClick(second, 1, 1);
		Intent open = nextStarted(list);
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("82000042", open.getStringExtra("destItel"));
		wang.close();
		li.close();
	}

	@Test
	public void aMessageOutsideItsChatIsNotifiedAndTheNoticeOpensTheChat() throws Exception {
		account("82000051", "secret1");
		account("82000052", "secret1");
		Peer b = new Peer("82000052");
		appLogin("82000051");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		b.send("82000051", "[voice_platform]http://files.backend.example/files/x.aactime2.0");
		// No chat screen is open, so the incoming voice message raises a notification titled with
		// the sender's itel.
		waitFor("a notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("82000052", shadowOf(n).getContentTitle().toString());
		assertEquals("[语音]", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		// Opening the notice's own intent shows the message and removes the notification.
		ChatActivity chat = start(ChatActivity.class, open);
		assertEquals(1, rows(chat).size());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		b.close();
	}

	@Test
	public void anotherLoginOfTheAccountShowsTheNoticeAndConfirmReconnects() throws Exception {
		account("82000061", "secret1");
		appLogin("82000061");
		// A second login of the same account leaves the app's socket closed and starts
		// IMDialogActivity. Confirming in that dialog brings the app back on the relay.
		Peer elsewhere = new Peer("82000061");
		waitFor("the notice", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(!IMConfig.ISOPENSOCKET && !MessageManager.getInstance().isOpenSocket());
		Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IMDialogActivity.class.getName(), notice.getComponent().getClassName());
		IMDialogActivity dialog = start(IMDialogActivity.class, notice);
		click(dialog, R.id.dialog_confirm_txt);
		assertTrue(dialog.isFinishing());
		waitFor("the app back on the relay", () -> IMConfig.ISOPENSOCKET);
		elsewhere.await(4099);
		elsewhere.close();
	}

	@Test
	public void loggingOutLeavesTheRelay() throws Exception {
		account("82000071", "secret1");
		appLogin("82000071");
		MyProFileActivity profile = start(MyProFileActivity.class, null);
		click(profile, R.id.my_profile_exitlogin);
		// Logging out must clear all three: the relay's entry, the socket and the flag.
		waitFor("the relay left", () -> !im.online.containsKey("82000071") && !MessageManager.getInstance().isOpenSocket()
				&& !IMConfig.ISOPENSOCKET);
	}

	// ---- helpers

	private static void appLogin(String itel) {
		login(itel, "secret1");
		// Both sides are waited for, the app's flag and the relay's online map, before a test goes
		// on.
		waitFor("the app on the relay", () -> IMConfig.ISOPENSOCKET && im.online.containsKey(itel));
	}

	private static Adapter chatAdapter(ChatActivity chat) {
		Adapter a = ((ListView) chat.findViewById(R.id.message_chat_listview)).getAdapter();
		// A ListView with headers or footers wraps its adapter, and the wrapper's count includes
		// those extra views. Unwrapping leaves only message items.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static List<MessageUserInfo> rows(ChatActivity chat) {
		Adapter a = chatAdapter(chat);
		List<MessageUserInfo> rows = new ArrayList<>();
		// Each item is cast to MessageUserInfo, in adapter order: oldest first in the chat.
		for (int i = 0; i < a.getCount(); i++) rows.add((MessageUserInfo) a.getItem(i));
		return rows;
	}

	private static List<String> contents(List<MessageUserInfo> rows) {
		List<String> c = new ArrayList<>();
		for (MessageUserInfo m : rows) c.add(m.getContent());
		return c;
	}

	private static View rowView(ChatActivity chat, int i) {
		// A fresh row view is built with no view to reuse. Clicks on it reach the listeners the
		// adapter binds in getView, not a view on screen.
		return chatAdapter(chat).getView(i, null, chat.findViewById(R.id.message_chat_listview));
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** A finger pulling the list down from its top. */
	private static void pull(ListView list) {
		// Every event shares one down time and event time. The moves go from y 40 to 400 in steps
		// of 40, ten moves and 390 pixels below the touch down at y 10.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The path a player was given. */
	private static String path(DataSource source) {
		try {
			// Reads DataSource's private dataSource field by reflection; any reflective failure
			// becomes an IllegalStateException that fails the test.
			java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			return (String) f.get(source);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static File file(String name, byte[] bytes) throws IOException {
		// Kept in the app's cache dir; a file of the same name is overwritten.
		File f = new File(app().getCacheDir(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** A file the backend serves, fetched as any HTTP client would (through the backend as proxy). */
	private static byte[] get(String url) throws IOException {
		try (InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The device's microphone: the recorder's output file gets some sound. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Fixed bytes that the voice test compares with the uploaded file.
		 */
		static final byte[] SOUND = { 0, 0, 0, 24, 'f', 't', 'y', 'p' };
		private String path;

		@Implementation
		protected void setOutputFile(String path) {
			// The path is kept because start writes to it, so setOutputFile must come before
			// start.
			this.path = path;
			super.setOutputFile(path);
		}

		@Implementation
		protected void start() {
			// The file gets SOUND before the real start runs, and each start overwrites it.
			try (OutputStream o = new FileOutputStream(path)) {
				o.write(SOUND);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			super.start();
		}
	}

	/** The other account: a plain socket client sending the frames the app's own builders make. */
	static class Peer {
		final String itel;
		final Socket socket;
		/**
		 * The reader thread fills this queue while the test thread drains it in await, hence a
		 * concurrent queue.
		 */
		final ConcurrentLinkedQueue<JSONObject> frames = new ConcurrentLinkedQueue<>();

		Peer(String itel) throws Exception {
			this.itel = itel;
			// The port comes from the stub.im.port system property, or the relay's default.
			socket = new Socket("127.0.0.1", Integer.getInteger("stub.im.port", ImServer.DEFAULT_PORT));
			Thread reader = new Thread(() -> {
				// One decoder lasts for the whole connection because a frame may span reads. Each
				// complete JSON frame is parsed and queued, and a read of -1 or any exception ends
				// the thread.
				Frames.Decoder d = new Frames.Decoder();
				byte[] b = new byte[8192];
				try {
					InputStream in = socket.getInputStream();
					for (int k; (k = in.read(b)) > 0;)
						for (String json : d.feed(b, 0, k)) frames.add(new JSONObject(json));
				} catch (Exception e) {
					// closed
				}
			});
			// A daemon thread, so a reader blocked on an open socket does not keep the JVM
			// running.
			reader.setDaemon(true);
			reader.start();
			BuildLogin login = new BuildLogin(app());
			write(login.merge(login.buildHeader(), login.buildBody()));
			// The constructor returns only after a frame of type 1052673 arrives.
			await(1052673);
		}

		void send(String to, String content) throws Exception {
			BuildMessage m = new BuildMessage(app());
			m.getSeqs();
			write(m.merge(m.buildHeader(), m.buildBody(itel, to, content)));
		}

		private void write(JSONObject frame) throws Exception {
			// Every frame goes out with this peer's account in its head, whatever the builder put
			// there.
			frame.getJSONObject("head").put("account", itel);
			ByteBuffer buf = ConvertMessage.ConvertMessage2ByteBuffer(frame.toString());
			byte[] bytes = new byte[buf.remaining()];
			buf.get(bytes);
			// Writes are serialized on this Peer, so two frames cannot interleave their bytes.
			synchronized (this) {
				socket.getOutputStream().write(bytes);
				socket.getOutputStream().flush();
			}
		}

		/** The next frame of that type (the main looper running meanwhile). */
		JSONObject await(int type) {
			// A one-element array because the lambda cannot assign a local variable.
			JSONObject[] got = new JSONObject[1];
			waitFor("frame " + type + " at " + itel, () -> {
				for (Iterator<JSONObject> i = frames.iterator(); i.hasNext();) {
					JSONObject f = i.next();
					// Every frame inspected is removed, matched or not. With a queue of A(type 1),
					// B(4100), C(4100), await(4100) drops A, returns B and leaves C.
					i.remove();
					if (f.optJSONObject("head").optInt("type") == type) {
						got[0] = f;
						return true;
					}
				}
				return false;
			});
			return got[0];
		}

		void close() throws IOException {
			socket.close();
		}
	}
}
