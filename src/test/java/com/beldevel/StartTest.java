/*
 * Checks that start() opens SetupActivity and that its login and register views show the labels 登录
 * and 注册.
 */
package com.beldevel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.beldevel.setup.SetupActivity;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void freshInstallOpensTheWelcomeScreen() throws Exception {
		Activity setup = start();
		assertEquals(SetupActivity.class, setup.getClass());
		assertEquals("登录", ((TextView) setup.findViewById(R.id.setup_login)).getText().toString());
		assertEquals("注册", ((TextView) setup.findViewById(R.id.setup_register)).getText().toString());
	}
}
