/*
 * Shows the stored phone and user type from UserConfig and handles sign-out. Sign-out removes the
 * first-launch flag, the uid and the three account keys from default preferences, restarts
 * LinphoneActivity and finishes the current one. The new instance then finds no flag and moves on
 * to SetupActivity.
 */
package com.beldevel.tang.set.source;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldevel.LinphoneActivity;
import com.beldevel.R;
import com.beldevel.setup.SetupActivity;
import com.beldevel.tang.set.UserConfig;

/** 设置：登录的账号和退出登录 */
public class SettingsFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings, container, false);
		// Values are read once when the view is built, so a type that arrives later from
		// getUserType appears only when the view is created again.
		UserConfig config = UserConfig.getInstance();
		((TextView) view.findViewById(R.id.settings_phone)).setText("手机号码：" + config.phone);
		((TextView) view.findViewById(R.id.settings_type)).setText("用户类型：" + config.type);
		view.findViewById(R.id.settings_logout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit applies the removal before the restart, so the new LinphoneActivity reads
				// the cleared flag.
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
						.remove(getString(R.string.first_launch_suceeded_once_key))
						.remove(getString(R.string.setting_reg_uid))
						.remove(SetupActivity.KEY_USERNAME)
						.remove(SetupActivity.KEY_PASSWORD)
						.remove(SetupActivity.KEY_DOMAIN)
						.commit();
				startActivity(new Intent(getActivity(), LinphoneActivity.class));
				getActivity().finish();
			}
		});
		return view;
	}
}
