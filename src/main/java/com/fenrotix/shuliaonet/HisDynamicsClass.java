/*
 * Shows a paged list of another user's activity entries for the uid passed as the "flag" argument,
 * together with their text, avatar and up to three images. onCreateView builds the list with a
 * loading footer and, while the list is empty, starts loadingData, which posts the token and uid
 * on a worker thread. The JSON reply returns through loadingCheck to stateCheck on the handler's
 * thread, where rows are appended and either the list or an empty notice is shown. Scrolling to
 * the end while idle asks for the next page, and request_flag stops requests from overlapping. A
 * "Dyanmics" broadcast swaps in the list held by GlobalVariableClass through contentCheck, and the
 * adapter turns phrases and ids in each row's HTML into click targets.
 */
package com.fenrotix.shuliaonet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortalor.liaotian.view.PushApplication;
import com.fenrotix.linkmethods.MyOnActivityClickListener;
import com.fenrotix.linkmethods.MyOnTopicClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisDynamicsClass extends Fragment implements AbsListView.OnScrollListener {

	/**
	 * Set from the "hello" argument, or to defaultHello when the fragment has no arguments.
	 */
	private String hello;
	private String defaultHello = "default value";
	private ListView listView;
	private View view;

	/**
	 * Matches the shortest bracketed run of non-space characters, so "[a][b]" gives two matches,
	 * "[a]" and "[b]", rather than one match spanning both.
	 */
	public static final Pattern EMOTION_URL = Pattern
			.compile("\\[(\\S+?)\\]");

	/**
	 * Holds DynamicClassModel rows typed as Object, which getView casts back; stateCheck appends
	 * to it and contentCheck can replace it wholesale.
	 */
	ArrayList<Object> dynamisDatasource = new ArrayList<Object>();
	private MsgReceiver msgReceiver;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Handles only what 3, sent by MsgReceiver. After the swap this field and the
	 * GlobalVariableClass list are one object, so later appends by stateCheck also land in the
	 * shared list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				dynamisDatasource = GlobalVariableClass.dynamicsDatasource;
				adapter.notifyDataSetChanged();
				request_flag = true;
				break;
			default:
				break;
			}
		}
	};

	private List<String> occupationList = new ArrayList<String>();
	/**
	 * Occupation codes "0" to "33" mapped to display labels by initHashMap.
	 */
	private HashMap<String, String> occuaptionHashMap = new HashMap<String, String>();
	private String uid;
	/**
	 * The first request sends no page value, so scroll paging starts at 2; each scroll request
	 * sends the current value and then increments it, giving 2, 3, 4 and so on.
	 */
	private int page = 2;
	/**
	 * Starts false, so scroll paging stays off until loadingData gets a null reply or status "1".
	 */
	private boolean request_flag = false;
	/**
	 * Rebuilt on the main thread before each loadingData call and read by its worker thread.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	private String uidString;
	private String url;
	private LinearLayout alertMessage;
	private TextView messagetTextView;
	private LinearLayout loadingStatus;
	private DynamicsViewAdapter adapter;
	/**
	 * One past the index of the last visible row, counting the footer, as reported by onScroll.
	 */
	private int lastItem;
	private String user_image;
	private String user_occupation;
	private String user_univercity;

	/**
	 * The "flag" argument carries the uid whose entries are requested.
	 */
	static HisDynamicsClass newInstance(String hello, String flag) {
		HisDynamicsClass newFragment = new HisDynamicsClass();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putString("flag", flag);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before the adapter can call imageLoader.displayImage for any row.
		RalatedDynamicsClass.initImageLoader(this.getActivity());

		Bundle bundle = getArguments();
		hello = bundle != null ? bundle.getString("hello") : defaultHello;
		uid = bundle.getString("flag");

		// The inflated tree is kept in a field, so a recreated view reuses it and the rows already
		// loaded.
		if (view == null) {
			view = inflater.inflate(R.layout.his_dynamics_page, null);
		}

		if (loadingStatus == null) {
			loadingStatus = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.loading_alert_model, null);
		}

		// A kept view may still be attached to its previous container, and Android throws
		// IllegalStateException when a view that has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("Dyanmics");
		getActivity().registerReceiver(msgReceiver, intentFilter);

		alertMessage = (LinearLayout) view
				.findViewById(R.id.hisImage_linearlayout_textView1);
		messagetTextView = (TextView) view
				.findViewById(R.id.his_dynamic_message_textView1);

		listView = (ListView) view.findViewById(R.id.his_dynamics_page_listView1);
		// The list comes from the kept view and may already hold the footer, so it is removed
		// first to avoid a second copy.
		listView.removeFooterView(loadingStatus);
		listView.addFooterView(loadingStatus);
		adapter = new DynamicsViewAdapter();

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		// 进行类型符号真实名字之间的映射
		initHashMap();

		// Loads only when no rows are held, so a recreated view keeps its rows and skips the
		// request. This first request carries token and uid but no page.
		if (dynamisDatasource.size() == 0) {
			pairList.clear();
			NameValuePair pair = new BasicNameValuePair("token",
					GlobalVariableClass.TOKEN);
			NameValuePair pair1 = new BasicNameValuePair("uid", uid);
			pairList.add(pair);
			pairList.add(pair1);
			loadingData();

		}

		return view;
	}

	// 将文本中的表情符号替换为表情名称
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
				String faceName = this.getResources().getString(
						PushApplication.getInstance().getFaceMap().get(emotionCode));
				message = message.replace(emotionCode, trimFaceName(faceName));
			}
		}
		return message;
	}

	/**
	 * Keeps the text after the last "/" and drops the final four characters, so
	 * "res/drawable/f001.png" becomes "f001"; with no "/" lastIndexOf gives -1 and the cut starts
	 * at 0.
	 */
	private CharSequence trimFaceName(String faceName) {
		int start = faceName.lastIndexOf("/");
		return faceName.subSequence(start + 1, faceName.length() - 4);
	}

	/**
	 * put overwrites, so the map keeps 34 entries however often this runs; occupationList gets the
	 * keys in HashMap iteration order, not numeric order.
	 */
	private void initHashMap() {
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
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastItem counts the footer row, so with 10 rows the
		// test passes once the end is in view; for example, first 6 plus 5 visible gives 11 >= 10.
		// request_flag keeps a second request from starting while one is pending.
		if (lastItem >= adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& request_flag == true) {
			// Cleared before the request is built, so later scroll events cannot start another
			// while this one runs.
			request_flag = false;
			pairList.clear();
			NameValuePair pair = new BasicNameValuePair("token",
					GlobalVariableClass.TOKEN);
			NameValuePair pair1 = new BasicNameValuePair("page",
					String.valueOf(page));
			NameValuePair pair2 = new BasicNameValuePair("uid", uid);
			pairList.add(pair);
			pairList.add(pair1);
			pairList.add(pair2);
			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			// pairList already holds the page string, so incrementing after the thread starts does
			// not change the request in flight.
			page++;
		}
	}

	// 刷新动态数据
	private void loadingData() {
		// Each call starts a new thread that posts pairList to this path and reports the result
		// only through loadingCheck messages.
		url = "/personal/personal_dynamics_information";
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Gives the worker a Looper of its own, which is quit before the thread ends.
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(url, pairList);
				// A null result is reported as a failure, so the loading footer is hidden, and
				// turns scroll paging back on.
				if (result == null) {
					request_flag = true;
					loadingCheck.sendMessage(loadingCheck.obtainMessage(1, 0, 0, "网络连接失败，请稍后再试！"));
				} else {
					try {
						// arg1 1 means status "1", with obj holding the "data" object. arg1 0
						// carries the "info" string instead. Both use what 1, the only case
						// loadingCheck handles.
						Message msg = new Message();
						// Comparing the string form accepts both a numeric 1 and a string "1".
						if (result.get("status").toString().equals("1")) {
							request_flag = true;
							msg.what = 1;
							msg.arg1 = 1;
							msg.obj = result.get("data");
							loadingCheck.sendMessage(msg);

						} else {
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
							loadingCheck.sendMessage(msg);
						}
					} catch (JSONException e) {
						// A missing "status", "data" or "info" key lands here and no message is
						// sent, so the footer and request_flag stay as they were.
						e.printStackTrace();
					}
				}
				Looper.myLooper().quit();
			}

		};
		new Thread(runnable).start();
	}

	/**
	 * Only what 1 is handled, and arg1 selects the status passed to stateCheck; any other what is
	 * dropped.
	 */
	private Handler loadingCheck = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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

		}

	};

	/**
	 * On success, each element of data.list becomes one DynamicClassModel appended in server
	 * order, with dynamic_time parsed as an Integer and formatted by ShareMethodsClass. Every
	 * outcome hides the footer and shows the empty notice only when no rows are held in total.
	 */
	public void stateCheck(int what, boolean status, Object data)
			throws JSONException {
		switch (what) {
		case 1:
			if (status == true) {

				JSONObject dataJsonObject = (JSONObject) data;
				// A JSON null "list" prints as "null", so that case goes to the else branch
				// without touching the rows.
				if (!dataJsonObject.get("list").toString().equals("null")) {
					JSONArray dynamicArray = (JSONArray) dataJsonObject
							.get("list");

					for (int i = 0; i < dynamicArray.length(); i++) {
						JSONObject contentJsonObject = (JSONObject) dynamicArray
								.get(i);
						String uid_label1 = contentJsonObject.get("uid")
								.toString();
						String name_label1 = contentJsonObject.get("username")
								.toString();
						String image_label1 = contentJsonObject.get(
								"user_avatar").toString();
						String occupation_label1 = contentJsonObject.get(
								"occupation").toString();
						String univercity_label1 = contentJsonObject.get(
								"univercity").toString();
						String time_label1 = ShareMethodsClass.getDateToString_month_day(Integer.valueOf(contentJsonObject.get("dynamic_time").toString()));

						String content_label1 = contentJsonObject.get(
								"dynamics_content").toString();
						String dynamics_id = contentJsonObject.get("dynamic_id")
								.toString();
						String dynamics_title = contentJsonObject.get(
								"dynamics_title").toString();
						String idtype = contentJsonObject.get("idtype")
								.toString();
						String id = contentJsonObject.get("id").toString();
						String dyanmics_image = "";
						String linked = "";
						String dyanmics_image2 = "";
						String linked2 = "";
						String dyanmics_image3 = "";
						String linked3 = "";
						// JSONObject.NULL.equals(null) is true, so this tests whether "images" is
						// JSON null.
						if (!contentJsonObject.get("images").equals(null)) {
							JSONArray jsonArray = (JSONArray) contentJsonObject
									.get("images");

							// Only the first three images fill the three image and link slots;
							// from an array of five, indices 3 and 4 are ignored.
							for (int j = 0; j < jsonArray.length(); j++) {
								if (j <= 2) {
									JSONObject imageJsonObject = (JSONObject) jsonArray
											.get(j);
									switch (j) {
									case 0:
										dyanmics_image = imageJsonObject.get(
												"image").toString();
										linked = imageJsonObject.get("link")
												.toString();
										break;
									case 1:
										dyanmics_image2 = imageJsonObject.get(
												"image").toString();
										linked2 = imageJsonObject
												.get("link").toString();
										break;
									case 2:
										dyanmics_image3 = imageJsonObject.get(
												"image").toString();
										linked3 = imageJsonObject
												.get("link").toString();
										break;
									default:
										break;

									}
								}
							}
						}

						DynamicClassModel dynamicClassModel = new DynamicClassModel(
								uid_label1, name_label1, image_label1,
								occupation_label1, univercity_label1,
								time_label1, content_label1, dynamics_title,
								dynamics_id, dyanmics_image, dyanmics_image2,
								dyanmics_image3, linked, linked2, linked3,
								idtype, id);

						dynamisDatasource.add(dynamicClassModel);

					}

					// Called after the loop so the adapter refreshes once per page rather than
					// once per row.
					adapter.notifyDataSetChanged();
					loadingStatus.setVisibility(View.GONE);
					if (dynamisDatasource.size() == 0) {
						alertMessage.setVisibility(View.VISIBLE);
						messagetTextView.setText("Ta还没有动态哟！");
					} else {
						alertMessage.setVisibility(View.GONE);
					}
				} else {
					loadingStatus.setVisibility(View.GONE);
					if (dynamisDatasource.size() == 0) {
						alertMessage.setVisibility(View.VISIBLE);
						messagetTextView.setText("Ta还没有动态哟！");
					} else {
						alertMessage.setVisibility(View.GONE);
					}
				}

			} else {
				loadingStatus.setVisibility(View.GONE);
				if (dynamisDatasource.size() == 0) {
					alertMessage.setVisibility(View.VISIBLE);
					messagetTextView.setText("Ta还没有动态哟！");
				} else {
					alertMessage.setVisibility(View.GONE);
				}
			}

			break;
		}

	}

	/**
	 * Reads the "dynamics_flag" extra without using it and posts what 3 to contentCheck.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("dynamics_flag");
			Message msg = new Message();
			msg.what = 3;
			contentCheck.sendMessage(msg);
		}
	}

	// 填充Adapter层数据
	private class DynamicsViewAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache = null;
			// Rows are recycled; a new view gets its child views looked up once and stored as its
			// tag in a ViewCache, and reused views read them back.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.dynamics_page_list_model, null);
				viewCache = new ViewCache();
				viewCache.name = (TextView) convertView
						.findViewById(R.id.dynamics_username);
				viewCache.occupation = (TextView) convertView
						.findViewById(R.id.dyanmics_occupation_univercity);
				viewCache.content = (TextView) convertView
						.findViewById(R.id.dynamics_content123456);
				viewCache.time = (TextView) convertView
						.findViewById(R.id.dynamics_time);
				viewCache.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.dynamics_content_LinearLayout);
				viewCache.content_title = (TextView) convertView
						.findViewById(R.id.dynamics_content_title123456);
				viewCache.image = (RoundAngleImageView) convertView
						.findViewById(R.id.dynamics_avatar_1);
				viewCache.dyanmics_image = (ImageView) convertView
						.findViewById(R.id.dynamics_content_imageView1);
				viewCache.dyanmics_image2 = (ImageView) convertView
						.findViewById(R.id.dynamics_content_imageView2);
				viewCache.dyanmics_image3 = (ImageView) convertView
						.findViewById(R.id.dynamics_content_imageView3);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			// 填充数据源
			final DynamicClassModel dynamics = (DynamicClassModel) dynamisDatasource
					.get(position);
			viewCache.name.setText(dynamics.getName());
			viewCache.name.setOnClickListener(new MyOnClickListener(
					HisDynamicsClass.this.getActivity(), dynamics.getUid()));
			// Shown as "(occupation/univercity)" with the raw strings from the reply.
			viewCache.occupation.setText("(" + dynamics.getOccupation() + "/"
					+ dynamics.getUnivercity() + ")");
			viewCache.time.setText(dynamics.getTime());

			Spanned sp = Html.fromHtml(dynamics.getContent());
			viewCache.content.setText(sp);
			// A row with a first image shows the image strip and hides the plain content text.
			if (dynamics.getDynamicsImage().length() != 0) {
				viewCache.content.setVisibility(View.GONE);
				viewCache.linearLayout.setVisibility(View.VISIBLE);
			} else {
				viewCache.content.setVisibility(View.VISIBLE);
				viewCache.linearLayout.setVisibility(View.GONE);
			}
			// 设置标题的相关情况
			Spanned sp1 = Html.fromHtml(dynamics.getDyanmics_title());
			viewCache.content_title.setText(sp1);

			// These branches choose what the title and content open, based on phrases in the HTML
			// title. The first test that matches wins. The final branch clears the listeners left
			// on a recycled view, and the broadcast branch clears that of the content it leaves shown.
			if (dynamics.getContent().equals("")
					&& dynamics
							.getDyanmics_title()
							.contains(
									"回复了 <font color=\"#33CCFF\" href=\"space.php?uid")
					&& dynamics.getDyanmics_title().contains(
							"<font color=\"#33CCFF\" href=\"space.php?do=thread")) {
				// "id=\d+" also matches inside the "uid=" link, which comes first, so the loop
				// stops at the second match: "uid=7 ... id=95" gives "id=95" and topic id "95".
				// With a single match id keeps that one, and with none, idParts has length 1 and
				// no listener is set.
				viewCache.content.setVisibility(View.GONE);
				String regEx = "id=\\d+";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(dynamics.getDyanmics_title());
				String id = "";
				int i = 0;
				while (m.find()) {
					id = m.group();
					i++;
					if (i == 2) {
						break;
					}

				}
				String[] idParts = id.split("=");

				if (idParts.length == 2) {
					viewCache.content_title
							.setOnClickListener(new MyOnTopicClickListener(
									HisDynamicsClass.this.getActivity(), idParts[1]));
				}
			} else if (dynamics.getContent().equals(
					"")
					&& dynamics.getDyanmics_title().contains("回复了 匿名用户 的话题")
					&& dynamics.getDyanmics_title().contains(
							"href=\"space.php?do=thread")) {

				// The first "id=" match in the title is used as the topic id.
				viewCache.content.setVisibility(View.GONE);
				String regEx = "id=\\d+";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(dynamics.getDyanmics_title());
				String id = "";
				int i = 0;
				while (m.find()) {
					id = m.group();
					i++;
					if (i == 1) {
						break;
					}
				}
				String[] idParts = id.split("=");
				viewCache.content_title
						.setOnClickListener(new MyOnTopicClickListener(
								HisDynamicsClass.this.getActivity(), idParts[1]));
			} else if ((dynamics.getDyanmics_title().contains("发起了新话题")
					|| dynamics.getDyanmics_title().contains("发起了新活动话题"))
					&& dynamics.getContent().contains(
							"href=\"space.php?do=thread")) {
				// The topic id is the first "id=" match in the content, and both title and content
				// open that topic.
				String regEx = "id=\\d+";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(dynamics.getContent());
				String id = "";
				int i = 0;
				while (m.find()) {
					id = m.group();
					i++;
					if (i == 1) {
						break;
					}
				}
				String[] idParts = id.split("=");
				viewCache.content_title
						.setOnClickListener(new MyOnTopicClickListener(
								HisDynamicsClass.this.getActivity(), idParts[1]));

				viewCache.content
						.setOnClickListener(new MyOnTopicClickListener(
								HisDynamicsClass.this.getActivity(), idParts[1]));

			} else if (dynamics.getDyanmics_title().contains("</a> 的留言板留了言")
					&& dynamics.getContent().equals("")) {
				// The first "id=" match in the title is passed to MyOnClickListener.
				viewCache.content.setVisibility(View.GONE);
				String regEx = "id=\\d+";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(dynamics.getDyanmics_title());
				String id = "";
				int i = 0;
				while (m.find()) {
					id = m.group();
					i++;
					if (i == 1) {
						break;
					}
				}
				String[] idParts = id.split("=");
				viewCache.content_title
						.setOnClickListener(new MyOnClickListener(
								HisDynamicsClass.this.getActivity(), idParts[1]));
			} else if (dynamics.getDyanmics_title().contains("发起了新活动")
					&& !dynamics.getDyanmics_title().contains("话题")
					&& dynamics.getContent().contains(
							"href=\"space.php?do=event")) {

				// Clearing the first image changes the model, so this bind and later binds of the
				// row see no first image and hide the image view.
				dynamics.setDynamicsImage("");
				String regEx = "id=\\d+";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(dynamics.getContent());
				String id = "";
				int i = 0;
				while (m.find()) {
					id = m.group();
					i++;
					if (i == 1) {
						break;
					}
				}
				String[] idParts = id.split("=");
				viewCache.content_title
						.setOnClickListener(new MyOnActivityClickListener(
								HisDynamicsClass.this.getActivity(),
								idParts[1]));

				viewCache.content
						.setOnClickListener(new MyOnActivityClickListener(
								HisDynamicsClass.this.getActivity(),
								idParts[1]));
			} else if (dynamics.getDyanmics_title().contains("中留言了")
					&& !dynamics.getDyanmics_title().contains("话题")
					&& dynamics.getDyanmics_title().contains(
							"href=\"space.php?do=event")) {
				// Stops at the second "id=" match in the title, as in the first branch, and passes
				// it to MyOnActivityClickListener.
				viewCache.content.setVisibility(View.GONE);
				dynamics.setDynamicsImage("");
				String regEx = "id=\\d+";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(dynamics.getDyanmics_title());
				String id = "";
				int i = 0;
				while (m.find()) {
					id = m.group();
					i++;
					if (i == 2) {
						break;
					}
				}
				String[] idParts = id.split("=");
				viewCache.content_title
						.setOnClickListener(new MyOnActivityClickListener(
								HisDynamicsClass.this.getActivity(), idParts[1]));
			} else if (dynamics.getIdtype().equals("doid")) {
				viewCache.content_title
						.setOnClickListener(new BoradCastClickListener(HisDynamicsClass.this.getActivity(), dynamics.getId()));
				viewCache.content.setOnClickListener(null);
			} else {
				viewCache.content.setOnClickListener(null);
				viewCache.content_title.setOnClickListener(null);
			}

			imageLoader.displayImage(dynamics.getImage(), viewCache.image);
			viewCache.image.setOnClickListener(new MyOnClickListener(
					HisDynamicsClass.this.getActivity(), dynamics.getUid()));

			// 填动态图像资源
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewCache.image
					.getLayoutParams();

			if (dynamics.getDynamicsImage().length() == 0) {
				viewCache.dyanmics_image.setVisibility(View.GONE);
			} else {
				viewCache.dyanmics_image.setVisibility(View.VISIBLE);

				int screenWidth = HisDynamicsClass.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) viewCache.dyanmics_image
						.getLayoutParams();
				if (dynamics.getDynamicsImage2().length() == 0) {
					linearParams1.weight = 0;
					// 只有一张图时按半个可用宽度设置宽高
					linearParams1.height = (screenWidth - linearParams.width) / 2;
					linearParams1.width = (screenWidth - linearParams.width) / 2;
				} else {
					// With a second image present each is (1080 - 120 - 30) / 3 = 310 pixels
					// square on the same screen, with weight 1 so the slots share the row.
					linearParams1.weight = 1;
					// 多张图时按三分之一可用宽度设置宽高
					linearParams1.height = (screenWidth - linearParams.width - 30) / 3;
					linearParams1.width = (screenWidth - linearParams.width - 30) / 3;
				}
				viewCache.dyanmics_image.setLayoutParams(linearParams1);

				imageLoader.displayImage(dynamics.getDynamicsImage(),
						viewCache.dyanmics_image);
				viewCache.dyanmics_image
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The first two digit runs in the link become uid and image_id;
								// for the activity-album phrase the row's uid is sent instead.
								// With fewer than two runs the missing entries stay null.
								String regEx = "\\d+";
								Pattern p = Pattern.compile(regEx);
								Matcher m = p.matcher(dynamics.getLinked());
								String[] parm = new String[2];
								int i = 0;
								while (m.find()) {
									parm[i] = m.group();
									i++;
									if (i > 1) {
										break;
									}
								}
								Intent intent = new Intent();
								if (dynamics.getDyanmics_title().contains(
										"共享了新照片到活动相册")) {
									intent.putExtra("uid", dynamics.getUid());
								} else {
									intent.putExtra("uid", parm[0]);
								}

								intent.putExtra("image_id", parm[1]);
								intent.putExtra("orignal_image",
										dynamics.getDynamicsImage());
								intent.setClass(
										HisDynamicsClass.this.getActivity(),
										DyanmicsImageClass.class);
								startActivity(intent);
							}
						});
			}

			if (dynamics.getDynamicsImage2().length() == 0) {
				viewCache.dyanmics_image2.setVisibility(View.GONE);
			} else {
				viewCache.dyanmics_image2.setVisibility(View.VISIBLE);
				int screenWidth = HisDynamicsClass.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) viewCache.dyanmics_image2
						.getLayoutParams();
				// The second and third images always take third-width sizing; their weight is left
				// as the layout sets it.
				linearParams1.height = (screenWidth - linearParams.width - 30) / 3;
				linearParams1.width = (screenWidth - linearParams.width - 30) / 3;

				viewCache.dyanmics_image2.setLayoutParams(linearParams1);

				imageLoader.displayImage(dynamics.getDynamicsImage2(),
						viewCache.dyanmics_image2);
				viewCache.dyanmics_image2
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String regEx = "\\d+";
								Pattern p = Pattern.compile(regEx);
								Matcher m = p.matcher(dynamics.getLinked2());
								String[] parm = new String[2];
								int i = 0;
								while (m.find()) {
									parm[i] = m.group();
									i++;
									if (i > 1) {
										break;
									}
								}
								Intent intent = new Intent();
								if (dynamics.getDyanmics_title().contains(
										"共享了新照片到活动相册")) {
									intent.putExtra("uid", dynamics.getUid());
								} else {
									intent.putExtra("uid", parm[0]);
								}
								intent.putExtra("image_id", parm[1]);
								intent.putExtra("orignal_image",
										dynamics.getDynamicsImage2());
								intent.setClass(
										HisDynamicsClass.this.getActivity(),
										DyanmicsImageClass.class);
								startActivity(intent);
							}
						});
			}

			if (dynamics.getDynamicsImage3().length() == 0) {
				viewCache.dyanmics_image3.setVisibility(View.GONE);
			} else {
				viewCache.dyanmics_image3.setVisibility(View.VISIBLE);
				int screenWidth = HisDynamicsClass.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) viewCache.dyanmics_image3
						.getLayoutParams();
				linearParams1.height = (screenWidth - linearParams.width - 30) / 3;
				linearParams1.width = (screenWidth - linearParams.width - 30) / 3;

				viewCache.dyanmics_image3.setLayoutParams(linearParams1);

				imageLoader.displayImage(dynamics.getDynamicsImage3(),
						viewCache.dyanmics_image3);
				viewCache.dyanmics_image3
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String regEx = "\\d+";
								Pattern p = Pattern.compile(regEx);
								Matcher m = p.matcher(dynamics.getLinked3());
								String[] parm = new String[2];
								int i = 0;
								while (m.find()) {
									parm[i] = m.group();
									i++;
									if (i > 1) {
										break;
									}
								}
								Intent intent = new Intent();
								if (dynamics.getDyanmics_title().contains(
										"共享了新照片到活动相册")) {
									intent.putExtra("uid", dynamics.getUid());
								} else {
									intent.putExtra("uid", parm[0]);
								}
								intent.putExtra("image_id", parm[1]);
								intent.putExtra("orignal_image",
										dynamics.getDynamicsImage3());
								intent.setClass(
										HisDynamicsClass.this.getActivity(),
										DyanmicsImageClass.class);
								startActivity(intent);
							}
						});
			}
			return convertView;
		}

		/**
		 * Holds the child views of one row so that recycled rows skip the lookups.
		 */
		private final class ViewCache {
			public TextView name;
			public TextView occupation;
			public TextView content;
			public TextView time;
			public LinearLayout linearLayout;
			public TextView content_title;
			public RoundAngleImageView image;
			public ImageView dyanmics_image;
			public ImageView dyanmics_image2;
			public ImageView dyanmics_image3;
		}

	}

	public void onResume() {
		// The statistics calls are paired, one on resume and one on pause, for this fragment.
		super.onResume();
		// 百度统计
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 百度统计
		StatService.onPause(this);
	}

	// onCreateView registers a new receiver each time, so each view's receiver goes with it.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(msgReceiver);
	}
}
