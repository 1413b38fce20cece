/*
 * Shows six notice categories with their unread counts, and opens NoticeDetailClass for a tapped
 * category, passing its index as "type". Notices live in six static lists shared with other
 * screens. datasource maps types 0–5 to those lists, and any other number falls to the "other"
 * list. When all six lists are empty, onCreateView posts the token to /message/notice on a worker
 * thread, and stateCheck appends each returned notice to its list. MsgReceiver lives from onCreate
 * to onDestroy. On a "MessageNotice" broadcast of type "total", it puts notices from
 * GlobalVariableClass.noticeDatasource at the front of their lists. add skips ids already present,
 * so repeated loads don't duplicate.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

/**
 * 通知：六类通知及各自的未读数，点击进入该类通知的列表；消息服务取到的新通知（"MessageNotice"，total）加入各类。
 */
public class NoticeClass extends Fragment {
	//六类通知的数据源，NoticeDetailClass按类型取用
	public static ArrayList<Object> systemNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> messageNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> replyNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> greetNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> attentionNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> otherNoticeDatasource = new ArrayList<Object>();

	/**
	 * The names and images are in type order (0 system … 5 other). The adapter uses the row
	 * position as the type, so these arrays and datasource must change together.
	 */
	private String[] noticeNames = { "系统通知", "留言通知", "回复通知", "打招呼", "关注通知", "其他通知" };
	private int[] noticeImages = { R.drawable.system_notice, R.drawable.message_notice, R.drawable.comment,
			R.drawable.greet, R.drawable.attention1, R.drawable.other_notice };

	private View view;
	private ListView listView;
	private NoticeAdapter adapter;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();
	private MsgReceiver msgReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgReceiver = new MsgReceiver();
		getActivity().registerReceiver(msgReceiver, new IntentFilter("MessageNotice"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ShareMethodsClass.isConnect(getActivity());
		// Inflated once and reused on later onCreateView calls, for example when the fragment's
		// view is recreated after navigating back.
		if (view == null) {
			view = inflater.inflate(R.layout.notice_page, null);
		}
		// A view can have only one parent, so the kept view is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		listView = (ListView) view.findViewById(R.id.notice_page_listview1);
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				// The tapped row's position is the notice type that NoticeDetailClass uses to pick
				// its list.
				intent.putExtra("type", arg2);
				intent.setClass(getActivity(), NoticeDetailClass.class);
				startActivity(intent);
			}
		});
		//通知列表为空时从服务器加载
		if (datasource(0).size() + datasource(1).size() + datasource(2).size() + datasource(3).size()
				+ datasource(4).size() + datasource(5).size() == 0) {
			// The lists are static, so a new fragment instance, or a return to this screen, reuses
			// notices already loaded and makes no request.
			pairList.clear();
			pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
			loadingData();
		}
		return view;
	}

	private void loadingData() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Gives the worker thread a Looper, which is quit after the reply has been
				// handled.
				Looper.prepare();
				JSONObject json = httpRequest.sendPostHttp("/message/notice", pairList);
				if (json != null) {
					try {
						Message msg = new Message();
						msg.what = 1;
						if (json.get("status").toString().equals("1")) {
							msg.arg1 = 1;
							msg.obj = json.get("data");
						} else {
							msg.arg1 = 0;
							msg.obj = json.get("info").toString();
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

	public void stateCheck(int what, boolean flag, Object obj) throws JSONException {
		switch (what) {
		case 1:
			if (flag) {
				// "data" holds a "list" array. Each entry is converted by model and appended with
				// first = false, so server order is kept after any items already present.
				JSONArray list = (JSONArray) ((JSONObject) obj).get("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject notice = (JSONObject) list.get(i);
					add(model(notice), false);
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast texToast = Toast.makeText(getActivity(), obj.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		}
	}

	/**
	 * 服务器返回的一条通知（消息服务也用它）
	 */
	static ShortMessageModel model(JSONObject notice) throws JSONException {
		// Maps server fields onto the ShortMessageModel constructor, with two empty strings in the
		// fourth and fifth positions. Every key read here must exist; otherwise get throws
		// JSONException, the loop in stateCheck stops, and the adapter is not refreshed.
		return new ShortMessageModel(notice.get("uid").toString(), notice.get("user_name").toString(),
				notice.get("user_avatar").toString(), "", "", notice.get("notice_id").toString(),
				notice.get("notice_content").toString(), notice.get("notice_time").toString(),
				notice.get("notice_state").toString(), notice.get("notice_type").toString(),
				notice.get("hidden").toString());
	}

	/**
	 * 把通知加入它那一类（已有同一id的不再加入），新通知加在最前面
	 */
	private void add(ShortMessageModel model, boolean first) {
		// getType must be a numeric string, because Integer.valueOf throws otherwise; a value
		// outside 0–5 goes to the "other" list.
		ArrayList<Object> list = datasource(Integer.valueOf(model.getType()));
		// Linear scan by id, so each add costs time in proportion to the list's length.
		for (Object object : list) {
			if (((ShortMessageModel) object).getMessage_id().equals(model.getMessage_id())) {
				return;
			}
		}
		// first = true inserts at index 0, which broadcasts use so newest notices are on top;
		// false appends, which the server load uses.
		list.add(first ? 0 : list.size(), model);
	}

	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "total" broadcasts are handled. The whole of
			// GlobalVariableClass.noticeDatasource is added again each time, and add's id check
			// skips notices already listed.
			if ("total".equals(intent.getStringExtra("type"))) {
				for (Object object : GlobalVariableClass.noticeDatasource) {
					add((ShortMessageModel) object, true);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 按类型取通知的数据源：0 系统，1 留言，2 回复，3 打招呼，4 关注，5 其他
	 */
	private ArrayList<Object> datasource(int type) {
		switch (type) {
		case 0:
			return systemNoticeDatasource;
		case 1:
			return messageNoticeDatasource;
		case 2:
			return replyNoticeDatasource;
		case 3:
			return greetNoticeDatasource;
		case 4:
			return attentionNoticeDatasource;
		default:
			return otherNoticeDatasource;
		}
	}

	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always six rows, one per category, however many notices exist.
			return noticeNames.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the whole list for that category, not a single notice.
			return datasource(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field below is set again each time to keep a reused
				// row from showing old values.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.notice_page_model, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.notice_imageView1);
			TextView name = (TextView) convertView.findViewById(R.id.notice_name_textView1);
			TextView number = (TextView) convertView.findViewById(R.id.notice_number_textView2);
			image.setImageResource(noticeImages[position]);
			name.setText(noticeNames[position]);
			//未读的条数
			int count = 0;
			for (Object object : datasource(position)) {
				// A browser state of "1" counts as unread. For example, states "1", "0", "1" show
				// a badge of 2; a count of 0 hides the badge.
				if (((ShortMessageModel) object).getBrowser_state().equals("1")) {
					count++;
				}
			}
			if (count == 0) {
				number.setVisibility(View.GONE);
			} else {
				number.setVisibility(View.VISIBLE);
				number.setText("" + count);
			}
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//从通知列表回来时刷新未读数
		adapter.notifyDataSetChanged();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate on the same activity.
		getActivity().unregisterReceiver(msgReceiver);
	}
}
