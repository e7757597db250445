/*
 * Walks the supply publishing flow across its screens. It covers the publish fragment's trade
 * grid, the first screen's pictures and text, the second screen's address, phone, category and
 * postage, and the spec list with its spec form. It ends at the success screen, then checks the
 * stored supply and the supplies tab. Each screen started for a result is found in the starting
 * activity's shadow and started by the test with a parcelled copy of the intent; its result is
 * handed back once it finishes. Other tests edit a published supply, send a user without a shop to
 * open one, and check the forms' refusals.
 */
package com.almetor.platform.activity.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.address.ManagerAddressActivity;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.image.PublishImageOneActivity;
import com.almetor.platform.activity.openshop.OpenShopActivity;
import com.almetor.platform.activity.postage.PostageActivity;
import com.almetor.platform.activity.provide.SupplyCase;
import com.almetor.platform.activity.publishnew.PublishProvide_B_Activity;
import com.almetor.platform.activity.publishnew.PublishProvide_C_Activity;
import com.almetor.platform.activity.publishnew.PublishProvide_D_Activity;
import com.almetor.platform.activity.setting.shopset.ShopMinuteClassActivity;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.format.ShopFormat;
import com.almetor.platform.util.PreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a supply: trade, photos, address, categories, postage, phone, specs, success; editing one. */
public class PublishJobTest extends SupplyCase {

	/** A shop owner logged in (the shop opened). */
	private static JsonObject owner(String itel, String title) {
		// A shop in area 120101 at 39.12, 117.20, with a full address set on the stored object.
		// The run flag is set and the owner logged in.
		JsonObject shop = shop(itel, title, 120101, 39.12, 117.20);
		shop.addProperty("full_address", "天津市和平区南京路1号");
		PreferenceUtil.setRun(RuntimeEnvironment.getApplication());
		login(itel, "secret1");
		return shop;
	}

	/** The child screen's answer handed to the screen that asked for it. */
	private static void answer(Activity parent, Activity child) {
		// Waits for the child to finish, then delivers its result code and a parcelled copy of its
		// result intent to the parent. The child's own starting intent is named as the request.
		waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), parcelled(shadowOf(child).getResultIntent()));
		ShadowLooper.idleMainLooper();
	}

	/** The screen started for a result from {@code from}, itself started. */
	private static <A extends Activity> A forResult(Activity from, Class<A> screen) {
		// Waits until a start for a result has been recorded and checks that it targets the
		// expected screen. It then clears the recorded starts so that the next lookup sees only
		// new ones, and starts the screen with a parcelled copy.
		waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null);
		Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), i.getComponent().getClassName());
		shadowOf(from).clearNextStartedActivities();
		return start(screen, parcelled(i));
	}

	/** The intent as another screen receives it: through a parcel (its extras copied, not shared). */
	private static Intent parcelled(Intent i) {
		// A null intent passes through. The parcel is rewound to 0 before reading, since otherwise
		// the read would begin at the end of what was written, and it is recycled once the copy
		// exists.
		if (i == null) return null;
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/**
	 * Taps the view that offers 拍照 / the album, and answers with a picture: the camera writes it to the output it was
	 * given, the system picker hands a picture file.
	 */
	private static void pickPicture(Activity a, View opener, int colour, boolean camera) throws Exception {
		// The opener shows a popup window whose buttons choose camera or album, and the screen
		// then starts the matching intent for a result.
		opener.performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(camera ? R.id.pop_take_photo_btn : R.id.pop_choose_album_btn).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction());
		// For the camera, the screen supplies the output URI. For the album, the test makes a new
		// file in the cache directory, named by nanoTime so that each pick is a different file.
		Uri to = camera ? (Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
				: Uri.fromFile(new File(a.getCacheDir(), "goods_" + System.nanoTime() + ".png"));
		// A 40 × 60 picture of one colour, written as PNG. Its 1.5 height to width ratio shows up
		// later in the supplies tab.
		Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		try (OutputStream o = a.getContentResolver().openOutputStream(to)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// The camera result carries no data, because the picture is already at the output. The
		// album result carries the file URI.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(to));
		ShadowLooper.idleMainLooper();
	}

	private static View cell(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	/** All pictures in the grid are uploaded: their progress label cleared (at 100% sent) and the server's answer in. */
	private static boolean uploaded(GridView grid, int pictures) {
		// Not done while answered() is false or the grid has fewer cells than pictures. Otherwise
		// each of the first pictures cells must have an empty progress label.
		if (!answered() || grid.getAdapter().getCount() < pictures) return false;
		for (int i = 0; i < pictures; i++)
			if (!"".equals(((TextView) cell(grid, i).findViewById(R.id.tv_jindu)).getText().toString())) return false;
		return true;
	}

	private static Dialog dialogWith(int id) {
		// Waits until the latest dialog contains the view, instead of assuming the dialog is
		// already showing.
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** A spec added through the spec form (D in add mode). */
	private static void addSpec(PublishProvide_C_Activity specs, String name, String nums, String price) {
		// The add button opens the spec form for a result, and the typed name, stock and price
		// come back into the spec list.
		click(specs, R.id.publishprovide_c_add_shop_guige_btn);
		PublishProvide_D_Activity form = forResult(specs, PublishProvide_D_Activity.class);
		type(form, R.id.publishprovide_d_name_edit, name);
		type(form, R.id.publishprovide_d_number_edit, nums);
		type(form, R.id.publishprovide_d_price_edit, price);
		click(form, R.id.publishprovide_d_btn);
		answer(specs, form);
	}

	private static JsonObject stored(String title) {
		// A linear scan of the stored supplies by title under the store's lock, returning null
		// when none match.
		synchronized (backend.store) {
			for (JsonObject o : backend.store.table("supplies").values())
				if (title.equals(o.get("title").getAsString())) return o;
		}
		return null;
	}

	/**
	 * Inserts a shop category row; this is not the type helper that fills a text field.
	 */
	private static JsonObject type(JsonObject shop, String name) {
		JsonObject t = new JsonObject();
		t.add("shop_id", shop.get("id"));
		t.addProperty("name", name);
		return backend.store.insert("shoptypes", t);
	}

	@Test
	public void aSupplyIsPublishedInStepsAndShowsInTheSupplyList() throws Exception {
		// The fix's latitude, not the shop's 39.12, is what the published supply stores as
		// publishlatitude.
		locateIn("天津市", 39.13, 117.21);
		JsonObject shop = owner("84000001", "锦城鞋铺");
		JsonObject boots = type(shop, "靴子");
		type(shop, "单鞋");

		// 发布 tab → 服装鞋帽 / 女装
		HomeActivity home = start(HomeActivity.class, null);
		// p_rb_5 shows the fragment at mFragments[4]. The first trade in its grid leads to the
		// first publish screen.
		click(home, R.id.p_rb_5);
		tap(in(HomeActivity.mFragments[4], R.id.publch_supply));
		GridView trades = (GridView) in(HomeActivity.mFragments[4], R.id.right_gridview);
		assertTrue(trades.getAdapter().getCount() > 0);
		trades.performItemClick(null, 0, 0);
		PublishProvideActivity first = follow(home, PublishProvideActivity.class);

		// three photos; the second becomes the main picture, the third is deleted
		GridView grid = first.findViewById(R.id.gridView);
		// The picks go album, camera, album. After n pictures cell n holds the add button, so each
		// pick taps the next cell and waits for its upload.
		pickPicture(first, first.findViewById(R.id.tv_addimg), 0xff795548, false);
		waitFor("the first upload", () -> uploaded(grid, 1));
		pickPicture(first, cell(grid, 1).findViewById(R.id.tv_addimg), 0xff3e2723, true);
		waitFor("the second upload", () -> uploaded(grid, 2));
		pickPicture(first, cell(grid, 2).findViewById(R.id.tv_addimg), 0xff9e9e9e, false);
		waitFor("the third upload", () -> uploaded(grid, 3));
		// Opening the second picture and tapping the title view makes it the main one, so the
		// marker moves from cell 0 to cell 1.
		grid.performItemClick(null, 1, 1);
		PublishImageOneActivity picture = forResult(first, PublishImageOneActivity.class);
		click(picture, R.id.title_content_tv);
		answer(first, picture);
		assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.tv_zhutu).getVisibility());
		assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.tv_zhutu).getVisibility());
		// Deleting the third picture leaves two pictures plus the add cell, hence 3 cells. The
		// stored supply has 2 photos, with index 1 as the main one.
		cell(grid, 2).findViewById(R.id.iv_d_05).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, grid.getAdapter().getCount());

		type(first, R.id.et_content, "2024新款真皮短靴\n保暖防滑，码数齐全");
		// These toggles are stored as oldornew 1 and buyway 0.
		click(first, R.id.btn_ershou);
		click(first, R.id.btn_xsjy);
		click(first, R.id.btn_up);
		PublishProvide_B_Activity second = forResult(first, PublishProvide_B_Activity.class);

		// the shop's address and phone come filled in; categories and postage are chosen
		assertEquals("天津市和平区南京路1号", text(second, R.id.publishprovide_b_address_text));
		assertEquals("13900001111", text(second, R.id.publishprovide_b_phone_text));
		// The shop's phone is replaced, and the stored supply keeps the typed one.
		type(second, R.id.publishprovide_b_phone_text, "02887654321");
		click(second, R.id.publishprovide_b_fenlei_layout);
		ShopMinuteClassActivity categories = forResult(second, ShopMinuteClassActivity.class);
		ListView typeList = categories.findViewById(R.id.shop_minute_class_listview);
		// The list shows the shop's two categories. Picking the first gives the stored shoptype_id
		// of the boots category.
		waitFor("the shop's categories", () -> typeList.getAdapter().getCount() == 2);
		typeList.getAdapter().getView(0, null, typeList).findViewById(R.id.shop_minute_class_layout).performClick();
		click(categories, R.id.shop_minute_class_finish);
		answer(second, categories);
		assertEquals("靴子", text(second, R.id.publishprovide_b_fenlei_text));

		// The postage template goes in before the postage screen opens, so its list shows one
		// entry at 8.00.
		JsonObject template = new JsonObject();
		template.addProperty("shop_id", shop.get("id").getAsString());
		template.addProperty("fast_name", "顺丰");
		template.addProperty("fast_type", "1");
		template.addProperty("area_ids", "51");
		template.addProperty("area_name", "四川省");
		template.addProperty("price", "8.00");
		template.addProperty("status", "1");
		backend.store.insert("deliveries", template);
		click(second, R.id.publishprovide_b_postage_layout);
		PostageActivity postage = forResult(second, PostageActivity.class);
		ListView postages = postage.findViewById(R.id.postage_listview);
		waitFor("the shop's postage", () -> postages.getAdapter().getCount() == 1);
		assertEquals("￥8.00", ((TextView) postages.getAdapter().getView(0, null, postages).findViewById(R.id.item_postage_price_txt))
				.getText().toString());
		postages.performItemClick(null, 0, 0);
		answer(second, postage);

		click(second, R.id.publishprovide_b_next_btn);
		// A dialog is answered with its yes button before the spec list opens.
		dialogWith(R.id.set_shop_guige_dialog_yes_txt).findViewById(R.id.set_shop_guige_dialog_yes_txt).performClick();
		PublishProvide_C_Activity third = forResult(second, PublishProvide_C_Activity.class);

		// two specs, then publish
		addSpec(third, "黑色39码", "5", "299");
		// Two specs at 299 and 319.5 give the stored range ￥299.00~￥319.50, with prices padded to
		// two places.
		addSpec(third, "棕色40码", "3", "319.5");
		LinearLayout rows = third.findViewById(R.id.publishprovide_c_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("319.5", ((TextView) rows.getChildAt(1).findViewById(R.id.item_provide_guige_price_text)).getText().toString());
		click(third, R.id.publishprovide_c_enter_btn);
		Intent success = nextStarted(third);
		assertEquals(PublishSuccessActivity.class.getName(), success.getComponent().getClassName());
		// type 0 marks a new supply here, while the edit test below gets 1.
		assertEquals(0, success.getIntExtra("type", -1));

		// what the server keeps
		JsonObject o = stored("2024新款真皮短靴");
		assertNotNull(o);
		assertEquals("02887654321", o.get("phone").getAsString());
		assertEquals(1, o.get("oldornew").getAsInt());
		assertEquals(0, o.get("buyway").getAsInt());
		assertEquals("01-01", o.get("trade_treecode").getAsString());
		// The area treecode follows the shop's area 120101 as 12-01-01.
		assertEquals("12-01-01", o.get("area_treecode").getAsString());
		assertEquals(boots.get("id").getAsString(), o.get("shoptype_id").getAsString());
		assertEquals("39.13", o.get("publishlatitude").getAsString());
		assertEquals("￥299.00~￥319.50", o.get("pricerange").getAsString());
		JsonArray photos = JsonParser.parseString(o.get("photo_path").getAsString()).getAsJsonArray();
		assertEquals(2, photos.size());
		assertEquals(1, photos.get(1).getAsJsonObject().get("mainPicture").getAsInt());

		// the supplies tab shows it
		HomeActivity again = start(HomeActivity.class, null);
		click(again, R.id.p_rb_2);
		GridView list = (GridView) in(HomeActivity.mFragments[1], R.id.multiColumnListView);
		waitFor("the new supply in the list", () -> listed(list, "2024新款真皮短靴") != null);
		ProvideBean cell = listed(list, "2024新款真皮短靴");
		assertEquals("￥299.00~￥319.50", cell.getPricerange());
		// The list cell's height follows the 40 × 60 picture: width × 3 / 2 in integer arithmetic,
		// so a width of 300 gives 450.
		assertEquals("the 40×60 picture's cell", cell.getWidth() * 3 / 2, cell.getHeight());
	}

	@Test
	public void aPublishedSupplyIsEditedWithAnotherAddressAndItsSpecs() {
		JsonObject shop = owner("84000011", "津门鞋铺");
		// A supply priced 10 with its one default spec. full_address is added to the stored object
		// itself, since the store holds the very object supply returned.
		JsonObject old = supply(shop, "旧款皮鞋", "01-01", "12-01-01", "10", "2024-01-01 10:00:00");
		old.addProperty("full_address", "天津市和平区南京路1号");
		// The default spec's id, checked at the end to show that the spec was updated rather than
		// replaced.
		int ruleId = old.getAsJsonArray("ruleList").get(0).getAsJsonObject().get("id").getAsInt();
		JsonObject address = new JsonObject();
		address.add("user_id", shop.get("user_id"));
		address.addProperty("name", "王五");
		address.addProperty("phone", "13800002222");
		address.addProperty("area_id", 120103);
		address.addProperty("area_name", "天津市河西区");
		address.addProperty("address", "友谊路8号");
		address.addProperty("status", 1);
		address.addProperty("longitude", "117.22");
		address.addProperty("latitude", "39.10");
		backend.store.insert("addresses", address);

		// goodsId with gototype 1 opens the screen on the stored supply. Its one picture plus the
		// add cell make 2 cells.
		PublishProvideActivity first = start(PublishProvideActivity.class,
				new Intent().putExtra("goodsId", old.get("id").getAsInt()).putExtra("gototype", 1));
		GridView grid = first.findViewById(R.id.gridView);
		waitFor("the supply to edit", () -> "旧款皮鞋".equals(text(first, R.id.et_content)) && grid.getAdapter().getCount() == 2);
		type(first, R.id.et_content, "经典款皮鞋");
		click(first, R.id.btn_up);
		PublishProvide_B_Activity second = forResult(first, PublishProvide_B_Activity.class);
		assertEquals("天津市和平区南京路1号", text(second, R.id.publishprovide_b_address_text));
		// With the supply's shoptype_id "0", the category field reads 所有分类.
		assertEquals("所有分类", text(second, R.id.publishprovide_b_fenlei_text));

		click(second, R.id.publishprovide_b_address_layout);
		ManagerAddressActivity book = forResult(second, ManagerAddressActivity.class);
		// The address list is found by walking the window's views.
		ListView addresses = findList(book.getWindow().getDecorView());
		waitFor("the address book", () -> addresses.getAdapter().getCount() == 1);
		addresses.performItemClick(null, 0, 0);
		answer(second, book);
		// Picking the book's one address replaces the shown address with that address's area name
		// and street.
		assertEquals("天津市河西区友谊路8号", text(second, R.id.publishprovide_b_address_text));
		click(second, R.id.publishprovide_b_next_btn);
		PublishProvide_C_Activity third = forResult(second, PublishProvide_C_Activity.class);

		// the old spec renamed and dearer, and one more
		LinearLayout rows = third.findViewById(R.id.publishprovide_c_layout);
		assertEquals(1, rows.getChildCount());
		// The existing spec's edit icon opens the form with its name filled in. It is renamed and
		// priced 12, then a second spec at 15 is added, so the range becomes ￥12.00~￥15.00.
		rows.getChildAt(0).findViewById(R.id.provide_format_edit_img).performClick();
		PublishProvide_D_Activity form = forResult(third, PublishProvide_D_Activity.class);
		assertEquals("默认", text(form, R.id.publishprovide_d_name_edit));
		type(form, R.id.publishprovide_d_name_edit, "小号");
		type(form, R.id.publishprovide_d_price_edit, "12");
		click(form, R.id.publishprovide_d_btn);
		answer(third, form);
		addSpec(third, "大号", "2", "15");
		click(third, R.id.publishprovide_c_enter_btn);
		Intent success = nextStarted(third);
		assertEquals(PublishSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals(1, success.getIntExtra("type", -1));

		JsonObject o = stored("经典款皮鞋");
		assertEquals(old.get("id"), o.get("id"));
		// The chosen address moves the supply to area 120103, and its treecode to 12-01-03.
		assertEquals(120103, o.get("area_id").getAsInt());
		assertEquals("12-01-03", o.get("area_treecode").getAsString());
		assertEquals("友谊路8号", o.get("buy_address").getAsString());
		JsonArray rules = o.getAsJsonArray("ruleList");
		assertEquals(2, rules.size());
		// The first rule keeps its id and carries the new name.
		assertEquals(ruleId, rules.get(0).getAsJsonObject().get("id").getAsInt());
		assertEquals("{\"规格\":\"小号\"}", rules.get(0).getAsJsonObject().get("rules").getAsString());
		assertEquals("￥12.00~￥15.00", o.get("pricerange").getAsString());
	}

	/**
	 * Returns the first item with this title, skipping items that are not ProvideBean, or null if
	 * none matches.
	 */
	private static ProvideBean listed(GridView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof ProvideBean && title.equals(((ProvideBean) o).getTitle())) return (ProvideBean) o;
		}
		return null;
	}

	private static ListView findList(View v) {
		// Searches depth-first with children in order, so the first ListView found wins; returns
		// null when the tree has none.
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void aUserWithoutAnOpenShopIsAskedToOpenOne() {
		// An account without a shop. The publish button asks to open one, and the dialog's
		// negative button starts the shop-opening screen.
		account("84000021", "secret1");
		PreferenceUtil.setRun(RuntimeEnvironment.getApplication());
		login("84000021", "secret1");
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_5);
		tap(in(HomeActivity.mFragments[4], R.id.publch_supply));
		Dialog ask = dialogWith(R.id.dialog_util_negative_btn);
		assertEquals("您还未开通店铺功能，是否立即开通", ((TextView) ask.findViewById(R.id.dialog_util_message_txt)).getText().toString());
		ask.findViewById(R.id.dialog_util_negative_btn).performClick();
		assertEquals(OpenShopActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void theFormsRefuseMissingPicturesAndBadSpecs() {
		owner("84000031", "规则鞋铺");
		PublishProvideActivity first = start(PublishProvideActivity.class, new Intent());
		type(first, R.id.et_content, "一双鞋");
		click(first, R.id.btn_up);
		// With no picture the next step is refused, and no screen is started.
		assertEquals("您还未上传图片", toast());
		assertTrue(shadowOf(first).peekNextStartedActivityForResult() == null);

		// The form in add mode with one existing spec named 黑色, so that a duplicate name can be
		// tried.
		ArrayList<ShopFormat> existing = new ArrayList<>();
		existing.add(new ShopFormat("黑色", 1, "10", "黑色"));
		PublishProvide_D_Activity form = start(PublishProvide_D_Activity.class,
				new Intent().putExtra("isadd", "true").putExtra("shopFormatsArray", existing));
		// Each row gives a name, stock, price and the expected refusal: missing stock, a price
		// under 0.01, a price starting with a dot, and a repeated name. The form stays open each
		// time.
		String[][] cases = { { "白色", "", "10", "请填写出售数量" }, { "白色", "1", "0.001", "价格不能小于0.01元" },
				{ "白色", "1", ".5", "价格不能以\".\"开头" }, { "黑色", "1", "10", "规格名称不能重复" } };
		for (String[] c : cases) {
			type(form, R.id.publishprovide_d_name_edit, c[0]);
			type(form, R.id.publishprovide_d_number_edit, c[1]);
			type(form, R.id.publishprovide_d_price_edit, c[2]);
			click(form, R.id.publishprovide_d_btn);
			assertEquals(c[3], toast());
			assertFalse(form.isFinishing());
		}
	}
}
