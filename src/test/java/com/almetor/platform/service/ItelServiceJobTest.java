/*
 * Saves a phone number and a session token issued by the test backend in the login preferences,
 * and confirms that no user is logged in yet. It then runs ItelService's onHandleIntent by hand on
 * a service that Robolectric builds. Finally it polls until LoginModel reports a login for the
 * same user and checks that the backend no longer holds the token it used.
 */
package com.almetor.platform.service;

import android.content.Context;
import android.content.Intent;

import com.almetor.platform.JobCase;
import com.almetor.platform.model.LoginModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ItelService: restores the saved session in the background (nothing in the app starts it). */
public class ItelServiceJobTest extends JobCase {

	@Test
	public void theSavedSessionLogsInAgain() {
		Context app = RuntimeEnvironment.getApplication();
		JsonObject u = account("86000001", "secret1");
		String token = backend.store.newSession("86000001");
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("itel", "86000001")
				.putString("sessiontoken", token).commit();
		assertFalse(LoginModel.checkLogin(app));
		// Building the service does not handle any intent, so onHandleIntent is called directly.
		ItelService service = Robolectric.buildIntentService(ItelService.class, new Intent()).create().get();
		service.onHandleIntent(new Intent());
		waitFor("the login restored", () -> LoginModel.checkLogin(app));
		assertEquals(u.get("userId").getAsInt(), LoginModel.getLoginUserInfo(app).getUserId());
		assertTrue("the used session is replaced", !backend.store.sessions.containsKey(token));
	}
}
