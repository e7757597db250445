/*
 * Two Robolectric tests that drive the shop-opening screens against the stub server and check both
 * the screens and the server's shop record. The first test goes from the home screen's mine tab
 * into OpenShopActivity. It sets each field on its own sub-screen and returns each result with
 * follow/answer. It then opens the shop and checks the stored shop, the saved login info and the
 * seller area. The second test checks that opening with nothing set, or with a one-character name,
 * is refused and stores nothing.
 */
package com.almetor.platform.activity.openshop;

import android.view.View;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.map.MapMainActivity;
import com.almetor.platform.activity.shop.ShopCase;
import com.almetor.platform.model.LoginModel;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Open a shop. */
public class OpenShopJobTest extends ShopCase {

	@Test
	public void aUserFillsInTheShopAndOpensIt() throws Exception {
		// owner returns the server's shop row for this number; the assertions below read it
		// directly to see what the screens sent.
		JsonObject shop = owner("82300001");
		HomeActivity home = start(HomeActivity.class, null);
		// The fourth bottom tab is where the open-shop entry shows "开通店铺" while the user has no
		// open shop.
		click(home, R.id.p_rb_4);
		assertEquals("开通店铺", text(home, R.id.mine_shop_txt));
		click(home, R.id.mine_shop_layout);
		OpenShopActivity open = follow(home, OpenShopActivity.class);

		click(open, R.id.shop_opening_protocol);
		OpenShopGreementActivity agreement = follow(open, OpenShopGreementActivity.class);
		// The agreement text loads asynchronously, so the test waits until it contains "开店协议"
		// rather than reading it at once.
		waitFor("the agreement", () -> text(agreement, R.id.open_shop_greement_content).contains("开店协议"));

		edit(open, R.id.activity_shop_opening_title_layout, OpenShopTitleSetActivity.class,
				R.id.shopset_title_name_set_title, "老王水果店", R.id.shopset_title_name_set_finish_set);
		waitFor("the title shown", () -> text(open, R.id.open_shop_shop_name).equals("老王水果店"));

		edit(open, R.id.activity_shop_opening_memo_layout, OpenShopMemoSetActivity.class,
				R.id.shopset_about_set_content, "新鲜水果，当天到货", R.id.shopset_about_set_finish_set);

		edit(open, R.id.activity_shop_opening_phone_layout, OpenShopPhoneSetActivity.class,
				R.id.shopset_phone_set_phone, "02363001234", R.id.shopset_phone_set_finish_set);

		click(open, R.id.activity_shop_opening_address_layout);
		OpenShopAddressSetActivity address = follow(open, OpenShopAddressSetActivity.class);
		// The house number is appended to the picked area, so the address line shows "重庆市渝中区解放碑街道"
		// followed by "民族路8号", while the server keeps only "民族路8号" in its address field.
		pickArea(address, R.id.shopset_shop_address_set_linearLayout);
		type(address, R.id.shopset_shop_address_set_housenumber, "民族路8号");
		click(address, R.id.shopset_shop_address_set_finish_set);
		answer(open, address);
		waitFor("the address shown", () -> text(open, R.id.open_shop_address).equals("重庆市渝中区解放碑街道民族路8号"));

		click(open, R.id.activity_shop_opening_map_address_layout);
		MapMainActivity map = follow(open, MapMainActivity.class);
		// A long press on the map picks a point, and the enter button hands it back to the open
		// screen through answer.
		map.findViewById(R.id.bmapView).performLongClick();
		click(map, R.id.baidu_map_enter_text);
		answer(open, map);

		click(open, R.id.activity_shop_opening_logo_layout);
		OpenShopLogoSetActivity logo = follow(open, OpenShopLogoSetActivity.class);
		// The toast count is taken before the upload, so the wait needs a new "设置成功" toast and not
		// one left over from an earlier step.
		int logoToasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		pickPicture(logo, R.id.shopset_shoplogo_set_update_shop_logo);
		waitFor("the logo saved", () -> shop.has("shop_logo") && org.robolectric.shadows.ShadowToast.shownToastCount() > logoToasts
				&& "设置成功".equals(toast()));

		click(open, R.id.activity_shop_opening_signs_layout);
		OpenShopSignsSetActivity sign = follow(open, OpenShopSignsSetActivity.class);
		int signToasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		pickPicture(sign, R.id.shopset_shopsigns_set_update_shop_signs);
		waitFor("the sign saved", () -> shop.has("photo_path") && org.robolectric.shadows.ShadowToast.shownToastCount() > signToasts
				&& "设置成功".equals(toast()));

		click(open, R.id.shop_opening_btn);
		// A finished save closes the open screen, so isFinishing marks the end of the request.
		waitFor("the shop opened", open::isFinishing);
		assertEquals("开通店铺成功", toast());
		assertEquals(1, shop.get("openshop").getAsInt());
		assertEquals("老王水果店", shop.get("title").getAsString());
		assertEquals("民族路8号", shop.get("address").getAsString());
		// The login info stored on the device must also show the shop as open, not only the server
		// row.
		assertEquals(1, LoginModel.getLoginShopInfo(app()).getOpenshop());
		// Switching to another tab and back rebuilds the mine tab, which now shows the seller
		// layout.
		click(home, R.id.p_rb_1);
		click(home, R.id.p_rb_4);
		assertEquals(View.VISIBLE, home.findViewById(R.id.mine_seller_layout).getVisibility());
	}

	@Test
	public void openingAShopWithNothingSetAsksForTheNameFirstAndOpensNothing() {
		JsonObject shop = owner("82300011");
		OpenShopActivity open = start(OpenShopActivity.class, null);
		// With no title set, the check stops at the first missing field; the shop's openshop stays
		// 0.
		click(open, R.id.shop_opening_btn);
		assertEquals("请设置店铺名称", toast());
		assertEquals(0, shop.get("openshop").getAsInt());

		click(open, R.id.activity_shop_opening_title_layout);
		OpenShopTitleSetActivity title = follow(open, OpenShopTitleSetActivity.class);
		// One character is below the two-character minimum, so the title screen refuses it and the
		// server row gains no title.
		type(title, R.id.shopset_title_name_set_title, "店");
		click(title, R.id.shopset_title_name_set_finish_set);
		assertEquals("店铺名称不能少于2个字", toast());
		assertEquals(false, shop.has("title"));
	}
}
