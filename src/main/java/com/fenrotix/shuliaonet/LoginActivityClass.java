/*
 * Login screen: a tap on the login button checks both fields, fills pairList, shows the progress
 * bar and runs the POST on a new thread. The thread packs the outcome into a Message, arg1 1 with
 * the "data" object or 0 with text to show, and contentCheck, bound to the main thread, hands it
 * to stateCheck. On success stateCheck fills GlobalVariableClass with the user fields, saves the
 * account to the "data" preferences, opens MainTabActivity and finishes; on failure it only shows
 * a toast. The register button opens Register_1_Step_Class instead.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

/** 登录界面：昵称和密码，登录成功后保存账号并进入主界面。 */
public class LoginActivityClass extends Activity implements OnClickListener {

	private EditText userName;
	private EditText password;
	private ProgressBar progressBar;
	//请求路径和参数
	private String path = "login/login";
	/**
	 * Shared between the click handler and the request thread, and rebuilt before each request.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();

	//申明Handler,用于登录结果回传
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			try {
				stateCheck(msg.arg1 == 1, msg.obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity_page);

		userName = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		progressBar = (ProgressBar) findViewById(R.id.login_progressbar_state);
		Button loginButton = (Button) findViewById(R.id.login_login_button);
		loginButton.setOnClickListener(this);
		Button registerButton = (Button) findViewById(R.id.login_activity_register_button1);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_activity_register_button1:
			startActivity(new Intent(this, Register_1_Step_Class.class));
			break;
		case R.id.login_login_button:
			// Only emptiness is checked; whitespace-only input passes.
			if (userName.getText().toString().length() == 0 || password.getText().toString().length() == 0) {
				showToast("用户名和密码不能为空！");
				return;
			}
			//与启动页自动登录相同的请求
			pairList.clear();
			pairList.add(new BasicNameValuePair("userName", userName.getText().toString()));
			// The password is sent as its md5 hash, not as typed.
			pairList.add(new BasicNameValuePair("password", ShareMethodsClass.md5(password.getText().toString())));
			pairList.add(new BasicNameValuePair("cookietime", "315360000"));
			// Shown here and hidden only in stateCheck, so it stays visible until the result
			// message arrives.
			progressBar.setVisibility(View.VISIBLE);
			loadingData();
			break;
		}
	}

	//登录请求
	private void loadingData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(path, pairList);
				Message message = new Message();
				try {
					if (result == null) {
						message.arg1 = 0;
						message.obj = "网络连接失败，请稍后再试！";
					} else if (result.get("status").toString().equals("1")) {
						message.arg1 = 1;
						message.obj = result.get("data");
					} else {
						message.arg1 = 0;
						message.obj = result.get("info").toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// sendMessage moves the result from the worker thread onto the main-thread queue
				// of contentCheck.
				contentCheck.sendMessage(message);
				Looper.myLooper().quit();
			}
		}).start();
	}

	//处理登录结果
	private void stateCheck(boolean success, Object message) throws JSONException {
		// Hidden first so the bar goes away on both outcomes.
		progressBar.setVisibility(View.GONE);
		if (!success) {
			showToast(message.toString());
			return;
		}
		// On success obj is the "data" JSONObject; get throws JSONException for a missing key,
		// which handleMessage catches, so the user stays on this screen with the bar hidden.
		JSONObject userJsonObject = (JSONObject) message;
		GlobalVariableClass.UID = userJsonObject.get("uid").toString();
		GlobalVariableClass.TOKEN = userJsonObject.get("token").toString();
		GlobalVariableClass.NICKNAME = userJsonObject.get("nickname").toString();
		GlobalVariableClass.UNIVERICTY = userJsonObject.get("univercity").toString();
		GlobalVariableClass.OCCUPATION = userJsonObject.get("profession").toString();
		GlobalVariableClass.AVATAR = userJsonObject.get("avatar").toString();

		//保存账号，下次启动自动登录
		SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
		// clear() drops every earlier key in the "data" preferences before the new account is
		// written; commit writes synchronously.
		editor.clear();
		editor.putString("userName", userName.getText().toString());
		editor.putString("password", password.getText().toString());
		editor.commit();

		startActivity(new Intent(this, MainTabActivity.class));
		// finish() removes the login screen so Back from the main screen does not return to it.
		finish();
	}

	private void showToast(String text) {
		Toast texToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		texToast.setGravity(Gravity.CENTER, 0, 0);
		texToast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the time on this screen is recorded.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
