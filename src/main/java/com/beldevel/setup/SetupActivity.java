/*
 * Welcome screen whose two buttons open LoginActivity or RegisterActivity on top of it.
 * genericLogIn stores the chosen account in default preferences under the KEY_ constants and then
 * closes this screen. LinphoneActivity reads KEY_USERNAME and KEY_PASSWORD at start, and
 * SettingsFragment removes all three on sign-out.
 */
package com.beldevel.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.beldevel.R;

/** 欢迎界面：登录或注册 */
public class SetupActivity extends Activity implements View.OnClickListener {
	public static final String KEY_USERNAME = "username", KEY_PASSWORD = "password", KEY_DOMAIN = "domain";
	/**
	 * Set in each onCreate and not cleared in this class, so other screens can reach genericLogIn
	 * through it.
	 */
	private static SetupActivity instance;

	public static SetupActivity instance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.setup);
		findViewById(R.id.setup_login).setOnClickListener(this);
		findViewById(R.id.setup_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any button other than login opens registration.
		Class<?> next = v.getId() == R.id.setup_login ? LoginActivity.class : RegisterActivity.class;
		startActivity(new Intent(this, next));
	}

	/** 保存登录的账号，LinphoneActivity启动时读取 */
	public void genericLogIn(String username, String password, String domain, int uid) {
		// Writes only the three account strings; the first-launch flag and uid that
		// LinphoneActivity also reads are not written here.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString(KEY_USERNAME, username)
				.putString(KEY_PASSWORD, password)
				.putString(KEY_DOMAIN, domain)
				.commit();
		finish();
	}
}
