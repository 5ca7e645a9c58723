/*
 * Balance dialog. onCreateView returns a padded TextView saying that a query is running and starts
 * a thread that calls UserConfig.queryUser for the stored phone. The balance or a failure message
 * is then posted back through a main-thread Handler into that same view.
 */
package com.beldevel.tang.set.source;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldevel.tang.set.UserConfig;

import org.json.JSONObject;

/** 话费查询对话框 */
public class SettingNumQuery extends DialogFragment {
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final TextView text = new TextView(getActivity());
		text.setPadding(40, 40, 40, 40);
		text.setText("正在查询,请稍候...");
		new Thread() {
			public void run() {
				UserConfig config = UserConfig.getInstance();
				JSONObject json = config.queryUser(config.phone);
				// queryUser returns null both when there is no connection and for a nonzero
				// err_code, so both show the cannot-connect text; a missing balance shows as an
				// empty string.
				final String answer = json == null ? "查询失败，无法连接服务器"
						: config.phone + " 的余额：" + json.optString("balance") + "元";
				handler.post(new Runnable() {
					public void run() {
						text.setText(answer);
					}
				});
			}
		}.start();
		return text;
	}
}
