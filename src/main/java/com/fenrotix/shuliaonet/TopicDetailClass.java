/*
 * Loads one topic by the topic_id from the Intent and fills the detail layout. loadingData posts
 * the request on a worker thread and hands a Message to contentCheck on the main thread. An arg1
 * of 1 carries the data object; 0 carries the server's info text, which stateCheck shows as a
 * Toast.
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
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 话题详情：按传入的 topic_id 加载并显示话题；匿名话题（topic_flag "1"）显示匿名用户。 */
public class TopicDetailClass extends Activity {

	private String topic_id;
	private String topic_flag;//最新话题列表传来，热门话题不传，由返回的数据带上
	private String requestPath;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_detail_page);
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		ShareMethodsClass.isConnect(this);

		// 获取上一个页面传来的话题id
		topic_id = getIntent().getStringExtra("topic_id");
		topic_flag = getIntent().getStringExtra("topic_flag");
		loadingData();
	}

	// 查询话题内容
	private void loadingData() {
		requestPath = "/square/topic_detail";
		pairList.clear();
		pairList.add(new BasicNameValuePair("topic_id", topic_id));
		Runnable runnable = new Runnable() {
			public void run() {
				// Prepares a Looper on the worker and quits it at the end; loop() never runs here.
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);
				// A null result, or a missing status or info key, sends nothing and leaves the
				// page empty with no message.
				if (result != null) {
					try {
						Message msg = new Message();
						msg.what = 1;
						if (result.get("status").toString().equals("1")) {
							msg.arg1 = 1;
							msg.obj = result.get("data");
						} else {
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
						}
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
	 * Built on the main thread during field setup, so messages land on the UI thread; only what 1
	 * is handled.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					stateCheck(msg.what, msg.arg1 == 1, msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public void stateCheck(int what, boolean success, Object msg) throws JSONException {
		switch (what) {
		case 1:
			if (success) {
				JSONObject topic = (JSONObject) msg;
				// "1".equals copes with a null topic_flag when the Intent carried none, and
				// optString yields an empty string for a missing key, so either source can mark
				// the topic anonymous.
				boolean anonymous = "1".equals(topic_flag) || topic.optString("topic_flag").equals("1");
				// Views are filled in order with get(), so a missing key throws JSONException
				// part-way and leaves the later views unset.
				TextView name = (TextView) findViewById(R.id.topic_datail_page_model1_user_name_textView1);
				name.setText(anonymous ? "匿名用户" : topic.get("user_name").toString());
				TextView time = (TextView) findViewById(R.id.topic_datail_page_model1_topic_time_textView3);
				// topic_time is seconds since the epoch and must parse as an int; the result reads
				// year-month-day hour:minute.
				time.setText(ShareMethodsClass.getDateToString_younian(Integer.parseInt(topic.get("topic_time").toString())));
				TextView title = (TextView) findViewById(R.id.topic_datail_page_model1_topic_title_textView2);
				title.setText(topic.get("topic_title").toString());
				TextView content = (TextView) findViewById(R.id.topic_datail_page_model1_topic_content_webView1_textView5);
				// Html.fromHtml renders the stored markup instead of showing raw tags.
				content.setText(Html.fromHtml(topic.get("topic_content").toString()));
				ImageView avatar = (ImageView) findViewById(R.id.topic_datail_page_model1_user_avatar_imageView1);
				if (anonymous) {
					avatar.setImageResource(R.drawable.anonymous);
				} else {
					imageLoader.displayImage(topic.get("user_avatar").toString(), avatar);
				}
			} else {
				Toast texToast = Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		}
	}

	public void back(View v) {
		// Closes this screen with finish() directly rather than through onBackPressed, unlike the
		// back handlers of the other screens.
		finish();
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
