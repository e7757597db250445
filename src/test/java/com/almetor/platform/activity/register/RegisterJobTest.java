/*
 * Exercises registration from the login screen to a logged-in account: choosing a number from the
 * server's list, opening the agreement, confirming an SMS send, entering the code and returning
 * the new number to login. A second test checks that mismatched passwords, a number already taken
 * and a wrong or empty code are each refused. forResult and answer wait on Robolectric state
 * before they act, and results are passed between screens by hand with receiveResult. The result
 * codes are 1 for the picked number and 3 for the finished registration, and each is handed up one
 * screen at a time.
 */
package com.almetor.platform.activity.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.model.LoginModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register: pick a number, agreement, SMS code, back to login with the number. */
public class RegisterJobTest extends JobCase {

	/** The screen opened for a result (the newest start; plain starts are listed too, with request code -1). */
	static ShadowActivity.IntentForResult forResult(Activity from, Class<?> screen) {
		// Peeking does not use up the entry, so the wait can check again until the newest start is
		// the wanted screen; only then does getNext take it off the queue.
		waitFor(screen.getSimpleName() + " opened for a result", () -> shadowOf(from).peekNextStartedActivityForResult() != null
				&& screen.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** Taps a button of the newest dialog once it shows. */
	static void answer(int which) {
		// The latest alert dialog may be missing or not yet shown while work is still running, so
		// the wait needs both checks before a button is tapped.
		waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		// Idling the main looper runs whatever the button's handler posted, so the caller sees its
		// effects right away.
		ShadowLooper.idleMainLooper();
	}

	/** Fills the form of the register screen (the number is already there). */
	private static void fill(SelectNumRegisterActivity reg, String pw, String phone) {
		// Both password fields get the same value; a test that wants a mismatch overwrites et_ps2
		// afterwards.
		type(reg, R.id.et_ps1, pw);
		type(reg, R.id.et_ps2, pw);
		type(reg, R.id.et_phoneNum, phone);
	}

	@Test
	public void aPickedNumberIsRegisteredWithItsSmsCodeAndLogsIn() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.signin_signup_txt);
		ShadowActivity.IntentForResult toRegister = forResult(login, SelectNumRegisterActivity.class);
		SelectNumRegisterActivity reg = start(SelectNumRegisterActivity.class, toRegister.intent);

		// pick a free number from the server's list
		click(reg, R.id.btn_select);
		ShadowActivity.IntentForResult toPick = forResult(reg, SelectNumActivity.class);
		SelectNumActivity pick = start(SelectNumActivity.class, toPick.intent);
		GridView grid = pick.findViewById(R.id.select_num_gridview);
		// The grid fills from the server's reply, so the test waits until all ten numbers are
		// there before it taps one.
		waitFor("the numbers", () -> grid.getAdapter().getCount() == 10);
		// Tapping position 3 returns that number with result code 1 under the result key.
		grid.performItemClick(null, 3, 3);
		assertEquals(1, shadowOf(pick).getResultCode());
		String itel = shadowOf(pick).getResultIntent().getStringExtra("result");
		assertNull("the number is free", backend.store.user(itel));
		// Code 1 delivered to the register screen puts the picked number into et_itelNum.
		shadowOf(reg).receiveResult(toPick.intent, 1, shadowOf(pick).getResultIntent());
		assertEquals(itel, text(reg, R.id.et_itelNum));

		// the agreement
		click(reg, R.id.selectNumRegist_userAgreement);
		UserAgreementActivity agreement = follow(reg, UserAgreementActivity.class);
		waitFor("the agreement text", () -> text(agreement, R.id.usergreement_content).contains("用户注册协议"));

		// next → send the SMS code → enter it
		fill(reg, "secret9", "13800138000");
		click(reg, R.id.selectNumRegist_next);
		// Next opens a confirm dialog, and the positive button starts the SMS send and opens
		// verification for a result, carrying the chosen number as itelNum.
		answer(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult toVerify = forResult(reg, VerificationPhoneActivity.class);
		assertEquals(itel, toVerify.intent.getStringExtra("itelNum"));
		VerificationPhoneActivity verify = start(VerificationPhoneActivity.class, toVerify.intent);
		// The code is taken from the backend's record of codes sent to that phone, so it always
		// matches what the server expects.
		type(verify, R.id.verifyphone_messageVerification, backend.codes.get("13800138000"));
		click(verify, R.id.verifyphone_next);
		// The account exists only once the server accepts the code, and then a dialog shows; its
		// positive button ends verification with code 3.
		waitFor("the account", () -> backend.store.user(itel) != null);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, shadowOf(verify).getResultCode());

		// back to login with the new number, which logs in
		shadowOf(reg).receiveResult(toVerify.intent, 3, shadowOf(verify).getResultIntent());
		assertTrue(reg.isFinishing());
		shadowOf(login).receiveResult(toRegister.intent, 3, shadowOf(reg).getResultIntent());
		assertEquals(itel, text(login, R.id.signin_uname_edit));
		type(login, R.id.signin_password_edit, "secret9");
		click(login, R.id.signin_btn);
		waitFor("the login", login::isFinishing);
		// The stored login info proves that the login used the new account, holding both the
		// chosen number and the bound phone.
		assertEquals(itel, LoginModel.getLoginUserInfo(RuntimeEnvironment.getApplication()).getItel());
		assertEquals("13800138000", LoginModel.getLoginUserInfo(RuntimeEnvironment.getApplication()).getPhone());
	}

	@Test
	public void mismatchedPasswordsATakenNumberAndAWrongCodeAreRefused() {
		// Creates an existing account so that 83000001 counts as taken later on.
		account("83000001", "secret1");
		SelectNumRegisterActivity reg = start(SelectNumRegisterActivity.class, null);
		type(reg, R.id.et_itelNum, "83000002");
		fill(reg, "secret1", "13800138001");
		// Overwriting only the second field sets up the mismatch, which is refused locally with a
		// toast and no server call.
		type(reg, R.id.et_ps2, "secret2");
		click(reg, R.id.selectNumRegist_next);
		assertEquals("两次输入的密码不一致", toast());

		type(reg, R.id.et_itelNum, "83000001");
		fill(reg, "secret1", "13800138001");
		click(reg, R.id.selectNumRegist_next);
		// The taken-number check needs a server reply, so the test waits for its toast.
		waitFor("the refusal", () -> "该号码已被注册".equals(toast()));

		type(reg, R.id.et_itelNum, "83000002");
		click(reg, R.id.selectNumRegist_next);
		answer(DialogInterface.BUTTON_POSITIVE);
		VerificationPhoneActivity verify = start(VerificationPhoneActivity.class, forResult(reg, VerificationPhoneActivity.class).intent);
		// An empty code is refused at once with a toast.
		click(verify, R.id.verifyphone_next);
		assertEquals("请输入验证码", toast());
		String code = backend.codes.get("13800138001");
		// The wrong code is chosen so it can never equal the real one: if the sent code is 000000
		// the test types 111111, otherwise it types 000000.
		type(verify, R.id.verifyphone_messageVerification, "000000".equals(code) ? "111111" : "000000");
		click(verify, R.id.verifyphone_next);
		waitFor("the wrong code", () -> "验证码错误".equals(toast()));
		// After a wrong code no account exists and verification stays open for another try.
		assertNull(backend.store.user("83000002"));
		assertFalse(verify.isFinishing());
	}
}
