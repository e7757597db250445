/*
 * Covers the launch path and the home screen. StartActivity shows the guide pager on a first run,
 * otherwise goes straight to HomeActivity; it also restores or drops a saved session and follows a
 * shop shortcut. HomeActivity's tabs, its double-back exit and the Mine tab's entries are driven
 * by clicks. Tests that skip the guide call PreferenceUtil.setRun first, and they seed the login
 * preferences or the backend store before launching. trade puts rows into the backend's trades
 * table, so the trade sync during the first launch can be observed in the local trade database.
 */
package com.almetor.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.about.SettingActivity;
import com.almetor.platform.activity.address.ManagerAddressActivity;
import com.almetor.platform.activity.camera.MyCameraActivity;
import com.almetor.platform.activity.favorable.FavorableSetActivity;
import com.almetor.platform.activity.member.MyMemberActivity;
import com.almetor.platform.activity.myprofile.MyProFileActivity;
import com.almetor.platform.activity.order.MyOrderBuyinActivity;
import com.almetor.platform.activity.order.MyOrderSelloutActivity;
import com.almetor.platform.activity.provide.mypublish.MyProvideActivity;
import com.almetor.platform.activity.servicecertification.ServiceCertificationActivity;
import com.almetor.platform.activity.setting.shopset.ShopMinuteClassSetActivity;
import com.almetor.platform.activity.setting.shopset.ShopSetActivity;
import com.almetor.platform.activity.shoucang.NewMyShouCangActivity;
import com.almetor.platform.activity.wallet.MyWalletActivity;
import com.im.ui.MessageListActivity;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.mine.MineFragment;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.almetor.platform.database.trade.TradeDbMgr;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, home, the Mine tab. */
public class StartJobTest extends JobCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A trade of the server's dictionary, changed after the date of the bundled trade database (2015-08-27). */
	private static void trade(int id, String name, int updateway) {
		// Builds a complete trade row keyed by id. The first-run test passes updateway 0 for trade
		// 99001, which it then expects to exist locally, and 1 for trade 101, which it expects to
		// carry the new name.
		JsonObject t = new JsonObject();
		t.addProperty("id", id);
		t.addProperty("name", name);
		t.addProperty("parent_id", 0);
		t.addProperty("state", "1");
		t.addProperty("createtime", "2026-01-01 00:00:00");
		t.addProperty("updatetime", "2026-01-01 00:00:00");
		t.addProperty("updateway", updateway);
		t.addProperty("sort", "1");
		t.addProperty("producttype", 0);
		t.addProperty("treecode", "99");
		t.addProperty("img", "");
		// Writing into the store's trades table makes the row part of what the server returns on
		// the next sync.
		backend.store.table("trades").put(id, t);
	}

	@Test
	public void firstRunShowsTheGuideThenHomeWithItsFiveTabs() {
		trade(99001, "宠物用品", 0);
		trade(101, "女士服装", 1);
		// An ACTION_MAIN intent mirrors a start from the launcher; with no run recorded, it leads
		// to the guide.
		StartActivity launcher = start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
		NavigationActivity guide = follow(launcher, NavigationActivity.class);
		ViewPager pages = guide.findViewById(R.id.navigation_viewpager);
		// The enter button stays hidden until the last guide page is reached.
		assertEquals(View.GONE, guide.findViewById(R.id.navigation_enter_btn).getVisibility());
		// Jumps to the last page at index count minus one, for example index 3 for four pages; the
		// button then appears asynchronously, hence the wait.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		waitFor("the enter button", () -> guide.findViewById(R.id.navigation_enter_btn).getVisibility() == View.VISIBLE);
		click(guide, R.id.navigation_enter_btn);
		HomeActivity home = follow(guide, HomeActivity.class);
		int[] tabs = { R.id.p_rb_1, R.id.p_rb_2, R.id.p_rb_3, R.id.p_rb_4, R.id.p_rb_5 };
		String[] words = { "需求", "供应", "实体店", "我的", "发布" };
		// Tab labels in order: demand, supply, physical shop, mine, publish.
		for (int i = 0; i < tabs.length; i++)
			assertEquals(words[i], ((Button) home.findViewById(tabs[i])).getText().toString());
		// mFragments is a static array on HomeActivity indexed like the tabs, so index 2 is the
		// physical-shop tab shown at start and index 3 is the Mine tab.
		assertTrue("the shop tab is shown first", HomeActivity.mFragments[2].isVisible());
		// isFirstRun must return true here, after the guide has been passed.
		assertTrue(PreferenceUtil.isFirstRun(app()));
		// The trade sync finishes after home has opened, so the test polls until 99001 exists and
		// 101 carries the server's name.
		waitFor("the server's new and renamed trades in the local trade database", () -> TradeDbMgr.getInstance(app()).IsExist(99001)
				&& "女士服装".equals(TradeDbMgr.getInstance(app()).getTrade(101).getName()));

		// the second launch goes straight home
		StartActivity again = start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
		follow(again, HomeActivity.class);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesHome() {
		// Records the app as already run, so the test does not depend on the guide.
		PreferenceUtil.setRun(app());
		HomeActivity home = start(HomeActivity.class, null);
		// The first press only shows the toast asking for a second press to exit.
		home.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		// Advances the main looper clock by three seconds, past the two-second window, so the next
		// press counts as a first press again.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		home.onBackPressed();
		assertFalse("a press after two seconds only warns again", home.isFinishing());
		// This press comes within two seconds of the previous one and finishes the activity.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aSavedSessionLogsInAgainOnStart() {
		JsonObject user = account("81000001", "secret1");
		// Creates a session on the server and writes it with the itel into the login preferences,
		// in the state a previous run leaves behind.
		String token = backend.store.newSession("81000001");
		PreferenceUtil.setRun(app());
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("itel", "81000001")
				.putString("sessiontoken", token).commit();

		StartActivity launcher = start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
		follow(launcher, HomeActivity.class);
		// The automatic login on start leaves the same userId as the seeded account.
		assertTrue(LoginModel.checkLogin(app()));
		assertEquals(user.get("userId").getAsInt(), LoginModel.getLoginUserInfo(app()).getUserId());
		String saved = app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("sessiontoken", null);
		// The app replaces the saved token with the new session from its automatic login; the new
		// token must map to the same itel in the store.
		assertNotEquals("the new session is kept", token, saved);
		assertEquals("81000001", backend.store.sessions.get(saved));
	}

	@Test
	public void aStaleSessionStillLeadsHomeLoggedOut() {
		account("81000002", "secret1");
		PreferenceUtil.setRun(app());
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("itel", "81000002")
				.putString("sessiontoken", "gone").commit();
		follow(start(StartActivity.class, new Intent(Intent.ACTION_MAIN)), HomeActivity.class);
		assertFalse(LoginModel.checkLogin(app()));
	}

	@Test
	public void aShopShortcutOpensOnlyThatShopAndKeepsTheUser() {
		account("81000004", "secret1");
		PreferenceUtil.setRun(app());
		login("81000004", "secret1");
		StartActivity shortcut = start(StartActivity.class,
				new Intent(Intent.ACTION_MAIN).putExtra("shopId", 12).putExtra("openType", 1));
		Intent next = nextStarted(shortcut);
		assertEquals(ShopHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(12, next.getIntExtra("shopId", 0));
		// Four seconds of main-looper time let any delayed start run; none may come, and the
		// earlier login must still hold.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("nothing else opens", null, shadowOf(shortcut).getNextStartedActivity());
		assertTrue("the user stays logged in", LoginModel.checkLogin(app()));
	}

	@Test
	public void theMineTabLeadsAShopOwnerToEachMineScreen() {
		JsonObject user = account("81000005", "secret1");
		// Setting openshop to 1 on the user's shop makes the account a shop owner for the shop
		// entries below.
		backend.store.shopOfUser(user.get("userId").getAsInt()).addProperty("openshop", 1);
		PreferenceUtil.setRun(app());
		login("81000005", "secret1");
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		// Each pair holds a view id and the screen class its click must start.
		Object[][] entries = { { R.id.mine_head_layout, MyProFileActivity.class }, { R.id.mine_buyin_layout, MyOrderBuyinActivity.class },
				{ R.id.mine_wallet_layout, MyWalletActivity.class }, { R.id.mine_address_layout, ManagerAddressActivity.class },
				{ R.id.mine_collect_layout, NewMyShouCangActivity.class }, { R.id.mine_shop_layout, ShopHomeActivity.class },
				{ R.id.mine_sellout_layout, MyOrderSelloutActivity.class }, { R.id.mine_provide_layout, MyProvideActivity.class },
				{ R.id.mine_shopset_layout, ShopSetActivity.class }, { R.id.mine_shopclass_layout, ShopMinuteClassSetActivity.class },
				{ R.id.mine_favorable_layout, FavorableSetActivity.class }, { R.id.mine_member_layout, MyMemberActivity.class },
				{ R.id.mine_camera_layout, MyCameraActivity.class }, { R.id.mine_certification_layout, ServiceCertificationActivity.class },
				{ R.id.mine_message_layout, MessageListActivity.class }, { R.id.mine_setting_layout, SettingActivity.class } };
		// The entries are clicked in order on the same HomeActivity; each click must start its
		// class as the next started activity.
		for (Object[] entry : entries) {
			click(home, (Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), nextStarted(home).getComponent().getClassName());
		}
	}

	@Test
	public void theMineTabOffersLoginThenShowsTheUser() {
		account("81000003", "secret1");
		PreferenceUtil.setRun(app());
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		Fragment mine = HomeActivity.mFragments[3];
		assertTrue(mine instanceof MineFragment && mine.isVisible());
		// When logged out, the Mine tab shows its logout-state layout, which holds the login
		// button.
		assertEquals(View.VISIBLE, home.findViewById(R.id.mine_logout_layout).getVisibility());
		click(home, R.id.mine_login_btn);
		waitFor("the login screen", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// The Mine tab starts the login screen for a result with request code 100.
		assertEquals(100, toLogin.requestCode);

		// Logs in through the helper rather than the login screen, then moves to the first tab, so
		// the result has to bring the Mine tab back.
		login("81000003", "secret1");
		click(home, R.id.p_rb_1);
		// Result code 200 for the login intent makes HomeActivity show the Mine tab again, with
		// the logged-in layout and the itel as nickname.
		shadowOf(home).receiveResult(toLogin.intent, 200, null);
		waitFor("the Mine tab back", () -> HomeActivity.mFragments[3].isVisible());
		assertEquals(View.VISIBLE, home.findViewById(R.id.mine_login_layout).getVisibility());
		assertEquals("81000003", text(home, R.id.mine_nickname_txt));
	}
}
