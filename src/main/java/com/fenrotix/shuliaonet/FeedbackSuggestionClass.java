/*
 * Sends user feedback to the server: onClick checks the text, loads token and content into
 * pairList, and loadingData posts it on a worker thread. The worker packs the reply into a Message
 * with what 1, arg1 as the success flag and obj as the info text, and the UI-thread Handler passes
 * it to stateCheck, which shows that text as a toast.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

/**
 * 意见反馈：填写内容后提交到服务器，显示服务器的答复。
 */
public class FeedbackSuggestionClass extends Activity implements View.OnClickListener {

	private EditText contentEditText;
	private Button commitButton;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();

	/**
	 * Only what == 1 is handled; messages with any other code are dropped.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				stateCheck(msg.what, msg.arg1 == 1, msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_suggestion_page);
		ShareMethodsClass.isConnect(this);

		contentEditText = (EditText) findViewById(R.id.feedback_suggestion_content_editText1);
		commitButton = (Button) findViewById(R.id.feedback_suggestion_commit_button1);
		commitButton.setOnClickListener(this);
	}

	// 提交反馈
	private void loadingData() {
		Runnable runnable = new Runnable() {
			public void run() {
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp("/mine/feedback_suggestion", pairList);
				if (result != null) {
					try {
						Message msg = new Message();
						msg.what = 1;
						// status is compared as text, so both a numeric 1 and the string "1" count
						// as success; e.g. a reply with status 1 gives arg1 = 1, while 0 or any
						// other value gives 0.
						msg.arg1 = result.get("status").toString().equals("1") ? 1 : 0;
						msg.obj = result.get("info").toString();
						contentCheck.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Shows the server's info text as a centred short toast, the same way whatever the success
	 * flag says.
	 */
	public void stateCheck(int what, boolean success, Object message) {
		switch (what) {
		case 1:
			Toast texToast = Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT);
			texToast.setGravity(Gravity.CENTER, 0, 0);
			texToast.show();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback_suggestion_commit_button1:
			// The emptiness check trims, but the content sent below is the text as typed,
			// surrounding spaces included.
			if (contentEditText.getText().toString().trim().length() == 0) {
				Toast texToast = Toast.makeText(this, "反馈内容不能为空！", Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
				return;
			}
			// pairList is shared with the worker thread and cleared each time, so a second tap
			// rebuilds it from scratch instead of appending to the last request.
			pairList.clear();
			pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
			pairList.add(new BasicNameValuePair("content", contentEditText.getText().toString()));
			loadingData();
			break;
		}
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
