/*
 * Walks a new user through three on-screen steps held in relative_input1 to 3: an 11-digit phone
 * number, a verification code, then a password. current_id records the visible step and drives the
 * back button, which steps backwards until step 1 closes the activity. The code is generated here,
 * saved in the default preferences and handed with the phone to Gettrimnum.yanzhengma, while a
 * Handler countdown locks the resend button for 120 seconds. The password step starts
 * RegisterTask, whose success path saves the account as the login screen does and opens
 * LinphoneActivity.
 */
package com.beldevel.setup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevel.Gettrimnum;
import com.beldevel.LinphoneActivity;
import com.beldevel.R;
import com.beldevel.tang.db.Common;
import com.beldevel.tang.set.UserConfig;
import com.beldevel.tang.set.Util;
import com.beldevel.tang.set.source.Reg;
import com.beldevel.utils.Log2;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private TextView login_new, login_new2, login_new3, register_info, tv_key, back;
	private EditText edit_phone, edit_key,edit_passworld;

	private RelativeLayout relative_input1,relative_input2,relative_input3;//注册三个步骤的输入框

	private Context context;
	private Dialog dialog; // 加载登录waiting框
	private UserConfig config;
	private String mPassWord = ""; // 用户密码
	/**
	 * share is the default preferences, which hold the generated code. timeShare is a separate
	 * private file whose "settime" entry is read as the time the code was set.
	 */
	private SharedPreferences share,timeShare;
	private SharedPreferences.Editor editor;
	/**
	 * current_id is the visible step, from 1 to 3. key is the last generated code, from 0 to 9999.
	 */
	private int current_id=1,	key=0;
	private int recLen = 120; // 验证码  2分钟以内不能重新发送
	/**
	 * Created during construction on the main thread, so the countdown runnable it posts can
	 * update tv_key directly.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		config = UserConfig.getInstance();
		editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_key = (EditText) findViewById(R.id.edit_key);
		edit_passworld=(EditText) findViewById(R.id.edit_passworld);

		context = this;
		login_new = (TextView) findViewById(R.id.login_new);
		login_new2 = (TextView) findViewById(R.id.login_new2);
		login_new3 = (TextView) findViewById(R.id.login_new3);

		register_info = (TextView)findViewById(R.id.register_info);

		tv_key=(TextView)findViewById(R.id.tv_key);
		back = (TextView) findViewById(R.id.back);
		login_new.setOnClickListener(this);
		tv_key.setOnClickListener(this);
		back.setOnClickListener(this);

		login_new2.setOnClickListener(this);
		login_new3.setOnClickListener(this);
		relative_input1=(RelativeLayout) findViewById(R.id.relative_input1);
		relative_input2=(RelativeLayout) findViewById(R.id.relative_input2);
		relative_input3=(RelativeLayout) findViewById(R.id.relative_input3);
		share=PreferenceManager.getDefaultSharedPreferences(this);
		editor=share.edit();
		timeShare=getSharedPreferences("yanzhengmashijian", MODE_PRIVATE);
	}

	@Override
	public void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		int i = view.getId();
		if(R.id.tv_key==i) {
			String phone= edit_phone.getText().toString().trim();
			// nextInt(10000) gives a value from 0 to 9999. Values under 1000 are multiplied by
			// 9999 and then reduced mod 10000: for example, 5 becomes 49995 and then 9995, while 0
			// stays 0.
			key=new SecureRandom().nextInt(10000);
			if (key<1000) { 
				key*=9999;
			}
			key=(key&0x7fffffff)%10000;//防止出现负数,并且从0到9999
			// The code is committed to the default preferences so the step-2 check can compare
			// against it.
			editor.putInt(getString(R.string.string_backpwd_key),key);
			editor.commit();
			new Gettrimnum(this).yanzhengma(phone, String.valueOf(key));
			// The first tick comes after 100 ms, and each later tick reposts itself one second
			// apart.
			handler.postDelayed(runnable, 100);
		}
		if(R.id.back == i){
			// Back walks the steps in reverse, 3 to 2 and 2 to 1; only step 1 closes the screen.
			if (current_id==3) {
				relative_input3.setVisibility(View.GONE);
				relative_input2.setVisibility(View.VISIBLE);
				current_id=2;
				return;
			}
			if (current_id==2) {
				relative_input2.setVisibility(View.GONE);
				relative_input1.setVisibility(View.VISIBLE);
				current_id=1;
				return;
			}
			if (current_id==1) {
				finish();
			}
		}
		if(R.id.login_new == i){
			if(edit_phone.getText() != null && edit_phone.length() == 11){
				relative_input1.setVisibility(View.GONE);
				relative_input2.setVisibility(View.VISIBLE);
				current_id=2;
				register_info.setText("注册验证码已通过短信发送至"+edit_phone.getText().toString().trim()+"请注意查收");
				// The code is requested automatically on entering step 2. It is skipped while the
				// countdown keeps tv_key unclickable, so a code sent within the last 120 seconds
				// is not sent again.
				if (tv_key.isClickable())
					onClick(tv_key);//自动获取验证码，倒计时中不重发

			}else{
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			}
		}else if(R.id.login_new2 == i){
			String key = edit_key.getText().toString().trim();
			// 0 is both the default when nothing is stored and a value rejected below, so a stored
			// code of 0 never passes.
			int key_pro=share.getInt(getString(R.string.string_backpwd_key), 0);
			if(Util.isNull(key)){
				Toast.makeText(RegisterActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
				edit_key.setFocusableInTouchMode(true);
			}else if(key.equals(String.valueOf(key_pro)) && key_pro != 0){
				long gettime=timeShare.getLong("settime", -1); //获取设置的时间
				// When no send time is stored (-1), the age check is skipped. Otherwise a code
				// older than 120000 ms, for example 130 s, is refused and step 2 stays visible.
				if(gettime!=-1){
					long nowtime=System.currentTimeMillis();//获取当前毫秒数
					if(nowtime-gettime>2*60*1000){//大于两分钟
						Toast.makeText(context, "验证码超时，请重新获取", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				relative_input2.setVisibility(View.GONE);
				relative_input3.setVisibility(View.VISIBLE);
				current_id=3;
			}else{
				Toast.makeText(RegisterActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
				edit_key.setFocusableInTouchMode(true);
			}
		}else if(R.id.login_new3 == i){//注册密码。

			String pwd=edit_passworld.getText().toString().trim();
			// Blank input, all-space input and anything under 6 characters are rejected before any
			// request is made.
			if(pwd == null || pwd.equals("")){
				Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
			}else if(pwd.length() < 6){
				Toast.makeText(getApplicationContext(), "密码长度不够", Toast.LENGTH_SHORT).show();
			}else{
				mPassWord = pwd;

				dialog = ProgressDialog.show(this,"","正在登录,请稍候...");
				dialog.show();
				new RegisterTask().execute("1111"); // ---开始线程，连接服务器---
			}

		}
	}

//计时器
	Runnable runnable=new Runnable() {
		@Override
		public void run() {//每秒刷新倒计时，计时完毕后恢复获取按钮
			// At 0 the counter is reset to 120 and the button is re-enabled. No new tick is
			// posted, which ends the loop.
			if (recLen == 0) {
				recLen=120;
				tv_key.setText("获取验证码");
				tv_key.setClickable(true);
			} else {
				// The counter is decremented before it is shown, so the first tick shows 119 and
				// the button unlocks on the 121st tick, about 120.1 s after the click.
				recLen--;
				tv_key.setText("倒计时("+recLen+")");
				tv_key.setClickable(false);
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 异步方式实现http
	 */
	class RegisterTask extends AsyncTask<String, String, String> {
		private static final String TAG = "HttpTask";

		@Override
		protected String doInBackground(String... params) {
			Reg reg = new Reg();
			// Runs on a worker thread with the phone text and the step-3 password, and hands the
			// response string to onPostExecute.
			return reg.HttpReg(context, edit_phone.getText().toString(), mPassWord);
		}

		@Override
		protected void onPostExecute(String result) { // 表示服务器返回的结果

			Log2.i(TAG, result);
			int re = -104;
			JSONObject json = null;
			if (result != null) {
				try {
					json = new JSONObject(result);
					re = Integer.parseInt(json.optString(getString(R.string.setting_reg_result), "-104"));
				} catch (JSONException e) {
					Log2.i(TAG, "json解析异常");
					e.printStackTrace();
				}
			}
			dialog.dismiss(); // 加载进度提示框取消
			switch (re) {
			case 0: // 注册成功
				// json is non-null here because 0 only comes from a parsed response.
				final int uid = json.optInt(getString(R.string.setting_reg_uid));
				config.setPhone(edit_phone.getText().toString());
				config.pwd = mPassWord;
				config.uid = uid + "";
				editor.putInt(getString(R.string.setting_reg_uid), uid);
				editor.putBoolean(getString(R.string.first_launch_suceeded_once_key), true);
				editor.commit();
				config.getUserType(config.phone, context);
				String username = edit_phone.getText().toString();
				// The new account is logged in straight away, followed by the same agent-id lookup
				// and LinphoneActivity launch as on the login screen.
				SetupActivity.instance().genericLogIn(username, mPassWord, "", Integer.valueOf(config.uid));
				String agentid = Common.getValueForPro(context.getResources().openRawResource(R.raw.aicall), context.getString(R.string.setting_reg_agent_id));
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, LinphoneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("agentid", agentid);
				bundle.putString("phone", edit_phone.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case -3: // 手机号码错误
				Toast.makeText(context, "手机号码错误,请重新输入!", Toast.LENGTH_LONG).show();
				break;
			case -1: // 登录失败
				Toast.makeText(context, "登陆失败,请注意密码!", Toast.LENGTH_LONG).show();
				break;
			case -13: // 连接服务器失败
				Toast.makeText(context, "抱歉，服务器错误！", Toast.LENGTH_LONG).show();
				break;
			// Here -2 means the account already exists, whereas the login screen treats -2 as a
			// wrong password.
			case -2: // 用户已经注册，
				Toast.makeText(context, "用户已经注册，请登录", Toast.LENGTH_LONG).show();
				break;
			case -6: // 连接服务器，程序签名无效
				Toast.makeText(context, "抱歉，该程序签名无效！", Toast.LENGTH_LONG).show();
				break;
			case -10: // 服务器遇到异常
				Toast.makeText(context, "抱歉，服务器异常！", Toast.LENGTH_LONG).show();
				break;
			case -104: // JSON解析错误
				Toast.makeText(context, "联网失败，数据解析错误！", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(context, "未知错误！", Toast.LENGTH_LONG).show();
				Log2.i(TAG, re + "");
				break;
			}
		}
	}
}
