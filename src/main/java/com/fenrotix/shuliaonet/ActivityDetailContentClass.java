/*
 * A fragment shows an activity's schedule and description as a four-row list: a title row, a
 * schedule row, a second title row and an HTML body row. Values arrive in an "activityDetail"
 * broadcast. MsgReceiver writes them into the shared ActivityArrange object and activityContent,
 * then posts message 1 to contentCheck, whose handler calls init to rebuild the list and refresh
 * the adapter. The inflated view and the data list are kept across onCreateView calls. The
 * receiver is registered in onCreateView and unregistered in onDestroyView.
 */
package com.fenrotix.shuliaonet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenrotix.loadingnetworksimage.HtmlImageGetter;

import java.net.URL;
import java.util.ArrayList;

public class ActivityDetailContentClass extends Fragment{

	private String hello;
	private String defaultHello = "default value";
	private View view; 
	
	private ListView listView;
	private ActivityViewAdapter adapter;
	/**
	 * Holds a mix of item types: String entries for the two titles and the body, and one
	 * ActivityArrange for the schedule. getView picks a layout by comparing each entry to group1,
	 * group2 and activityContent, or by its type.
	 */
	ArrayList<Object> detailDatasource = new ArrayList<Object>();
	private ActivityArrange activityArrange;
	
	private String group1 = "活动安排";
	private String group2 = "活动详情";
	private String activityContent = "";
	private MsgReceiver msgReceiver;
	
	/**
	 * The argument goes into the arguments bundle under "hello". onCreateView reads it back and
	 * uses defaultHello only when no arguments were set.
	 */
	static ActivityDetailContentClass newInstance(String hello) {
		ActivityDetailContentClass newFragment = new ActivityDetailContentClass();

		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);

		newFragment.setArguments(bundle);

		return newFragment;
	}   
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//动态刷新活动详情
		Bundle args = getArguments();
		hello = args != null ? args.getString("hello") : defaultHello;
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("activityDetail");
		// Each onCreateView registers a new receiver, and onDestroyView unregisters it, so the two
		// calls stay paired for each view lifetime.
		this.getActivity().registerReceiver(msgReceiver, intentFilter);
		
		// The view is inflated once and returned again when the fragment's view is recreated. It
		// must first be detached from its old parent, because adding a view that still has a
		// parent throws IllegalStateException.
		if(view == null){
			view = inflater.inflate(R.layout.activity_detail_content_page, null);
		}
		
		ViewGroup parent = (ViewGroup)view.getParent();
		if(parent!=null){
			parent.removeView(view);
		}
		
		//listview数据源
		if(detailDatasource.size()==0){
				detailDatasource.add(group1);
				activityArrange = new ActivityArrange("","","","","","","","");
				detailDatasource.add(activityArrange);
				
				detailDatasource.add(group2);
				detailDatasource.add(activityContent);
		}
		
		//listview复用
		listView = (ListView)view.findViewById(R.id.activity_detail_content_listView1234);
		// A fresh adapter is bound on each view creation, but it reads the same detailDatasource
		// list.
		adapter=new ActivityViewAdapter();
		listView.setAdapter(adapter);
	
		return view;
	};
	
	/**
	 * 刷新界面
	 */
	private void init(){
		// The list is rebuilt rather than edited because onReceive replaces the activityContent
		// String with a new object, while the old entry would still hold the earlier text.
		// activityArrange is the same object, mutated in place, and is re-added at its fixed
		// second position.
		detailDatasource.clear();
		detailDatasource.add(group1);
		detailDatasource.add(activityArrange);
		detailDatasource.add(group2);
		detailDatasource.add(activityContent);
		adapter.notifyDataSetChanged();
	}
	
	private class ActivityViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return detailDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return detailDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every branch inflates a new row, because the four kinds of row use different
			// layouts. convertView is returned unchanged only when no branch matches.
			View view = convertView;
			
			if(getItem(position).equals(group1)){
				view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_detail_content_title, null);
				Button titleButton = (Button)view.findViewById(R.id.activity_content_listview_title_button);
				titleButton.setText("▊" + group1);
			}else if(getItem(position).equals(group2)){
				view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_detail_content_title, null);
				Button titleButton = (Button)view.findViewById(R.id.activity_content_listview_title_button);
				titleButton.setText("▊" + group2);
			}else if(getItem(position).equals(activityContent)){
				view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_detail_content_activitydetail_2, null);
				
		        Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.icon_stub);
		        TextView detailActivity = (TextView)view.findViewById(R.id.activity_detail_activity_detail_textview);
		        // The body is parsed as HTML. Image tags are resolved through HtmlImageGetter,
		        // with icon_stub as the placeholder drawable.
		        detailActivity.setText(Html.fromHtml(activityContent, new HtmlImageGetter(detailActivity, "/esun_msg",defaultDrawable), null));
			}else if(getItem(position) instanceof ActivityArrange){
				view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_detail_content_activitydetail, null);
				
				ActivityArrange activity = (ActivityArrange)getItem(position);
				TextView activityTime = (TextView)view.findViewById(R.id.activity_detail_time1);
				// Start and closing time are joined, for example "9:00" and "12:00" become
				// "9:00至12:00". The separate end-time field below shows activity_deadline instead.
				activityTime.setText(activity.activityTime + "至" + activity.endTime);
				TextView activityPlace = (TextView)view.findViewById(R.id.activity_detail_place1);
				activityPlace.setText(activity.activityPlace);
				TextView activityCost = (TextView)view.findViewById(R.id.activity_detail_cost1);
				activityCost.setText(activity.activityCost);
				TextView activityCharging = (TextView)view.findViewById(R.id.activity_detail_charging_method1);
				activityCharging.setText(activity.chargingMethod);
				TextView activityEndTime = (TextView)view.findViewById(R.id.activity_detail_end_time1);
				activityEndTime.setText(activity.activity_deadline);
				TextView activityNumber = (TextView)view.findViewById(R.id.activity_detail_number1);
				activityNumber.setText(activity.activityNumber);
				TextView activityPhone = (TextView)view.findViewById(R.id.activity_detail_phone1);
				activityPhone.setText(activity.contactPhone);
				
			}
			
			return view;
		}

	}
	
	/**
	 * Holds display-ready strings for the schedule row. MsgReceiver assigns its fields directly
	 * rather than building a new instance.
	 */
	private class ActivityArrange{
		private String activityTime;
		private String activityPlace;
		private String activityCost;
		private String chargingMethod;
		private String endTime;
		private String activityNumber;
		private String contactPhone;
		private String activity_deadline;
		
		public ActivityArrange(String time,String place,String cost,String chargingMethod_label, String endTimeLabel,String number,String phone,String activity_deadline){
			activityTime = time;
			activityPlace = place;
			activityCost = cost;
			chargingMethod = chargingMethod_label;
			endTime = endTimeLabel;
			activityNumber = number;
			contactPhone = phone;
			this.activity_deadline = activity_deadline;
		}
	}

    /**
	 * 图文混排
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
	    @Override
	    public Drawable getDrawable(String source) {
	        Drawable drawable = null;
	        Log.i("RG","source---?>>>"+source);
	        URL url;
	        try
	        {
	            url = new URL(source);
	            Log.i("RG","url---?>>>"+url);
	            drawable = Drawable.createFromStream(url.openStream(), "");
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	            return null;
	        }

	        // Bounds are set to the intrinsic size because a Drawable's bounds start at zero, and
	        // it would otherwise draw nothing.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
	                drawable.getIntrinsicHeight());
	        Log.i("RG","url---?>>>"+url);
	        return drawable;
	    }
	};
	
	
	public class MsgReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
		    // Every value is read as a String, so the sender must put these keys as strings.
		    String activity_phone = intent.getExtras().getString("activity_phone");
			String activity_cost_boy = intent.getExtras().getString("activity_cost_boy");
			String activity_time =  intent.getExtras().getString("activity_time");
			String activity_closing_time = intent.getExtras().getString("activity_closing_time");
			String activity_pay_methods = intent.getExtras().getString("activity_pay_methods");
			String activity_number = intent.getExtras().getString("activity_number");
			String activity_place = intent.getExtras().getString("activity_place");
			String activity_detail = intent.getExtras().getString("activity_detail");
			String activity_number_limit = intent.getExtras().getString("activity_number_limit");
			String activity_cost_girl = intent.getExtras().getString("activity_cost_girl");
			String activity_deadline = intent.getExtras().getString("activity_deadline");
			
			activityArrange.activityTime = activity_time;
			activityArrange.activityPlace = activity_place;
			// Two prices are combined into one label, for example boy "50" and girl "30" become
			// "男生50元，女生30元".
			activityArrange.activityCost = "男生" + activity_cost_boy + "元，女生" + activity_cost_girl + "元";
			activityArrange.chargingMethod =  activity_pay_methods;
			activityArrange.endTime = activity_closing_time;
			activityArrange.activity_deadline = activity_deadline;
			 // Remaining places are the limit minus the number already signed up. For example,
			 // limit "20" and number "12" display as "20(还剩8个名额)". A missing or non-numeric value
			 // makes Integer.valueOf throw NumberFormatException out of onReceive.
			 int number = Integer.valueOf(activity_number_limit) - Integer.valueOf(activity_number);
			activityArrange.activityNumber = activity_number_limit + "(还剩" + number + "个名额)";
			activityArrange.contactPhone = activity_phone;
			activityContent = activity_detail;
			
			// The list refresh runs later through the handler, when message 1 is processed after
			// onReceive returns.
			Message msg = new Message();
			msg.what = 1;
			contentCheck.sendMessage(msg);
		}
		
	}

	
	
	
	
	private Handler contentCheck = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is acted on; any other what value is ignored.
			switch (msg.what) {
			case 1:
				init();
				break;
			}
		}
	};



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.getActivity().unregisterReceiver(msgReceiver);
	}

	@Override
	public void onResume() {

		super.onResume();
		// StatService.onResume here is paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		StatService.onPause(this);
	}
}
