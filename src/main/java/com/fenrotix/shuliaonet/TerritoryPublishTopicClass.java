/*
 * Lets the user post a topic to the territory whose id arrives in the Intent. A tap validates the
 * two fields, fills pairList and starts a worker thread that posts it. The server's status and
 * info come back through contentCheck on the main thread, which shows the info and closes the
 * screen on success.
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

/** 发表话题：在传入的领地（territory_id）中发表标题和内容，成功后返回。 */
public class TerritoryPublishTopicClass extends Activity implements OnClickListener {

	private String territory_id;
	private EditText titleEditText;
	private EditText contentEditText;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();

	//申明Handler,用于发表结果回传
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			showToast(msg.obj.toString());
			if (msg.what == 1) {
				finish(); // 发表成功，返回
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.territyory_publish_topic_page);
		ShareMethodsClass.isConnect(this);

		territory_id = getIntent().getStringExtra("territory_id");
		titleEditText = (EditText) findViewById(R.id.territory_publish_topic_title);
		contentEditText = (EditText) findViewById(R.id.territory_publish_topic_content);
		findViewById(R.id.territory_publish_topic_page_commit_button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String title = titleEditText.getText().toString().trim();
		String content = contentEditText.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty and no
		// request is sent.
		if (title.length() == 0 || content.length() == 0) {
			showToast("标题和内容不能为空！");
			return;
		}
		// The worker thread reads this list directly, so it is rebuilt before loadingData starts
		// the thread.
		pairList.clear();
		pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
		pairList.add(new BasicNameValuePair("territory_id", territory_id));
		pairList.add(new BasicNameValuePair("title", title));
		pairList.add(new BasicNameValuePair("content", content));
		loadingData();
	}

	//发表话题，服务器的答复在info中
	private void loadingData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives the worker its own Looper, which is quit at the end; loop() is never run,
				// so nothing is processed on this thread.
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp("/found/territory_publish_topic", pairList);
				// A null result, or a missing status or info key, sends no message, so the user
				// gets no feedback and the screen stays open.
				if (result != null) {
					try {
						Message message = new Message();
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
