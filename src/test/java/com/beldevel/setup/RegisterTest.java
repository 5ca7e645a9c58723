/*
 * Drives the three-step register screen: phone, then SMS code, then password. stepTwo opens the
 * screen from the welcome screen and submits a phone, and sentCode reads back the code that the
 * screen stored; ForgetTest uses sentCode too. One test registers a number and then signs in with
 * it, and the other walks each refusal in turn before backing out one step at a time.
 */
package com.beldevel.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.beldevel.AppTest;
import com.beldevel.LinphoneActivity;
import com.beldevel.R;
import com.beldevel.tang.set.source.Reg;

import java.time.Duration;

import org.junit.Test;

public class RegisterTest extends AppTest {
	/**
	 * The returned screen is on step two only if the phone was accepted; a 10-digit number leaves
	 * it on step one with a toast.
	 */
	static Activity stepTwo(String phone) throws Exception {
		Activity setup = start();
		click(setup, R.id.setup_register);
		Activity register = next(setup);
		type(register, R.id.edit_phone, phone);
		click(register, R.id.login_new);
		return register;
	}

	/**
	 * The code is stored as an int in default preferences, under the key named by
	 * string_backpwd_key; when none is stored, the default 0 gives "0".
	 */
	static String sentCode(Activity activity) {
		return PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.string_backpwd_key), 0) + "";
	}

	@Test
	public void newPhoneRegistersInThreeStepsAndCanSignIn() throws Exception {
		Activity register = stepTwo("13900000021");
		assertEquals(View.VISIBLE, register.findViewById(R.id.relative_input2).getVisibility());
		assertEquals("注册验证码已通过短信发送至13900000021请注意查收", ((TextView) register.findViewById(R.id.register_info)).getText().toString());
		// The countdown only moves when the test advances the main looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("倒计时(118)", ((TextView) register.findViewById(R.id.tv_key)).getText().toString());
		type(register, R.id.edit_key, sentCode(register));
		click(register, R.id.login_new2);
		// The padding is dropped before saving: the check at the end sends secret21 without spaces
		// and expects result 0.
		type(register, R.id.edit_passworld, " secret21 ");
		click(register, R.id.login_new3);
		waitFor(register::isFinishing);
		assertTrue(next(register) instanceof LinphoneActivity);
		assertTrue(new Reg().httpReg2(null, "13900000021", "secret21", 1).startsWith("{\"result\":\"0\""));
	}

	@Test
	public void refusedInputAndStepsBack() throws Exception {
		Activity register = stepTwo("1390000002");
		assertEquals("请输入正确的手机号码", toast());
		type(register, R.id.edit_phone, "13900000022");
		click(register, R.id.login_new);
		click(register, R.id.login_new2);
		assertEquals("验证码不能为空！", toast());
		type(register, R.id.edit_key, "99999");
		click(register, R.id.login_new2);
		assertEquals("验证码错误！", toast());
		// Zeroing the stored send time makes the right code look expired, which reaches the
		// timeout branch without waiting.
		register.getSharedPreferences("yanzhengmashijian", 0).edit().putLong("settime", 0).commit();
		type(register, R.id.edit_key, sentCode(register));
		click(register, R.id.login_new2);
		assertEquals("验证码超时，请重新获取", toast());
		click(register, R.id.tv_key);
		type(register, R.id.edit_key, sentCode(register));
		click(register, R.id.login_new2);
		type(register, R.id.edit_passworld, "12345");
		click(register, R.id.login_new3);
		assertEquals("密码长度不够", toast());
		// Registering the number directly makes the final step get the already-registered answer.
		new Reg().HttpReg(null, "13900000022", "secret22");
		type(register, R.id.edit_passworld, "secret22");
		click(register, R.id.login_new3);
		waitFor(() -> "用户已经注册，请登录".equals(toast()));
		// Each back press goes one step: two presses return from the password step to the phone
		// step, and a third closes the screen.
		click(register, R.id.back);
		click(register, R.id.back);
		assertEquals(View.VISIBLE, register.findViewById(R.id.relative_input1).getVisibility());
		click(register, R.id.back);
		assertTrue(register.isFinishing());
	}
}
