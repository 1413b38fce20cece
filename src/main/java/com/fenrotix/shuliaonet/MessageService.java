/*
 * Polls the server for letters and notices while a user is logged in. onStartCommand starts one
 * chain of rounds on the main-thread handler; each round checks GlobalVariableClass.SERVICE_FLAG,
 * starts a worker thread that fetches the lists, and schedules the next round PERIOD ms later. The
 * worker returns the token it used plus both lists to contentCheck, which merges new items into
 * the shared datasources and broadcasts the number added. Clearing SERVICE_FLAG ends the chain at
 * the next round.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

/**
 * 消息服务：用户登录期间（SERVICE_FLAG），立即并且每30秒取一次未读的私信和通知，新的加入
 * GlobalVariableClass.messageDatasource、noticeDatasource，并广播"MessageNotice"（type "total"，msg_number 新的条数）。
 * SERVICE_FLAG清除后自行停止。
 */
public class MessageService extends Service {

	public static boolean message_flag = false;//消息提醒的状态：会话列表读过新消息后置位

	/**
	 * Milliseconds between rounds.
	 */
	private static final int PERIOD = 30000;
	private HttpRequest httpRequest = new HttpRequest();
	/**
	 * Guards against a second chain of rounds when startService is called again while one is
	 * running.
	 */
	private boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start commands leave the running chain alone; START_STICKY asks Android to
		// restart the service if its process is killed.
		if (!running) {
			running = true;
			contentCheck.post(round);
		}
		return START_STICKY;
	}

	private Runnable round = new Runnable() {
		@Override
		public void run() {
			// Checked every round, so a cleared flag stops the service at most one period later;
			// running is reset so a later start can begin a new chain.
			if (!GlobalVariableClass.SERVICE_FLAG) {
				running = false;
				stopSelf();
				return;
			}
			loadingData();
			// Rescheduled right away; it does not wait for the worker started above.
			contentCheck.postDelayed(this, PERIOD);
		}
	};

	/**
	 * 取未读的私信（逐页直到没有）和通知，交给主线程
	 */
	private void loadingData() {
		// Read once on the main thread so the worker and the later check in handleMessage refer to
		// the same login.
		final String token = GlobalVariableClass.TOKEN;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ShortMessageModel> letters = new ArrayList<ShortMessageModel>();
				ArrayList<ShortMessageModel> notices = new ArrayList<ShortMessageModel>();
				try {
					// Pages 1, 2, ... are fetched until one fails or comes back empty; for example
					// pages with 10, 10 and 0 items make three letter requests.
					for (int page = 1;; page++) {
						JSONArray list = list("/message/message", token, page);
						if (list == null || list.length() == 0) {
							break;
						}
						for (int i = 0; i < list.length(); i++) {
							JSONObject letter = list.getJSONObject(i);
							// Only items whose letter_state is "1" are kept.
							if (letter.getString("letter_state").equals("1")) {
								letters.add(new ShortMessageModel(letter.getString("uid"), letter.getString("user_name"),
										letter.getString("user_avatar"), letter.getString("user_occupation"),
										letter.getString("user_univercity"), letter.getString("letter_id"),
										letter.getString("letter_content"), letter.getString("time"), "1", "", ""));
							}
						}
					}
					// Only the first page of notices is fetched.
					JSONArray list = list("/message/notice", token, 1);
					for (int i = 0; list != null && i < list.length(); i++) {
						JSONObject notice = list.getJSONObject(i);
						if (notice.getString("notice_state").equals("1")) {
							notices.add(NoticeClass.model(notice));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = new Object[] { token, letters, notices };
				contentCheck.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Returns the "list" array of one page, or null when the request fails, status is not "1", or
	 * "list" is missing or not an array.
	 */
	private JSONArray list(String path, String token, int page) throws JSONException {
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("token", token));
		pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
		JSONObject json = httpRequest.sendPostHttp(path, pairList);
		if (json == null || !json.get("status").toString().equals("1")) {
			return null;
		}
		return json.getJSONObject("data").optJSONArray("list");
	}

	private Handler contentCheck = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Object[] lists = (Object[]) msg.obj;
			// A token that was null at fetch time also discards the result.
			if (lists[0] == null || !lists[0].equals(GlobalVariableClass.TOKEN)) {
				return;//取的时候登录的用户已退出
			}
			// Both calls always run; their sum is what the tab badge adds.
			int number = add(GlobalVariableClass.messageDatasource, (ArrayList<ShortMessageModel>) lists[1])
					+ add(GlobalVariableClass.noticeDatasource, (ArrayList<ShortMessageModel>) lists[2]);
			if (number > 0) {
				Intent intent = new Intent();
				intent.setAction("MessageNotice");
				intent.putExtra("type", "total");
				intent.putExtra("msg_number", number);
				sendBroadcast(intent);
			}
		}
	};

	/**
	 * 还没有的（按id）从旧到新加到数据源的后面（最新的在最后），返回加入的条数
	 */
	private int add(ArrayList<Object> datasource, ArrayList<ShortMessageModel> models) {
		int number = 0;
		// Iterates backwards so lists that come newest first are appended oldest first. Example:
		// fetched [m3, m2, m1] with m1 already held appends m2 then m3 and returns 2.
		for (int i = models.size() - 1; i >= 0; i--) {
			ShortMessageModel model = models.get(i);
			boolean held = false;
			for (Object object : datasource) {
				// Linear search by message id; because each addition lands in datasource, a
				// duplicate inside models is added only once.
				held |= ((ShortMessageModel) object).getMessage_id().equals(model.getMessage_id());
			}
			if (!held) {
				datasource.add(model);
				number++;
			}
		}
		return number;
	}
}
