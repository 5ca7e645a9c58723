/*
 * Entry activity that either hands over to SetupActivity or shows the signed-in home page. Without
 * the first-launch-succeeded flag it starts SetupActivity and finishes. Otherwise it loads the
 * saved account into the UserConfig singleton, starts a background user-type lookup and shows
 * ActMonthlyRecharge as the bottom page of the fragment container. The dialer and history buttons
 * call changeCurrentFragment, which clears the back stack before placing a new screen, so each
 * call leaves at most one back-stack entry. Fragments reach this activity through the static
 * instance to highlight their menu button.
 */
package com.beldevel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;

import com.beldevel.setup.SetupActivity;
import com.beldevel.tang.db.Common;
import com.beldevel.tang.set.UserConfig;
import com.beldevel.tang.set.source.ActMonthlyRecharge;
import com.beldevel.tang.set.source.ChargeFragment;
import com.beldevel.tang.set.source.DialerFragment;
import com.beldevel.tang.set.source.SettingsFragment;

/** 启动界面：未登录时打开欢迎界面，已登录时显示首页 */
public class LinphoneActivity extends FragmentActivity implements View.OnClickListener {
	public static boolean isfirst = true;	//'更多功能'还没有显示过
	public static String kefu = "";			//客服热线
	/**
	 * Set only after the setup check passes, and cleared in onDestroy only while it still points
	 * to this activity, so destroying an older instance does not wipe a newer one.
	 */
	private static LinphoneActivity instance;
	public Handler mHandler = new Handler();

	public static boolean isInstanciated() {
		return instance != null;
	}

	/**
	 * Callers such as DialerFragment.onResume dereference this directly, so they may only call it
	 * while a signed-in LinphoneActivity is alive.
	 */
	public static LinphoneActivity instance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag key comes from a string resource. SettingsFragment removes the same key on
		// sign-out, which sends the next launch back to SetupActivity.
		if (!prefs.getBoolean(getString(R.string.first_launch_suceeded_once_key), false)) {
			startActivity(new Intent(this, SetupActivity.class));
			// The return skips setting instance, the content view and the fragment, so instance
			// stays unset on this path.
			finish();
			return;
		}
		instance = this;
		// Reads the kefu entry from the raw properties resource; kefu becomes null if the entry is
		// missing.
		kefu = Common.getValueForPro(getResources().openRawResource(R.raw.aicall), "kefu");
		UserConfig config = UserConfig.getInstance();
		config.setPhone(prefs.getString(SetupActivity.KEY_USERNAME, ""));
		config.pwd = prefs.getString(SetupActivity.KEY_PASSWORD, "");
		// The uid is stored as an int and turned into a string, so a missing value becomes "0".
		config.uid = prefs.getInt(getString(R.string.setting_reg_uid), 0) + "";
		// Runs on its own thread and fills config.type later, so a screen that reads type before
		// the reply arrives sees an empty string.
		config.getUserType(config.phone, this);
		setContentView(R.layout.main);
		findViewById(R.id.dialer).setOnClickListener(this);
		findViewById(R.id.history).setOnClickListener(this);
		// On recreation the fragment manager restores the existing fragments, so adding only on a
		// fresh start avoids a second home page on top of the restored one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new ActMonthlyRecharge()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Any view other than the dialer button counts as history, which returns to the home page.
		changeCurrentFragment(v.getId() == R.id.dialer ? FragmentsAvailable.DIALER : FragmentsAvailable.HISTORY, null);
	}

	/** {屏幕高度, 屏幕宽度}（像素） */
	public int[] getpx() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return new int[] { dm.heightPixels, dm.widthPixels };
	}

	/** 首页在最下层，其他界面按返回键回到首页 */
	public void changeCurrentFragment(FragmentsAvailable value, Bundle extras) {
		FragmentManager fm = getSupportFragmentManager();
		// Pops every back-stack entry, including the first one, so the container falls back to the
		// home page added in onCreate before any new screen is placed.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// HISTORY stops after the pop and leaves just the home page showing.
		if (value == FragmentsAvailable.HISTORY) {
			return;
		}
		Fragment fragment;
		switch (value) {
		case DIALER:
			fragment = new DialerFragment();
			break;
		case CHARGE:
			fragment = new ChargeFragment();
			break;
		// SETTINGS, and any other value not listed, gets a SettingsFragment.
		default:
			fragment = new SettingsFragment();
			break;
		}
		// extras may be null. DialerFragment checks getArguments for null and reads a "phone"
		// entry to prefill the number.
		fragment.setArguments(extras);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fragmentContainer, fragment);
		// The entry is named after the enum, e.g. "DIALER"; pressing back pops it and shows the
		// home page again.
		transaction.addToBackStack(value.name());
		transaction.commit();
	}

	/** 标出菜单栏中当前的界面 */
	public void selectMenu(FragmentsAvailable menu) {
		// Both buttons are set on each call, so passing CHARGE or SETTINGS clears both highlights.
		findViewById(R.id.dialer).setSelected(menu == FragmentsAvailable.DIALER);
		findViewById(R.id.history).setSelected(menu == FragmentsAvailable.HISTORY);
	}
}
