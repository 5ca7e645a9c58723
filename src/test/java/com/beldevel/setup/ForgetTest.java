/*
 * Takes the password-reset screen, reached from the login screen, through its refusals in order: a
 * wrong code, a five-character password, then an unregistered phone. It then resets an account
 * registered directly through Reg and checks that afterwards only the new password signs in.
 */
package com.beldevel.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldevel.AppTest;
import com.beldevel.LinphoneActivity;
import com.beldevel.R;
import com.beldevel.tang.set.source.Reg;

import org.junit.Test;

public class ForgetTest extends AppTest {
	@Test
	public void resetPasswordThenSignInWithTheNewOne() throws Exception {
		new Reg().HttpReg(null, "13900000031", "oldpwd1");
		Activity login = loginScreen();
		click(login, R.id.login_forget);
		Activity forget = next(login);
		type(forget, R.id.edit_phone, "13900000032");
		click(forget, R.id.tv_key);
		type(forget, R.id.edit_key, "1");
		click(forget, R.id.forget_commit);
		assertEquals("验证码错误！", toast());
		type(forget, R.id.edit_key, RegisterTest.sentCode(forget));
		type(forget, R.id.edit_passworld, "12345");
		click(forget, R.id.forget_commit);
		assertEquals("请输入6-16位长度的新密码", toast());
		type(forget, R.id.edit_passworld, "newpwd1");
		click(forget, R.id.forget_commit);
		// This refusal appears later than the checks above, so it is polled rather than asserted
		// at once; the right code and a seven-character password had to pass first.
		waitFor(() -> toast().equals("该手机号码尚未注册！"));
		type(forget, R.id.edit_phone, "13900000031");
		click(forget, R.id.tv_key);
		type(forget, R.id.edit_key, RegisterTest.sentCode(forget));
		click(forget, R.id.forget_commit);
		// Success closes the reset screen and leaves the login screen underneath for the two
		// sign-ins below.
		waitFor(forget::isFinishing);
		assertEquals("密码已修改，请登录", toast());
		commit(login, "13900000031", "oldpwd1");
		assertEquals("密码错误！", toast());
		commit(login, "13900000031", "newpwd1");
		assertTrue(next(login) instanceof LinphoneActivity);
	}
}
