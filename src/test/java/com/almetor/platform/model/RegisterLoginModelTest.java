package com.almetor.platform.model;

import android.app.Activity;

import com.almetor.platform.JobCase;
import com.almetor.platform.entity.GetNumList;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Issue 6: an account registered through RegisterModel logs in through LoginModel; a wrong password is refused. */
public class RegisterLoginModelTest extends JobCase {

	@Test
	public void aRegisteredAccountLogsInAndAWrongPasswordIsRefused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> answers = new ArrayList<>();
		RegisterModel register = new RegisterModel(activity);
		register.addBusinessResponseListener((IBusinessResponseListener<Object>) answers::add);

		register.getNum();
		waitFor("the numbers", () -> answers.size() == 1);
		String itel = ((GetNumList) answers.get(0)).getData().get(0).getStrone();
		register.sendRegisteRequestr(itel, "secret7", "13600136000");
		waitFor("the number reserved", () -> answers.size() == 2);
		assertEquals("success", answers.get(1));
		register.pushVerification(itel, "secret7", "13600136000");
		waitFor("the code sent", () -> answers.size() == 3);
		assertEquals("register_send_success", answers.get(2));
		register.checkVerificationIsOk(itel, "secret7", "13600136000", backend.codes.get("13600136000"));
		waitFor("the account made", () -> answers.size() == 4);
		assertEquals("code_success", answers.get(3));

		List<ResultInfo> results = new ArrayList<>();
		LoginModel login = new LoginModel(activity);
		login.addBusinessResponseListener((IBusinessResponseListener<ResultInfo>) results::add);
		login.signin(itel, "secret7");
		waitFor("the login", () -> results.size() == 1);
		assertEquals(0, results.get(0).getRet());
		assertEquals(itel, com.almetor.platform.json.ParseLogin.parse(results.get(0).getData()).getUserInfo().getItel());
		login.signin(itel, "secret8");
		waitFor("the refusal", () -> results.size() == 2);
		assertNotEquals(0, results.get(1).getRet());
		assertEquals("账号或密码错误", results.get(1).getMsg());
	}
}
