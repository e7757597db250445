/*
 * Exercises the supply detail screen against rows placed in the backend store. It checks the
 * fields, ranges and reviews the screen renders, its picture pager and viewer, the review tabs,
 * the favourite toggle and the intents its buttons start. One test covers the limits on a seller's
 * own goods and on a supply whose state marks it taken down. Reviews, offers, postage and camera
 * rows are inserted before the screen starts, so they are already in the store when the detail
 * opens.
 */
package com.almetor.platform.activity.provide;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.image.ImageMoreActivity;
import com.almetor.platform.activity.setting.set.JuBaoActivity;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.google.gson.JsonObject;
import com.im.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The supply detail: what it shows, its gallery, reviews and favourite, and where its buttons lead. */
public class SupplyDetailJobTest extends DetailCase {

	/**
	 * Inserts a review row for the given supply and its shop. anonymous, value and the supply id
	 * are all stored as strings.
	 */
	private static void review(JsonObject supply, String nick, String anonymous, String value, String text) {
		JsonObject a = new JsonObject();
		a.addProperty("user_id", "1");
		a.addProperty("nick_name", nick);
		a.addProperty("order_id", "1");
		a.add("shop_id", supply.get("shop_id"));
		a.addProperty("supply_id", supply.get("id").getAsString());
		a.addProperty("imageurl", "");
		a.addProperty("anonymous", anonymous);
		a.addProperty("value", value);
		a.addProperty("description", text);
		a.addProperty("createdate", "2024-05-02 10:00:00");
		backend.store.insert("reviews", a);
	}

	/**
	 * List screens here may wrap their adapter with header or footer views. Unwrapping makes index
	 * 0 the first data row and makes getCount count data rows only.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String row(ListView list, int id) {
		// Builds the first data row with no view to reuse and reads one of its text fields.
		return ((TextView) rows(list).getView(0, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Counts the favourite rows whose product_id is this supply's id, under the store's lock.
	 */
	private static long favourites(JsonObject supply) {
		synchronized (backend.store) {
			return backend.store.table("favourites").values().stream()
					.filter(f -> f.get("product_id").getAsInt() == supply.get("id").getAsInt()).count();
		}
	}

	@Test
	public void theDetailShowsTheSupplyItsPicturesReviewsAndOffersAndKeepsAFavourite() {
		JsonObject shop = seller("82000001", "好衣服店");
		JsonObject tee = supply(shop, "纯棉T恤");
		JsonObject socks = supply(shop, "棉袜");
		// Two reviews are added, one anonymous scoring 4 and one named scoring 2. The screen
		// counts 2 and shows a good rate of 50%, one of the two.
		review(tee, "张小三", "1", "4", "很好");
		review(tee, "李四", "0", "2", "褪色");
		// A shop offer with a threshold of 50 and the socks supply as its gift. It shows as a
		// title row followed by a gift row naming the socks with quantity 1.
		JsonObject offer = new JsonObject();
		offer.add("shop_id", shop.get("id"));
		offer.addProperty("range", "0");
		offer.addProperty("way", "1");
		offer.addProperty("filled", 50);
		offer.addProperty("gift_money", 0);
		offer.addProperty("gift_supply_id", socks.get("id").getAsString());
		offer.addProperty("start_time", "2020-01-01 00:00:00");
		offer.addProperty("end_time", "2099-01-01 00:00:00");
		backend.store.insert("offers", offer);
		// Postage is inserted as 15 then 8, and the screen shows the range from lowest to highest,
		// 8.00~15.00.
		for (String price : new String[] { "15.00", "8.00" }) {
			JsonObject postage = new JsonObject();
			postage.addProperty("shop_id", shop.get("id").getAsString());
			postage.addProperty("price", price);
			backend.store.insert("deliveries", postage);
		}
		account("82000002", "secret1");
		login("82000002", "secret1");

		ProvideDetailedActivity d = detail(tee);
		assertEquals("纯棉T恤", text(d, R.id.tv_shop_title));
		assertEquals("80.00~90.00", text(d, R.id.tv_pricerange));
		assertEquals("100.00~120.00", text(d, R.id.tv_provide_raw));
		assertEquals("全新", text(d, R.id.tv_oldornew));
		assertEquals("店内交易 网上交易", text(d, R.id.tv_buyway));
		assertEquals("好衣服店", text(d, R.id.tv_shopname));
		assertEquals("Tel:13900002222", text(d, R.id.tv_shopphone));
		assertEquals("用户评价（2）", text(d, R.id.tv_userpingjai_num));
		assertEquals("好评率50%", text(d, R.id.tv_appraise));
		assertEquals("the shop's postage templates", "快递费8.00~15.00元", text(d, R.id.tv_kuaidi));
		// Read from the stored supply object, which the server's count of the visit changes in
		// place.
		assertEquals("the visit is counted", 1, tee.get("views").getAsInt());
		LinearLayout reviews = d.findViewById(R.id.view_appraise);
		assertEquals(2, reviews.getChildCount());
		// The review inserted last is listed first. The anonymous name keeps only its first and
		// last character, with ** between them.
		assertEquals("李四", ((TextView) reviews.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("an anonymous name is masked", "张**三",
				((TextView) reviews.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
		LinearLayout offers = d.findViewById(R.id.shop_favorable_list_layout);
		assertEquals(View.VISIBLE, d.findViewById(R.id.shop_favorable_layout).getVisibility());
		assertEquals("满50送赠品", ((TextView) offers.getChildAt(0).findViewById(R.id.shop_favorable_title_text)).getText().toString());
		assertEquals("[赠品] 棉袜 x 1", ((TextView) offers.getChildAt(1).findViewById(R.id.shop_favorable_title_text)).getText().toString());

		// the gallery: two pictures; a tap opens the viewer on the big ones
		ViewPager pager = d.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// Instantiates the second page (position 1) and taps its picture. The viewer gets index 1
		// and the list of big picture URLs, the second of which ends in -2-big.jpg.
		View page = (View) pager.getAdapter().instantiateItem((ViewGroup) pager, 1);
		page.findViewById(R.id.imageview).performClick();
		Intent viewer = nextStarted(d);
		assertEquals(ImageMoreActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("index", -1));
		ArrayList<?> big = (ArrayList<?>) viewer.getSerializableExtra("arraylist");
		assertEquals(2, big.size());
		assertTrue(big.get(1).toString().endsWith("-2-big.jpg"));
		// Starting the viewer with that intent checks that it accepts the extras.
		start(ImageMoreActivity.class, viewer);

		// all the reviews, good and bad on their tabs
		click(d, R.id.tv_more_evaluation);
		// The good tab is shown first, and tapping lin_cp switches to the bad tab. Each tab holds
		// one matching review.
		ProvideDetailedMoreEvaluationActivity more = follow(d, ProvideDetailedMoreEvaluationActivity.class);
		ListView good = more.findViewById(R.id.haop_listview), bad = more.findViewById(R.id.huaip_listview);
		waitFor("the good reviews", () -> rows(good).getCount() == 1);
		assertEquals("张**三", row(good, R.id.tv_nickname));
		click(more, R.id.lin_cp);
		waitFor("the bad reviews", () -> rows(bad).getCount() == 1);
		assertEquals("褪色", row(bad, R.id.tv_content));

		// favourite on, then off
		click(d, R.id.tv_shouc);
		// The first tap adds a favourite row and relabels the button; the second tap removes the
		// row and restores the label.
		waitFor("the favourite", () -> text(d, R.id.tv_shouc).equals("已收藏"));
		assertEquals("收藏成功", toast());
		assertEquals(1, favourites(tee));
		click(d, R.id.tv_shouc);
		waitFor("the favourite gone", () -> text(d, R.id.tv_shouc).equals("收藏"));
		assertEquals(0, favourites(tee));
	}

	@Test
	public void theButtonsHandOffToCallITelCameraChatTheShopAndTheReport() {
		JsonObject shop = seller("82000011", "鞋店");
		JsonObject shoe = supply(shop, "跑鞋");
		// A public camera bound to the seller and linked from the supply through camera_itel. With
		// that field set, the camera button is visible.
		JsonObject camera = new JsonObject();
		camera.add("user_id", shop.get("user_id"));
		camera.addProperty("itel", "82000019");
		camera.addProperty("camera_name", "店门口");
		camera.addProperty("account", "82000019");
		camera.addProperty("ispublic", "1");
		backend.store.insert("cameras", camera);
		// The supply is changed under the store's lock, the same lock the other store accesses
		// here take.
		synchronized (backend.store) {
			shoe.addProperty("camera_itel", "82000019");
		}
		account("82000012", "secret1");
		login("82000012", "secret1");
		ProvideDetailedActivity d = detail(shoe);

		// the shop's camera: looked up on the server, then the camera app (here not installed: it offers the download)
		assertEquals(View.VISIBLE, d.findViewById(R.id.camer_iv).getVisibility());
		click(d, R.id.camer_iv);
		// The camera app is not installed in this environment, so the tap ends at a dialog
		// offering its download, and the wait checks the message text.
		waitFor("the camera app's prompt", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_message_txt) != null
				&& "你还没有安装现场眼，点击确定下载安装！！".equals(((TextView) ShadowDialog.getLatestDialog()
						.findViewById(R.id.dialog_util_message_txt)).getText().toString()));

		click(d, R.id.lin_phone);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否呼叫：13900002222 ?", ((TextView) ask.findViewById(R.id.dialog_util_message_txt)).getText().toString());
		// The positive button of the call prompt places the call through ACTION_CALL, with a tel:
		// URI of the shop's phone.
		ask.findViewById(R.id.dialog_util_positive_btn).performClick();
		Intent call = nextStarted(d);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900002222", call.getDataString());

		// the iTel app (installed) opens with a session of its own for this user
		PackageInfo itelApp = new PackageInfo();
		// Installing a package of this name in the shadow package manager makes the button hand
		// off to it. The intent names the seller as target and the buyer as caller, and carries a
		// session token that the store maps to the buyer.
		itelApp.packageName = "com.almetor.androidclient";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(itelApp);
		click(d, R.id.lin_itelphone);
		Intent itel = nextStarted(d);
		assertEquals("com.almetor.androidclient", itel.getComponent().getPackageName());
		assertEquals("82000011", itel.getStringExtra("targetItel"));
		assertEquals("82000012", itel.getStringExtra("itel"));
		assertEquals("82000012", backend.store.sessions.get(itel.getStringExtra("sessiontoken")));

		click(d, R.id.sendmess);
		Intent chat = nextStarted(d);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("82000011", chat.getStringExtra("destItel"));

		// The shop and report buttons pass the shop id and the supply id as int extras.
		click(d, R.id.jump_shop);
		Intent toShop = nextStarted(d);
		assertEquals(ShopHomeActivity.class.getName(), toShop.getComponent().getClassName());
		assertEquals(shop.get("id").getAsInt(), toShop.getIntExtra("shopId", 0));

		click(d, R.id.btn_jubao);
		Intent report = nextStarted(d);
		assertEquals(JuBaoActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(shoe.get("id").getAsInt(), report.getIntExtra("product_id", 0));
	}

	@Test
	public void aSellerCannotCollectOrBuyOwnGoodsAndASupplyTakenDownIsNotShown() {
		JsonObject shop = seller("82000021", "书店");
		JsonObject book = supply(shop, "旧书");
		// Logged in as the seller who owns the book.
		login("82000021", "secret1");
		ProvideDetailedActivity d = detail(book);
		click(d, R.id.tv_shouc);
		assertEquals("不能够收藏自己的商品", toast());
		assertEquals(0, favourites(book));
		click(d, R.id.buynow);
		View pop = popup();
		choose(pop, "红");
		choose(pop, "S");
		tap(pop, R.id.buy_toconfirmthepurchase);
		assertEquals("自己不能够购买自己发布的商品", toast());
		// No cart row refers to this supply after the refused purchase.
		assertTrue(backend.store.table("carts").values().stream().noneMatch(c -> c.get("supply_id").getAsInt() == book.get("id").getAsInt()));

		// state 1 takes the supply down. A detail opened on it shows a refusal toast and hides the
		// data section.
		synchronized (backend.store) {
			book.addProperty("state", 1);
		}
		ProvideDetailedActivity gone = start(ProvideDetailedActivity.class,
				new Intent().putExtra("goodsId", book.get("id").getAsInt()));
		waitFor("the refusal", () -> "该商品已下架".equals(toast()));
		assertEquals(View.GONE, gone.findViewById(R.id.lin_isdatashow).getVisibility());
	}
}
