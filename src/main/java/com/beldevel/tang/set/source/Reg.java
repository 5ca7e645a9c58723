/*
 * Builds the account requests to regapi.php: phone, DES-encrypted password, MD5 check code and an
 * operation type, posted through HttpUtils and returned as raw text.
 */
package com.beldevel.tang.set.source;

import android.content.Context;

import com.beldevel.tang.set.HttpUtils;
import com.beldevel.tang.set.MD5;
import com.beldevel.tang.set.Misc;

/** 注册、登录、重置密码的接口 */
public class Reg {
	/** 注册 */
	public String HttpReg(Context context, String phone, String pwd) {
		return httpReg2(context, phone, pwd, 0);
	}

	/** type：0注册，1登录，2设置新密码；返回服务器的JSON */
	public String httpReg2(Context context, String phone, String pwd, int type) {
		String[] keys = { "phone", "password", "code", "type" };
		String[] values = { phone, Misc.cryptDataByPwd(pwd), MD5.toMD5(phone + "YOUR_MD5_SALT"), String.valueOf(type) };
		// Blocks on the network and returns an empty string when the server cannot be reached;
		// context is not used.
		return new HttpUtils().getJson(HttpUtils.HOST + "regapi.php", keys, values, 1);
	}
}
