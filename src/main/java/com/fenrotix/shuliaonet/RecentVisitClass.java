/*
 * Shows a scrolling list of visitor entries fetched from the server path set in loadingData, and
 * loads a further page each time the user scrolls to the end. onCreate sends the first request
 * with only the token. A worker thread posts the JSON result to the contentCheck handler on the
 * main thread, and stateCheck turns each list entry into a CardiacAlumniModel appended to the
 * static alumniDatasource that AlumniViewAdapter renders. The static list and page counter outlive
 * the activity, so a later instance reuses loaded rows instead of refetching. request_flag gates
 * paging: only a status "1" response sets it, and each scroll-triggered load clears it.
 */
package com.fenrotix.shuliaonet;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentVisitClass extends FragmentActivity implements AbsListView.OnScrollListener {

	/**
	 * Shared by every instance of the activity and never cleared here; when it already holds rows,
	 * onCreate skips the first request.
	 */
	public static ArrayList<Object> alumniDatasource = new ArrayList<Object>();
	/**
	 * Next page number to request; it starts at 2 because the first request sends no page
	 * parameter, and rises by one after each scroll-triggered load, so successive loads send 2, 3,
	 * 4.
	 */
	public static int page = 2;
	/**
	 * Position one past the last visible row, set in onScroll and compared with the adapter count
	 * in onScrollStateChanged.
	 */
	private int lastItem;
	private ListView listView;
	private AlumniViewAdapter adapter;
	private LinearLayout loadingStatus;
	private String url;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Request parameters, rebuilt before each request and read by the worker thread when it sends.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	/**
	 * Created on the main thread while the activity is constructed, so it uses the main looper and
	 * handleMessage may touch views; the worker's own Looper.prepare does not change this.
	 */
	private Handler contentCheck = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only what 1 is handled. The empty messages sent on errors carry arg1 0 and a null
			// obj, so they take the failure path and just hide the footer.
			switch (msg.what) {
			case 1:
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
			default:
				break;
			}
		}

	};
	
	/**
	 * False while a request may be in flight or after a failure; set true by the worker on a
	 * status "1" response, or here when cached rows exist.
	 */
	private boolean request_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cardiac_alumni_page);

		// 初始化图像加载器
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);

		// 检验是否联网
		ShareMethodsClass.isConnect(this);

		if (loadingStatus == null) {
			loadingStatus = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.loading_alert_model, null);
		}
		//修改标题
		TextView titleTextView = (TextView)findViewById(R.id.textView1234);
		titleTextView.setText("最近来访");

		listView = (ListView) findViewById(R.id.cardiac_alumni_page_list_view);
		// Removing first keeps the footer from being added twice; it is added before setAdapter,
		// which older ListView versions require for footers.
		listView.removeFooterView(loadingStatus);
		listView.addFooterView(loadingStatus);
		if (alumniDatasource.size() == 0) {
			pairList.clear();
			BasicNameValuePair token = new BasicNameValuePair("token",
					GlobalVariableClass.TOKEN);
			pairList.add(token);
			loadingData();
		} else {
			// Cached rows are already there, so paging may start at once and the spinner is
			// hidden.
			request_flag = true;
			loadingStatus.setVisibility(View.GONE);
		}

		adapter = new AlumniViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

	}


	/**
	 * Starts a worker thread that posts a what 1 message to contentCheck: arg1 1 with the
	 * response's data object on status "1", arg1 0 with the info text otherwise. A null result or
	 * a JSON error sends an empty what 1 message, which stateCheck treats as failure.
	 */
	private void loadingData() {
		url = "/mine/personal_center_latest_brower";
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// 此方法为在后台进行网络操作
				Looper.prepare();
				// Blocking network call, which is why it runs off the main thread.
				JSONObject result = httpRequest.sendPostHttp(url, pairList);// 获取网络返回数据
				if (result != null) {
					try {
						Message msg = new Message();
						if (result.get("status").toString().equals("1")) {
							// Set before the message is sent, so paging is allowed again even
							// before the rows are appended.
							request_flag = true;
							// 返回给handler的消息类型
							msg.what = 1;
							// 1代表请求成功，0代表请求失败
							msg.arg1 = 1;
							// 返回给handler数据
							msg.obj = result.get("data");
							contentCheck.sendMessage(msg);
						} else {
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
							contentCheck.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						contentCheck.sendEmptyMessage(1);
					}
				} else {
					contentCheck.sendEmptyMessage(1);
				}
				// Quits the looper prepared at the start of run before the thread ends.
				Looper.myLooper().quit();
			}

		};
		new Thread(runnable).start();
	}
	
	/**
	 * Runs on the main thread via contentCheck. On success, message is the data object, and its
	 * list array is appended entry by entry. Every path that returns normally hides the footer.
	 */
	public void stateCheck(int what, boolean isSuccess, Object message)
			throws JSONException {
		switch (what) {
		case 1:
			if (isSuccess) {
				JSONObject dataJsonObject = (JSONObject) message;
				JSONArray visitorArray = dataJsonObject.optJSONArray("list");
				// A null list adds nothing and does not notify the adapter.
				if (visitorArray != null) {
					// 数组解析
					for (int i = 0; i < visitorArray.length(); i++) {
						// Every key read below must be present, since JSONObject.get throws
						// JSONException for an absent key, which leaves this method and reaches
						// the handler's catch.
						JSONObject visitorJsonObject = (JSONObject) visitorArray
								.get(i);
						String uid_label = visitorJsonObject.get("uid").toString();
						String name_label = visitorJsonObject.get("user_name")
								.toString();
						String avatar_label = visitorJsonObject.get("user_avatar")
								.toString();
						String province_label = visitorJsonObject.get("province")
								.toString();
						String city_label = visitorJsonObject.get("city").toString();
						String occupation_label = visitorJsonObject
								.get("occupation").toString();
						String univercity_label = visitorJsonObject
								.get("univercity").toString();
						String popularity_label = visitorJsonObject
								.get("popularity").toString();
						String integral_label = visitorJsonObject.get("integral")
								.toString();
						String attention_label = visitorJsonObject.get("concern")
								.toString();
						String fans_label = visitorJsonObject.get("fans")
								.toString();
						// The time value is parsed as an int and formatted by
						// ShareMethodsClass.getDateToString_month_day into the text shown in the
						// state field.
						String state_label = ShareMethodsClass
								.getDateToString_month_day(Integer
										.valueOf(visitorJsonObject.get("time")
												.toString()));
						CardiacAlumniModel visitorModel = new CardiacAlumniModel(
								uid_label, name_label, avatar_label,
								province_label, city_label, occupation_label,
								univercity_label, popularity_label,
								integral_label, attention_label, fans_label,
								state_label);
						alumniDatasource.add(visitorModel);
					}
					// Notified once after the whole batch rather than per entry.
					adapter.notifyDataSetChanged();
				}
				loadingStatus.setVisibility(View.GONE);
			} else {
				loadingStatus.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true shows the inflated menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with 10 rows, firstVisibleItem 4 and 6 visible items give 10, which meets the
		// adapter count of 10, so the end test in onScrollStateChanged passes.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when the list has stopped at its end and no request is pending; clearing
		// request_flag first keeps repeated idle events from starting duplicate loads.
		if (lastItem >= adapter.getCount() && scrollState == SCROLL_STATE_IDLE && request_flag) {
			request_flag = false;
			// 此处为请求网络数据
			pairList.clear();
			BasicNameValuePair token = new BasicNameValuePair("token",
					GlobalVariableClass.TOKEN);
			BasicNameValuePair pages = new BasicNameValuePair("page",
					String.valueOf(page));
			pairList.add(token);
			pairList.add(pages);
			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			// Incremented right after the request starts, so a page that fails is not requested
			// again with the same number.
			page++;
		}
	}
	
	/**
	 * Public with a single View parameter, the signature a layout onClick attribute needs.
	 */
	public void back(View view) {
		onBackPressed();
	}

	// 此类处理列表项
	class AlumniViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alumniDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return alumniDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewCache kept in the view's tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache cache = null;
			if (convertView == null) {
				cache = new ViewCache();
				convertView = LayoutInflater.from(RecentVisitClass.this)
						.inflate(R.layout.recent_visit_class_page_model, null);
				cache.image = (ImageView) convertView
						.findViewById(R.id.alumni_avatar);
				cache.name = (Button) convertView
						.findViewById(R.id.alumni_username);
				cache.state = (TextView) convertView
						.findViewById(R.id.alumni_state);
				cache.city = (TextView) convertView
						.findViewById(R.id.alumni_province_city);
				cache.occupation = (TextView) convertView
						.findViewById(R.id.alumni_occupation_univercity);
				cache.popularity = (TextView) convertView
						.findViewById(R.id.alumni_popularity_fans);
				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}
			CardiacAlumniModel alumni = (CardiacAlumniModel) getItem(position);
			// ImageLoader fetches the avatar URL asynchronously into the reused ImageView.
			imageLoader.displayImage(alumni.avatar, cache.image);
			cache.name.setText(alumni.name);
			// The state color and popularity visibility are set on every bind, so a recycled row
			// always shows them the same way.
			cache.state.setTextColor(getResources().getColor(R.color.gray));
			cache.state.setText(alumni.state);
			cache.city.setText(alumni.province + " " + alumni.city);
			cache.occupation
					.setText(alumni.occupation + " " + alumni.univercity);
			cache.popularity.setVisibility(View.GONE);
			// A new listener on each bind carries this row's uid, so a recycled row never keeps
			// the previous entry's uid.
			convertView
					.setOnClickListener(new MyOnClickListener(RecentVisitClass.this, alumni.uid));

			return convertView;
		}

		private final class ViewCache {
			public ImageView image;
			public Button name;
			public TextView state;
			public TextView city;
			public TextView occupation;
			public TextView popularity;
		}
	}

	// 此类是本类数据来源
	private class CardiacAlumniModel {
		/**
		 * One visitor entry's fields as strings taken from the JSON; state holds the formatted
		 * time rather than the raw value.
		 */
		private String uid;
		private String name;
		private String avatar;
		private String province;
		private String city;
		private String occupation;
		private String univercity;
		private String popularity;
		private String integral;
		private String attention;
		private String fans;
		private String state;

		public CardiacAlumniModel(String uid_label, String name_label,
				String avatar_label, String province_label, String city_label,
				String occupation_label, String univercity_label,
				String popularity_label, String integral_label,
				String attention_label, String fans_label, String state_label) {
			uid = uid_label;
			name = name_label;
			avatar = avatar_label;
			province = province_label;
			city = city_label;
			occupation = occupation_label;
			univercity = univercity_label;
			popularity = popularity_label;
			integral = integral_label;
			attention = attention_label;
			fans = fans_label;
			state = state_label;
		}
	}
	
	@Override
    public void onResume()
    {
        super.onResume();
        // Reports the resume to Baidu's StatService, paired with StatService.onPause in onPause.
        StatService.onResume(this);
    }
	@Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * Public no-argument constructor, which the framework needs to recreate the fragment.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to
			// container itself.
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}

}
