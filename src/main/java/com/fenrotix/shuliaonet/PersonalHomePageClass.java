/*
 * Shows another user's profile page, chosen by the "uid" intent extra, and lets the viewer follow,
 * greet, message, leave a note for or report that user. onCreate queues the profile request
 * through loadingData, which posts to the server on a new thread and returns the status and
 * payload to the contentCheck handler. stateCheck then either builds the tabs, pager and header
 * from the returned data, or, for an action request, shows the server's message. Each request's
 * parameters and kind travel from the click handlers to the worker and back through the shared
 * fields requestUrl, pairList, request_flag and attention_flag. Tapping the avatar enlarges it in
 * a dialog, and a long press there offers to save the picture.
 */
package com.fenrotix.shuliaonet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the touch listener for the enlarged avatar. It passes those events to
 * mGestureDetector so that a long press opens the save menu.
 */
public class PersonalHomePageClass extends FragmentActivity implements
		View.OnTouchListener {
	/**
	 * Stays null until InitViewPager runs after the first successful profile reply. The tab
	 * listeners that use it are attached just before that, in initTextMenu.
	 */
	private ViewPager mPager;// 页卡内容

	/**
	 * Written only by onPageSelected, with the index of the page the user last moved to.
	 */
	private int currIndex;

	/**
	 * view1 to view4 are the four tab labels. The selected tab is coloured bluelan and the others
	 * bottomblack.
	 */
	private TextView view1;

	private TextView view2;

	private TextView view3;

	private TextView view4;

	private ArrayList<Fragment> fragmentList;

	/**
	 * Id of the profile owner, read once from the intent. It is sent with every request and
	 * compared with GlobalVariableClass.UID to block following or private-messaging oneself.
	 */
	private String uid;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Parameter list for the next request. Every caller clears it and refills it before calling
	 * loadingData, because the worker thread reads it later.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();

	/**
	 * sendPostHttp returns a JSONObject or null. loadingData treats null as no answer and posts
	 * nothing to the handler.
	 */
	HttpRequest httpRequest = new HttpRequest();

	private String requestUrl;

	/**
	 * Built during field initialisation on the UI thread, so this Handler is bound to the main
	 * looper. Messages posted by the worker therefore run stateCheck on the UI thread, where views
	 * may be touched.
	 */
	private Handler contentCheck = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is posted by loadingData. Any other value is ignored.
			switch (msg.what) {
			case 1:
				// arg1 is 1 when the server status was "1", and 0 otherwise.
				if (msg.arg1 == 1) {
					try {
						// A JSONException thrown while reading the payload is only logged here.
						// The page keeps whatever state it reached before the missing key.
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

	/**
	 * Starts as sixteen empty strings so that no field is null before the profile arrives. It is
	 * replaced with a new object on every successful profile reply.
	 */
	private PersonalModel personalModel;

	/**
	 * The enlarged avatar currently shown in a dialog. onLongPress reads the bitmap from this
	 * field, so it always refers to the most recently opened dialog.
	 */
	private TouchImageView image;

	/**
	 * Greeting choices for the greet dialog. The index of the tapped row is what gets sent, so the
	 * order of entries decides the value that goes to the server.
	 */
	private List<Object> greetList = new ArrayList<Object>();

	/**
	 * Root of the greet list layout. It is replaced with a freshly inflated one after each greet
	 * dialog closes, so the next dialog never reuses a view that already has a parent.
	 */
	private View layout;

	private ListView listView1;

	/**
	 * Position of the last tapped greeting, as a string. It is null until a row is tapped and
	 * keeps its value across dialogs.
	 */
	private String greet_mark;

	/**
	 * True only while a follow toggle is the pending request. It tells stateCheck to flip the
	 * follow label when the reply succeeds.
	 */
	private boolean attention_flag = false;

	private LayoutInflater inflater;

	/**
	 * Maps the server's lover_state code to a label. Codes "0" and "1" show the same text.
	 */
	private HashMap<String, String> lovestateHashMap = new HashMap<String, String>();

	/**
	 * False for the profile load, whose reply's "data" object is parsed. True for follow, greet
	 * and report, whose reply's "info" is shown as a toast.
	 */
	private boolean request_flag = false;

	private String name;

	/**
	 * Filled from the key set of lovestateHashMap. A HashMap has no defined key order, so the list
	 * is not sorted by code.
	 */
	private List<String> lovestateList = new ArrayList<String>();

	private List<String> occupationList = new ArrayList<String>();

	/**
	 * Maps occupation codes "0" to "33" to labels. Its keys are copied into occupationList the
	 * same way.
	 */
	private HashMap<String, String> occuaptionHashMap = new HashMap<String, String>();

	private boolean send_flag = false;

	/**
	 * Input box of the report dialog. A new one is created after each close so that the next
	 * dialog gets an unattached view.
	 */
	private EditText reportEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_home_page);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		ShareMethodsClass.isConnect(this);
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		mGestureDetector = new GestureDetector(this, new GestureListener());
		mGestureDetector.setIsLongpressEnabled(true);
		inflater = getLayoutInflater();
		// Inflates a first greet list layout. Pressing greet inflates another before the dialog is
		// shown.
		layout = inflater.inflate(R.layout.greet_listview_model,
				(ViewGroup) findViewById(R.id.dialog_2222));
		listView1 = (ListView) layout.findViewById(R.id.dialog_listView2222);

		personalModel = new PersonalModel("", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "");
		pairList.clear();
		BasicNameValuePair pair1 = new BasicNameValuePair("token",
				GlobalVariableClass.TOKEN);
		BasicNameValuePair pair2 = new BasicNameValuePair("uid", uid);
		pairList.add(pair1);
		pairList.add(pair2);
		requestUrl = "/personal/personal_home_page";
		loadingData();
	};

	/**
	 * Starts a new thread for each call. The thread posts the result to contentCheck: on status
	 * "1" it sends arg1 1 with "info" or "data" depending on request_flag, and on any other status
	 * it sends arg1 0 with the "info" text. A null result, or a reply missing one of these keys,
	 * ends the thread with no message, so the user sees no feedback.
	 */
	private void loadingData() {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Looper.prepare may run only once per thread. That holds here because every call
				// starts a fresh thread.
				Looper.prepare();
				// This runs on a worker thread and reads requestUrl, pairList and request_flag only when
				// it reaches this line. Every caller therefore sets all three before calling
				// loadingData. A second request started before this point replaces the parameters
				// of the first.
				JSONObject result = httpRequest.sendPostHttp(requestUrl, pairList);
				if (result != null) {
					try {
						Message msg = new Message();
						// The status is compared as text, so both a numeric 1 and the string "1"
						// count as success.
						if (result.get("status").toString().equals("1")) {
							msg.what = 1;
							msg.arg1 = 1;
							if (request_flag) {
								msg.obj = result.get("info");
							} else {
								msg.obj = result.get("data");
							}
							contentCheck.sendMessage(msg);
						} else {
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Releases the looper prepared at the start of this thread.
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Runs on the UI thread through contentCheck. what is always 1, and success reflects the
	 * server status. message is an info string, or the profile JSONObject when the profile load
	 * succeeds.
	 */
	public void stateCheck(int what, boolean success, Object message)
			throws JSONException {
		switch (what) {
		case 1:
			if (success) {
				if (request_flag) {
					Toast texToast = Toast.makeText(this, message.toString(),
							Toast.LENGTH_SHORT);
					texToast.setGravity(Gravity.CENTER, 0, 0);
					texToast.show();
					request_flag = false;
					// attention_flag is set only by the follow button and cleared by the greet and
					// report requests, so this toggle runs only after the server accepted a follow
					// request, not after a later greeting or report. The label text stands for the
					// current state, so the strings compared here must match those written in
					// initPersonalBasicData.
					if (attention_flag) {
						attention_flag = false;
						ImageView guanzhuImageView = (ImageView) findViewById(R.id.attention_image);
						TextView guanzhuTextView = (TextView) findViewById(R.id.personal_home_page_attention);
						if (guanzhuTextView.getText().toString().equals("关注TA")) {
							guanzhuImageView.setImageResource(R.drawable.fa_heart);
							guanzhuTextView.setText("已关注");
						} else {
							guanzhuImageView
									.setImageResource(R.drawable.fa_heart_o);
							guanzhuTextView.setText("关注TA");
						}

					}

				} else {
					// Tabs and pager are built before any profile field is read. If a key below is
					// missing, get throws and the handler logs it: the pager is then already
					// showing, but the header keeps its layout defaults.
					initTextMenu();
					InitViewPager();
					JSONObject temJsonObject = (JSONObject) message;
					String uid_label = temJsonObject.get("uid").toString();
					String name_label = temJsonObject.get("user_name")
							.toString();
					String image_label = temJsonObject.get("user_avatar")
							.toString();
					String love_state_label = temJsonObject.get("lover_state")
							.toString();
					String gender_label = temJsonObject.get("gender")
							.toString();
					String occupation_label = temJsonObject.get("occupation")
							.toString();
					String univercity_label = temJsonObject.get("univercity")
							.toString();
					String phone_state_label = temJsonObject.get("phone_state")
							.toString();
					String email_state_label = temJsonObject.get("email_state")
							.toString();
					String real_name_state_label = temJsonObject
							.get("real_state").toString();
					String education_state_label = temJsonObject.get(
							"education_state").toString();
					String attention_state_label = temJsonObject.get(
							"concerned_state").toString();
					String beconcern_label = temJsonObject.get(
							"be_concerned_number").toString();
					String attention_label = temJsonObject.get(
							"concerned_number").toString();
					String browse_label = temJsonObject.get("brower_number")
							.toString();
					String activity_flag = temJsonObject.get("activity_falg")
							.toString();
					// The argument order must match the PersonalModel constructor, because every
					// parameter is a String and a swap would not be caught by the compiler.
					personalModel = new PersonalModel(uid_label, name_label,
							image_label, love_state_label, gender_label,
							occupation_label, univercity_label,
							phone_state_label, email_state_label,
							real_name_state_label, education_state_label,
							attention_state_label, beconcern_label,
							attention_label, browse_label, activity_flag);
					// nickname used in the report content
					name = name_label;
					initPersonalBasicData();

				}
			} else {
				// Failure path for every request kind. message is the server's info text.
				// request_flag and attention_flag are left as they were.
				Toast texToast = Toast.makeText(this, message.toString(),
						Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;

		}
	}

	/**
	 * The pager page index equals the position in fragmentList. Tab label i and button index i in
	 * txListener select page i. Each fragment receives the profile uid.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.personal_home_page_viewPage);
		fragmentList = new ArrayList<Fragment>();
		Fragment homePage = HisDynamicsClass.newInstance(
				"this is one fragment", uid);
		Fragment secondFragment = HisDataClass.newInstance(
				"this is second fragment", uid);
		Fragment thirdFragment = HisAlbumClass.newInstance(
				"this is third fragment", uid);
		Fragment fourFragment = HisRequestClass.newInstance(
				"this is third fragment", uid);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(fourFragment);
		fragmentList.add(homePage);

		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// The page listener is attached only after this call, so the initial selection does not
		// trigger onPageSelected. The starting tab colours come from the layout.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化头标
	 */
	private void initTextMenu() {
		view1 = (TextView) findViewById(R.id.personal_home_page_dynamics);
		view2 = (TextView) findViewById(R.id.personal_home_page_data);
		view3 = (TextView) findViewById(R.id.personal_home_page_album);
		view4 = (TextView) findViewById(R.id.personal_home_page_requirement);
		ImageTextButton1 greet = (ImageTextButton1) findViewById(R.id.personal_home_page_greet_button);
		greet.setText("招呼TA");
		greet.setImgResource(R.drawable.greet9);
		greet.setTextSize(14);
		greet.setTextColor(this.getResources().getColor(R.color.bluelan));

		ImageTextButton1 privateLetter = (ImageTextButton1) findViewById(R.id.personal_home_page_private_letter_button);
		privateLetter.setText("私信TA");
		privateLetter.setImgResource(R.drawable.privateletter8);
		privateLetter.setTextSize(14);
		privateLetter.setTextColor(this.getResources().getColor(R.color.bluelan));

		ImageTextButton1 message = (ImageTextButton1) findViewById(R.id.personal_home_page_message_button);
		message.setText("留言TA");
		message.setImgResource(R.drawable.message2);
		message.setTextSize(14);
		message.setTextColor(this.getResources().getColor(R.color.bluelan));

		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));
		view4.setOnClickListener(new txListener(3));
		greet.setOnClickListener(new txListener(4));
		privateLetter.setOnClickListener(new txListener(5));
		message.setOnClickListener(new txListener(6));

		lovestateHashMap.put("0", "寻觅中");
		lovestateHashMap.put("1", "寻觅中");
		lovestateHashMap.put("2", "约会中");
		lovestateHashMap.put("3", "恋爱中");
		lovestateHashMap.put("4", "订婚啦");
		lovestateHashMap.put("5", "结婚啦");
		// HashMap key sets have no defined order. For example, "10" may come before "2" once the
		// occupation map is copied below.
		Set<String> lovestateSet = lovestateHashMap.keySet();
		lovestateList.addAll(lovestateSet);

		occuaptionHashMap.put("0", "请选择");
		occuaptionHashMap.put("1", "在校学生");
		occuaptionHashMap.put("2", "教师");
		occuaptionHashMap.put("3", "公务员");
		occuaptionHashMap.put("4", "医生");
		occuaptionHashMap.put("5", "工程师");
		occuaptionHashMap.put("6", "财务人员");
		occuaptionHashMap.put("7", "行政人员");
		occuaptionHashMap.put("8", "人力资源");
		occuaptionHashMap.put("9", "律师");
		occuaptionHashMap.put("10", "编辑");
		occuaptionHashMap.put("11", "记者");
		occuaptionHashMap.put("12", "科研人员");
		occuaptionHashMap.put("13", "职业经理");
		occuaptionHashMap.put("14", "市场销售");
		occuaptionHashMap.put("15", "客户服务");
		occuaptionHashMap.put("16", "自营业主");
		occuaptionHashMap.put("17", "自由职业者");
		occuaptionHashMap.put("18", "媒体人士");
		occuaptionHashMap.put("19", "自由撰稿人");
		occuaptionHashMap.put("20", "企业家");
		occuaptionHashMap.put("21", "高级管理");
		occuaptionHashMap.put("22", "警察");
		occuaptionHashMap.put("23", "军人");
		occuaptionHashMap.put("24", "护士");
		occuaptionHashMap.put("25", "空姐");
		occuaptionHashMap.put("26", "演员");
		occuaptionHashMap.put("27", "模特");
		occuaptionHashMap.put("28", "教授");
		occuaptionHashMap.put("29", "作家");
		occuaptionHashMap.put("30", "司机");
		occuaptionHashMap.put("31", "艺术家");
		occuaptionHashMap.put("32", "海归人士");
		occuaptionHashMap.put("33", "其他人士");
		Set<String> occupationSet = occuaptionHashMap.keySet();
		occupationList.addAll(occupationSet);

		// There are fourteen entries, so greet_content ranges from "0" to "13".
		greetList.add(new GreetModel(99999, "不用动作"));
		greetList.add(new GreetModel(R.drawable.cyx, "踩一下"));
		greetList.add(new GreetModel(R.drawable.wgs, "握个手"));
		greetList.add(new GreetModel(R.drawable.wx, "微笑"));
		greetList.add(new GreetModel(R.drawable.jy, "加油"));
		greetList.add(new GreetModel(R.drawable.pmy, "抛媚眼"));
		greetList.add(new GreetModel(R.drawable.yb, "拥抱"));
		greetList.add(new GreetModel(R.drawable.fw, "飞吻"));
		greetList.add(new GreetModel(R.drawable.nyy, "挠痒痒"));
		greetList.add(new GreetModel(R.drawable.gyq, "给一拳"));
		greetList.add(new GreetModel(R.drawable.dyx, "电一下"));
		greetList.add(new GreetModel(R.drawable.yw, "依偎"));
		greetList.add(new GreetModel(R.drawable.ppjb, "拍拍肩膀"));
		greetList.add(new GreetModel(R.drawable.yyk, "咬一口"));
	}

	/**
	 * Fills the header views from personalModel, which stateCheck has just replaced. Each badge
	 * (phone, email, real name, education) is shown only when its state is "1" and hidden with
	 * GONE otherwise.
	 */
	private void initPersonalBasicData() {
		TextView pageTitle = (TextView) findViewById(R.id.textView1234);
		pageTitle.setText(personalModel.name + "的主页");

		TextView loveStateTextView = (TextView) findViewById(R.id.personal_home_page_love_state);
		// The love state code is translated through lovestateHashMap, so a code missing from the
		// map gives no label text.
		loveStateTextView.setText(lovestateHashMap.get(personalModel.love_state));
		RoundAngleImageView userImageView = (RoundAngleImageView) findViewById(R.id.personal_home_page_user_image_imageView1);
		imageLoader.displayImage(personalModel.image, userImageView);
		// Each tap builds a new TouchImageView and dialog. The activity is registered as its touch
		// listener so that a long press on it reaches GestureListener.
		userImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image = null;
				if (image == null) {
					image = new TouchImageView(PersonalHomePageClass.this);
					image.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					image.setOnTouchListener(PersonalHomePageClass.this);
					image.setFocusable(true);
					image.setClickable(true);
					image.setLongClickable(true);
					imageLoader.displayImage(personalModel.image, image);
				}
				Dialog dialog = new Dialog(PersonalHomePageClass.this,
						R.style.dialog);
				dialog.setContentView(image);
				dialog.show();

			}
		});
		TextView userNameTextView = (TextView) findViewById(R.id.personal_home_page_user_name);
		userNameTextView.setText(personalModel.name);
		ImageView genderImageView = (ImageView) findViewById(R.id.personal_home_page_gender_image);
		// Only the exact string "女" selects the woman icon. Any other value, including an empty
		// one, shows the man icon.
		if (personalModel.gender.equals("女")) {
			genderImageView.setImageResource(R.drawable.woman);
		} else {
			genderImageView.setImageResource(R.drawable.man);
		}
		TextView occupation = (TextView) findViewById(R.id.personal_home_page_occupation_univercity);
		occupation.setText(personalModel.occupation + "  "
				+ personalModel.univercity);
		ImageView phoneImageView = (ImageView) findViewById(R.id.phone_image);
		if (personalModel.phone_state.equals("1")) {
			phoneImageView.setImageResource(R.drawable.phone);
		} else {
			phoneImageView.setVisibility(View.GONE);
		}
		ImageView email = (ImageView) findViewById(R.id.email_image);
		if (personalModel.email_state.equals("1")) {
			email.setImageResource(R.drawable.emailauthention);
		} else {
			email.setVisibility(View.GONE);
		}
		ImageView realImageView = (ImageView) findViewById(R.id.real_name_image);
		if (personalModel.real_name_state.equals("1")) {
			realImageView.setImageResource(R.drawable.personalhome);
		} else {
			realImageView.setVisibility(View.GONE);
		}
		ImageView education = (ImageView) findViewById(R.id.education_image);
		if (personalModel.education_state.equals("1")) {
			education.setImageResource(R.drawable.education);
		} else {
			education.setVisibility(View.GONE);
		}

		ImageView guanzhuImageView = (ImageView) findViewById(R.id.attention_image);
		TextView guanzhuTextView = (TextView) findViewById(R.id.personal_home_page_attention);
		if (personalModel.attention_state.equals("1")) {
			guanzhuImageView.setImageResource(R.drawable.fa_heart);
			guanzhuTextView.setText("已关注");
		} else {
			guanzhuImageView.setImageResource(R.drawable.fa_heart_o);
			guanzhuTextView.setText("关注TA");
		}
		// Registered only after the profile arrives, so a follow request cannot be sent before the
		// current follow state is shown.
		guanzhuTextView.setOnClickListener(new txListener(7));
		TextView beconcernTextView = (TextView) findViewById(R.id.personal_home_page_be_concerned_browse);
		// Counts are shown exactly as the server sent them. No number parsing takes place.
		beconcernTextView.setText("访问 " + personalModel.browse + "  关注"
				+ personalModel.attention + "  粉丝  " + personalModel.beconcern);
		ImageView activity_flag = (ImageView) findViewById(R.id.activity_flag_imageView2);
		// Only "0" hides the activity flag. Any other value shows it.
		if (personalModel.activity_flag.equals("0")) {
			activity_flag.setVisibility(View.GONE);
		} else {
			activity_flag.setImageResource(R.drawable.activity_flag);
		}
	}

	/**
	 * 头标点击监听
	 */
	private class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Tab indices also move the pager. The colour switch below runs at once, and
			// onPageSelected sets the same colours when the page actually changes.
			if (index < 4) {
				mPager.setCurrentItem(index, true);
			}

			AlertDialog.Builder dialog;
			BasicNameValuePair pair1;
			BasicNameValuePair pair4;
			Toast texToast;
			switch (index) {
			case 0:
				view1.setTextColor(getResources().getColor(R.color.bluelan));
				view2.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view3.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view4.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				break;
			case 1:
				view2.setTextColor(getResources().getColor(R.color.bluelan));
				view1.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view3.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view4.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				break;
			case 2:
				view3.setTextColor(getResources().getColor(R.color.bluelan));
				view2.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view1.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view4.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				break;
			case 3:
				view3.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view2.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view1.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view4.setTextColor(getResources().getColor(R.color.bluelan));
				break;
			case 4:
				// A new adapter is built over the shared greetList each time the dialog opens.
				GreetViewAdapter adapter = new GreetViewAdapter(greetList);
				layout = null;
				if (layout == null) {
					layout = inflater.inflate(R.layout.greet_listview_model,
							(ViewGroup) findViewById(R.id.dialog_2222));
					listView1 = (ListView) layout
							.findViewById(R.id.dialog_listView2222);
				}
				listView1.setAdapter(adapter);
				// Tapping a row only records its position in greet_mark. Nothing is sent until the
				// positive button is pressed.
				listView1.setOnItemClickListener(new ItemSelectListener(1));

				dialog = new AlertDialog.Builder(PersonalHomePageClass.this);
				dialog.setTitle("打招呼").setView(layout)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Builds the greet request from the recorded greet_mark.
								// request_flag makes the reply's info appear as a toast, and
								// clearing attention_flag keeps the follow label unchanged.
								pairList.clear();
								BasicNameValuePair pair1 = new BasicNameValuePair(
										"token", GlobalVariableClass.TOKEN);
								BasicNameValuePair pair2 = new BasicNameValuePair(
										"uid", uid);
								BasicNameValuePair pair3 = new BasicNameValuePair(
										"greet_content", greet_mark);
								pairList.add(pair1);
								pairList.add(pair2);
								pairList.add(pair3);
								requestUrl = "/personal/personal_home_page_greet";
								request_flag = true;
								attention_flag = false;
								loadingData();
								// Prepares a new layout for the next greet dialog, because the
								// current one stays attached to this dialog.
								layout = null;
								if (layout == null) {
									layout = inflater.inflate(
											R.layout.greet_listview_model,
											(ViewGroup) findViewById(R.id.dialog_2222));
									listView1 = (ListView) layout
											.findViewById(R.id.dialog_listView2222);
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								layout = null;
								if (layout == null) {
									layout = inflater
											.inflate(
													R.layout.greet_listview_model,
													(ViewGroup) findViewById(R.id.dialog_2222));
									listView1 = (ListView) layout
											.findViewById(R.id.dialog_listView2222);
								}

							}
						}).show();

				break;
			case 5:
				// The private letter is blocked on one's own page and also when
				// GlobalVariableClass.RealName_flag is false. In that second case the dialog
				// offers to open RealNameAuthenticationClass, with an intent that carries no
				// extras.
				if (uid.equals(GlobalVariableClass.UID)) {
					texToast = Toast.makeText(PersonalHomePageClass.this,
							"您不能私信自己！", Toast.LENGTH_SHORT);
					texToast.setGravity(Gravity.CENTER, 0, 0);
					texToast.show();
					return;
				}

				Intent intent = new Intent();

				if (!GlobalVariableClass.RealName_flag) {
					dialog = new AlertDialog.Builder(PersonalHomePageClass.this);
					dialog.setTitle("提示").setMessage("您还没有通过实名认证，不能给对方发私信，现在就去实名认证？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									intent.setClass(PersonalHomePageClass.this,
											RealNameAuthenticationClass.class);
									startActivity(intent);
								}
							}).setNegativeButton("取消", null).show();
					return;
				}
				intent.putExtra("uid", uid);
				intent.setClass(PersonalHomePageClass.this,
						PrivateLetterClass.class);
				startActivity(intent);

				break;

			case 6:
				// Opens the message screen for this uid. Unlike follow and private letter, there
				// is no check here against one's own id.
				Intent intent1 = new Intent();
				intent1.putExtra("uid", uid);
				intent1.setClass(PersonalHomePageClass.this,
						HisMessageClass.class);
				startActivity(intent1);
				break;
			case 7:
				if (uid.equals(GlobalVariableClass.UID)) {
					texToast = Toast.makeText(PersonalHomePageClass.this,
							"您不能关注自己！", Toast.LENGTH_SHORT);
					texToast.setGravity(Gravity.CENTER, 0, 0);
					texToast.show();
					return;
				}
				// The follow request carries only token and uid. When the reply succeeds,
				// stateCheck flips the label between followed and not followed according to the
				// text it currently shows.
				pairList.clear();
				pair1 = new BasicNameValuePair("token",
						GlobalVariableClass.TOKEN);
				pair4 = new BasicNameValuePair("uid", uid);
				pairList.add(pair1);
				pairList.add(pair4);
				requestUrl = "/personal/personal_home_page_concern";
				request_flag = true;
				attention_flag = true;
				loadingData();
				break;
			}
		}
	};

	/**
	 * 为ViewPager定义监听器，当ViewPager中的页面改变时调用
	 * 
	 * @ClassName: MyOnPageChangeListener
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * state滑动状态改变时调用
		 */
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Keeps the tab colours in step when the user swipes instead of tapping a tab. arg0 is the
		 * new page index, 0 to 3.
		 */
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			switch (currIndex) {
			case 0:
				view1.setTextColor(getResources().getColor(R.color.bluelan));
				view2.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view3.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view4.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				break;
			case 1:
				view2.setTextColor(getResources().getColor(R.color.bluelan));
				view1.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view3.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view4.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				break;
			case 2:
				view3.setTextColor(getResources().getColor(R.color.bluelan));
				view2.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view1.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view4.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				break;
			case 3:
				view3.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view2.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view1.setTextColor(getResources()
						.getColor(R.color.bottomblack));
				view4.setTextColor(getResources().getColor(R.color.bluelan));
				break;
			}
		}

		/**
		 * 滑动页面时候调用
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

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
	 * Created in onCreate with long press enabled, which is the only gesture acted on.
	 */
	private GestureDetector mGestureDetector;

	/**
	 * Called by the layout's back control. It behaves exactly like the system back key.
	 */
	public void back(View v) throws Throwable {
		this.onBackPressed();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns the detector's result, which is often false here, so TouchImageView still
		// handles the touch itself for panning and zooming.
		return mGestureDetector.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Offers a single save action for the picture in the image field. The file name is the
			// current time in milliseconds plus ".jpeg", so saves made at different moments do not
			// overwrite each other.
			new AlertDialog.Builder(PersonalHomePageClass.this)
					.setItems(new String[] { "保存到手机" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case 0:
										Bitmap bm = ((BitmapDrawable) image
												.getDrawable()).getBitmap();
										try {
											SaveImageToLocal
													.saveFile(
															bm,
															String.valueOf(System
																	.currentTimeMillis())
																	+ ".jpeg",
															"",
															getApplicationContext());
										} catch (IOException e) {
											e.printStackTrace();
										}
										break;
									}
								}
							}).show();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	/**
	 * Shows greetList rows. A fresh greet_page_model row is inflated for every position instead of
	 * reusing convertView, and each item must be a GreetModel for the cast to succeed.
	 */
	private class GreetViewAdapter extends BaseAdapter {

		private List<Object> datasourceList;

		public GreetViewAdapter(List<Object> data) {
			datasourceList = data;
		}

		@Override
		public int getCount() {
			return datasourceList.size();
		}

		@Override
		public Object getItem(int position) {
			return datasourceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(PersonalHomePageClass.this)
					.inflate(R.layout.greet_page_model, null);
			GreetModel greetModel = (GreetModel) getItem(position);
			TextView nameTextView = (TextView) view
					.findViewById(R.id.greet_page_textView1);
			nameTextView.setText(greetModel.name);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.greet_page_imageView1);
			imageView.setImageResource(greetModel.imageID);
			return view;
		}

	}

	/**
	 * Drawable resource id and label of one greeting choice.
	 */
	private class GreetModel {
		private int imageID;

		private String name;

		public GreetModel(int id_label, String name_label) {
			this.imageID = id_label;
			this.name = name_label;
		}
	}

	/**
	 * Holds the profile fields as the server sent them. The flag fields are compared with "1" or
	 * "0" in initPersonalBasicData.
	 */
	private class PersonalModel {
		private String uid;

		private String name;

		private String image;

		private String love_state;

		private String gender;

		private String occupation;

		private String univercity;

		private String phone_state;

		private String email_state;

		private String real_name_state;

		private String education_state;

		private String attention_state;

		private String beconcern;

		private String attention;

		private String browse;

		private String activity_flag;

		public PersonalModel(String uid_label, String name_label,
				String image_label, String love_state_label,
				String gender_label, String occupation_label,
				String univercity_label, String phone_state_label,
				String email_state_label, String real_name_state_label,
				String education_state_label, String attention_state_label,
				String beconcern_label, String attention_label,
				String browse_label, String activty_flag_label) {
			this.uid = uid_label;
			this.name = name_label;
			this.image = image_label;
			this.love_state = love_state_label;
			this.gender = gender_label;
			this.occupation = occupation_label;
			this.univercity = univercity_label;
			this.phone_state = phone_state_label;
			this.email_state = email_state_label;
			this.real_name_state = real_name_state_label;
			this.education_state = education_state_label;
			this.attention_state = attention_state_label;
			this.beconcern = beconcern_label;
			this.attention = attention_label;
			this.browse = browse_label;
			this.activity_flag = activty_flag_label;

		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private class ItemSelectListener implements AdapterView.OnItemClickListener {
		private int flag;

		public ItemSelectListener(int num) {
			this.flag = num;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The row position becomes the greeting code. For example, tapping the third row,
			// "握个手", sets greet_mark to "2".
			greet_mark = String.valueOf(position);
		}

	}

	/**
	 * Asks for a reason and sends a report about this uid. Only a completely empty text is
	 * refused, so text made only of spaces is still sent.
	 */
	public void report(View v) {
		reportEditText = null;
		if (reportEditText == null) {
			reportEditText = new EditText(PersonalHomePageClass.this);
		}
		new AlertDialog.Builder(PersonalHomePageClass.this)
				.setTitle("请输入举报理由")
				.setView(reportEditText)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (reportEditText.getText().toString()
										.length() == 0) {
									Toast.makeText(PersonalHomePageClass.this,
											"举报内容不能为空！", Toast.LENGTH_SHORT)
											.show();
									return;
								}
								else{
								pairList.clear();
								BasicNameValuePair pair1 = new BasicNameValuePair(
										"token", GlobalVariableClass.TOKEN);
								BasicNameValuePair pair2 = new BasicNameValuePair(
										"id", uid);
								BasicNameValuePair pair3 = new BasicNameValuePair(
										"report_type", "uid");
								BasicNameValuePair pair4 = new BasicNameValuePair(
										"report_reason", "举报用户");
								// The content joins the uid, the nickname and the typed text. If
								// the profile reply has not arrived yet, name is still null and
								// the text contains "null".
								BasicNameValuePair pair5 = new BasicNameValuePair(
										"report_content", "被举报用户id:"+uid+" 被举报用户昵称"+name+" 举报内容"+reportEditText.getText().toString());
								
								pairList.add(pair1);
								pairList.add(pair2);
								pairList.add(pair3);
								pairList.add(pair4);
								pairList.add(pair5);
								requestUrl = "/personal/report";

								// request_flag makes stateCheck show the reply's info as a toast.
								// Clearing attention_flag keeps a report reply from flipping the
								// follow label.
								request_flag = true;
								attention_flag = false;
								send_flag = true;
								loadingData();
								// The input box used by this dialog stays attached to it, so a new
								// one is made for the next report.
								reportEditText = null;
								if (reportEditText == null) {
									reportEditText = new EditText(PersonalHomePageClass.this);
								}
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								reportEditText = null;
								if (reportEditText == null) {
									reportEditText = new EditText(PersonalHomePageClass.this);
								}
							}
						}).show();
	}
}
