/*
 * Checks push in two halves. After login the app registers a binding that the test backend stores
 * in its pushbindings table, and a broadcast with the message action and a JSON payload shows up
 * as a notification. The binding helper returns null until the registration arrives, so the test
 * polls it. HomeActivity is started before the broadcast, and the main looper is idled so the
 * receiver runs before the notifications are read.
 */
package com.almetor.platform.framework.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.almetor.platform.JobCase;
import com.almetor.platform.activity.home.HomeActivity;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Push: the binding made at login reaches the server; a pushed message shows as a notification. */
public class PushJobTest extends JobCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Compares the JSON values with equals, so the stored user_id must be the same JSON value as
	 * the account's userId.
	 */
	private static JsonObject binding(JsonObject user) {
		for (JsonObject b : backend.store.table("pushbindings").values())
			if (b.get("user_id").equals(user.get("userId"))) return b;
		return null;
	}

	@Test
	public void loginBindsThePushChannelAndAPushedMessageShowsAsANotification() {
		JsonObject u = account("84000001", "secret1");
		login("84000001", "secret1");
		waitFor("the push binding on the server", () -> binding(u) != null);
		JsonObject b = binding(u);
		// The binding carries the login phone number, a fixed type and non-empty channel ids.
		assertEquals("84000001", b.get("itel").getAsString());
		assertEquals("ecommerce-android", b.get("type").getAsString());
		assertFalse(b.get("android_user_id").getAsString().isEmpty());
		assertFalse(b.get("android_channel_id").getAsString().isEmpty());

		start(HomeActivity.class, null);
		// the push service delivers a message to the app
		app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app().getPackageName())
				.putExtra("message_string", "{\"title\":\"订单已发货\",\"description\":\"您购买的苹果已发货\"}"));
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Exactly one notification, whose title and text come from the payload's title and
		// description.
		assertEquals(1, shown.size());
		assertEquals("订单已发货", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("您购买的苹果已发货", shadowOf(shown.get(0)).getContentText().toString());
	}
}
