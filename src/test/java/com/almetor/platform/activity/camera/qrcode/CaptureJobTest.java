/*
 * Checks what the home screen does with a result from CaptureActivity. askForAScan taps the QR
 * button on the shops tab and keeps the for-result request. A test starts the scanner from that
 * request, and answer hands the scanner's result back to the home screen. A code like iTs,<digits>
 * must open ShopHomeActivity, and the other codes tried must show a toast and open nothing.
 */
package com.almetor.platform.activity.camera.qrcode;

import android.content.Intent;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.provide.SupplyCase;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.almetor.platform.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR button of the home tabs: the scanner stand-in's text, a shop's code opens that shop. */
public class CaptureJobTest extends SupplyCase {

	/** The home screen with the scanner asked for from the shops tab's QR button. */
	private HomeActivity home;
	/**
	 * The request made by the QR tap. Its intent starts the scanner and is used in answer to match
	 * the result to that request.
	 */
	private ShadowActivity.IntentForResult asked;

	private void askForAScan() {
		// The home screen starts only on the first call, so the loop in
		// otherCodesSaySoAndOpenNothing asks for three scans from one screen.
		if (home == null) {
			PreferenceUtil.setRun(RuntimeEnvironment.getApplication());
			home = start(HomeActivity.class, null);
		}
		tap(in(HomeActivity.mFragments[2], R.id.base_home_erweima));
		asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Clearing this leaves nextStarted and getNextStartedActivity to see only what the scan
		// result opens.
		shadowOf(home).clearNextStartedActivities();
	}

	/** The scanner's answer handed back to the home screen. */
	private void answer(CaptureActivity scanner) {
		assertTrue(scanner.isFinishing());
		shadowOf(home).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// Idling the looper runs the work posted while the result is handled, such as starting the
		// shop screen or showing the toast.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aShopsCodeScannedOnHomeOpensThatShop() {
		askForAScan();
		CaptureActivity scanner = start(CaptureActivity.class, asked.intent);
		type(scanner, R.id.capture_input_et, "iTs,1234");
		click(scanner, R.id.capture_ok_btn);
		answer(scanner);
		Intent shop = nextStarted(home);
		assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
		// In the typed code iTs,1234, the digits after the comma become shopId 1234.
		assertEquals(1234, shop.getIntExtra("shopId", 0));
		assertEquals(2, shop.getIntExtra("openType", 0));
	}

	@Test
	public void otherCodesSaySoAndOpenNothing() {
		for (String code : new String[] { "http://example.com/x", "iTs,abc", "iTs" }) {
			askForAScan();
			// The code arrives as the captureStr extra on a copy of the request intent, so the
			// scanner finishes without any typing or clicking.
			CaptureActivity scanner = start(CaptureActivity.class, new Intent(asked.intent).putExtra("captureStr", code));
			answer(scanner);
			assertEquals(code, "非账户二维码", toast());
			assertNull(code, shadowOf(home).getNextStartedActivity());
		}
	}
}
