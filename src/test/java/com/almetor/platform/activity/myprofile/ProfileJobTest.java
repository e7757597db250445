/*
 * Walks every profile edit for a logged-in user: avatar, nickname, login password, pay password
 * and phone. It then logs out and in again with the new password to check that each change was
 * stored, not only shown; a second test checks the refusals. Screens the profile opens for a
 * result are started by the test from the recorded intent, and their result code and intent are
 * handed back by hand once they finish. forResult waits for the wanted start, open joins a row
 * click to that wait and the start, and passwords fills the old value, the new value twice, then
 * submits.
 */
package com.almetor.platform.activity.myprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile: avatar, nickname, login password, pay password, phone; each seen again after a new login. */
public class ProfileJobTest extends JobCase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The screen opened for a result (the newest start; plain starts are listed too, with request code -1). */
	private static ShadowActivity.IntentForResult forResult(Activity from, Class<?> screen) {
		// Peeks without consuming until the newest recorded start targets this screen, then takes
		// it. Peeking is needed because the start can happen after the click returns.
		waitFor(screen.getSimpleName() + " opened for a result", () -> shadowOf(from).peekNextStartedActivityForResult() != null
				&& screen.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** Opens a row's screen for a result, started. */
	@SuppressWarnings("unchecked")
	private static <A extends Activity> A open(Activity from, int row, Class<A> screen, ShadowActivity.IntentForResult[] sent) {
		// sent is a one-slot array so the caller also gets the recorded intent, which is needed
		// later to return the screen's result to the opener.
		click(from, row);
		sent[0] = forResult(from, screen);
		return start(screen, sent[0].intent);
	}

	/**
	 * The same new value goes into both new fields, so this helper never triggers the mismatch
	 * check.
	 */
	private static void passwords(Activity a, int old, String o, int n1, int n2, String n, int btn) {
		type(a, old, o);
		type(a, n1, n);
		type(a, n2, n);
		click(a, btn);
	}

	private static File picture() throws IOException {
		// A 40x40 solid blue PNG in the cache dir stands in for the album image.
		File f = new File(app().getCacheDir(), "face.png");
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void eachChangeIsKeptAndSeenAfterANewLogin() throws IOException {
		JsonObject u = account("85000001", "secret1");
		// The pay password is stored as its MD5 hash, like the login password, so pay111 can be
		// typed as the old value.
		u.addProperty("pay_pwd", Md5Util.MD5("pay111"));
		login("85000001", "secret1");
		PreferenceUtil.setRun(app());
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_4);
		click(home, R.id.mine_head_layout);
		MyProFileActivity profile = follow(home, MyProFileActivity.class);
		ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];

		// avatar: album → upload → saved on the account
		click(profile, R.id.my_profile_headimage);
		// The avatar click shows a popup, not a screen, and its album button starts the document
		// picker for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_choose_album_btn).performClick();
		ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.intent.getAction());
		// The picker's answer is a file URI to the picture, which the profile then uploads.
		shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		waitFor("the avatar saved", () -> "修改成功".equals(toast()));
		String photo = u.get("photo_file_name").getAsString();
		// The stored name must contain /group1/ and match the user info kept on the device.
		assertTrue(photo, photo.contains("/group1/"));
		assertEquals(photo, LoginModel.getLoginUserInfo(app()).getPhoto_file_name());

		UpdateNicknameActivity nick = open(profile, R.id.my_profile_vipname, UpdateNicknameActivity.class, sent);
		type(nick, R.id.update_nickname_num, "小王");
		click(nick, R.id.update_nickname_btn);
		waitFor("the nickname saved", nick::isFinishing);
		// The nickname screen's own result is handed back, and that is what makes the profile show
		// the new name.
		shadowOf(profile).receiveResult(sent[0].intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("小王", text(profile, R.id.my_profile_vip_name));

		UpdateLoginPsActivity loginPs = open(profile, R.id.my_profile_loginpassword, UpdateLoginPsActivity.class, sent);
		passwords(loginPs, R.id.update_login_passowrd_old_ps, "secret1", R.id.update_login_passowrd_new_ps1,
				R.id.update_login_passowrd_new_ps2, "secret2", R.id.update_login_passowrd_btn);
		// Here it is enough that the screen finishes; the later login with secret2 proves the
		// change was stored.
		waitFor("the login password saved", loginPs::isFinishing);

		UpdatePayPsActivity payPs = open(profile, R.id.my_profile_paypassword, UpdatePayPsActivity.class, sent);
		passwords(payPs, R.id.update_pay_passowrd_old_ps, "pay111", R.id.update_pay_passowrd_new_ps1,
				R.id.update_pay_passowrd_new_ps2, "pay222", R.id.update_pay_passowrd_btn);
		waitFor("the pay password saved", payPs::isFinishing);

		// phone: the new number gets a code, the code binds it
		UpdatePhoneActivity phone = open(profile, R.id.my_profile_phone, UpdatePhoneActivity.class, sent);
		// Keep the profile's request, because the phone screen's result must go back to the
		// profile after the nested code step.
		ShadowActivity.IntentForResult toProfile = sent[0];
		type(phone, R.id.update_phone_num, "13712340001");
		click(phone, R.id.update_phone_btn);
		// After the number is submitted, the phone screen opens the code screen for a result, and
		// the code is texted to the new number.
		ShadowActivity.IntentForResult toCode = forResult(phone, MyProfileVerificationPhoneActivity.class);
		MyProfileVerificationPhoneActivity code = start(MyProfileVerificationPhoneActivity.class, toCode.intent);
		type(code, R.id.verifyphone_messageVerification, backend.codes.get("13712340001"));
		click(code, R.id.verifyphone_next);
		waitFor("the phone saved", code::isFinishing);
		// Results go back innermost first, code screen to phone screen and then phone screen to
		// profile, so the phone screen has a result before the profile asks for it.
		shadowOf(phone).receiveResult(toCode.intent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
		shadowOf(profile).receiveResult(toProfile.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		assertEquals("13712340001", text(profile, R.id.my_profile_phone_text));

		// a new login with the new password sees every change
		click(profile, R.id.my_profile_exitlogin);
		// A fresh login with the new password fills the user info checked below.
		login("85000001", "secret2");
		UserInfo again = LoginModel.getLoginUserInfo(app());
		assertEquals("小王", again.getNick_name());
		assertEquals("13712340001", again.getPhone());
		assertEquals(photo, again.getPhoto_file_name());
		// Because pay222 is accepted as the old pay password, the earlier pay change was stored.
		UpdatePayPsActivity payAgain = start(UpdatePayPsActivity.class, null);
		passwords(payAgain, R.id.update_pay_passowrd_old_ps, "pay222", R.id.update_pay_passowrd_new_ps1,
				R.id.update_pay_passowrd_new_ps2, "pay333", R.id.update_pay_passowrd_btn);
		waitFor("the pay password changed again", payAgain::isFinishing);
	}

	@Test
	public void aShortNicknameWrongOldPasswordsAndAWrongPhoneCodeAreRefused() {
		JsonObject u = account("85000002", "secret1");
		login("85000002", "secret1");
		UpdateNicknameActivity nick = start(UpdateNicknameActivity.class, null);
		type(nick, R.id.update_nickname_num, "王");
		// A one-character nickname is refused on the screen with no request.
		click(nick, R.id.update_nickname_btn);
		assertEquals("昵称长度在2-10之间", toast());

		UpdateLoginPsActivity loginPs = start(UpdateLoginPsActivity.class, null);
		passwords(loginPs, R.id.update_login_passowrd_old_ps, "secret9", R.id.update_login_passowrd_new_ps1,
				R.id.update_login_passowrd_new_ps2, "secret2", R.id.update_login_passowrd_btn);
		// Wrong old passwords are refused by the server, and the screens stay open.
		waitFor("the wrong login password", () -> "原密码错误".equals(toast()));
		assertFalse(loginPs.isFinishing());
		UpdatePayPsActivity payPs = start(UpdatePayPsActivity.class, null);
		passwords(payPs, R.id.update_pay_passowrd_old_ps, "pay999", R.id.update_pay_passowrd_new_ps1,
				R.id.update_pay_passowrd_new_ps2, "pay222", R.id.update_pay_passowrd_btn);
		waitFor("the wrong pay password", () -> "原支付密码错误".equals(toast()));
		assertFalse(payPs.isFinishing());
		// The login password hash is still that of secret1.
		assertEquals(Md5Util.MD5("secret1"), u.get("password").getAsString());

		UpdatePhoneActivity phone = start(UpdatePhoneActivity.class, null);
		type(phone, R.id.update_phone_num, "13712340002");
		click(phone, R.id.update_phone_btn);
		// The code screen is started from the intent the phone screen recorded.
		MyProfileVerificationPhoneActivity code = start(MyProfileVerificationPhoneActivity.class, forResult(phone, MyProfileVerificationPhoneActivity.class).intent);
		String sent = backend.codes.get("13712340002");
		// Type a code sure to differ from the one sent.
		type(code, R.id.verifyphone_messageVerification, "000000".equals(sent) ? "111111" : "000000");
		click(code, R.id.verifyphone_next);
		waitFor("the wrong code", () -> "验证码错误".equals(toast()));
		assertFalse(code.isFinishing());
		// The phone was not set in this test, so this is the value the account came with,
		// unchanged.
		assertEquals("13900000000", u.get("phone").getAsString());
	}
}
