/*
 * Tops up the account with a prepaid card. onClick checks that both fields are filled, shows a
 * waiting message and starts a new thread. That thread posts the card number and password,
 * together with the account from UserConfig, to chargeapi.php. answer turns the reply into a
 * message, which a main-thread Handler then shows in the result text.
 */
package com.beldevel.tang.set.source;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevel.R;
import com.beldevel.tang.set.HttpUtils;
import com.beldevel.tang.set.MD5;
import com.beldevel.tang.set.Misc;
import com.beldevel.tang.set.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** 充值卡充值 */
public class ChargeFragment extends Fragment implements View.OnClickListener {
	private EditText card, cardpwd;
	private TextView result;
	/**
	 * Created with the fragment on the main thread, so runnables posted from the worker thread run
	 * on the main looper, where views may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.charge, container, false);
		card = (EditText) view.findViewById(R.id.charge_card);
		cardpwd = (EditText) view.findViewById(R.id.charge_cardpwd);
		result = (TextView) view.findViewById(R.id.charge_result);
		view.findViewById(R.id.charge_commit).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		final String number = card.getText().toString().trim();
		final String pwd = cardpwd.getText().toString().trim();
		// Both values are trimmed first, so whitespace alone counts as empty.
		if (number.length() == 0 || pwd.length() == 0) {
			Toast.makeText(getActivity(), "请输入充值卡号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		result.setText("正在充值,请稍候...");
		new Thread() {
			public void run() {
				UserConfig config = UserConfig.getInstance();
				String[] keys = { "uid", "password", "code", "card", "cardpwd" };
				// The account is identified here by uid rather than phone, and the check code is
				// built from the uid; a uid of "0" from missing preferences is sent as it is.
				String[] values = { config.uid, Misc.cryptDataByPwd(config.pwd),
						MD5.toMD5(config.uid + "YOUR_MD5_SALT"), number, pwd };
				// A connection failure returns an empty string, which answer reports as the
				// cannot-connect message.
				final String answer = answer(new HttpUtils().getJson(HttpUtils.HOST + "chargeapi.php", keys, values, 1));
				handler.post(new Runnable() {
					public void run() {
						result.setText(answer);
					}
				});
			}
		}.start();
	}

	private String answer(String re) {
		try {
			JSONObject json = new JSONObject(re);
			// getInt throws when err_code is missing or not a number, which lands in the catch.
			// E.g. {"err_code":3} gives the used-card message and {"err_code":2} the generic
			// failure.
			switch (json.getInt("err_code")) {
			case 0:
				// A success reply without balance also throws and is shown as the cannot-connect
				// message.
				return "充值成功，当前余额：" + json.getString("balance") + "元";
			case 1:
				return "账号好像有问题";
			case 3:
				return "充值卡无效或已使用";
			default:
				return "充值失败";
			}
		} catch (JSONException e) {
			return "充值失败，无法连接服务器";
		}
	}
}
