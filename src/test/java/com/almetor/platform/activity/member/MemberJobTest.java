/*
 * Tests a seller's member list against the test backend. The tests cover adding a customer who
 * proves a phone with a texted code, and opening a member's detail to remark, call and delete.
 * They also check that a wrong code is refused, that codes per phone are capped, and that a
 * one-character name is refused before any code is sent. members reads one shop's rows from the
 * backend table, memberList opens the list from the home screen, count gives the rows shown, and
 * member puts a customer straight into the backend as adding one would. seller and finishInto come
 * from the offer tests.
 */
package com.almetor.platform.activity.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.framework.utils.Md5Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.almetor.platform.activity.favorable.OfferJobTest.finishInto;
import static com.almetor.platform.activity.favorable.OfferJobTest.seller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's members — list, add with the captcha, detail, remark, call, delete. */
public class MemberJobTest extends JobCase {

	/**
	 * Shop ids are compared as ints, so Gson reads a number or a numeric string the same way.
	 */
	static List<JsonObject> members(JsonObject shop) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : backend.store.table("members").values())
			if (m.get("shop_id").getAsInt() == shop.get("id").getAsInt()) list.add(m);
		return list;
	}

	static MyMemberActivity memberList() {
		// Opens the fourth tab, then its member row, and follows the screen that row starts.
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_member_layout);
		MyMemberActivity list = follow(home, MyMemberActivity.class);
		loaded();
		return list;
	}

	/** Rows the member list shows (its adapter, without the pull header and footer). */
	static int count(MyMemberActivity list) {
		ListView rows = list.findViewById(R.id.my_vip_listview);
		// A hidden list counts as empty, which is how the screen shows no members. Otherwise, for
		// example, an adapter of 3 with one header and one footer gives 1 row.
		return rows.getVisibility() != View.VISIBLE ? 0
				: rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** A customer of the shop, as adding a member leaves it. */
	static JsonObject member(JsonObject shop, String itel, String name, String tel) {
		// The account is created with 123456, the same password the add flow shows in its finish
		// dialog.
		JsonObject u = account(itel, "123456");
		u.addProperty("phone", tel);
		JsonObject m = new JsonObject();
		// The member row links shop and user by their ids and copies the account number and the
		// phone.
		m.add("shop_id", shop.get("id"));
		m.add("user_id", u.get("userId"));
		m.addProperty("itel", itel);
		m.addProperty("nick_name", name);
		m.addProperty("tel", tel);
		return backend.store.insert("members", m);
	}

	/**
	 * Fills in the name and phone but does not ask for a code.
	 */
	private static CreateMemberActivity addScreen(MyMemberActivity list, String name, String tel) {
		click(list, R.id.my_vip_addvip_btn);
		CreateMemberActivity add = follow(list, CreateMemberActivity.class);
		type(add, R.id.create_member_name_txt, name);
		type(add, R.id.create_member_phone_txt, tel);
		return add;
	}

	@Test
	public void aSellerAddsACustomerWithTheTextedCode() {
		JsonObject shop = seller("82800001");
		MyMemberActivity list = memberList();
		// A new seller has no members, so the list shows no rows.
		assertEquals(0, count(list));

		CreateMemberActivity add = addScreen(list, "张小明", "13812345678");
		click(add, R.id.create_member_getcode_btn);
		waitFor("the code to be sent", () -> "验证码发送成功！".equals(toast()));
		// The SMS code is keyed by the phone number.
		type(add, R.id.create_member_code_txt, backend.codes.get("13812345678"));
		click(add, R.id.create_vip_create_btn);
		waitFor("the new account", () -> "添加会员成功".equals(toast()));

		// The new account number comes from the backend, so it is read back from the shop's only
		// member row.
		String itel = members(shop).get(0).get("itel").getAsString();
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(itel, ((TextView) done.findViewById(R.id.create_member_finish_dialog_itel_text)).getText().toString());
		// The finish dialog shows that number and a default password, whose MD5 hash the backend
		// stores; the hashes are compared without regard to letter case.
		assertEquals("123456", ((TextView) done.findViewById(R.id.create_member_finish_dialog_password_text)).getText().toString());
		assertEquals(Md5Util.MD5("123456").toUpperCase(), backend.store.user(itel).get("password").getAsString().toUpperCase());
		done.findViewById(R.id.create_member_finish_dialog_back_text).performClick();
		finishInto(add, list);
		// The list reloads after the add screen has finished into it.
		waitFor("the member in the list", () -> count(list) == 1);
	}

	@Test
	public void theDetailShowsTheCustomerAndEditsCallsAndDeletes() {
		JsonObject shop = seller("82800002");
		member(shop, "82800003", "李四", "13900001111");
		MyMemberActivity list = memberList();
		waitFor("the member row", () -> count(list) == 1);
		ListView rows = list.findViewById(R.id.my_vip_listview);
		// The first member row sits after the header rows, so its position is the header count;
		// the adapter's own view is passed as the clicked view.
		int pos = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
		MemberDetailsActivity detail = follow(list, MemberDetailsActivity.class);
		waitFor("the detail", () -> "李四".equals(text(detail, R.id.member_details_name)));
		// The itel label shows the account number, and the phone label starts with the phone,
		// possibly followed by more text.
		assertEquals("Tel: 82800003", text(detail, R.id.vip_details_itel));
		assertTrue(text(detail, R.id.vip_details_phone).startsWith("Tel: 13900001111"));
		assertEquals("总交易 0 笔", text(detail, R.id.member_details_total_times));

		click(detail, R.id.member_details_add_remark_name_btn);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("老客户");
		// The remark dialog's view is its EditText. Confirming saves the remark, which then
		// appears in brackets after the name.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the remark in the name", () -> "李四(老客户)".equals(text(detail, R.id.member_details_name)));

		// the call dials the number, not the label
		click(detail, R.id.vip_details_speed_phone);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://13900001111", dial.getData().toString());

		click(detail, R.id.member_details_edit_member_btn);
		// The edit button opens a delete confirmation, and its yes button deletes the member.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_member_dialog_yes_txt).performClick();
		finishInto(detail, list);
		// 22 is the result code the detail screen returns after a delete, and the backend then
		// holds no member for the shop.
		assertEquals(22, shadowOf(detail).getResultCode());
		assertTrue(members(shop).isEmpty());
		// With no rows the list view hides, which count treats as zero.
		waitFor("the emptied list to hide", () -> count(list) == 0);
	}

	@Test
	public void aWrongCodeAddsNobodyAndAPhoneGetsFiveCodesADay() {
		JsonObject shop = seller("82800004");
		CreateMemberActivity add = addScreen(memberList(), "王五", "13700002222");
		click(add, R.id.create_member_getcode_btn);
		waitFor("the code to be sent", () -> "验证码发送成功！".equals(toast()));
		// Pick a code sure to differ from the one sent: 222222 if the sent code happens to be
		// 111111, otherwise 111111.
		type(add, R.id.create_member_code_txt, backend.codes.get("13700002222").equals("111111") ? "222222" : "111111");
		click(add, R.id.create_vip_create_btn);
		waitFor("the refusal", () -> "创建会员失败，请检查验证码是否正确！".equals(toast()));
		assertTrue(members(shop).isEmpty());

		// The first request counts as one, so four more make five. Toasts are reset before each,
		// so an earlier success toast is not taken for this one.
		for (int sent = 2; sent <= 5; sent++) {
			ShadowToast.reset();
			click(add, R.id.create_member_getcode_btn);
			waitFor("code " + sent, () -> "验证码发送成功！".equals(toast()));
		}
		// The sixth request in a day for this phone is refused.
		click(add, R.id.create_member_getcode_btn);
		waitFor("the daily limit", () -> "验证码短信每天每个手机号码只能发5条".equals(toast()));
	}

	@Test
	public void aOneCharacterNameAsksForNoCode() {
		seller("82800005");
		CreateMemberActivity add = addScreen(memberList(), "王", "13700003333");
		// The name check runs on the screen before any request, so no code is stored for the
		// phone.
		click(add, R.id.create_member_getcode_btn);
		assertEquals("姓名不能小于2个汉字", toast());
		assertNull(backend.codes.get("13700003333"));
	}
}
