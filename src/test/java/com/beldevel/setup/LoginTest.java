/*
 * Checks sign-in: the extras handed to the home activity, the user data coming back after a
 * restart, and each refusal down to a lost connection.
 */
package com.beldevel.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldevel.AppTest;
import com.beldevel.LinphoneActivity;
import com.beldevel.R;
import com.beldevel.tang.set.UserConfig;
import com.beldevel.tang.set.source.ActMonthlyRecharge;
import com.beldevel.tang.set.source.Reg;

import org.junit.Test;

public class LoginTest extends AppTest {
	@Test
	public void signInOpensHomeAndTheAccountSurvivesARestart() throws Exception {
		LinphoneActivity home = registeredAndSignedIn("13900000011", "secret1");
		assertEquals("13900000011", home.getIntent().getStringExtra("phone"));
		assertEquals("1001", home.getIntent().getStringExtra("agentid"));
		waitFor(() -> UserConfig.getInstance().type.equals("普通用户"));
		String uid = UserConfig.getInstance().uid;
		// Blanking both fields in memory means the values checked after start() must be reloaded
		// from what the sign-in stored, not merely kept by this singleton.
		UserConfig.getInstance().pwd = UserConfig.getInstance().uid = "";
		LinphoneActivity again = start();
		assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ActMonthlyRecharge);
		assertEquals("secret1", UserConfig.getInstance().pwd);
		assertEquals(uid, UserConfig.getInstance().uid);
	}

	@Test
	public void refusedSignIns() throws Exception {
		new Reg().HttpReg(null, "13900000012", "secret1");
		Activity login = loginScreen();
		commit(login, "13900000013", "secret1");
		assertEquals("手机号码错误,请重新输入!", toast());
		commit(login, "13900000012", "wrong12");
		assertEquals("密码错误！", toast());
		commit(login, "13900000012", "12345");
		assertEquals("请输入6-16位长度的登录密码", toast());
		// Ten digits get the enter-a-number message, while the unknown eleven-digit number above
		// got the wrong-number one.
		commit(login, "1390000001", "secret1");
		assertEquals("请输入手机号码", toast());
		// Port 1 keeps the sign-in from reaching the test server; the finally restores the
		// server's port even if commit throws, so later tests still reach it.
		proxyTo(1);
		try {
			commit(login, "13900000012", "secret1");
		} finally {
			proxyTo(server.getAddress().getPort());
		}
		assertEquals("联网失败，数据解析错误！", toast());
		assertFalse(login.isFinishing());
	}
}
