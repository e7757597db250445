/*
 * Exercises login and logout through the real screens against the test backend, a stub chat server
 * and the push library. The first test follows the home screen's cart button into login for a
 * result. It checks that a successful login stores the session on the server, in the login
 * preferences and in the local user info, and that chat and push start and the result reopens the
 * cart. Logout from the profile screen then undoes each of these. The second test walks the login
 * screen's local checks in order before a wrong password that only the server refuses.
 */
package com.almetor.platform.activity.login;

import android.content.Context;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.myprofile.MyProFileActivity;
import com.almetor.platform.activity.shopcart.ShopCartActivity;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.HardwareUtil;
import com.almetor.platform.util.PreferenceUtil;
import com.almetor.stub.im.ImServer;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and logout. */
public class LoginJobTest extends JobCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads PushManager's private static working flag by reflection, since that is how the tests
	 * see whether push started or stopped. A missing field fails the test with an AssertionError
	 * rather than a checked exception.
	 */
	private static boolean pushWorking() {
		try {
			Field f = PushManager.class.getDeclaredField("working");
			f.setAccessible(true);
			return f.getBoolean(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The device the server saw at the login that opened this session. */
	private static String device(String token) {
		// Scans every stored login row for the one that issued this token and returns its
		// onlymark, the device value the client sent. Returns null when no row matches.
		for (JsonObject l : backend.store.table("logins").values())
			if (token.equals(l.get("sessiontoken").getAsString())) return l.get("onlymark").getAsString();
		return null;
	}

	@Test
	public void theCartButtonLogsInThenOpensTheCartAndLogoutClearsTheSession() {
		// The chat stub starts before the login so its online map can show the chat login that
		// follows.
		ImServer im = ImServer.start();
		account("82000001", "secret1");
		PreferenceUtil.setRun(app());
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.base_home_shop);
		// With nobody logged in, the cart button starts the login screen for a result instead of
		// the cart. The shadow records that start so the test can launch the screen itself with
		// the same intent.
		ShadowActivity.IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());

		LoginActivity screen = start(LoginActivity.class, toLogin.intent);
		type(screen, R.id.signin_uname_edit, "82000001");
		type(screen, R.id.signin_password_edit, "secret1");
		click(screen, R.id.signin_btn);
		waitFor("the login screen to finish", screen::isFinishing);
		assertEquals("登录成功", toast());
		// 200 is the code the login screen returns on success; the same code is handed back to the
		// home screen below.
		assertEquals(200, shadowOf(screen).getResultCode());

		// the session: kept by the server, in the preferences and the DB; the device id went with the MD5
		String token = app().getSharedPreferences("login", 0).getString("sessiontoken", null);
		assertEquals("82000001", backend.store.sessions.get(token));
		assertEquals("82000001", LoginModel.getLoginUserInfo(app()).getItel());
		// The device check uses the same HardwareUtil code the client computes, so a login that
		// sent any other device value fails here.
		assertEquals(HardwareUtil.getDeviceUniqueCode(app()), device(token));
		// Chat login happens after the login screen has finished, so it is waited for, while push
		// is checked at once.
		waitFor("the chat login", () -> im.online.containsKey("82000001"));
		assertTrue(pushWorking());

		// the result brings the caller back: the cart opens
		shadowOf(home).receiveResult(toLogin.intent, 200, null);
		// Feeding the login result back to the home screen makes it go on to the cart it first
		// asked for.
		assertEquals(ShopCartActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// logout on the profile screen
		MyProFileActivity profile = start(MyProFileActivity.class, null);
		// The profile shows the logged-in account number.
		assertEquals("82000001", text(profile, R.id.my_profile_itel));
		click(profile, R.id.my_profile_exitlogin);
		assertEquals("退出成功！", toast());
		// Logout clears the local session and stops push at once. The server session and the chat
		// logout end asynchronously, hence the waits below.
		assertTrue(profile.isFinishing());
		assertFalse(LoginModel.checkLogin(app()));
		assertFalse(pushWorking());
		waitFor("the server to end the session", () -> !backend.store.sessions.containsKey(token));
		waitFor("the chat logout", () -> !im.online.containsKey("82000001"));
	}

	@Test
	public void emptyShortAndWrongPasswordsAreRefused() {
		account("82000002", "secret1");
		LoginActivity screen = start(LoginActivity.class, null);
		// Each click stops at the first empty or invalid field, in the order name, password,
		// length. These toasts are checked without waiting because the checks run on the screen
		// before any request.
		click(screen, R.id.signin_btn);
		assertEquals("用户名不能为空", toast());
		type(screen, R.id.signin_uname_edit, "82000002");
		click(screen, R.id.signin_btn);
		assertEquals("密码不能为空", toast());
		type(screen, R.id.signin_password_edit, "12345");
		click(screen, R.id.signin_btn);
		// Five characters are refused as too short.
		assertEquals("密码太短", toast());

		type(screen, R.id.signin_password_edit, "secret2");
		click(screen, R.id.signin_btn);
		// A well-formed but wrong password reaches the server and is refused there.
		waitFor("the refusal", () -> "账号或密码错误".equals(toast()));
		assertFalse(screen.isFinishing());
		// After a refusal the button is enabled again and the screen stays, so the user can retry;
		// the account itself still exists.
		assertTrue(screen.findViewById(R.id.signin_btn).isEnabled());
		assertFalse(LoginModel.checkLogin(app()));
		assertNotNull(backend.store.user("82000002"));
	}
}
