/*
 * Walks through the settings screen reached from the Mine tab, and through the feedback screen.
 * Effects are checked in external storage, in toasts and in the backend's feedback table. settings
 * opens the screen the way a user does. startForResult waits for an intent started for a result,
 * checks its target class and starts that screen with it. The last test sets
 * AccountApi.latestVersion and clears it in finally, so later tests see no newer version.
 */
package com.almetor.platform.activity.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.setting.set.YiJianActivity;
import com.almetor.platform.activity.version.DownloadNewVersionActivity;
import com.almetor.stub.AccountApi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: clear cache, about, version check, feedback. */
public class SettingJobTest extends JobCase {

	private static SettingActivity settings() {
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_setting_layout);
		return follow(home, SettingActivity.class);
	}

	private static <A extends Activity> A startForResult(Activity from, Class<A> screen) {
		// Polls because the screen may be started some time after the click; the test fails if a
		// different class comes next.
		waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		return start(screen, next.intent);
	}

	/**
	 * Counts the feedback rows whose user_id element equals the user's userId element.
	 */
	private static int feedbackOf(JsonObject user) {
		int n = 0;
		for (JsonObject f : backend.store.table("feedback").values())
			if (f.get("user_id").equals(user.get("userId"))) n++;
		return n;
	}

	@Test
	public void settingsClearTheCacheShowAboutCheckTheVersionAndSendFeedback() throws Exception {
		JsonObject u = account("83000001", "secret1");
		login("83000001", "secret1");
		// Writes a 2048-byte file into the image cache folder on external storage; the screen
		// reports it as 2.00KB, that is 2048 / 1024.
		File cached = new File(Environment.getExternalStorageDirectory(), "iTel/img/a.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		SettingActivity set = settings();
		assertEquals("己使用 2.00KB", text(set, R.id.setting_delete_cache_ysy_text));
		click(set, R.id.setting_delete_cache_text);
		// Clearing deletes the file, and the size label falls to 0.0B.
		assertFalse(cached.exists());
		assertEquals("清除缓存成功", toast());
		assertEquals("己使用 0.0B", text(set, R.id.setting_delete_cache_ysy_text));

		click(set, R.id.about_platform_txt);
		AboutActivity about = follow(set, AboutActivity.class);
		// The About screen shows version 1.0, the version the update check compares against.
		assertEquals("版本号:1.0", text(about, R.id.about_version_txt));

		click(set, R.id.about_setting_check_version_txt);
		// The version check answers asynchronously; with no newer version set, the toast says the
		// app is current.
		waitFor("the version answer", () -> "当前是最新版本".equals(toast()));

		click(set, R.id.setting_yijianfankui_text);
		YiJianActivity feedback = startForResult(set, YiJianActivity.class);
		GridView types = feedback.findViewById(R.id.yijianfankui_gridview);
		waitFor("the feedback types", () -> types.getAdapter().getCount() == 5);
		// Clicks the title in the third cell, at index 2; the stored type is then 3, one more than
		// the position.
		types.getAdapter().getView(2, null, types).findViewById(R.id.item_jubao_title).performClick();
		type(feedback, R.id.yijianfankuai_neirong_text, "希望增加夜间模式");
		click(feedback, R.id.yijianfankuai_commit_btn);
		waitFor("the feedback sent", feedback::isFinishing);
		assertEquals("反馈成功,请等待客服审核", toast());
		// Exactly one row for this user, holding the chosen type and the typed text.
		assertEquals(1, feedbackOf(u));
		for (JsonObject f : backend.store.table("feedback").values())
			if (f.get("user_id").equals(u.get("userId"))) {
				assertEquals(3, f.get("type").getAsInt());
				assertEquals("希望增加夜间模式", f.get("content").getAsString());
			}
	}

	@Test
	public void feedbackWithoutTextIsNotSent() {
		JsonObject u = account("83000002", "secret1");
		login("83000002", "secret1");
		YiJianActivity feedback = start(YiJianActivity.class, null);
		GridView types = feedback.findViewById(R.id.yijianfankui_gridview);
		waitFor("the feedback types", () -> types.getAdapter().getCount() == 5);
		// Text of spaces only counts as empty: the screen refuses with a toast, stays open and
		// sends nothing.
		type(feedback, R.id.yijianfankuai_neirong_text, "   ");
		click(feedback, R.id.yijianfankuai_commit_btn);
		assertEquals("补充说明内容不能为空", toast());
		assertFalse(feedback.isFinishing());
		assertEquals(0, feedbackOf(u));
	}

	@Test
	public void feedbackNeedsALoginAndANewerVersionOpensTheUpdate() {
		// Without a login, the feedback screen starts the login screen and finishes itself.
		YiJianActivity feedback = start(YiJianActivity.class, null);
		assertEquals(LoginActivity.class.getName(), nextStarted(feedback).getComponent().getClassName());
		assertTrue(feedback.isFinishing());

		// The server reports 2.0, newer than the 1.0 shown in About, so the check opens the
		// download screen and leaves its own button enabled.
		AccountApi.latestVersion = "2.0";
		try {
			SettingActivity set = start(SettingActivity.class, null);
			click(set, R.id.about_setting_check_version_txt);
			Intent update = nextStarted(set);
			assertEquals(DownloadNewVersionActivity.class.getName(), update.getComponent().getClassName());
			assertTrue(set.findViewById(R.id.about_setting_check_version_txt).isEnabled());
		} finally {
			AccountApi.latestVersion = null;
		}
	}
}
