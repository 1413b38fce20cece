/*
 * Loads a feed of related activity items from the "/found/related_dynamics" endpoint and shows
 * them in a ListView that fetches the next page when the user scrolls to the end. loadingData
 * sends the POST on a new thread, and the result goes through the contentCheck handler to
 * stateCheck. stateCheck turns each JSON entry into a DynamicClassModel, appends it to
 * dynamisDatasource and refreshes the adapter. page and request_flag are shared by
 * onScrollStateChanged, the worker thread and stateCheck, so only one page request runs at a time
 * and a failed page is asked for again. In getView, the adapter matches fixed phrases and links in
 * each item's title and content to decide what a tap opens: a user, a topic, an event, a broadcast
 * or a full-size picture.
 */
package com.fenrotix.shuliaonet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fenrotix.linkmethods.MyOnActivityClickListener;
import com.fenrotix.linkmethods.MyOnTopicClickListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnScrollListener so it can receive scroll callbacks from its own list, which it
 * registers in onCreateView.
 */
public class RalatedDynamicsClass extends Fragment implements OnScrollListener{

	/**
	 * hello falls back to this only when the fragment was created without an arguments bundle.
	 */
	private String defaultHello = "default value";
	private String hello;
	private int flag=0;
	/**
	 * This is the library-wide singleton, so initImageLoader must run before any displayImage
	 * call; onCreateView calls it first for this reason.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backs the adapter. It is cleared in onCreateView and appended to only in stateCheck, after
	 * each successful page.
	 */
	private ArrayList<Object> dynamisDatasource = new ArrayList<Object>();
	/**
	 * Holds the POST parameters for the next request. It is rebuilt before each loadingData call
	 * and read by the worker thread when it sends.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	
	HttpRequest httpRequest = new HttpRequest();
	private DynamicsViewAdapter11 adapter;
	/**
	 * Kept across onCreateView calls, so the layout is inflated once and then reattached.
	 */
	private View view;
	private String requestPath;
	
	//判断ListView的滑动状态用
	private int lastItem;
	private ListView listView;
	/**
	 * Footer row shown while a scroll page loads. stateCheck hides it when the reply is handled.
	 */
	private LinearLayout loadingStatus;
	
	/**
	 * Puts the arguments in a Bundle so they are restored if the system recreates the fragment;
	 * onCreateView reads them back.
	 */
	public static RalatedDynamicsClass newInstance(String hello,int flag) {
		RalatedDynamicsClass newFragment = new RalatedDynamicsClass();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putInt("flag", flag);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	/**
	 * Runs each time the view is (re)created. It restarts the feed from the first request: it
	 * clears the data, sends only the token, and resets page to 2.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		initImageLoader(getActivity());
		
		Bundle args = getArguments();
		hello = args != null ? args.getString("hello") : defaultHello;
		flag = args.getInt("flag");
		
		ShareMethodsClass.isConnect(getActivity());
		
		
		//保存滑动加载状态栏的变量
		if(loadingStatus == null)
			loadingStatus = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_alert_model, null);
		
		if (view == null)
			view = inflater.inflate(R.layout.dynamics_page, null);
		// A reused view may still be attached to the previous container, and a View can have only
		// one parent, so it is detached before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		 if (parent != null) {
		       parent.removeView(view);
		 }
		
		
		
		
		listView = (ListView) view.findViewById(R.id.dynamics_listview_1);
		// Old items and parameters are dropped so a recreated view does not show the earlier pages
		// twice.
		dynamisDatasource.clear();
		pairList.clear();
		NameValuePair tokenPair;
		tokenPair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
		pairList.add(tokenPair);
		// The request starts before the adapter exists. stateCheck uses adapter only when the
		// reply is handled through contentCheck, after this method has assigned it.
		loadingData();
		adapter = new DynamicsViewAdapter11();
		// Removing the footer first keeps a reused ListView from getting a second copy. It is
		// added before setAdapter, which older Android versions require.
		listView.removeFooterView(loadingStatus);
		listView.addFooterView(loadingStatus);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// The first request sends only the token, so scroll paging starts at page 2 and goes up by
		// one for each request that does not fail.
		page = 2;
		return view;
	}
	
	
		
		
		
	/**
	 * Each call starts a new thread. The thread reads requestPath and whatever pairList holds when
	 * it sends, and posts exactly one what=1 message unless the reply is missing a key.
	 */
	private void loadingData() {
		requestPath = "/found/related_dynamics";
		
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				// Each call uses a fresh thread, so Looper.prepare runs at most once per thread,
				// as it requires; the looper is quit at the end and never looped.
				Looper.prepare();
				org.json.JSONObject result  = httpRequest.sendPostHttp(requestPath, pairList);
				
				if(result!=null){
					try {
						
						// arg1 carries success (1) or failure (0). obj carries the "data" object
						// on success, or the text to show on failure.
						Message msg = new Message();
						// Set on the worker thread once any response arrives, which allows scroll
						// paging again. A null response sets it too, below.
						request_flag = true;
						// status is compared as text, so a numeric 1 and a string "1" both count
						// as success.
						if (result.get("status").toString().equals("1")){
							msg.what =1;
							msg.arg1 = 1;
							msg.obj = result.get("data");
							contentCheck.sendMessage(msg);
						} else {
							msg.what =1;
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					request_flag = true;
					Message msg = new Message();
					msg.what =1;
					msg.arg1 = 0;
					msg.obj = "网络连接失败，请稍后再试！";
					contentCheck.sendMessage(msg);
				}
			Looper.myLooper().quit();
			}		
		};
		new Thread(runnable).start();		
	}
	
	
	
	/**
	 * 通知处理的handler类
	 */
	private Handler contentCheck = new Handler(){
		// Runs on the handler's looper thread and hands every what=1 message to stateCheck. A
		// JSONException while parsing is only printed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(msg.arg1 == 1)
					try {
						stateCheck(msg.what, true, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				else
					try {
						stateCheck(msg.what, false, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
			}
		}
	};
	
	
	/***
	 * 各种请求的调用结果处理方法
	 * @param what 对应不同请求操作的what值
	 * @param success 调用接口是否成功
	 * @param message 调用成功时包含了调用返回的数据,调用失败包含调用失败的提示信息
	 * @throws JSONException 
	 */
	public void stateCheck(int what,boolean success,Object message) throws JSONException{
		// On success, it parses data.list into models and notifies the adapter once. On failure,
		// it shows the message as a centred toast and undoes the page increment done by
		// onScrollStateChanged.
		switch (what) {
		case 1:
			if(success){
						// The success payload must be a JSON object whose "list" key is an array;
						// any other shape throws during the cast or get.
						org.json.JSONObject dataJsonObject = (org.json.JSONObject) message;
						JSONArray dynamicArray = (JSONArray) dataJsonObject.get("list");
						
						// Every listed key is read with get, so an entry that lacks one throws
						// JSONException and stops the loop at that entry.
						for(int i = 0;i<dynamicArray.length();i++){
							org.json.JSONObject temJsonObject = (org.json.JSONObject) dynamicArray.get(i);
							String uid_label = temJsonObject.get("userid").toString();
							
							String name_label = temJsonObject.get("username").toString();
							
							String image_label = temJsonObject.get("user_avatar").toString();
							String occupation_label = temJsonObject.get("occupation").toString();
							String univercity_label = temJsonObject.get("univercity").toString();
							// time must be an integer string that fits in an int before it is
							// formatted as month and day.
							String time_label = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(temJsonObject.get("time").toString()));
							String content_label = temJsonObject.get("dynamics_content").toString();
							String content_title = temJsonObject.get("dynamics_title").toString();

							
							String idtype = temJsonObject.get("idtype").toString();
							String id = temJsonObject.get("id").toString();
							
							String dyanmics_image = "";
							String linked = "";
							String dyanmics_image2 = "";
							String linked2 = "";
							String dyanmics_image3 = "";
							String linked3 = "";
							
							// org.json represents a JSON null as JSONObject.NULL, whose
							// equals(null) is true, so this test skips items with "images": null.
							if(!temJsonObject.get("images").equals(null)){
								JSONArray jsonArray = (JSONArray) temJsonObject.get("images");
								
								// Only the first three pictures are kept. For example, a
								// five-element array fills slots 0, 1 and 2, and an empty string
								// marks a slot with no picture.
								for (int imageIndex = 0;imageIndex<jsonArray.length()&&imageIndex<=2;imageIndex++) {
									org.json.JSONObject imageJsonObject = (org.json.JSONObject) jsonArray.get(imageIndex);
									switch(imageIndex){
									case 0:
										dyanmics_image = imageJsonObject.get("image").toString();
										linked = imageJsonObject.get("link").toString();
										break;
									case 1:
										dyanmics_image2 = imageJsonObject.get("image").toString();
										linked2 = imageJsonObject.get("link").toString();
										break;
									case 2:
										dyanmics_image3 = imageJsonObject.get("image").toString();
										linked3 = imageJsonObject.get("link").toString();
										break;
									}
								}
							}
							
							
							// Arguments are positional: three picture URLs come before their three
							// links, then idtype and id.
							DynamicClassModel dynamicClassModel = new DynamicClassModel(uid_label,name_label,image_label,occupation_label,univercity_label,time_label,content_label,content_title,dyanmics_image,dyanmics_image2,dyanmics_image3,linked,linked2,linked3,idtype,id);
							dynamisDatasource.add(dynamicClassModel);
						}
						// Notified once per page rather than once per item.
						adapter.notifyDataSetChanged();
						loadingStatus.setVisibility(View.GONE);
			}else{
				// The fragment may already be detached when the reply arrives; without an Activity
				// there is no context for the toast, so it returns early.
				if(getActivity() == null)
					return;
				Toast texToast = Toast.makeText(getActivity(),message.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
				loadingStatus.setVisibility(View.GONE);
				// The page that failed is asked for again by the next scroll load.
				page--;
			}
			break;
		}
	}
	
	
	
	/**
	 * 动态信息实体类的model类，便于数据传递处理
	 */
	private class DynamicClassModel{
		private String name;
		private String image;
		private String time;
		private String occupation;
		private String univercity;
		private String content;
		private String content_title;
		private String linked;
		private String linked2;
		private String linked3;
		private String dynamicsImage;
		private String dynamicsImage2;
		private String dynamicsImage3;
		private String uid;
		private String idtype;
		private String id;
		public DynamicClassModel(String uid_label,String name,String image,String occupation,String univercity,String time,String content,String content_title,String dyanmics_image,String dyanmics_image2,String dyanmics_image3,String linked_label,String linked2_label,String linked3_label,String idtype_label,String id_label){
			this.uid = uid_label;
			this.name = name;
			this.image= image;
			this.occupation = occupation;
			this.univercity = univercity;
			this.time = time;
			this.content = content;
			this.content_title = content_title;
			this.dynamicsImage = dyanmics_image;
			this.dynamicsImage2 = dyanmics_image2;
			this.dynamicsImage3 = dyanmics_image3;
			this.linked = linked_label;
			this.linked2 = linked2_label;
			this.linked3 = linked3_label;
			this.idtype = idtype_label;
			this.id = id_label;
		}
	}
	
	
	
	/**
	 * 程序控件主体，业务逻辑类，列表用
	 *
	 */
	private class DynamicsViewAdapter11 extends BaseAdapter{

		@Override
		public int getCount() {
			return dynamisDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return dynamisDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable server id here, so the list position serves as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			// Views are recycled, so every text, visibility and listener must be set again on each
			// binding, or a row keeps values from the item it showed before.
			if(null == convertView){ // 判断是否无可重复利用的convertView实例
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dynamics_page_list_model, null);
				viewCache = new ViewCache();
				viewCache.name 				= (TextView) convertView.findViewById(R.id.dynamics_username);
				viewCache.occupation 		= (TextView) convertView.findViewById(R.id.dyanmics_occupation_univercity);
				viewCache.content 			= (TextView) convertView.findViewById(R.id.dynamics_content123456);
				viewCache.time 				= (TextView) convertView.findViewById(R.id.dynamics_time);
				viewCache.linearLayout 		= (LinearLayout) convertView.findViewById(R.id.dynamics_content_LinearLayout);
				viewCache.content_title 	= (TextView) convertView.findViewById(R.id.dynamics_content_title123456);
				viewCache.image 			= (RoundAngleImageView) convertView.findViewById(R.id.dynamics_avatar_1);
				viewCache.dyanmics_image    = (ImageView) convertView.findViewById(R.id.dynamics_content_imageView1);
				viewCache.dyanmics_image2    = (ImageView) convertView.findViewById(R.id.dynamics_content_imageView2);
				viewCache.dyanmics_image3    = (ImageView) convertView.findViewById(R.id.dynamics_content_imageView3);
				convertView.setTag(viewCache);
			}else{
				viewCache = (ViewCache) convertView.getTag();
			}
			
			final DynamicClassModel dynamics = (DynamicClassModel) getItem(position);
			
			viewCache.name.setText(dynamics.name);
			viewCache.name.setOnClickListener(new MyOnClickListener(getActivity(), dynamics.uid));
			viewCache.occupation.setText("("+dynamics.occupation+"/"+dynamics.univercity+")");
			viewCache.time.setText(dynamics.time);
			
			
			// The content is server HTML rendered as styled text.
			Spanned sp = Html.fromHtml(dynamics.content);
			viewCache.content.setText(sp);
			
			// This first choice is made again below for event items: when a first picture exists,
			// the picture strip replaces the text body.
			if (dynamics.dynamicsImage.length() !=0) {
				viewCache.content.setVisibility(View.GONE);
				viewCache.linearLayout.setVisibility(View.VISIBLE);
			} else {
				viewCache.content.setVisibility(View.VISIBLE);
				viewCache.linearLayout.setVisibility(View.GONE);
			}
			
			Spanned sp1;
			// substring(4) drops the first four characters, which are the anonymous-user name, so
			// the title starts at the space before the verb.
			if (dynamics.content_title.contains("匿名用户 回复了")) {
				sp1 = Html.fromHtml(dynamics.content_title.substring(4, dynamics.content_title.length()));
			} else {
				sp1 = Html.fromHtml(dynamics.content_title);
			}
			viewCache.content_title.setText(sp1);
		
			imageLoader.displayImage(dynamics.image, viewCache.image);
			viewCache.image.setOnClickListener(new MyOnClickListener(getActivity(), dynamics.uid));
			
			
			
			
			// The branches are tried in order and only the first match applies, so a title that
			// fits several patterns takes the earliest one. This one handles reply items with no
			// content and both a user link and a thread link.
			if (dynamics.content.equals("") && dynamics.content_title.contains("回复了 <font color=\"#33CCFF\" href=\"space.php?uid") && dynamics.content_title.contains("<font color=\"#33CCFF\" href=\"space.php?do=thread")) {
				viewCache.content.setVisibility(View.GONE);
				
				String regEx = "id=\\d+";
			
			
	    		Pattern p = Pattern.compile(regEx);
	    		
	    		Matcher m = p.matcher(dynamics.content_title);
	    		String id = "";
	    		// This keeps the second id= match, or the last one if fewer are found. For
	    		// example, "uid=12 ... tid=34" matches id=12 inside uid=12, then id=34, and stops
	    		// with 34.
	    		for (int i = 0; m.find();i++) {
	    			id = m.group();
	    			if(i == 1)
	    				break;
	    		}
	    		
	    		String[] parts = id.split("=");
	    		// With no match, id is "" and split gives one part, so no topic listener is set.
	    		if(parts.length == 2){
	    			viewCache.content_title.setOnClickListener(new MyOnTopicClickListener(getActivity(), parts[1]));
	    		}
	    		
	    		// Anonymous replies show a placeholder name and icon, and remove the profile
	    		// listeners set above so a tap does nothing.
	    		if (dynamics.content_title.contains("匿名用户 回复了")) {
	    			viewCache.name.setText("匿名用户");
	    			viewCache.occupation.setText("");
					imageLoader.displayImage("drawable://"+ R.drawable.icon_for_noname_user, viewCache.image);
					viewCache.name.setOnClickListener(null);
	    			viewCache.image.setOnClickListener(null);
				}
			} else if (dynamics.content.equals("") && dynamics.content_title.contains("回复了 匿名用户 的话题") && dynamics.content_title.contains("href=\"space.php?do=thread")) {
				viewCache.content.setVisibility(View.GONE);
				
				String regEx = "id=\\d+";
			
			
	    		Pattern p = Pattern.compile(regEx);
	    		
	    		Matcher m = p.matcher(dynamics.content_title);
	    		String id = "";
	    		for (int i = 0; m.find();i++) {
	    			id = m.group();
	    			if(i == 0)
	    				break;
	    		}
	    		
	    		String[] parts = id.split("=");
	    		viewCache.content_title.setOnClickListener(new MyOnTopicClickListener(getActivity(), parts[1]));
				
				if (dynamics.content_title.contains("匿名用户 回复了 匿名用户 的话题")) {
					viewCache.name.setText("匿名用户");
	    			viewCache.occupation.setText("");
	    			imageLoader.displayImage("drawable://"+ R.drawable.icon_for_noname_user, viewCache.image);
	    			viewCache.name.setOnClickListener(null);
	    			viewCache.image.setOnClickListener(null);
				}
			} else if((dynamics.content_title.contains("发起了新话题") || dynamics.content_title.contains("发起了新活动话题"))&& dynamics.content.contains("href=\"space.php?do=thread")) {
				String regEx = "id=\\d+";
			
			
	    		Pattern p = Pattern.compile(regEx);
	    		
	    		Matcher m = p.matcher(dynamics.content);
	    		String id = "";
	    		for (int i = 0; m.find();i++) {
	    			id = m.group();
	    			if(i == 0)
	    				break;
	    			}
	    		
	    		String[] parts = id.split("=");
	    		viewCache.content_title.setOnClickListener(new MyOnTopicClickListener(getActivity(), parts[1]));
	    		viewCache.content.setOnClickListener(new MyOnTopicClickListener(getActivity(), parts[1]));
	    		
	    		
	    		if (dynamics.content_title.contains("匿名用户 发起了新话题")){
					viewCache.name.setText("匿名用户");
	    			viewCache.occupation.setText("");
	    			imageLoader.displayImage("drawable://"+ R.drawable.icon_for_noname_user, viewCache.image);
	    			viewCache.name.setOnClickListener(null);
	    			viewCache.image.setOnClickListener(null);
	    			// The title text is replaced as well, so the anonymous author's name does not
	    			// appear twice.
	    			viewCache.content_title.setText("发起了新话题");
	    		}
			} else if(dynamics.content_title.contains("</a> 的留言板留了言") && dynamics.content.equals("")){
				viewCache.content.setVisibility(View.GONE);
				String regEx = "id=\\d+";
				Pattern p = Pattern.compile(regEx);
	    		Matcher m = p.matcher(dynamics.content_title);
	    		String id = "";
	    		for (int i = 0; m.find();i++) {
	    			id = m.group();
	    			if(i == 0)
	    				break;
	    		}
	    		
	    		String[] parts = id.split("=");
	    		viewCache.content_title.setOnClickListener(new MyOnClickListener(getActivity(), parts[1]));

			} else if(dynamics.content_title.contains("发起了新活动") && !dynamics.content_title.contains("话题") && dynamics.content.contains("href=\"space.php?do=event")) {
					// This is written to the model itself, so this binding and every later binding
					// of the item leave the first picture slot hidden. The choice between content
					// and pictures above was made before, so it is made again as later bindings make it.
					dynamics.dynamicsImage = "";
					viewCache.content.setVisibility(View.VISIBLE);
					viewCache.linearLayout.setVisibility(View.GONE);
					// Event item: the first id= match in the content goes to the event listener on
					// both the title and the body.
					String regEx = "id=\\d+";
					Pattern p = Pattern.compile(regEx);
		    		Matcher m = p.matcher(dynamics.content);
		    		String id = "";
		    		for (int i = 0; m.find();i++) {
		    			id = m.group();
		    			if(i == 0)
		    				break;
		    			}
		    		
		    		String[] parts = id.split("=");
		    		viewCache.content_title.setOnClickListener(new MyOnActivityClickListener(getActivity(), parts[1]));
		    		viewCache.content.setOnClickListener(new MyOnActivityClickListener(getActivity(), parts[1]));
			} else if (dynamics.content_title.contains("中留言了") && !dynamics.content_title.contains("话题") && dynamics.content_title.contains("href=\"space.php?do=event")) {
				// Event comment: it hides both the text and the pictures, and takes the second id=
				// match in the title, as the first branch does.
				viewCache.content.setVisibility(View.GONE);
				dynamics.dynamicsImage = "";
				viewCache.linearLayout.setVisibility(View.GONE);
				String regEx = "id=\\d+";
				Pattern p = Pattern.compile(regEx);
	    		Matcher m = p.matcher(dynamics.content_title);
	    		String id = "";
	    		for (int i = 0; m.find();i++) {
	    			id = m.group();
	    			if(i == 1)
	    				break;
	    		}
	    		
	    		String[] parts = id.split("=");
	    		viewCache.content_title.setOnClickListener(new MyOnActivityClickListener(getActivity(), parts[1]));
			} else if (dynamics.idtype.equals("doid")) {
				viewCache.content_title.setOnClickListener(new BoradCastClickListener(getActivity(), dynamics.id));
				viewCache.content.setOnClickListener(null);
			} else {
				// Clears listeners that a recycled row may still carry from a different item type.
				viewCache.content.setOnClickListener(null);
				viewCache.content_title.setOnClickListener(null);
			}
			
			// The avatar's layout width is taken off the screen width when sizing the pictures.
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) viewCache.image.getLayoutParams();
			
			if (dynamics.dynamicsImage.length() == 0 ) {
				viewCache.dyanmics_image.setVisibility(View.GONE);
			} else {
				viewCache.dyanmics_image.setVisibility(View.VISIBLE);
				// Worked sizes on a 720-pixel screen with a 100-pixel avatar: a lone picture is
				// (720-100)/2 = 310 square with weight 0. With two or more, each is (720-100-30)/3
				// = 196 square with weight 1.
				int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams) viewCache.dyanmics_image.getLayoutParams();
				if (dynamics.dynamicsImage2.length() == 0) {
					linearParams1.weight = 0f;
					linearParams1.height = (screenWidth - linearParams.width)/2;
					linearParams1.width = (screenWidth - linearParams.width)/2;
				} else {
					linearParams1.weight = 1f;
					linearParams1.height = (screenWidth - linearParams.width-30)/3;
					linearParams1.width = (screenWidth - linearParams.width-30)/3;
				}
					viewCache.dyanmics_image.setLayoutParams(linearParams1);
					imageLoader.displayImage(dynamics.dynamicsImage,viewCache.dyanmics_image);
					// Digit runs in the link give the user id (first run) and the image id (second
					// run). For example, "uid=5&picid=88" gives 5 and 88. With fewer than two
					// runs, the missing extra stays null.
					viewCache.dyanmics_image.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							String regEx = "\\d+";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(dynamics.linked);
							String[] parm = new String[2];
							for (int i = 0; m.find();i++) {
								parm[i] = m.group();
								Log.d("asd", "data_uid="+parm[i]);
								if(i>=1)
									break;
							}
							
							Intent intent = new Intent();
							// For event album shares, the uid comes from the item's author instead
							// of the link.
							if (dynamics.content_title.contains("共享了新照片到活动相册")) {
								intent.putExtra("uid", dynamics.uid);
							} else {
								intent.putExtra("uid", parm[0]);
							}
							
							
							intent.putExtra("image_id", parm[1]);
							intent.putExtra("orignal_image", dynamics.dynamicsImage);
							intent.setClass(getActivity(), DyanmicsImageClass.class);
							startActivity(intent);
						}
					});
			}
		
			
			// The second slot is always sized to a third of the width, because it appears only
			// alongside a first picture.
			if (dynamics.dynamicsImage2.length() == 0 ) {
				viewCache.dyanmics_image2.setVisibility(View.GONE);
			} else {
				viewCache.dyanmics_image2.setVisibility(View.VISIBLE);
				int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams) viewCache.dyanmics_image2.getLayoutParams();
				linearParams1.height = (screenWidth - linearParams.width-30)/3;
				linearParams1.width = (screenWidth - linearParams.width-30)/3;
				viewCache.dyanmics_image2.setLayoutParams(linearParams1);
				imageLoader.displayImage(dynamics.dynamicsImage2,viewCache.dyanmics_image2);
				viewCache.dyanmics_image2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Same parsing as the first slot, applied to this slot's link.
						String regEx = "\\d+";
						Pattern p = Pattern.compile(regEx);
						Matcher m = p.matcher(dynamics.linked2);
						String[] parm = new String[2];
						for (int i = 0; m.find();i++) {
							parm[i] = m.group();
							if(i>=1)
								break;
						}
						
						Intent intent = new Intent();
						if (dynamics.content_title.contains("共享了新照片到活动相册")) {
							intent.putExtra("uid", dynamics.uid);
						} else {
							intent.putExtra("uid", parm[0]);
						}
						intent.putExtra("image_id", parm[1]);
						intent.putExtra("orignal_image", dynamics.dynamicsImage2);
						intent.setClass(getActivity(), DyanmicsImageClass.class);
						startActivity(intent);
					}
				});
			}
			
			// The third slot follows the same sizing and click rules as the second.
			if (dynamics.dynamicsImage3.length() == 0 ) {
				viewCache.dyanmics_image3.setVisibility(View.GONE);
			} else {
				viewCache.dyanmics_image3.setVisibility(View.VISIBLE);
				int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams) viewCache.dyanmics_image3.getLayoutParams();
				linearParams1.height = (screenWidth - linearParams.width-30)/3;
				linearParams1.width = (screenWidth - linearParams.width-30)/3;
				viewCache.dyanmics_image3.setLayoutParams(linearParams1);
				imageLoader.displayImage(dynamics.dynamicsImage3,viewCache.dyanmics_image3);
				viewCache.dyanmics_image3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String regEx = "\\d+";
						Pattern p = Pattern.compile(regEx);
						Matcher m = p.matcher(dynamics.linked3);
						String[] parm = new String[2];
						for (int i = 0; m.find();i++) {
							parm[i] = m.group();
							if(i>=1)
								break;
						}
						
						Intent intent = new Intent();
						if (dynamics.content_title.contains("共享了新照片到活动相册")) {
							intent.putExtra("uid", dynamics.uid);
						} else {
							intent.putExtra("uid", parm[0]);
						}
						intent.putExtra("image_id", parm[1]);
						intent.putExtra("orignal_image", dynamics.dynamicsImage3);
						intent.setClass(getActivity(), DyanmicsImageClass.class);
						startActivity(intent);
					}
				});
			}
		
			return convertView;
		}
		
		
		/**
		 * 控件缓存，不工作的View控件不加入缓存队列
		 *
		 */
		private final class ViewCache {
			/**
			 * Child views are looked up once per inflated row and stored in the row's tag, so
			 * recycled rows skip findViewById.
			 */
			public TextView occupation;
			public TextView name;
			public TextView time;
			public TextView content;
			public LinearLayout linearLayout;
			public TextView content_title;
			public RoundAngleImageView image;
			public ImageView dyanmics_image;
			public ImageView dyanmics_image2;
			public ImageView dyanmics_image3;
		}
	}
	
	/**
	 * Fetches an image for an HTML img source by opening the URL and decoding the stream on the
	 * calling thread. It returns null when any step throws.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			Log.i("RG", "source---?>>>" + source);
			URL url;
			try {
			url = new URL(source);
			Log.i("RG", "url---?>>>" + url);
			drawable = Drawable.createFromStream(url.openStream(),""); // 获取网路图片

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// A Drawable is drawn only within its bounds, so it is given its intrinsic size here
			// to be visible when embedded in text.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
			.getIntrinsicHeight());
			Log.i("RG", "url---?>>>" + url);
			return drawable;
			} 
	};


	/**
	 * Records the index just past the last visible row. For example, first=10 and visible=6 give
	 * 16, which onScrollStateChanged compares with the adapter's item count (the footer is not
	 * counted there).
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem+visibleItemCount;
	}
	
	/**
	 * 滑动时加载一页新动态
	 */
	private int page = 2;
	/**
	 * Stays false until the first reply arrives, so a scroll before the initial load cannot start
	 * a second request. The worker thread sets it true once a reply comes in, and it is cleared
	 * when a page request starts.
	 */
	private boolean request_flag = false;
	/**
	 * Starts a page load only when scrolling stops with the end of the data visible and no request
	 * pending. It sends the current page, then increments it; for example, the first scroll load
	 * sends page=2 and leaves page at 3, or at 2 again if stateCheck reports a failure.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(lastItem>=adapter.getCount() && scrollState==OnScrollListener.SCROLL_STATE_IDLE && request_flag == true){
			request_flag = false;
			pairList.clear();
			NameValuePair tokenPair,pagePair;
			tokenPair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
			pagePair = new BasicNameValuePair("page",String.valueOf(page));
			pairList.add(tokenPair);
			pairList.add(pagePair);
			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			page++;
		}
	}
	
	
	/**
	 * Reports this page's visible period to Baidu statistics, paired with onPause below.
	 */
	public void onResume() {

		super.onResume();
		StatService.onResume(this);
	}
	
	

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
	/***
	 * 使用ImageLoader类必须现在应用启动的时候初始化ImageLoaderConfiguration，所以在fragment里面的方法使用必须先写此方法，getActivity()传入Application的Context
	 * @param context
	 */
	public static void initImageLoader(Context context) {  
		// Images are cached in memory only, not on disk, and decoded as RGB_565 at two bytes per
		// pixel instead of four, with power-of-two subsampling.
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
		.cacheInMemory(true)                       //设置下载的图片是否缓存在内存中  
		.cacheOnDisc(false)                         //设置下载的图片是否缓存在SD卡中  
		.bitmapConfig(Bitmap.Config.RGB_565)  
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
		.build();
		// Uses five low-priority loader threads and a frequency-limited memory cache of
		// 2*1024*1024 = 2097152 bytes. LIFO order means the rows requested most recently, such as
		// those just scrolled into view, load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
		.defaultDisplayImageOptions(options)  
		.threadPriority(Thread.NORM_PRIORITY - 2)   
		.denyCacheImageMultipleSizesInMemory()  
		.threadPoolSize(5)
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))  
		.discCacheFileNameGenerator(new Md5FileNameGenerator())  
		.tasksProcessingOrder(QueueProcessingType.LIFO)  
		.build();  
		// onCreateView calls this every time; Universal Image Loader keeps the first configuration
		// and ignores later init calls on the singleton.
		ImageLoader.getInstance().init(config);  
		
	} 
	
	
	
}
