/*
 * Process-wide singleton holding the signed-in account. LinphoneActivity fills phone, pwd and uid
 * from preferences, and getUserType fills type from a background queryUser call. The settings,
 * balance and charge screens read these public fields directly.
 */
package com.beldevel.tang.set;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录的账号 */
public class UserConfig {
	private static final UserConfig instance = new UserConfig();
	public String phone = "", pwd = "", uid = "", type = "";

	public static UserConfig getInstance() {
		return instance;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** 向服务器查询账号信息（用户类型、余额）；连不上或回复有误时返回null */
	public JSONObject queryUser(String phone) {
		String[] keys = { "phone", "password", "code" };
		String[] values = { phone, Misc.cryptDataByPwd(pwd), MD5.toMD5(phone + "YOUR_MD5_SALT") };
		try {
			// Blocks on the network, so it has to run off the main thread.
			JSONObject json = new JSONObject(new HttpUtils().getJson(HttpUtils.HOST + "userapi.php", keys, values, 1));
			// Only an err_code of 0 counts as success. A missing err_code reads as -1, and an
			// empty or non-JSON reply throws, so both cases yield null.
			return json.optInt("err_code", -1) == 0 ? json : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 在后台查询并保存账号的用户类型 */
	public void getUserType(final String phone, Context context) {
		new Thread() {
			public void run() {
				JSONObject json = queryUser(phone);
				// On failure, type keeps its previous value, which starts as an empty string.
				if (json != null) {
					type = json.optString("type");
				}
			}
		}.start();
	}
}
