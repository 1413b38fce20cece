/*
 * Builds a settings-style screen that shows a fixed title and a one-row list, and reports page
 * resume and pause to Baidu StatService. It also holds a version check: loadingData posts to
 * "/mine/new_version" on a worker thread and passes the server's "info" field to the contentCheck
 * handler. That handler runs on the main thread and shows the text as a centred toast through
 * stateCheck.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with a single-column list; tapping a row opens the screen chosen by its position in
 * itemDatasource.
 */
public class AboutFenroTixClass extends Activity {

	/**
	 * Backing list for PersonalViewAdapter, filled in onCreate; its order fixes the positions that
	 * ItemListener switches on.
	 */
	private ArrayList<Object> itemDatasource = new ArrayList<Object>();
	private ListView listView;
	/**
	 * Set by loadingData just before the worker thread reads it.
	 */
	private String requestPath;
	/**
	 * Sent as the POST parameters; nothing in this class adds pairs, so the request carries an
	 * empty list.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_setting_page);
		ShareMethodsClass.isConnect(this);
		TextView title = (TextView) findViewById(R.id.textView1234);
		title.setText("关于熟了");

		// Only one row is added, so the list holds a single item at position 0.
		itemDatasource.add("意见反馈");

		listView = (ListView) findViewById(R.id.basic_setting_listview);

		PersonalViewAdapter adapter = new PersonalViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemListener());
	}

	// 从服务器获取新版本信息
	private void loadingData() {
		requestPath = "/mine/new_version";
		Runnable runnable = new Runnable() {
			public void run() {
				// Gives the worker thread a looper of its own; it is quit at the end of run, after
				// the result has been handed off.
				Looper.prepare();
				// The blocking request runs here, off the UI thread; a null result sends no
				// message, so the user sees nothing.
				JSONObject result = httpRequest.sendPostHttp(requestPath,
						pairList);
				if (result != null) {
					try {
						Message msg = new Message();
						// Status is compared in string form, so both "1" and the number 1 count as
						// success. Both outcomes use what = 1, and the handler tells them apart by
						// arg1.
						if (result.get("status").toString().equals("1")) {
							msg.what = 1;
							msg.arg1 = 1;
							msg.obj = result.get("info");
							contentCheck.sendMessage(msg);
						} else {
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					} catch (JSONException e) {
						// A missing "status" or "info" key lands here; the trace is printed and no
						// message is sent.
						e.printStackTrace();
					}
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Created as a field during construction on the UI thread, so handleMessage runs on the main
	 * looper, where a toast may be shown.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Messages with any what other than 1 are ignored.
				if (msg.arg1 == 1) {
					try {
						stateCheck(msg.what, true, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						stateCheck(msg.what, false, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	/**
	 * Only what == 1 shows anything, and both branches show obj.toString() as a short centred
	 * toast, so success and failure look the same to the user.
	 */
	public void stateCheck(int what, boolean state, Object obj)
			throws JSONException {
		switch (what) {
		case 1:
			if (state) {
				Toast texToast = Toast.makeText(AboutFenroTixClass.this,
						obj.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			} else {
				Toast texToast = Toast.makeText(AboutFenroTixClass.this,
						obj.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}

	/**
	 * Takes a View so it can be bound as a click handler; it acts like the system back key.
	 */
	public void back(View v) {
		onBackPressed();
	}

	private class ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow itemDatasource order: 0 and 1 both open FeedbackSuggestionClass,
			// and 2 shows a dialog with an OK button.
			switch (position) {
			case 0:
				Intent intent1 = new Intent(AboutFenroTixClass.this,
						FeedbackSuggestionClass.class);
				startActivity(intent1);
				break;
			case 1:
				Intent intent2 = new Intent(AboutFenroTixClass.this,
						FeedbackSuggestionClass.class);
				startActivity(intent2);
				break;

			case 2:
				new AlertDialog.Builder(AboutFenroTixClass.this).setTitle("")
						.setMessage("点击了用户帮助按钮").setPositiveButton("确定", null)
						.show();
				break;
			}
		}
	}

	private class PersonalViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return itemDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(AboutFenroTixClass.this).inflate(
					R.layout.basic_setting_page_model, null);

			// 名字
			TextView name = (TextView) view
					.findViewById(R.id.basic_setting_textView1);
			// The cast holds because itemDatasource only ever receives Strings.
			name.setText((CharSequence) getItem(position));

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService needs onResume and onPause paired on the same page so it can measure time
		// spent there.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
