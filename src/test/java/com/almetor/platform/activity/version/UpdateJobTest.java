/*
 * Exercises DownloadNewVersionActivity, reached either from the version check on the home screen
 * or started directly with the extra that offer builds. The download helper taps the update
 * button, waits for the install label, and returns the file path saved in shared preferences.
 * Installing goes ahead only when the package manager shadow gives the archive the same signatures
 * as the installed app, so the first test gives both OURS while the second registers nothing and
 * expects a toast. AccountApi.latestVersion is static, so it is reset in a finally block.
 */
package com.almetor.platform.activity.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.entity.VersionInfo;
import com.almetor.stub.AccountApi;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update: the check at home, the download into a file, the signature check, install, cancel. */
public class UpdateJobTest extends JobCase {

	/**
	 * One signature placed on both the installed package and the downloaded archive, so that the
	 * two compare equal.
	 */
	private static final Signature OURS = new Signature("3082016e3082");

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The versionInfo extra as the version check passes it. */
	private static Intent offer(int level) {
		// upd_lev selects the kind of update: 0 keeps the cancel button, and 1 is the forced
		// update whose cancel is hidden, as the last test checks.
		VersionInfo v = new Gson().fromJson("{\"app_type\":\"04\",\"oper_sys\":\"android\",\"ver_num\":\"2.0\",\"app_name\":\"app.apk\","
				+ "\"is_latest\":0,\"down_add\":\"http://download.backend.example/Platform-ecommerce/download/app.apk\","
				+ "\"upd_lev\":" + level + ",\"upd_desc\":\"新版本 2.0\"}", VersionInfo.class);
		return new Intent().putExtra("versionInfo", v);
	}

	private static String download(DownloadNewVersionActivity up) {
		click(up, R.id.version_update_btn);
		waitFor("the download", () -> "点击安装".equals(text(up, R.id.version_update_btn)));
		// The path the download wrote to, kept under saveurl in the saveFilexml preferences.
		return up.getSharedPreferences("saveFilexml", 0).getString("saveurl", null);
	}

	@Test
	public void aNewerVersionIsDownloadedIntoAFileAndOfferedForInstalling() throws Exception {
		// A newer latest version makes the check at home open the update screen, which the next
		// lines follow.
		AccountApi.latestVersion = "2.0";
		try {
			HomeActivity home = start(HomeActivity.class, null);
			DownloadNewVersionActivity up = follow(home, DownloadNewVersionActivity.class);
			assertEquals("新版本 2.0", text(up, R.id.version_description_txt));
			String path = download(up);
			File apk = new File(path);
			assertTrue(apk.isFile());
			// The file on disk holds exactly the bytes that the stub serves as the latest APK.
			assertArrayEquals(AccountApi.latestApk, Files.readAllBytes(apk.toPath()));

			// the package parser finds the file signed like the installed app
			PackageManager pm = app().getPackageManager();
			shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] { OURS };
			PackageInfo archive = new PackageInfo();
			archive.packageName = app().getPackageName();
			archive.signatures = new Signature[] { OURS };
			// The archive info is bound to this exact path, the one the update screen parses.
			shadowOf(pm).setPackageArchiveInfo(path, archive);
			click(up, R.id.version_update_btn);
			Intent install = nextStarted(up);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent points at the downloaded file, and the update screen then
			// finishes.
			assertEquals(path, install.getData().getPath());
			assertTrue(up.isFinishing());
		} finally {
			AccountApi.latestVersion = null;
		}
	}

	@Test
	public void aFileNotSignedLikeTheAppIsNotInstalled() {
		// No archive info is registered for the downloaded path in this test, so the signature
		// comparison fails.
		DownloadNewVersionActivity up = start(DownloadNewVersionActivity.class, offer(0));
		download(up);
		click(up, R.id.version_update_btn);
		assertEquals("安装包校验失败，请重新下载", toast());
		assertNull(shadowOf(up).getNextStartedActivity());
		assertFalse(up.isFinishing());
	}

	@Test
	public void cancelReturnsButAForcedUpdateClosesTheScreens() {
		DownloadNewVersionActivity up = start(DownloadNewVersionActivity.class, offer(0));
		// A non-forced cancel finishes only the update screen.
		click(up, R.id.version_cancel_Btn);
		assertTrue(up.isFinishing());

		// Home is started first, so the forced back press can be seen closing it as well.
		HomeActivity home = start(HomeActivity.class, null);
		DownloadNewVersionActivity forced = start(DownloadNewVersionActivity.class, offer(1));
		// With cancel hidden, the back image is the only way out, and it closes the update screen
		// and home together.
		assertEquals(View.GONE, forced.findViewById(R.id.version_cancel_Btn).getVisibility());
		click(forced, R.id.main_backImg);
		assertTrue(forced.isFinishing());
		assertTrue("the screens VersionActivityManager holds are closed", home.isFinishing());
	}
}
