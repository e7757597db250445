/*
 * Opens screens and receivers that no other screen starts, directly through start with hand-built
 * intents, and checks what each one does. The cases are a filter list returning a chosen entry, a
 * pay-result screen, a version dialog, picture display and cropping, and the chat connection
 * reacting to network loss and to the minute tick. bitmapOfWidth serves as a polling condition for
 * the image screens. The picture test reuses DemoJobTest.picture for its image.
 */
package com.almetor.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.choose.screen.ScreenListBaseActivity;
import com.almetor.platform.activity.image.ImageOneActivity;
import com.almetor.platform.activity.image.loadimg.ScreenshotImgActivity;
import com.almetor.platform.activity.order.PayResultActivity;
import com.almetor.platform.receiver.OneMinuteReceiver;
import com.almetor.stub.im.ImServer;
import com.im.IMConfig;
import com.valvito.VersionsDialogActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens and receivers nothing in the app starts: each opened and run as its code does. */
public class OrphanScreensJobTest extends JobCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * True only when the view shows a BitmapDrawable whose bitmap exists and has the given width.
	 * Because it is polled while the image loads, it returns false rather than throwing when
	 * nothing is there yet.
	 */
	private static boolean bitmapOfWidth(ImageView v, int width) {
		Drawable d = v.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
				&& ((BitmapDrawable) d).getBitmap().getWidth() == width;
	}

	@Test
	public void theFilterListReturnsTheChosenEntry() {
		// The TYPENAME extra selects the price filter, which decides both the title and the five
		// entries listed.
		ScreenListBaseActivity list = start(ScreenListBaseActivity.class,
				new Intent().putExtra(ScreenListBaseActivity.TYPENAME, ScreenListBaseActivity.TYEP_price));
		assertEquals("价格筛选", text(list, R.id.title_content_tv));
		ListView rows = list.findViewById(R.id.screenlistbase_list);
		assertEquals(5, rows.getAdapter().getCount());
		// A click on position 1 picks the second entry. The screen finishes at once, returning the
		// filter type as the result code and the entry's text under datastr.
		rows.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(ScreenListBaseActivity.TYEP_price, shadowOf(list).getResultCode());
		assertEquals("0-100元", shadowOf(list).getResultIntent().getStringExtra("datastr"));
	}

	@Test
	public void thePayResultAndTheVersionDialogShowTheirContent() {
		PayResultActivity result = start(PayResultActivity.class, null);
		// Started with no extras, the screen still fills its order block with 3 child rows and its
		// transaction block with 4.
		assertEquals(3, ((LinearLayout) result.findViewById(R.id.lin_dindan)).getChildCount());
		assertEquals(4, ((LinearLayout) result.findViewById(R.id.lin_jiaoyi)).getChildCount());
		click(result, R.id.pay_result_layout);
		assertTrue(result.isFinishing());

		// Both buttons are clicked and back is pressed; the dialog must still be open afterwards.
		VersionsDialogActivity dialog = start(VersionsDialogActivity.class, null);
		click(dialog, R.id.dialog_cancel_txt);
		click(dialog, R.id.dialog_confirm_txt);
		dialog.onBackPressed();
		assertFalse("its buttons do nothing and back is swallowed", dialog.isFinishing());
	}

	@Test
	public void aPictureIsShownCroppedAndSaved() throws Exception {
		// A 60 by 60 image is used so that the width check below recognises it; the same address
		// serves both screens.
		String url = DemoJobTest.picture(60, 60);
		ImageOneActivity one = start(ImageOneActivity.class, new Intent().putExtra("phoneurl", url));
		ImageView photo = one.findViewById(R.id.iv_photo);
		waitFor("the photo", () -> bitmapOfWidth(photo, 60));

		// The crop screen reads the address from urlStr. Its rightBtn saves the crop, finishes
		// with result code 200 and puts the saved file's path under imguriStr.
		ScreenshotImgActivity crop = start(ScreenshotImgActivity.class, new Intent().putExtra("urlStr", url));
		ImageView cropView = crop.findViewById(R.id.CropImageView);
		waitFor("the picture to crop", () -> cropView.getDrawable() != null);
		click(crop, R.id.rightBtn);
		waitFor("the cropped picture saved", crop::isFinishing);
		assertEquals(200, shadowOf(crop).getResultCode());
		File saved = new File(shadowOf(crop).getResultIntent().getStringExtra("imguriStr"));
		assertTrue(saved + "", saved.isFile() && saved.length() > 0);
	}

	@Test
	public void theMinuteTickAndANetworkLossRunTheChatConnection() {
		// The chat server's online map is keyed by itel and shows whether the app holds a
		// connection.
		ImServer im = ImServer.start();
		account("85000001", "secret1");
		login("85000001", "secret1");
		// Reads the itel the app stored at login, which is the key looked up in im.online.
		String itel = IMConfig.getItel(app());
		waitFor("the chat login", () -> im.online.containsKey(itel));

		// the network goes: the application closes the connection
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the connectivity broadcast's handler run on the main looper before the polling
		// starts.
		ShadowLooper.idleMainLooper();
		waitFor("offline after the network loss", () -> !im.online.containsKey(itel));

		// the minute tick reconnects a logged-in user
		OneMinuteReceiver ticks = new OneMinuteReceiver();
		ticks.start(app());
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		waitFor("online after the tick", () -> im.online.containsKey(itel));
		ticks.stop(app());
	}
}
