/*
 * A fragment lists the latest activities, fetched page by page from "/square/newActivity" with the
 * user token, and opens an activity's detail screen when a row is tapped. loadingData runs the
 * POST on a new thread, and contentCheck brings each reply back to its own looper as a what=1
 * message. stateCheck then either appends the parsed rows and hides the loading footer, or shows
 * the error text in a toast. Scrolling to the end while idle sends the next page number, but only
 * after the previous request has succeeded. activityDatasource, pairList, page and request_flag
 * live as long as the fragment instance, so they survive view recreation.
 */
package com.fenrotix.shuliaonet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class LatestActivityClass extends Fragment implements AbsListView.OnScrollListener {
	private View view;
	private ListView listView;
	private ActivityViewAdapter adapter;
	private String hello;
	private String defaultHello = "default value";
	/**
	 * Row index just past the visible window, footer included; onScroll sets it and
	 * onScrollStateChanged reads it.
	 */
	private int lastItem;
	/**
	 * Holds every parsed activity across all pages; the adapter reads it directly, and new pages
	 * are only ever appended.
	 */
	private ArrayList<Object> activityDatasource = new ArrayList<Object>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * POST parameters for the next request; rebuilt on the main thread before each loadingData
	 * call and then read by the worker thread.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	private String requestPath;
	/**
	 * Bound to the looper of the thread that constructs the fragment; arg1 is 1 for success, with
	 * obj holding the "data" JSONObject, and 0 for failure, with obj holding a message string.
	 */
	private Handler contentCheck = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment has left its activity is dropped: the
			// failure toast needs getActivity().
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
	        case 1: 
	        	if (msg.arg1 == 1) {
	        		try {
	        			stateCheck(msg.what, true,msg.obj);
	        		} catch (JSONException e) {
	        			e.printStackTrace();
	        		}
				} else{
					try {
	        			stateCheck(msg.what, false,msg.obj);
	        		} catch (JSONException e) {
	        			e.printStackTrace();
	        		}
				}
	        	
	            break;
			}
		}
	};
	private LinearLayout loadingStatus;
	/**
	 * Next page to request; it starts at 2 because the first request sends no page parameter at
	 * all.
	 */
	private int page = 2;
	/**
	 * Set true by the worker only when a reply has status "1" and cleared before each scroll load,
	 * so a scroll load never starts while another is pending, and none starts after a failed one.
	 */
	private boolean request_flag = false;
	
	/**
	 * Puts hello into the arguments bundle so that onCreateView can read it back after the
	 * fragment is recreated.
	 */
	static LatestActivityClass newInstance(String hello) {
		LatestActivityClass newFragment = new LatestActivityClass();
	
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
	
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The shared imageLoader must be set up before the adapter calls displayImage.
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		ShareMethodsClass.isConnect(getActivity());
		Bundle args = getArguments();
		hello = args != null ? args.getString("hello") : defaultHello;
		if (loadingStatus ==null) {
			// The footer is inflated once and reused, so later onCreateView calls keep the same
			// instance.
			loadingStatus = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.loading_alert_model, null);
		}
		if (view == null) {
			view = inflater.inflate(R.layout.activity_totoal_activity_page, null);
		
		}
		// 缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		listView = (ListView) view.findViewById(R.id.activity_total_activity_listview1);
		// Loading and list wiring run only while no activity has been parsed, so a first load that
		// failed is retried on the next onCreateView. removeFooterView keeps that retry from
		// adding the shared footer twice, and the footer is added before setAdapter, which older
		// ListView versions require.
		if (activityDatasource.size()==0) {
			pairList.clear();
			BasicNameValuePair token_pair = new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
			pairList.add(token_pair);
			// The reply is handled on this thread after onCreateView returns, so the adapter set
			// below already exists by then.
			loadingData();
			listView.removeFooterView(loadingStatus);
			listView.addFooterView(loadingStatus);
			listView.setOnScrollListener(this);
			adapter = new ActivityViewAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemListener());	
		}
		
		return view;
	}
	
	/**
	 * Sends pairList to requestPath off the main thread. A reply whose "status" is "1" passes on
	 * "data"; any other status passes on "info" as text.
	 */
	private void loadingData(){
		requestPath = "/square/newActivity";
		Runnable runnable = new Runnable(){  
			@Override  
			public void run() {  
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(requestPath,pairList);
				// A null result is reported as a failure, so the footer is hidden, and
				// request_flag keeps its value.
				if (result==null) {
					contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, 0, "网络连接失败，请稍后再试！"));
				} else {
					try {
						Message msg = new Message();
						if (result.get("status").toString().equals("1")) {
							request_flag = true;
							msg.what=1;
							msg.arg1=1;
							msg.obj=result.get("data");
							contentCheck.sendMessage(msg);
						} else{
							msg.what=1;
							msg.arg1=0;
							msg.obj=result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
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
	 * Example: a page whose "list" holds 10 objects, arriving while 20 rows are shown, leaves 30
	 * rows. A missing key throws before notifyDataSetChanged, and contentCheck catches and prints
	 * the exception.
	 */
	public void stateCheck(int what,boolean success, Object message) throws JSONException{
		switch (what) {
		case 1:
			if (success) {
				JSONObject data = (JSONObject)message;
				JSONArray activityArray = (JSONArray)data.get("list");
				for (int i = 0; i < activityArray.length(); i++) {
					JSONObject activityJson = (JSONObject)activityArray.get(i);
					String id_label = activityJson.get("activity_id").toString();
					// Only the &amp; entity is turned back into &.
					String title_label = activityJson.get("activity_title").toString().replace("&amp;", "&");
					String image_label = activityJson.get("activity_image").toString();
					String income_label = activityJson.get("activity_inNumber").toString();
					String attention_label = activityJson.get("follownum").toString();
					String state_label = activityJson.get("activity_state").toString();
					// Browse and city are not read from the JSON; both are set to empty strings.
					ActivityContentModel activityModel = new ActivityContentModel(id_label, title_label, image_label, income_label, attention_label, "", "", state_label);
					activityDatasource.add(activityModel);
				}
				adapter.notifyDataSetChanged();
				loadingStatus.setVisibility(View.GONE);
			} else{
				Toast texToast = Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT);
				 //设置居中显示
				 texToast.setGravity(Gravity.CENTER, 0, 0);
				 texToast.show();
				 loadingStatus.setVisibility(View.GONE);
			}
		default:
			break;
		}
	}
	
	
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Example: firstVisibleItem 8 and visibleItemCount 5 give 13, which is at least a 12-row
		// adapter, so the next idle stop loads more.
		lastItem = firstVisibleItem + visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// More is requested only once scrolling stops idle at the end,
		// and only after the previous request succeeded.
		if (lastItem>=adapter.getCount()&&scrollState==SCROLL_STATE_IDLE&&request_flag==true) {
			request_flag = false;
			pairList.clear();
			BasicNameValuePair token_pair = new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
			// The first scroll load sends page=2, and page then becomes 3 for the load after it.
			BasicNameValuePair page_pair = new BasicNameValuePair("page", String.valueOf(page));
			pairList.add(token_pair);
			pairList.add(page_pair);
			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			page=page+1;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so that the page's visible time is recorded.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
	/**
	 * The count covers data rows only; the ListView adds the footer outside the adapter.
	 */
	private class ActivityViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return activityDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return activityDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache cache;
			// Child views are looked up once per inflated row and kept in its tag for reuse.
			if (convertView == null) {
				cache = new ViewCache();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_latest_activity, null);
				cache.income = (TextView) convertView.findViewById(R.id.activity_income_1);
				cache.title = (TextView) convertView.findViewById(R.id.activity_title_1);
				cache.image = (ImageView) convertView.findViewById(R.id.activity_image_1);
				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}
			ActivityContentModel activity = (ActivityContentModel)getItem(position);
			// Example: income "12" and attention "5" give "12人参加 | 5人关注".
			cache.income.setText(activity.income+"人参加"+" | "+activity.attention+"人关注");
			cache.title.setText(activity.title);
			// Only the exact state "报名结束" turns the title gray; every other state is shown in
			// blue.
			if (!activity.state.equals("报名结束")) {
				cache.title.setTextColor(getActivity().getResources().getColor(R.color.bluelan));
			} else{
				cache.title.setTextColor(getActivity().getResources().getColor(R.color.gray));
			}
			imageLoader.displayImage(activity.image,cache.image);
			return convertView;
		} 
				
		private final class ViewCache{
			public TextView income;
			public TextView title;
			public ImageView image;
		}
	}
	
	/**
	 * Filled only by stateCheck, one instance per JSON object in "list"; its fields are read
	 * directly by the adapter and the click listener.
	 */
	private class ActivityContentModel{
		private String id;
		private String title;
		private String image;
		private String income;
		private String attention;
		private String browse;
		private String cityString;
		private String state;
		
		public ActivityContentModel(String id_label,String title_label,String image_label,String income_label,String attention_label,String browse_label,String city_label,String state_label) {
			id = id_label;
			title = title_label;
			image = image_label;
			income = income_label;
			attention = attention_label;
			browse = browse_label;
			cityString = city_label;
			state = state_label;
		}
	}
	
	
    class ItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With no header rows, position maps one-to-one to activityDatasource.
			// 点击底部的加载提示时不处理
			if (position >= activityDatasource.size()) {
				return;
			}
			// Opens ActivityDetailClass with the activity id passed as the "id" extra.
			ActivityContentModel activityContentModel = (ActivityContentModel)activityDatasource.get(position);
			Intent intent_1 = new Intent();
			intent_1.putExtra("id", activityContentModel.id);
			intent_1.setClass(getActivity(), ActivityDetailClass.class);
			startActivity(intent_1);
			
		}

    }
}
