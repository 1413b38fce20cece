/*
 * Shows the static territoryDatasource list in a ListView. Whoever fills that list then sends an
 * "UpdateTopicList" broadcast. MsgReceiver, registered in onCreate and removed in onDestroy, calls
 * notifyDataSetChanged so the adapter re-reads the list. The fragment keeps its inflated view
 * across onCreateView calls and detaches it from any old parent before returning it.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 全部地盘列表：数据由发现页加载到 territoryDatasource，收到 "UpdateTopicList" 广播后刷新。 */
public class TerritoryTotalListViewClass extends Fragment {

	//发现页加载的地盘数据
	public static ArrayList<Object> territoryDatasource = new ArrayList<Object>();
	/**
	 * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
	 * same view tree.
	 */
	private View view;
	private ListView listView;
	private TerritoryViewAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MsgReceiver msgReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册地盘数据加载完成的广播
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UpdateTopicList");
		getActivity().registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		if (view == null) {
			view = inflater.inflate(R.layout.territory_listview_page, null);
		}
		// 缓存的view需要先从原来的parent中移除
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			// Without this, returning a view that still has a parent makes the new container throw
			// IllegalStateException when it adds it.
			parent.removeView(view);
		}
		listView = (ListView) view.findViewById(R.id.territory_listview);
		// A fresh adapter is set each time; it holds no data of its own and reads
		// territoryDatasource on every call, so nothing is lost.
		adapter = new TerritoryViewAdapter();
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate; the two calls must stay paired, or the
		// Activity leaks the receiver.
		getActivity().unregisterReceiver(msgReceiver);
	}

	//地盘数据加载完成，刷新列表
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered this way runs on the main thread; the null check covers a
			// broadcast that arrives before onCreateView has built the adapter.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	//地盘数据模型
	public static class TerritoryModel {
		/**
		 * Package-private fields read directly by getView; every value is a display string.
		 */
		String id;
		String name;
		String avatar;
		String today;
		String topic;
		String backNumbers;
		String title;

		public TerritoryModel(String id, String name, String avatar, String today, String topic, String backNumbers, String title) {
			this.id = id;
			this.name = name;
			this.avatar = avatar;
			this.today = today;
			this.topic = topic;
			this.backNumbers = backNumbers;
			this.title = title;
		}
	}

	private class TerritoryViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return territoryDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			// getView casts each entry to TerritoryModel, so the list must hold only
			// TerritoryModel objects.
			return territoryDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			// View-holder pattern: children are looked up once per inflated row and stored in the
			// tag, so recycled rows skip findViewById.
			if (convertView == null) {
				viewCache = new ViewCache();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.territory_listview_page_model, null);
				viewCache.image = (ImageView) convertView.findViewById(R.id.territory_image);
				viewCache.name = (TextView) convertView.findViewById(R.id.territory_name);
				viewCache.today = (TextView) convertView.findViewById(R.id.territroy_today_add);
				viewCache.replies = (TextView) convertView.findViewById(R.id.territory_topic_replies);
				viewCache.title = (TextView) convertView.findViewById(R.id.territory_title);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			TerritoryModel territory = (TerritoryModel) getItem(position);
			imageLoader.displayImage(territory.avatar, viewCache.image);
			viewCache.name.setText(territory.name);
			viewCache.today.setText("今日 " + territory.today);
			// Example: topic "12" and backNumbers "30" display as 话题 12 | 回复 30.
			viewCache.replies.setText("话题 " + territory.topic + " | 回复 " + territory.backNumbers);
			viewCache.title.setText(territory.title);
			return convertView;
		}

		private final class ViewCache {
			public ImageView image;
			public TextView name;
			public TextView today;
			public TextView replies;
			public TextView title;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
