/*
 * Followed-users screen: onCreate binds MyFansClass.UserListAdapter to the static
 * alumniDatasource, puts the token in pairList and starts one background request. On success
 * contentCheck, on the main thread, replaces the whole list with rows built by
 * MyFansClass.addUsers and refreshes the adapter. On failure nothing is sent and the list keeps
 * what it had.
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
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/** 我关注的：我关注的人及关注的时间（每次打开加载全部），行同我的粉丝。 */
public class MyConcernClass extends FragmentActivity {

	//列表数据保存在静态变量中，退出登录时清空
	public static ArrayList<Object> alumniDatasource = new ArrayList<Object>();
	/**
	 * Set in onCreate before loadingData, so it exists when the result arrives.
	 */
	private BaseAdapter adapter;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();

	//申明Handler,用于列表数据回传
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Cleared before adding, so each load replaces the list rather than extending it;
				// since the list is static, a reopened screen shows the previous rows until this
				// runs.
				alumniDatasource.clear();
				MyFansClass.addUsers(alumniDatasource, (JSONArray) ((JSONObject) msg.obj).get("list"));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
		titleTextView.setText("我关注的");

		ListView listView = (ListView) findViewById(R.id.cardiac_alumni_page_list_view);
		adapter = new MyFansClass.UserListAdapter(this, alumniDatasource);
		listView.setAdapter(adapter);
		// Only the token is sent, with no page parameter.
		pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
		loadingData();
	}

	private void loadingData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp("/mine/my_concern", pairList);
				try {
					// A null result or a status other than "1" sends no message.
					if (result != null && result.get("status").toString().equals("1")) {
						Message msg = new Message();
						msg.obj = result.get("data");
						contentCheck.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		}).start();
	}

	//返回按钮
	public void back(View view) {
		// Public with a View parameter so a layout onClick attribute can call it; it acts like the
		// system Back key.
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
