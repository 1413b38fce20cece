/*
 * Shows the home page as a list whose header holds a carousel, filled from two server requests.
 * onCreateView builds the view once and, while the list is empty, posts to "/square/main_page1" on
 * a worker thread. The reply returns through the contentCheck handler to stateCheck, which parses
 * each section into activityDatasource and, when "newest_member" is present, requests
 * "/square/main_page2". activityDatasource holds each section's title string followed by that
 * section's models, and HomeViewAdapter picks a row layout by matching entries against those
 * titles or by model type.
 */
package com.fenrotix.shuliaonet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * Keeps the parsed list data in fields across onCreateView calls, so returning to this page reuses
 * the rows already loaded instead of asking the server again.
 */
public class HomePageClass extends Fragment implements AdapterView.OnItemClickListener {
	private String defaultHello = "default value";
	private String hello;
	private View view;
	private LinearLayout loadingLayout;
	private HomeViewAdapter adapter;
	private ListView listView;
	/**
	 * Mixed list behind the adapter: title Strings act as section markers, and each is followed by
	 * the models of that section in the order the replies were parsed.
	 */
	ArrayList<Object> activityDatasource = new ArrayList<Object>();
	/**
	 * These four strings serve both as the markers stored in activityDatasource and as the text of
	 * the title rows, so a marker and its row text always match.
	 */
	private String hot_topic = "热门话题";
	private String recomment_list = "推荐榜";
	private String newestMember = "最新会员";
	private String starOfWeeks = "本周之星";

	/**
	 * Read by the worker thread when it runs, so it must be set before loadingData is called;
	 * stateCheck changes it to chain the second request.
	 */
	private String requestPath;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private HttpRequest httpRequest = new HttpRequest();

	/**
	 * Request parameters shared with the worker thread; loadingData rebuilds it before each thread
	 * starts.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();

	/**
	 * Creates the fragment with its "hello" argument in a Bundle, so the value is still available
	 * through getArguments when the system recreates the fragment.
	 */
	static HomePageClass newInstance(String hello) {
		HomePageClass newFragment = new HomePageClass();
		// 创建一个bundle，存入我们需要到fragment中获取的传进来的值
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
		return newFragment;

	}

	/**
	 * Inflates the layout only on the first call and loads data only while the list is empty;
	 * later calls reattach the same view and reuse the collected rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化ImageLoader 网络图片加载工具
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		ShareMethodsClass.isConnect(getActivity());

		Bundle bundle = getArguments();
		// Without arguments, as when the fragment is created directly rather than through
		// newInstance, hello falls back to defaultHello.
		hello = bundle != null ? bundle.getString("hello") : defaultHello;

		// The carousel header is added only here, together with the first inflation, so it is
		// never added twice to the same ListView.
		if (view == null) {
			view = inflater.inflate(R.layout.home_page, null);
			// 列表头部：轮播图
			((ListView) view.findViewById(R.id.home_page_listview1)).addHeaderView(
					inflater.inflate(R.layout.homepage_listview, null), null, false);
		}

		// 获取实名认证状态
		ShareMethodsClass.get_real_name_authentication_state();

		/**
		 * 这里特别提出来，是因为第一次进入该fragment的时候没有问题，一切正常 ，当切换到其他页面再返回到这个页面的时候就出现了影藏
		 * 当前viewGroup，然后把原来的view给返回的情况
		 */
		ViewGroup parent = (ViewGroup) view.getParent();
		// A view can have only one parent, so the kept view is detached from its old container
		// before it is returned to be attached again.
		if (parent != null) {
			parent.removeView(view);
		}

		// 获取首页数据
		if (activityDatasource.size() == 0) {
			// Only the first request is started here; the second is started from stateCheck once
			// the first reply has been parsed.
			requestPath = "/square/main_page1";
			loadingData();
		}

		// The request above finishes on a worker thread and its reply is handled later through
		// contentCheck, which is why the adapter can be assigned after loadingData is called.
		listView = (ListView) view.findViewById(R.id.home_page_listview1);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.LinearLayout_progressBar1);
		adapter = new HomeViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// 返回view
		return view;
	}

	/****************************** 开始查询数据 *****************************************/
	private void loadingData() {
		// Runs off the main thread, so the network call does not block the UI; its result is
		// handed back only as a Message to contentCheck.
		Runnable runnable = new Runnable() {
			public void run() {
				// Gives the worker thread its own Looper for the duration of the request; the quit
				// call at the end of run stops that Looper again.
				Looper.prepare();
				// 发送请求
				JSONObject result = httpRequest.sendPostHttp(requestPath,
						pairList);
				if (result != null) {
					try {
						Message msg = new Message();
						// Status "1" means success, and "data" is passed on to be parsed. Any
						// other status passes the "info" text, which is shown in a toast. A
						// JSONException sends no message, so the loading layout stays visible.
						if (result.get("status").toString().equals("1")) {
							msg.what = 1;
							msg.arg1 = 1;
							msg.obj = result.get("data");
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
				} else {
					// No reply: shown as a failure, which also hides the loading layout.
					contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, 0, "网络连接失败，请稍后再试！"));
				}
				Looper.myLooper().quit();
			}
		};

		// Clearing first leaves exactly one pair, the current token, however many times
		// loadingData has been called.
		pairList.clear();
		BasicNameValuePair pair = new BasicNameValuePair("token",
				GlobalVariableClass.TOKEN);
		pairList.add(pair);
		// 开启线程
		new Thread(runnable).start();

	}

	/******************************** 请求结果处理及progress隐藏 ********************************************/
	private Handler contentCheck = new Handler() {
		// Runs on the thread contentCheck was created on and passes the reply to stateCheck, with
		// arg1 1 meaning success and 0 meaning failure.
		public void handleMessage(Message msg) {
			// The page was left before the reply came: there is no activity to show it in.
			if (getActivity() == null) {
				return;
			}
			// Only what 1 is sent by loadingData; any other value is ignored.
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					try {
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
		};
	};

	/**************************** 查询结果状态检测，找出信息 ************************************************/
	// 轮播图数据
	ArrayList<Object> imageDatasource = new ArrayList<Object>();

	/**
	 * Handles one reply. On success, msg is the "data" object and each section present is parsed
	 * in a fixed order; on failure, msg is the text to show. A JSONException from a missing key or
	 * a wrong type leaves the parse unfinished and skips hiding the loading layout.
	 */
	public void stateCheck(int what, boolean b, Object msg) throws JSONException {
		switch (what) {
		case 1:
			if (b == true) {
				// For example, data that holds only two newest_member entries leaves
				// activityDatasource as the member title followed by the two members, and then
				// starts the main_page2 request.
				JSONObject dataJsonObject = (JSONObject) msg;
				// 轮播图信息获取
				if (dataJsonObject.has("carousel_image")) {
					JSONArray imageJsonArray = (JSONArray) dataJsonObject
							.get("carousel_image");
					// imageDatasource is appended to and never cleared, so a second reply with
					// carousel_image adds its images after the earlier ones.
					for (int i = 0; i < imageJsonArray.length(); i++) {
						JSONObject temJsonObject = (JSONObject) imageJsonArray
								.get(i);
						String id_label = temJsonObject.get("id").toString();
						String url_label = temJsonObject.get("filepath")
								.toString();
						String type_label = temJsonObject.get("url").toString();
						Carousel_imageModel imageModel = new Carousel_imageModel(
								url_label, type_label, id_label);
						imageDatasource.add(imageModel);
					}
					// The carousel list is published globally before the broadcast, so the carousel
					// in the list header, listening for "com.xiazdong", can read the new images.
					GlobalVariableClass.imageDatasource = imageDatasource;
					Intent intent = new Intent();
					intent.setAction("com.xiazdong");
					intent.putExtra("name", "sampleuser");
					getActivity().sendBroadcast(intent);
				}

				// 最新会员
				if (dataJsonObject.has("newest_member")) {
					// The title marker is added before the members, so the adapter draws the
					// section heading above them.
					activityDatasource.add(newestMember);
					JSONArray newest_member = (JSONArray) dataJsonObject
							.get("newest_member");
					for (int i = 0; i < newest_member.length(); i++) {
						JSONObject temJsonObject = (JSONObject) newest_member.get(i);
						String uid_label = temJsonObject.get("userid").toString();
						String name_label = temJsonObject.get("username")
								.toString();
						String image_label = temJsonObject.get("user_avatar")
								.toString();
						String occupation_label = temJsonObject
								.get("occupation").toString();
						String univercity_label = temJsonObject
								.get("univercity").toString();
						String gender_label = temJsonObject.get("sex").toString();
						String age_label = temJsonObject.get("age").toString();
						String education_label = temJsonObject
								.get("education").toString();
						MemeberContentModel memberContentModel = new MemeberContentModel(
								uid_label, name_label, image_label,
								occupation_label, univercity_label, gender_label,
								age_label, education_label);
						activityDatasource.add(memberContentModel);
					}
					adapter.notifyDataSetChanged();
					// Each reply that has newest_member starts a request to main_page2, and that
					// reply is parsed by this same method.
					requestPath = "/square/main_page2";
					loadingData();
				}
				
				//热门话题
				if (dataJsonObject.has("hot_topic")) {
					// The array read next is a local variable that hides the hot_topic title
					// field, so the marker has to be added before it is declared.
					activityDatasource.add(hot_topic);
					JSONArray hot_topic = (JSONArray) dataJsonObject
							.get("hot_topic");
					for (int i = 0; i < hot_topic.length(); i++) {
						JSONObject temJsonObject = (JSONObject) hot_topic.get(i);
						String territory_id_label = temJsonObject
								.get("territory").toString();
						String id_label = temJsonObject.get("topic_id")
								.toString();
						String title_label = temJsonObject.get("topic_title")
								.toString();
						String hot_label = temJsonObject.get("topic_hot")
								.toString();
						TopicContentModel topicContentModel = new TopicContentModel(
								territory_id_label, id_label, title_label,
								hot_label);
						activityDatasource.add(topicContentModel);
					}
					adapter.notifyDataSetChanged();
				}
				
				//本周之星
				if (dataJsonObject.has("the_star_week")) {
					// Unlike the other sections, the user fields here are read from "uid",
					// "nickName", "avatar" and "degree".
					JSONArray the_star_week = (JSONArray) dataJsonObject.get("the_star_week");
					activityDatasource.add(starOfWeeks);
					for (int i = 0; i < the_star_week.length(); i++) {
						JSONObject temJsonObject = (JSONObject) the_star_week.get(i);
						String uid_label = temJsonObject.get("uid").toString();
						String name_label = temJsonObject.get("nickName").toString();
						String image_label = temJsonObject.get("avatar").toString();
						String occupation_label = temJsonObject.get("occupation").toString();
						String univercity_label = temJsonObject.get("univercity").toString();
						String gender_label = temJsonObject.get("sex").toString();
						String age_label = temJsonObject.get("age").toString();
						String education_label = temJsonObject.get("degree")
								.toString();
						StarOfWeeksModel starOfWeeksModel = new StarOfWeeksModel(
								uid_label, name_label, image_label,
								occupation_label, univercity_label,gender_label,age_label, education_label);
						activityDatasource.add(starOfWeeksModel);
					}
					adapter.notifyDataSetChanged();					
				}
				
				// 推荐榜
				if (dataJsonObject.has("recommended_list")) {
					// Recommended entries carry no gender, so RecommentContentModel has no gender
					// field and its row shows no gender icon.
					activityDatasource.add(recomment_list);
					JSONArray recommentArray = (JSONArray) dataJsonObject.get("recommended_list");
					for(int i = 0;i < recommentArray.length(); i++){
						JSONObject temJsonObject = (JSONObject) recommentArray.get(i);
						String uid_label = temJsonObject.get("uid").toString();
						String name_label = temJsonObject.get("user_name").toString();
						String image_label = temJsonObject.get("user_avatar").toString();
						String age_label = temJsonObject.get("user_age").toString();
						String education_label = temJsonObject.get("education").toString();
						String occupation_label = temJsonObject.get("occupation").toString();
						String univercity_label = temJsonObject.get("univercity").toString();
						
						RecommentContentModel reModel = new RecommentContentModel(uid_label,name_label,image_label,age_label,education_label,occupation_label,univercity_label);
						activityDatasource.add(reModel);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// On failure, msg holds the server's "info" text or the network error text from
				// loadingData.
				Toast texToast = Toast.makeText(getActivity(),
						msg.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			// Runs after both a success and a failure, so the progress area hides once any reply
			// has been handled.
			loadingLayout.setVisibility(View.GONE);
			break;
		}
	}

	/******************************** 列表的点击事件 *********************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The carousel header takes list position 0, so position p reads index p - 1.
		if (activityDatasource.get(position - 1) instanceof TopicContentModel) {
			TopicContentModel topic = (TopicContentModel) activityDatasource
					.get(position - 1);
			Intent intent = new Intent();
			intent.putExtra("topic_id", topic.id);
			intent.putExtra("uid", "");
			intent.setClass(getActivity(), TopicDetailClass.class);
			startActivity(intent);
		}
		// Opens the activity detail page with the model's id.
		if (activityDatasource.get(position - 1) instanceof ActivityContentModel) {
			ActivityContentModel activity = (ActivityContentModel) activityDatasource
					.get(position - 1);
			Intent intent = new Intent();
			intent.putExtra("id", activity.id);
			intent.setClass(getActivity(), ActivityDetailClass.class);
			startActivity(intent);
		}
	}

	/************************************* 数据匹配模块 *****************************************/
	// 适配器
	class HomeViewAdapter extends BaseAdapter {
		/**
		 * Counts title markers as well as models, since both are drawn as rows.
		 */
		@Override
		public int getCount() {
			return activityDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return activityDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, since the list entries have no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each matched branch inflates a new row, so convertView is returned only when an
			// entry matches no branch.
			View view = convertView;
			// Title markers are found with equals against the title strings; model entries are
			// told apart by instanceof in the branches below.
			if (getItem(position).equals(newestMember)) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_listview_title, null);
				Button titleButton = (Button) view
						.findViewById(R.id.home_listview_title_button);
				titleButton.setText("▊" + newestMember);
			} else if (getItem(position).equals(hot_topic)) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_listview_title, null);
				Button titleButton = (Button) view
						.findViewById(R.id.home_listview_title_button);
				titleButton.setText("▊" + hot_topic);
			}  else if (getItem(position).equals(recomment_list)) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_listview_title, null);
				Button titleButton = (Button) view
						.findViewById(R.id.home_listview_title_button);
				titleButton.setText("▊" + recomment_list);
			}else if (getItem(position).equals(starOfWeeks)) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_listview_title, null);
				Button titleButton = (Button) view
						.findViewById(R.id.home_listview_title_button);
				titleButton.setText("▊" + starOfWeeks);
			} else if (getItem(position) instanceof ActivityContentModel) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_latest_activity, null);
				TextView income = (TextView) view
						.findViewById(R.id.activity_income_1);
				ActivityContentModel activity = ((ActivityContentModel) getItem(position));
				income.setText(activity.income + "人参加" + " | " + activity.attention + "人关注");
				TextView title = (TextView) view
						.findViewById(R.id.activity_title_1);
				title.setText(activity.title);
				// Titles are blue unless the state text is "报名结束", which keeps the default color.
				if (!activity.stateString.equals("报名结束")) {
					title.setTextColor(getActivity().getResources().getColor(
							R.color.bluelan));
				}
				ImageView image = (ImageView) view
						.findViewById(R.id.activity_image_1);
				imageLoader.displayImage(activity.image, image);
			} else if (getItem(position) instanceof TopicContentModel) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_hot_topic, null);
				TopicContentModel topic = ((TopicContentModel) getItem(position));
				TextView hot = (TextView) view.findViewById(R.id.topic_hot);
				hot.setText(topic.hot + " | ");
				TextView topic_title = (TextView) view
						.findViewById(R.id.topic_title);
				topic_title.setText(topic.title);
			} else if (getItem(position) instanceof RecommentContentModel) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_recomment_list, null);
				// The whole row opens the user's detail through MyOnClickListener with the uid, so
				// these rows do not rely on onItemClick.
				RecommentContentModel recomment = ((RecommentContentModel) getItem(position));
				RoundAngleImageView user_avatar = (RoundAngleImageView) view.findViewById(R.id.user_avatar);
				imageLoader.displayImage(recomment.image, user_avatar);
				//姓名
				Button user_name = (Button) view.findViewById(R.id.user_name);
				user_name.setText(recomment.name);
				//年龄和职业
				TextView age_occupation = (TextView) view.findViewById(R.id.age_occupation);
				age_occupation.setText(recomment.age + "岁  " + recomment.occupation);
				//学历+大学
				TextView education_univercity = (TextView) view.findViewById(R.id.education_univercity);
				education_univercity.setText(recomment.education + " " +  recomment.univercity);
				//跳转到详情页
				view.setOnClickListener(new MyOnClickListener(getActivity(), recomment.uid));
			}else if (getItem(position) instanceof MemeberContentModel) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_newest_member_model, null);
				MemeberContentModel member = (MemeberContentModel) getItem(position);
				// 获取图像
				RoundAngleImageView user_avatar = (RoundAngleImageView) view
						.findViewById(R.id.home_newest_user_image_imageView1);
				imageLoader.displayImage(member.image, user_avatar);
				// 填写文字内容
				TextView nameTextView = (TextView) view
						.findViewById(R.id.home_newest_user_name);
				nameTextView.setText(member.name);
				ImageView genderImageView = (ImageView) view
						.findViewById(R.id.home_newest_gender_imageView2);
				// Any gender value other than "女", including an empty one, shows the man icon.
				if (member.gender.equals("女")) {
					genderImageView.setImageResource(R.drawable.woman);
				} else {
					genderImageView.setImageResource(R.drawable.man);
				}
				
				//年龄、职业和大学
				TextView age_occupation = (TextView) view.findViewById(R.id.home_newest_age_occupation_univercity);
				age_occupation.setText(member.age + "岁  " + member.occupation + "  " + member.univercity);
				
				//点击模型跳转到会员详情页面
				 view.setOnClickListener(new MyOnClickListener(getActivity(), member.uid));
			}else if (getItem(position) instanceof StarOfWeeksModel) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_star_of_weeks_model, null);
				StarOfWeeksModel member = (StarOfWeeksModel) getItem(position);
				// 获取图像
				RoundAngleImageView user_avatar = (RoundAngleImageView) view
						.findViewById(R.id.home_star_of_weeks_user_image_imageView1);
				imageLoader.displayImage(member.image, user_avatar);
				// 填写文字内容
				TextView nameTextView = (TextView) view
						.findViewById(R.id.home_star_of_weeks_user_name_textView1);
				nameTextView.setText(member.name);
				ImageView genderImageView = (ImageView) view
						.findViewById(R.id.home_star_of_weeks_gender_imageView2);
				// Same gender rule as the newest member rows: only "女" shows the woman icon.
				if (member.gender.equals("女")) {
					genderImageView.setImageResource(R.drawable.woman);
				} else {
					genderImageView.setImageResource(R.drawable.man);
				}
				
				//学历、职业和大学
				TextView education_occupation = (TextView) view.findViewById(R.id.home_star_of_weeks_education_occupation_univercity_textView3);
				education_occupation.setText(member.education + "  " + member.occupation + " " + member.univercity);
				//年龄
				TextView age = (TextView) view.findViewById(R.id.home_star_of_weeks_age_textView2);
				age.setText(member.age + "岁  ");
				//点击模型跳转到会员详情页面
				 view.setOnClickListener(new MyOnClickListener(getActivity(), member.uid));
			} 
			return view;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below, so the statistics service can track when this
		// page is shown and when it is left.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/*********************************** 声明不同的数据记录类 **********************************/
	// 推荐榜模型
	class RecommentContentModel{
		private String uid;
		private String name;
		private String image;
		private String age;
		private String education;
		private String occupation;
		private String univercity;

		/**
		 * The arguments come in the order uid, name, image, age, education, occupation,
		 * university, which differs from the member models, so call sites must follow this order.
		 */
		public RecommentContentModel(String uid_label, String name_label,
				String image_label, String age_label,
				String education_label, String occupation_label, String univercity_label) {
			this.uid = uid_label;
			this.name = name_label;
			this.image = image_label;
			this.age = age_label;
			this.education = education_label;
			this.occupation = occupation_label;
			this.univercity = univercity_label;
		}
	}
	
	// 最新会员模型
	class MemeberContentModel {
		private String uid;
		private String name;
		private String image;
		private String occupation;
		private String univercity;
		private String gender;
		private String age;
		private String education;

		public MemeberContentModel(String uid_label, String name_label,
				String image_label, String occupation_label,
				String univercity_label, String gender_label, String age_label,
				String education_label) {
			// The fields keep the order of the constructor arguments; stateCheck passes the "sex"
			// value as gender and the "education" value as education.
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
	// 本周之星模型
		private class StarOfWeeksModel {
			private String uid;
			private String name;
			private String image;
			private String occupation;
			private String univercity;
			private String gender;
			private String age;
			private String education;

			public StarOfWeeksModel(String uid_label, String name_label,
					String image_label, String occupation_label,
					String univercity_label, String gender_label, String age_label,
					String education_label) {
				// In stateCheck the "nickName" value is passed as name and the "degree" value as
				// education.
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
	// 活动模型
	class ActivityContentModel {
		private String title;
		private String attention;
		private String image;
		private String income;
		private String id;
		private String cityString;
		private String stateString;

		/**
		 * stateLabel is compared with "报名结束" in getView to choose the title color, and id is sent
		 * to the detail page from onItemClick.
		 */
		public ActivityContentModel(String id_label, String title_label,
				String image_label, String income_label, String attention_label,
				String city_label, String state) {
			this.id = id_label;
			this.title = title_label;
			this.image = image_label;
			this.income = income_label;
			this.attention = attention_label;
			this.cityString = city_label;
			this.stateString = state;
		}
	}

	// 热门话题模型
	class TopicContentModel {
		private String territory_id;
		private String id;
		private String title;
		private String hot;

		/**
		 * id is the "topic_id" value sent to TopicDetailClass on click, and hot is shown in the
		 * row before the title.
		 */
		public TopicContentModel(String territory_id_label, String id_label,
				String title_label, String hot_label) {
			this.territory_id = territory_id_label;
			this.id = id_label;
			this.title = title_label;
			this.hot = hot_label;
		}
	}
}
