/*
 * Shows the comments on one image of an album, lets the user post a comment or a reply to one
 * comment, and offers a paged emoji panel for the input box. onCreate reads album_id and image_id,
 * builds the views and face pages, fills pairList and requestPath for the load, and calls
 * loadingData. loadingData posts on a worker thread and passes the reply through contentCheck to
 * stateCheck on the UI thread. pairList, requestPath, comment_flag and comment_id are shared
 * between the load and each submit and are rewritten before every request. The list shows one row
 * for the userDatasource list itself, then one row per CommentModel.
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
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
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
import com.dortalor.liaotian.view.JazzyViewPager.TransitionEffect;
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
 * Acts as its own click listener for the emoji button and the send button. It is also the touch
 * listener for the input box, where any touch closes the emoji panel.
 */
public class ActivityPictureDetailCommentclass extends Activity implements OnClickListener,
		OnTouchListener {

	/**
	 * Notes 此页面专用于显示信息图片的评论，使用gridview评论控件与listview评论与内容通知
	 */

	/** 评论位置 */
	private ListView listView;
	/** 表情按钮 */
	private ImageView expressionImageView;
	/** 评论输入框 */
	private EditText contentEditText;
	/** 发表评论 */
	private Button commentButton;
	/** 评论内容集合 */
	private ArrayList<Object> commentDatasource = new ArrayList<Object>();
	/** 评论用户集合 */
	private ArrayList<Object> userDatasource = new ArrayList<Object>();
	/** 头像加载器 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/** 需要传过来的参数 */
	private String album_id, image_id;
	/**
	 * The reply target sent with each submit. It is null until a reply icon in a comment row is
	 * tapped, and it is reset to "" after a successful submit.
	 */
	private String comment_id;

	/** 请求地址及参数 */
	private String requestPath; // 请求地址
	/**
	 * Holds the parameters of whichever request was built last. onCreate and the send button clear
	 * and refill it, and the worker thread in loadingData reads it.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private String uid;
	/**
	 * sendPostHttp returns a JSONObject, or null, which loadingData treats as "no reply".
	 */
	HttpRequest httpRequest = new HttpRequest();
	/** 评论listview的adapter */
	private CommentViewAdapter adapter;

	/** 表情模块 */
	private InputMethodManager mInputMethodManager; // 软键盘管理类
	private LinearLayout mllFace; // 表情整体布局
	private JazzyViewPager mFaceViewPager; // 表情页
	private SharePreferenceUtil mSpUtil;// 配置文件
	private List<String> mKeyList; // 表情名称集合
	/**
	 * Kept in step with mllFace's visibility and the emoji button's icon by selectFace and
	 * onTouch.
	 */
	private boolean isFaceShow = false;// 是否显示表情
	/**
	 * The only message code that contentCheck and stateCheck handle; messages with any other what
	 * value are ignored.
	 */
	private final static int NOTIFY_DATA_SOUCE_CHANGED = 1;// 通知数据改变
	/**
	 * Updated by the indicator's page listener. getGridView multiplies it by PushApplication.NUM
	 * to turn a cell position into a face index.
	 */
	private int mCurrentPage = 0;//表情的页数

	/** 表情正则表达式 */
	public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	/**
	 * initFace replaces this map with PushApplication.getFaceMap(). mKeyList is copied from its
	 * key set, and getGridView indexes the face map's values with the same number, so both must
	 * iterate in the same order.
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

	/**
	 * Handler
	 */
	private Handler contentCheck = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_DATA_SOUCE_CHANGED:
				// arg1 is 1 for a server status of "1" and 0 otherwise. It becomes the status
				// argument of stateCheck. arg2 tells a submit's reply (1) from the load's (0).
				comment_flag = msg.arg2 == 1;
				if (msg.arg1 == 1) {
					try {
						// A JSONException thrown partway through parsing keeps the rows already
						// added. It also skips the adapter notification at the end of stateCheck.
						stateCheck(msg.what, true, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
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

	/** Activity生成视图 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_detail_comment_page);
		ShareMethodsClass.isConnect(this);
		Intent intent = getIntent();
		// These two ids come from the starting Intent and are sent with the load and with every
		// submit.
		album_id = intent.getStringExtra("album_id");
		image_id = intent.getStringExtra("image_id");
		// 初始化控件
		init();
		// 加载评论数据
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		// The load sends only token, album_id and image_id. comment_flag is still false here, so
		// loadingData treats the reply as the load and hands on its "data" object.
		pairList.clear();
		BasicNameValuePair token = new BasicNameValuePair("token",
				GlobalVariableClass.TOKEN);
		BasicNameValuePair album = new BasicNameValuePair("album_id", album_id);
		BasicNameValuePair iid = new BasicNameValuePair("image_id", image_id);
		pairList.add(token);
		pairList.add(album);
		pairList.add(iid);
		// Kept in a field because the worker thread reads it after loadingData returns.
		requestPath = "/activity/activity_image_detail_comment";
		loadingData();
	}

	/** 加载评论网络数据 */
	private void loadingData() {
		// Runs the POST on a new thread and hands the result to contentCheck. A null response
		// sends no message, so the UI is left unchanged. The kind of request is taken now: a
		// submit may start before the load's reply has come.
		final boolean comment = comment_flag;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Gives the new worker thread a Looper, which is quit at the end of run. Each call
				// starts a fresh thread, so prepare is never called twice on the same thread.
				Looper.prepare();
				// This call blocks only the worker thread. requestPath and pairList are read at
				// this point, not when loadingData was called.
				JSONObject json = httpRequest.sendPostHttp(requestPath,
						pairList);
				if (json != null) {
					try {
						Message message = new Message();
						message.arg2 = comment ? 1 : 0;
						// Compared as text, so a status sent as the number 1 or as the string "1"
						// both count as success.
						if (json.get("status").toString().equals("1")) {
							message.what = NOTIFY_DATA_SOUCE_CHANGED;
							message.arg1 = 1;
							// comment picks which response key is handed to the UI thread.
							// After a submit it is the "info" text for the toast; after the
							// initial load it is the "data" object with the users and comments.
							if (comment) {
								message.obj = json.get("info");
							} else {
								message.obj = json.get("data");
							}
							contentCheck.sendMessage(message);
						} else {
							// stateCheck does nothing when status is false, so a failed reply
							// shows nothing. The handler still copies arg2 into comment_flag.
							message.what = NOTIFY_DATA_SOUCE_CHANGED;
							message.arg1 = 0;
							message.obj = json.get("info").toString();
							contentCheck.sendMessage(message);
						}
					} catch (JSONException e) {
						// A missing "status", "info" or "data" key lands here, and no message is
						// sent.
						e.printStackTrace();
					}
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 线程执行主UI
	 * */
	public void stateCheck(int tag, boolean status, Object dataJson)
			throws JSONException {
		// Runs on the UI thread and acts only when the server status was "1". A submit reply adds
		// a local row for the new comment; a load reply fills both data sources from the "data"
		// object.
		switch (tag) {
		case NOTIFY_DATA_SOUCE_CHANGED:// 添加评论或者评论
			if (status) {
				// The handler has just set comment_flag from the message's arg2, so it reflects
				// the request this reply belongs to.
				if (comment_flag) {
					Toast toast = Toast.makeText(this, dataJson.toString(),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					comment_flag = !comment_flag;
					// The server reply carries only an info text, so the new row is built from the
					// logged-in user's globals and the text still in the box. The row must be
					// built before the box is cleared on the next lines; it gets an empty
					// comment_id and the display time 刚刚.
					CommentModel model = new CommentModel(GlobalVariableClass.UID,
							GlobalVariableClass.NICKNAME,
							GlobalVariableClass.AVATAR,
							GlobalVariableClass.OCCUPATION,
							GlobalVariableClass.UNIVERICTY, "",
							contentEditText.getText().toString(), "刚刚");
					 commentDatasource.add(model);
					 contentEditText.setText("");
					 comment_id="";
					 contentEditText.setHint("说点什么吧");
					 listView.setSelection(listView.getCount() - 1);
					// Makes the list rebuild its rows so the appended comment appears.
					adapter.notifyDataSetInvalidated();
				} else {
					JSONObject json = (JSONObject) dataJson;
					// A JSON null converts to the text "null", so an empty user list skips this
					// block and adds no grid row.
					if(!json.get("save_user_info").toString().equals("null")){
						JSONArray dataArray = (JSONArray) json.get("save_user_info");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jsonobject = (JSONObject) dataArray.get(i);
							String uid = jsonobject.get("uid").toString();
							String name = jsonobject.get("user_name").toString();
							String image = jsonobject.get("user_avatar").toString();
							UserModel model = new UserModel(uid, name, image);
							userDatasource.add(model);
						}
						// The list object itself goes in as one row. getItemViewType recognises it
						// by reference, not by its contents.
						commentDatasource.add(userDatasource);
					}		
					if(!json.get("comment_info").toString().equals("null")){
						JSONArray array = (JSONArray) json.get("comment_info");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonobject = (JSONObject) array.get(i);
							String uid = jsonobject.get("uid").toString();
							String name = jsonobject.get("user_name").toString();
							String image = jsonobject.get("user_avatar").toString();
							String occupation = jsonobject.get("user_occupation")
									.toString();
							String univercity = jsonobject.get("user_univercity")
									.toString();
							String comment_id = jsonobject.get("comment_id")
									.toString();
							String comment_content = jsonobject.get("commment_content")
									.toString();
							// The "time" value must be an integer string; it is then formatted for
							// display by ShareMethodsClass.getDateToString_younian.
							int time = Integer.valueOf(jsonobject.get("time").toString());
							String time_content = ShareMethodsClass.getDateToString_younian(time);
							CommentModel model = new CommentModel(uid, name, image,
									occupation, univercity, comment_id,
									comment_content, time_content);
							commentDatasource.add(model);
						}
					}
					// Runs whether or not either array was present, so an empty reply still
					// refreshes the list.
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared main menu; its settings item is consumed below without any action.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_detail_comment_expression_imageView2:
			selectFace();
			break;
		case R.id.picture_detail_publish_comment_button1:
			// Only the exact empty string is rejected; text made only of spaces is still sent.
			if (contentEditText.getText().toString().equals("")) {
				Toast toast = Toast.makeText(this, "评论内容不能为空",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// A submit sends the load's parameters plus uid, comment_id and comment_content.
				// comment_id is whatever a reply icon set last, "" after a successful submit, or
				// null if no reply icon was tapped.
				pairList.clear();
				BasicNameValuePair token = new BasicNameValuePair("token",
						GlobalVariableClass.TOKEN);
				BasicNameValuePair uid = new BasicNameValuePair("uid",
						GlobalVariableClass.UID);
				BasicNameValuePair album = new BasicNameValuePair("album_id", album_id);
				BasicNameValuePair iid = new BasicNameValuePair("image_id", image_id);
				BasicNameValuePair cid = new BasicNameValuePair("comment_id", comment_id);
				BasicNameValuePair content = new BasicNameValuePair(
						"comment_content", contentEditText.getText().toString());
				pairList.add(token);
				pairList.add(uid);
				pairList.add(album);
				pairList.add(iid);
				pairList.add(cid);
				pairList.add(content);
				// The field stays on the submit path afterwards, since only onCreate sets the load
				// path.
				requestPath = "/activity/activity_image_detail_submit_comment";
				// Must be set before loadingData, which takes it for this request to choose
				// "info" over "data".
				comment_flag = true;
				loadingData();
			}
			break;
		}
	}

	/** 点击返回键监听器 */
	public void back(View V) {
		// Takes a View so it can serve as a click handler; it only delegates to onBackPressed.
		this.onBackPressed();
	}

	/** 表情的初始化加载 */
	private void initFacePage() {
		List<View> views = new ArrayList<View>();
		// Builds two face pages, each a GridView whose FaceAdapter gets the page index.
		for (int i = 0; i < 2; i++) {
			views.add(getGridView(i));
		}
		FacePageAdeapter mFaceAdapter = new FacePageAdeapter(views,
				mFaceViewPager);
		mFaceViewPager.setAdapter(mFaceAdapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		// mEffects is an instance field, so it is set up during construction even though it is
		// declared further down. The stored preference must be an index from 0 to 11, because the
		// array has 12 effects.
		mFaceViewPager.setTransitionEffect(mEffects[mSpUtil.getFaceEffect()]);
		// 指点器
		final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		mFaceAdapter.notifyDataSetChanged();
		// The panel starts hidden; selectFace shows it.
		mllFace.setVisibility(View.GONE);
		// Records each selected page, so a tapped cell maps to the right face on any page.
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						mCurrentPage = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/** 获取表情 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		// Seven columns per page; the delete cell is the one at position PushApplication.NUM.
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Every other cell is a face. On page 1, for example, the cell at position 3 maps
				// to face index NUM + 3.
				if (position == PushApplication.NUM) {// 单独处理删除事件
					// A cursor at 0, or no selection (-1), deletes nothing.
					int selection = contentEditText.getSelectionStart();
					String text = contentEditText.getText().toString();
					if (selection > 0) {
						// substring takes everything from the character before the cursor to the
						// end. So it equals "]" only when the cursor sits at the end and the last
						// character is "]". For example, "ab[smile]" with the cursor at 9 gives
						// "]", lastIndexOf("[") is 2, and delete(2, 9) leaves "ab". A cursor in
						// mid-text, or a "]" with no "[" before it, falls through to a
						// one-character delete.
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
							int start = text.lastIndexOf("[");
							int end = selection;
							contentEditText.getText().delete(start, end);
						} else {
							contentEditText.getText().delete(selection - 1,
									selection);
						}
					}
				} else {
					int count = mCurrentPage * PushApplication.NUM + position;
					// Records the last chosen face index in the public field defaultCount.
					defaultCount = count;
					// 转换成图片
					Resources res = getResources();
					// The face's drawable id is taken by position from the face map's values. If
					// decoding gives null, the plain code is inserted as text instead.
					Bitmap bmp = BitmapFactory.decodeResource(res,
							(Integer) PushApplication.getInstance().getFaceMap().values()
									.toArray()[count]);
					if (bmp != null) {
						int rawHeigh = bmp.getHeight();
						int rawWidth = bmp.getHeight();
						// The target size is 30 dp on each side, converted to pixels by
						// Util.dip2px.
						int newHeight = Util.dip2px(
								ActivityPictureDetailCommentclass.this, 30);
						int newWidth = Util.dip2px(
								ActivityPictureDetailCommentclass.this, 30);
						// 计算缩放因子
						float heightScale = (float) newHeight
								/ (float) rawHeigh;
						float widthScale = (float) newWidth / (float) rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(heightScale, widthScale);
						// 生成新图片
						Bitmap newBitMap = Bitmap.createBitmap(bmp, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(
								ActivityPictureDetailCommentclass.this,
								newBitMap);
						String emojiStr = mKeyList.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The span runs from the key's '[' to just past its ']', so the text keeps
						// the code while the image is drawn over it. For "[smile]", the span
						// covers 0 to 7.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Appends at the end of the text, whatever the cursor position; only the
						// fallback path below inserts at the cursor.
						contentEditText.append(spannableString);
					} else {
						String ori = contentEditText.getText().toString();
						int index = contentEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mKeyList.get(count));
						// setText with a plain String rebuilds the box as plain text, so image
						// spans added earlier become bare codes. The cursor is then moved to just
						// after the inserted code.
						contentEditText.setText(stringBuilder.toString());
						contentEditText.setSelection(index
								+ mKeyList.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/** 防止乱pageview乱滚动 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming only ACTION_MOVE stops the grid from scrolling while taps, made of
				// down and up events, still reach the cells.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		// initFace must run before the listeners are set, because onTouch and onClick use the face
		// views it looks up. The adapter is attached last.
		listView = (ListView) findViewById(R.id.picture_detail_comment_listView1);
		contentEditText = (EditText) findViewById(R.id.picture_detail_comment_editText1);
		expressionImageView = (ImageView) findViewById(R.id.picture_detail_comment_expression_imageView2);
		commentButton = (Button) findViewById(R.id.picture_detail_publish_comment_button1);
		// 初始化表情
		initFace();
		// 监听器初始化
		contentEditText.setOnTouchListener(this);
		expressionImageView.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		adapter = new CommentViewAdapter();
		listView.setAdapter(adapter);
	}

	/** 表情实例化 */
	private void initFace() {
		mFaceMap = PushApplication.getFaceMap();
		// 获取系统软件盘管理
		mInputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		mllFace = (LinearLayout) findViewById(R.id.face_ll);
		mFaceViewPager = (JazzyViewPager) findViewById(R.id.face_pager);
		mSpUtil = new SharePreferenceUtil(this, "push_msg_sp");
		Set<String> keySet = mFaceMap.keySet(); // map集合的键集合
		// 将表情的key集合存入list中，便于通过索引取key
		mKeyList = new ArrayList<String>();
		// Copies the keys into a list so a face index can fetch its code, in the same order as the
		// face map's values.
		mKeyList.addAll(keySet);
		initFacePage(); // 初始化表情布局
	}

	/** 表情是否显示 */
	private void selectFace() {
		if (!isFaceShow) {
			// The keyboard is hidden first. The UI thread then blocks for 80 ms before the panel
			// is shown.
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
			isFaceShow = false;
			expressionImageView.setImageResource(R.drawable.smile);
		}
	}

	/** 将带表情符号的文字转换成表情图片 */
	private String convertNormalStringToSpannableString(String message) {
		String hackTxt;
		// The trailing space is added only to the text being matched; replacements are made on the
		// original message, which is what is returned.
		if (message.startsWith("[") && message.endsWith("]")) {
			hackTxt = message + " ";
		} else {
			hackTxt = message;
		}
		Matcher localMatcher = EMOTION_URL.matcher(hackTxt);
		// The pattern matches the shortest bracketed run with no spaces, such as "[smile]" in
		// "hi[smile]". Codes missing from the face map are left as they are, and replace changes
		// every copy of a matched code.
		while (localMatcher.find()) {
			String emotionCode = localMatcher.group(0);
			if (PushApplication.getInstance().getFaceMap().containsKey(emotionCode)) {
				String faceName = getResources().getString(
						PushApplication.getInstance().getFaceMap().get(emotionCode));
				CharSequence gifName = trimFaceName(faceName);
				// Each key found in the face map is replaced by the name that trimFaceName derives from
				// that face's string resource.
				message = message.replace(emotionCode, gifName);
			}
		}
		return message;
	}

	/** 获取表情名 */
	private CharSequence trimFaceName(String faceName) {
		// Keeps what follows the last '/' and drops the last four characters. For example,
		// "a/b/f001.gif" gives start 3 and the range 4 to 8, which is "f001". With no '/', start
		// is -1 and the name is taken from index 0.
		int start = faceName.lastIndexOf("/");
		return faceName.subSequence(start + 1, faceName.length() - 4);
	}

	/**
	 * contenteditText的监听器
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the input box still handles the touch itself, placing the cursor and
		// raising the keyboard.
		mllFace.setVisibility(View.GONE);
		isFaceShow = false;
		expressionImageView.setImageResource(R.drawable.smile);
		return false;
	}

	private class CommentViewAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			// Type 0 is the avatar grid row and type 1 is a comment row; getView reuses a
			// convertView only within its own type.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			Object object = getItem(position);
			// Uses reference equality, so only the userDatasource object itself counts as the grid
			// row.
			if (object == userDatasource) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getCount() {
			return commentDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return commentDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewCache1 cache1 = null;
			ViewCache2 cache2 = null;
			int type = getItemViewType(position); // 调用getItemViewTyp获取type
			if (convertView == null) {
				switch (type) {
				case 0:
					cache1 = new ViewCache1();
					convertView = LayoutInflater
							.from(ActivityPictureDetailCommentclass.this)
							.inflate(R.layout.picture_detail_comment_page_model1,
									null);
					cache1.gridView = (MyGridView) convertView
							.findViewById(R.id.picture_detail_comment_page_model1_gridView1);
					// The grid's adapter reads userDatasource directly, so type 0 rows need no
					// binding below.
					cache1.gridView.setAdapter(new PointViewAdapter());
					convertView.setTag(cache1);
					break;
				case 1:
					cache2 = new ViewCache2();
					 convertView =
					 LayoutInflater.from(ActivityPictureDetailCommentclass.this).inflate(R.layout.picture_detail_comment_page_model2,
					 null);
					 cache2.occupation= (TextView) convertView.findViewById(R.id.picture_detail_comment_occupation_univercity_textView2);
					 cache2.time= (TextView) convertView.findViewById(R.id.picture_detail_comment_time_textView3);
					 cache2.name= (TextView) convertView.findViewById(R.id.picture_detail_comment_user_name_textView1);
					 cache2.content= (GifTextView) convertView.findViewById(R.id.picture_detail_comment_content_textView4);
					 cache2.image= (RoundAngleImageView) convertView.findViewById(R.id.picture_detail_comment_user_imageView1);
					 cache2.commentImageView= (ImageView) convertView.findViewById(R.id.picture_detail_comment_imageView2);
					 convertView.setTag(cache2);
					break;
				}
			} else {
				switch (type) {
				case 0:
					cache1 = (ViewCache1) convertView.getTag();
					break;
				case 1:
					cache2 = (ViewCache2) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case 0:
				break;
			case 1:
				 final CommentModel comment = (CommentModel) getItem(position);
				 cache2.occupation.setText("("+comment.occupation+"/"+comment.univercity+")");
				 cache2.time.setText(comment.time);
				 cache2.name.setText(comment.name);
				 cache2.name.setOnClickListener(new MyOnClickListener(ActivityPictureDetailCommentclass.this, comment.uid));
				 // Bracket codes are turned into face names before the text is handed to
				 // GifTextView.insertGif.
				 cache2.content.insertGif(convertNormalStringToSpannableString(comment.comment_content));
				 cache2.image.setOnClickListener(new MyOnClickListener(ActivityPictureDetailCommentclass.this, comment.uid));
				 imageLoader.displayImage(comment.image, cache2.image);
				 // Tapping a row's reply icon sets comment_id and the hint, so the next submit is
				 // sent as a reply to that comment.
				 cache2.commentImageView.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
				 comment_id=comment.comment_id;
				 contentEditText.setHint("回复"+comment.name+"的评论");
				 }
				 });
				break;
			}
			return convertView;
		}

		/**
		 * View holders kept in each row's tag, so a recycled row skips its findViewById lookups.
		 */
		private final class ViewCache1 {
			public MyGridView gridView;
		}

		private final class ViewCache2 {
			public TextView occupation;
			public TextView time;
			public TextView name;
			public GifTextView content;
			public RoundAngleImageView image;
			public ImageView commentImageView;
		}
	}

	/** 用户内容适配器 */
	private class PointViewAdapter extends BaseAdapter {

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
			// Inflates a fresh cell on every call; convertView is not reused.
			View view = LayoutInflater.from(
					ActivityPictureDetailCommentclass.this).inflate(
					R.layout.picture_detail_comment_gridview_model, null);
			UserModel model = (UserModel) getItem(position);
			// 将用户头像显示出来
			RoundAngleImageView imageView = (RoundAngleImageView) view
					.findViewById(R.id.picture_detail_comment_gridview_model_imageView1);
			imageLoader.displayImage(model.image, imageView);
			imageView.setOnClickListener(new MyOnClickListener(
					ActivityPictureDetailCommentclass.this, model.uid));
			// 判断当前设备 的宽
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// The cast requires the avatar's parent in this layout to be a LinearLayout.
			android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			params.height = width / 7;
			params.width = width / 7;
			imageView.setLayoutParams(params);
			return view;
		}
	}

	/** 评论内容模型 */
	private class CommentModel {
		/**
		 * The outer adapters read these fields directly. time already holds display text, and rows
		 * added locally carry an empty comment_id.
		 */
		private String uid;
		private String name;
		private String image;
		private String occupation;
		private String univercity;
		private String comment_id;
		private String comment_content;
		private String time;

		public CommentModel(String uid, String name, String image,
				String occupation, String univercity, String comment_id,
				String comment_content, String time) {
			this.uid = uid;
			this.name = name;
			this.image = image;
			this.occupation = occupation;
			this.univercity = univercity;
			this.comment_id = comment_id;
			this.comment_content = comment_content;
			this.time = time;
		}
	}

	/** 用户内容模型 */
	private class UserModel {
		/**
		 * One avatar in the grid row; tapping it opens MyOnClickListener with this uid.
		 */
		private String uid;
		private String name;
		private String image;

		public UserModel(String uid, String name, String image) {
			this.uid = uid;
			this.name = name;
			this.image = image;
		}
	}

	/** 表情 场景的动画效果 */
	private TransitionEffect mEffects[] = { TransitionEffect.Standard,
			TransitionEffect.Tablet, TransitionEffect.CubeIn,
			TransitionEffect.CubeOut, TransitionEffect.FlipVertical,
			TransitionEffect.FlipHorizontal, TransitionEffect.Stack,
			TransitionEffect.ZoomIn, TransitionEffect.ZoomOut,
			TransitionEffect.RotateUp, TransitionEffect.RotateDown,
			TransitionEffect.Accordion, };
	/**
	 * Set true by the send button before loadingData. It is then overwritten by the handler from
	 * each reply's arg2 and cleared after a successful submit's toast.
	 */
	private boolean comment_flag=false;
	// 最近选中的表情序号
	public int defaultCount = 0;

	// 百度统计
	@Override
	public void onResume() {
		super.onResume();
		// Each StatService.onResume is paired with the StatService.onPause in onPause for page
		// statistics.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
