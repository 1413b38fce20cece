/*
 * A tab page that shows a fixed five-row discovery list, where each row opens its own activity,
 * and that lets the user search users by name. Each time its view is created it posts the token to
 * "/found/territory" on a worker thread, refills the shared
 * TerritoryTotalListViewClass.territoryDatasource and broadcasts "UpdateTopicList". The search
 * icon swaps the title bar for an edit box and opens a full-screen popup list, and every keystroke
 * posts the typed name to "/found/search". Both workers pass their result to the contentCheck
 * handler as a Message: what 1 means territory and 2 means search, and arg1 1 means data while 0
 * means an error text. stateCheck then applies that result on the handler's thread.
 */
package com.fenrotix.shuliaonet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class FragmentPage2 extends Fragment implements View.OnClickListener{

	/**
	 * Inflated only on the first onCreateView and kept afterwards, so a recreated fragment view
	 * reuses the same tree and the widgets found in it.
	 */
	private View view;
	
    private TextView titleTextView;
    private ImageView searchImageView;
	private ImageView iconImageView;
	private ImageView backImageView;  //menu页面回退到navigation
	/**
	 * Hidden until the search icon is tapped. Its text is read on every keystroke as the username
	 * parameter.
	 */
	private EditText searhEditText;
	/**
	 * Holds the listener added by the last menuMethod opening so that the next opening can remove
	 * it first. Without this, every opening would add another listener and each keystroke would
	 * send several searches.
	 */
	private TextWatcher searchWatcher;
    
	//ListView的适配器及其数据源组和对象model
  	private ListView listView;
  	/**
  	 * Rebuilt as exactly five FoundListModel rows in onCreateView. FoundViewAdapter reads it by
  	 * position.
  	 */
  	private ArrayList<Object> foundDatasource = new ArrayList<Object>();
  	private UserViewAdapter userAdapter;
  	/**
  	 * Results of the latest successful search, as MemeberContentModel rows. They are cleared
  	 * before each fill and survive the popup closing.
  	 */
  	private ArrayList<Object> UserDatasource = new ArrayList<Object>();
    
	//放置网络数据请求的主页链接地址
	private String path;
	//imageLoader网络图片加载缓存机制
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<NameValuePair> pairList = new  ArrayList<NameValuePair>();
	/**
	 * Shared by both worker threads. The paths it is given are relative, such as "/found/search".
	 */
	HttpRequest httpRequest = new HttpRequest();
	private Handler contentCheck = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The page was left before the reply came: there is no activity to show it in.
			if (getActivity() == null) {
				return;
			}
			// arg1 == 1 maps to a true status and any other value to false. A JSONException from
			// stateCheck is only printed, so a malformed reply leaves the lists as they were.
			switch (msg.what) {
			case 1:
				if(msg.arg1 == 1){
					try {
						stateCheck(msg.what,true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						stateCheck(msg.what, false, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				if(msg.arg1 == 1){
					try {
						stateCheck(msg.what,true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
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
		};
	};
	private PopupWindow menuWindow;
	/**
	 * True while the search popup is shown. menuMethod opens or closes depending on it, and the
	 * back button resets it.
	 */
	private boolean menu_display = false;
	/**
	 * Created once on the first tap of row 0 and reused on every later tap.
	 */
	public Intent intent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.found,null);
		}
		
		//让view的父对象移除view，使其得以正常显示不会在加载时出现异常	
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		// Clearing first keeps the list at five rows when the view is created again. Without it
		// each recreation would append five more.
		if(foundDatasource.size() != 0){
			foundDatasource.clear();
		}
		//view对象的初始化
		foundDatasource.add(new FoundListModel("@drawable/fa_camera", "熟了活动","@drawable/mm432"));
		foundDatasource.add(new FoundListModel("@drawable/fa_camera", "熟了地盘",""));
		foundDatasource.add(new FoundListModel("@drawable/fa_camera", "可能心动的人",""));
		foundDatasource.add(new FoundListModel("@drawable/fa_camera", "探索颜值",""));
		foundDatasource.add(new FoundListModel("@drawable/fa_camera", "排行榜",""));
		
		listView = (ListView)view.findViewById(R.id.found_main_page_list_view);
		FoundViewAdapter adapter = new FoundViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemListener());
		
		searchImageView  = (ImageView)view.findViewById(R.id.found_main_page_imageView2);
		searchImageView.setOnClickListener(this);
		
		searhEditText = (EditText) view.findViewById(R.id.found_page_editText1);
     
		titleTextView = (TextView)view.findViewById(R.id.found_page_textView111);
		iconImageView = (ImageView)view.findViewById(R.id.found_page_textView1_imageView1);
		backImageView = (ImageView)view.findViewById(R.id.found_page_textView1_imageView2);
		
		//清空之前的所有Territory内容
		TerritoryTotalListViewClass.territoryDatasource.clear();
		
		// pairList holds the parameters of the next request. Here it is only the token, and every
		// search keystroke replaces it with the username alone. Each request sends a copy of it.
		pairList.clear();
		BasicNameValuePair pair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
		pairList.add(pair);
		//重新加载地盘数据
		loadingData();
		
		return view;
	}
	
	//模糊匹配数据加载展示
	private void searchLoadingData(){
		// path is a field. The worker reads it when it sends the request, not when the thread is
		// started.
		path = "/found/search";
		// The worker sends its own copy, since the next keystroke refills pairList meanwhile.
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>(pairList);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Gives the worker thread a looper, which is quit at the end of run before the
				// thread finishes.
				Looper.prepare();
				JSONObject postJsonObject = httpRequest.sendPostHttp(path, pairs);
				// With no reply, no message is sent, so the page neither updates nor shows an
				// error.
				if(postJsonObject != null){
					try {
						Message msg = new Message();
						// The status is compared as text, so a numeric 1 and a string "1" both
						// count as success. For example {"status":0,"info":"x"} produces what 2,
						// arg1 0 and obj "x".
						if(postJsonObject.get("status").toString().equals("1")){
							msg.what = 2;
							msg.arg1 = 1;
							msg.obj = postJsonObject.get("data");
							contentCheck.sendMessage(msg);
						}else{
							msg.what = 2;
							msg.arg1 = 0;
							msg.obj = postJsonObject.get("info").toString();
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
	 * Works like searchLoadingData but posts to the territory path and tags its message with what
	 * 1. When called from onCreateView, its copy holds only the token.
	 */
	private void loadingData(){
		//网络请求地址设置
		path = "/found/territory";
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>(pairList);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject postJsonObject = httpRequest.sendPostHttp(path, pairs);
				if(postJsonObject != null){
					try {
						Message msg = new Message();
						if(postJsonObject.get("status").toString().equals("1")){
							msg.what = 1;
							msg.arg1 = 1;
							msg.obj = postJsonObject.get("data");
							contentCheck.sendMessage(msg);
						}else{
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj = postJsonObject.get("info").toString();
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
	 * dataobject is a JSONArray on territory success, a JSONObject on search success, and the
	 * server's info string on failure.
	 */
	public void stateCheck(int what,boolean status,Object dataobject) throws JSONException{
		switch (what) {
		case 1:
			if(status){
				JSONArray territoryArray = (JSONArray)dataobject;
				// Appends to territoryDatasource, which onCreateView cleared before starting this
				// request.
				for(int i = 0;i < territoryArray.length();i++){
					JSONObject temJsonObject = (JSONObject)territoryArray.get(i);
					// get() throws JSONException if a key is missing. That stops the loop and
					// skips the broadcast, while the entries already added stay in the list.
					String id = temJsonObject.get("territory_id").toString();
					String name = temJsonObject.get("territory_name").toString();
					String avatar = temJsonObject.get("territory_avatar").toString();
					String add = temJsonObject.get("territory_today").toString();
					String topic = temJsonObject.get("territory_topic").toString();
					String replies = temJsonObject.get("territory_back_numbers").toString();
					String title_label = temJsonObject.get("territory_title").toString();
					
					TerritoryTotalListViewClass.TerritoryModel territoryModel = new TerritoryTotalListViewClass.TerritoryModel(id, name, avatar, add, topic, replies,title_label);
					TerritoryTotalListViewClass.territoryDatasource.add(territoryModel);
				}
				//发送广播通知Land地盘广播接受者已经加载完地盘数据
				Intent intent = new Intent();
				intent.setAction("UpdateTopicList");
				// Receivers of "UpdateTopicList" learn that the territory list is filled. The
				// handler has already returned early if getActivity() is null.
				getActivity().sendBroadcast(intent);
			}else{
				// Shows the server's info text in a toast centred on screen.
				Toast texToast = Toast.makeText(getActivity(), dataobject.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		case 2:
			if(status){
				//使用JSONObject来接受json数组格式数据
				 JSONObject jsonObject = (JSONObject)dataobject;
				 // Cleared first so that each search result replaces the previous one instead of
				 // adding to it.
				 UserDatasource.clear();
				 // A JSON null prints as "null", so {"list":null} empties the result list,
				 // refreshes it and shows the not-found toast.
				 if(!jsonObject.get("list").toString().equals("null")){
					 JSONArray jsonArray = (JSONArray)jsonObject.get("list");
					 for(int i = 0;i < jsonArray.length();i++){
						 JSONObject temJsonObject = (JSONObject)jsonArray.get(i);
						 String uid_label = temJsonObject.get("userid").toString();
						 String name_label = temJsonObject.get("username").toString();
						 String image_label = temJsonObject.get("user_avatar").toString();
						 String occupation_label = temJsonObject.get("occupation").toString();
						 String univercity_label = temJsonObject.get("univercity").toString();
						 // Kept as text. UserViewAdapter shows the woman icon for "2" and the man
						 // icon for any other value. Age and education are passed as empty
						 // strings.
						 String sexString = temJsonObject.get("sex").toString();
						 
						 MemeberContentModel memberContentModel = new MemeberContentModel(uid_label,name_label,image_label,occupation_label,univercity_label,sexString,"","");
						 UserDatasource.add(memberContentModel);
					 }
					 // userAdapter exists here because searches only start from the text listener
					 // that menuMethod adds after creating userAdapter.
					 userAdapter.notifyDataSetChanged();
				 }else{
					 userAdapter.notifyDataSetChanged();
					 Toast texToast = Toast.makeText(getActivity(), "亲，没有您要找的用户哟！！！", Toast.LENGTH_SHORT);
					 texToast.setGravity(Gravity.CENTER, 0, 0);
					 texToast.show();
				}
			}else{
				Toast texToast = Toast.makeText(getActivity(), dataobject.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
				
		default:
			break;
		}
	}
	public void onResume() {
		super.onResume();
		// Baidu statistics needs onResume and onPause paired, so a page visit is counted from
		// resume to pause.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	@Override
	public void onClick(View v) {
		// The search icon is the only view that this fragment registers with this listener.
		switch (v.getId()) {
		case R.id.found_main_page_imageView2:
			//设置图标的消息
			titleTextView.setVisibility(View.GONE);
			searhEditText.setVisibility(View.VISIBLE);
			iconImageView.setVisibility(View.GONE);
			backImageView.setVisibility(View.VISIBLE);
			//返回按钮监听事件
			backImageView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					menuWindow.dismiss();
					backImageView.setVisibility(View.GONE);
					searhEditText.setVisibility(View.GONE);
					iconImageView.setVisibility(View.VISIBLE);
					titleTextView.setVisibility(View.VISIBLE);
					menu_display = false;
				}
			});
			// menuMethod toggles. If the popup is already open, its else branch hides the search
			// widgets just shown above and brings the title back.
			menuMethod(v);
			break;
		default:
			break;
		}
	}
	
	//弹出menu方法
	public void menuMethod(View v){
		if(!menu_display){
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE) ;  
			// This local view shadows the fragment's view field and holds only the popup content.
			View view = inflater.inflate(R.layout.found_search_model, null);
			ListView userListView = (ListView)view.findViewById(R.id.found_search_model_listView1);
			// A new adapter is made on each opening over the same UserDatasource, so reopening
			// shows the last results until the next keystroke.
			userAdapter = new UserViewAdapter();
			userListView.setAdapter(userAdapter);
			menuWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			//设置输入法显示模式
			menuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
			//设置软键盘不会挡着窗口
			menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
			// Anchored below the search icon, 18 pixels down.
			menuWindow.showAsDropDown(v,0,18);
			searhEditText.setFocusable(true);
			searhEditText.setFocusableInTouchMode(true);
			searhEditText.requestFocus();
			//立即弹出软键盘
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);  
			// Toggling shows the keyboard here because it is hidden at this point, so the user can
			// type at once.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
			//编辑框添加监听器进行模糊搜索；先移除上次打开时添加的，每次按键只搜索一次
			searhEditText.removeTextChangedListener(searchWatcher);
			searhEditText.addTextChangedListener(searchWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// The parameters are replaced by the username alone, without the token. Typing
					// "ab" sends two searches, for "a" and then "ab", and each reply that arrives
					// overwrites the list.
					pairList.clear();
					BasicNameValuePair pair = new BasicNameValuePair("username",searhEditText.getText().toString());
					pairList.add(pair);
					searchLoadingData();
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
			});
			menu_display = true;
		}else{
			menuWindow.dismiss();
			backImageView.setVisibility(View.GONE);
			searhEditText.setVisibility(View.GONE);
			iconImageView.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.VISIBLE);
			menu_display = false;
		}
	}
	
	//自定义Found页面的文字数据模型
	class  FoundListModel{
		/**
		 * Stored but never read. FoundViewAdapter uses only titleString.
		 */
		private String avatarString;
		public FoundListModel(String avatarString, String titleString,String IconUrlString) {
			super();
			this.avatarString = avatarString;
			this.titleString = titleString;
			this.imageString = IconUrlString;
		}
		private String titleString;
		private String imageString;
	}
	
	class FoundViewAdapter extends BaseAdapter{
	
		  @Override
		   public int getCount() {
			 return foundDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return foundDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			// A new row inflates its views once and stores them in a ViewCache tag, so recycled
			// rows skip findViewById.
			if(convertView == null){
				viewCache = new ViewCache();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.found_list_model, null);
				viewCache.title = (TextView)convertView.findViewById(R.id.found_title);
				viewCache.avatar = (ImageView)convertView.findViewById(R.id.found_avatar);
				viewCache.image = (ImageView)convertView.findViewById(R.id.found_image);
				convertView.setTag(viewCache);
			}else{
				viewCache = (ViewCache)convertView.getTag();
			}
			FoundListModel found = (FoundListModel) getItem(position);
			viewCache.title.setText(found.titleString);
			// The icons follow the row position, matching the insertion order in onCreateView.
			// setImageURI(null) clears the second image on every row.
			switch (position) {
			case 0:
				viewCache.avatar.setImageResource(R.drawable.fate12);
				viewCache.image.setImageURI(null);
				break;
			case 1:
				viewCache.image.setImageURI(null);
				viewCache.avatar.setImageResource(R.drawable.territory);
				break;
			case 2:
				viewCache.image.setImageURI(null);
				viewCache.avatar.setImageResource(R.drawable.alumi13);
				break;
			case 3:
				viewCache.image.setImageURI(null);
				viewCache.avatar.setImageResource(R.drawable.fate);
				break;
			case 4:
				viewCache.image.setImageURI(null);
				viewCache.avatar.setImageResource(R.drawable.ranking);
				break;
			default:
				break;
			}
			return convertView;
		}
	}
	/**
	 * Holds the child views of one found row. It is attached as the row's tag.
	 */
	private final class ViewCache{
		public TextView title;
		public ImageView avatar;
		public ImageView image ;
	}
	
	class ItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, 
				long arg3) {
			// arg2 is the clicked position. Rows 0 to 4 follow the order in which onCreateView
			// adds them.
			switch(arg2){
			case 0:
				if(intent == null){
					intent = new Intent(getActivity(),FateCircleClass.class);
				}
				startActivity(intent);
				break;
			case 1:
				Intent intent1 = new Intent(getActivity(),TerritoryPageClass.class);
				startActivity(intent1);
				break;
			case 2:
				Intent intent2 = new Intent(getActivity(),CardiacAlumniClass.class);
				startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(getActivity(),YanWallclass.class);
				startActivity(intent3);
				break;
			case 4:
				Intent intentClass = new Intent(getActivity(),RankingListClass.class);
				startActivity(intentClass);
				break;
			default:
				break;
			}
		}
	}
	//自定义访客数据对象模型
	class  MemeberContentModel{
		private String uid;
		private String name;
		private String image;
		private String occupation;
		private String univercity;
		private String gender;
		private String age;
		private String education;
		public MemeberContentModel(String uid_label,String name_label,String image_label,String occupation_label,String univercity_label,String gender_label,String age_label,String education_label){
			this.uid = uid_label;
			this.name = name_label;
			this.image = image_label;
			this.occupation = occupation_label;
			this.univercity = univercity_label;
			this.gender = gender_label;
			this.age = age_label;
			this.education = education_label;
		}
	}
	
	class UserViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return UserDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return UserDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call because convertView is ignored, so no stale data
			// is carried between rows.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_newest_member_model, null);
			MemeberContentModel member = (MemeberContentModel) getItem(position);
			// 显示圆角图片
			RoundAngleImageView user_avatar = (RoundAngleImageView) view.findViewById(
					R.id.home_newest_user_image_imageView1);
			// The avatar URL is loaded into the rounded image view by the shared ImageLoader
			// instance.
			imageLoader.displayImage(member.image, user_avatar);

			TextView nameTextView = (TextView) view.findViewById(R.id.home_newest_user_name);
			nameTextView.setText(member.name);
			ImageView genderImageView = (ImageView) view.findViewById(R.id.home_newest_gender_imageView2);
			if (member.gender.equals("2")) {
				// 女性用户
				genderImageView.setImageResource(R.drawable.woman);
			} else {
				genderImageView.setImageResource(R.drawable.man);
			}
			TextView age_occupation = (TextView) view.findViewById(R.id.home_newest_age_occupation_univercity);
			// Shows the occupation and the university separated by two spaces. Age is not shown.
			age_occupation.setText(member.occupation + "  " + member.univercity);
			
			// Tapping a result row hands the user's id to MyOnClickListener together with the
			// activity.
			view.setOnClickListener(new MyOnClickListener(getActivity(),member.uid));
			return view;
		}
	}
}
