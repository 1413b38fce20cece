/*
 * Shows a list of users read from GlobalVariableClass.activityAttentionDatasource, with avatar,
 * name, age with occupation label, university and a gender icon. Tapping a row hands the user's
 * uid to MyOnClickListener. Any broadcast with the action "Attention" reaches MsgReceiver11, which
 * signals the contentCheck handler; the handler re-reads the shared list and refreshes the
 * adapter. Occupation codes stored on each user are turned back into labels by a reverse lookup in
 * occuaptionHashMap. The receiver is registered in onCreateView and must be unregistered in
 * onDestroyView.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityDetailAttentionPage extends Fragment {

	/**
	 * Taken from the "hello" argument, or defaultHello when the fragment has no arguments.
	 */
	private String hello;
	private MsgReceiver11 msgReceiver;

	private String defaultHello = "default value";
	ArrayList<Object> userDatasource = new ArrayList<Object>();

	private IncomeViewAdapter adapter;
	private ListView listView;
	private View view;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Copied from the "flag" argument in onCreateView.
	 */
	private int flag = 0;

	/**
	 * Both maps go from label to numeric code string; getView searches occupation values to
	 * recover the label.
	 */
	private HashMap<String, String> occuaptionHashMap = new HashMap<String, String>();
	private HashMap<String, String> educationHashMap = new HashMap<String, String>();

	/**
	 * Values go into the arguments Bundle so they are kept when the system re-creates the
	 * fragment.
	 */
	static ActivityDetailAttentionPage newInstance(String hello,
			int flag) {
		ActivityDetailAttentionPage newFragment = new ActivityDetailAttentionPage();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putInt("flag", flag);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Runs before the adapter is set, so it comes before any displayImage call in getView.
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		Bundle args = getArguments();
		if (args != null)
			this.hello = args.getString("hello");
		else
			this.hello = this.defaultHello;
		flag = args.getInt("flag");

		// The inflated view is kept in the field and reused on later calls. It is first detached
		// from its old parent, because adding a view that already has a parent throws
		// IllegalStateException.
		if (view == null)
			view = inflater.inflate(
					R.layout.activity_detail_income_page, null);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
		// Takes the shared list reference rather than a copy, so the adapter always reads whatever
		// GlobalVariableClass holds.
		userDatasource = GlobalVariableClass.activityAttentionDatasource;
		listView = (ListView) view
				.findViewById(R.id.activity_detail_income_listview);
		adapter = new IncomeViewAdapter();
		listView.setAdapter(adapter);

		// A new receiver is registered on every onCreateView and unregistered in onDestroyView, so
		// every "Attention" broadcast while the view exists reloads the list.
		msgReceiver = new MsgReceiver11();
		// 初始化刷新广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Attention"); // 只有持有相同的action的接受者才能接收此广播
		getActivity().registerReceiver(msgReceiver, intentFilter); // 注册广播

		// Runs on every onCreateView; put replaces the value for an existing key, so repeated
		// calls leave the maps unchanged.
		initHashMap();

		return view;
	}

	private void initHashMap() {
		educationHashMap.put("", "0");
		educationHashMap.put("大专", "1");
		educationHashMap.put("本科", "2");
		educationHashMap.put("硕士", "3");
		educationHashMap.put("博士", "4");

		// Codes run from "0" to "33" with no duplicates, so the reverse lookup in getView matches
		// at most one label per code.
		occuaptionHashMap.put("请选择", "0");
		occuaptionHashMap.put("在校学生", "1");
		occuaptionHashMap.put("教师", "2");
		occuaptionHashMap.put("公务员", "3");
		occuaptionHashMap.put("医生", "4");
		occuaptionHashMap.put("工程师", "5");
		occuaptionHashMap.put("财务人员", "6");
		occuaptionHashMap.put("行政人员", "7");
		occuaptionHashMap.put("人力资源", "8");
		occuaptionHashMap.put("律师", "9");
		occuaptionHashMap.put("编辑", "10");
		occuaptionHashMap.put("记者", "11");
		occuaptionHashMap.put("科研人员", "12");
		occuaptionHashMap.put("职业经理", "13");
		occuaptionHashMap.put("市场销售", "14");
		occuaptionHashMap.put("客户服务", "15");
		occuaptionHashMap.put("自营业主", "16");
		occuaptionHashMap.put("自由职业者", "17");
		occuaptionHashMap.put("媒体人士", "18");
		occuaptionHashMap.put("自由撰稿人", "19");
		occuaptionHashMap.put("企业家", "20");
		occuaptionHashMap.put("高级管理", "21");
		occuaptionHashMap.put("警察", "22");
		occuaptionHashMap.put("军人", "23");
		occuaptionHashMap.put("护士", "24");
		occuaptionHashMap.put("空姐", "25");
		occuaptionHashMap.put("演员", "26");
		occuaptionHashMap.put("模特", "27");
		occuaptionHashMap.put("教授", "28");
		occuaptionHashMap.put("作家", "29");
		occuaptionHashMap.put("司机", "30");
		occuaptionHashMap.put("艺术家", "31");
		occuaptionHashMap.put("海归人士", "32");
		occuaptionHashMap.put("其他人士", "33");
	}

	private class IncomeViewAdapter extends BaseAdapter {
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
			ViewCache cache;
			// The child views are looked up once per inflated row and stored in its tag; a
			// recycled convertView reuses them through getTag.
			if (convertView == null) {
				cache = new ViewCache();
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(R.layout.activity_detail_income_page_model,
								null);
				cache.user_avatar = (RoundAngleImageView) convertView
						.findViewById(R.id.user_avatar44);// 用户头像
				cache.user_name = (Button) convertView
						.findViewById(R.id.user_name44);// 用户名
				cache.age_occupation = (TextView) convertView
						.findViewById(R.id.age_occupation44);// 年龄和职业
				cache.education_univercity = (TextView) convertView
						.findViewById(R.id.education_univercity44);// 教育和大学
				cache.genter = (ImageView) convertView
						.findViewById(R.id.user_gender44);
				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}

			// Every item in the shared list must be an ActivityUserContentModel, or this cast
			// throws ClassCastException.
			ActivityUserContentModel user = (ActivityUserContentModel) getItem(position);

			imageLoader.displayImage(user.getImage(), cache.user_avatar);
			cache.user_name.setText(user.getName());
			String occupatin = "";
			// Linear search over the entries for a value equal to the user's code. For example,
			// "5" gives "工程师" and the text "25岁  工程师"; an unknown code leaves the label empty.
			Iterator iter = occuaptionHashMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				if (val.equals(user.getOccupation())) {
					occupatin = key.toString();
					break;
				}
			}
			cache.age_occupation.setText(user.getAge() + "岁  "
					+ occupatin);
			cache.education_univercity.setText(" " + user.getUnivercity());
			// Only the exact string "女" picks the woman icon; any other value gets the man icon.
			if (user.getGender().equals("女")) {
				cache.genter.setImageResource(R.drawable.woman);
			} else {
				cache.genter.setImageResource(R.drawable.man);
			}

			// 查看用户主页
			convertView.setOnClickListener(new MyOnClickListener(getActivity(),
					user.getUid()));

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

	public class MsgReceiver11 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is read but not kept, so any "Attention" broadcast triggers a refresh
			// whatever it carries.
			intent.getExtras().getString("flag11"); // 获取此同名action传递过来的数据
			Message msg = new Message();
			msg.what = 1;
			// The refresh goes through contentCheck, so the adapter is updated on the handler's
			// looper thread.
			contentCheck.sendMessage(msg); // 刷新列表
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The global reference is read again because it may now point to a different list;
				// notifyDataSetChanged then redraws the rows from it.
				userDatasource = GlobalVariableClass.activityAttentionDatasource;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView, so each view lifetime holds exactly one
		// registered receiver.
		getActivity().unregisterReceiver(msgReceiver); // 撤销广播接收器
	}

}
