/*
 * Shows one news item. onCreate reads the "newsid" extra and calls loadingData, which posts it to
 * /square/news_content on a new thread. The worker turns the JSON reply into a Message and sends
 * it to contentCheck: what is 1, and arg1 is 1 with the "data" object or 0 with the "info" text.
 * The handler was created with the activity on the UI thread, so it runs there and passes the
 * message to stateCheck. stateCheck fills the title, time and HTML body, or shows a centered
 * toast. A null reply sends no message, so the page stays blank.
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

/** 新闻详情：按传入的 newsid 加载并显示新闻。 */
public class NewsContentClass extends Activity {

	private String newsid;
	private String requestPath;
	/**
	 * Rebuilt by loadingData before the request and read later by the worker thread.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_content_page);
		ShareMethodsClass.isConnect(this);

		// 获取轮播图传来的新闻id
		newsid = getIntent().getStringExtra("newsid");
		loadingData();
	}

	// 查询新闻内容
	private void loadingData() {
		requestPath = "/square/news_content";
		pairList.clear();
		pairList.add(new BasicNameValuePair("newsid", newsid));
		Runnable runnable = new Runnable() {
			public void run() {
				// Gives the worker thread its own Looper, which is quit at the end of run whether
				// or not a message was sent.
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);
				if (result != null) {
					try {
						Message msg = new Message();
						msg.what = 1;
						// Only status "1" counts as success; any other status shows the "info"
						// text as a toast.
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

	public void stateCheck(int what, boolean b, Object msg) throws JSONException {
		switch (what) {
		case 1:
			if (b) {
				JSONObject news = (JSONObject) msg;
				TextView title = (TextView) findViewById(R.id.news_content_page_titmle_textView1);
				title.setText(news.get("title").toString());
				TextView time = (TextView) findViewById(R.id.news_content_page_time_textView2);
				// "time" must be an integer string, because Integer.parseInt throws otherwise; the
				// number is formatted by getDateToString_younian.
				time.setText(ShareMethodsClass.getDateToString_younian(Integer.parseInt(news.get("time").toString())));
				TextView content = (TextView) findViewById(R.id.news_content_page_conent_textView3);
				// The body is HTML, and Html.fromHtml turns its tags into styled text instead of
				// showing raw markup.
				content.setText(Html.fromHtml(news.get("content").toString()));
			} else {
				Toast texToast = Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		}
	}

	public void back(View v) {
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
