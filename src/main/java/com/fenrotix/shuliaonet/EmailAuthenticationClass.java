/*
 * Lets the user submit an email address for verification: onClick validates the field, fills
 * pairList with the token and address, and loadingData posts it on a background thread. The
 * server's info value comes back through the contentCheck Handler, which is created with the
 * activity on the UI thread and so shows the toast there.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

/** 邮箱认证：填写邮箱地址提交认证，显示服务器的答复。 */
public class EmailAuthenticationClass extends Activity implements OnClickListener {

	private EditText emailEditText;
	/**
	 * Reused for every submit: cleared and refilled in onClick just before the worker thread reads
	 * it.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();

	//申明Handler,用于认证结果回传
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the raw info value from the response, so toString turns a number or
			// nested JSON into text as well as a string.
			showToast(msg.obj.toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_authentication_page);
		ShareMethodsClass.isConnect(this);

		emailEditText = (EditText) findViewById(R.id.email_authentication_page_email_address_editText1);
		findViewById(R.id.email_authentication_page_commit_button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String email = emailEditText.getText().toString().trim();
		// Because of the trim above, whitespace-only input counts as empty, and the trimmed
		// address is what gets sent.
		if (email.length() == 0) {
			showToast("请输入邮箱地址！");
			return;
		}
		pairList.clear();
		pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
		pairList.add(new BasicNameValuePair("email", email));
		loadingData();
	}

	//提交认证，服务器的答复在info中
	private void loadingData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp("/mine/email_authentication", pairList);
				// On a null result no message is sent and no toast appears; a response without an
				// info key throws JSONException, which is only printed.
				if (result != null) {
					try {
						Message message = new Message();
						message.obj = result.get("info");
						contentCheck.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Looper.myLooper().quit();
			}
		}).start();
	}

	private void showToast(String text) {
		Toast texToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		texToast.setGravity(Gravity.CENTER, 0, 0);
		texToast.show();
	}

	//返回按钮
	public void back(View v) {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
