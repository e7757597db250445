package com.almetor.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.stub.Backend;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the replacement backend, and a user's taps, typing and waiting. */
@RunWith(AppTestRunner.class)
public abstract class JobCase {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() {
		backend = Backend.start();
	}

	/** Each job begins with the server as a fresh start leaves it: empty. */
	@Before
	public void emptyBackend() {
		backend.reset();
	}

	/** The host as a phone has it: external storage mounted, and a media store for the camera hand-off. */
	@Before
	public void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/**
	 * The app's end with the test: its chat connection (once a connect under way is through) closes and its heartbeat stops
	 * (their threads would otherwise act in the next test).
	 */
	@After
	public void closeChat() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("com.im.manager.MessageManager$")) t.join(5000);
		com.im.manager.MessageManager.getInstance().closeSocket();
		com.im.handler.MessageSendDispatch.shopHeartbeat();
	}

	/**
	 * The app's end with the test: the requests under way finish (their answers are dropped with the test's main looper), and
	 * the windows its screens, dialogs and popups left open close, so that work still running (timers, late answers) draws
	 * nothing when the next test sets up.
	 */
	@After
	public void closeWindows() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !answered() && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
		for (View v : new java.util.ArrayList<>(windows.getWindowViews()))
			windows.removeView(v, true);
	}

	/** No request of the app's HTTP pool is under way (the last answer runs on the main looper's next idle). */
	protected static boolean answered() {
		try {
			java.lang.reflect.Field pool = com.master.mtutils.HttpUtils_2.class.getDeclaredField("EXECUTOR");
			pool.setAccessible(true);
			return ((java.util.concurrent.ThreadPoolExecutor) pool.get(null)).getActiveCount() == 0;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The screens' requests answered: no loading dialog that the test saw shown (the app's own, or the progress dialog of the
	 * home screen's trade update, which may come up later over any screen) is still showing.
	 */
	protected static void loaded() {
		waitFor("the loading dialogs to close", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d.isShowing() && (d instanceof DialogLoadingUtil || d instanceof ProgressDialog)));
	}

	/** Runs the main looper, its clock going on, until the condition holds (requests finish on other threads). */
	protected static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) Assert.fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <A extends Activity> A start(Class<A> screen, Intent intent) {
		if (intent == null) intent = new Intent();
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		A a = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** The screen that the given one starts next (waiting for it), itself started. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A follow(Activity from, Class<A> screen) {
		Intent next = nextStarted(from);
		Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	protected static Intent nextStarted(Activity from) {
		waitFor("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		Assert.assertNotNull("no view " + id + " in " + a.getClass().getSimpleName(), v);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** An account on the backend, as registering leaves it (password kept as the MD5 the app sends). */
	protected static JsonObject account(String itel, String password) {
		JsonObject u = new JsonObject();
		u.addProperty("userId", backend.store.nextId());
		u.addProperty("itel", itel);
		u.addProperty("nick_name", itel);
		u.addProperty("phone", "13900000000");
		u.addProperty("user_type", 1);
		u.addProperty("password", Md5Util.MD5(password));
		synchronized (backend.store) {
			backend.store.users.put(itel, u);
		}
		return u;
	}

	/** Logs in through the login screen as a user does (after the last user's logout); returns once it has finished. */
	protected static void login(String itel, String password) {
		LoginModel.logoutUser(RuntimeEnvironment.getApplication());
		LoginActivity screen = start(LoginActivity.class, null);
		type(screen, R.id.signin_uname_edit, itel);
		type(screen, R.id.signin_password_edit, password);
		click(screen, R.id.signin_btn);
		waitFor("the login screen to finish", screen::isFinishing);
	}
}
