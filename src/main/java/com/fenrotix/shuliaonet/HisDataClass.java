/*
 * Shows one user's profile as a scrolling list and lets the viewer buy that user's QQ or email
 * contact. On creation, the fragment posts a token and the uid from its arguments on a new worker
 * thread. The reply reaches stateCheck through the contentCheck handler. stateCheck turns the four
 * JSON sections of the reply into nine list rows, and HomeViewAdapter renders each row by string
 * equality or by type, hiding any field the server left unset. The buy dialogs reuse the same
 * request fields (requestUrl, pairList, send_flag and request_typeString), which must all be set
 * before each call to loadingData.
 */
package com.fenrotix.shuliaonet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is both the screen and the owner of the request state. The worker thread, the handler
 * and the dialog listeners all read and write that state through instance fields rather than
 * through parameters. Instances are built through newInstance, which stores the target uid in the
 * arguments that onCreateView later reads.
 */
@SuppressLint({ "InflateParams", "ViewHolder", "HandlerLeak" })
public class HisDataClass extends Fragment implements View.OnClickListener {
	private String hello;
	private String defaultHello = "default value";
	private View view;
	private ListView listView;
	private HomeViewAdapter adapter;
	// Holds the list rows in display order, and the rows are of mixed types. After a full profile
	// load there are nine: the general-information holder, the basic title, the base-data holder,
	// the inner title, the monologue string, the personality title, its holder, the happiness
	// title and its holder. The adapter reads this list directly, and stateCheck follows its
	// additions with notifyDataSetChanged.
	private ArrayList<Object> dataDatasource = new ArrayList<Object>();
	// These four title strings are both shown text and row markers: getView compares list items to
	// them with equals. Editing one changes the displayed heading and the matching together.
	private String basicString = "▊ 基本资料";
	private String innerString = "▊ 内心独白";
	private String personalityString = "▊ 个性宣言";
	private String hapinnessString = "▊ 幸福宣言";
	// Maps an industry display name to its numeric code as text. initHashMap fills it, and the
	// only reader is the reverse scan in stateCheck, which turns a code from the server back into
	// a name.
	private HashMap<String, String> industryHashMap = new HashMap<String, String>();
	// Holds the form fields for the next POST. It is cleared and refilled before every request:
	// token plus uid for the profile, and token plus commodity_type for a purchase. The worker
	// thread reads it when it runs.
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	// Holds the path handed to sendPostHttp. It is either the profile path set in onCreateView or
	// the purchase path set by a dialog confirm.
	private String requestUrl;
	// Built with the no-argument Handler constructor, so it is tied to the looper of the thread
	// that constructs the fragment. The worker only builds and sends messages. handleMessage, and
	// through it stateCheck with all its list and view changes, runs on that looper's thread.
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			// The page was left before the reply came: there is no activity to show it in.
			if (getActivity() == null) {
				return;
			}
			// The worker only ever sends what 1. An arg1 of 1 means the server status was "1" and
			// obj is the chosen payload. An arg1 of 0 means any other status, and obj is the info
			// text.
			switch (msg.what) {
			case 1: {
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
			default: {
				break;
			}
			}
		}
	};
	// True from a buy dialog's confirm until the next successful response or the next profile
	// request, which clears it. It selects "info" in the worker and the purchase branch in
	// stateCheck.
	private boolean send_flag = false;
	// Names the contact whose purchase is in flight: "QQ", "email" or "" when none is. stateCheck
	// reads it on a successful purchase to decide which row to reveal, then resets it to "".
	private String request_typeString = "";
	// Holds the uid taken from the "flag" argument. It is sent as the uid field of the profile
	// request.
	private String uid;

	// Packs the two strings into the fragment's arguments under the keys "hello" and "flag".
	// onCreateView reads "flag" back as the uid whose profile is loaded.
	static HisDataClass newInstance(String hello, String flag) {

		HisDataClass newFragment = new HisDataClass();
		Bundle b = new Bundle();
		b.putString("hello", hello);
		b.putString("flag", flag);
		newFragment.setArguments(b);
		return newFragment;
	}

	// May run more than once for the same instance, for example when the fragment's view is
	// recreated. For that reason it reuses the cached view, empties the rows and starts a fresh
	// profile request each time.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// defaultHello is used only when there are no arguments at all. A bundle that lacks the
		// "hello" key gives null instead.
		hello = bundle != null ? bundle.getString("hello") : defaultHello;
		uid = bundle.getString("flag");
		// Inflates the layout only on the first call. Later calls reuse the same view object,
		// along with whatever state its child views kept.
		if (view == null) {

			view = inflater.inflate(R.layout.his_dynamics_page, null);

		}
		// A View can have only one parent, and adding one that still has a parent throws
		// IllegalStateException. Detaching the cached view from its old container lets the caller
		// attach it again.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeView(view);
		}

		// Without this, a second onCreateView would append another nine rows after the first set,
		// because stateCheck only adds.
		if (dataDatasource.size() != 0) {

			dataDatasource.clear();
		}

		// Calling this again only overwrites the same 55 keys with the same codes, so repeated
		// view creation does not grow the map.
		initHashMap();
		listView = (ListView) view
				.findViewById(R.id.his_dynamics_page_listView1);
		// A new adapter is created on every call, so the ListView always reads dataDatasource
		// through a fresh instance bound to this fragment.
		adapter = new HomeViewAdapter();
		listView.setAdapter(adapter);
		// Clears fields left by an earlier profile or purchase request so that only token and uid
		// are posted.
		pairList.clear();

		BasicNameValuePair basicNameValuePair_one = new BasicNameValuePair(
				"token", GlobalVariableClass.TOKEN);
		BasicNameValuePair basicNameValuePair_two = new BasicNameValuePair(
				"uid", uid);

		pairList.add(basicNameValuePair_one);
		pairList.add(basicNameValuePair_two);

		// This is the profile request. With send_flag false, the success path hands the "data"
		// object to stateCheck. A failed purchase leaves it set, so it is cleared here.
		requestUrl = "/personal/personal_home_page_data";
		send_flag = false;
		// loadingData returns immediately. The view is returned with an empty list, and the rows
		// appear later, when the reply reaches stateCheck through the handler.
		loadingData();
		return view;
	}

	// Runs one POST off the calling thread and reports the result to contentCheck as a single
	// message. If the request returns null, no message is sent, so the screen shows neither data
	// nor a toast.
	private void loadingData() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// Each call to loadingData starts a new thread, so prepare runs once per thread.
				// Looper.prepare throws if the thread already has a looper.
				Looper.prepare();
				// requestUrl and pairList are read here, when the worker runs, not when loadingData is
				// called. Every caller must set both before calling.
				JSONObject json = httpRequest.sendPostHttp(requestUrl, pairList);
				if (json != null) {
					try {
						Message message = new Message();
						// The status is compared as text, so a numeric 1 and a string "1" in the
						// reply both count as success, while any other value takes the failure
						// branch.
						if (json.get("status").toString().equals("1")) {
							message.what = 1;
							message.arg1 = 1;
							// a purchase request answers with "info", the profile request with "data"
							if (send_flag) {
								message.obj = json.get("info");
							} else {

								message.obj = json.get("data");
							}

							// sendMessage queues the message on the handler's looper and returns.
							// stateCheck then runs on that looper's thread, not on this worker
							// thread.
							contentCheck.sendMessage(message);
						} else {
							message.what = 1;
							message.arg1 = 0;
							// On failure obj is always a String, the info text, and stateCheck
							// shows it in a toast whether the request was a profile load or a
							// purchase.
							message.obj = json.get("info").toString();
							contentCheck.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Looper.loop is never called on this thread, so the prepared looper never
				// processes anything. It is quit once the request is done, before the thread ends.
				// A runtime exception other than JSONException skips this line.
				Looper.myLooper().quit();
			}

		};
		// Every call gets its own thread. Each thread reads requestUrl, pairList and send_flag at
		// the moment it runs, not at the moment loadingData was called.
		Thread thread = new Thread(run);
		thread.start();
	}

	// Applies one reply on the handler's thread. requsetType is always 1 here. The payload type
	// depends on the case: obj is a JSONObject for a successful profile load, the "info" value for
	// a successful purchase, and a String on any failure. A missing key throws JSONException to
	// the handler, which prints it.
	public void stateCheck(int requsetType, boolean is_ok, Object obj)
			throws JSONException {
		switch (requsetType) {
		case 1: {
			if (is_ok) {
				// send_flag still holds the value set for the request that produced this reply, so
				// true means the payload is the purchase "info" and no profile rows are built.
				if (send_flag) {
					// Clearing it here means the next request from this fragment reads "data" from
					// the reply unless a new confirm sets it again.
					send_flag = false;
					Toast texToast = Toast.makeText(getActivity(),
							obj.toString(), Toast.LENGTH_SHORT);
					texToast.setGravity(Gravity.CENTER, 0, 0);
					texToast.show();
					// Both checks run on the same reply. The first match resets request_typeString
					// to "", so at most one contact is revealed. QQ and qqlLinearLayout are the
					// views last bound by getView for the general-information row.
					if (request_typeString.equals("QQ")) {
						request_typeString = "";
						QQ.setVisibility(View.VISIBLE);
						qqlLinearLayout.setVisibility(View.GONE);
					}
					if (request_typeString.equals("email")) {
						request_typeString = "";
						email.setVisibility(View.VISIBLE);
						emaiLinearLayout.setVisibility(View.GONE);
					}

				} else {
					// Profile reply: obj is the "data" object. Every get and getString below
					// throws JSONException on a missing key. Rows already added before the throw
					// stay in dataDatasource, but the notifyDataSetChanged at the end is not
					// reached.
					JSONObject jsonObject = (JSONObject) obj;
					JSONObject jsonObject2 = (JSONObject) jsonObject
							.get("general_information");
					// create_time and last_time arrive as integer text and are parsed with
					// Integer.valueOf before ShareMethodsClass.getDateToString_younian formats
					// them. Text that is not a decimal int throws NumberFormatException, which the
					// handler's JSONException catch does not catch.
					String createTime_label = ShareMethodsClass
							.getDateToString_younian(Integer
									.valueOf(jsonObject2
											.getString("create_time")));
					String loginTime_label = ShareMethodsClass
							.getDateToString_younian(Integer
									.valueOf(jsonObject2
											.getString("last_time")));
					// The credit rating is kept as text here. getView parses it later to decide
					// how many grade icons to fill.
					String honestGrade_label = jsonObject2
							.getString("credit_rating");
					String QQ_label = jsonObject2.getString("qq");
					String email_label = jsonObject2.getString("email");
					String assets_label = jsonObject2.getString("assets");
					String integral_label = jsonObject2.getString("integral");
					String browse_label = jsonObject2
							.getString("brower_number");
					String user_group_label = jsonObject2
							.getString("user_group");
					// qqcard and emailcard are the prices quoted in the two buy dialogs that
					// getView attaches to the contact rows.
					String qqcard = jsonObject2.getString("qqcard");
					String emailcard = jsonObject2.getString("emailcard");
					GeneralInformationClass generalInformationClass = new GeneralInformationClass(
							createTime_label, loginTime_label,
							honestGrade_label, QQ_label, email_label,
							assets_label, integral_label, browse_label,
							user_group_label, qqcard, emailcard);
					// The summary row is added first and the basic-data title second, so the list
					// opens with the summary above the first titled section.
					dataDatasource.add(generalInformationClass);
					dataDatasource.add(basicString);
					JSONObject jsonObject3 = (JSONObject) jsonObject
							.get("base_info");
					String gender_label = jsonObject3.getString("gender");
					String marrigeState_label = jsonObject3
							.getString("marriage");
					// Year, month and day are joined with hyphens and no padding, so "1990", "5"
					// and "3" give "1990-5-3". A JSON null part shows as the text "null".
					String birthDay_label = jsonObject3
							.getString("birthday_year")
							+ "-"
							+ jsonObject3.getString("birthday_month")
							+ "-"
							+ jsonObject3.getString("birthday_day");
					String bloodType_label = jsonObject3
							.getString("blood_type");
					// Province and city are joined by a single space, so "A" and "B" give "A B".
					// When both parts are empty the result is " ", which getView hides through its
					// length-under-four rule for the hometown.
					String homeTown_label = jsonObject3
							.getString("hometown_province")
							+ " "
							+ jsonObject3.getString("hometown_city");
					String residense_label = jsonObject3
							.getString("present_land_province")
							+ " "
							+ jsonObject3.getString("present_land_city");
					String height_label = jsonObject3.getString("height");
					String weight_label = jsonObject3.getString("weight");
					String figure_label = jsonObject3.getString("figure");
					String constellation_label = jsonObject3
							.getString("constellation");
					String edution_label = jsonObject3.getString("education");
					String univercity_label = jsonObject3
							.getString("univercity");
					// The salary value is read from the key "april". The base-data row shows it
					// under its salary label.
					String salary_label = jsonObject3.getString("april");
					String housingSituation_label = jsonObject3
							.getString("house");
					// map the industry code back to its display name
					String industry_label = "";
					// The map is keyed by name, so the code is found by scanning its values. For
					// example, a server value of "5" stops at the entry whose code is "5" and
					// takes that entry's name. Each code appears once, so HashMap iteration order
					// does not change the result. If nothing matches, industry_label stays "" and
					// getView hides the industry row.
					Iterator<Map.Entry<String, String>> it = industryHashMap
							.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						Object key = entry.getKey();
						Object val = entry.getValue();

						if (val.toString().equals(
								jsonObject3.getString("industry"))) {

							industry_label = key.toString();
							break;

						}
					}
					String occupation_label = jsonObject3
							.getString("occupation");
					String nation_label = jsonObject3.getString("nation");
					String religion_label = jsonObject3.getString("religion");
					String smoking_label = jsonObject3.getString("smoking");
					String drinking_label = jsonObject3.getString("drink");
					BaseDataClass baseDataClass = new BaseDataClass(
							gender_label, marrigeState_label, birthDay_label,
							bloodType_label, homeTown_label, residense_label,
							height_label, weight_label, figure_label,
							constellation_label, edution_label,
							univercity_label, salary_label,
							housingSituation_label, industry_label,
							occupation_label, nation_label, religion_label,
							smoking_label, drinking_label);
					dataDatasource.add(baseDataClass);
					dataDatasource.add(innerString);
					// The monologue text is kept in the field neixindubai and also added as a row
					// of its own. getView recognises that row by equality with the field. A JSON
					// null becomes the text "null" through toString, and getView hides that value.
					neixindubai = jsonObject.get("ogue").toString();
					dataDatasource.add(neixindubai);
					dataDatasource.add(personalityString);
					JSONObject jsonObject4 = (JSONObject) jsonObject
							.get("personality_information");
					// The answers are read from info1 to info17 in exactly the order the
					// PersonalityInformation constructor takes them. Reordering either side moves
					// answers under the wrong labels.
					String unfogetThing_label = jsonObject4.getString("info1");
					String myPersonality_label = jsonObject4.getString("info2");
					String friendsDescribe_label = jsonObject4
							.getString("info3");
					String myStrenthes_label = jsonObject4.getString("info4");
					String wantToFindHim_label = jsonObject4.getString("info5");
					String myWantToMakeFriends_label = jsonObject4
							.getString("info6");
					String hobby_label = jsonObject4.getString("info7");
					String likeBook_label = jsonObject4.getString("info8");
					String likeMove_label = jsonObject4.getString("info9");
					String likeTv_label = jsonObject4.getString("info10");
					String likeMusic_label = jsonObject4.getString("info11");
					String likeGame_label = jsonObject4.getString("info12");
					String LikeSports_label = jsonObject4.getString("info13");
					String idol_label = jsonObject4.getString("info14");
					String motto_label = jsonObject4.getString("info15");
					String recentWish_label = jsonObject4.getString("info16");
					String myExplain_label = jsonObject4.getString("info17");
					PersonalityInformation personalityInformation = new PersonalityInformation(
							unfogetThing_label, myPersonality_label,
							friendsDescribe_label, myStrenthes_label,
							wantToFindHim_label, myWantToMakeFriends_label,
							hobby_label, likeBook_label, likeMove_label,
							likeTv_label, likeMusic_label, likeGame_label,
							LikeSports_label, idol_label, motto_label,
							recentWish_label, myExplain_label);
					dataDatasource.add(personalityInformation);
					dataDatasource.add(hapinnessString);
					JSONObject jsonObject5 = (JSONObject) jsonObject
							.get("declaration_happiness");
					// The happiness answers follow the same rule with info1 to info18, in the
					// order the HappinessInformation constructor takes them.
					String wantBaby_label = jsonObject5.getString("info1");
					String loveSwitchHome_label = jsonObject5.getString("info2");
					String doHomeWork_label = jsonObject5.getString("info3");
					String likeTourism_label = jsonObject5.getString("info4");
					String lovePosition_label = jsonObject5.getString("info5");
					String loveAttitude_label = jsonObject5.getString("info6");
					String economicSittuation_label = jsonObject5
							.getString("info7");
					String otherPartyFamily_label = jsonObject5
							.getString("info8");
					String consumptionConcept_label = jsonObject5
							.getString("info9");
					String workSituation_label = jsonObject5.getString("info10");
					String beatBaby_label = jsonObject5.getString("info11");
					String familyHealth_label = jsonObject5.getString("info12");
					String likePet_label = jsonObject5.getString("info13");
					String oppositeSexFriends_label = jsonObject5
							.getString("info14");
					String familyRalation_label = jsonObject5
							.getString("info15");
					String getAlongImportant_label = jsonObject5
							.getString("info16");
					String marrigeCircle_label = jsonObject5.getString("info17");
					String mostValueOther_label = jsonObject5.getString("info18");
					HappinessInformation happinessInformation = new HappinessInformation(
							wantBaby_label, loveSwitchHome_label,
							doHomeWork_label, likeTourism_label,
							lovePosition_label, loveAttitude_label,
							economicSittuation_label, otherPartyFamily_label,
							consumptionConcept_label, workSituation_label,
							beatBaby_label, familyHealth_label, likePet_label,
							oppositeSexFriends_label, familyRalation_label,
							getAlongImportant_label, marrigeCircle_label,
							mostValueOther_label);
					dataDatasource.add(happinessInformation);
					// The adapter is notified once, after all nine rows are in place, so the
					// ListView redraws from the complete list.
					adapter.notifyDataSetChanged();

				}

			} else {
				// Failure path for both request kinds: obj is the server's info text. After a
				// failed purchase, send_flag and request_typeString keep their values until the
				// next confirm or the next onCreateView.
				Toast texToast = Toast.makeText(getActivity(), obj.toString(),
						Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		}
		}
	}

	// Fills 55 entries with codes "0" to "54". Names are keys and codes are values because
	// stateCheck looks names up by code.
	private void initHashMap() {
		industryHashMap.put("请选择", "0");
		industryHashMap.put("计算机软件", "1");
		industryHashMap.put("计算机硬件", "2");
		industryHashMap.put("计算机服务", "3");
		industryHashMap.put("通信●电信●网络设备", "4");
		industryHashMap.put("互联网●电子商务", "5");
		industryHashMap.put("网络游戏", "6");
		industryHashMap.put("电子技术", "7");
		industryHashMap.put("仪器仪表●工业自动化", "8");
		industryHashMap.put("会计●审计", "9");
		industryHashMap.put("金融●投资●证券", "10");
		industryHashMap.put("银行", "11");
		industryHashMap.put("保险", "12");
		industryHashMap.put("贸易●进出口", "13");
		industryHashMap.put("批发●零售", "14");
		industryHashMap.put("快速消费品", "15");
		industryHashMap.put("服装●纺织●皮革", "16");
		industryHashMap.put("家具●家电●工艺品●玩具●珠宝", "17");
		industryHashMap.put("办公用品及设备", "18");
		industryHashMap.put("机械●设备●重工", "19");
		industryHashMap.put("汽车及零配件", "20");
		industryHashMap.put("制药●生物工程", "21");
		industryHashMap.put("医疗●护理●保健●卫生", "22");
		industryHashMap.put("医疗设备●器械", "23");
		industryHashMap.put("广告", "24");
		industryHashMap.put("公关●市场推广●会展", "25");
		industryHashMap.put("影视●媒体●艺术", "26");
		industryHashMap.put("文字媒体●出版", "27");
		industryHashMap.put("印刷●包装●造纸", "28");
		industryHashMap.put("房地产开发", "29");
		industryHashMap.put("建筑与工程", "30");
		industryHashMap.put("家居●室内设计 ●装潢", "31");
		industryHashMap.put("物业管理●商业中心", "32");
		industryHashMap.put("中介服务", "33");
		industryHashMap.put("咨询", "34");
		industryHashMap.put("人力资源", "35");
		industryHashMap.put("外包服务", "36");
		industryHashMap.put("检测●认证", "37");
		industryHashMap.put("法律", "38");
		industryHashMap.put("教育●培训", "39");
		industryHashMap.put("学术●科研", "40");
		industryHashMap.put("餐饮服务业", "41");
		industryHashMap.put("酒店●旅游", "42");
		industryHashMap.put("娱乐●休闲●体育", "43");
		industryHashMap.put("美容●保健", "44");
		industryHashMap.put("交通●运输●物流", "45");
		industryHashMap.put("航天●航空", "46");
		industryHashMap.put("石油●化工●矿产●地质", "47");
		industryHashMap.put("采掘业●冶炼", "48");
		industryHashMap.put("电子●水利", "49");
		industryHashMap.put("原材料和加工", "50");
		industryHashMap.put("政府部门", "51");
		industryHashMap.put("环保", "52");
		industryHashMap.put("农业●渔业●林业", "53");
		industryHashMap.put("其它行业", "54");
	}

	// Renders dataDatasource row by row. It shows only what stateCheck has put there, and it
	// stores the contact views of the general-information row in the fragment's fields so that
	// purchase replies can change them.
	@SuppressLint("SimpleDateFormat")
	class HomeViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The row type is picked by checking equality with the four titles, then equality with the
		 * monologue, then instanceof for each holder class. Every matching branch inflates a fresh
		 * layout, and convertView is returned only when no branch matches.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;

			// String rows are told apart by content, not by position. A title row is any item
			// equal to one of the title fields.
			if (getItem(position).equals(basicString)) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.his_data_listview_title_model, null);
				TextView titelTextView = (TextView) view
						.findViewById(R.id.his_data_listview_title);
				titelTextView.setText(basicString);
				TextView view1 = (TextView) view
						.findViewById(R.id.hist_data_listview_alter);

			} else if (getItem(position).equals(innerString)) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.his_data_listview_title_model, null);
				TextView titelTextView = (TextView) view
						.findViewById(R.id.his_data_listview_title);
				titelTextView.setText(innerString);

				TextView view1 = (TextView) view
						.findViewById(R.id.hist_data_listview_alter);

			} else if (getItem(position).equals(personalityString)) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.his_data_listview_title_model, null);
				TextView titelTextView = (TextView) view
						.findViewById(R.id.his_data_listview_title);
				titelTextView.setText(personalityString);

				TextView view1 = (TextView) view
						.findViewById(R.id.hist_data_listview_alter);
			} else if (getItem(position).equals(hapinnessString)) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.his_data_listview_title_model, null);
				TextView titelTextView = (TextView) view
						.findViewById(R.id.his_data_listview_title);
				titelTextView.setText(hapinnessString);

				TextView view1 = (TextView) view
						.findViewById(R.id.hist_data_listview_alter);
			} else if (getItem(position).equals(neixindubai)) {
				// The monologue row is matched by comparing the item with the current value of
				// neixindubai, which stateCheck also added to the list.
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.his_data_inner_explain_model, null);
				TextView titelTextView = (TextView) view
						.findViewById(R.id.his_data_inner_explain_textView1);

				// An unset monologue hides the text view. The text is still set, but it is not
				// visible.
				if (neixindubai.equals("") || neixindubai.equals("null")) {
					titelTextView.setVisibility(View.GONE);
				}
				titelTextView.setText(neixindubai);
			} else if (getItem(position) instanceof GeneralInformationClass) {
				// This summary row holds the dates, grade icons, contact rows with their buy
				// dialogs, user group and counters.
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.his_data_general_information_model, null);
				// Declared final so that both dialog listeners below can read the qqcard and
				// emailcard prices when they are clicked.
				final GeneralInformationClass activity = (GeneralInformationClass) getItem(position);
				TextView createtime = (TextView) view
						.findViewById(R.id.basic_data_create_time);
				createtime.setText(activity.createTime);
				TextView logintime = (TextView) view
						.findViewById(R.id.basic_data_login_time);
				logintime.setText(activity.loginTime);
				ImageView honesty1 = (ImageView) view
						.findViewById(R.id.basic_data_honest_grade1);
				ImageView honesty2 = (ImageView) view
						.findViewById(R.id.basic_data_honest_grade2);
				ImageView honesty3 = (ImageView) view
						.findViewById(R.id.basic_data_honest_grade3);
				ImageView honesty4 = (ImageView) view
						.findViewById(R.id.basic_data_honest_grade4);
				ImageView honesty5 = (ImageView) view
						.findViewById(R.id.basic_data_honest_grade5);
				ImageView honesty6 = (ImageView) view
						.findViewById(R.id.basic_data_honest_grade6);
				// credit rating n lights up n + 1 grade icons
				switch (Integer.valueOf(activity.honestGrade) + 1) {
				// Ratings outside 0 to 5 fall to default and leave every icon as inflated. For
				// example, "2" reaches case 3 and fills icons one to three.
				case 1:
					honesty1.setImageResource(R.drawable.gradeimage2);
					break;
				case 2:
					honesty1.setImageResource(R.drawable.gradeimage2);
					honesty2.setImageResource(R.drawable.gradeimage2);
					break;
				case 3:
					honesty1.setImageResource(R.drawable.gradeimage2);
					honesty2.setImageResource(R.drawable.gradeimage2);
					honesty3.setImageResource(R.drawable.gradeimage2);
					break;
				case 4:
					honesty1.setImageResource(R.drawable.gradeimage2);
					honesty2.setImageResource(R.drawable.gradeimage2);
					honesty3.setImageResource(R.drawable.gradeimage2);
					honesty4.setImageResource(R.drawable.gradeimage2);
					break;
				case 5:
					honesty1.setImageResource(R.drawable.gradeimage2);
					honesty2.setImageResource(R.drawable.gradeimage2);
					honesty3.setImageResource(R.drawable.gradeimage2);
					honesty4.setImageResource(R.drawable.gradeimage2);
					honesty5.setImageResource(R.drawable.gradeimage2);
					break;
				case 6:
					honesty1.setImageResource(R.drawable.gradeimage2);
					honesty2.setImageResource(R.drawable.gradeimage2);
					honesty3.setImageResource(R.drawable.gradeimage2);
					honesty4.setImageResource(R.drawable.gradeimage2);
					honesty5.setImageResource(R.drawable.gradeimage2);
					honesty6.setImageResource(R.drawable.gradeimage2);
					break;

				default:
					break;
				}
				// Stored in a field rather than a local so that stateCheck can make it visible
				// after a QQ purchase. Each rebuild of this row points the field at the new view.
				QQ = (TextView) view.findViewById(R.id.basic_data_qq);
				QQ.setText(activity.QQ);
				LinearLayout linearLayout1 = (LinearLayout) view
						.findViewById(R.id.his_data_linearlayout1);

				// getString turns a JSON null into the text "null", so both an empty QQ and a null
				// QQ hide the whole QQ row.
				if (activity.QQ.equals("") || activity.QQ.equals("null")) {
					linearLayout1.setVisibility(View.GONE);
				}

				// The buy row is also kept in a field so that a successful QQ purchase can hide
				// it. Its click listener is replaced every time this row is rebuilt.
				qqlLinearLayout = (LinearLayout) view
						.findViewById(R.id.basic_data_qq_linearlayout);

				qqlLinearLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The confirm dialog quotes the QQ price from this row's data, so a qqcard
						// of "10" puts 10 into the message. The negative button has a null
						// listener, so cancelling only dismisses the dialog and sends nothing.
						new AlertDialog.Builder(getActivity())
								.setTitle("购买道具")
								.setMessage(
										"购买QQ联络卡需要花费" + activity.qqcard
												+ "积分")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// The purchase reuses the shared request state.
												// pairList, requestUrl, send_flag and request_typeString
												// must all be set before loadingData. That way the
												// worker posts to buy_commodity, picks "info" from
												// the reply, and stateCheck takes the purchase
												// branch.
												pairList.clear();
												BasicNameValuePair basicNameValuePair_one = new BasicNameValuePair(
														"token",
														GlobalVariableClass.TOKEN);
												BasicNameValuePair basicNameValuePair_two = new BasicNameValuePair(
														"commodity_type",
														"QQ");
												pairList.add(basicNameValuePair_one);
												pairList.add(basicNameValuePair_two);
												requestUrl = "/personal/buy_commodity";
												send_flag = true;
												request_typeString = "QQ";
												// Runs on the UI thread from the dialog. The worker
												// then reads the purchase fields set just above, and
												// the reply comes back through contentCheck to
												// stateCheck's purchase branch.
												loadingData();

											}
										})
								.setNegativeButton("取消", null).show();
					}
				});

				// The email view and its buy row are stored in fields in the same way as the QQ
				// pair. Unlike QQ, no check hides the email row when the value is empty.
				email = (TextView) view.findViewById(R.id.basic_data_email);
				email.setText(activity.email);
				emaiLinearLayout = (LinearLayout) view
						.findViewById(R.id.basic_data_email_linearlayout);
				emaiLinearLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity())
								.setTitle("购买道具")
								.setMessage(
										"购买邮箱联络卡需要花费" + activity.emailcard
												+ "积分")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// This mirrors the QQ confirm with commodity_type
												// and request_typeString set to "email", so a
												// successful reply reveals the email view and hides
												// its buy row.
												pairList.clear();
												BasicNameValuePair basicNameValuePair_one = new BasicNameValuePair(
														"token",
														GlobalVariableClass.TOKEN);
												BasicNameValuePair basicNameValuePair_two = new BasicNameValuePair(
														"commodity_type",
														"email");
												pairList.add(basicNameValuePair_one);
												pairList.add(basicNameValuePair_two);
												requestUrl = "/personal/buy_commodity";
												send_flag = true;
												request_typeString = "email";
												loadingData();

											}
										})
								.setNegativeButton("取消", null).show();

					}
				});
				TextView usergroup = (TextView) view
						.findViewById(R.id.basic_data_user_group);
				usergroup.setText(activity.user_group);
				TextView assets = (TextView) view
						.findViewById(R.id.basic_data_assets_integral_browser);
				// The three counters go into one text line. For example, 12 visits, 30 integral
				// and 5 assets give "已有 12 人访问,30 积分,5 资产".
				assets.setText("已有 " + activity.brower_number + " 人访问,"
						+ activity.integral + " 积分," + activity.assets + " 资产");
			} else if (getItem(position) instanceof BaseDataClass) {
				// Base-data row. Most fields are hidden together with their labelled row layout
				// when unset. Gender, birthday, constellation and university are always shown as
				// received.
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.his_data_base_data_model, null);
				BaseDataClass activity = (BaseDataClass) getItem(position);
				TextView genderTextView = (TextView) view
						.findViewById(R.id.base_data_gender);
				genderTextView.setText(activity.gender);
				TextView marrige = (TextView) view
						.findViewById(R.id.base_data_marrige_state);
				// The marriage check treats "", "null" and the placeholder 未选择 as unset, but not
				// "0". Most later fields also count "0" as unset.
				if (activity.marrigeState.equals("")
						|| activity.marrigeState.equals("null")
						|| activity.marrigeState.equals("未选择")) {

					LinearLayout linearLayout3 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout3);
					linearLayout3.setVisibility(View.GONE);
					marrige.setVisibility(View.GONE);
				} else {
					marrige.setText(activity.marrigeState);
				}
				TextView birthday = (TextView) view
						.findViewById(R.id.base_data_birth_day);
				birthday.setText(activity.birthDay);
				TextView bloode = (TextView) view
						.findViewById(R.id.base_data_bloode_type);
				if (activity.bloodType.equals("")
						|| activity.bloodType.equals("null")
						|| activity.bloodType.equals("未选择")) {
					bloode.setVisibility(View.GONE);
					LinearLayout linearLayout5 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout5);
					linearLayout5.setVisibility(View.GONE);
				} else {
					bloode.setText(activity.bloodType);
				}
				TextView hometown = (TextView) view
						.findViewById(R.id.base_data_home_town);
				// The extra length test catches a hometown built from empty province and city. " "
				// is under four characters, so it is hidden.
				if (activity.homeTown.equals("")
						|| activity.homeTown.equals("null")
						|| activity.homeTown.equals("未选择")
						|| activity.homeTown.length() < 4) {
					hometown.setVisibility(View.GONE);
					LinearLayout linearLayout6 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout6);
					linearLayout6.setVisibility(View.GONE);
				} else {
					hometown.setText(activity.homeTown);
				}
				TextView residense = (TextView) view
						.findViewById(R.id.base_data_residense);
				if (activity.residense.equals("")
						|| activity.residense.equals("null")
						|| activity.residense.equals("未选择")) {
					residense.setVisibility(View.GONE);
					LinearLayout linearLayout7 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout7);
					linearLayout7.setVisibility(View.GONE);
				} else {
					residense.setText(activity.residense);
				}
				TextView height = (TextView) view
						.findViewById(R.id.base_data_height);
				// A height of "0" counts as unset and is hidden. Any other value gets a unit
				// suffix.
				if (activity.height.equals("") || activity.height.equals("null")
						|| activity.height.equals("未选择")
						|| activity.height.equals("0")) {
					height.setVisibility(View.GONE);
					LinearLayout linearLayout8 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout8);
					linearLayout8.setVisibility(View.GONE);
				} else {
					// The unit is appended to the raw text, so "170" shows as "170厘米". Weight
					// works the same way, so "60" shows as "60KG".
					height.setText(activity.height + "厘米");
				}
				TextView weight = (TextView) view
						.findViewById(R.id.base_data_weight);
				if (activity.weight.equals("") || activity.weight.equals("null")
						|| activity.weight.equals("未选择")
						|| activity.weight.equals("0")) {
					weight.setVisibility(View.GONE);
					LinearLayout linearLayout9 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout9);
					linearLayout9.setVisibility(View.GONE);
				} else {
					weight.setText(activity.weight + "KG");
				}
				TextView figure = (TextView) view
						.findViewById(R.id.base_data_figure);

				if (activity.figure.equals("") || activity.figure.equals("null")
						|| activity.figure.equals("未选择")
						|| activity.figure.equals("0")) {
					figure.setVisibility(View.GONE);
					LinearLayout linearLayout10 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout10);
					linearLayout10.setVisibility(View.GONE);
				} else {
					figure.setText(activity.figure);
				}
				TextView constellation = (TextView) view
						.findViewById(R.id.base_data_constellation);
				// Constellation is set with no unset check, so "null" or "" from the server is
				// shown as is.
				constellation.setText(activity.constellation);
				TextView eudcation = (TextView) view
						.findViewById(R.id.base_data_education);

				if (activity.education.equals("")
						|| activity.education.equals("null")
						|| activity.education.equals("未选择")
						|| activity.education.equals("0")) {
					eudcation.setVisibility(View.GONE);
					LinearLayout linearLayout12 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout12);
					linearLayout12.setVisibility(View.GONE);
				} else {
					eudcation.setText(activity.education);
				}

				TextView univercity = (TextView) view
						.findViewById(R.id.base_data_univercity);
				univercity.setText(activity.univercity);
				TextView salary = (TextView) view
						.findViewById(R.id.base_data_salary);
				if (activity.salary.equals("")
						|| activity.salary.equals("null")
						|| activity.salary.equals("未选择")
						|| activity.salary.equals("0")) {
					salary.setVisibility(View.GONE);
					LinearLayout linearLayout14 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout14);
					linearLayout14.setVisibility(View.GONE);
				} else {
					salary.setText(activity.salary);
				}

				TextView housing = (TextView) view
						.findViewById(R.id.base_data_housing_situation);
				if (activity.housinSituation.equals("")
						|| activity.housinSituation.equals("null")
						|| activity.housinSituation.equals("未选择")
						|| activity.housinSituation.equals("0")) {
					housing.setVisibility(View.GONE);
					LinearLayout linearLayout15 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout15);
					linearLayout15.setVisibility(View.GONE);
				} else {
					housing.setText(activity.housinSituation);
				}
				TextView industry = (TextView) view
						.findViewById(R.id.base_data_industry);
				// An empty industry here usually comes from the reverse lookup in stateCheck
				// finding no matching code.
				if (activity.industry.equals("")
						|| activity.industry.equals("null")
						|| activity.industry.equals("未选择")
						|| activity.industry.equals("0")) {
					industry.setVisibility(View.GONE);
					LinearLayout linearLayout16 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout16);
					linearLayout16.setVisibility(View.GONE);
				} else {
					industry.setText(activity.industry);
				}
				TextView occupation = (TextView) view
						.findViewById(R.id.base_data_occupation);

				if (activity.occupation.equals("")
						|| activity.occupation.equals("null")
						|| activity.occupation.equals("未选择")
						|| activity.occupation.equals("0")) {
					occupation.setVisibility(View.GONE);
					LinearLayout linearLayout17 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout17);
					linearLayout17.setVisibility(View.GONE);
				} else {
					occupation.setText(activity.occupation);
				}

				TextView nation = (TextView) view
						.findViewById(R.id.base_data_nation);
				if (activity.nation.equals("")
						|| activity.nation.equals("null")
						|| activity.nation.equals("未选择")
						|| activity.nation.equals("0")) {
					nation.setVisibility(View.GONE);
					LinearLayout linearLayout18 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout18);
					linearLayout18.setVisibility(View.GONE);
				} else {
					nation.setText(activity.nation);
				}
				TextView religion = (TextView) view
						.findViewById(R.id.base_data_religion);

				if (activity.religion.equals("")
						|| activity.religion.equals("null")
						|| activity.religion.equals("未选择")
						|| activity.religion.equals("0")) {
					religion.setVisibility(View.GONE);
					LinearLayout linearLayout19 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout19);
					linearLayout19.setVisibility(View.GONE);
				} else {
					religion.setText(activity.religion);
				}
				TextView smoking = (TextView) view
						.findViewById(R.id.base_data_smoking);
				if (activity.smoking.equals("")
						|| activity.smoking.equals("null")
						|| activity.smoking.equals("未选择")
						|| activity.smoking.equals("0")) {
					smoking.setVisibility(View.GONE);
					LinearLayout linearLayout20 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout20);
					linearLayout20.setVisibility(View.GONE);
				} else {
					smoking.setText(activity.smoking);
				}
				TextView drinking = (TextView) view
						.findViewById(R.id.base_data_drinking);

				if (activity.drinking.equals("")
						|| activity.drinking.equals("null")
						|| activity.drinking.equals("未选择")
						|| activity.drinking.equals("0")) {
					drinking.setVisibility(View.GONE);
					LinearLayout linearLayout21 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout21);
					linearLayout21.setVisibility(View.GONE);
				} else {
					drinking.setText(activity.drinking);
				}

			} else if (getItem(position) instanceof PersonalityInformation) {
				// Personality row. Each of its seventeen answers is hidden together with its
				// labelled row when it is "", "null", 未选择 or "0".
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.his_data_personality_information_model, null);
				PersonalityInformation activity = (PersonalityInformation) getItem(position);
				TextView unforgetthing = (TextView) view
						.findViewById(R.id.personality_information_unforget_thing);
				if (activity.unforgetThing.equals("")
						|| activity.unforgetThing.equals("null")
						|| activity.unforgetThing.equals("未选择")
						|| activity.unforgetThing.equals("0")) {
					unforgetthing.setVisibility(View.GONE);
					LinearLayout linearLayout22 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout22);
					linearLayout22.setVisibility(View.GONE);
				} else {
					unforgetthing.setText(activity.unforgetThing);
				}
				TextView personality = (TextView) view
						.findViewById(R.id.personality_information_my_personality);
				if (activity.myPersonality.equals("")
						|| activity.myPersonality.equals("null")
						|| activity.myPersonality.equals("未选择")
						|| activity.myPersonality.equals("0")) {
					personality.setVisibility(View.GONE);
					LinearLayout linearLayout23 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout23);
					linearLayout23.setVisibility(View.GONE);
				} else {
					personality.setText(activity.myPersonality);
				}
				TextView dexcribeme = (TextView) view
						.findViewById(R.id.personality_information_friends_describe_me);
				if (activity.friendsDescribeMe.equals("")
						|| activity.friendsDescribeMe.equals("null")
						|| activity.friendsDescribeMe.equals("未选择")
						|| activity.friendsDescribeMe.equals("0")) {
					dexcribeme.setVisibility(View.GONE);
					LinearLayout linearLayout24 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout24);
					linearLayout24.setVisibility(View.GONE);
				} else {
					dexcribeme.setText(activity.friendsDescribeMe);
				}
				TextView mystrenthes = (TextView) view
						.findViewById(R.id.personality_information_my_strenthes);
				if (activity.myStrenthes.equals("")
						|| activity.myStrenthes.equals("null")
						|| activity.myStrenthes.equals("未选择")
						|| activity.myStrenthes.equals("0")) {
					mystrenthes.setVisibility(View.GONE);
					LinearLayout linearLayout25 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout25);
					linearLayout25.setVisibility(View.GONE);
				} else {
					mystrenthes.setText(activity.myStrenthes);
				}
				TextView wanthim = (TextView) view
						.findViewById(R.id.personality_information_want_to_find_him);

				if (activity.wantToFindHim.equals("")
						|| activity.wantToFindHim.equals("null")
						|| activity.wantToFindHim.equals("未选择")
						|| activity.wantToFindHim.equals("0")) {
					wanthim.setVisibility(View.GONE);
					LinearLayout linearLayout26 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout26);
					linearLayout26.setVisibility(View.GONE);
				} else {
					wanthim.setText(activity.wantToFindHim);
				}
				TextView makefriends = (TextView) view
						.findViewById(R.id.personality_information_my_want_to_make_friends);
				if (activity.myWantToMakeFriendS.equals("")
						|| activity.myWantToMakeFriendS.equals("null")
						|| activity.myWantToMakeFriendS.equals("未选择")
						|| activity.myWantToMakeFriendS.equals("0")) {
					makefriends.setVisibility(View.GONE);
					LinearLayout linearLayout27 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout27);
					linearLayout27.setVisibility(View.GONE);
				} else {
					makefriends.setText(activity.myWantToMakeFriendS);
				}
				TextView hobby = (TextView) view
						.findViewById(R.id.personality_information_hobby);
				if (activity.hobby.equals("") || activity.hobby.equals("null")
						|| activity.hobby.equals("未选择")
						|| activity.hobby.equals("0")) {
					hobby.setVisibility(View.GONE);

					LinearLayout linearLayout28 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout28);
					linearLayout28.setVisibility(View.GONE);
				} else {
					hobby.setText(activity.hobby);
				}
				TextView likebook = (TextView) view
						.findViewById(R.id.personality_information_like_book);
				if (activity.likeBook.equals("")
						|| activity.likeBook.equals("null")
						|| activity.likeBook.equals("未选择")
						|| activity.likeBook.equals("0")) {
					likebook.setVisibility(View.GONE);
					LinearLayout linearLayout29 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout29);
					linearLayout29.setVisibility(View.GONE);
				} else {
					likebook.setText(activity.likeBook);
				}
				TextView likemove = (TextView) view
						.findViewById(R.id.personality_information_like_move);
				if (activity.likeMove.equals("")
						|| activity.likeMove.equals("null")
						|| activity.likeMove.equals("未选择")
						|| activity.likeMove.equals("0")) {
					likemove.setVisibility(View.GONE);
					LinearLayout linearLayout30 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout30);
					linearLayout30.setVisibility(View.GONE);
				} else {

					likemove.setText(activity.likeMove);
				}
				TextView likeTV = (TextView) view
						.findViewById(R.id.personality_information_like_TV);
				if (activity.likeTV.equals("") || activity.likeTV.equals("null")
						|| activity.likeTV.equals("未选择")
						|| activity.likeTV.equals("0")) {
					likeTV.setVisibility(View.GONE);
					LinearLayout linearLayout31 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout31);
					linearLayout31.setVisibility(View.GONE);
				} else {
					likeTV.setText(activity.likeTV);
				}
				TextView likemusic = (TextView) view
						.findViewById(R.id.personality_information_like_music);
				if (activity.likeMusic.equals("")
						|| activity.likeMusic.equals("null")
						|| activity.likeMusic.equals("未选择")
						|| activity.likeMusic.equals("0")) {
					likemusic.setVisibility(View.GONE);
					LinearLayout linearLayout32 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout32);
					linearLayout32.setVisibility(View.GONE);
				} else {
					likemusic.setText(activity.likeMusic);
				}
				TextView likegame = (TextView) view
						.findViewById(R.id.personality_information_like_game);
				if (activity.likeGame.equals("")
						|| activity.likeGame.equals("null")
						|| activity.likeGame.equals("未选择")
						|| activity.likeGame.equals("0")) {
					likegame.setVisibility(View.GONE);
					LinearLayout linearLayout33 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout33);
					linearLayout33.setVisibility(View.GONE);
				} else {
					likegame.setText(activity.likeGame);
				}
				TextView likesports = (TextView) view
						.findViewById(R.id.personality_information_like_sports);
				if (activity.likeSports.equals("")
						|| activity.likeSports.equals("null")
						|| activity.likeSports.equals("未选择")
						|| activity.likeSports.equals("0")) {
					likesports.setVisibility(View.GONE);
					LinearLayout linearLayout34 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout34);
					linearLayout34.setVisibility(View.GONE);
				} else {
					likesports.setText(activity.likeSports);
				}
				TextView idol = (TextView) view
						.findViewById(R.id.personality_information_idol);
				if (activity.idol.equals("") || activity.idol.equals("null")
						|| activity.idol.equals("未选择")
						|| activity.idol.equals("0")) {
					idol.setVisibility(View.GONE);
					LinearLayout linearLayout35 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout35);
					linearLayout35.setVisibility(View.GONE);
				} else {
					idol.setText(activity.idol);
				}
				TextView motto = (TextView) view
						.findViewById(R.id.personality_information_motto);
				if (activity.motto.equals("") || activity.motto.equals("null")
						|| activity.motto.equals("未选择")
						|| activity.motto.equals("0")) {
					motto.setVisibility(View.GONE);
					LinearLayout linearLayout36 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout36);
					linearLayout36.setVisibility(View.GONE);
				} else {
					motto.setText(activity.motto);
				}
				TextView recentwish = (TextView) view
						.findViewById(R.id.personality_information_recent_wish);
				if (activity.recentWish.equals("")
						|| activity.recentWish.equals("null")
						|| activity.recentWish.equals("未选择")
						|| activity.recentWish.equals("0")) {
					recentwish.setVisibility(View.GONE);
					LinearLayout linearLayout37 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout37);
					linearLayout37.setVisibility(View.GONE);
				} else {
					recentwish.setText(activity.recentWish);
				}
				TextView myexplain = (TextView) view
						.findViewById(R.id.personality_information_my_explain);
				if (activity.myExlpain.equals("")
						|| activity.myExlpain.equals("null")
						|| activity.myExlpain.equals("未选择")
						|| activity.myExlpain.equals("0")) {
					myexplain.setVisibility(View.GONE);
					LinearLayout linearLayout38 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout38);
					linearLayout38.setVisibility(View.GONE);
				} else {
					myexplain.setText(activity.myExlpain);
				}

			} else if (getItem(position) instanceof HappinessInformation) {
				// Happiness row. Its eighteen answers use the same four unset values and the same
				// hide-both rule as the personality row.
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.his_data_happiness_information_model, null);
				HappinessInformation activity = (HappinessInformation) getItem(position);
				TextView wantbaby = (TextView) view
						.findViewById(R.id.happiness_information_want_baby);
				if (activity.wantBaby.equals("")
						|| activity.wantBaby.equals("null")
						|| activity.wantBaby.equals("未选择")
						|| activity.wantBaby.equals("0")) {
					wantbaby.setVisibility(View.GONE);
					LinearLayout linearLayout39 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout39);
					linearLayout39.setVisibility(View.GONE);
				} else {
					wantbaby.setText(activity.wantBaby);
				}
				TextView switchhome = (TextView) view
						.findViewById(R.id.happiness_information_love_switch_home);
				if (activity.loveSwitchHome.equals("")
						|| activity.loveSwitchHome.equals("null")
						|| activity.loveSwitchHome.equals("未选择")
						|| activity.loveSwitchHome.equals("0")) {
					switchhome.setVisibility(View.GONE);
					LinearLayout linearLayout40 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout40);
					linearLayout40.setVisibility(View.GONE);
				} else {
					switchhome.setText(activity.loveSwitchHome);
				}
				TextView homework = (TextView) view
						.findViewById(R.id.happiness_information_do_home_work);

				if (activity.doHomeWork.equals("")
						|| activity.doHomeWork.equals("null")
						|| activity.doHomeWork.equals("未选择")
						|| activity.doHomeWork.equals("0")) {
					homework.setVisibility(View.GONE);
					LinearLayout linearLayout41 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout41);
					linearLayout41.setVisibility(View.GONE);
				} else {
					homework.setText(activity.doHomeWork);
				}

				TextView tourism = (TextView) view
						.findViewById(R.id.happiness_information_like_tourism);
				if (activity.likeTourism.equals("")
						|| activity.likeTourism.equals("null")
						|| activity.likeTourism.equals("未选择")
						|| activity.likeTourism.equals("0")) {
					tourism.setVisibility(View.GONE);
					LinearLayout linearLayout42 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout42);
					linearLayout42.setVisibility(View.GONE);
				} else {
					tourism.setText(activity.likeTourism);
				}
				TextView positon = (TextView) view
						.findViewById(R.id.happiness_information_love_position);
				if (activity.lovePosition.equals("")
						|| activity.lovePosition.equals("null")
						|| activity.lovePosition.equals("未选择")
						|| activity.lovePosition.equals("0")) {
					positon.setVisibility(View.GONE);
					LinearLayout linearLayout43 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout43);
					linearLayout43.setVisibility(View.GONE);
				} else {
					positon.setText(activity.lovePosition);
				}

				TextView attitude = (TextView) view
						.findViewById(R.id.happiness_information_love_attitude);

				if (activity.loveAttitude.equals("")
						|| activity.loveAttitude.equals("null")
						|| activity.loveAttitude.equals("未选择")
						|| activity.loveAttitude.equals("0")) {
					attitude.setVisibility(View.GONE);
					LinearLayout linearLayout44 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout44);
					linearLayout44.setVisibility(View.GONE);
				} else {
					attitude.setText(activity.loveAttitude);
				}
				TextView economics = (TextView) view
						.findViewById(R.id.happiness_information_economics_situation);

				if (activity.economicSituation.equals("")
						|| activity.economicSituation.equals("null")
						|| activity.economicSituation.equals("未选择")
						|| activity.economicSituation.equals("0")) {
					economics.setVisibility(View.GONE);
					LinearLayout linearLayout45 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout45);
					linearLayout45.setVisibility(View.GONE);
				} else {
					economics.setText(activity.economicSituation);
				}

				TextView otherfamily = (TextView) view
						.findViewById(R.id.happiness_information_other_party_family);

				if (activity.otherPartyFamily.equals("")
						|| activity.otherPartyFamily.equals("null")
						|| activity.otherPartyFamily.equals("未选择")
						|| activity.otherPartyFamily.equals("0")) {
					otherfamily.setVisibility(View.GONE);
					LinearLayout linearLayout46 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout46);
					linearLayout46.setVisibility(View.GONE);
				} else {
					otherfamily.setText(activity.otherPartyFamily);
				}
				TextView consumption = (TextView) view
						.findViewById(R.id.happiness_information_consumption_concept);
				if (activity.consumptionConcept.equals("")
						|| activity.consumptionConcept.equals("null")
						|| activity.consumptionConcept.equals("未选择")
						|| activity.consumptionConcept.equals("0")) {
					consumption.setVisibility(View.GONE);
					LinearLayout linearLayout47 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout47);
					linearLayout47.setVisibility(View.GONE);
				} else {
					consumption.setText(activity.consumptionConcept);
				}

				TextView work = (TextView) view
						.findViewById(R.id.happiness_inforamtion_work_situation);
				if (activity.workSituation.equals("")
						|| activity.workSituation.equals("null")
						|| activity.workSituation.equals("未选择")
						|| activity.workSituation.equals("0")) {
					work.setVisibility(View.GONE);
					LinearLayout linearLayout48 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout48);
					linearLayout48.setVisibility(View.GONE);
				} else {
					work.setText(activity.workSituation);
				}
				TextView beatbaby = (TextView) view
						.findViewById(R.id.happiness_information_beat_baby);

				if (activity.beatBaby.equals("")
						|| activity.beatBaby.equals("null")
						|| activity.beatBaby.equals("未选择")
						|| activity.beatBaby.equals("0")) {
					beatbaby.setVisibility(View.GONE);
					LinearLayout linearLayout49 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout49);
					linearLayout49.setVisibility(View.GONE);
				} else {
					beatbaby.setText(activity.beatBaby);
				}

				TextView health = (TextView) view
						.findViewById(R.id.happiness_information_family_health);
				if (activity.familyHealth.equals("")
						|| activity.familyHealth.equals("null")
						|| activity.familyHealth.equals("未选择")
						|| activity.familyHealth.equals("0")) {
					health.setVisibility(View.GONE);
					LinearLayout linearLayout50 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout50);
					linearLayout50.setVisibility(View.GONE);
				} else {
					health.setText(activity.familyHealth);
				}

				TextView pet = (TextView) view
						.findViewById(R.id.happiness_information_like_pet);
				if (activity.likePet.equals("")
						|| activity.likePet.equals("null")
						|| activity.likePet.equals("未选择")
						|| activity.likePet.equals("0")) {
					pet.setVisibility(View.GONE);
					LinearLayout linearLayout51 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout51);
					linearLayout51.setVisibility(View.GONE);
				} else {
					pet.setText(activity.likePet);
				}
				TextView setfriends = (TextView) view
						.findViewById(R.id.happiness_information_opposite_sex_friends);

				if (activity.oppositeSexFriends.equals("")
						|| activity.oppositeSexFriends.equals("null")
						|| activity.oppositeSexFriends.equals("未选择")
						|| activity.oppositeSexFriends.equals("0")) {
					setfriends.setVisibility(View.GONE);
					LinearLayout linearLayout52 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout52);
					linearLayout52.setVisibility(View.GONE);
				} else {
					setfriends.setText(activity.oppositeSexFriends);
				}
				TextView relation = (TextView) view
						.findViewById(R.id.happiness_information_family_ralation);

				if (activity.familyRalation.equals("")
						|| activity.familyRalation.equals("null")
						|| activity.familyRalation.equals("未选择")
						|| activity.familyRalation.equals("0")) {
					relation.setVisibility(View.GONE);
					LinearLayout linearLayout53 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout53);
					linearLayout53.setVisibility(View.GONE);
				} else {
					relation.setText(activity.familyRalation);
				}

				TextView getalong = (TextView) view
						.findViewById(R.id.happiness_information_get_along_important);
				if (activity.getAlongImportant.equals("")
						|| activity.getAlongImportant.equals("null")
						|| activity.getAlongImportant.equals("未选择")
						|| activity.getAlongImportant.equals("0")) {
					getalong.setVisibility(View.GONE);
					LinearLayout linearLayout54 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout54);
					linearLayout54.setVisibility(View.GONE);
				} else {
					getalong.setText(activity.getAlongImportant);
				}

				TextView circle = (TextView) view
						.findViewById(R.id.happiness_information_marrige_circle);
				if (activity.marrigeCircle.equals("")
						|| activity.marrigeCircle.equals("null")
						|| activity.marrigeCircle.equals("未选择")
						|| activity.marrigeCircle.equals("0")) {
					circle.setVisibility(View.GONE);
					LinearLayout linearLayout55 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout55);
					linearLayout55.setVisibility(View.GONE);
				} else {
					circle.setText(activity.marrigeCircle);
				}

				TextView other = (TextView) view
						.findViewById(R.id.happiness_information_most_value_other);

				if (activity.mostValueOther.equals("")
						|| activity.mostValueOther.equals("null")
						|| activity.mostValueOther.equals("未选择")
						|| activity.mostValueOther.equals("0")) {
					other.setVisibility(View.GONE);
					LinearLayout linearLayout56 = (LinearLayout) view
							.findViewById(R.id.his_data_linearlayout56);
					linearLayout56.setVisibility(View.GONE);
				} else {
					other.setText(activity.mostValueOther);
				}

			}

			// This is convertView only when no branch matched. Otherwise it is the freshly
			// inflated row.
			return view;

		}
	}

	// Immutable holder for the summary section. It is built once per profile reply in stateCheck
	// and read by getView through its private fields, which are visible to the enclosing class.
	@SuppressLint("SimpleDateFormat")
	private class GeneralInformationClass {
		private String createTime;
		private String loginTime;
		private String honestGrade;
		private String QQ;
		private String email;
		private String assets;
		private String integral;
		private String brower_number;
		private String user_group;
		private String qqcard;
		private String emailcard;

		public GeneralInformationClass(String createTime_label,
				String loginTime_label, String honestGrade_label,
				String QQ_label, String email_label, String assets_label,
				String integral_label, String browse_label,
				String user_group_label, String qqcard_label,
				String emailcard_label) {
			createTime = createTime_label;
			loginTime = loginTime_label;
			honestGrade = honestGrade_label;
			this.QQ = QQ_label;
			email = email_label;
			assets = assets_label;
			integral = integral_label;
			brower_number = browse_label;
			user_group = user_group_label;
			qqcard = qqcard_label;
			emailcard = emailcard_label;
		}
	}

	// Holder for the basic-data section. Birthday, hometown and residence are already joined, and
	// industry is already turned from a code into a name, by stateCheck.
	private class BaseDataClass {
		private String gender;
		private String marrigeState;
		private String birthDay;
		private String bloodType;
		private String homeTown;
		private String residense;
		private String height;
		private String weight;
		private String figure;
		private String constellation;
		private String education;
		private String univercity;
		private String salary;
		private String housinSituation;
		private String industry;
		private String occupation;
		private String nation;
		private String religion;
		private String smoking;
		private String drinking;

		public BaseDataClass(String gender_label, String marrigeState_label,
				String birthDay_label, String bloodType_label,
				String homeTown_label, String residense_label,
				String height_label, String weight_label, String figure_label,
				String constellation_label, String edution_label,
				String univercity_label, String salary_label,
				String housingSituation_label, String industry_label,
				String occupation_label, String nation_label,
				String religion_label, String smoking_label,
				String drinking_label) {
			gender = gender_label;
			marrigeState = marrigeState_label;
			birthDay = birthDay_label;
			bloodType = bloodType_label;
			homeTown = homeTown_label;
			residense = residense_label;
			height = height_label;
			weight = weight_label;
			figure = figure_label;
			constellation = constellation_label;
			education = edution_label;
			univercity = univercity_label;
			salary = salary_label;
			housinSituation = housingSituation_label;
			industry = industry_label;
			occupation = occupation_label;
			nation = nation_label;
			religion = religion_label;
			smoking = smoking_label;
			drinking = drinking_label;

		}

	}

	// Holds the monologue text of the last profile reply. It is both a list row value and the key
	// getView uses to recognise that row.
	private String neixindubai;

	// Holder for the seventeen personality answers read from info1 to info17. It is matched by
	// type in getView.
	private class PersonalityInformation {
		private String unforgetThing;
		private String myPersonality;
		private String friendsDescribeMe;
		private String myStrenthes;
		private String wantToFindHim;
		private String myWantToMakeFriendS;
		private String hobby;
		private String likeBook;
		private String likeMove;
		private String likeTV;
		private String likeMusic;
		private String likeGame;
		private String likeSports;
		private String idol;
		private String motto;
		private String recentWish;
		private String myExlpain;

		public PersonalityInformation(String unfogetThing_label,
				String myPersonality_label, String friendsDescribe_label,
				String myStrenthes_label, String wantToFindHim_label,
				String myWantToMakeFriends_label, String hobby_label,
				String likeBook_label, String likeMove_label,
				String likeTv_label, String likeMusic_label,
				String likeGame_label, String LikeSports_label,
				String idol_label, String motto_label,
				String recentWish_label, String myExplain_label) {
			unforgetThing = unfogetThing_label;
			myPersonality = myPersonality_label;
			friendsDescribeMe = friendsDescribe_label;
			myStrenthes = myStrenthes_label;
			wantToFindHim = wantToFindHim_label;
			myWantToMakeFriendS = myWantToMakeFriends_label;
			hobby = hobby_label;
			likeBook = likeBook_label;
			likeMove = likeMove_label;
			likeTV = likeTv_label;
			likeMusic = likeMusic_label;
			likeGame = likeGame_label;
			likeSports = LikeSports_label;
			idol = idol_label;
			motto = motto_label;
			recentWish = recentWish_label;
			myExlpain = myExplain_label;

		}
	}

	// Holder for the eighteen happiness answers read from info1 to info18. It is matched by type
	// in getView.
	private class HappinessInformation {
		private String wantBaby;
		private String loveSwitchHome;
		private String doHomeWork;
		private String likeTourism;
		private String lovePosition;
		private String loveAttitude;
		private String economicSituation;
		private String otherPartyFamily;
		private String consumptionConcept;
		private String workSituation;
		private String beatBaby;
		private String familyHealth;
		private String likePet;
		private String oppositeSexFriends;
		private String familyRalation;
		private String getAlongImportant;
		private String marrigeCircle;
		private String mostValueOther;

		public HappinessInformation(String wantBaby_label,
				String loveSwitchHome_label, String doHomeWork_label,
				String likeTourism_label, String lovePosition_label,
				String loveAttitude_label, String economicSittuation_label,
				String otherPartyFamily_label,
				String consumptionConcept_label, String workSituation_label,
				String beatBaby_label, String familyHealth_label,
				String likePet_label, String oppositeSexFriends_label,
				String familyRalation_label, String getAlongImportant_label,
				String marrigeCircle_label, String mostValueOther_label) {
			wantBaby = wantBaby_label;
			loveSwitchHome = loveSwitchHome_label;
			doHomeWork = doHomeWork_label;
			likeTourism = likeTourism_label;
			lovePosition = lovePosition_label;
			loveAttitude = loveAttitude_label;
			economicSituation = economicSittuation_label;
			otherPartyFamily = otherPartyFamily_label;
			consumptionConcept = consumptionConcept_label;
			workSituation = workSituation_label;
			this.beatBaby = beatBaby_label;
			familyHealth = familyHealth_label;
			likePet = likePet_label;
			oppositeSexFriends = oppositeSexFriends_label;
			familyRalation = familyRalation_label;
			getAlongImportant = getAlongImportant_label;
			marrigeCircle = marrigeCircle_label;
			mostValueOther = mostValueOther_label;

		}
	}

	// Reports the page's resume to StatService. It is paired with the onPause call below, which
	// reports the page being left.
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// Ends the page's StatService session that onResume started.
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// Points to the QQ buy row of the general-information row that getView built last. A
	// successful QQ purchase hides it.
	private LinearLayout qqlLinearLayout;

	// Required by View.OnClickListener and has an empty body. Clicks on the buy rows go to the
	// anonymous listeners set in getView.
	@Override
	public void onClick(View v) {
	}

	// Points to the QQ text view of the latest general-information row. A successful QQ purchase
	// makes it visible.
	private TextView QQ;
	// Points to the email buy row of the latest general-information row. A successful email
	// purchase hides it.
	private LinearLayout emaiLinearLayout;
	// Points to the email text view of the latest general-information row. A successful email
	// purchase makes it visible.
	private TextView email;
}
