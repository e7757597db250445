/*
 * Exercises the seller's camera screens against the backend's cameras, shops and supplies tables,
 * and against a camera app installed into Robolectric's package manager. Setup helpers write rows
 * straight into the store: seller makes a logged-in user with an open shop, cameraOf a camera, and
 * supplyOf a supply. Screens are chained as in the app. startForResult takes the next intent
 * started for a result and starts its target. returnResult waits for that screen to finish and
 * hands back its result code and intent. viewStarted skips queued intents of other kinds to reach
 * the hand-off link or the installer intent.
 */
package com.almetor.platform.activity.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.camera.qrcode.CaptureActivity;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.stub.AccountApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cameras: the seller's cameras, adding, renaming, public settings, linked goods, the camera app hand-off. */
public class CameraJobTest extends JobCase {

	/**
	 * Package name of the external camera app; installCameraApp registers it, and the tests check
	 * that links resolve to it.
	 */
	static final String CAMERA_APP = "com.itelland.itelcameraa";

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A logged-in seller with an open shop. */
	private static JsonObject seller(String itel) {
		// The shop row carries the user's id and openshop 1; the login happens only after the shop
		// is stored.
		JsonObject u = account(itel, "secret1");
		JsonObject shop = new JsonObject();
		shop.add("user_id", u.get("userId"));
		shop.addProperty("itel", itel);
		shop.addProperty("title", "店" + itel);
		shop.addProperty("openshop", 1);
		backend.store.insert("shops", shop);
		login(itel, "secret1");
		return u;
	}

	/** The camera app's side, installed: its version, and its player that takes the itellanditelcamera:// links. */
	private static void installCameraApp(String version) {
		// Registers the package with its version, a PlayActivity component, and a VIEW filter in
		// the DEFAULT category for the itellanditelcamera scheme, so a link intent resolves to
		// that component. The version is what an update offer from the server is compared with.
		PackageInfo p = new PackageInfo();
		p.packageName = CAMERA_APP;
		p.versionName = version;
		shadowOf(app().getPackageManager()).installPackage(p);
		ComponentName player = new ComponentName(CAMERA_APP, CAMERA_APP + ".PlayActivity");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(player);
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("itellanditelcamera");
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(player, links);
	}

	private static JsonObject camera(String itel) {
		// Linear scan by itel that returns null when no camera has it; a caller that then calls
		// get on the result would fail with a NullPointerException.
		for (JsonObject c : backend.store.table("cameras").values())
			if (itel.equals(c.get("itel").getAsString())) return c;
		return null;
	}

	/** A camera of the user, as addCamera leaves it. */
	private static JsonObject cameraOf(JsonObject user, String itel, String name) {
		JsonObject c = new JsonObject();
		c.add("user_id", user.get("userId"));
		c.addProperty("itel", itel);
		c.addProperty("camera_name", name);
		c.addProperty("account", itel);
		// Stores the MD5 of campw, the same form the add flow leaves, as the first test's password
		// check shows.
		c.addProperty("password", Md5Util.MD5("campw"));
		// All six permission flags start as the string 0, meaning off; tests switch them on with
		// the string 1.
		for (String k : new String[] { "ispublic", "ispassword", "istalk", "istakepic", "isreplay", "iscontrol" })
			c.addProperty(k, "0");
		c.addProperty("isdefalut", 0);
		c.addProperty("isrelationshop", 0);
		return backend.store.insert("cameras", c);
	}

	private static JsonObject supplyOf(JsonObject user, String title) {
		JsonObject p = new JsonObject();
		p.add("user_id", user.get("userId"));
		p.addProperty("title", title);
		p.addProperty("pricerange", "12.00");
		p.addProperty("soldcount", 3);
		p.addProperty("state", 0);
		p.addProperty("photo_path", "[{\"thumb\":\"http://files.backend.example/files/x.jpg\",\"origin\":\"http://files.backend.example/files/x.jpg\"}]");
		// Returns the stored row, which tests then change directly, for example by adding shop_id
		// or camera_itel.
		return backend.store.insert("supplies", p);
	}

	/** The list's own rows (without the pull-to-refresh header and footer). */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist;
		// unwrapping it makes counts and positions refer to data rows only. Any other adapter is
		// returned as is.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView list, int position) {
		// Builds a new row view from the data adapter rather than taking the one on screen; clicks
		// on its children reach the handlers the adapter set on them.
		return rows(list).getView(position, null, list);
	}

	private static MyCameraActivity myCameras(int expected) {
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_camera_layout);
		MyCameraActivity cams = follow(home, MyCameraActivity.class);
		ListView list = cams.findViewById(R.id.listview);
		// answered() must hold as well as the count, so an expected count of 0 is not accepted
		// before the list has loaded.
		waitFor("the cameras", () -> answered() && rows(list).getCount() == expected);
		return cams;
	}

	private static <A extends Activity> A startForResult(Activity from, Class<A> screen) {
		waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		return start(screen, next.intent);
	}

	private static void returnResult(Activity from, Activity to) {
		waitFor(from.getClass().getSimpleName() + " to finish", from::isFinishing);
		// receiveResult looks up the pending request by the intent passed, here one built for the
		// finished screen's class, and delivers that screen's result code and data.
		shadowOf(to).receiveResult(new Intent(from, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The next ACTION_VIEW intent started (screens started earlier in the test may still be queued). */
	private static Intent viewStarted(Activity from) {
		// An intent of another kind at the head of the queue is taken off and printed, so the next
		// poll looks at the one behind it; the wait ends only when a VIEW intent is at the head.
		waitFor("a view intent", () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			if (i != null && !Intent.ACTION_VIEW.equals(i.getAction())) {
				System.out.println("passed over: " + shadowOf(from).getNextStartedActivity());
				return false;
			}
			return i != null;
		});
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void aSellerAddsACameraByItsCodeRenamesItAndOpensItInTheCameraApp() throws Exception {
		JsonObject u = seller("82000001");
		installCameraApp("3.1");
		MyCameraActivity cams = myCameras(0);

		click(cams, R.id.mycamera_add);
		AppendCameraActivity add = startForResult(cams, AppendCameraActivity.class);
		click(add, R.id.iv_erweima);
		CaptureActivity scan = startForResult(add, CaptureActivity.class);
		// Typed into the capture screen's manual input: a comma-separated iTc code with the camera
		// number and password, which fills the add form's number field.
		type(scan, R.id.capture_input_et, "iTc,70000001,campw");
		click(scan, R.id.capture_ok_btn);
		returnResult(scan, add);
		assertEquals("70000001", text(add, R.id.ed_itel));
		type(add, R.id.et_name, "客厅");
		click(add, R.id.startadd);
		returnResult(add, cams);
		JsonObject c = camera("70000001");
		assertEquals("客厅", c.get("camera_name").getAsString());
		// The backend keeps the MD5 of the camera password, not the typed text.
		assertEquals(Md5Util.MD5("campw"), c.get("password").getAsString());
		assertEquals(u.get("userId"), c.get("user_id"));
		ListView list = cams.findViewById(R.id.listview);
		assertEquals(1, rows(list).getCount());

		row(list, 0).findViewById(R.id.tv_UpdateName).performClick();
		UpdateNicknameActivity rename = startForResult(cams, UpdateNicknameActivity.class);
		assertEquals("客厅", text(rename, R.id.et_name));
		type(rename, R.id.et_name, "门口");
		click(rename, R.id.btn_save);
		returnResult(rename, cams);
		assertEquals("门口", camera("70000001").get("camera_name").getAsString());
		// The row shows the new name followed by the number in parentheses, e.g. 门口( 70000001 ).
		assertEquals("门口( 70000001 )", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

		// opened again from the Mine tab: the list comes from the server; tapping the picture hands off to the camera app
		MyCameraActivity again = myCameras(1);
		ListView list2 = again.findViewById(R.id.listview);
		row(list2, 0).findViewById(R.id.iv).performClick();
		Intent play = viewStarted(again);
		Uri link = play.getData();
		assertEquals("itellanditelcamera", link.getScheme());
		String q = link.toString();
		// The link's query carries sn for the camera number and settings.shopitel for the owner's
		// itel.
		assertTrue(q, q.contains("sn=70000001&"));
		assertTrue(q, q.contains("&settings.shopitel=82000001"));
		// the owner's own camera: full control, whatever the public flags say (istalk is off)
		assertFalse(q, q.contains("settings.disableSettings=1") || q.contains("settings.disableHistory=1")
				|| q.contains("settings.disableOtherSetting=1") || q.contains("settings.disableMicrophone=1"));
		// The package manager resolves the link to the camera app, which shows that the filter
		// from installCameraApp matches it.
		ResolveInfo to = app().getPackageManager().resolveActivity(play, 0);
		assertEquals(CAMERA_APP, to.activityInfo.packageName);
	}

	@Test
	public void aVisitorGetsTheShopsPublicFlagsAndNeitherSettingsNorHistory() {
		JsonObject u = seller("82000007");
		// The camera is public with talk on. The supply is tied to the shop and the camera through
		// shop_id and camera_itel, and its photo_path lists all four image sizes.
		JsonObject c = cameraOf(u, "70000007", "门店");
		c.addProperty("ispublic", "1");
		c.addProperty("istalk", "1");
		JsonObject p = supplyOf(u, "橙子");
		p.add("shop_id", backend.store.shopOfUser(u.get("userId").getAsInt()).get("id"));
		p.addProperty("camera_itel", "70000007");
		p.addProperty("photo_path", "[{\"thumb\":\"u\",\"origin\":\"u\",\"big\":\"u\",\"medium\":\"u\"}]");
		// A second account, which does not own the camera, opens the goods page as the visitor.
		account("82000008", "secret1");
		login("82000008", "secret1");
		installCameraApp("3.1");
		ProvideDetailedActivity d = start(ProvideDetailedActivity.class, new Intent().putExtra("goodsId", p.get("id").getAsInt()));
		waitFor("the camera icon", () -> d.findViewById(R.id.camer_iv).getVisibility() == View.VISIBLE);
		click(d, R.id.camer_iv);
		String q = viewStarted(d).getData().toString();
		// For a visitor the link disables settings, history, other settings, snapshot and video
		// recording, but not the microphone, because istalk is 1.
		assertTrue(q, q.contains("settings.disableSettings=1") && q.contains("settings.disableHistory=1")
				&& q.contains("settings.disableOtherSetting=1") && q.contains("settings.disableSnapshot=1")
				&& q.contains("settings.disableVideoRecord=1") && !q.contains("settings.disableMicrophone=1"));
	}

	@Test
	public void publicSettingsAndLinkedGoodsAreKeptOnTheServer() {
		JsonObject u = seller("82000002");
		JsonObject c = cameraOf(u, "70000002", "仓库");
		JsonObject p1 = supplyOf(u, "苹果");
		supplyOf(u, "梨");
		MyCameraActivity cams = myCameras(1);
		ListView list = cams.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.tv_relevanceshop).performClick();
		RelevanceShopActivity settings = startForResult(cams, RelevanceShopActivity.class);
		// Each switch below is followed by loaded() before the camera row is read.
		loaded();
		LinearLayout linked = settings.findViewById(R.id.lin_gl_listview);

		click(settings, R.id.public_SlipButton);
		loaded();
		assertEquals("1", c.get("ispublic").getAsString());
		// Turning public on also shows the block of public options.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.lin_openpublic).getVisibility());
		click(settings, R.id.istalkSlipButton);
		loaded();
		assertEquals("1", c.get("istalk").getAsString());
		click(settings, R.id.isglshop);
		loaded();
		// isrelationshop is kept as a number, unlike the string flags above.
		assertEquals(1, c.get("isrelationshop").getAsInt());

		click(settings, R.id.tv_relevanceshop);
		RelevanceShopListActivity picker = startForResult(settings, RelevanceShopListActivity.class);
		ListView goods = picker.findViewById(R.id.listview);
		waitFor("the seller's goods", () -> rows(goods).getCount() == 2);
		// The test does not rely on the order of the two supplies, so it looks up the row of 苹果;
		// performItemClick needs the header count added to the position.
		int row = "苹果".equals(((ProvideBean) rows(goods).getItem(0)).getTitle()) ? 0 : 1;
		goods.performItemClick(null, row + goods.getHeaderViewsCount(), row);
		click(picker, R.id.rightBtn);
		returnResult(picker, settings);
		assertEquals("70000002", p1.get("camera_itel").getAsString());
		waitFor("the linked goods", () -> linked.getChildCount() == 1);
		assertEquals("已关联:苹果", ((TextView) linked.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

		// Removing the link deletes camera_itel from the supply row entirely, as the has check
		// shows.
		linked.getChildAt(0).findViewById(R.id.iv_de).performClick();
		waitFor("the link removed", () -> linked.getChildCount() == 0);
		assertFalse(p1.has("camera_itel"));
	}

	@Test
	public void aCameraDeletedBeforeTheNextPageLeavesNoOtherOut() {
		JsonObject u = seller("82000006");
		// Eleven cameras, so the first page of 10 leaves one for the next page.
		for (int i = 0; i < 11; i++)
			cameraOf(u, String.valueOf(71000000 + i), "摄像头" + i);
		MyCameraActivity cams = myCameras(10);
		ListView list = cams.findViewById(R.id.listview);
		// rightBtn is clicked before the row's tv_set, whose confirm dialog is then accepted to
		// delete the first camera.
		click(cams, R.id.rightBtn);
		row(list, 0).findViewById(R.id.tv_set).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_positive_btn).performClick();
		loaded();
		// After one of the first ten is deleted, 9 remain. The next page must then bring the total
		// to 10, so the eleventh camera is not skipped because of the deletion.
		assertEquals(9, rows(list).getCount());
		list.findViewById(R.id.master_listview_footer_content).performClick();
		waitFor("the page after the first", () -> rows(list).getCount() == 10);
	}

	@Test
	public void aPasswordTurnsGoodsLinkingOff() {
		JsonObject u = seller("82000003");
		JsonObject c = cameraOf(u, "70000003", "后门");
		c.addProperty("isrelationshop", 1);
		// Opens the settings screen directly, passing the camera as a CameraBean built by Gson
		// from the store row, together with its list position.
		Intent open = new Intent().putExtra("cameraBean", new Gson().fromJson(c, CameraBean.class)).putExtra("listposition", 0);
		RelevanceShopActivity settings = start(RelevanceShopActivity.class, open);
		loaded();
		// Turning the password on opens a dialog; confirming 8888 there must store it as
		// accesspwd, with ispassword set to 1.
		click(settings, R.id.ispasswordSlipButton);
		Dialog ask = ShadowDialog.getLatestDialog();
		((TextView) ask.findViewById(R.id.et_password)).setText("8888");
		ask.findViewById(R.id.dialog_camer_ok).performClick();
		waitFor("the password on the server", () -> "1".equals(c.get("ispassword").getAsString()));
		assertEquals("8888", c.get("accesspwd").getAsString());
		// Setting a password turns goods linking off on the server and disables the linking
		// switch, while the screen shows the password.
		waitFor("goods linking off", () -> c.get("isrelationshop").getAsInt() == 0);
		assertFalse(settings.findViewById(R.id.isglshop).isEnabled());
		assertEquals("8888", text(settings, R.id.et_password_show));

	}

	@Test
	public void aCodeThatIsNoCameraAccountFillsNothingAndACameraAlreadyAddedIsRefused() {
		JsonObject u = seller("82000004");
		// Camera 70000005 belongs to another account, so adding it here must be refused.
		cameraOf(account("82000005", "secret1"), "70000005", "别人的");
		AppendCameraActivity add = start(AppendCameraActivity.class, null);
		click(add, R.id.iv_erweima);
		CaptureActivity scan = startForResult(add, CaptureActivity.class);
		// A web address is not a camera account code: a toast says so, and the number field stays
		// empty.
		type(scan, R.id.capture_input_et, "http://shop.example/s?id=1");
		click(scan, R.id.capture_ok_btn);
		returnResult(scan, add);
		assertEquals("非账户二维码", toast());
		assertEquals("", text(add, R.id.ed_itel));

		type(add, R.id.ed_itel, "70000005");
		type(add, R.id.et_password, "campw");
		type(add, R.id.et_name, "我的");
		click(add, R.id.startadd);
		waitFor("the refusal", () -> "该摄像头已被添加".equals(toast()));
		assertFalse(add.isFinishing());
		// No camera row may exist for this seller after the refusal.
		int mine = 0;
		for (JsonObject o : backend.store.table("cameras").values())
			if (o.get("user_id").equals(u.get("userId"))) mine++;
		assertEquals(0, mine);
	}

	@Test
	public void anOutdatedCameraAppIsUpdatedFromTheServerIntoAFileFirst() throws Exception {
		JsonObject u = seller("82000006");
		cameraOf(u, "70000006", "前台");
		installCameraApp("3.1");
		// Version 3.2, stored server-side for key 03, is newer than the installed 3.1, so tapping
		// the picture offers an update; the entry is removed in finally so other tests are
		// unaffected.
		AccountApi.otherVersions.put("03", "3.2");
		try {
			MyCameraActivity cams = myCameras(1);
			ListView list = cams.findViewById(R.id.listview);
			row(list, 0).findViewById(R.id.iv).performClick();
			waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_positive_btn) != null
					&& ShadowDialog.getLatestDialog().isShowing());
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("新版本 3.2", ((TextView) offer.findViewById(R.id.dialog_util_message_txt)).getText().toString());
			offer.findViewById(R.id.dialog_util_positive_btn).performClick();
			// Accepting writes the APK to a file and starts a VIEW intent with the package-archive
			// type on that file's path.
			Intent install = viewStarted(cams);
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			assertTrue(apk + " is a file", apk.isFile() && apk.getName().endsWith("itelcamera.apk"));
			// The file's bytes must equal the server's APK for key 03.
			assertArrayEquals(AccountApi.otherApks.get("03"), Files.readAllBytes(apk.toPath()));
		} finally {
			AccountApi.otherVersions.remove("03");
		}
	}
}
