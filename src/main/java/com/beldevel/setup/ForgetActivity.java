/*
 * Password reset in two steps. The code button picks a random four-digit number, saves it in
 * default preferences, has Gettrimnum text it and locks the button for two minutes. The submit
 * button checks the typed code against the saved one and against the send time that Gettrimnum
 * stored. It then sends the new password through Reg.httpReg2 with type 2 on an AsyncTask. mPhone
 * and mPassWord carry the checked input from onClick to the task, and the result field of the
 * reply chooses the toast.
 */
package com.beldevel.setup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevel.Gettrimnum;
import com.beldevel.R;
import com.beldevel.tang.set.Util;
import com.beldevel.tang.set.source.Reg;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/** 找回密码：手机号、短信验证码、新密码 */
public class ForgetActivity extends Activity implements View.OnClickListener {
	private EditText edit_phone, edit_key, edit_passworld;
	private TextView tv_key;
	private Context context;
	private Dialog dialog;
	/**
	 * share holds the generated code under a resource key; timeShare is the file that Gettrimnum
	 * writes the send time into.
	 */
	private SharedPreferences share, timeShare;
	/**
	 * Copied from the input only after every check passes, then read by HttpTask on its background
	 * thread.
	 */
	private String mPhone = "", mPassWord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget);
		context = this;
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_key = (EditText) findViewById(R.id.edit_key);
		edit_passworld = (EditText) findViewById(R.id.edit_passworld);
		tv_key = (TextView) findViewById(R.id.tv_key);
		tv_key.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.forget_commit).setOnClickListener(this);
		share = PreferenceManager.getDefaultSharedPreferences(this);
		timeShare = getSharedPreferences("yanzhengmashijian", MODE_PRIVATE);
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		// The phone is checked before the id, so both the code button and submit need exactly 11
		// characters after trimming; only back skips the check.
		String phone = edit_phone.getText().toString().trim();
		if (R.id.back == i) {
			finish();
		} else if (phone.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		} else if (R.id.tv_key == i) {
			// nextInt(9000) gives 0 to 8999, so the code is always 1000 to 9999; e.g. a draw of
			// 4217 gives 5217.
			int key = 1000 + new SecureRandom().nextInt(9000);
			// Saved before sending so that submit can compare against it; a new request overwrites
			// the previous code.
			share.edit().putInt(getString(R.string.string_backpwd_key), key).commit();
			new Gettrimnum(this).yanzhengma(phone, String.valueOf(key));
			// Ticks once a second for 120 seconds and shows the whole seconds left, e.g. 119999 ms
			// shows 119. The label stays unclickable until onFinish.
			new CountDownTimer(120 * 1000, 1000) { // 验证码  2分钟以内不能重新发送
				public void onTick(long left) {
					tv_key.setText("倒计时(" + left / 1000 + ")");
					tv_key.setClickable(false);
				}

				public void onFinish() {
					tv_key.setText("获取验证码");
					tv_key.setClickable(true);
				}
			}.start();
		} else if (R.id.forget_commit == i) {
			String key = edit_key.getText().toString().trim();
			int key_pro = share.getInt(getString(R.string.string_backpwd_key), 0);
			String pwd = edit_passworld.getText().toString().trim();
			if (Util.isNull(key)) {
				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!key.equals(String.valueOf(key_pro)) || key_pro == 0) {
				Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() - timeShare.getLong("settime", 0) > 2 * 60 * 1000) {
				Toast.makeText(this, "验证码超时，请重新获取", Toast.LENGTH_SHORT).show();
			} else if (pwd.length() < 6) {
				Toast.makeText(this, "请输入6-16位长度的新密码", Toast.LENGTH_SHORT).show();
			} else {
				mPhone = phone;
				mPassWord = pwd;
				// The progress dialog stays up until onPostExecute dismisses it.
				dialog = ProgressDialog.show(this, "", "正在提交,请稍候...");
				new HttpTask().execute();
			}
		}
	}

	class HttpTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Type 2 asks the server to set a new password; the call blocks on the network here,
			// off the main thread.
			return new Reg().httpReg2(context, mPhone, mPassWord, 2);
		}

		@Override
		protected void onPostExecute(String result) {
			// -104 marks a failed or unreadable reply. It stays set when the JSON cannot be
			// parsed, including the empty string that HttpUtils returns offline, and optString
			// falls back to it when the result field is missing.
			int re = -104;
			try {
				re = Integer.parseInt(new JSONObject(result).optString(getString(R.string.setting_reg_result), "-104"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Dismissed in every case, including a parse failure, before the message is chosen.
			dialog.dismiss();
			switch (re) {
			// Only 0 closes the screen; every other code leaves the form open for another try.
			case 0:
				Toast.makeText(context, "密码已修改，请登录", Toast.LENGTH_LONG).show();
				finish();
				break;
			case -3:
				Toast.makeText(context, "该手机号码尚未注册！", Toast.LENGTH_LONG).show();
				break;
			case -6:
				Toast.makeText(context, "抱歉，该程序签名无效！", Toast.LENGTH_LONG).show();
				break;
			case -104:
				Toast.makeText(context, "联网失败，数据解析错误！", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(context, "未知错误！", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
