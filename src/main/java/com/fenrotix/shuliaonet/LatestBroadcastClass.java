/*
 * A fragment shows a list of broadcast entries, each with a poster name, avatar, occupation and
 * university, text and time. Each onCreateView empties broadcastDatasource, fills it with nine
 * entries built from the same literal values and binds a new adapter to the list. The root view is
 * inflated once and kept, and it is detached from any earlier parent before it is returned.
 * BroadcastViewAdapter reads broadcastDatasource directly, and StatService is told of page visits
 * in onResume and onPause.
 */
package com.fenrotix.shuliaonet;

import android.os.Bundle;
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

public class LatestBroadcastClass extends Fragment{
	private View view;
	private String hello;
	private String defaultHello = "default value";
	private ListView listView;
	ArrayList<Object> broadcastDatasource = new ArrayList<Object>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Puts hello into the arguments bundle so that onCreateView can read it back after the
	 * fragment is recreated.
	 */
	static LatestBroadcastClass newInstance(String hello) {
		LatestBroadcastClass newFragment = new LatestBroadcastClass();
	
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
	
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The shared ImageLoader must be set up before the adapter loads avatars with it.
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		Bundle args = getArguments();
		hello = args != null ? args.getString("hello") : defaultHello;
		// The inflated view is kept in the field, so a later onCreateView reuses it instead of
		// building it again.
		if (view == null) {
			view = inflater.inflate(R.layout.latest_broadcast_page, null);
		}
		// 缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		// Without the clear, each later onCreateView would append to the old entries, for example
		// 18 rows on the second call instead of 9.
		if (broadcastDatasource.size()!=0) {
			broadcastDatasource.clear();
		}
		
		// Argument order is uid, name, avatar URL, occupation, university, broadcast id, text and
		// time.
		broadcastDatasource.add(new LatestBroadcastContentModel("344324", 
				"张三", "http://h.hiphotos.baidu.com/image/h%3D360/sign=2c700515d60735fa8ef048bfae500f9f/060828381f30e9243ff13b3f4e086e061d95f763.jpg", 
				"市场销售", "华南师范大学", "34243","今天天气不错","1分钟前"));
		broadcastDatasource.add(new LatestBroadcastContentModel("344324", 
				"张三", "http://h.hiphotos.baidu.com/image/h%3D360/sign=2c700515d60735fa8ef048bfae500f9f/060828381f30e9243ff13b3f4e086e061d95f763.jpg", 
				"市场销售", "华南师范大学", "34243","今天天气不错","1分钟前"));
		broadcastDatasource.add(new LatestBroadcastContentModel("344324", 
				"张三", "http://h.hiphotos.baidu.com/image/h%3D360/sign=2c700515d60735fa8ef048bfae500f9f/060828381f30e9243ff13b3f4e086e061d95f763.jpg", 
				"市场销售", "华南师范大学", "34243","今天天气不错","1分钟前"));
		broadcastDatasource.add(new LatestBroadcastContentModel("344324", 
				"张三", "http://h.hiphotos.baidu.com/image/h%3D360/sign=2c700515d60735fa8ef048bfae500f9f/060828381f30e9243ff13b3f4e086e061d95f763.jpg", 
				"市场销售", "华南师范大学", "34243","今天天气不错","1分钟前"));
		broadcastDatasource.add(new LatestBroadcastContentModel("344324", 
				"张三", "http://h.hiphotos.baidu.com/image/h%3D360/sign=2c700515d60735fa8ef048bfae500f9f/060828381f30e9243ff13b3f4e086e061d95f763.jpg", 
				"市场销售", "华南师范大学", "34243","今天天气不错","1分钟前"));
		broadcastDatasource.add(new LatestBroadcastContentModel("344324", 
				"张三", "http://h.hiphotos.baidu.com/image/h%3D360/sign=2c700515d60735fa8ef048bfae500f9f/060828381f30e9243ff13b3f4e086e061d95f763.jpg", 
				"市场销售", "华南师范大学", "34243","今天天气不错","1分钟前"));
		broadcastDatasource.add(new LatestBroadcastContentModel("344324", 
				"张三", "http://h.hiphotos.baidu.com/image/h%3D360/sign=2c700515d60735fa8ef048bfae500f9f/060828381f30e9243ff13b3f4e086e061d95f763.jpg", 
				"市场销售", "华南师范大学", "34243","今天天气不错","1分钟前"));
		broadcastDatasource.add(new LatestBroadcastContentModel("344324", 
				"张三", "http://h.hiphotos.baidu.com/image/h%3D360/sign=2c700515d60735fa8ef048bfae500f9f/060828381f30e9243ff13b3f4e086e061d95f763.jpg", 
				"市场销售", "华南师范大学", "34243","今天天气不错","1分钟前"));
		broadcastDatasource.add(new LatestBroadcastContentModel("344324", 
				"张三", "http://h.hiphotos.baidu.com/image/h%3D360/sign=2c700515d60735fa8ef048bfae500f9f/060828381f30e9243ff13b3f4e086e061d95f763.jpg", 
				"市场销售", "华南师范大学", "34243","今天天气不错","1分钟前"));

		
		// A new adapter is bound on every call, so the list always shows the freshly filled data.
		listView = (ListView) view.findViewById(R.id.latest_broadcast_listview);
		BroadcastViewAdapter adapater = new BroadcastViewAdapter();
		listView.setAdapter(adapater);
		return view;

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
	
	
	
	/**
	 * Rows map one-to-one to broadcastDatasource, and the position serves as the item id.
	 */
	class BroadcastViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return broadcastDatasource.size();
		}

		@Override
		public Object getItem(int arg0) {
			return broadcastDatasource.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// convertView is ignored, so every call inflates and binds a fresh row view.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.latest_broadcast_page_model, null);
			LatestBroadcastContentModel broadcast = (LatestBroadcastContentModel) getItem(arg0);
			
			TextView time = (TextView)view.findViewById(R.id.broatcast_time);
			time.setText(broadcast.time);
			
			// The poster name is shown as the label of a Button.
			Button name = (Button)view.findViewById(R.id.broadcast_user_name);
			name.setText(broadcast.name);
			
			TextView occupation = (TextView)view.findViewById(R.id.occupation_univercity);
			// Occupation and university share one label, so "A" and "B" are shown as "A/B".
			occupation.setText(broadcast.occupation+"/"+broadcast.univercity);
			
			TextView broadcast_title = (TextView)view.findViewById(R.id.broadcast_title);
			broadcast_title.setText(broadcast.broadcast_title);
			
			ImageView image = (ImageView)view.findViewById(R.id.broadcast_user_avatar);
			// ImageLoader fills the avatar ImageView from the image URL.
			imageLoader.displayImage(broadcast.image,image);
			
			
			return view;
		}
		
	}

	/**
	 * Holds one broadcast entry; the adapter reads its private fields directly through the
	 * enclosing class.
	 */
	class LatestBroadcastContentModel{
		private String uid;
		private String name;
		private String image;
		private String occupation;
		private String univercity;
		private String broadcast_id;
		private String broadcast_title;
		private String time;
		
		/**
		 * Stores each argument into its field unchanged, in the same order.
		 */
		public LatestBroadcastContentModel(String uid_label,String name_label, String imageLabel, String occupation_label,
				String univercity_label, String broadcast_id_label, String broadcast_title_label, String time_label) {
			uid = uid_label;
			name = name_label;
			image = imageLabel;
			occupation = occupation_label;
			univercity = univercity_label;
			broadcast_id = broadcast_id_label;
			broadcast_title = broadcast_title_label;
			time = time_label;
		}
	}
}
