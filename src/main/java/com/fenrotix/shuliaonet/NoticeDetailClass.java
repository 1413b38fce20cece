/*
 * Shows one category of notices in a list and tells the server that its unread ones have been
 * read. onCreate picks one of NoticeClass's static notice lists by the "type" extra. It then
 * starts a worker thread that reports each unread notice and prunes the global notice list, and
 * only after that binds the list to the adapter. The adapter builds each row from a
 * ShortMessageModel. Depending on the type and on fixed phrases in the HTML content, it attaches a
 * click that pulls an id out of the content and opens the matching page. The thread and the rows
 * work on the same model objects, so read state set by the thread is also seen through
 * NoticeClass's lists.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NoticeDetailClass extends Activity {

	/**
	 * Starts empty and is replaced in onCreate by a reference to one of NoticeClass's lists; for a
	 * type outside 0–5 it stays empty, so no rows are shown and nothing is marked read.
	 */
	private ArrayList<Object> noticeDatasource = new ArrayList<Object>();

	/**
	 * Notice category from the launching intent; it picks the data list in onCreate and the row
	 * click behaviour in getView.
	 */
	int type = 0;

	private ListView listView;

	/**
	 * onCreate calls initImageLoader before the adapter is set, so rows only load images after
	 * that call.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String noticeUrl;
	/**
	 * Reused by the worker thread for every request and cleared before each one, so only the
	 * current token and notice_id are sent.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();

	private boolean update_flag = false;

	private HttpRequest httpRequest = new HttpRequest();

	/**
	 * Holds the last "key=number" match found by a row click and is shared by all click handlers
	 * in the adapter.
	 */
	String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_detail_page);

		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		ShareMethodsClass.isConnect(NoticeDetailClass.this);

		// With no extra the default 0 selects the system notice list.
		type = getIntent().getIntExtra("type", 0);

		switch (type) {
		case 0:
			noticeDatasource = NoticeClass.systemNoticeDatasource;
			break;
		case 1:
			noticeDatasource = NoticeClass.messageNoticeDatasource;
			break;
		case 2:
			noticeDatasource = NoticeClass.replyNoticeDatasource;
			break;
		case 3:
			noticeDatasource = NoticeClass.greetNoticeDatasource;
			break;
		case 4:
			noticeDatasource = NoticeClass.attentionNoticeDatasource;
			break;
		case 5:
			noticeDatasource = NoticeClass.otherNoticeDatasource;
			break;
		default:
			break;
		}
		// Runs on its own thread, so rows may be drawn while notices are still being reported.
		markNoticesRead();
		listView = (ListView) findViewById(R.id.notice_detail_listView1);
		MessageViewAdapter adapter = new MessageViewAdapter();
		listView.setAdapter(adapter);
	}

	private void markNoticesRead() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// This worker thread gets its own Looper, quit at the end once the work is done.
				Looper.prepare();
				Log.d("asd",
						" noticeDatasource.size()=="
								+ noticeDatasource.size());
				Log.d("asd",
						" GlobalVariableClass.noticeDatasource.size()=="
								+ GlobalVariableClass.noticeDatasource.size());
				JSONObject result;
				int number = 0;
				// For example, a notice with browser_state "1" and message_id 77 leads to one POST
				// with the token and notice_id=77, and number goes up by one if the server returns
				// a non-null result.
				for (int i = 0; i < noticeDatasource.size(); i++) {
					ShortMessageModel shortMessageModel = (ShortMessageModel) noticeDatasource
							.get(i);
					if (shortMessageModel.getBrowser_state().equals("1")) {
						// Global entries are matched to this notice by time, not by message id.
						for (int j = 0; j < GlobalVariableClass.noticeDatasource
								.size(); j++) {
							ShortMessageModel globalModel = (ShortMessageModel) GlobalVariableClass.noticeDatasource
									.get(j);
							if (globalModel.getTime().equals(
									shortMessageModel.getTime())) {
								GlobalVariableClass.noticeDatasource.remove(j);
							}
						}
						pairList.clear();
						BasicNameValuePair basicNameValuePair = new BasicNameValuePair(
								"token", GlobalVariableClass.TOKEN);
						BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair(
								"notice_id", shortMessageModel.getMessage_id());
						pairList.add(basicNameValuePair);
						pairList.add(basicNameValuePair2);
						noticeUrl = "/message/notice_state";
						result = httpRequest.sendPostHttp(noticeUrl, pairList);
						if (result != null) {
							number++;
						}
						// Set to "0" whether or not the request got a result, so the same notice
						// object is not sent again on a later visit.
						shortMessageModel.setBrowser_state("0");
					}
				}
				// The broadcast goes out only when at least one request was answered; for example,
				// three unread notices with two answers send msg_number 2.
				if (number > 0) {
					Log.d("asd", "number==" + number);
					Intent intent = new Intent();
					intent.setAction("MessageNotice");
					intent.putExtra("type", "notice");
					intent.putExtra("msg_number", number);
					NoticeDetailClass.this.sendBroadcast(intent);
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Handles a view click the same way as the system back key.
	 */
	public void back(View v) {
		onBackPressed();
	}

	/**
	 * 填充數據
	 * 
	 */
	private class MessageViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads noticeDatasource directly, so the count follows whatever the list holds when
			// the list is drawn.
			return noticeDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(NoticeDetailClass.this).inflate(
					R.layout.notice_detail_page_model, null);
			final ShortMessageModel message = (ShortMessageModel) getItem(position);
			TextView user_name = (TextView) view
					.findViewById(R.id.notice_detail_user_name);
			ImageView user_icon = (ImageView) view
					.findViewById(R.id.notice_detail_user_imageView1);
			// Anonymous notices ("1") get a fixed name and a bundled drawable, and have no user
			// click listeners.
			if (message.getHidden().equals("1")) {
				user_name.setText("匿名用户");
				imageLoader.displayImage("drawable://" + R.drawable.anonymous,
						user_icon);
			} else {
				user_name.setText(message.getUser_name());
				user_name.setOnClickListener(new MyOnClickListener(
						NoticeDetailClass.this, message.getUid()));
				imageLoader.displayImage(message.getUser_image(), user_icon);
				user_icon.setOnClickListener(new MyOnClickListener(
						NoticeDetailClass.this, message.getUid()));
			}
			TextView time = (TextView) view
					.findViewById(R.id.notice_detail_time);
			// The stored time is parsed as an integer before formatting; a non-numeric value
			// throws NumberFormatException.
			time.setText(ShareMethodsClass.getDateToString_meinian(Integer
					.valueOf(message.getTime())));
			TextView content = (TextView) view
					.findViewById(R.id.notice_detail_content);
			content.setText(Html.fromHtml(message.getContent()));
			switch (type) {
			case 0:
				break;
			case 1:
				// Type 1 rows open HisMessageClass with the current user's UID, not the sender's.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("uid", GlobalVariableClass.UID);
						intent.setClass(NoticeDetailClass.this,
								HisMessageClass.class);
						startActivity(intent);
					}
				});
				break;
			case 2:
				// 跳转到 动态看图模块
				if (message.getContent().contains("评论了你的")) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String regEx = "picid=\\d+";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(message.getContent());
							int i = 0;
							// Only the first match is kept: content holding "picid=4521" sets id
							// to "picid=4521", which splits into "picid" and "4521" and opens
							// image 4521.
							while (m.find()) {
								id = m.group();
								i++;
								if (i == 1) {
									break;
								}
							}
							String[] idArr = id.split("=");
							// Navigation happens only when the split yields exactly two parts.
							if (idArr.length == 2) {
								Intent intent1 = new Intent();
								intent1.putExtra("uid", GlobalVariableClass.UID);
								intent1.putExtra("album_id", "");
								intent1.putExtra("image_id", idArr[1]);
								intent1.setClass(NoticeDetailClass.this,
										DyanmicsImageClass.class);
								startActivity(intent1);
							}
						}
					});
				} else if (message.getContent().contains("回复了你的<a href=\"space.php?uid")) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String regEx = "picid=\\d+";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(message.getContent());
							int i = 0;
							while (m.find()) {
								id = m.group();
								i++;
								if (i == 1) {
									break;
								}
							}
							String[] idArr = id.split("=");
							if (idArr.length == 2) {
								Intent intent1 = new Intent();
								// Unlike the comment branch, this one passes the sender's uid with
								// the image.
								intent1.putExtra("uid", message.getUid());
								intent1.putExtra("album_id", "");
								intent1.putExtra("image_id", idArr[1]);
								intent1.setClass(NoticeDetailClass.this,
										DyanmicsImageClass.class);
								startActivity(intent1);
							}
						}
					});
				} else if (message.getContent().contains(
						"回复了你的话题 <a href=\"space.php?do=thread")) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// "\\b" keeps the pattern from matching inside "uid=" or "picid=", so a
							// user link before the thread link is passed over and the thread's own
							// "id=" is used.
							String regEx = "\\bid=\\d+";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(message.getContent());
							int i = 0;
							while (m.find()) {
								id = m.group();
								i++;
								if (i == 1) {
									break;
								}
							}
							String[] idArr = id.split("=");
							if (idArr.length == 2) {
								Intent intent1 = new Intent();
								// For content whose first standalone match is "id=88", topic_id is
								// "88".
								intent1.putExtra("topic_id", idArr[1]);
								intent1.setClass(NoticeDetailClass.this,
										TopicDetailClass.class);
								startActivity(intent1);
							}
						}
					});
				} else if (message.getContent().contains(
						"在话题 <a href=\"space.php?do=thread")) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String regEx = "\\bid=\\d+";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(message.getContent());
							int i = 0;
							while (m.find()) {
								id = m.group();
								i++;
								if (i == 1) {
									break;
								}
							}
							String[] idArr = id.split("=");
							if (idArr.length == 2) {
								Intent intent1 = new Intent();
								intent1.putExtra("topic_id", idArr[1]);
								intent1.setClass(NoticeDetailClass.this,
										TopicDetailClass.class);
								startActivity(intent1);
							}
						}
					});
				} else if (message.getContent().contains(
						"target=\"_blank\">广播</a>中对你进行了回复")) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String regEx = "\\bid=\\d+";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(message.getContent());
							int i = 0;
							while (m.find()) {
								id = m.group();
								i++;
								if (i == 1) {
									break;
								}
							}
							String[] idArr = id.split("=");
							if (idArr.length == 2) {
								Intent intent1 = new Intent();
								// The broadcast page gets the number from the first standalone
								// "id=" in the content.
								intent1.putExtra("broadcast_id", idArr[1]);
								intent1.setClass(NoticeDetailClass.this,
										BroadCastDetailClass.class);
								startActivity(intent1);
							}
						}
					});
				}
				break;
			case 3:
				break;
			case 4:
				// The whole row opens the sender's page through MyOnClickListener with the
				// sender's uid.
				view.setOnClickListener(new MyOnClickListener(
						NoticeDetailClass.this, message.getUid()));
				break;
			case 5:
				if (message.getContent().contains(
						"target=\"_blank\">照片</a> 做了点赞")) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String regEx = "picid=\\d+";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(message.getContent());
							int i = 0;
							while (m.find()) {
								id = m.group();
								i++;
								if (i == 1) {
									break;
								}
							}
							String[] idArr = id.split("=");
							if (idArr.length == 2) {
								Intent intent1 = new Intent();
								// Photo likes open the image with the current user's UID, as the
								// comment branch of type 2 does.
								intent1.putExtra("uid", GlobalVariableClass.UID);
								intent1.putExtra("album_id", "");
								intent1.putExtra("image_id", idArr[1]);
								intent1.setClass(NoticeDetailClass.this,
										DyanmicsImageClass.class);
								startActivity(intent1);
							}
						}
					});
				} else if (message.getContent().contains(
						"在你组织的活动里<a href=\"space.php?do=event")) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String regEx = "\\bid=\\d+";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(message.getContent());
							int i = 0;
							while (m.find()) {
								id = m.group();
								i++;
								if (i == 1) {
									break;
								}
							}
							String[] idArr = id.split("=");
							if (idArr.length == 2) {
								Intent intent1 = new Intent();
								// The event page receives the number from the first standalone
								// "id=" under the key "id".
								intent1.putExtra("id", idArr[1]);
								intent1.setClass(NoticeDetailClass.this,
										ActivityDetailClass.class);
								startActivity(intent1);
							}
						}
					});
				}
				break;
			default:
				break;
			}
			return view;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause, so the statistics library sees when this
		// page is entered and left.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
