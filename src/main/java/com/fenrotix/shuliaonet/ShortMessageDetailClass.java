/*
 * Shows a private-letter conversation with the user whose uid arrives in the starting Intent,
 * loads its history from the server and sends new letters. onCreate, onScrollStateChanged and
 * onClick each fill the shared requestPath and pairList and then call loadingData, which posts
 * them on a new thread and hands the parsed result to the contentCheck Handler. contentCheck calls
 * stateCheck on the UI thread, which either puts history rows in front of messageDatasource or
 * appends the letter just sent. MessageViewAdapter then draws those rows. Scrolling to the top
 * while idle asks for the next page once the previous response has arrived.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the list's scroll listener, for paging, and the commit button's click
 * listener, for sending.
 */
public class ShortMessageDetailClass extends Activity implements OnScrollListener,OnClickListener {
	private ListView listView;
	private EditText comment;
	private Button commit;
	private LinearLayout loadingStatus;
	/**
	 * Holds only ShortMessageModel items, because getView casts each one. History rows are
	 * inserted at index 0 and sent letters are appended, so the newest letter is last.
	 */
	private ArrayList<Object> messageDatasource = new ArrayList<Object>();
	private MessageViewAdapter adapter;
	/**
	 * The shared ImageLoader instance; initImageLoader is called in onCreate before any row can
	 * ask it for an avatar.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String uid;
	private String requestPath;
	/**
	 * Cleared and rebuilt before every request and read later by the worker thread, so its
	 * contents belong to whichever request was set up last.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	/**
	 * sendPostHttp returns a JSONObject, or null, which loadingData reports as a network failure.
	 */
	HttpRequest httpRequest = new HttpRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.short_message_detail_page);
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		ShareMethodsClass.isConnect(this);
		uid = getIntent().getStringExtra("uid");
		// 构造加载视图
		if (loadingStatus == null) {
			loadingStatus = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.loading_alert_model, null);
		}

		comment = (EditText) findViewById(R.id.short_message_detail_editText1);
		commit = (Button) findViewById(R.id.short_message_detail_commit_button1);
		commit.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.short_message_detail_listView1);
		// Removing first keeps the header from being added twice. The header takes list position
		// 0, so listView.getCount() is one more than the number of letters.
		listView.removeHeaderView(loadingStatus);
		listView.addHeaderView(loadingStatus);
		listView.setOnScrollListener(this);
		adapter = new MessageViewAdapter();
		listView.setAdapter(adapter);

		// The first request sends token and uid but no page; later scroll requests add "page"
		// starting at 2.
		pairList.clear();
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("token",
				GlobalVariableClass.TOKEN);
		BasicNameValuePair basicNameValuePair_uid = new BasicNameValuePair(
				"uid", uid);
		pairList.add(basicNameValuePair);
		pairList.add(basicNameValuePair_uid);
		// requestPath and pairList are shared by every request and must be set before loadingData() starts
		// the thread that reads them.
		requestPath = "/message/private_letter_detail";
		loadingData();
	}

	private void loadingData() {
		// The kind of request is taken as it starts and carried in arg2, so a page and a letter in
		// flight together are each read as what they are. send_flag is cleared for the next
		// request, so a failed send leaves none behind.
		final boolean send = send_flag;
		send_flag = false;
		Runnable loadingRunnable = new Runnable() {
			@Override
			public void run() {
				// A Looper is prepared on this worker thread and quit after the request; the
				// request itself runs off the UI thread.
				Looper.prepare();
				// requestPath and pairList are read when the thread runs, not when loadingData was
				// called.
				JSONObject jsonObject = httpRequest.sendPostHttp(requestPath, pairList);
				if (jsonObject != null) {
					try {
						Message message = new Message();
						// Any response, success or failure, re-enables loading older pages. A null
						// response does the same in the else branch below.
						request_flag = true;
						// Status is compared as text, so "1" is success and any other value shows
						// the "info" text as a failure toast.
						if (jsonObject.get("status").toString().equals("1")) {
							message.what = 1;
							message.arg1 = 1;
							message.arg2 = send ? 1 : 0;
							// send tells which request this response belongs to: a sent letter
							// returns its notice in "info", a history page returns its rows in
							// "data".
							if (send) {
								message.obj = jsonObject.get("info");
							} else {
								message.obj = jsonObject.get("data");
							}
							contentCheck.sendMessage(message);
						} else {
							message.what = 1;
							message.arg1 = 0;
							message.obj = jsonObject.get("info").toString();
							contentCheck.sendMessage(message);
						}
					} catch (JSONException e) {
						// On a JSONException no message is posted, so the screen gets no update
						// for this request.
						e.printStackTrace();
					}
				} else {
					request_flag = true;
					// what 1, arg1 0 and arg2 0 take the failure branch of stateCheck, which shows
					// this text as a toast.
					contentCheck.obtainMessage(1, 0, 0, "网络连接失败，请稍后再试！").sendToTarget();
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(loadingRunnable).start();
	}

	/**
	 * Created as a field of the Activity, so it is bound to the main thread's Looper and
	 * handleMessage runs on the UI thread. arg1 is 1 for status "1" and 0 otherwise, and then obj
	 * is the "info" text. arg2 is 1 when the response is a sent letter's.
	 */
	private Handler contentCheck = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is ever sent, and other values are ignored.
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					try {
						stateCheck(msg.what, true, msg.obj, msg.arg2 == 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						stateCheck(msg.what, false, msg.obj, msg.arg2 == 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			}
		}
	};

	/**
	 * flag chooses success or failure and send chooses the sent-letter or the history branch. obj
	 * is the "info" value for a send, the "data" object for a history page and the message text
	 * for a failure.
	 */
	public void stateCheck(int what, boolean flag, Object obj, boolean send)
			throws JSONException {
		switch (what) {
		case 1:
			if (flag) {
				loadingStatus.setVisibility(View.GONE);
				if (send) {
					Toast texToast = Toast.makeText(this, obj.toString(), Toast.LENGTH_SHORT);
					texToast.setGravity(Gravity.CENTER, 0, 0);
					texToast.show();
					send_flag = false;
					// The sent row is built locally from the logged-in user's UID and AVATAR and
					// the text still in the input box, with "刚刚" as its time. Its uid equal to
					// GlobalVariableClass.UID makes getView use the own-message layout.
					ShortMessageModel letterModel = new ShortMessageModel(
							GlobalVariableClass.UID, "",
							GlobalVariableClass.AVATAR, "", "", "", comment
									.getText().toString(), "刚刚", "", "", "");
					comment.setText("");
					messageDatasource.add(letterModel);
					// Because the header counts, getCount() - 1 is the last letter: with a header
					// and 5 letters the count is 6 and index 5 is selected.
					listView.setSelection(listView.getCount() - 1);
					adapter.notifyDataSetInvalidated();
				} else {
					JSONObject res = (JSONObject) obj;
					// A missing or null "list" gives an empty array, so the page adds no rows but
					// still hides the header.
					JSONArray letterArray = res.isNull("list") ? new JSONArray()
							: (JSONArray) res.get("list");
					for (int i = 0; i < letterArray.length(); i++) {
						JSONObject letterJsonObject = (JSONObject) letterArray
								.get(i);
						String uid_label = letterJsonObject.get("uid").toString();
						String name_label = letterJsonObject.get("user_name")
								.toString();
						String user_image_label = letterJsonObject.get(
								"user_avatar").toString();
						String occupation_label = "";
						String univercity_label = "";
						String message_id_label = letterJsonObject
								.get("letter_id").toString();
						String content_label = letterJsonObject
								.get("letter_content").toString();
						// letter_time is parsed to an int and formatted by getDateToString into
						// the display text.
						String time_label = ShareMethodsClass
								.getDateToString(Integer
										.valueOf(letterJsonObject
												.get("letter_time").toString()));
						String state_label = "";
						ShortMessageModel letterModel = new ShortMessageModel(
								uid_label, name_label, user_image_label,
								occupation_label, univercity_label,
								message_id_label, content_label, time_label,
								state_label, "", "");
						// Inserting each item at index 0 reverses the array: server rows [a, b, c]
						// end up as c, b, a ahead of the rows already shown.
						messageDatasource.add(0, letterModel);
					}
					adapter.notifyDataSetChanged();
					// page is still 2 only for the onCreate load, because a scroll request raises
					// it before its response arrives. Only the first load jumps to the bottom, and
					// later pages keep the position.
					if (page == 2) {
						listView.setSelection(listView.getCount() - 1);
					}
					loadingStatus.setVisibility(View.GONE);
				}
			} else {
				Toast texToast = Toast.makeText(this, obj.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
				loadingStatus.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Last firstVisibleItem reported by onScroll, read when scrolling settles.
	 */
	private int firstItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		firstItem = firstVisibleItem;
	}

	/**
	 * Next page number to request. It starts at 2 because the onCreate request sends no page.
	 */
	private int page = 2;
	/**
	 * Starts false, so no scroll load can begin until the first response has arrived.
	 */
	private boolean request_flag = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// firstItem 0 means the header row is at the top. request_flag is true only after the
		// previous response has arrived, so at most one page request is in flight.
		if (firstItem == 0 && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& request_flag) {
			request_flag = false;
			pairList.clear();
			BasicNameValuePair basicNameValuePair = new BasicNameValuePair(
					"token", GlobalVariableClass.TOKEN);
			BasicNameValuePair basicNameValuePair_page = new BasicNameValuePair(
					"page", String.valueOf(page));
			BasicNameValuePair basicNameValuePair_uid = new BasicNameValuePair(
					"uid", uid);
			pairList.add(basicNameValuePair);
			pairList.add(basicNameValuePair_page);
			pairList.add(basicNameValuePair_uid);
			loadingStatus.setVisibility(View.VISIBLE);
			requestPath = "/message/private_letter_detail";
			loadingData();
			// page advances as soon as the request starts, before its response.
			page++;
		}
	}

	private class MessageViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return messageDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions and are not tied to letter_id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShortMessageModel letterModel = (ShortMessageModel) getItem(position);
			View rowView;
			// Rows sent by the logged-in user use the second layout and have no avatar click.
			// Other rows use the first layout, and tapping their avatar passes that row's uid to
			// MyOnClickListener.
			if (letterModel.getUid().equals(GlobalVariableClass.UID)) {
				rowView = LayoutInflater.from(ShortMessageDetailClass.this)
						.inflate(R.layout.short_message_detail_page_model2,
								null);
				RoundAngleImageView user_image = (RoundAngleImageView) rowView
						.findViewById(R.id.short_message_detail_user_imageView12);
				imageLoader.displayImage(letterModel.getUser_image(),
						user_image);
				// 时间
				TextView time = (TextView) rowView
						.findViewById(R.id.short_message_detail_time2);
				time.setText(" " + letterModel.getTime() + " ");
				// 内容
				TextView content = (TextView) rowView
						.findViewById(R.id.short_message_detail_content_textView12);
				content.setText(letterModel.getContent());
			} else {
				rowView = LayoutInflater.from(ShortMessageDetailClass.this)
						.inflate(R.layout.short_message_detail_page_model, null);
				RoundAngleImageView user_image = (RoundAngleImageView) rowView
						.findViewById(R.id.short_message_detail_user_imageView1);
				imageLoader.displayImage(letterModel.getUser_image(),
						user_image);
				user_image.setOnClickListener(new MyOnClickListener(
						ShortMessageDetailClass.this, letterModel
								.getUid()));
				// 时间
				TextView time = (TextView) rowView
						.findViewById(R.id.short_message_detail_time);
				time.setText(" " + letterModel.getTime() + " ");
				// 内容
				TextView content = (TextView) rowView
						.findViewById(R.id.short_message_detail_content_textView1);
				content.setText(letterModel.getContent());
			}

			return rowView;
		}
	}

	private boolean send_flag = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.short_message_detail_commit_button1:
			// Only zero-length text is refused, and nothing is sent.
			if (comment.getText().toString().length() == 0) {
				Toast texToast = Toast.makeText(this, "短信内容不能为空！", Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			} else {
				final Intent intent = new Intent();
				// Without real-name verification nothing is sent. Confirming opens
				// RealNameAuthenticationClass, and cancelling only closes the dialog.
				if (!GlobalVariableClass.RealName_flag) {
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("您还没有通过实名认证，不能给对方发私信，现在就去实名认证？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											intent.setClass(
													ShortMessageDetailClass.this,
													RealNameAuthenticationClass.class);
											startActivity(intent);
										}
									}).setNegativeButton("取消", null).show();
				} else {
					pairList.clear();
					BasicNameValuePair basicNameValuePair = new BasicNameValuePair(
							"token", GlobalVariableClass.TOKEN);
					BasicNameValuePair basicNameValuePair_uid = new BasicNameValuePair(
							"uid", uid);
					BasicNameValuePair basicNameValuePair_comment = new BasicNameValuePair(
							"letter_content", comment.getText().toString());
					pairList.add(basicNameValuePair);
					pairList.add(basicNameValuePair_uid);
					pairList.add(basicNameValuePair_comment);
					// Sending uses a different path from history loading. send_flag marks the
					// request so that loadingData reads "info" instead of "data".
					requestPath = "/personal/personal_home_page_private_letter";
					send_flag = true;
					loadingData();
				}
			}
			break;
		}
	}

	/**
	 * Takes a View so it can be bound as a layout click handler, and it leaves the screen through
	 * the normal back behaviour.
	 */
	public void back(View v) {
		onBackPressed();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the statistics service can time how long this page
		// is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
