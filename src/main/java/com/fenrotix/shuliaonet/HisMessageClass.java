/*
 * Shows the messages left on one user's page, whose uid comes from the launching Intent, as a
 * paged list, and lets the viewer post a message with emoji or report a row's author. Every server
 * call goes through loadingData, which posts requestUrl with pairList on a worker thread and hands
 * the outcome to the contentCheck handler; stateCheck then either appends a page of rows or toasts
 * a send result. requestUrl, pairList, send_flag, request_flag and page are shared state, set just
 * before each loadingData call and read again when the reply arrives. The emoji panel maps grid
 * taps to keys of PushApplication's face map, and each row's content has its bracketed codes
 * replaced before it is shown.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortalor.liaotian.view.CirclePageIndicator;
import com.dortalor.liaotian.view.FaceAdapter;
import com.dortalor.liaotian.view.FacePageAdeapter;
import com.dortalor.liaotian.view.GifTextView;
import com.dortalor.liaotian.view.JazzyViewPager;
import com.dortalor.liaotian.view.PushApplication;
import com.dortalor.liaotian.view.SharePreferenceUtil;
import com.dortalor.liaotian.view.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the home-page, emoji and send controls, its own scroll
 * listener for paging, and its own touch listener so that touching the edit text closes the emoji
 * panel.
 */
public class HisMessageClass extends Activity implements OnClickListener,OnScrollListener,OnTouchListener{
	private EditText contentEditText;
	private Button commitButton;
	private ImageView homePageImageView,expressionImageView;
	private TextView titlePageTextView;
	private ListView listView;
	private String uid;
	private DynamicsViewAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds only CommentModel items; getView casts each item back to CommentModel.
	 */
	private ArrayList<Object> messageDatasource = new ArrayList<>();
	private EditText reportEditText;
	/**
	 * Cleared and refilled before every request; the worker thread reads it when it runs.
	 */
	private List<NameValuePair> pairList = new ArrayList<>();
	HttpRequest httpRequest = new HttpRequest();
	/**
	 * Also read by stateCheck when a reply arrives, to tell a posted message from a report.
	 */
	private String requestUrl;
	/**
	 * Footer row shown while a page is loading; stateCheck hides it on every reply except a
	 * successful send.
	 */
	private LinearLayout loadingStatus;
	/**
	 * Built with no Looper argument in a field initializer, so it is bound to the thread that
	 * creates the activity, the main thread; that is why stateCheck may touch views.
	 */
	private Handler contentCheck = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is used: arg1 is 1 for success and 0 for failure, and obj is the payload
			// or the error text.
			switch(msg.what){
			case 1:
				// the kind of the request this reply answers
				send_flag = msg.arg2 == 1;
				if ( msg.arg1 == 1){
					try {
						stateCheck(msg.what,true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						stateCheck(msg.what,false,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			
			}
		}};
		/**
		 * Sent as message_id with a posted message; set from a row by its reply icon and reset to
		 * "" after every send reply.
		 */
		private String comment_id = "";
		/**
		 * Set by the message submit and the report dialog, cleared by a page load, each just before
		 * loadingData, which carries it in that request's message (arg2). The handler sets it back
		 * from there, so loadingData reads "info" instead of "data", and stateCheck treats the reply
		 * as a send result rather than a list page, only for a submit or a report.
		 */
		private boolean send_flag = false;
		/**
		 * Next page number to request: the first load in onCreate sends no page, so scrolling
		 * starts at 2 and adds one per request.
		 */
		private int page = 2;
		//用于滑动加载数据
		private boolean request_flag = false;
		/**
		 * One past the last visible position, written by onScroll and read by
		 * onScrollStateChanged.
		 */
		private int lastItem;
				private JazzyViewPager mFaceViewPager;
				private boolean isFaceShow = false;
				// 聊天内容键盘控制
				private InputMethodManager mInputMethodManager;
				// 当前显示页面
				private int mCurrentPage = 0;
				private SharePreferenceUtil mSpUtil;
				// 将表情名称存入一个集合中
				private List<String> mKeyList;
				// 表情图片与表情名称之间的映射
				private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
				private LinearLayout mllFace;
				
				/**
				 * Index of the last emoji inserted from the grid.
				 */
				public int defaultCount = 0;
				
				/**
				 * Finds the shortest bracketed run of non-space characters; group(0) keeps the
				 * brackets, so "x[ab]y" yields "[ab]".
				 */
				public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
				/**
				 * Twelve effects, indexed 0 to 11 by the value stored in preferences.
				 */
				private JazzyViewPager.TransitionEffect mEffects[] = {
						JazzyViewPager.TransitionEffect.Standard, JazzyViewPager.TransitionEffect.Tablet, JazzyViewPager.TransitionEffect.CubeIn,
						JazzyViewPager.TransitionEffect.CubeOut, JazzyViewPager.TransitionEffect.FlipVertical, JazzyViewPager.TransitionEffect.FlipHorizontal,
						JazzyViewPager.TransitionEffect.Stack, JazzyViewPager.TransitionEffect.ZoomIn, JazzyViewPager.TransitionEffect.ZoomOut,
						JazzyViewPager.TransitionEffect.RotateUp, JazzyViewPager.TransitionEffect.RotateDown, JazzyViewPager.TransitionEffect.Accordion,
					};
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_detail_comment_page);
		ShareMethodsClass.isConnect(this);
		homePageImageView = (ImageView) findViewById(R.id.picture_detail_personal_home_page_imageView1);
		homePageImageView.setOnClickListener(this);
		uid = this.getIntent().getStringExtra("uid");
    	homePageImageView.setVisibility(View.GONE);
		if ( loadingStatus == null )
    		loadingStatus = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_alert_model,null);
		// Needs the face views, so it must follow setContentView.
		initFace();
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		titlePageTextView = (TextView) findViewById(R.id.picture_detail_comment_112textView1);
		titlePageTextView.setText("留言详情");
		listView = (ListView) findViewById(R.id.picture_detail_comment_listView1);
		commitButton = (Button) findViewById(R.id.picture_detail_publish_comment_button1);
		commitButton.setOnClickListener(this);
		expressionImageView = (ImageView) findViewById(R.id.picture_detail_comment_expression_imageView2);
		expressionImageView.setOnClickListener(this);
		contentEditText = (EditText) findViewById(R.id.picture_detail_comment_editText1);
		contentEditText.setOnTouchListener(this);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.removeFooterView(loadingStatus);
		listView.addFooterView(loadingStatus);
		listView.setOnScrollListener(this);
		
		adapter = new DynamicsViewAdapter();
		listView.setAdapter(adapter);
		
		
		// The first page is requested with token and uid only, with no page field.
		pairList.clear();
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
		BasicNameValuePair uidPair = new BasicNameValuePair("uid", uid);
		pairList.add(tokenPair);
		pairList.add(uidPair);
		requestUrl = "/personal/personal_home_page_check_message";
		loadingData();
	}
    
    /**
     * Runs the current requestUrl and pairList on a new thread. A null result is posted as a
     * failure, so the footer is hidden and request_flag turns paging back on.
     */
    private void loadingData(){
    	// taken now: the reply may come after a later request has changed send_flag
    	final boolean send = send_flag;
    	// requestUrl and pairList are read when this runs, not when loadingData is called.
    	Runnable runnable = new Runnable(){
    		@Override
    		public void run() {
    			// Gives this thread a Looper, quit below once the message is posted.
    			Looper.prepare();
    			// Blocking network call; it runs here because it must stay off the main thread.
    			JSONObject result = httpRequest.sendPostHttp(requestUrl, pairList);
    			if ( result == null ){
    				request_flag = true;
    				// The failure text is shown only for a send; a failed page load just hides the
    				// footer.
    				contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, send ? 1 : 0, "网络连接失败，请稍后再试！"));
    			}else{
					try {
						Message msg = new Message();
						msg.arg2 = send ? 1 : 0;
						// Set before the status is read, so paging is re-enabled whatever the
						// reply holds.
						request_flag = true;
						// The status is compared as text, so a numeric 1 and the string "1" both
						// count as success.
						if ( result.get("status").toString().equals("1") ){
		    				msg.what = 1;
		    				msg.arg1 = 1;
		    				if ( send )
		    					msg.obj = result.get("info");
		    				else 
		    					msg.obj =  result.get("data");
		    				contentCheck.sendMessage(msg);
		    			}else{
		    				msg.what = 1;
		    				msg.arg1 = 0;
		    				// A failure always carries info as a string, whatever the kind of
		    				// request.
		    				msg.obj = result.get("info").toString();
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
     * Runs on the main thread through contentCheck. Success with send_flag is a submit or report
     * reply whose message is text; success without it is a list page whose message is a JSONObject
     * holding a "list" array; a failure only toasts when send_flag is set.
     */
    public void stateCheck(int what,boolean success, Object message) throws JSONException{
		switch(what){
		case 1:
			if ( success == true ){
				if ( send_flag ){
    				Toast texToast = Toast.makeText(this, message.toString(),Toast.LENGTH_SHORT);
    				texToast.setGravity(Gravity.CENTER, 0, 0);
    				texToast.show();
    				comment_id = "";
    				// Reads the edit text before it is cleared below, so the new row keeps the
    				// typed content. The row has an empty uid and comment_id and is labelled with
    				// the "just now" text.
    				// only a posted message adds a row; a report's reply comes back the same way
    				// and a report leaves the message being typed as it is
    				if ( requestUrl.equals("/personal/personal_home_page_submit_message") ){
    					messageDatasource.add(new CommentModel("", GlobalVariableClass.NICKNAME, GlobalVariableClass.AVATAR, GlobalVariableClass.OCCUPATION, GlobalVariableClass.UNIVERICTY, "", contentEditText.getText().toString(), "刚刚"));
            			contentEditText.setText("");
            			contentEditText.setHint("");
    				}
            		// listView.getCount includes the footer, so this scrolls to the very bottom.
            		listView.setSelection(listView.getCount() - 1);
            		adapter.notifyDataSetInvalidated();
            		// Reset here as well as in the handler, so a later page load reads "data".
            		send_flag = false;
    			}else{
	    			// A missing key or a non-array value throws; the handler catches JSONException
	    			// and prints it, and no rows are added.
	    			JSONArray messageArray = (JSONArray) ((JSONObject) message).get("list");
	    			for ( int i = 0; i < messageArray.length();i++){
	    				JSONObject temJsonObject = (JSONObject) messageArray.get(i);
	    				Log.d("asd", "data="+temJsonObject.toString());
	    				String uid_label = temJsonObject.get("uid").toString();
	    				String name_label = temJsonObject.get("user_name").toString();
	    				String image_label = temJsonObject.get("user_avatar").toString();
	    				String occupation_label = temJsonObject.get("occupation").toString();
	    				String univercity_label = temJsonObject.get("univercity").toString();
	    				// Rows loaded from the server always carry an empty comment_id.
	    				String comment_id_label = "";
	    				String comment_content_label = temJsonObject.get("message_content").toString();
	    				// message_time must be a decimal integer within int range for
	    				// Integer.valueOf to parse it.
	    				String time_label = ShareMethodsClass.getDateToString_younian(Integer.valueOf(temJsonObject.get("message_time").toString()).intValue());
	    				
	    				CommentModel commentModel = new CommentModel(uid_label,name_label,image_label,occupation_label,univercity_label,comment_id_label,comment_content_label,time_label);
	    				messageDatasource.add(commentModel);
	    			}
	    			// Rows are appended to what is already there, so pages accumulate in the order
	    			// they arrive.
	    			adapter.notifyDataSetChanged();
	    			loadingStatus.setVisibility(View.GONE);
    			}
			}else{
				// A failed send clears the reply target and, for a posted message, the typed text
				// too.
				if ( send_flag ){
					send_flag = false;
					comment_id = "";
					if ( requestUrl.equals("/personal/personal_home_page_submit_message") ){
						contentEditText.setText("");
            			contentEditText.setHint("");
					}
    				Toast texToast = Toast.makeText(this, message.toString(),Toast.LENGTH_SHORT);
    				texToast.setGravity(Gravity.CENTER, 0, 0);
    				texToast.show();
    			}
				loadingStatus.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed and does nothing.
		if ( item.getItemId() == R.id.action_settings ){
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Plain holder for one row; the constructor copies its arguments in order.
     */
    private class CommentModel{
    	private String uid;
    	private String name;
    	private String image;
    	private String occupation;
    	private String univercity;
    	private String comment_id;
    	private String comment_content;
    	private String time; 
    	public CommentModel(String uid_label,String name_label,String image_label,String occupation_label,String univercity_label,String comment_id_label,String comment_content_label,String time_label){
    		uid = uid_label;
    		name = name_label;
    		image = image_label;
    		occupation = occupation_label;
    		univercity = univercity_label;
    		comment_id = comment_id_label;
    		comment_content = comment_content_label;
    		time = time_label;
    	}
    }
    
    /**
     * Per-row view holder stored in each row's tag so that recycled rows skip findViewById.
     */
    private final class ViewCache{
		public Button name;
		public GifTextView content;
		public TextView occupation,time,report; 
		public RoundAngleImageView image;
		public ImageView commentImageView;
    }
    
    private class DynamicsViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return messageDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return messageDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids shift whenever rows are inserted ahead of them.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewCache viewCache;
			// Inflates and caches the views only when ListView has no recycled row to pass in.
			if ( view == null ){
	        	viewCache = new ViewCache();
	        	view = LayoutInflater.from(HisMessageClass.this).inflate(R.layout.his_message_page_model, null);
	        	viewCache.name = (Button) view.findViewById(R.id.dynamics_username);
	        	viewCache.occupation = (TextView) view.findViewById(R.id.dyanmics_occupation_univercity);
	        	viewCache.time = (TextView) view.findViewById(R.id.dynamics_time);
	        	viewCache.content = (GifTextView) view.findViewById(R.id.his_message_dynamics_content);
	        	viewCache.report = (TextView) view.findViewById(R.id.dyanmics_reports);
	        	viewCache.image = (RoundAngleImageView) view.findViewById(R.id.dynamics_avatar_1);
	        	viewCache.commentImageView = (ImageView) view.findViewById(R.id.picture_detail_comment_imageView2);
	        	// The reply icon is hidden once, at inflation, and recycled rows keep that state.
	        	viewCache.commentImageView.setVisibility(View.GONE);
	        	view.setTag(viewCache);
			}else{
				viewCache = (ViewCache) view.getTag();
			}
			final CommentModel comment = (CommentModel) getItem(position);
			
			viewCache.name.setText(comment.name);
			// Listeners are set on every bind, so a recycled row refers to its current
			// CommentModel and not the one it showed before.
			viewCache.name.setOnClickListener(new MyOnClickListener(HisMessageClass.this, comment.uid));
			// Occupation "a" and univercity "b" show as "(a/b)".
			viewCache.occupation.setText("(" + comment.occupation + "/" + comment.univercity +")");
			viewCache.time.setText(comment.time);
			//添加表情
						viewCache.content.insertGif(convertNormalStringToSpannableString(comment.comment_content));
			viewCache.report.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// A fresh EditText is used for each dialog, since a view already placed in one
					// dialog cannot be added to another.
					reportEditText = null;
					if ( reportEditText == null)
						reportEditText = new EditText(HisMessageClass.this);
 					new AlertDialog.Builder(HisMessageClass.this).setTitle("请输入举报理由")  
		            .setView(reportEditText)
		            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int which)  
		                {  
		                	// An empty reason only toasts; the dialog still closes, as AlertDialog
		                	// buttons dismiss it.
		                	if ( reportEditText.getText().toString().length() == 0 ){
		            			Toast.makeText(HisMessageClass.this, "举报内容不能为空！", Toast.LENGTH_SHORT).show();
		            		}else{
		            			pairList.clear();
		            			BasicNameValuePair tokenPair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
		            			// The reported id is the row author's uid, which is "" for a row
		            			// added locally after posting.
		            			BasicNameValuePair idPair = new BasicNameValuePair("id", comment.uid);
		            			BasicNameValuePair reportTypePair = new BasicNameValuePair("report_type", "uid");
		            			BasicNameValuePair reasonPair = new BasicNameValuePair("report_reason", "举报用户");
		            			// Combines the author's uid, the author's name and the typed
		            			// reason into one text field.
		            			BasicNameValuePair contentPair = new BasicNameValuePair("report_content", "被举报用户id:" + comment.uid + " 被举报用户昵称" +comment.name + " 举报内容" + reportEditText.getText().toString());
		            			pairList.add(tokenPair);
		            			pairList.add(idPair);
		            			pairList.add(reportTypePair);
		            			pairList.add(reasonPair);
		            			pairList.add(contentPair);
		            			requestUrl = "/personal/report";
		            			// The report goes through the same send path, so its reply is
		            			// toasted like a submitted message's.
		            			send_flag = true;
		            			loadingData();
		            			// The request content was built above, so replacing the view here
		            			// does not affect it.
		            			reportEditText = null;
		            			if ( reportEditText == null)
		    						reportEditText = new EditText(HisMessageClass.this);
		            		} 
		                }
		            })  
		            .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                public void onClick(DialogInterface dialog, int which)  
		                {  
		            			reportEditText = null;
		            			if ( reportEditText == null)
									reportEditText = new EditText(HisMessageClass.this);
		                	
		                } 
		            }).show();
				}
			});
			viewCache.image.setOnClickListener(new MyOnClickListener(HisMessageClass.this,comment.uid));
			// Loads the avatar URL into the row's image through the shared ImageLoader.
			imageLoader.displayImage(comment.image, viewCache.image);
			//回复评论
			viewCache.commentImageView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Sets the reply target that the next submit sends as message_id.
					comment_id = comment.comment_id;
					contentEditText.setHint("回复"+comment.name+"的留言");
				}
				
			});
			return view;
		}
    	
    }

	

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * Fragments need a public no-argument constructor so the framework can recreate them.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	} 
	/**
	 * Public and taking a View, the signature that a layout's android:onClick attribute requires.
	 */
	public void back(View v){
		onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.picture_detail_personal_home_page_imageView1:
			Intent intent1 = new Intent();
			intent1.putExtra("uid", uid);
			intent1.setClass(this, PersonalHomePageClass.class);
			startActivity(intent1);
			break;
			case R.id.picture_detail_comment_expression_imageView2:
				selectFace();
				break;
		case R.id.picture_detail_publish_comment_button1:
			// Empty text is refused before any request, so the server never receives a blank
			// message.
			if ( contentEditText.getText().toString().length() == 0 ){
				Toast texToast1 = Toast.makeText(HisMessageClass.this, "留言内容不能为空！",Toast.LENGTH_SHORT);
    			texToast1.setGravity(Gravity.CENTER, 0, 0);
    			texToast1.show();
			}else{
				pairList.clear();
                BasicNameValuePair tokenPair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
                // uid is the owner of the page, taken from the launching Intent, not the sender.
                BasicNameValuePair uidPair = new BasicNameValuePair("uid", uid);
                BasicNameValuePair contentPair = new BasicNameValuePair("message_content", contentEditText.getText().toString());
                BasicNameValuePair messageIdPair = new BasicNameValuePair("message_id", comment_id);
                pairList.add(tokenPair);
        		pairList.add(uidPair);
        		pairList.add(contentPair);
        		pairList.add(messageIdPair);
        		requestUrl = "/personal/personal_home_page_submit_message";
        		// Marks the reply as a send result, so stateCheck toasts it instead of parsing it
        		// as a page.
        		send_flag = true;
        		loadingData();
			}
			break;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// visibleItemCount includes the footer, so with 10 rows, first 5 and 6 visible, lastItem
		// is 11.
		lastItem = firstVisibleItem + visibleItemCount;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires once the list stops with the last row or the footer in view, for example lastItem
		// 11 against 10 rows.
		if (lastItem >= adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			// request_flag is false until the previous reply comes back, which keeps pages from
			// overlapping.
			if ( request_flag ){
				request_flag = false;
				// A page load must read "data", so any send state is cleared first.
				send_flag = false;
				pairList.clear();
				BasicNameValuePair tokenPair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
				BasicNameValuePair pagePair = new BasicNameValuePair("page", String.valueOf(page)); 
				BasicNameValuePair uidPair = new BasicNameValuePair("uid", uid);
				pairList.add(tokenPair);
				pairList.add(pagePair);
				pairList.add(uidPair);
				requestUrl = "/personal/personal_home_page_check_message";
				loadingStatus.setVisibility(View.VISIBLE);
				loadingData();
				// page advances as soon as the request starts.
				page++;	
			}
		}
	}
	
//得到页码，初始化表情
		private void initFacePage() {
			// Builds two grid pages of emoji.
			List<View> lv = new ArrayList<View>();

			for (int i = 0; i < 2; i++) {
				lv.add(getGridView(i));
			}

			FacePageAdeapter adapter = new FacePageAdeapter(lv,mFaceViewPager);

			mFaceViewPager.setAdapter(adapter);
			mFaceViewPager.setCurrentItem(mCurrentPage);
			// The stored effect must be within 0 to 11 to index mEffects.
			mFaceViewPager.setTransitionEffect(mEffects[mSpUtil.getFaceEffect()]);

			CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(mFaceViewPager);
			adapter.notifyDataSetChanged();
			// The panel stays hidden until selectFace shows it.
			mllFace.setVisibility(View.GONE);

			indicator.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int arg0) {
					// Kept current so that grid taps can turn a position into an index across
					// pages.
					mCurrentPage = arg0;
				}
			});
		}

		// 获得所有表情
		private GridView getGridView(int i) {
			GridView gv = new GridView(this);
			// Seven columns per grid row.
			gv.setNumColumns(7);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setBackgroundColor(Color.TRANSPARENT);
			gv.setCacheColorHint(Color.TRANSPARENT);
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			gv.setGravity(Gravity.CENTER);
			gv.setAdapter(new FaceAdapter(this, i));
			// Consumes drag moves so that the grid does not scroll inside the pager.
			gv.setOnTouchListener(forbidenScroll());
			gv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id){
					if (position == PushApplication.NUM) {// 点击了最后一个回退按钮，删除一个字符或整个表情
						int selection = contentEditText.getSelectionStart(); // 这里是获取光标的位置
						String text = contentEditText.getText().toString(); 
						if (selection > 0) { // 如果光标位置到0了，那么不往下执行
							// substring runs from the cursor minus one to the end, so it equals
							// "]" only when the cursor is at the end and the text ends with "]".
							// For "hi[ab]" with the cursor at 6, start is 2 and delete(2, 6)
							// leaves "hi".
							String text2 = text.substring(selection - 1);
							if ("]".equals(text2)) { // 如果是]号，那就说明前面是整个表情
								int start = text.lastIndexOf("["); // 那么得到这个表情的起始位置
								int end = selection;
								contentEditText.getText().delete(start, end);// 直接全部删除
								return;
							}
							contentEditText.getText().delete(selection - 1, selection); // 如果不是，那就删除一个字符
						}
					} else {						// 在EditText中显示表情
						// Turns a cell into a map index: position 2 on page 1 gives NUM + 2.
						int count = mCurrentPage * PushApplication.NUM + position;
						defaultCount = count;
						
						// values() and mKeyList both come from the same map's iteration order, so
						// index count names the same emoji in each.
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(),
								(Integer) PushApplication.getFaceMap().values()
										.toArray()[count]);
						if (bitmap != null) {
							int rawHeigh = bitmap.getHeight();
							int rawWidth = bitmap.getWidth();
							// A 120 px bitmap with a 30 dip target of 60 px scales by 0.5 on both
							// axes.
							int newHeight = Util.dip2px(HisMessageClass.this, 30);   //自定义图片的大小，这里用的是dip单位
							int newWidth = Util.dip2px(HisMessageClass.this, 30);
							// 计算缩放因子
							float heightScale = ((float) newHeight) / rawHeigh;
							float widthScale = ((float) newWidth) / rawWidth;
							// 新建立矩阵
							Matrix matrix = new Matrix();
							matrix.postScale(widthScale, heightScale);
							// 对图片进行缩放
							Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
									rawWidth, rawHeigh, matrix, true);
							ImageSpan imageSpan = new ImageSpan(
									HisMessageClass.this, newBitmap);
							String emojiStr = mKeyList.get(count);//这个是特殊符号串
							SpannableString spannableString = new SpannableString(
									emojiStr);								
							// The span covers the code from "[" to "]" inclusive, so the whole
							// code draws as one image.
							spannableString.setSpan(imageSpan,
									emojiStr.indexOf('['),								
									emojiStr.indexOf(']') + 1,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							contentEditText.append(spannableString);   // 表情追加到输入框末尾
							
						} else {
							// When the resource cannot be decoded, the code text is inserted at
							// the cursor and the cursor moves past it.
							String ori = contentEditText.getText().toString();
							int index = contentEditText.getSelectionStart();
							StringBuilder stringBuilder = new StringBuilder(ori);
							stringBuilder.insert(index, mKeyList.get(count));
							contentEditText.setText(stringBuilder.toString());
							contentEditText.setSelection(index
									+ mKeyList.get(count).length());
						}
					}
				}
			});
			return gv;
		}

		// 防止乱pageview乱滚动
		private OnTouchListener forbidenScroll() {
			// Returning true for ACTION_MOVE stops the grid from handling drags; all other actions
			// pass through.
			return new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						return true;
					}
					return false;
				}
			};
		}

		/**
		 * 初始化表情
		 */
		private void initFace() {
			// Replaces the LinkedHashMap made at construction with the shared face map.
			mFaceMap = PushApplication.getFaceMap();
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mllFace = (LinearLayout) findViewById(R.id.face_ll);
			mFaceViewPager = (JazzyViewPager) findViewById(R.id.face_pager);
			mSpUtil = new SharePreferenceUtil(this, "push_msg_sp");
			Set<String> keySet = mFaceMap.keySet();
			mKeyList = new ArrayList<String>();
			// mKeyList keeps the map's key order, the order that grid indexes rely on.
			mKeyList.addAll(keySet);

		
			// The pager is built after mKeyList, mSpUtil and mllFace are set, all of which it
			// reads.
			initFacePage();
		}

		/**
		 * 点击表情
		 */
		private void selectFace() {
		
			// Toggles the panel: showing it hides the soft keyboard first, and hiding it restores
			// the plain icon.
			if (!isFaceShow) {
				mInputMethodManager
						.hideSoftInputFromWindow(
								contentEditText.getWindowToken(), 0);
				expressionImageView.setImageResource(R.drawable.smile_select);
				try {
					// 隐藏软键盘后稍作等待再显示表情
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mllFace.setVisibility(View.VISIBLE);
				isFaceShow = true;
			} else {
				mllFace.setVisibility(View.GONE);
				isFaceShow = false;
				expressionImageView.setImageResource(R.drawable.smile);
			}
		}

		/**
		 * 显示转换后表情
		 */
		private String convertNormalStringToSpannableString(String message) {
			// Returns a String, not a span: each bracketed code found in the face map is replaced
			// by the trimmed name of its resource string, and unknown codes stay as they are.
			String hackTxt;
			if (message.startsWith("[") && message.endsWith("]")) {  // 整条内容是一个表情时在末尾补一个空格再匹配
				hackTxt = message + " ";
			} else {
				hackTxt = message;
			}
			// Matches run on hackTxt, which differs only by a trailing space, so each code found
			// also occurs in message.
			Matcher localMatcher = EMOTION_URL.matcher(hackTxt);

			while (localMatcher.find()) {
				String emotionCode = localMatcher.group(0);
				if (PushApplication.getFaceMap().containsKey(emotionCode)) {
					String faceName = getResources().getString(PushApplication.getFaceMap().get(emotionCode));
					CharSequence name = trimFaceName(faceName);
					// String.replace changes every occurrence, so a repeated code is replaced on
					// its first match.
					message = message.replace(emotionCode, name);
				}
			}
			return message;
			
		}
		
		/**
		 * Keeps the text after the last "/" and drops the last four characters, so "a/b/xyz.gif"
		 * gives "xyz".
		 */
		private CharSequence trimFaceName(String faceName) {
			int start = faceName.lastIndexOf("/");
			return faceName.subSequence(start + 1, faceName.length() - 4);
		}
		/**
		 * Closes the emoji panel on any touch of the edit text; returning false lets the edit text
		 * handle the touch and raise the keyboard.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mllFace.setVisibility(View.GONE);
			isFaceShow = false;
			expressionImageView.setImageResource(R.drawable.smile);
			return false;
		}
		@Override
		public void onResume() {
			super.onResume();
			// Reports the page's resume to StatService; it is paired with the call in onPause.
			StatService.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			// Matches the StatService.onResume call so the stats library sees the page leave.
			StatService.onPause(this);
		}
}
