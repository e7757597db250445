/*
 * Drives the forgot-password flow end to end against the test backend. The login screen's link
 * opens the picture-code step, and its next button leads to a screen offering proof by phone, mail
 * or security question; each proof ends on the screen that sets the new password. The ways helper
 * covers the shared first step and setPassword fills and submits the last one. The tests read the
 * account object that account returned and expect the backend's changes to show up in it.
 */
package com.almetor.platform.activity.login;

import com.almetor.platform.JobCase;
import com.almetor.platform.R;
import com.almetor.platform.activity.login.util.MConstant;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.model.LoginModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Forgot password: picture code, then the phone, the mail or a security question, then a new password. */
public class ForgetPasswordJobTest extends JobCase {

	/** The forgot-password screen with its picture code typed in; its next step opens the ways to prove the owner. */
	private static FindPasswordWay ways(LoginActivity login, String itel) {
		// Remember the current token, because the picture-code request replaces it. The wait below
		// needs both a new value and a code stored under that value, so a token left by an earlier
		// test is not mistaken for this one.
		String before = MConstant.tocken;
		click(login, R.id.signin_forget_txt);
		ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
		waitFor("the picture code", () -> !MConstant.tocken.equals(before) && backend.codes.containsKey(MConstant.tocken));
		type(forget, R.id.forgetpassword_itel_num, itel);
		// The backend keeps the picture code keyed by the token, so the right code can be typed
		// without reading the image.
		type(forget, R.id.forgetpassword_Verificationcode, backend.codes.get(MConstant.tocken));
		click(forget, R.id.forgetpassword_next);
		return follow(forget, FindPasswordWay.class);
	}

	/**
	 * Passing two different values exercises the screen's mismatch check; passing the same value
	 * twice submits a real change.
	 */
	private static void setPassword(AgainSetPasswordActivity again, String pw, String pw2) {
		type(again, R.id.againSetPassword_new_ps, pw);
		type(again, R.id.againSetPassword_new_ps_2, pw2);
		click(again, R.id.againSetPassword_finish);
	}

	@Test
	public void aPhoneCodeLetsTheOwnerSetANewPasswordAndTheOldOneStopsWorking() {
		// The phone is added before the flow starts so the phone way has a number to text. No mail
		// is set, which is why the mail row is refused just below.
		JsonObject u = account("84000001", "secret1");
		u.addProperty("phone", "13912340001");
		LoginActivity login = start(LoginActivity.class, null);
		FindPasswordWay ways = ways(login, "84000001");
		click(ways, R.id.findback_mail_layout);
		// With no mail on the account, the mail row only shows a toast, and the test goes on from
		// the same ways screen.
		assertEquals("您还没有绑定过邮箱", toast());

		click(ways, R.id.findback_phone_layout);
		FindPwdVerifyPhoneCodeActivity phone = follow(ways, FindPwdVerifyPhoneCodeActivity.class);
		// The SMS code is keyed by the phone number, not the account number, and arrives after the
		// code screen opens.
		waitFor("the SMS code", () -> backend.codes.containsKey("13912340001"));
		type(phone, R.id.verifyphone_messageVerification, backend.codes.get("13912340001"));
		click(phone, R.id.verifyphone_next);
		AgainSetPasswordActivity again = follow(phone, AgainSetPasswordActivity.class);
		setPassword(again, "newpass1", "newpass1");
		waitFor("the new password", () -> "修改密码成功".equals(toast()));
		// A successful reset finishes both the password screen and the ways screen, so the user
		// drops back past the whole flow.
		assertTrue(again.isFinishing() && ways.isFinishing());
		// The backend stores the MD5 hash, so the check compares against the hash of the new plain
		// password.
		assertEquals(Md5Util.MD5("newpass1"), u.get("password").getAsString());

		// A fresh login screen shows the server refusing the old password; logging in with the new
		// one then leaves a logged-in session.
		LoginActivity old = start(LoginActivity.class, null);
		type(old, R.id.signin_uname_edit, "84000001");
		type(old, R.id.signin_password_edit, "secret1");
		click(old, R.id.signin_btn);
		waitFor("the old password refused", () -> "账号或密码错误".equals(toast()));
		login("84000001", "newpass1");
		assertTrue(LoginModel.checkLogin(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void theMailAndASecurityQuestionAlsoProveTheOwnerWrongAnswersDoNot() {
		// This account has a mail and one question with its answer, but no phone.
		JsonObject u = account("84000002", "secret1");
		u.addProperty("mail", "owner84@example.com");
		u.addProperty("question1", "我的小学是？");
		u.addProperty("answer1", "实验小学");

		// no reset before the owner is proven
		MConstant.itelNo = "84000002";
		// Opening the set-password screen directly, with only the account number set, skips every
		// proof. The test expects the backend itself to refuse this change.
		setPassword(start(AgainSetPasswordActivity.class, null), "newpass2", "newpass2");
		waitFor("the refusal", () -> "修改密码失败, 请重试".equals(toast()));

		LoginActivity login = start(LoginActivity.class, null);
		FindPasswordWay ways = ways(login, "84000002");
		click(ways, R.id.findback_mail_layout);
		VerificationMailActivity mail = follow(ways, VerificationMailActivity.class);
		waitFor("the mail code", () -> "邮件已发到您指定的邮箱, 请注意查收".equals(toast()));
		// The mail code is keyed by the mail address.
		type(mail, R.id.verification_mail_Verificationcode, backend.codes.get("owner84@example.com"));
		click(mail, R.id.verify_mail_next_btn);
		// The mail proof is checked by the intent it starts, which is not followed; the test goes
		// back to the ways screen to try the question path.
		assertEquals(AgainSetPasswordActivity.class.getName(), nextStarted(mail).getComponent().getClassName());
		assertEquals("验证通过", toast());

		click(ways, R.id.findback_secrity_layout);
		VerificationSecretsecurityActivity question = follow(ways, VerificationSecretsecurityActivity.class);
		// The question shown is the one stored on the account.
		assertEquals("我的小学是？", text(question, R.id.verify_security_key_txt));
		type(question, R.id.verify_security_value_edit, "中心小学");
		click(question, R.id.verify_security_next_btn);
		// A wrong answer only toasts, and the same screen stays open so the right answer can be
		// typed into it.
		waitFor("the wrong answer", () -> "回答错误".equals(toast()));
		type(question, R.id.verify_security_value_edit, "实验小学");
		click(question, R.id.verify_security_next_btn);
		AgainSetPasswordActivity again = follow(question, AgainSetPasswordActivity.class);
		setPassword(again, "newpass2", "newpass3");
		// The mismatch is caught on the screen with no wait, and the stored hash has not become
		// the new one.
		assertEquals("两次输入的密码不一致!", toast());
		assertNotEquals(Md5Util.MD5("newpass2"), u.get("password").getAsString());
		setPassword(again, "newpass2", "newpass2");
		waitFor("the new password", () -> "修改密码成功".equals(toast()));
		assertEquals(Md5Util.MD5("newpass2"), u.get("password").getAsString());
		// Unlike the phone path, this success leaves the login screen open.
		assertFalse(login.isFinishing());
	}
}
