/*
 * Sends an SMS verification code on a background thread by posting to the server's smsapi.php.
 * Before that, it stores the send time in the preferences file that ForgetActivity reads to
 * enforce the two-minute limit.
 */
package com.beldevel;

import android.content.Context;

import com.beldevel.tang.set.HttpUtils;
import com.beldevel.tang.set.MD5;

/** 通过服务器发送短信验证码 */
public class Gettrimnum {
	private final Context context;

	public Gettrimnum(Context context) {
		this.context = context;
	}

	/** 发送验证码，并记下发送时间（验证码两分钟内有效） */
	public void yanzhengma(final String phone, final String key) {
		// The time is committed before the request starts, so the window counts from the tap even
		// when the request fails, because the thread ignores the reply.
		context.getSharedPreferences("yanzhengmashijian", Context.MODE_PRIVATE).edit()
				.putLong("settime", System.currentTimeMillis()).commit();
		new Thread() {
			public void run() {
				String[] keys = { "phone", "key", "code" };
				// code is the MD5 of the phone plus a fixed suffix, the same form that Reg and
				// UserConfig send.
				String[] values = { phone, key, MD5.toMD5(phone + "YOUR_MD5_SALT") };
				new HttpUtils().getJson(HttpUtils.HOST + "smsapi.php", keys, values, 1);
			}
		}.start();
	}
}
