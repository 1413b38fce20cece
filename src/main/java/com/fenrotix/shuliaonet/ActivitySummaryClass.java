/*
 * Shows a paged list of topics from a single territory, chosen by name from the server's territory
 * list. On the first view creation it posts the token to "/found/territory". It then takes the id
 * of the territory whose name matches a fixed label and posts to "/found/territory_detail" with
 * that id. Each request runs on a new thread and posts its result to the contentCheck Handler,
 * which calls stateCheck to append TopicModel rows and refresh the adapter. The worker thread
 * reads the requestPath and pairList fields, so each caller must set both before calling
 * loadingData.
 */
package com.fenrotix.shuliaonet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySummaryClass extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private String hello;
	private String defaultHello = "default value";
	private View view;
	
	/**
	 * Holds TopicModel rows typed as Object; the adapter and onItemClick cast them back. It
	 * outlives view recreation, so a non-empty list means loading already happened.
	 */
	private ArrayList<Object> topicDatasource = new ArrayList<Object>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout loadingStatus;  //加载提示，作为列表底部视图显示
	/**
	 * Read from the arguments in onCreateView; if no arguments were supplied, it keeps its
	 * previous value.
	 */
	private int flag = 0;  //接收碎片标示
	
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	
	private TerritoryViewAdapter adapter;
	private ListView listView;
	private int lastItem;
	
	static ActivitySummaryClass newInstance(String hello, int flag){
		ActivitySummaryClass newFragment = new ActivitySummaryClass();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putInt("flag", flag);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		DynamicsImageClassViewPagerAdapater.initImageLoader(ActivitySummaryClass.this.getActivity());
		ShareMethodsClass.isConnect(ActivitySummaryClass.this.getActivity());
		
		Bundle  bundle = ActivitySummaryClass.this.getArguments();
		// When the fragment was made without newInstance there are no arguments, so hello falls
		// back to defaultHello.
		hello = bundle != null ? bundle.getString("hello"): defaultHello;
		flag = bundle != null ? bundle.getInt("flag") : flag;
		
		// 开始加载进程
		if (loadingStatus == null) {
			loadingStatus = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.loading_alert_model, null);
		}

		// The root view is inflated once and kept across onCreateView calls, so the list, its
		// footer, adapter and listeners survive recreation.
		if (view == null) {
			view = inflater.inflate(R.layout.territroy_latest_topic_page, null);
		}
		
		// A view can have only one parent, so the kept view is detached from its old container
		// before being returned again.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeView(view);
		}
		
		listView = (ListView)view.findViewById(R.id.territory_latest_topic_listview);
		listView.setOnItemClickListener(ActivitySummaryClass.this);
		
		// Setup and the first request happen only while no topics have been loaded; later
		// recreations reuse the kept list as it is.
		if (topicDatasource.size() == 0) {
			listView.removeFooterView(loadingStatus);//如果曾经加载，需先移除loadingStatus
			// The footer is added before setAdapter, which older platform versions require for
			// footers to show.
			listView.addFooterView(loadingStatus, null, false);//将loadingStatus再次放到底部，不可点击
			listView.setOnScrollListener(ActivitySummaryClass.this);  //为listview设置滚动
			
			adapter = new TerritoryViewAdapter();
			listView.setAdapter(adapter);  //将数据放到listview中adapter是ListAdapter的实例
			
			pairList.clear();  //清空参数对象
			BasicNameValuePair pair1 = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);  //创建参数对象
			pairList.add(pair1);  //将参数对象放入数组
			
			requestPath = "/found/territory";  //此处为全局变量，所用方法会根据这个进行请求路径的拼装
			loadingData();
		}
		
		return view;
	}
	
	/**
	 * True until the territory list has been handled; it tells stateCheck which response shape to
	 * expect, the territory array or the detail object.
	 */
	private boolean territory_flag = true;
	private String requestPath;
	private String territory_id;
	/**
	 * A Handler built in a field initializer binds to the looper of the thread constructing the
	 * fragment. arg1 1 carries the "data" payload and arg1 0 carries a message string; both paths
	 * reach stateCheck with what = 1.
	 */
	private Handler contentCheck = new Handler(){
		public void handleMessage(Message msg)  
        {  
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
	
	/*
	 * 加载
	 */
	private void loadingData() {
		// 开启线程
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				// A blocking POST on the worker thread, using whatever requestPath and pairList
				// hold when it runs.
				JSONObject jsonObject = httpRequest.sendPostHttp(requestPath, pairList);
				// A null response is posted as a failure, which hides the footer; request_flag is
				// left unchanged.
				if (jsonObject == null) {
					contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, 0, "网络连接失败，请稍后再试！"));
				} else {
					try {
						Message message = new Message();

						// Status is compared as text, so a numeric 1 and the string "1" both count
						// as success. request_flag is set here, before posting, and this is the
						// only place that re-enables scroll paging.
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
	
	/**
	 * Handles replies in two stages. The first reply is the territory array, which leads to a
	 * detail request. Every later reply is a detail object whose "list" rows are appended.
	 */
	public void stateCheck(int what, boolean status, Object object) throws JSONException {

		switch (what) {
		case 1:
			if (status) {

				if (territory_flag) {
					JSONArray territoryArray = (JSONArray)object;
					
					for (int i = 0; i < territoryArray.length(); i++) {
						JSONObject territoryJson = (JSONObject)territoryArray.get(i);
						// The first territory whose name equals the label wins. If none matches,
						// territory_id keeps its previous value, which is null on the first pass.
						if (territoryJson.get("territory_name").toString().equals("活动总结")) {
							territory_id = territoryJson.get("territory_id").toString();
							break;
						}
					}
					
					// Cleared before the chained request so that its reply, and any paging reply,
					// takes the detail branch.
					territory_flag = false;  //只需一次，但利用此结构避免下拉更新掉入另一层
					pairList.clear();
					BasicNameValuePair pair1 = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
					BasicNameValuePair pair2 = new BasicNameValuePair("territory_id", territory_id);
					pairList.add(pair1);
					pairList.add(pair2);

					requestPath = "/found/territory_detail";
					// Chains the detail request from the handler, so it starts only after the
					// territory reply has been handled.
					loadingData();
				}else {
					// Detail data of any other type leaves the list and the footer unchanged.
					if (object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject)object;
						// An empty string in "list" means no topics. The adapter is still notified
						// and the footer is still hidden below.
						if (!jsonObject.get("list").toString().equals("")) {
							JSONArray topicArray = (JSONArray)jsonObject.get("list");

							for (int i = 0; i < topicArray.length(); i++) {
								JSONObject topicJson = (JSONObject)topicArray.get(i);
								
								String uid_label = topicJson.get("uid").toString();
								String avatar_label = topicJson.get("user_avatar").toString();
								String namr_label = topicJson.get("user_name").toString();
								String topic_id_label = topicJson.get("topic_id").toString();
								String title_label = topicJson.get("topic_title").toString();  //标题
								// Only the &amp; entity is unescaped; other entities are shown as
								// sent.
								title_label = title_label.replace("&amp;", "&");
								// topic_time must be a decimal integer string. A non-numeric value
								// makes Integer.valueOf throw NumberFormatException, which the
								// JSONException catch in the handler does not cover.
								String topic_time_label = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(topicJson.get("topic_time").toString()).intValue());  //发帖时间
								String comment_number_label = topicJson.get("comment_number").toString();
								String comment_time_label = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(topicJson.get("comment_time").toString()).intValue());  //回帖时间
								TopicModel topicModel = new TopicModel(uid_label, avatar_label, namr_label, topic_id_label, title_label, topic_time_label, comment_number_label, comment_time_label);
								topicDatasource.add(topicModel);
							}
						}

						adapter.notifyDataSetChanged();
						loadingStatus.setVisibility(View.GONE);  //隐藏加载提示
					}
				}

			}else {
				// On failure only the footer is hidden; the message text carried in object is not
				// shown.
				loadingStatus.setVisibility(View.GONE);
			}

			break;
		}
	}
	
	/*
	 * 滚动判断
	 * (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Counts the footer row too. For example, with first 0 and 11 rows visible, lastItem is
		// 11. With 10 topics the adapter count is 10, so the paging check passes once the footer
		// comes into view.
		lastItem = firstVisibleItem + visibleItemCount;  //记住最后一行数据位置
		
	}
	
	/**
	 * Starts at 2 because the first detail request sends no page parameter.
	 */
	private int page = 2;
	private boolean request_flag = false;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Paging needs all three conditions: the footer in view, the scroll at rest, and a
		// previous success. Clearing request_flag blocks duplicate requests while one is in
		// flight. After a failed reply it stays false, so scrolling no longer loads more.
		if (lastItem>=adapter.getCount()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&request_flag) {
			
			request_flag = false;
			
			pairList.clear();
			BasicNameValuePair pair1 = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
			BasicNameValuePair pair2 = new BasicNameValuePair("territory_id", territory_id);
			BasicNameValuePair pair3 = new BasicNameValuePair("page", String.valueOf(page));
			pairList.add(pair1);
			pairList.add(pair2);
			pairList.add(pair3);

			requestPath = "/found/territory_detail";
			
			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			// Incremented as soon as the request starts, whether or not that page later loads.
			page++;
		}
		
	}
	
	/*
	 * 创建数据类
	 */
	private class TopicModel{
		private String uid;
		private String user_avatar;
		private String user_name;
		private String topic_id;
		private String topic_title;
		private String topic_time;
		private String comment_number;
		private String comment_time;
		
		public TopicModel(String uid_label, String avatar_label, String namr_label, String topic_id_label, String title_label, String topic_time_label, String comment_number_label, String comment_time_label)
		{
			uid = uid_label;
			user_avatar = avatar_label;
			user_name = namr_label;
			topic_id = topic_id_label;
			topic_title = title_label;
			topic_time = topic_time_label;
			comment_number = comment_number_label;
			comment_time = comment_time_label;
		}
	}
	
	private class TerrotoryModel{
		private String id;
		private String name;
		
		public TerrotoryModel(String id_label,String name_label){
			id = id_label;
			name = name_label;
		}
	}
	
	/**
	 * Backed directly by topicDatasource, so notifyDataSetChanged must run after each append.
	 */
	private class TerritoryViewAdapter extends BaseAdapter{
		 
         @Override
         public int getCount() {
        	 return topicDatasource.size();  
         }

         @Override
         public Object getItem(int position) {
             return topicDatasource.get(position);
         }

         @Override
         public long getItemId(int position) {
             return position;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
             ViewCache viewCache = null;
             // Row views are inflated once and their children cached in a ViewCache tag, so
             // recycled rows skip findViewById.
             if(convertView==null){
                 viewCache = new ViewCache();
                 convertView = LayoutInflater.from(getActivity()).inflate(R.layout.territory_content_topic_list_page, null);
                 viewCache.image = (ImageView)convertView.findViewById(R.id.territory_content_user_image);
                 viewCache.nameTextView = (TextView)convertView.findViewById(R.id.territory_content_user_name);
                 viewCache.title = (TextView)convertView.findViewById(R.id.territory_content_topic_title); 
                 viewCache.comment_button = (ImageView)convertView.findViewById(R.id.territory_content_comment_button);
                 viewCache.topic_time = (TextView)convertView.findViewById(R.id.territory_content_topic_time);
                 viewCache.comment_time = (TextView)convertView.findViewById(R.id.territory_content_comment_number);
                 convertView.setTag(viewCache);
             }else{
                 viewCache = (ViewCache) convertView.getTag();
             }
             TopicModel topicModel = (TopicModel) getItem(position);
             imageLoader.displayImage(topicModel.user_avatar, viewCache.image);
                 
             // The name is still written even though its view is hidden.
             viewCache.nameTextView.setVisibility(View.GONE);  //用户名被隐藏
             viewCache.nameTextView.setText(topicModel.user_name);
             viewCache.title.setText(topicModel.topic_title);
             viewCache.topic_time.setText(topicModel.topic_time);  //发帖时间
             // For example, 5 comments and a comment_time of t give "5 | t".
             viewCache.comment_time.setText(topicModel.comment_number + " | " +topicModel.comment_time);  //评论数量和回帖时间
             return convertView;  
        }
		  
		private final class ViewCache{  
		    public ImageView image;  
		    public TextView nameTextView;
		    public TextView title;
		    public ImageView comment_button;  //评论按钮
		    public TextView topic_time;  //帖子发布时间
		    public TextView comment_time;  //最后评论时间
		} 
		
	}


	/*
	 * 创建点击事件，跳转到话题详情
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer was added as non-selectable, so clicks come only from topic rows and position
		// indexes topicDatasource directly.
		TopicModel topicModel = (TopicModel) topicDatasource.get(position);
		
		Intent intent = new Intent();
		intent.putExtra("topic_id", topicModel.topic_id);
		intent.setClass(ActivitySummaryClass.this.getActivity(), TopicDetailClass.class);
		ActivitySummaryClass.this.startActivity(intent);
	}

	@Override
    public void onResume() {
        super.onResume();
        // The statistics SDK is told about resume here and about pause in onPause, so each visit
        // to the page is measured between the two calls.
        StatService.onResume(this);
    }
	
	@Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
