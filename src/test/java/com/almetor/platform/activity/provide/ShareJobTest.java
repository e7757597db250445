/*
 * Checks that sharing a supply or a shop from its screen hands the share sheet a link built from
 * the type and the id. Starting the launcher with that link as a VIEW intent must lead to the same
 * supply or shop. A supply taken down after its detail has loaded must be refused with a toast and
 * not shared.
 */
package com.almetor.platform.activity.provide;

import android.content.Intent;
import android.net.Uri;

import com.almetor.platform.R;
import com.almetor.platform.activity.StartActivity;
import com.almetor.platform.activity.shop.ShopDetaisActivity;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Share a supply or a shop: the server's link goes to the share sheet and, opened at the launcher, shows the same again. */
public class ShareJobTest extends DetailCase {

	@Before
	public void nothingSharedYet() {
		// lastShared is static, so a share left over from an earlier test would otherwise pass the
		// waits below at once.
		OnekeyShare.lastShared = null;
	}

	private static String shared() {
		// The link is the url field of the last share.
		return (String) OnekeyShare.lastShared.get("url");
	}

	@Test
	public void aSharedSupplyLinkOpensThatSupply() {
		JsonObject shop = seller("86000001", "文具店");
		JsonObject pen = supply(shop, "钢笔");
		ProvideDetailedActivity d = detail(pen);
		click(d, R.id.tv_fenxiang);
		waitFor("the share sheet", () -> OnekeyShare.lastShared != null);
		assertEquals("http://download.example/app/index.html?type=supply&id=" + pen.get("id").getAsInt(), shared());

		// The shared link is fed back to the launcher as a VIEW intent, and follow goes on to the
		// screen it starts.
		StartActivity launcher = start(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(shared())));
		ProvideDetailedActivity opened = follow(launcher, ProvideDetailedActivity.class);
		// The shop name and the title must match what seller and supply stored.
		waitFor("the shared supply", () -> text(opened, R.id.tv_shopname).equals("文具店"));
		assertEquals("钢笔", text(opened, R.id.tv_shop_title));
	}

	@Test
	public void aSharedShopLinkOpensThatShop() {
		JsonObject shop = seller("86000011", "眼镜店");
		ShopDetaisActivity details = start(ShopDetaisActivity.class, new Intent().putExtra("shopId", shop.get("id").getAsInt()));
		click(details, R.id.shop_details_sharing);
		waitFor("the share sheet", () -> OnekeyShare.lastShared != null);
		assertEquals("http://download.example/app/index.html?type=shop&id=" + shop.get("id").getAsInt(), shared());

		StartActivity launcher = start(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(shared())));
		ShopHomeActivity opened = follow(launcher, ShopHomeActivity.class);
		assertEquals(shop.get("id").getAsInt(), opened.getIntent().getIntExtra("shopId", 0));
	}

	@Test
	public void aSupplyTakenDownIsNotShared() {
		JsonObject shop = seller("86000021", "旧货店");
		JsonObject lamp = supply(shop, "台灯");
		ProvideDetailedActivity d = detail(lamp);
		synchronized (backend.store) {
			// state is set to 1 only after the detail has loaded, so the expected refusal follows
			// the state at the time of the tap, not the loaded detail.
			lamp.addProperty("state", 1);
		}
		click(d, R.id.tv_fenxiang);
		waitFor("the refusal", () -> "该商品已下架".equals(toast()));
		assertNull(OnekeyShare.lastShared);
	}
}
