/*
 * Checks the seller's certification screens against the test backend: the identity and shop
 * requests, the quality-promise deposit payment that fails and so stays unpaid, leaving the
 * promise behind a pay password, a refused ID number and the seven-day-return exit. overview opens
 * the summary from the home screen, auth reads the stored row for one shop and auth type, and
 * paidDeposit writes an already paid deposit plus wallet straight into the store. In these tests
 * auth type 3 is the deposit, 4 identity and 5 the physical shop, and auth_state is 0 when none
 * exists, 1 when certified and 2 when waiting.
 */
package com.almetor.platform.activity.servicecertification;

import android.app.Dialog;
import android.view.View;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.framework.utils.Md5Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;

import static com.almetor.platform.activity.favorable.OfferJobTest.finishInto;
import static com.almetor.platform.activity.favorable.OfferJobTest.seller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification — overview, identity, physical shop, the quality promise's deposit and exit, seven-day return. */
public class CertJobTest extends JobCase {

	/**
	 * Scans every row of the auths table and returns the first one whose user_id and auth_type
	 * both match, or null when none does.
	 */
	static JsonObject auth(JsonObject shop, int type) {
		for (JsonObject a : backend.store.table("auths").values())
			if (a.get("user_id").getAsInt() == shop.get("user_id").getAsInt() && a.get("auth_type").getAsInt() == type) return a;
		return null;
	}

	/**
	 * The overview loads from the server, so it waits until one of the two quality-promise labels
	 * has text: txt_22 when there is no promise, txt_2 when a deposit is paid.
	 */
	static ServiceCertificationActivity overview() {
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_certification_layout);
		ServiceCertificationActivity screen = follow(home, ServiceCertificationActivity.class);
		waitFor("the certifications", () -> !text(screen, R.id.service_certification_txt_22).isEmpty()
				|| !text(screen, R.id.service_certification_txt_2).isEmpty());
		return screen;
	}

	/** A picture as the picker hands it over (its local file). */
	static String picture(String name) throws IOException {
		// Writes a tiny temp file so that the upload code has a real local path to read.
		File f = File.createTempFile(name, ".jpg");
		Files.write(f.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		return f.getPath();
	}

	/** A deposit the seller has paid (as Alipay's report would leave it). */
	static void paidDeposit(JsonObject shop, String amount) {
		// Adds a certified (state 1) type-3 row together with a wallet whose only money is the
		// deposit held as caution_money, so the overview treats the promise as paid.
		JsonObject a = new JsonObject();
		a.add("user_id", shop.get("user_id"));
		a.addProperty("auth_type", 3);
		a.addProperty("auth_state", 1);
		a.addProperty("auth_name", "");
		a.add("shop_id", shop.get("id"));
		backend.store.insert("auths", a);
		JsonObject w = new JsonObject();
		w.add("user_id", shop.get("user_id"));
		// The other three balances begin at 0.00, so after an exit any money in remain_money can
		// only have come from the returned deposit.
		for (String k : new String[] { "remain_money", "income_money", "payout_money" }) w.addProperty(k, new BigDecimal("0.00"));
		w.addProperty("caution_money", new BigDecimal(amount));
		backend.store.insert("wallets", w);
	}

	@Test
	public void aSellerAsksForIdentityAndShopCertification() throws IOException {
		JsonObject shop = seller("82900001");
		ServiceCertificationActivity overview = overview();
		assertEquals("未认证", text(overview, R.id.service_certification_txt_33));
		assertEquals("未认证", text(overview, R.id.service_certification_txt_44));
		assertEquals("未认证", text(overview, R.id.service_certification_txt_22));

		click(overview, R.id.service_certification_layout_33);
		ServiceCertificationIdentitiesInputActivity identity = follow(overview, ServiceCertificationIdentitiesInputActivity.class);
		waitFor("the agreement", () -> text(identity, R.id.identities_input_txt).contains("实名认证协议"));
		type(identity, R.id.identities_input_name, "张三");
		type(identity, R.id.identities_input_num, "11010519491231002X");
		click(identity, R.id.img_sfzzm);
		// The image click is followed by giving the file path straight to getBack, the same way a
		// picker result arrives, and loaded waits for that image to finish.
		identity.getBack(picture("front"));
		loaded();
		click(identity, R.id.img_sfzbm);
		identity.getBack(picture("back"));
		loaded();
		click(identity, R.id.identities_input_btn);
		finishInto(identity, overview);
		assertEquals("等待审核", text(overview, R.id.service_certification_txt_33));
		JsonObject id = auth(shop, 4);
		// A submitted identity request is stored as waiting (state 2), with the name and the URL
		// of the uploaded back image.
		assertEquals(2, id.get("auth_state").getAsInt());
		assertEquals("张三", id.get("fullname").getAsString());
		assertTrue(id.get("idcardback").getAsString().startsWith("http://files.backend.example/files/"));

		click(overview, R.id.service_certification_layout_44);
		ServiceCertificationShopInputActivity real = follow(overview, ServiceCertificationShopInputActivity.class);
		waitFor("the agreement", () -> text(real, R.id.shop_input_txt).contains("实体店地址"));
		assertEquals(shop.get("title").getAsString(), text(real, R.id.shop_input_title));
		type(real, R.id.shop_input_name, "张三");
		type(real, R.id.shop_input_phone, "02361234567");
		click(real, R.id.img_yyzz);
		real.getBack(picture("licence"));
		loaded();
		click(real, R.id.img_dpmtz);
		real.getBack(picture("door"));
		loaded();
		click(real, R.id.shop_input_btn);
		finishInto(real, overview);
		assertEquals("等待审核", text(overview, R.id.service_certification_txt_44));
		assertEquals(2, auth(shop, 5).get("auth_state").getAsInt());
		assertEquals("重庆市渝中区解放碑1号", auth(shop, 5).get("address").getAsString());

		// the server keeps them: a new visit shows both waiting, and a row waiting opens nothing
		ServiceCertificationActivity again = overview();
		assertEquals("等待审核", text(again, R.id.service_certification_txt_33));
		assertEquals("等待审核", text(again, R.id.service_certification_txt_44));
		click(again, R.id.service_certification_layout_33);
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void theDepositGoesToAlipayAndStaysUnpaid() {
		JsonObject shop = seller("82900002");
		ServiceCertificationActivity overview = overview();
		click(overview, R.id.service_certification_layout_22);
		ServiceCertificationQualityInputActivity quality = follow(overview, ServiceCertificationQualityInputActivity.class);
		waitFor("the agreement", () -> text(quality, R.id.quality_input_content).contains("质量承诺协议"));

		// Any amount below 1000 is refused locally with a toast; 1500 goes on to the confirm
		// dialog.
		type(quality, R.id.quality_input_price, "999");
		click(quality, R.id.quality_input_pay_btn);
		assertEquals("金额不得少于1000元", toast());

		type(quality, R.id.quality_input_price, "1500");
		click(quality, R.id.quality_input_pay_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_txt).performClick();
		BailPayActivity pay = follow(quality, BailPayActivity.class);
		assertEquals("待支付:￥ 1500.0元", text(pay, R.id.bail_yzf));
		click(pay, R.id.bail_pay_confirm_btn);
		BailPayResultActivity result = follow(pay, BailPayResultActivity.class);
		// The pay result screen gets code -1 and shows the failure, so the deposit is never marked
		// paid.
		assertEquals(-1, result.getIntent().getIntExtra("code", 0));
		assertEquals("支付失败", text(result, R.id.bzj_pay_result_state_txt));

		JsonObject deposit = auth(shop, 3);
		assertEquals(0, deposit.get("auth_state").getAsInt());
		// compareTo is used rather than equals, which would also compare scale: 1500 and 1500.00
		// compare as 0 but are not equal.
		assertEquals(0, new BigDecimal("1500").compareTo(deposit.get("pay_money").getAsBigDecimal()));
		assertEquals("未认证", text(overview(), R.id.service_certification_txt_22));
	}

	@Test
	public void leavingThePromiseNeedsThePayPasswordAndReturnsTheDeposit() {
		JsonObject shop = seller("82900003");
		// The backend checks the pay password as an MD5 hash, so 654321 is stored in that form.
		backend.store.user("82900003").addProperty("pay_pwd", Md5Util.MD5("654321"));
		paidDeposit(shop, "1500.00");
		ServiceCertificationActivity overview = overview();
		// A paid deposit shows the separate txt_2 row as certified, and that row leads to the exit
		// screen.
		assertEquals(View.VISIBLE, overview.findViewById(R.id.service_certification_layout_2).getVisibility());
		assertEquals("己认证", text(overview, R.id.service_certification_txt_2));

		click(overview, R.id.service_certification_layout_2);
		ServiceCertificationQualityOutputActivity exit = follow(overview, ServiceCertificationQualityOutputActivity.class);
		waitFor("the deposit held", () -> text(exit, R.id.quality_output_price).startsWith("1500"));

		type(exit, R.id.quality_output_pay_pwd, "111111");
		click(exit, R.id.quality_output_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_txt).performClick();
		// A wrong pay password brings the failure toast and leaves the deposit certified (state
		// 1).
		waitFor("the refusal", () -> "申请退出品质承诺保障失败，请稍后重试".equals(toast()));
		assertEquals(1, auth(shop, 3).get("auth_state").getAsInt());

		type(exit, R.id.quality_output_pay_pwd, "654321");
		click(exit, R.id.quality_output_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_txt).performClick();
		finishInto(exit, overview);
		// A successful exit finishes with code 22; the overview then shows no promise, and the
		// deposit row goes back to state 0.
		assertEquals(22, shadowOf(exit).getResultCode());
		assertEquals("未认证", text(overview, R.id.service_certification_txt_22));
		assertEquals(0, auth(shop, 3).get("auth_state").getAsInt());
		// The held 1500 moves out of caution_money into remain_money, which started at zero.
		for (JsonObject w : backend.store.table("wallets").values())
			if (w.get("user_id").getAsInt() == shop.get("user_id").getAsInt()) {
				assertEquals(0, BigDecimal.ZERO.compareTo(w.get("caution_money").getAsBigDecimal()));
				assertEquals(0, new BigDecimal("1500").compareTo(w.get("remain_money").getAsBigDecimal()));
			}
	}

	@Test
	public void anIdNumberThatFailsItsCheckIsNotSent() {
		JsonObject shop = seller("82900004");
		ServiceCertificationActivity overview = overview();
		click(overview, R.id.service_certification_layout_33);
		ServiceCertificationIdentitiesInputActivity identity = follow(overview, ServiceCertificationIdentitiesInputActivity.class);
		type(identity, R.id.identities_input_name, "张三");
		// This number differs from the accepted one only in its last character; it fails the local
		// format check, so nothing is sent and the stored identity row stays at state 0.
		type(identity, R.id.identities_input_num, "110105194912310021");
		click(identity, R.id.identities_input_btn);
		assertEquals("身份证格式不正确！请重新输入", toast());
		assertEquals(0, auth(shop, 4).get("auth_state").getAsInt());
	}

	@Test
	public void theSevenDayReturnExitAsksForThePayPassword() {
		seller("82900005");
		ServiceCertificationActivity overview = overview();
		click(overview, R.id.service_certification_layout_1);
		ServiceCertificationSevenDayOutputActivity seven = follow(overview, ServiceCertificationSevenDayOutputActivity.class);
		// With the pay-password field empty the exit is refused with a toast, and a filled field
		// brings the exit toast.
		click(seven, R.id.btn_exit_seven_day_service);
		assertEquals("支付密码不能为空", toast());
		type(seven, R.id.seven_day_output_pay_pwd, "654321");
		click(seven, R.id.btn_exit_seven_day_service);
		assertEquals("申请退出~", toast());
	}
}
