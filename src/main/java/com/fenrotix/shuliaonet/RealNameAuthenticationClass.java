/*
 * Sends the trimmed real name, with the token, to /mine/real_name_authentication on a worker
 * thread. The reply's "info" is always shown as a toast. what is 1 only when status is "1", and in
 * that case ShareMethodsClass.get_real_name_authentication_state is called. A null reply sends no
 * message, so nothing is shown.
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

/** 实名认证：填写真实姓名提交认证，显示服务器的答复；通过后刷新实名认证标志。 */
public class RealNameAuthenticationClass extends Activity implements OnClickListener {

	private EditText nameEditText;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();

	//申明Handler,用于认证结果回传
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the raw "info" value, shown through toString for both success and
			// failure.
			showToast(msg.obj.toString());
			if (msg.what == 1) {
				ShareMethodsClass.get_real_name_authentication_state(); // 认证通过，刷新实名认证标志
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.real_name_autentication_page);
		ShareMethodsClass.isConnect(this);

		nameEditText = (EditText) findViewById(R.id.real_name_authentication_page_real_name_editText22222);
		findViewById(R.id.real_name_authentication_page_commit_button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String realName = nameEditText.getText().toString().trim();
		// Because the text is trimmed first, a name made only of spaces counts as empty and is
		// rejected before any request.
		if (realName.length() == 0) {
			showToast("请输入真实姓名！");
			return;
		}
		// Cleared first so fields from an earlier tap are not sent again.
		pairList.clear();
		pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
		pairList.add(new BasicNameValuePair("real_name", realName));
		loadingData();
	}

	//提交认证，服务器的答复在info中
	private void loadingData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives the worker thread a Looper, which is quit after the message is sent.
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp("/mine/real_name_authentication", pairList);
				if (result != null) {
					try {
						Message message = new Message();
						// Any status other than "1" becomes what 0, which only shows the toast.
						message.what = result.get("status").toString().equals("1") ? 1 : 0;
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
