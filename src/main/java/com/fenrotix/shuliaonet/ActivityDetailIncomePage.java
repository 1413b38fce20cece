/*
 * A fragment lists the users signed up for an activity. An "Income" broadcast makes MsgReceiver
 * post message 1. contentCheck then points userDatasource at
 * GlobalVariableClass.activityIncomeDatasource and refreshes the adapter. Each row shows the
 * user's name and avatar, or an anonymous placeholder, along with age, occupation, school and a
 * gender icon. A row opens a profile only when both global flags are set. As in the detail
 * fragment, the view is cached across onCreateView calls, and the receiver lives from onCreateView
 * to onDestroyView.
 */
package com.fenrotix.shuliaonet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActivityDetailIncomePage extends Fragment{
	private String hello;
	private String defaultHello = "default value";
	private View view; 
	
	private ListView listView;
	private IncomeViewAdapter adapter;
	ArrayList<Object> userDatasource = new ArrayList<Object>();
	/**
	 * A shared singleton loader. initImageLoader runs in onCreateView before any row can request
	 * an avatar.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int flag = 0;
	private MsgReceiver msgReceiver;
	
	/**
	 * Both values go into the arguments bundle, and onCreateView reads them back.
	 */
	static ActivityDetailIncomePage newInstance(String hello,int flag) {
		ActivityDetailIncomePage newFragment = new ActivityDetailIncomePage();

		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putInt("flag", flag);

		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		
		Bundle args = getArguments();
		hello = args != null ? args.getString("hello") : defaultHello;
		flag = args.getInt("flag");
		
		//动态刷新
		msgReceiver = new MsgReceiver();
		// 动态注册广播接受
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Income");
		this.getActivity().registerReceiver(msgReceiver, intentFilter);
		
		if(view == null){
			view = inflater.inflate(R.layout.activity_detail_income_page, null);
		}
		
		ViewGroup parent = (ViewGroup)view.getParent();
		if(parent!=null){
			parent.removeView(view);
		}
		
		//listview数据源：换一个空列表，不清空广播后指向的全局报名列表
		if(userDatasource.size() != 0)
			userDatasource = new ArrayList<Object>();

		//listview复用
		listView = (ListView)view.findViewById(R.id.activity_detail_income_listview);
		// 复用
		adapter = new IncomeViewAdapter();
		listView.setAdapter(adapter);
		
		return view;
	};
	
	
	private class IncomeViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return userDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return userDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache = null;
			// Row views are recycled. The looked-up child views are kept in a ViewCache on the
			// row's tag, so reused rows skip findViewById.
			if (convertView == null) {
				viewCache = new ViewCache();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_detail_income_page_model, null);
				
				viewCache.user_avatar = (RoundAngleImageView)convertView.findViewById(R.id.user_avatar44);
				viewCache.user_name = (Button)convertView.findViewById(R.id.user_name44);
				viewCache.age_occupation = (TextView)convertView.findViewById(R.id.age_occupation44);
				viewCache.education_univercity = (TextView)convertView.findViewById(R.id.education_univercity44);
				viewCache.genter = (ImageView)convertView.findViewById(R.id.user_gender44);

				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			
			// Every entry is cast to ActivityUserContentModel, so the list must hold only that
			// type.
			ActivityUserContentModel user = (ActivityUserContentModel)getItem(position);
			
			// Real name and avatar appear only when both flags are true. Both branches set both
			// the name and the avatar, so a recycled row never keeps the previous user's data.
			if(GlobalVariableClass.ACTIVITY_STATE_FLAG && GlobalVariableClass.ACTIVITY_INCOME_FLAG){
				viewCache.user_name.setText(user.getName());
				imageLoader.displayImage(user.getImage(), viewCache.user_avatar);
			}else{
				viewCache.user_name.setText("匿名用户");
				viewCache.user_avatar.setImageResource(R.drawable.anonymous);
			}

			viewCache.age_occupation.setText(user.getAge() + "岁  "+ user.getOccupation());
			viewCache.education_univercity.setText(" " + user.getUnivercity());
			
			// Any gender value other than "女" gets the man icon.
			if(user.getGender().equals("女")){
				viewCache.genter.setImageResource(R.drawable.woman);
			}else{
				viewCache.genter.setImageResource(R.drawable.man);
			}
			
			//设置item跳转个人主页	
			if(!GlobalVariableClass.ACTIVITY_INCOME_FLAG){
				convertView.setOnClickListener(null);
			}else if(GlobalVariableClass.ACTIVITY_INCOME_FLAG && !GlobalVariableClass.ACTIVITY_STATE_FLAG){
				convertView.setOnClickListener(null);
			}else{
				//设置item跳转个人主页	
				convertView.setOnClickListener(new MyOnClickListener(getActivity(),user.getUid()));
			}
			
			return convertView;
		}

		private final class ViewCache {
			public RoundAngleImageView user_avatar;
			public Button user_name;
			public TextView age_occupation;
			public TextView education_univercity;
			public ImageView genter;
		}

	}
	

	private Handler contentCheck = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// This assigns the global list itself, not a copy, so later changes to it appear
				// on the next notifyDataSetChanged.
				userDatasource = GlobalVariableClass.activityIncomeDatasource;
				//通知adapter刷新数据
				adapter.notifyDataSetChanged();
				
				break;
			}
		}
	};
	
	public class MsgReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("flag");
			// Every Income broadcast triggers the same refresh, whatever its extras contain.
			Message msg = new Message();
			msg.what = 1;
			contentCheck.sendMessage(msg);
		}
		
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the receiver added in onCreateView, pairing one registration with one
		// removal per view lifetime.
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
