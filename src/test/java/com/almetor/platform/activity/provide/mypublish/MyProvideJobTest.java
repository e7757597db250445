/*
 * Covers the owner's supply list, reached through the home screen's mFragments[3]. It opens a
 * supply for editing, toggles recommendation, sets and ends a discount, deletes, restores from the
 * deleted list, and tests the bounds on a discount. Each action is checked both on the list row,
 * built afresh from the adapter, and on the supply row held by the backend store.
 */
package com.almetor.platform.activity.provide.mypublish;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.provide.SupplyCase;
import com.almetor.platform.activity.publish.PublishProvideActivity;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.util.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My supplies (from the Mine tab): edit, recommend, discount, delete; the deleted list restores them. */
public class MyProvideJobTest extends SupplyCase {

	private static JsonObject owner(String itel) {
		// Creates a shop with a new owner account, sets the app's run flag through
		// PreferenceUtil.setRun, then logs that owner in.
		JsonObject shop = shop(itel, "我的鞋铺", 440304, 22.54, 114.05);
		PreferenceUtil.setRun(RuntimeEnvironment.getApplication());
		login(itel, "secret1");
		return shop;
	}

	/**
	 * Unwraps a header or footer wrapper so that indexes and counts cover data rows only.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		// Items are expected to be ProvideBean, since any other item type would fail the cast.
		for (int i = 0; i < rows(list).getCount(); i++) out.add(((ProvideBean) rows(list).getItem(i)).getTitle());
		return out;
	}

	/**
	 * A fresh view with nothing to reuse, so it shows the adapter's current data.
	 */
	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	private static String rowText(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	private static void tapIn(ListView list, int i, int id) {
		row(list, i).findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Clicks dialog_util_negative_btn of the latest dialog, the button that carries out the delete
	 * and the restore here, then runs the posted work.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_negative_btn).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static Dialog discountDialog(ListView list, int i) {
		tapIn(list, i, R.id.tv_setcuxiao);
		Dialog d = ShadowDialog.getLatestDialog();
		// Checks by its ok button that the latest dialog is the discount one.
		assertTrue(d.findViewById(R.id.dialog_camer_ok) != null);
		return d;
	}

	private static MyProvideActivity mySupplies() {
		HomeActivity home = start(HomeActivity.class, null);
		// p_rb_4 shows the fragment at mFragments[3], whose supplies entry opens the list.
		click(home, R.id.p_rb_4);
		tap(in(HomeActivity.mFragments[3], R.id.mine_provide_layout));
		return follow(home, MyProvideActivity.class);
	}

	@Test
	public void theShopsSuppliesAreEditedRecommendedDiscountedDeletedAndRestored() {
		JsonObject shop = owner("86000001");
		// Two supplies of this shop at 100 and 50, and one of another shop. The list shows only
		// this shop's two, the later-timed one first.
		JsonObject boots = supply(shop, "羊皮靴", "01-01", "44-03-04", "100", "2024-07-01 10:00:00");
		JsonObject shoes = supply(shop, "牛皮鞋", "01-01", "44-03-04", "50", "2024-07-02 10:00:00");
		supply(shop("86000002", "别家", 440304, 22.54, 114.06), "别家的货", "01-01", "44-03-04", "9", "2024-07-03 10:00:00");

		MyProvideActivity mine = mySupplies();
		ListView list = mine.findViewById(R.id.listview);
		waitFor("the shop's supplies", () -> titles(list).equals(List.of("牛皮鞋", "羊皮靴")));
		assertEquals("￥100.00", rowText(list, 1, R.id.tv_provide_price));

		tapIn(list, 0, R.id.tv_Update);
		Intent edit = nextStarted(mine);
		assertEquals(PublishProvideActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(shoes.get("id").getAsInt(), edit.getIntExtra("goodsId", 0));

		// Recommend toggles isrecommend on the stored supply between 1 and 0, and the button text
		// with it.
		tapIn(list, 1, R.id.tv_tuij);
		waitFor("recommended", () -> "已推荐".equals(rowText(list, 1, R.id.tv_tuij)));
		assertEquals(1, boots.get("isrecommend").getAsInt());
		tapIn(list, 1, R.id.tv_tuij);
		waitFor("not recommended", () -> "推荐".equals(rowText(list, 1, R.id.tv_tuij)));
		assertEquals(0, boots.get("isrecommend").getAsInt());

		// A discount of 8 means 8/10 of the price, so 100 × 0.8 = 80.00. This is stored as the
		// spec's promotions, while the old price keeps 100.00 and turns visible.
		Dialog d = discountDialog(list, 1);
		((EditText) d.findViewById(R.id.et_content)).setText("8");
		d.findViewById(R.id.dialog_camer_ok).performClick();
		waitFor("8折", () -> "￥80.00".equals(rowText(list, 1, R.id.tv_provide_price)));
		assertEquals("￥100.00", rowText(list, 1, R.id.tv_provide_dispa));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_provide_dispa).getVisibility());
		assertEquals("80.00", boots.getAsJsonArray("ruleList").get(0).getAsJsonObject().get("promotions").getAsString());
		// Reopened, the dialog shows the current discount. dialog_sercx ends it, putting
		// promotions back to the price and hiding the old price.
		d = discountDialog(list, 1);
		assertEquals("8", ((EditText) d.findViewById(R.id.et_content)).getText().toString());
		d.findViewById(R.id.dialog_sercx).performClick();
		waitFor("the discount ended", () -> "￥100.00".equals(rowText(list, 1, R.id.tv_provide_price)));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_provide_dispa).getVisibility());
		assertEquals("100.00", boots.getAsJsonArray("ruleList").get(0).getAsJsonObject().get("promotions").getAsString());

		// Row 0 is the 50 supply, and once it is deleted the list keeps only the other one.
		tapIn(list, 0, R.id.tv_delete);
		confirm();
		waitFor("the deleted supply gone", () -> titles(list).equals(List.of("羊皮靴")));

		click(mine, R.id.rightBtn);
		// The deleted list is started for a result, and the test starts it itself with that
		// intent.
		Intent toDeleted = shadowOf(mine).getNextStartedActivityForResult().intent;
		RemoveManageProvideActivity deleted = start(RemoveManageProvideActivity.class, toDeleted);
		ListView gone = deleted.findViewById(R.id.listview);
		waitFor("the deleted list", () -> titles(gone).equals(List.of("牛皮鞋")));
		tapIn(gone, 0, R.id.tv_recover);
		confirm();
		waitFor("restored", () -> titles(gone).isEmpty());
		// Restoring sets state back to 0 on the stored supply.
		assertEquals(0, shoes.get("state").getAsInt());

		ListView again = mySupplies().findViewById(R.id.listview);
		// Back on the list, the discounted supply now comes first, since the discount changes
		// moved its update time.
		waitFor("both on sale again, the discounted one updated last", () -> titles(again).equals(List.of("羊皮靴", "牛皮鞋")));
	}

	@Test
	public void aDiscountMustBeFromOneToNinePointNine() {
		JsonObject shop = owner("86000011");
		JsonObject boots = supply(shop, "马丁靴", "01-01", "44-03-04", "100", "2024-07-01 10:00:00");
		MyProvideActivity mine = start(MyProvideActivity.class, null);
		ListView list = mine.findViewById(R.id.listview);
		waitFor("the shop's supplies", () -> titles(list).equals(List.of("马丁靴")));
		Dialog d = discountDialog(list, 0);
		EditText discount = d.findViewById(R.id.et_content);
		// Each bad input gives its toast and leaves the dialog open: empty, 0.5 below 1, and 10
		// above 9.9.
		String[][] cases = { { "", "折扣价不能够为空！" }, { "0.5", "输入的折扣不得小于1折" }, { "10", "输入的折扣不得大于9.9折" } };
		for (String[] c : cases) {
			discount.setText(c[0]);
			d.findViewById(R.id.dialog_camer_ok).performClick();
			assertEquals(c[1], toast());
			assertTrue(d.isShowing());
		}
		// The upper bound itself is accepted: 100 × 0.99 = 99.00, and isdiscounts turns to 1.
		discount.setText("9.9");
		d.findViewById(R.id.dialog_camer_ok).performClick();
		waitFor("9.9折", () -> "￥99.00".equals(rowText(list, 0, R.id.tv_provide_price)));
		assertEquals(1, boots.get("isdiscounts").getAsInt());
	}
}
