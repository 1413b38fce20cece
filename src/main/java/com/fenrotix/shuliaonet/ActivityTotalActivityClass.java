/*
 * Shows a paged list of activities fetched from "/activity/activity". Each tap opens
 * ActivityDetailClass with the activity's id. The first view creation sends the token, and
 * scrolling to the end while idle sends the token with the next page number. Each request runs on
 * a new thread and posts its result to the contentCheck Handler, which passes it to stateCheck.
 * stateCheck appends ActivityContentModel rows on success, or shows the server's text in a toast
 * on failure. Paging is gated by request_flag, which only a successful reply sets.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 活动列表页面
 */
public class ActivityTotalActivityClass extends Fragment implements AbsListView.OnScrollListener{
	private String hello;
	private String defaultHello = "default value";
	
	/**
	 * Inflated once and reused across onCreateView calls, so the list, adapter, footer and
	 * listeners persist.
	 */
	private View view;
	private LinearLayout loadingStatus;
	
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	
	/**
	 * Holds ActivityContentModel rows typed as Object. A non-empty list means the first load
	 * already happened, so setup is skipped.
	 */
	private ArrayList<Object> activityDatasource = new ArrayList<Object>();  //活动列表实例	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ListView listView;
	private ActivityViewAdapter adapter;
	private int lastItem;
	
	static ActivityTotalActivityClass newInstance(String hello) {
		ActivityTotalActivityClass newFragment = new ActivityTotalActivityClass();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		DynamicsImageClassViewPagerAdapater.initImageLoader(ActivityTotalActivityClass.this.getActivity());
		ShareMethodsClass.isConnect(ActivityTotalActivityClass.this.getActivity());
		
		Bundle  bundle = ActivityTotalActivityClass.this.getArguments();
		hello = bundle != null ? bundle.getString("hello"): defaultHello;
		
		if (loadingStatus == null) {
			loadingStatus = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_alert_model, null);
		}
		
		if (view == null) {
			view = inflater.inflate(R.layout.activity_totoal_activity_page, null);
		}

		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			// The kept view is detached from its old parent before being returned, since a view
			// can have only one parent.
			vg.removeView(view);
		}

		listView = (ListView) view.findViewById(R.id.activity_total_activity_listview1);

		if (activityDatasource.size() == 0) {
			
			pairList.clear();
			BasicNameValuePair pair1 = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
			pairList.add(pair1);  //将参数对象放入数组

			// The request starts before the adapter is set. Its reply is delivered through the
			// Handler, so when that runs on the same thread as onCreateView, the adapter assigned
			// below is already in place.
			loadingData();  //请求
			
			listView.removeFooterView(loadingStatus);
			// Added before setAdapter, as older platform versions require for footers.
			listView.addFooterView(loadingStatus, null, false);  //底部加载提示不可点击
			listView.setOnScrollListener(ActivityTotalActivityClass.this);
			
			adapter = new ActivityViewAdapter();
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new ItemListener());
		}
		
		return view;
	}
	
	class ItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer is not selectable, so position maps straight onto activityDatasource.
			ActivityContentModel activityContentModel = (ActivityContentModel)activityDatasource.get(position);
			
			Intent intent = new Intent();
			intent.putExtra("id", activityContentModel.id);
			intent.setClass(ActivityTotalActivityClass.this.getActivity(), ActivityDetailClass.class);
			ActivityTotalActivityClass.this.startActivity(intent);
		}
		
	}
	
	private String requestPath;
	/**
	 * Handles what = 1 only: arg1 1 means success data, anything else means a message string.
	 */
	private Handler contentCheck = new Handler(){
		public void handleMessage(Message msg)  
        {  
			// A reply that arrives after the fragment has left its activity is dropped: the
			// failure toast needs getActivity().
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					try {
						stateCheck(msg.what, true, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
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
	
	
	private void loadingData() {
		// Every request, first load and paging alike, goes to this one path; only pairList changes
		// between calls.
		requestPath = "/activity/activity";  //此处为全局变量，所用方法会根据这个进行请求路径的拼装
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				
				JSONObject jsonObject = httpRequest.sendPostHttp(requestPath, pairList);  //返回一个JSONObject对象
				// A null response is posted as a failure, which hides the footer; request_flag
				// stays unchanged.
				if (jsonObject == null) {  //判断请求数据是否为空
					contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, 0, "网络连接失败，请稍后再试！"));
				} else {
					try {
						Message message = new Message();
						
						// Only a string status of "1" counts as success. Setting request_flag
						// here, before posting, is what lets the next scroll load another page.
						if (jsonObject.get("status").toString().equals("1")) {
							request_flag = true;
							message.what = 1;
							message.arg1 = 1;
							message.obj = jsonObject.get("data");
							contentCheck.sendMessage(message);  //消息发送到应用程序的消息队列中
						}else {
							message.what = 1;
							message.arg1 = 0;
							message.obj = jsonObject.get("info").toString();
							contentCheck.sendMessage(message);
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
	
	private class ActivityContentModel {
		private String id;
		private String title;
		private String image;
		private String income;
		private String attention;
		private String browse;
		private String cityString;
		private String state;
		
		/**
		 * Stores the row's display strings unchanged; formatting happens in getView.
		 */
		public ActivityContentModel(String id_label, String title_label, String image_label, String income_label, String attention_label, String browse_label, String city_label, String state_label) {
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

		/**
		 * Recycles rows through the ViewCache tag and rewrites every field on each call, so
		 * recycled rows show no stale values.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache = null;
			if (convertView == null) {
				viewCache = new ViewCache();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_total_activity_page_model, null);
				
				viewCache.income = (TextView)convertView.findViewById(R.id.activity_activity_income);
				viewCache.title = (TextView)convertView.findViewById(R.id.activity_activity_title);
				viewCache.image = (ImageView)convertView.findViewById(R.id.activity_activity_image);
				viewCache.attention = (TextView)convertView.findViewById(R.id.activity_activity_attention);
				viewCache.browse = (TextView)convertView.findViewById(R.id.activity_activity_browse);
				
				convertView.setTag(viewCache);
			}else {
				viewCache = (ViewCache) convertView.getTag();
			}
			
			ActivityContentModel activityModel = (ActivityContentModel) getItem(position);
			
			// For example, an income of 12 is shown as "参加（12）".
			viewCache.income.setText("参加（" + activityModel.income + "）");
			// The city is placed in brackets before the title, e.g. city C and title T give
			// "【C】T".
			viewCache.title.setText("【" + activityModel.cityString + "】" + activityModel.title);
			// Ended activities get a gray title and all others black. Both branches set the color
			// because a recycled row may carry the other one.
			if (activityModel.state.equals("活动已结束")) {
				viewCache.title.setTextColor(ActivityTotalActivityClass.this.getActivity().getResources().getColor(R.color.gray));
			}else {
				viewCache.title.setTextColor(ActivityTotalActivityClass.this.getActivity().getResources().getColor(R.color.heiblack));
			}
			
			imageLoader.displayImage(activityModel.image, viewCache.image);
			
			viewCache.attention.setText("关注（" + activityModel.attention + "）");
			viewCache.browse.setText("浏览（" + activityModel.browse + "）");
			
			return convertView;
		}
		  
		private final class ViewCache {
		    public ImageView image;  
		    public TextView title;
		    public TextView income;
		    public TextView attention;
		    public TextView browse;
		} 
	}
	
	/**
	 * On success, object must be a JSONObject whose "list" is a JSONArray. Unlike the territory
	 * page, there is no check for an empty-string list here.
	 */
	public void stateCheck(int what, boolean status, Object object) throws JSONException {
		
		switch (what) {
		case 1:
			if (status) {
				JSONObject jsonObject = (JSONObject)object;
				JSONArray activityArray = (JSONArray) jsonObject.get("list");
				
				for (int i = 0; i < activityArray.length(); i++) {
					JSONObject activityJson = (JSONObject)activityArray.get(i);
					String id_label = activityJson.get("activity_id").toString();
					String title_label = activityJson.get("activity_title").toString();
					// Only &amp; is unescaped; other entities are shown as sent.
					title_label = title_label.replace("&amp;", "&");
					String image_label = activityJson.get("activity_image").toString();
					String income_label = activityJson.get("activity_inNumber").toString();
					String attention_label = activityJson.get("activity_attention").toString();
					String browse_label = activityJson.get("activity_browse").toString();
					String city_label = activityJson.get("activity_city").toString();
					String state_label = activityJson.get("activity_state").toString();
					ActivityContentModel activityModel = new ActivityContentModel(id_label, title_label, image_label, income_label, attention_label, browse_label, city_label, state_label);
					activityDatasource.add(activityModel);
				}
						
				adapter.notifyDataSetChanged();
				loadingStatus.setVisibility(View.GONE);
				
			}else {
				// Shows either the server's "info" text or the network-failure text from the
				// worker, centered on screen.
				Toast texToast=Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
				loadingStatus.setVisibility(View.GONE);
			}
			
			break;
		}
	}
	
	/**
	 * The first request sends no page parameter, so paging starts at 2 and rises after each
	 * scroll-triggered request.
	 */
	private int page = 2;
	private boolean request_flag = false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;  //记住最后一行数据位置
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// lastItem counts the footer row, so with 20 activities and rows 10 to 20 visible,
		// lastItem is 21 ≥ 20. A load then starts only if the scroll is idle and the last reply
		// succeeded.
		if (lastItem >= adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && request_flag) {
			
			// Cleared at once so further idle events do not start a second request before this one
			// replies.
			request_flag = false;
			
			pairList.clear();
			BasicNameValuePair pair1 = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
			BasicNameValuePair pair2 = new BasicNameValuePair("page", String.valueOf(page));
			pairList.add(pair1);
			pairList.add(pair2);
			
			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			page++;
		}
		
	}
}
