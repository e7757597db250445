/*
 * Exercises the shop owner's settings screens against the backend store. The first test walks
 * ShopSetActivity through each editor child screen, hands every child's result back with answer,
 * and checks both the refreshed rows and the store's shop record. The other two tests drive the
 * shop-category list: categories are added, renamed and deleted through AlertDialogs answered by
 * answerDialog, then picked on ShopMinuteClassActivity. The list's cap and its duplicate check are
 * probed too.
 */
package com.almetor.platform.activity.setting.shopset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.shop.ShopCase;
import com.almetor.platform.model.LoginModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop settings, shop categories. */
public class ShopSetJobTest extends ShopCase {

	/**
	 * Only the newest dialog is reached, so each answer acts on whatever dialog the last click
	 * opened. The cast fails if that dialog is not an AlertDialog.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Types into the latest dialog's text field and taps one of its buttons. */
	private static void answerDialog(String text, int button) {
		AlertDialog d = dialog();
		// A null text leaves the field untouched, for dialogs answered by a button alone.
		// Otherwise the dialog's custom view is taken to be the EditText itself.
		if (text != null) ((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(button).performClick();
		// Runs whatever the button's handler posted to the main looper before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		// Only ShopTypeEntity items are named and any other item adds nothing, so three categories
		// read as 苹果;香蕉;梨; with a trailing separator.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append(list.getAdapter().getItem(i) instanceof com.almetor.platform.entity.ShopTypeEntity
					? ((com.almetor.platform.entity.ShopTypeEntity) list.getAdapter().getItem(i)).getName() + ";" : "");
		return b.toString();
	}

	@Test
	public void theOwnerChangesTheShopsSettingsAndSeesThemAgain() throws Exception {
		JsonObject shop = openShop("82400001", "老王水果店", true);
		ShopSetActivity set = start(ShopSetActivity.class, null);
		waitFor("the shop loaded", () -> text(set, R.id.shop_set_title).equals("老王水果店"));

		click(set, R.id.shop_set_title_layout);
		ShopTitleSetActivity title = follow(set, ShopTitleSetActivity.class);
		assertEquals("老王水果店", text(title, R.id.shopset_title_name_set_title));
		type(title, R.id.shopset_title_name_set_title, "王记鲜果");
		click(title, R.id.shopset_title_name_set_finish_set);
		// The title editor was started for a result. answer waits for it to finish and delivers
		// that result to set, which then shows the new title.
		answer(set, title);
		waitFor("the new title shown", () -> text(set, R.id.shop_set_title).equals("王记鲜果"));

		edit(set, R.id.shop_set_memo_layout, ShopMemoSetActivity.class,
				R.id.shopset_about_set_content, "产地直供，坏果包赔", R.id.shopset_about_set_finish_set);
		waitFor("the new memo shown", () -> text(set, R.id.shop_set_memo).equals("产地直供，坏果包赔"));

		edit(set, R.id.shop_set_phone_layout, ShopPhoneSetActivity.class,
				R.id.shopset_phone_set_phone, "13800000001", R.id.shopset_phone_set_finish_set);
		waitFor("the new phone shown", () -> text(set, R.id.shop_set_phone).equals("13800000001"));

		click(set, R.id.shop_set_address_layout);
		ShopAddressSetActivity address = follow(set, ShopAddressSetActivity.class);
		pickArea(address, R.id.shopset_shop_address_set_city_btn);
		type(address, R.id.shopset_shop_address_set_housenumber, "八一路20号");
		click(address, R.id.shopset_shop_address_set_finish_set);
		answer(set, address);
		// The shown address is the four picked area names followed by the typed house number.
		waitFor("the new address shown", () -> text(set, R.id.shop_set_address).equals("重庆市渝中区解放碑街道八一路20号"));

		click(set, R.id.shop_set_logo_layout);
		ShopLogoSetActivity logo = follow(set, ShopLogoSetActivity.class);
		String oldLogo = shop.get("shop_logo").getAsString();
		pickPicture(logo, R.id.shopset_shoplogo_set_update_shop_logo);
		// The new logo is seen through the locally kept login shop info. Waiting for it to differ
		// from the old value, then comparing it with the store's record, checks that the local
		// copy and the server agree.
		waitFor("the logo saved", () -> !oldLogo.equals(LoginModel.getLoginShopInfo(app()).getShop_logo()));
		assertEquals(shop.get("shop_logo").getAsString(), LoginModel.getLoginShopInfo(app()).getShop_logo());

		click(set, R.id.shop_set_signs_layout);
		ShopSignsSetActivity sign = follow(set, ShopSignsSetActivity.class);
		String oldSign = shop.get("photo_path").getAsString();
		pickPicture(sign, R.id.shopset_picture_edit);
		waitFor("the sign saved", () -> !oldSign.equals(LoginModel.getLoginShopInfo(app()).getPhoto_path()));
		assertEquals(shop.get("photo_path").getAsString(), LoginModel.getLoginShopInfo(app()).getPhoto_path());

		// shop is the record openShop took from the store, so these read what the editors saved.
		// area_id keeps the value openShop set because pickArea chose the same street.
		assertEquals("王记鲜果", shop.get("title").getAsString());
		assertEquals("13800000001", shop.get("phone").getAsString());
		assertEquals("八一路20号", shop.get("address").getAsString());
		assertEquals(50010302, shop.get("area_id").getAsInt());
	}

	@Test
	public void theOwnerAddsRenamesAndDeletesCategoriesThenPicksThemForASupply() {
		JsonObject shop = openShop("82500001", "老王水果店", true);
		ShopMinuteClassSetActivity set = start(ShopMinuteClassSetActivity.class, new Intent().putExtra("gototype", 0));
		ListView list = set.findViewById(R.id.shop_minute_class_xlistview);
		for (String name : new String[] { "苹果", "香蕉", "梨" }) {
			click(set, R.id.shop_minute_class_add_columns);
			answerDialog(name, DialogInterface.BUTTON_POSITIVE);
			waitFor("the category " + name, () -> names(list).contains(name));
		}
		assertEquals("苹果;香蕉;梨;", names(list));

		// Row 1 is 香蕉; its edit button opens a dialog whose positive button renames.
		list.getAdapter().getView(1, null, list).findViewById(R.id.shop_minute_class_demo_edit).performClick();
		answerDialog("进口香蕉", DialogInterface.BUTTON_POSITIVE);
		waitFor("the rename", () -> names(list).equals("苹果;进口香蕉;梨;"));
		assertEquals("修改成功", toast());

		int pear = backend.store.table("shoptypes").values().stream()
				.filter(t -> t.get("name").getAsString().equals("梨")).findFirst().get().get("id").getAsInt();
		// The supply's shoptype_id holds the pear category's id as text, so deleting that category
		// can be checked on the supply.
		JsonObject pears = supply(shop, "雪梨", "6", 0, "2026-01-02 10:00:00", String.valueOf(pear));
		list.getAdapter().getView(2, null, list).findViewById(R.id.shop_minute_class_demo_edit).performClick();
		// The same edit dialog's negative button deletes the category, so no text is typed.
		answerDialog(null, DialogInterface.BUTTON_NEGATIVE);
		waitFor("the delete", () -> names(list).equals("苹果;进口香蕉;"));
		// After the delete, the supply's category id is reset to "0" rather than the supply being
		// removed.
		assertEquals("a deleted category leaves its goods", "0", pears.get("shoptype_id").getAsString());

		// publishing a supply picks from these
		ShopMinuteClassActivity pickScreen = start(ShopMinuteClassActivity.class, new Intent().putExtra("gototype", 2));
		ListView choices = pickScreen.findViewById(R.id.shop_minute_class_listview);
		waitFor("the categories to pick from", () -> choices.getAdapter().getCount() == 2);
		// Two categories remain, so row 1 is 进口香蕉; clicking its layout marks it chosen before
		// finish.
		choices.getAdapter().getView(1, null, choices).findViewById(R.id.shop_minute_class_layout).performClick();
		click(pickScreen, R.id.shop_minute_class_finish);
		assertTrue(pickScreen.isFinishing());
		// Finish returns result code 13 with two parallel lists: the chosen ids as strings and the
		// chosen names.
		assertEquals(13, shadowOf(pickScreen).getResultCode());
		Intent picked = shadowOf(pickScreen).getResultIntent();
		int banana = backend.store.table("shoptypes").values().stream()
				.filter(t -> t.get("name").getAsString().equals("进口香蕉")).findFirst().get().get("id").getAsInt();
		assertEquals(String.valueOf(banana), ((ArrayList<?>) picked.getSerializableExtra("shopTypeEntity")).get(0));
		assertEquals("进口香蕉", ((ArrayList<?>) picked.getSerializableExtra("selectShopTypesName")).get(0));
		assertFalse(shop.get("openshop").getAsInt() == 0);
	}

	@Test
	public void aShopHoldsAtMostFiftyCategoriesAndNoTwoAlike() {
		JsonObject shop = openShop("82500011", "老王水果店", true);
		// 49 categories put straight into the store leave room for exactly one more before the cap
		// of 50.
		for (int i = 1; i <= 49; i++) {
			JsonObject t = new JsonObject();
			t.add("shop_id", shop.get("id"));
			t.addProperty("name", "类" + i);
			backend.store.insert("shoptypes", t);
		}
		ShopMinuteClassSetActivity set = start(ShopMinuteClassSetActivity.class, new Intent().putExtra("gototype", 0));
		ListView list = set.findViewById(R.id.shop_minute_class_xlistview);
		waitFor("the categories", () -> list.getAdapter().getCount() == 49);
		click(set, R.id.shop_minute_class_add_columns);
		// 类7 already exists among the 49, so the positive answer is refused and nothing is added.
		answerDialog("类7", DialogInterface.BUTTON_POSITIVE);
		assertEquals("分类名称不能重复", toast());
		click(set, R.id.shop_minute_class_add_columns);
		answerDialog("类50", DialogInterface.BUTTON_POSITIVE);
		waitFor("the fiftieth", () -> list.getAdapter().getCount() == 50);
		// With 50 present the add button is refused outright, and no dialog is answered.
		click(set, R.id.shop_minute_class_add_columns);
		assertEquals("最多只能添加50个栏目", toast());
	}
}
