/*
 * Shows one activity's header (image, counts and typed title) from intent extras and a paged list
 * of its messages, and lets the user post a message or reply, with emoticons. Network calls run on
 * short-lived worker threads. They post results to the contentCheck handler, which passes them to
 * stateCheck on the UI thread: what 1 appends fetched messages, and what 2 appends the user's own
 * posted message. request_flag, page and pairList are shared by onCreate, the scroll listener and
 * the workers, so a further page is requested only after a success. message_id carries the reply
 * target from a row's reply button into the next submission, and the emoticon panel is a two-page
 * pager of grids that inserts bracketed codes into the input box.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import android.text.Spannable;
import android.text.SpannableString;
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

public class ActivityDetailMessagesClass extends Activity  implements OnScrollListener,OnClickListener,OnTouchListener{
	
	private ActivityContentModel activity;
	/**
	 * Shared singleton; onCreate configures it through initImageLoader before the first
	 * displayImage call.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();  
	private Button commitButton;
	private EditText contentEditText;

	/**
	 * Holds MessageContentModel items in display order; it is typed as Object, so the adapter
	 * casts each item back.
	 */
	private ArrayList<Object> messagesDatasource = new ArrayList<Object>();
	/**
	 * Matches the shortest run of non-space characters inside square brackets, so "a[x][y]" yields
	 * "[x]" and then "[y]" rather than one "[x][y]" match.
	 */
	public  final static Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	/**
	 * message_id is the id of the message being replied to. A row's reply button sets it, and it
	 * is reset to an empty string once a submission returns; before any reply it is null.
	 */
	private String message_id;	private ImageView expressionImageView;

	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_messages_page);
		
		//判断是否联网
		ShareMethodsClass.isConnect(this);
		//图片缓存工具初始化
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		
		// All header values arrive as strings; a missing extra is concatenated into the labels
		// below as the text null.
		Intent intent = this.getIntent();
		String id_label 		= intent.getStringExtra("id");
		String title_label 		= intent.getStringExtra("title");
		String image_label 		= intent.getStringExtra("image");
		String income_label 	= intent.getStringExtra("income");
		String attention_label	= intent.getStringExtra("attention");
		String browse_label		= intent.getStringExtra("browse");
		String type_label 		= intent.getStringExtra("type");
		String messages_label 	= intent.getStringExtra("messages");
		activity = new ActivityContentModel(id_label, title_label, image_label, income_label, attention_label, browse_label, type_label, messages_label);

		if (loadingStatus==null) {
			// Footer row shown while a page loads; stateCheck hides it.
			loadingStatus = (LinearLayout) LayoutInflater.from(ActivityDetailMessagesClass.this).inflate(R.layout.loading_alert_model, null); 
		}
		
		ImageView image = (ImageView) findViewById(R.id.activity_detail_activity_image33);
		imageLoader.displayImage(activity.image, image);
		
		TextView income_attention = (TextView) findViewById(R.id.activity_detail_income_attention_browse33);
		income_attention.setText(activity.income+"人报名   "+activity.attention+"人关注   "+activity.browse+"次查看   （"+activity.messages+"条）留言");
		
		TextView title = (TextView) findViewById(R.id.activity_detail_activity_title33);
		title.setText("【"+activity.type+"】"+activity.title);
		
		TextView messages = (TextView) findViewById(R.id.activity_detail_messages_number);
		messages.setText("活动留言（"+activity.messages+"条）");
		expressionImageView = (ImageView) findViewById(R.id.activity_detail_message_commit_expression_imageView333);
		expressionImageView.setOnClickListener(this);
		
		contentEditText = (EditText) findViewById(R.id.activity_detail_messages_content_edittext);		
		// The face grid's click handlers write into contentEditText, so it is assigned before the
		// panel is built.
		initFace();
		
		// Touching the input box hides the emoticon panel (see onTouch).
		contentEditText.setOnTouchListener(this);
		commitButton = (Button) findViewById(R.id.activity_detail_message_commit_button);
		commitButton.setOnClickListener(this);
		
		
		
		listView = (ListView) findViewById(R.id.activity_detail_messages_listview);
		// Removing before adding keeps the footer from being attached twice; it is added before
		// setAdapter, which older ListView versions require.
		listView.removeFooterView(loadingStatus);
		listView.addFooterView(loadingStatus);
		
		adapter = new MessageViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		
		//获取活动留言的数据
		pairList.clear();
		// The first request carries no page parameter; pages requested by scrolling start at 2
		// (see page).
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
		BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("activity_id", activity.id);
		pairList.add(basicNameValuePair);
		pairList.add(basicNameValuePair2);
		requestPath = "/activity/activity_message";
		// Runs after the adapter is attached, because results are appended to messagesDatasource
		// and announced to that adapter.
		loadingData();
	}

	private LinearLayout loadingStatus;
	private ListView listView;
	private MessageViewAdapter adapter;
	/**
	 * One past the index of the last visible row, as computed in onScroll; the footer row is
	 * included in that count.
	 */
	private int lastItem;
	private String requestPath;
	/**
	 * Rebuilt before each fetch and read by the worker thread; request_flag keeps scroll loads
	 * from rebuilding it while a fetch is in flight.
	 */
	private List<NameValuePair> pairList =  new ArrayList<NameValuePair>();
	/**
	 * Shared by the first fetch and every page fetch.
	 */
	HttpRequest httpRequest = new HttpRequest();
	
	//获取活动评论的
	private void loadingData(){
		// The request runs off the main thread; results reach contentCheck, whose handler belongs
		// to the thread that created the activity, so stateCheck runs on the UI thread. A null
		// response is sent as a failure, which hides the footer; request_flag stays false.
		Runnable runnable = new Runnable() {  
			
			@Override
			public void run() {
				// Gives the worker thread a message queue, quit below once the request is done.
				Looper.prepare();
				
				JSONObject jsonObject = httpRequest.sendPostHttp(requestPath, pairList);
				if (jsonObject==null) {
					contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, 0, "网络连接失败，请稍后再试！"));
				} else {
					try {
						Message msg = new Message();
						// status is compared as text, so both the number 1 and the string "1"
						// count as success.
						if(jsonObject.get("status").toString().equals("1")){

							// Set on the worker thread before the data is posted, so scroll
							// loading is re-enabled even when the page turns out empty.
							request_flag=true;

							msg.what = 1;	//获取活动留言
							msg.arg1 = 1;	//成功返回活动留言内容
							msg.obj  = jsonObject.get("data");
							contentCheck.sendMessage(msg);
						}else{
							msg.what = 1;	//获取活动留言
							msg.arg1 = 0;	//服务器返回错误信息
							msg.obj  = jsonObject.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					} catch (JSONException e) {
						// No message is posted on a parse error, so the footer stays shown and
						// request_flag keeps whatever value it had.
						e.printStackTrace();
					}
				}
				// Ends the message queue prepared at the start of run, letting the thread finish.
				Looper.myLooper().quit();
			}
		}; 
		new Thread(runnable).start();
	
	}
	/**
	 * Cleared when a scroll load starts and set again by a successful fetch or a successful
	 * submission, so at most one scroll-triggered fetch runs after each success.
	 */
	private boolean request_flag; 	//上一次请求成功后才允许继续加载
	/**
	 * Created with no explicit Looper while the activity is constructed, so it is bound to the
	 * main thread and every stateCheck call runs there. msg.what picks the branch (1 fetch, 2
	 * submit) and arg1 1 marks success.
	 */
	private Handler contentCheck = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// Both cases forward in the same way; only the meaning of what differs.
			switch (msg.what) {
			
			case 1:	//
				if(msg.arg1==1){	//成功获取数据
					try {
						stateCheck(msg.what, true, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{	//服务器返回错误信息
					try {
						stateCheck(msg.what, false, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:	//
				if(msg.arg1==1){	//成功获取数据
					try {
						stateCheck(msg.what, true, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{	//服务器返回错误信息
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
			
		}
		
	};
	
	//返回信息判断
	public void stateCheck(int what,boolean status,Object obj) throws JSONException{
		// For what 1, a success obj is the response's data object and a failure obj is a message
		// string; for what 2, obj is the server's info in both cases.
		switch (what) {
		case 1:

			if (status) { // 成功返回数据

				JSONObject dataJsonObject = (JSONObject) obj;
				// The list value's text is compared with "null", which covers a JSON null; in that
				// case the footer is left visible.
				if (!dataJsonObject.get("list").toString().equals("null")) {// 数据不唯空
					JSONArray messageArray = (JSONArray) dataJsonObject.get("list");
					for (int i = 0; i < messageArray.length(); i++) {
						JSONObject messageJson = (JSONObject) messageArray.get(i);
						String uid_label 				= messageJson.get("uid").toString();
						String user_name_label 			= messageJson.get("user_name").toString();
						String user_image_label 		= messageJson.get("user_avatar").toString();
						String occupation_label 		= messageJson.get("occupation").toString();
						String univercity_label 		= messageJson.get("univercity").toString();
						String messages_id_label 		= messageJson.get("message_id").toString();
						// message_time must parse as an int; a non-numeric value raises
						// NumberFormatException, which lies outside the handler's JSONException
						// catch.
						String message_time_label 		= ShareMethodsClass.getDateToString_younian(Integer.valueOf(messageJson.get("message_time").toString()).intValue());
						String messages_content_label 	= messageJson.get("message_content").toString();
						MessageContentModel messageModel = new MessageContentModel(uid_label, user_name_label, user_image_label,
																					    occupation_label, univercity_label, 
																					    messages_id_label, message_time_label, messages_content_label);
						// New pages are appended after earlier ones with no de-duplication, so a
						// message returned twice is shown twice.
						messagesDatasource.add(messageModel);							
					}
					adapter.notifyDataSetChanged();
					loadingStatus.setVisibility(View.GONE);
					
				}

			} else {
				loadingStatus.setVisibility(View.GONE);
			}
			break;
//发布留言
		case 2:
			
				if (status) { // 成功提交留言
					
					// Builds the row from the signed-in user's globals and reads the input box
					// before it is cleared below; the empty id means replying to this row sends an
					// empty message_id.
					messagesDatasource.add(new MessageContentModel(GlobalVariableClass.UID, GlobalVariableClass.NICKNAME,
																   GlobalVariableClass.AVATAR, GlobalVariableClass.OCCUPATION,
																   GlobalVariableClass.UNIVERICTY, "", "刚刚", contentEditText.getText().toString()));
					
					message_id = "";
					contentEditText.setText("");
					contentEditText.setHint("");
					// getCount includes the footer, so this scrolls to the very bottom of the
					// list.
					listView.setSelection(listView.getCount()-1);
					adapter.notifyDataSetInvalidated();
				}
				// The toast shows the server's info text for both success and failure.
				Toast texToast = Toast.makeText(ActivityDetailMessagesClass.this, obj.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			
			
			break;
			
		default:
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

		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Example: first row 5 with 6 rows visible gives 11, which with 10 messages plus the
		// footer means the bottom has been reached.
		lastItem = firstVisibleItem+visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {

		// Loads the next page only when the list is idle at the bottom and the last fetch
		// succeeded; the extra footer row makes lastItem reach the adapter count.
		if(lastItem >= adapter.getCount()&&scrollState==OnScrollListener.SCROLL_STATE_IDLE&&request_flag)
		{
			// Cleared before the request, so further idle events at the bottom do not start a
			// duplicate fetch.
			request_flag=false;
			pairList.clear();
			BasicNameValuePair basicNameValuePair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
			BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("activity_id", activity.id);
			BasicNameValuePair basicNameValuePair3 = new BasicNameValuePair("page", String.valueOf(this.page));
			pairList.add(basicNameValuePair);
			pairList.add(basicNameValuePair2);
			pairList.add(basicNameValuePair3);
			loadingStatus.setVisibility(LinearLayout.VISIBLE);
			loadingData();
			// Incremented as soon as the request starts, so a failed page is not asked for again;
			// after a failure request_flag stays false and blocks later scroll loads until some
			// request succeeds.
			this.page++;
		}
	
	
	}
	/**
	 * The first scroll load asks for page 2; the request in onCreate sends no page.
	 */
	private int page = 2;
	
	/**
	 * Kept apart from pairList, so a submission does not overwrite the parameters of a page fetch.
	 */
	private List<NameValuePair> submitPairList =  new ArrayList<NameValuePair>();
	HttpRequest submitHttpRequest = new HttpRequest();
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		
		case R.id.activity_detail_message_commit_expression_imageView333:	//表情按钮
			selectFace();
			break;
		
		case R.id.activity_detail_message_commit_button:	//提交按钮
			// Only a completely empty box is rejected; text made only of spaces is sent.
			if (contentEditText.getText().toString().length()==0) {
				Toast texToast1 = Toast.makeText(ActivityDetailMessagesClass.this, "评论内容不允许为空！", Toast.LENGTH_SHORT);
				texToast1.setGravity(Gravity.CENTER, 0, 0);
				texToast1.show();
			}else {
				submitPairList.clear();
				BasicNameValuePair basicNameValuePair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
				BasicNameValuePair basicNameValuePair1 = new BasicNameValuePair("uid", GlobalVariableClass.UID);
				BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("activity_id", activity.id);
				// Empty or null for a top-level message, and a message's id when replying.
				BasicNameValuePair basicNameValuePair3 = new BasicNameValuePair("message_id", message_id);
				BasicNameValuePair basicNameValuePair4 = new BasicNameValuePair("message_content", contentEditText.getText().toString());
				submitPairList.add(basicNameValuePair);
				submitPairList.add(basicNameValuePair1);
				submitPairList.add(basicNameValuePair2);
				submitPairList.add(basicNameValuePair3);
				submitPairList.add(basicNameValuePair4);
				submitMessage();
			}

		     

		break;
		default:
			break;
		}
		
	}

	private String urlstr;
	// 提交活动评论
	private void submitMessage() {

		urlstr = "/activity/activity_submit_message";
		Runnable runnable = new Runnable() {

			public void run() {
				Looper.prepare();

				// Unlike loadingData, a null response here is only logged; no message is posted,
				// so the user sees no toast.
				JSONObject jsonObject = submitHttpRequest.sendPostHttp(urlstr,
						submitPairList);
				// Cleared on the worker thread whatever the response, so a reply target is used
				// for one submission.
				message_id = "";
				if (jsonObject == null) {
					Log.d("asd", "服务器返回内容为空");
				} else {
					Log.d("asd", "服务器返回数据正常");
					try {
						Message msg = new Message();
						if (jsonObject.get("status").toString().equals("1")) {

							// Also reopens scroll loading, because this flag is shared with
							// loadingData.
							request_flag = true;

							msg.what = 2;
							msg.arg1 = 1;
							// info is passed as it is; stateCheck calls toString on it for the
							// toast.
							msg.obj = jsonObject.get("info");
							contentCheck.sendMessage(msg);
						} else {
							msg.what = 2;
							msg.arg1 = 0;
							msg.obj = jsonObject.get("info").toString();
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
	 * Takes a View so it can serve as a click handler; it behaves like the back key.
	 */
	public void back(View v){
		onBackPressed();
	}
	private boolean isFaceShow = false; // 表情框默认是隐藏的
	private LinearLayout mllFace;// 表情父布局
	private JazzyViewPager mFaceViewPager; // 表情viewPager
	/**
	 * Page index of the emoticon pager, kept by the indicator listener and used to turn a grid
	 * position into a face index.
	 */
	private int mCurrentPage; // 表情页
	private InputMethodManager mInputMethodManager; // 软键盘管理类
	/**
	 * Replaced in initFace by the application's face map; its key order defines mKeyList.
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

	/**
	 * Builds two grid pages of faces. The transition effect index comes from preferences and must
	 * lie within the 12 entries of mEffects. The panel starts hidden.
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < 2; ++i) {
			lv.add(getGridView(i));
		}

		FacePageAdeapter adapter = new FacePageAdeapter(lv, mFaceViewPager);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		mFaceViewPager.setTransitionEffect(mEffects[mSpUtil.getFaceEffect()]);
		
		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mllFace.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps mCurrentPage in step with the selected page for the index math in the item
				// click handler.
				mCurrentPage = arg0;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		// Seven columns per page; the grid does not scroll (see forbidenScroll).
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置GridView点击背景色为透明
		gv.setBackgroundColor(Color.TRANSPARENT); // 设置背景色为透明
		gv.setCacheColorHint(Color.TRANSPARENT); // 设置拖动GridView时背景为透明色
		gv.setHorizontalSpacing(1);// 设置列间水平间距
		gv.setVerticalSpacing(1);// 设置行间垂直间距
		gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll()); // 禁止GridView滚动（在vp中，gv只会显示一行或一列，所以不需要滚动）
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position equal to PushApplication.NUM acts as delete; all other positions
				// are faces.
				if (position == PushApplication.NUM) { // 删除按钮的位置
					int selection = contentEditText.getSelectionStart();
					String text = contentEditText.getText().toString();
					if (selection > 0) {
						// substring runs to the end of the text, so this equals "]" only when the
						// cursor sits right after a final "]". Example: "hi[smile]" with the
						// cursor at 9 gives "]", the last "[" is at 2, and characters 2 to 9 are
						// removed, leaving "hi".
						String text2 = text.substring(selection - 1);
						    if ("]".equals(text2)) { 
						    	
						    	int start = text.lastIndexOf("[");
						    	int end = selection; 
						    	if (start >= 0) {
						    		contentEditText.getText().delete(start, end);
						    		return;
						    	}
						    } 
						// Otherwise the single character before the cursor is removed; with the
						// cursor at 0 nothing happens.
						contentEditText.getText().delete(selection - 1, selection);
					}
				} else { // 其余位置是表情
					// Faces are numbered across pages: with NUM faces per page, position 3 on page
					// 1 is face NUM + 3.
					int count = mCurrentPage * PushApplication.NUM + position;
					defaultCount = count;

					Resources res = getResources();
					// The drawable is picked by position in the face map's value order while the
					// text comes from mKeyList at the same position, so both must follow one key
					// order.
					Bitmap bmp = BitmapFactory.decodeResource(res,
							(Integer) PushApplication.getInstance().getFaceMap().values()
									.toArray()[count]); // hard code here
					if (bmp != null) {
						// 设置表情图片宽高
						int rawHeigh = bmp.getHeight();
						int rawWidth = bmp.getHeight();
						// 新的宽高
						int newHeight = Util.dip2px(ActivityDetailMessagesClass.this, 30);
						int newWidth = Util.dip2px(ActivityDetailMessagesClass.this, 30);
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新的缩放比例
						Matrix matrix = new Matrix();
						matrix.postScale(heightScale, widthScale);
						// 新建立Bitmap对象
						Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(
								ActivityDetailMessagesClass.this, resizeBitmap);
						String emojiStr = mKeyList.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);

						// The span covers only the bracketed part of the key, so the edit text
						// still holds the plain code that gets submitted.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// append adds at the end of the text, wherever the cursor is.
						contentEditText.append(spannableString);

					} else {
						// When no bitmap can be decoded, the plain code is inserted at the cursor
						// and the cursor is moved past it; setText with a String drops any
						// existing image spans.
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
 
	/**
	 * Consumes only move events, so taps still reach item clicks but the grid never scrolls.
	 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	private List<String> mKeyList;

	/**
	 * mSpUtil must be assigned before initFacePage, which reads the stored transition effect from
	 * it.
	 */
	private void initFace() {
		mFaceMap = PushApplication.getFaceMap();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mllFace = (LinearLayout) findViewById(R.id.face_ll);
		mFaceViewPager = (JazzyViewPager) findViewById(R.id.face_pager);
		mSpUtil = new SharePreferenceUtil(this, "push_msg_sp");

		Set<String> keySet = mFaceMap.keySet();
		mKeyList = new ArrayList<String>();
		// Copies the keys in the map's iteration order; index i here pairs with value i in the
		// item click handler.
		mKeyList.addAll(keySet);
		initFacePage();
	}
       public int defaultCount = 0;  //最近点击的表情索引
	//选择表情
	private void selectFace() {
		// Showing the panel hides the soft keyboard, switches the icon and then pauses 80 ms on
		// the UI thread before revealing it; hiding only restores the panel state and icon.
		if (!isFaceShow) {
			mInputMethodManager.hideSoftInputFromWindow(
					contentEditText.getWindowToken(), 0);
			expressionImageView.setImageResource(R.drawable.smile_select);
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
			mllFace.setVisibility(View.VISIBLE);
			isFaceShow = true;
		} else {
			mllFace.setVisibility(View.GONE);
			isFaceShow=false;
			expressionImageView.setImageResource(R.drawable.smile);
		}
	}


	//留言适配器
	private class MessageViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return messagesDatasource.size();
		}

		@Override
		public Object getItem(int location) {
			return messagesDatasource.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewCache cache;
			// Rows are recycled and the ViewCache tag avoids repeated findViewById calls.
			// Listeners are rebound on every call because a recycled row may have shown another
			// message.
			if (convertView==null) {
				cache = new ViewCache();
				convertView = LayoutInflater.from(ActivityDetailMessagesClass.this).inflate(R.layout.activity_detail_messages_page_model, null);
				cache.user_avatar = (RoundAngleImageView) convertView.findViewById(R.id.activity_detail_messages_user_imageView1);
				cache.user_name   = (TextView) convertView.findViewById(R.id.activity_detail_messages_user_name);
				cache.education_univercity = (TextView) convertView.findViewById(R.id.activity_detail_message_occupation_univercity);
				cache.time              = (TextView) convertView.findViewById(R.id.activity_detail_messages_time11);
				cache.content     		= (GifTextView) convertView.findViewById(R.id.activity_detail_messages_content);
				cache.comment_button 	= (Button) convertView.findViewById(R.id.activity_detail_messages_comment_button);
				cache.comment_button.setBackgroundResource(R.drawable.comment);
				
				convertView.setTag(cache);
			}else {
				cache = (ViewCache) convertView.getTag();
			}
			
			
		final 	MessageContentModel messages = (MessageContentModel) getItem(position);
			
			imageLoader.displayImage(messages.user_image, cache.user_avatar);
			// Both the avatar and the name get a click listener built from the poster's uid.
			cache.user_avatar.setOnClickListener(new MyOnClickListener(ActivityDetailMessagesClass.this,messages.uid));
			cache.user_name.setText(messages.user_name);
			cache.user_name.setOnClickListener(new MyOnClickListener(ActivityDetailMessagesClass.this,messages.uid));
			cache.education_univercity.setText("（"+messages.occupation+"/"+messages.univercity+"）");
			cache.time.setText(messages.messages_time);
			// Emoticon codes are first replaced by face names before GifTextView renders the text.
			cache.content.insertGif(convertNormalStringToSpannableString(messages.message_content));
			cache.comment_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sets the reply target for the next submission and shows in the hint whose
					// message is being answered.
					message_id = messages.messages_id;
					Log.d("asd", "message_id=="+message_id);
					contentEditText.setHint("回复"+messages.user_name+"的留言");
				}
			});
			
			return convertView;
		}
		
		private final class ViewCache{
			public RoundAngleImageView user_avatar;
			public TextView user_name;
			public TextView education_univercity;
			public TextView time;
			public GifTextView content;
			public Button comment_button;
		}
		
	}
	
    /**
     * Replaces each bracketed code found in the face map with the file name of its face resource
     * and returns plain text; unknown codes stay as written. The scanned copy gets a trailing
     * space when the message starts with "[" and ends with "]", but replacements apply to the
     * original message, so the space is never returned.
     */
    private String convertNormalStringToSpannableString(String message) {
        String hackTxt;
        if (message.startsWith("[") && message.endsWith("]")) {
            hackTxt = message + " ";
        } else {
            hackTxt = message;
        }
        Matcher localMatcher = EMOTION_URL.matcher(hackTxt);
        while (localMatcher.find()) {
            String emotionCode = localMatcher.group(0);
            if (PushApplication.getInstance().getFaceMap().containsKey(emotionCode)) {
                Resources res = getResources();
               String faceName =  res.getString(PushApplication.getInstance().getFaceMap().get(emotionCode));
                CharSequence  gifName =  trimFaceName(faceName);
                // replace changes every occurrence at once, so later matches of the same code find
                // nothing left to change.
                message = message.replace(emotionCode,gifName);
            }
        }
        return message;

    }
    
    /**
     * Keeps the text after the last "/" minus its last four characters, so "faces/smile.gif" gives
     * "smile". With no "/" it starts at index 0, and fewer than four characters after the slash
     * throws.
     */
    private  CharSequence trimFaceName(String faceName){
    	int start = faceName.lastIndexOf("/");
    	return faceName.subSequence(start+1, faceName.length()-4);
    }
    
    private SharePreferenceUtil mSpUtil;
    /**
     * Twelve effects, indexed by the value stored in preferences (see initFacePage).
     */
    private JazzyViewPager.TransitionEffect[] mEffects = new JazzyViewPager.TransitionEffect[] {
            JazzyViewPager.TransitionEffect.Standard, JazzyViewPager.TransitionEffect.Tablet,
            JazzyViewPager.TransitionEffect.CubeIn, JazzyViewPager.TransitionEffect.CubeOut,
            JazzyViewPager.TransitionEffect.FlipVertical, JazzyViewPager.TransitionEffect.FlipHorizontal,
            JazzyViewPager.TransitionEffect.Stack, JazzyViewPager.TransitionEffect.ZoomIn,
            JazzyViewPager.TransitionEffect.ZoomOut, JazzyViewPager.TransitionEffect.RotateUp,
            JazzyViewPager.TransitionEffect.RotateDown, JazzyViewPager.TransitionEffect.Accordion };

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Any touch on the input box closes the emoticon panel; returning false lets the box still
		// take focus and open the keyboard.
		mllFace.setVisibility(View.GONE);
		isFaceShow = false;
		expressionImageView.setImageResource(R.drawable.smile);

		return false;
	}
	
	@Override  
	public void onResume() {  
		super.onResume();  
		// Paired with StatService.onPause so Baidu Mobile Stats can time this page.
		StatService.onResume(this);  
	 
	}  
	  
	@Override  
	public void onPause(){  
		super.onPause();  
		StatService.onPause(this);  
	}
	
	//活动model
	private class ActivityContentModel{
		private String id;
		private String title;
		private String image;
		private String income;
		private String attention;
		private String browse;
		private String type;
		private String messages;
		
		public ActivityContentModel(String id_label,String title_label,String image_label,String income_label
								   ,String attention_label,String browse_label,String type_label,String messages_label){
			
			this.id 		= id_label;
			this.title 		= title_label;
			this.image 		= image_label;
			this.income 	= income_label;
			this.attention 	= attention_label;
			this.browse 	= browse_label;
			this.type	 	= type_label;
			this.messages   = messages_label;
			
		}
		
		
	}
	
	//评论的model
	private class MessageContentModel{
		private String uid;
		private String user_name;
		private String user_image;
		private String occupation;
		private String univercity;
		private String messages_id;
		private String messages_time;
		private String message_content;
		
		
		public MessageContentModel(String uid_label,String user_name_label,String user_image_label
								  ,String occupation_label,String univercity_label,String messages_id_label,String message_time_label,String messages_content_label){
			
			this.uid 	   			= uid_label;
			this.user_name 			= user_name_label;
			this.user_image 		= user_image_label;
			this.occupation 		= occupation_label;
			this.univercity 		= univercity_label;
			this.messages_id 	    = messages_id_label;
			this.messages_time		= message_time_label;
			this.message_content	= messages_content_label;
			
			
		}
	}
}
