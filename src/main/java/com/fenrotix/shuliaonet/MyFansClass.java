/*
 * Fans screen with paging. The static alumniDatasource and page survive between visits: onCreate
 * requests the first page only when the list is empty and otherwise reuses the rows. Scrolling to
 * the end while idle requests the page number held in page and then advances it; request_flag, set
 * by a successful reply, lets only one such request run at a time. contentCheck adds results on
 * the main thread through addUsers, and UserListAdapter draws them; MyConcernClass reuses both.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 我的粉丝：关注我的人及关注的时间，滚动到底加载下一页。 */
public class MyFansClass extends FragmentActivity implements AbsListView.OnScrollListener {

	//列表数据保存在静态变量中，退出登录时清空
	public static ArrayList<Object> alumniDatasource = new ArrayList<Object>();
	//下一次加载的页数
	public static int page = 2;
	/**
	 * Count of rows up to the bottom of the visible window, footer included, updated by onScroll.
	 */
	private int lastItem;
	/**
	 * True only when another page may be requested; cleared when one is sent and set again by a
	 * successful reply.
	 */
	private boolean request_flag = false;
	private BaseAdapter adapter;
	private LinearLayout loadingStatus;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();

	//申明Handler,用于列表数据回传
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// arg1 is 1 only for a successful reply; otherwise obj carries the server's info
				// text, which is not shown.
				if (msg.arg1 == 1) {
					addUsers(alumniDatasource, (JSONArray) ((JSONObject) msg.obj).get("list"));
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The footer is hidden after every reply, success or not.
			loadingStatus.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cardiac_alumni_page);
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		ShareMethodsClass.isConnect(this);

		//修改标题
		TextView titleTextView = (TextView) findViewById(R.id.textView1234);
		titleTextView.setText("我的粉丝");

		// The loading footer sits below the rows and is shown while a page is loading.
		loadingStatus = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_alert_model, null);
		ListView listView = (ListView) findViewById(R.id.cardiac_alumni_page_list_view);
		// addFooterView is called before setAdapter, as older ListView versions require.
		listView.addFooterView(loadingStatus);
		// An empty list means a fresh start: page goes back to 2 and the first request carries no
		// page parameter.
		if (alumniDatasource.size() == 0) {
			page = 2;
			pairList.clear();
			pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
			loadingData();
		} else {
			// With rows already held, paging is enabled at once so the next scroll to the end
			// loads the saved page.
			request_flag = true;
			loadingStatus.setVisibility(View.GONE);
		}
		adapter = new UserListAdapter(this, alumniDatasource);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	private void loadingData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp("/mine/my_fans", pairList);
				if (result != null) {
					try {
						Message msg = new Message();
						if (result.get("status").toString().equals("1")) {
							// Set on the worker thread before the rows are added, so only a
							// successful reply re-enables paging; a failed status leaves it false,
							// and a null result sends no message at all, so the footer stays
							// visible.
							request_flag = true;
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
		}).start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible 3 with 8 visible gives 11.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	//滚动到底部时加载下一页
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// adapter.getCount() counts data rows without the footer, so with 10 rows the value 11
		// from onScroll passes the check.
		if (lastItem >= adapter.getCount() && scrollState == SCROLL_STATE_IDLE && request_flag) {
			request_flag = false;
			pairList.clear();
			pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
			// page is sent and then advanced; starting at 2 the requests run 2, 3, 4.
			pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			page++;
		}
	}

	//把服务器返回的用户加入列表：编号、昵称、头像、省市、职业、学校和关注时间
	static void addUsers(ArrayList<Object> datasource, JSONArray users) throws JSONException {
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = (JSONObject) users.get(i);
			// A JSON null in a joined field appears as the text "null".
			datasource.add(new String[] { user.get("uid").toString(), user.get("user_name").toString(),
					user.get("user_avatar").toString(), user.get("province") + " " + user.get("city"),
					user.get("occupation") + " " + user.get("univercity"),
					ShareMethodsClass.getDateToString_month_day(Integer.valueOf(user.get("time").toString())) });
		}
	}

	//用户列表的行：头像、昵称、关注时间、省市、职业学校，点击进入其个人主页
	static class UserListAdapter extends BaseAdapter {

		private FragmentActivity activity;
		private ArrayList<Object> datasource;

		UserListAdapter(FragmentActivity activity, ArrayList<Object> datasource) {
			this.activity = activity;
			this.datasource = datasource;
		}

		@Override
		public int getCount() {
			return datasource.size();
		}

		@Override
		public Object getItem(int position) {
			return datasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when there is none to reuse, so every
			// field below is set on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.recent_visit_class_page_model, null);
			}
			String[] user = (String[]) getItem(position);
			ImageLoader.getInstance().displayImage(user[2], (ImageView) convertView.findViewById(R.id.alumni_avatar));
			((Button) convertView.findViewById(R.id.alumni_username)).setText(user[1]);
			TextView state = (TextView) convertView.findViewById(R.id.alumni_state);
			state.setTextColor(activity.getResources().getColor(R.color.gray));
			state.setText(user[5]);
			((TextView) convertView.findViewById(R.id.alumni_province_city)).setText(user[3]);
			((TextView) convertView.findViewById(R.id.alumni_occupation_univercity)).setText(user[4]);
			// The popularity and fans part of the shared row layout is not used here.
			convertView.findViewById(R.id.alumni_popularity_fans).setVisibility(View.GONE);
			// A new listener per bind, carrying this row's uid.
			convertView.setOnClickListener(new MyOnClickListener(activity, user[0]));
			return convertView;
		}
	}

	//返回按钮
	public void back(View view) {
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
