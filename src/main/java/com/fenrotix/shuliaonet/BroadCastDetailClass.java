/*
 * Loads one broadcast by the id in the starting intent and shows its title, its author with the
 * time, and its content. A worker thread posts to /square/broadcast_detail and sends the result to
 * the contentCheck handler as a Message. stateCheck then fills the views on the main thread, or
 * shows the server's error text as a toast. Face codes in the content are first turned into face
 * file names, so GifTextView can draw them as images.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dortalor.liaotian.view.GifTextView;
import com.dortalor.liaotian.view.PushApplication;

/** 广播详情：按传入的 broadcast_id 加载并显示广播（与新闻详情同一布局：标题、发布者与时间、内容）。 */
public class BroadCastDetailClass extends Activity {

	private String broadcast_id;
	private String requestPath;
	/**
	 * Cleared and refilled on each load, so only broadcast_id is sent.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_content_page);
		ShareMethodsClass.isConnect(this);

		// 获取上一个页面传来的广播id
		broadcast_id = getIntent().getStringExtra("broadcast_id");
		loadingData();
	}

	// 查询广播内容
	private void loadingData() {
		requestPath = "/square/broadcast_detail";
		pairList.clear();
		pairList.add(new BasicNameValuePair("broadcast_id", broadcast_id));
		Runnable runnable = new Runnable() {
			public void run() {
				Looper.prepare();
				// A null result sends no message, so the screen stays empty.
				JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);
				if (result != null) {
					try {
						Message msg = new Message();
						msg.what = 1;
						// A status of "1" carries the broadcast object in data; otherwise info
						// holds the error text.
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
	 * Created on the main thread along with the activity, so stateCheck runs there and may touch
	 * views.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// A missing key throws JSONException, which is only logged and leaves the
					// remaining views unset.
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
				JSONObject broadcast = (JSONObject) msg;
				TextView title = (TextView) findViewById(R.id.news_content_page_titmle_textView1);
				title.setText(broadcast.get("title").toString());
				TextView time = (TextView) findViewById(R.id.news_content_page_time_textView2);
				time.setText(broadcast.get("user_name").toString() + "  "
						+ ShareMethodsClass.getDateToString_younian(Integer.parseInt(broadcast.get("time").toString())));
				GifTextView content = (GifTextView) findViewById(R.id.news_content_page_conent_textView3);
				content.insertGif(convertNormalStringToSpannableString(broadcast.get("content").toString()));
			} else {
				Toast texToast = Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		}
	}

	// 将文本中的表情符号（如 [em:5:]）替换为表情图片的文件名（如 f005），由 GifTextView 显示为图片
	private static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

	/**
	 * The pattern matches a bracketed run with no whitespace, ending at the first "]", such as
	 * "[em:5:]". Codes not in the face map are left as they are. A known code's drawable resource
	 * reads back as its file path. The name is what follows the last "/" with the last four
	 * characters dropped, so ".../f005.png" gives "f005".
	 */
	private String convertNormalStringToSpannableString(String message) {
		Matcher localMatcher = EMOTION_URL.matcher(message);
		// The matcher scans the original text, so replacing codes in message does not disturb it.
		// replace swaps every occurrence of a code at once.
		while (localMatcher.find()) {
			String emotionCode = localMatcher.group(0);
			if (PushApplication.getFaceMap().containsKey(emotionCode)) {
				String faceName = getResources().getString(PushApplication.getFaceMap().get(emotionCode));
				message = message.replace(emotionCode, faceName.substring(faceName.lastIndexOf("/") + 1, faceName.length() - 4));
			}
		}
		return message;
	}

	public void back(View v) {
		// Finishes directly rather than going through onBackPressed.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause for the statistics session.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
