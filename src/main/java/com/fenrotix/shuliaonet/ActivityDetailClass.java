/*
 * Shows one activity, whose id arrives in the starting intent with the key "id". A worker thread
 * posts each request and hands the JSON result to the contentCheck handler as a Message. On a
 * load, stateCheck fills the header, replaces the global income and attention lists, and
 * broadcasts the details to the three ViewPager fragments. Signing up and following are posted to
 * the server and, when the server accepts them, the activity is loaded again so counts and lists
 * refresh. The messages button stays disabled until a load succeeds, because it forwards header
 * fields that are only set then.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 活动详情：按传入的活动id加载活动，显示活动头部；页卡为活动详情、报名、关注，数据通过广播交给各页面；
 * 报名、关注按钮提交后重新加载活动，留言按钮进入活动留言。
 */
public class ActivityDetailClass extends FragmentActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate and sent with every request.
	 */
	private String activity_id;
	/**
	 * ImageLoader is set up in onCreate before any image is shown.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	HttpRequest httpRequest = new HttpRequest();

	private ImageView activityImage;
	private TextView titleTextView;
	private TextView incomeAttentionBrowse;
	private TextView detailTitle, incomeNumber, attentionNumber;//三个头标
	private Button incomeButton;
	private Button attentionButton;
	private Button messagesButton;//留言
	private ViewPager mPager;

	//留言界面需要的活动信息
	private String title, image, income, attention, browse, type, messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_page);

		ShareMethodsClass.isConnect(this);
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);

		activity_id = getIntent().getStringExtra("id");

		activityImage = (ImageView) findViewById(R.id.activity_detail_activity_image);
		titleTextView = (TextView) findViewById(R.id.activity_detail_activity_title);
		incomeAttentionBrowse = (TextView) findViewById(R.id.activity_detail_income_attention_browse);
		detailTitle = (TextView) findViewById(R.id.activity_detail_activity_detail);
		incomeNumber = (TextView) findViewById(R.id.activity_detail_activity_income_number);
		attentionNumber = (TextView) findViewById(R.id.activity_detail_activity_attention_number);
		incomeButton = (Button) findViewById(R.id.activity_detail_income_button);
		attentionButton = (Button) findViewById(R.id.activity_detail_attention_button);
		messagesButton = (Button) findViewById(R.id.activity_detail_messages_button);

		detailTitle.setOnClickListener(this);
		incomeNumber.setOnClickListener(this);
		attentionNumber.setOnClickListener(this);
		incomeButton.setOnClickListener(this);
		attentionButton.setOnClickListener(this);
		messagesButton.setOnClickListener(this);
		messagesButton.setEnabled(false);//活动加载完成后才能进入留言

		InitViewPager();

		//页卡的三个页面建好（注册了广播）之后再加载活动
		mPager.post(new Runnable() {
			@Override
			public void run() {
				loadingData("/activity/activity_detail", 1);
			}
		});
	}

	/**
	 * 初始化ViewPager：三个页面一开始都建好，才能收到活动数据的广播
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.activity_detail_viewpager444);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(ActivityDetailContentClass.newInstance("this is one fragment"));//活动详情
		fragmentList.add(ActivityDetailIncomePage.newInstance("this is second fragment", 1));//报名
		fragmentList.add(ActivityDetailAttentionPage.newInstance("this is third fragment", 2));//关注
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// With three pages, a limit of 2 keeps every fragment alive whichever page is shown, so
		// their broadcast receivers stay registered.
		mPager.setOffscreenPageLimit(2);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 加载活动（what 1）或提交报名、关注（what 2）
	 */
	private void loadingData(final String path, final int what) {
		final List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
		// The server expects the id as "id" for a load and as "activity_id" for sign-up and
		// follow.
		pairList.add(new BasicNameValuePair(what == 1 ? "id" : "activity_id", activity_id));
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// The request runs off the main thread. A null result sends no message, so nothing
				// on screen changes.
				JSONObject jsonObject = httpRequest.sendPostHttp(path, pairList);
				if (jsonObject != null) {
					try {
						Message message = new Message();
						message.what = what;
						// A status of "1" is success: a load carries the data object and a sign-up
						// or follow carries info to show. Otherwise info holds the server's error
						// text.
						if (jsonObject.get("status").toString().equals("1")) {
							message.arg1 = 1;
							message.obj = what == 1 ? jsonObject.get("data") : jsonObject.get("info");
						} else {
							message.arg1 = 0;
							message.obj = jsonObject.get("info").toString();
						}
						contentCheck.sendMessage(message);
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
	 * Created while the activity is built on the main thread, so its messages are handled there
	 * and stateCheck may touch views.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// arg1 is turned back into a boolean. A JSONException from a missing key stops
				// stateCheck partway and is only logged.
				stateCheck(msg.what, msg.arg1 == 1, msg.obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public void stateCheck(int what, boolean status, Object object) throws JSONException {
		switch (what) {
		case 1:
			if (status) {
				JSONObject data = (JSONObject) object;
				// Ampersands in titles arrive HTML-escaped.
				title = data.getString("activity_title").replace("&amp;", "&");
				image = data.getString("activity_image");
				type = data.getString("activity_type");
				income = data.getString("activity_number");
				attention = data.getString("activity_attention");
				browse = data.getString("activity_browse");
				messages = data.getString("activity_messages");

				//活动头部
				imageLoader.displayImage(image, activityImage);
				titleTextView.setText("【" + type + "】" + title);
				incomeAttentionBrowse.setText(income + "人报名   " + attention + "人关注   " + browse + "次查看");
				incomeNumber.setText("报名(" + income + ")");
				attentionNumber.setText("关注(" + attention + ")");

				//报名和关注的用户：换成新的列表，由各页面收到广播后再换上
				GlobalVariableClass.activityIncomeDatasource = userList(data.getJSONArray("income"));
				GlobalVariableClass.activityAttentionDatasource = userList(data.getJSONArray("attention"));
				GlobalVariableClass.ACTIVITY_INCOME_FLAG = data.getString("income_state").equals("1");//已报名才显示报名者
				GlobalVariableClass.ACTIVITY_STATE_FLAG = true;

				//活动详情页
				Intent detail = new Intent("activityDetail");
				// Each value is copied as a string under the same key name.
				String[] keys = { "activity_phone", "activity_cost_boy", "activity_cost_girl", "activity_pay_methods",
						"activity_number", "activity_number_limit", "activity_place", "activity_detail" };
				for (String key : keys) {
					detail.putExtra(key, data.getString(key));
				}
				String[] times = { "activity_time", "activity_closing_time", "activity_deadline" };
				for (String key : times) {
					// These fields are integer timestamps, turned into date text before they are
					// sent.
					detail.putExtra(key, ShareMethodsClass.getDateToString_younian(Integer.valueOf(data.getString(key))));
				}
				// The action names and extra keys used here must match what the detail, income and
				// attention pages listen for.
				sendBroadcast(detail);

				Intent incomeIntent = new Intent("Income");
				incomeIntent.putExtra("flag", "Income");
				// Carries only a flag; the lists themselves are passed through
				// GlobalVariableClass.
				sendBroadcast(incomeIntent);

				Intent attentionIntent = new Intent("Attention");
				// The attention page's extra key is "flag11", not "flag".
				attentionIntent.putExtra("flag11", "Attention");
				sendBroadcast(attentionIntent);

				// Enabled only now that title, image and counts are set.
				messagesButton.setEnabled(true);
			} else {
				showToast(object.toString());
			}
			break;
		case 2://报名、关注：提示服务器的结果，成功后重新加载活动
			// Shows the server's info text whether or not the request succeeded.
			showToast(object.toString());
			if (status) {
				// Loading again refreshes the counts and user lists after the change.
				loadingData("/activity/activity_detail", 1);
			}
			break;
		}
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Each user must carry all seven keys; an empty array gives an empty list.
	 */
	private ArrayList<Object> userList(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject user = array.getJSONObject(i);
			list.add(new ActivityUserContentModel(user.getString("uid"), user.getString("user_name"),
					user.getString("user_avatar"), user.getString("gender"), user.getString("age"),
					user.getString("occupation"), user.getString("univercity")));
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_detail_activity_detail:
			// The three header labels jump to the matching page with a smooth scroll.
			mPager.setCurrentItem(0, true);
			break;
		case R.id.activity_detail_activity_income_number:
			mPager.setCurrentItem(1, true);
			break;
		case R.id.activity_detail_activity_attention_number:
			mPager.setCurrentItem(2, true);
			break;
		case R.id.activity_detail_income_button://报名
			loadingData("/activity/activity_income", 2);
			break;
		case R.id.activity_detail_attention_button://关注
			loadingData("/activity/activity_attention", 2);
			break;
		case R.id.activity_detail_messages_button://活动留言
			// Forwards the id and the header fields that stateCheck loaded.
			Intent intent = new Intent();
			intent.putExtra("id", activity_id);
			intent.putExtra("title", title);
			intent.putExtra("image", image);
			intent.putExtra("income", income);
			intent.putExtra("attention", attention);
			intent.putExtra("browse", browse);
			intent.putExtra("type", type);
			intent.putExtra("messages", messages);
			intent.setClass(this, ActivityDetailMessagesClass.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 页卡切换监听：选中的头标高亮
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			// The order must match the page order: details 0, income 1, attention 2.
			TextView[] titles = { detailTitle, incomeNumber, attentionNumber };
			for (int i = 0; i < titles.length; i++) {
				titles[i].setTextColor(getResources().getColor(i == arg0 ? R.color.white : R.color.black));
				titles[i].setBackgroundColor(getResources().getColor(i == arg0 ? R.color.titleback : R.color.bluelan_page_title));
			}
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	// 实现返回功能
	public void back(View v) {
		// Public and takes a View, so a layout can bind it as a click handler.
		this.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each StatService.onResume is paired with the onPause below.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
