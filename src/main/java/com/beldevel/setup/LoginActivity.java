/*
 * Collects a phone number and password, checks them locally, then runs the login request off the
 * main thread and acts on the numeric result code the server returns. Submitting shows a progress
 * dialog and starts LoginTask, whose onPostExecute dismisses it. On code 0 the uid and phone are
 * saved into the shared UserConfig and the default preferences, a login is started through
 * SetupActivity, and LinphoneActivity opens before this screen finishes. Every other code only
 * shows a toast.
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
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevel.LinphoneActivity;
import com.beldevel.R;
import com.beldevel.tang.db.Common;
import com.beldevel.tang.set.UserConfig;
import com.beldevel.tang.set.source.Reg;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	private TextView login_forget, login_commit, back;
	private EditText  login_phone, login_pwd;
	private Context context;
	private Dialog dialog;	//加载登录waiting框
	private UserConfig config;
	private String mPassWord="";			//用户密码
	
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		config = UserConfig.getInstance();
		editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		login_phone=(EditText) findViewById(R.id.login_phone);
		login_pwd=(EditText) findViewById(R.id.login_pwd);
		// Kept so the inner LoginTask can pass the activity to Reg and to its toasts as a Context.
		context = this;
		login_commit=(TextView) findViewById(R.id.login_commit);
		login_commit.setOnClickListener(this);
		back=(TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		login_forget=(TextView) findViewById(R.id.login_forget);
		login_forget.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The branches are separate ifs rather than else-ifs, but each id matches at most one of
		// them, so only that action runs.
		int i =v.getId();
		if(R.id.back == i){
			finish();
		}
		if(R.id.login_forget == i){
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, ForgetActivity.class);
			startActivity(intent);
		}
		
		if(R.id.login_commit == i){
			// The phone text must be exactly 11 characters long; for example, 10 digits falls
			// through to the "enter phone number" toast.
			if(login_phone.getText() != null && login_phone.length() == 11){		//手机号码不为空且为11位
				if(login_pwd.getText() != null && login_pwd.length() >=6){	
					// The trimmed password is kept in a field because doInBackground reads it
					// later on the worker thread.
					mPassWord = login_pwd.getText().toString().trim();
					
					dialog = ProgressDialog.show(this,"","正在登录,请稍候...");
	       			dialog.show();
	       			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
	       			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   //关闭键盘    
	       			// The dialog opened above stays up until onPostExecute dismisses it on the
	       			// main thread.
	       			new LoginTask().execute("1111");    //---开始线程，连接服务器---					
				}else{    				
		    		Toast.makeText(this, "请输入6-16位长度的登录密码", Toast.LENGTH_LONG).show();
		    	}
			}else{
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			}
		}
	}	
	
	/**
	 * 异步方式实现http登录
	 */
	class LoginTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			Reg reg = new Reg();
			
			// Runs on a worker thread. The final argument 1 is passed to Reg.httpReg2 for this
			// login call, and its response string is handed to onPostExecute.
			return reg.httpReg2(context, login_phone.getText().toString(), mPassWord, 1); //login interface
		}

		@Override
		protected void onPostExecute(String result) {	//表示服务器返回的结果
			// -104 is the fallback code. It remains when the response is null or is not valid
			// JSON, and it is also the default when the result field is missing.
			int re = -104;
			JSONObject json = null;
			if(result != null){
				try {
					json = new JSONObject(result);
					re = Integer.parseInt(json.optString(getString(R.string.setting_reg_result),"-104"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The dialog is dismissed before the switch, so it closes on every outcome.
			dialog.dismiss(); // 加载进度提示框取消
			switch(re){
			case 0:		//登录成功
				// json is non-null here because code 0 can only come from a parsed response. A
				// missing uid field reads as 0.
				int uid = json.optInt(getString(R.string.setting_reg_uid));
				config.setPhone(login_phone.getText().toString());
				config.pwd = mPassWord;
				config.uid = uid + "";
				editor.putInt(getString(R.string.setting_reg_uid), uid);
				editor.putBoolean(getString(R.string.first_launch_suceeded_once_key), true);
				editor.commit();
				config.getUserType(config.phone, context);
				String username = login_phone.getText().toString();
				// config.uid was just set from the int uid, so Integer.valueOf turns it back into
				// the same number: for example, 42 becomes "42" and then 42 again.
				SetupActivity.instance().genericLogIn(username, mPassWord, "", Integer.valueOf(config.uid));
				// The agent id is looked up by key in the raw aicall resource and passed on as the
				// "agentid" extra.
				String agentid = Common.getValueForPro(context.getResources().openRawResource(R.raw.aicall), context.getString(R.string.setting_reg_agent_id));
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, LinphoneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("agentid", agentid);
				bundle.putString("phone", login_phone.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case -2:		//密码错误
				Toast.makeText(context, "密码错误！", Toast.LENGTH_LONG).show();
				break;
			case -3:		//手机号码错误
				Toast.makeText(context, "手机号码错误,请重新输入!", Toast.LENGTH_LONG).show();
				break;
			case -1:		//登录失败
				Toast.makeText(context, "登陆失败,请注意密码!", Toast.LENGTH_LONG).show();
				break;
			case -13:		//连接服务器失败
				Toast.makeText(context, "抱歉，服务器错误！", Toast.LENGTH_LONG).show();
				break;
			case -6:		//连接服务器，程序签名无效
				Toast.makeText(context, "抱歉，该程序签名无效！", Toast.LENGTH_LONG).show();
				break;
			case -10:		//服务器遇到异常
				Toast.makeText(context, "抱歉，服务器异常！", Toast.LENGTH_LONG).show();
				break;
			case -104:		//JSON解析错误
				Toast.makeText(context, "联网失败，数据解析错误！", Toast.LENGTH_LONG).show();
				break;
			// Any code not listed above, including any positive value, shows the generic
			// unknown-error toast.
			default:
				Toast.makeText(context, "未知错误！", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
