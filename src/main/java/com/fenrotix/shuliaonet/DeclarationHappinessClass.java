/*
 * Shows a form of eighteen choice fields, loads the user's saved answers from the server when the
 * screen opens, and posts the edited answers back when the save button is pressed. Tapping a field
 * opens a dialog built from that field's label list. info1 to info14 take one label each, and
 * info15 to info18 take several labels joined by "|". Each network call runs on a new thread in
 * loadingData, which posts a Message to the contentCheck Handler. stateCheck then either fills the
 * fields from a load reply or shows a toast for a save reply or a failure. requestPath, pairList
 * and save_flag are shared state that onCreate and onClick set before each call to loadingData.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity is its own click listener for the save button and its own touch listener for all
 * eighteen fields. onClick and onTouch therefore tell the sources apart by view id.
 */
public class DeclarationHappinessClass extends Activity implements
		OnClickListener, OnTouchListener {


	/**
	 * The only view wired to onClick. Pressing it starts a save request.
	 */
	private Button saveButton;

	/**
	 * Each field's text is both what the user sees and, for info1 to info14, the lookup key turned
	 * into a code on save. The text must therefore match a label in that field's map exactly.
	 */
	private EditText info1;
	private EditText info2;
	private EditText info3;
	private EditText info4;
	private EditText info5;
	private EditText info6;
	private EditText info7;
	private EditText info8;
	private EditText info9;
	private EditText info10;
	private EditText info11;
	private EditText info12;
	private EditText info13;
	private EditText info14;
	private EditText info15;
	private EditText info16;
	private EditText info17;
	private EditText info18;

	/**
	 * The form parameters for the next request. It holds only the token for a load, and the token
	 * plus info1 to info18 for a save. The worker thread reads this list when it sends, so it must
	 * be fully filled before loadingData is called.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	/**
	 * A single request helper, shared by every load and save made from this screen.
	 */
	HttpRequest httpRequest = new HttpRequest();

	/**
	 * The server path for the next request. onCreate sets the load path and onClick sets the save
	 * path.
	 */
	private String requestPath;

	/**
	 * This Handler is created with no Looper argument during Activity construction, so it binds to
	 * the main thread's Looper. handleMessage therefore runs on the UI thread, where touching the
	 * EditTexts and showing toasts is allowed.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			// loadingData only ever sends what = 1, so the default branch is reached only by a
			// message from elsewhere.
			switch (msg.what) {
			case 1:
				// arg1 carries the request outcome: 1 means the server's status was "1" and obj
				// holds the reply payload; 0 means failure and obj holds the server's info text.
				if (msg.arg1 == 1) {
					try {
						stateCheck(msg.what, true, msg.obj);
					} catch (JSONException e) {
						// A JSONException from stateCheck is only printed, so a load reply missing
						// a key leaves the fields before that key filled and the rest unchanged.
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
			default:
				break;

			}
		};
	};

	/**
	 * Each question has a label-to-code map and a list of the same labels. The map converts a
	 * chosen label to the code sent on save, and the list fixes the order of the labels in the
	 * dialog. Both are filled once by initHashMapDatasource.
	 */
	private HashMap<String, String> info1_wantToBabyHashMap = new HashMap<String, String>();
	private List<String> info1_wanttobabyList = new ArrayList<String>();

	private HashMap<String, String> info2_forlovemoveelsewhereHashMap = new HashMap<String, String>();
	private List<String> info2_forlovemoveelsewhereList = new ArrayList<String>();

	private HashMap<String, String> info3_houseworkHashMap = new HashMap<String, String>();
	private List<String> info3_houseworkList = new ArrayList<String>();

	private HashMap<String, String> info4_liketravellingHashMap = new HashMap<String, String>();
	private List<String> info4_liketravellingList = new ArrayList<String>();

	private HashMap<String, String> info5_relationshipinloveHashMap = new HashMap<String, String>();
	private List<String> info5_relationshipinloveList = new ArrayList<String>();

	private HashMap<String, String> info6_attitudetowardsloveHashMap = new HashMap<String, String>();
	private List<String> info6_attitudetowardsloveList = new ArrayList<String>();

	private HashMap<String, String> info7_economicssituationHashMap = new HashMap<String, String>();
	private List<String> info7_economicssituationList = new ArrayList<String>();

	private HashMap<String, String> info8_otherfamilyHashMap = new HashMap<String, String>();
	private List<String> info8_otherfamilyList = new ArrayList<String>();

	private HashMap<String, String> info9_consumptionconceptHashMap = new HashMap<String, String>();
	private List<String> info9_consumptionconceptList = new ArrayList<String>();

	private HashMap<String, String> info10_workingattitudeHashMap = new HashMap<String, String>();
	private List<String> info10_workingattitudeList = new ArrayList<String>();

	private HashMap<String, String> info11_beatbabyHashMap = new HashMap<String, String>();
	private List<String> info11_beatbabyList = new ArrayList<String>();

	private HashMap<String, String> info12_familyhealthHashMap = new HashMap<String, String>();
	private List<String> info12_familyhealthList = new ArrayList<String>();

	private HashMap<String, String> info13_likepetHashMap = new HashMap<String, String>();
	private List<String> info13_likepetList = new ArrayList<String>();

	private HashMap<String, String> info14_oppositesexfriendsHashMap = new HashMap<String, String>();
	private List<String> info14_oppositesexfriendsList = new ArrayList<String>();

	private HashMap<String, String> info15_familyrelationshipHashMap = new HashMap<String, String>();
	private List<String> info15_familyrelationshipList = new ArrayList<String>();

	private HashMap<String, String> info16_twomostimportantiswhatHashMap = new HashMap<String, String>();
	private List<String> info16_twomostimportantiswhatList = new ArrayList<String>();

	private HashMap<String, String> info17_marriagelifecircleHashMap = new HashMap<String, String>();
	private List<String> info17_marriagelifecircleList = new ArrayList<String>();

	private HashMap<String, String> info18_youmostvalueeachotherHashMap = new HashMap<String, String>();
	private List<String> info18_youmostvalueeachotherList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after the content is set.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declaration_happiness_apge);

		ShareMethodsClass.isConnect(DeclarationHappinessClass.this);
		// The views must be looked up after setContentView, because findViewById searches the
		// layout that was just inflated.
		initCompression();	
		
		// The maps and lists must be filled before the first tap, since onTouch builds every
		// dialog from the lists.
		initHashMapDatasource();
		
		
		// A load request sends only the token. Clearing first keeps any earlier parameters out of
		// the request.
		pairList.clear();
		BasicNameValuePair basicNameValuePair=new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
		pairList.add(basicNameValuePair);

		// This must be assigned before loadingData, because the worker thread reads requestPath when it
		// starts. save_flag is still false here, so the response is treated as a load.
		requestPath = "/mine/declaration_happiness";
		loadingData();

	}

	/*
	*通过网络发送信息并获得网络返回值
	 */
	private void loadingData() {
		// Runs the request off the main thread and hands the result back through contentCheck. If
		// the result is null, no message is sent and the screen stays unchanged. The kind of request
		// is taken here, when it is made, so a save pressed before this reply cannot change how it
		// is read.
		final boolean save = save_flag;
		// The network call blocks, so it runs off the main thread. The result comes back only
		// through contentCheck.sendMessage.
		Runnable runnable = new Runnable() {
			public void run() {
				// This gives the worker thread its own Looper, which is released again by the quit
				// call at the end of run.
				Looper.prepare();
				// A null result, such as one from a failed connection, skips the whole block. No
				// message is sent, and the user sees no reply to the load or save.
				JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);
				if (result != null) {
					try {
						Message msg = new Message();
						// Comparing the string form means a numeric 1 and a string "1" from the
						// server both count as success.
						if (result.get("status").toString().equals("1")) {
							msg.what = 1;
							msg.arg1 = 1;

							// save picks "info", a message, for a save response and "data", an
							// object, for a load response.
							if (save) {
								msg.obj = result.get("info");
							} else {
								msg.obj = result.get("data");
							}
							contentCheck.sendMessage(msg);
						} else {
							// On failure the info field is sent as text whatever the request was.
							// stateCheck shows it as a toast and does not touch the fields.
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// myLooper returns the Looper prepared at the start of run. Quitting it lets that
				// Looper be released as the thread ends.
				Looper.myLooper().quit();

			}
		};
		// A fresh thread is started per call. A load and a save can therefore be in flight at
		// once, and each posts its own message.
		new Thread(runnable).start();// 通过网络传送
	}

	/*
	*检查网络是否返回有效结果，并决定执行事件方法
	*@param  what 判断是哪个事件 
	*@param  isSuccess 判断网络是否返回了有效结果
	*@param 	message网络返回的数据json对象
	*@return void
	 */
	public void stateCheck(int what, boolean isSuccess, Object message)
			throws JSONException {

		Toast texToast;
		JSONObject dataJsonObject;
		// Only what = 1 is handled, matching the single code that loadingData sends.
		switch (what) {
		case 1:

			if (isSuccess) {
				// A save reply carries its message text, a load reply the answers object.
				if (!(message instanceof JSONObject)) {
					// A save reply's info value is shown as a centred short toast.
					texToast = Toast.makeText(DeclarationHappinessClass.this,
							message.toString(), Toast.LENGTH_SHORT);
					texToast.setGravity(Gravity.CENTER, 0, 0);
					texToast.show();
					// The save is answered, so the flag goes back to false until the next save.
					save_flag = false;
				} else {
					// A load reply's data object is expected to hold string values under the keys
					// info1 through info18.
					dataJsonObject = (JSONObject) message;

						// The fields are filled in key order. getString throws for a missing key,
						// which stops the filling at that point. For example, a reply lacking
						// "info5" fills info1 to info4, leaves info5 to info18 as they were, and
						// the handler prints the exception. The server's text is shown as is, so a
						// value that is not one of the labels will not map to a code on a later
						// save.
						info1.setText(dataJsonObject.getString("info1"));
						info2.setText(dataJsonObject.getString("info2"));
						info3.setText(dataJsonObject.getString("info3"));
						info4.setText(dataJsonObject.getString("info4"));
						info5.setText(dataJsonObject.getString("info5"));
						info6.setText(dataJsonObject.getString("info6"));
						info7.setText(dataJsonObject.getString("info7"));
						info8.setText(dataJsonObject.getString("info8"));
						info9.setText(dataJsonObject.getString("info9"));
						info10.setText(dataJsonObject.getString("info10"));
						info11.setText(dataJsonObject.getString("info11"));
						info12.setText(dataJsonObject.getString("info12"));
						info13.setText(dataJsonObject.getString("info13"));
						info14.setText(dataJsonObject.getString("info14"));
						info15.setText(dataJsonObject.getString("info15"));
						info16.setText(dataJsonObject.getString("info16"));
						info17.setText(dataJsonObject.getString("info17"));
						info18.setText(dataJsonObject.getString("info18"));

				}
			} else {
				// Both load and save failures end here with the server's message as a centred
				// toast.
				texToast = Toast.makeText(DeclarationHappinessClass.this,
						message.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		default:
			break;

		}
	}

	/*
	*初始化页面控件组件，设置点击事件
	*
	 */
	private void initCompression() {
		// The ids come from the declaration_happiness_apge layout set in onCreate. Each field gets
		// the same two settings below.
		saveButton = (Button) findViewById(R.id.declaration_happiness_page_save_button1);
		saveButton.setOnClickListener(this);

		info1 = (EditText) findViewById(R.id.declaration_happiness_page_want_to_baby_editText1);
		// TYPE_NULL keeps the soft keyboard from opening, so the text can only change through the
		// dialogs in onTouch or through a load reply. The touch listener added next is what opens
		// those dialogs.
		info1.setInputType(InputType.TYPE_NULL);
		info1.setOnTouchListener(this);

		info2 = (EditText) findViewById(R.id.declaration_happiness_page_for_love__move_editText1);
		info2.setInputType(InputType.TYPE_NULL);
		info2.setOnTouchListener(this);

		info3 = (EditText) findViewById(R.id.declaration_happiness_page_home_work_editText1);
		info3.setInputType(InputType.TYPE_NULL);
		info3.setOnTouchListener(this);

		info4 = (EditText) findViewById(R.id.declaration_happiness_page_like_travelling_editText1);
		info4.setInputType(InputType.TYPE_NULL);
		info4.setOnTouchListener(this);

		info5 = (EditText) findViewById(R.id.declaration_happiness_page_marriage_relationship_other_editText1);
		info5.setInputType(InputType.TYPE_NULL);
		info5.setOnTouchListener(this);

		info6 = (EditText) findViewById(R.id.declaration_happiness_page_marriage_attitude_editText1);
		info6.setInputType(InputType.TYPE_NULL);
		info6.setOnTouchListener(this);

		info7 = (EditText) findViewById(R.id.declaration_happiness_page_economics_situation_editText1);
		info7.setInputType(InputType.TYPE_NULL);
		info7.setOnTouchListener(this);

		info8 = (EditText) findViewById(R.id.declaration_happiness_page_most_other_family_editText1);
		info8.setInputType(InputType.TYPE_NULL);
		info8.setOnTouchListener(this);

		info9 = (EditText) findViewById(R.id.declaration_happiness_page_consumption_concept_editText1);
		info9.setInputType(InputType.TYPE_NULL);
		info9.setOnTouchListener(this);

		info10 = (EditText) findViewById(R.id.declaration_happiness_page_work_attitude_editText1);
		info10.setInputType(InputType.TYPE_NULL);
		info10.setOnTouchListener(this);

		info11 = (EditText) findViewById(R.id.declaration_happiness_page_beat_baby_editText1);
		info11.setInputType(InputType.TYPE_NULL);
		info11.setOnTouchListener(this);

		info12 = (EditText) findViewById(R.id.declaration_happiness_page_family_health_editText1);
		info12.setInputType(InputType.TYPE_NULL);
		info12.setOnTouchListener(this);

		info13 = (EditText) findViewById(R.id.declaration_happiness_page_like_pet_editText1);
		info13.setInputType(InputType.TYPE_NULL);
		info13.setOnTouchListener(this);

		info14 = (EditText) findViewById(R.id.declaration_happiness_page_opposite_sex_friends__editText1);
		info14.setInputType(InputType.TYPE_NULL);
		info14.setOnTouchListener(this);

		info15 = (EditText) findViewById(R.id.declaration_happiness_page_marriage_relationship_family_editText1);
		info15.setInputType(InputType.TYPE_NULL);
		info15.setOnTouchListener(this);

		info16 = (EditText) findViewById(R.id.declaration_happiness_page_two_most_important_editText1);
		info16.setInputType(InputType.TYPE_NULL);
		info16.setOnTouchListener(this);

		info17 = (EditText) findViewById(R.id.declaration_happiness_page_marriage_life_circle_editText1);
		info17.setInputType(InputType.TYPE_NULL);
		info17.setOnTouchListener(this);

		info18 = (EditText) findViewById(R.id.declaration_happiness_page_you_most_value_other_editText1);
		info18.setInputType(InputType.TYPE_NULL);
		info18.setOnTouchListener(this);

	}

	/*
	*设置每个选择框的选项及对应值的数据源
	 */
	private void initHashMapDatasource() {

		// 看重对方，在意自己事业成就……////////
		info18_youmostvalueeachotherHashMap.put("事业成就", "0");
		info18_youmostvalueeachotherHashMap.put("家庭背景", "1");
		info18_youmostvalueeachotherHashMap.put("真诚", "2");
		info18_youmostvalueeachotherHashMap.put("感觉", "3");
		info18_youmostvalueeachotherHashMap.put("头脑", "4");
		info18_youmostvalueeachotherHashMap.put("外表", "5");
		info18_youmostvalueeachotherHashMap.put("幽默感", "6");
		info18_youmostvalueeachotherHashMap.put("前途", "7");
		info18_youmostvalueeachotherHashMap.put("善解人意", "8");
		info18_youmostvalueeachotherHashMap.put("个性", "9");
		info18_youmostvalueeachotherHashMap.put("良心", "10");
		info18_youmostvalueeachotherHashMap.put("性能力", "11");
		info18_youmostvalueeachotherHashMap.put("经济能力", "12");
		info18_youmostvalueeachotherHashMap.put("学识", "13");
		info18_youmostvalueeachotherHashMap.put("性感的身材", "14");
		info18_youmostvalueeachotherHashMap.put("强壮的身体", "15");

		// keySet iterates in HashMap order, not in the order of the put calls above. The dialog
		// therefore lists the labels in hash order, and code that relies on position must go
		// through this list rather than assume the written order.
		Set<String> info18Set = info18_youmostvalueeachotherHashMap.keySet();
		info18_youmostvalueeachotherList.addAll(info18Set);

		// 婚后生活圈/////////////////////
		info17_marriagelifecircleHashMap.put("两人世界", "0");
		info17_marriagelifecircleHashMap.put("喜欢和大家庭在一起", "1");
		info17_marriagelifecircleHashMap.put("三五好友", "2");
		info17_marriagelifecircleHashMap.put("很多朋友", "3");
		info17_marriagelifecircleHashMap.put("保持彼此婚前的生活圈", "4");

		// The same pattern follows for each question: put the label-to-code pairs, then copy the
		// key set into the list that feeds its dialog.
		Set<String> info17Set = info17_marriagelifecircleHashMap.keySet();
		info17_marriagelifecircleList.addAll(info17Set);

		// 两人之间最重要的是什么//////////////////
		info16_twomostimportantiswhatHashMap.put("坦诚相待", "0");
		info16_twomostimportantiswhatHashMap.put("彼此充分了解", "1");
		info16_twomostimportantiswhatHashMap.put("能为对方分忧", "2");
		info16_twomostimportantiswhatHashMap.put("互相尊重", "3");
		info16_twomostimportantiswhatHashMap.put("彼此依赖", "4");
		info16_twomostimportantiswhatHashMap.put("相互给予一定的空间", "5");
		info16_twomostimportantiswhatHashMap.put("天天相守", "6");
		info16_twomostimportantiswhatHashMap.put("保持浪漫情调", "7");
		info16_twomostimportantiswhatHashMap.put("共同的信仰", "8");
		info16_twomostimportantiswhatHashMap.put("相互信任", "9");
		info16_twomostimportantiswhatHashMap.put("善待对方", "10");
		info16_twomostimportantiswhatHashMap.put("共同的人生追求", "11");
		info16_twomostimportantiswhatHashMap.put("能彼此包容", "12");
		info16_twomostimportantiswhatHashMap.put("相当的教育水平", "13");
		info16_twomostimportantiswhatHashMap.put("从不相互责怪", "14");
		info16_twomostimportantiswhatHashMap.put("共同的生活爱好", "15");

		// info16, like info15, info17 and info18, feeds a multi-choice dialog. Its map is filled,
		// but onClick sends the field's joined text rather than looking it up here.
		Set<String> info16Set = info16_twomostimportantiswhatHashMap.keySet();
		info16_twomostimportantiswhatList.addAll(info16Set);

		// 婚后家庭关系/////////////////////
		info15_familyrelationshipHashMap.put("可以和自己父母住", "0");
		info15_familyrelationshipHashMap.put("可以和对方父母住", "1");
		info15_familyrelationshipHashMap.put("两口子自己住，经常回父母家看看", "2");
		info15_familyrelationshipHashMap.put("自己住，过年过节才回家", "3");

		Set<String> info15Set = info15_familyrelationshipHashMap.keySet();
		info15_familyrelationshipList.addAll(info15Set);

		// 婚后与异性朋友的关系///////////
		info14_oppositesexfriendsHashMap.put("未选择", "0");
		info14_oppositesexfriendsHashMap.put("婚后最好不要有了", "1");
		info14_oppositesexfriendsHashMap.put("你可以有，让我知道就行", "2");
		info14_oppositesexfriendsHashMap.put("你可以有，但别让我知道", "3");
		info14_oppositesexfriendsHashMap.put("可以，只要别冷落我", "4");
		info14_oppositesexfriendsHashMap.put("各有各的，互不干涉", "5");
		info14_oppositesexfriendsHashMap.put("成为共同的朋友", "6");

		Set<String> info14Set = info14_oppositesexfriendsHashMap.keySet();
		info14_oppositesexfriendsList.addAll(info14Set);

		// 是否喜欢小动物，养宠物////////
		info13_likepetHashMap.put("未选择", "0");
		info13_likepetHashMap.put("最好不要", "1");
		info13_likepetHashMap.put("只喜欢鱼、鸟等", "2");
		info13_likepetHashMap.put("喜欢狗，猫等", "3");
		info13_likepetHashMap.put("最好办个动物园", "4");
		info13_likepetHashMap.put("你可以养，别让我照顾", "5");

		Set<String> info13Set = info13_likepetHashMap.keySet();
		info13_likepetList.addAll(info13Set);

		// 家庭整洁与家庭健康//////////////////
		info12_familyhealthHashMap.put("未选择", "0");
		info12_familyhealthHashMap.put("不太在乎", "1");
		info12_familyhealthHashMap.put("不太乱就行", "2");
		info12_familyhealthHashMap.put("喜欢整洁", "3");
		info12_familyhealthHashMap.put("喜欢别人打扫干净", "4");
		info12_familyhealthHashMap.put("有洁癖", "5");
		info12_familyhealthHashMap.put("先弄乱再收拾", "6");

		Set<String> info12Set = info12_familyhealthHashMap.keySet();
		info12_familyhealthList.addAll(info12Set);

		// 如果小孩不听话，对小孩的态度///////
		info11_beatbabyHashMap.put("未选择", "0");
		info11_beatbabyHashMap.put("不赞成，不会打", "1");
		info11_beatbabyHashMap.put("很少，除非太过份", "2");
		info11_beatbabyHashMap.put("轻轻打，警告一下", "3");
		info11_beatbabyHashMap.put("打是一种教育手段", "4");
		info11_beatbabyHashMap.put("棍棒出孝子", "5");

		Set<String> info11Set = info11_beatbabyHashMap.keySet();
		info11_beatbabyList.addAll(info11Set);

		// 工作态度///////////////
		info10_workingattitudeHashMap.put("未选择", "0");
		info10_workingattitudeHashMap.put("工作狂", "1");
		info10_workingattitudeHashMap.put("积极，认真", "2");
		info10_workingattitudeHashMap.put("上进，有事业心", "3");
		info10_workingattitudeHashMap.put("8小时内尽心尽力", "4");
		info10_workingattitudeHashMap.put("挣钱的手段而已", "5");
		info10_workingattitudeHashMap.put("混日子，糊弄领导", "6");
		info10_workingattitudeHashMap.put("盼着退休", "7");
		info10_workingattitudeHashMap.put("目前的工作不适合我", "8");
		info10_workingattitudeHashMap.put("现在没工作", "9");

		Set<String> info10Set = info10_workingattitudeHashMap.keySet();
		info10_workingattitudeList.addAll(info10Set);

		// 消费观念///////////////////////////////
		info9_consumptionconceptHashMap.put("未选择", "0");
		info9_consumptionconceptHashMap.put("吃光用光花光", "1");
		info9_consumptionconceptHashMap.put("用一些，存一些", "2");
		info9_consumptionconceptHashMap.put("买些必需品，其余存起来", "3");
		info9_consumptionconceptHashMap.put("能省则省，该花则花", "4");
		info9_consumptionconceptHashMap.put("有人说我吝啬，我觉得是节省", "5");

		Set<String> info9Set = info9_consumptionconceptHashMap.keySet();
		info9_consumptionconceptList.addAll(info9Set);

		// 对方的家庭///////
		info8_otherfamilyHashMap.put("未选择", "0");
		info8_otherfamilyHashMap.put("最好有富裕的家庭", "1");
		info8_otherfamilyHashMap.put("大家处得来就行", "2");
		info8_otherfamilyHashMap.put("不能负担太重", "3");
		info8_otherfamilyHashMap.put("无所谓，和我无关", "4");
		info8_otherfamilyHashMap.put("只要相爱，什么样都行", "5");

		Set<String> info8Set = info8_otherfamilyHashMap.keySet();
		info8_otherfamilyList.addAll(info8Set);

		// 家庭经济状况/////////////////////////
		info7_economicssituationHashMap.put("未选择", "0");
		info7_economicssituationHashMap.put("除了钱，什么都有", "1");
		info7_economicssituationHashMap.put("目前什么都没有，以后会有的", "2");
		info7_economicssituationHashMap.put("有些存款", "3");
		info7_economicssituationHashMap.put("有存款，有房", "4");
		info7_economicssituationHashMap.put("有存款，有房有车", "5");
		info7_economicssituationHashMap.put("钱不用担心，我很富裕", "6");

		Set<String> info7Set = info7_economicssituationHashMap.keySet();
		info7_economicssituationList.addAll(info7Set);

		// 面对爱情应有什么样的态度
		info6_attitudetowardsloveHashMap.put("未选择", "0");
		info6_attitudetowardsloveHashMap.put("不会同意离婚", "1");
		info6_attitudetowardsloveHashMap.put("希望能有比较长久的关系", "2");
		info6_attitudetowardsloveHashMap.put("相信真正的爱情能永恒", "3");
		info6_attitudetowardsloveHashMap.put("不在乎天长地久，只在乎曾经拥有", "4");
		info6_attitudetowardsloveHashMap.put("顺其自然，感情不能强求", "5");

		Set<String> info6Set = info6_attitudetowardsloveHashMap.keySet();
		info6_attitudetowardsloveList.addAll(info6Set);

		// 婚后与配偶的关系/////////////
		info5_relationshipinloveHashMap.put("未选择", "0");
		info5_relationshipinloveHashMap.put("彼此完全占有", "1");
		info5_relationshipinloveHashMap.put("亲密无间，不分你我", "2");
		info5_relationshipinloveHashMap.put("完全依赖", "3");
		info5_relationshipinloveHashMap.put("彼此关心但保持距离", "4");
		info5_relationshipinloveHashMap.put("满足对方需要，同时有独立空间", "5");

		Set<String> info5Set = info5_relationshipinloveHashMap.keySet();
		info5_relationshipinloveList.addAll(info5Set);

		// 喜欢旅游吗？/////////////
		info4_liketravellingHashMap.put("未选择", "0");
		info4_liketravellingHashMap.put("喜欢", "1");
		info4_liketravellingHashMap.put("每年都去旅游度假", "2");
		info4_liketravellingHashMap.put("没时间，很少去", "3");
		info4_liketravellingHashMap.put("工作就是最大乐趣", "4");
		info4_liketravellingHashMap.put("存够钱就旅游", "5");
		info4_liketravellingHashMap.put("只在附近玩玩", "6");

		Set<String> info4Set = info4_liketravellingHashMap.keySet();
		info4_liketravellingList.addAll(info4Set);

		// 生宝宝吗？/////////////////////
		info1_wantToBabyHashMap.put("未选择", "0");
		info1_wantToBabyHashMap.put("不要，不喜欢", "1");
		info1_wantToBabyHashMap.put("结婚后马上就要", "2");
		info1_wantToBabyHashMap.put("过几年再要", "3");
		info1_wantToBabyHashMap.put("顺其自然", "4");
		info1_wantToBabyHashMap.put("暂时不考虑", "5");

		Set<String> info1Set = info1_wantToBabyHashMap.keySet();
		info1_wanttobabyList.addAll(info1Set);

		// 为了爱情，会考虑迁徙外地吗///////////////
		info2_forlovemoveelsewhereHashMap.put("未选择", "0");
		info2_forlovemoveelsewhereHashMap.put("不会", "1");
		info2_forlovemoveelsewhereHashMap.put("还是对方搬到我这来吧", "2");
		info2_forlovemoveelsewhereHashMap.put("如果决定结婚就行", "3");
		info2_forlovemoveelsewhereHashMap.put("如果关系已经较稳定，可以考虑", "4");
		info2_forlovemoveelsewhereHashMap.put("要看搬去哪里，不喜欢的地方不行", "5");
		info2_forlovemoveelsewhereHashMap.put("为了爱情，当然可以", "6");

		Set<String> info2Set = info2_forlovemoveelsewhereHashMap.keySet();
		info2_forlovemoveelsewhereList.addAll(info2Set);

		// 家务//////////////////////
		info3_houseworkHashMap.put("未选择", "0");
		info3_houseworkHashMap.put("全部由他(她)来做", "1");
		info3_houseworkHashMap.put("小部分我来做", "2");
		info3_houseworkHashMap.put("大部分我来做", "3");
		info3_houseworkHashMap.put("全部我来做", "4");
		info3_houseworkHashMap.put("看情况，谁有时间谁做", "5");

		Set<String> info3Set = info3_houseworkHashMap.keySet();
		info3_houseworkList.addAll(info3Set);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载菜单
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated main menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//根据Id号的不同进行不同的操作
		int id = item.getItemId();
		// The settings item is consumed without doing anything. Other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Reacting only on ACTION_UP opens one dialog per tap, instead of also reacting to the
		// down event and any move events.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Each case repeats one pattern: copy that field's label list into an array, show it
			// in a dialog, and write the chosen label back into the field.
			switch (view.getId()) {
			case R.id.declaration_happiness_page_want_to_baby_editText1:
				//将选项列表转为数组
				int position1 = 0;
				// The array is filled in list order, so position i in the dialog is list.get(i).
				// This is what lets the click handler map "which" straight back to a label.
				String[] info1Items = new String[info1_wanttobabyList.size()];
				for (String s : info1_wanttobabyList) {
					info1Items[position1] = s;
					position1++;
				}
				//创建一个Dialog对话框，通过AlertDialog提供的静态内部类Builder来进行一步一步的建造其中的内容
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info1Items, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// "which" is the tapped row's index into info1Items, which holds
								// the same order as info1_wanttobabyList, so get(which) returns
								// the label that was shown. The cancel button passes a null
								// listener, so it only closes the dialog and leaves the field
								// unchanged.
								info1.setText(info1_wanttobabyList.get(which));
								dialog.dismiss();
							}
						})
						.setNegativeButton("取消", null).show();
				break;

			// The cases for info2 through info14 repeat the info1 case, each with its own list and
			// field.
			case R.id.declaration_happiness_page_for_love__move_editText1:
				int position2 = 0;
				String[] info2Items = new String[info2_forlovemoveelsewhereList
						.size()];
				for (String s : info2_forlovemoveelsewhereList) {
					info2Items[position2] = s;
					position2++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info2Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info2.setText(info2_forlovemoveelsewhereList
										.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_home_work_editText1:
				int position3 = 0;
				String[] info3Items = new String[info3_houseworkList.size()];
				for (String s : info3_houseworkList) {
					info3Items[position3] = s;
					position3++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info3Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info3.setText(info3_houseworkList.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();

				break;

			case R.id.declaration_happiness_page_like_travelling_editText1:
				int position4 = 0;
				String[] info4Items = new String[info4_liketravellingList
						.size()];
				for (String s : info4_liketravellingList) {
					info4Items[position4] = s;
					position4++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info4Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info4.setText(info4_liketravellingList
										.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();

				break;

			case R.id.declaration_happiness_page_marriage_relationship_other_editText1:

				int position5 = 0;
				String[] info5Items = new String[info5_relationshipinloveList
						.size()];
				for (String s : info5_relationshipinloveList) {
					info5Items[position5] = s;
					position5++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info5Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info5.setText(info5_relationshipinloveList
										.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_marriage_attitude_editText1:

				int position6 = 0;
				String[] info6Items = new String[info6_attitudetowardsloveList
						.size()];
				for (String s : info6_attitudetowardsloveList) {
					info6Items[position6] = s;
					position6++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info6Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info6.setText(info6_attitudetowardsloveList
										.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_economics_situation_editText1:
				int position7 = 0;
				String[] info7Items = new String[info7_economicssituationList
						.size()];
				for (String s : info7_economicssituationList) {
					info7Items[position7] = s;
					position7++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info7Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info7.setText(info7_economicssituationList
										.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_most_other_family_editText1:
				int position8 = 0;
				String[] info8Items = new String[info8_otherfamilyList.size()];
				for (String s : info8_otherfamilyList) {
					info8Items[position8] = s;
					position8++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info8Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info8.setText(info8_otherfamilyList.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_consumption_concept_editText1:

				int position9 = 0;
				String[] info9Items = new String[info9_consumptionconceptList
						.size()];
				for (String s : info9_consumptionconceptList) {
					info9Items[position9] = s;
					position9++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info9Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info9.setText(info9_consumptionconceptList
										.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_work_attitude_editText1:

				int position10 = 0;
				String[] info10Items = new String[info10_workingattitudeList
						.size()];
				for (String s : info10_workingattitudeList) {
					info10Items[position10] = s;
					position10++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info10Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info10.setText(info10_workingattitudeList
										.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_beat_baby_editText1:
				int position11 = 0;
				String[] info11Items = new String[info11_beatbabyList.size()];
				for (String s : info11_beatbabyList) {
					info11Items[position11] = s;
					position11++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info11Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info11.setText(info11_beatbabyList.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_family_health_editText1:

				int position12 = 0;
				String[] info12Items = new String[info12_familyhealthList
						.size()];
				for (String s : info12_familyhealthList) {
					info12Items[position12] = s;
					position12++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info12Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info12.setText(info12_familyhealthList
										.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_like_pet_editText1:

				int position13 = 0;
				String[] info13Items = new String[info13_likepetList.size()];
				for (String s : info13_likepetList) {
					info13Items[position13] = s;
					position13++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info13Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info13.setText(info13_likepetList.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_opposite_sex_friends__editText1:

				int position14 = 0;
				String[] info14Items = new String[info14_oppositesexfriendsList
						.size()];
				for (String s : info14_oppositesexfriendsList) {
					info14Items[position14] = s;
					position14++;
				}
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(info14Items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								info14.setText(info14_oppositesexfriendsList
										.get(which));
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_marriage_relationship_family_editText1:

				int position15 = 0;
				String[] info15Items = new String[info15_familyrelationshipList
						.size()];
				for (String s : info15_familyrelationshipList) {
					info15Items[position15] = s;
					position15++;
				}
				//创建一个长度为原本数据长度的boolean数组，用来实现选择框的勾选
				//初始值均设为false
				final boolean info15Checked[] = new boolean[info15Items.length];
				// Unlike the single-choice cases, this dialog lets several labels be ticked and
				// only writes to the field when the confirm button is pressed. Because the checked
				// array is new on every tap, earlier choices are not pre-ticked.
				new AlertDialog.Builder(this)
						.setTitle("请选择")

						.setMultiChoiceItems(info15Items, info15Checked,
								new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										// This keeps the array in step with the ticks, since the
										// confirm handler reads this array rather than the
										// dialog's own state.
										info15Checked[which] = isChecked;

									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String information = "";
										// Ticked labels are appended in list order, each followed
										// by "|". For example, with the first and third labels A
										// and C ticked, information becomes "A|C|", and the trim
										// below makes it "A|C".
										for (int i = 0; i < info15Checked.length; i++) {
											if (info15Checked[i]) {
												information += info15Items[i]
														+ "|";
											}
										}
										//有选中项时去掉末尾的分隔符并显示
										if (information.length() != 0) {
											info15.setText(information
													.substring(
															0,
															information.length() - 1));

										}
										// If nothing is ticked, the field keeps its earlier text
										// and only the dialog closes.
										dialog.dismiss();

									}
								}).setNegativeButton("取消", null).show();
				break;

			// The cases for info16, info17 and info18 repeat the info15 multi-choice pattern with
			// their own list, array and field.
			case R.id.declaration_happiness_page_two_most_important_editText1:

				int position16 = 0;
				String[] info16Items = new String[info16_twomostimportantiswhatList
						.size()];
				for (String s : info16_twomostimportantiswhatList) {
					info16Items[position16] = s;
					position16++;
				}
				final boolean info16Checked[] = new boolean[info16Items.length];
				new AlertDialog.Builder(this)
						.setTitle("请选择")
						.setMultiChoiceItems(info16Items, info16Checked,
								new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										info16Checked[which] = isChecked;

									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String information = "";
										for (int i = 0; i < info16Checked.length; i++) {
											if (info16Checked[i]) {
												information += info16Items[i]
														+ "|";
											}
										}
										if (information.length() != 0) {
											info16.setText(information
													.substring(
															0,
															information.length() - 1));

										}
										dialog.dismiss();

									}
								}).setNegativeButton("取消", null).show();
				break;

			case R.id.declaration_happiness_page_marriage_life_circle_editText1:

				int position17 = 0;
				String[] info17Items = new String[info17_marriagelifecircleList
						.size()];
				for (String s : info17_marriagelifecircleList) {
					info17Items[position17] = s;
					position17++;
				}
				final boolean info17Checked[] = new boolean[info17Items.length];
				new AlertDialog.Builder(this)
						.setTitle("请选择")
						.setMultiChoiceItems(info17Items, info17Checked,
								new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										info17Checked[which] = isChecked;

									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String information = "";
										for (int i = 0; i < info17Checked.length; i++) {
											if (info17Checked[i]) {
												information += info17Items[i]
														+ "|";
											}
										}
										if (information.length() != 0) {
											info17.setText(information
													.substring(
															0,
															information.length() - 1));

										}
										dialog.dismiss();

									}
								}).setNegativeButton("取消", null).show();

				break;

			case R.id.declaration_happiness_page_you_most_value_other_editText1:

				int position18 = 0;
				String[] info18Items = new String[info18_youmostvalueeachotherList
						.size()];
				for (String s : info18_youmostvalueeachotherList) {
					info18Items[position18] = s;
					position18++;
				}
				final boolean info18Checked[] = new boolean[info18Items.length];
				new AlertDialog.Builder(this)
						.setTitle("请选择")
						.setMultiChoiceItems(info18Items, info18Checked,
								new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										info18Checked[which] = isChecked;

									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String information = "";
										for (int i = 0; i < info18Checked.length; i++) {
											if (info18Checked[i]) {
												information += info18Items[i]
														+ "|";
											}
										}
										if (information.length() != 0) {
											info18.setText(information
													.substring(
															0,
															information.length() - 1));

										}
										dialog.dismiss();

									}
								}).setNegativeButton("取消", null).show();
				break;

			}
		}
		// Returning false leaves the touch unconsumed, so the EditText still receives the event
		// after the dialog is opened.
		return false;
	}

	// 为true时表示当前请求是保存操作
	private boolean save_flag = false;

	@Override
	public void onClick(View view) {
		// Only the save button is registered for clicks, so it is the only case.
		switch (view.getId()) {

		case R.id.declaration_happiness_page_save_button1:
			//将选项文字转换为服务器使用的编号
			pairList.clear();
			// The token goes first, as it does in the load request from onCreate.
			BasicNameValuePair basicNameValuePair=new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
			// get returns null when the field's text is not exactly one of the map's labels. This
			// happens, for example, with text that was never chosen from the dialog or with a
			// loaded value that differs from every label.
			BasicNameValuePair basicNameValuePair1 = new BasicNameValuePair(
					"info1",info1_wantToBabyHashMap.get(info1.getText().toString()));
			BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair(
					"info2", info2_forlovemoveelsewhereHashMap
							.get(info2.getText().toString()));
			BasicNameValuePair basicNameValuePair3 = new BasicNameValuePair(
					"info3",
					info3_houseworkHashMap.get(info3.getText().toString()));
			BasicNameValuePair basicNameValuePair4 = new BasicNameValuePair(
					"info4", info4_liketravellingHashMap.get(info4.getText()
							.toString()));
			BasicNameValuePair basicNameValuePair5 = new BasicNameValuePair(
					"info5", info5_relationshipinloveHashMap
							.get(info5.getText().toString()));
			BasicNameValuePair basicNameValuePair6 = new BasicNameValuePair(
					"info6", info6_attitudetowardsloveHashMap.get(info6
							.getText().toString()));
			BasicNameValuePair basicNameValuePair7 = new BasicNameValuePair(
					"info7", info7_economicssituationHashMap.get(info7
							.getText().toString()));
			BasicNameValuePair basicNameValuePair8 = new BasicNameValuePair(
					"info8", info8_otherfamilyHashMap.get(info8.getText()
							.toString()));
			BasicNameValuePair basicNameValuePair9 = new BasicNameValuePair(
					"info9", info9_consumptionconceptHashMap.get(info9
							.getText().toString()));
			BasicNameValuePair basicNameValuePair10 = new BasicNameValuePair(
					"info10", info10_workingattitudeHashMap.get(info10
							.getText().toString()));
			BasicNameValuePair basicNameValuePair11 = new BasicNameValuePair(
					"info11",
					info11_beatbabyHashMap.get(info11.getText().toString()));
			BasicNameValuePair basicNameValuePair12 = new BasicNameValuePair(
					"info12", info12_familyhealthHashMap.get(info12.getText()
							.toString()));
			BasicNameValuePair basicNameValuePair13 = new BasicNameValuePair(
					"info13",
					info13_likepetHashMap.get(info13.getText().toString()));
			BasicNameValuePair basicNameValuePair14 = new BasicNameValuePair(
					"info14", info14_oppositesexfriendsHashMap.get(info14
							.getText().toString()));
			// info15 to info18 are sent as the displayed text, labels joined by "|", and are not
			// converted through their maps.
			BasicNameValuePair basicNameValuePair15 = new BasicNameValuePair(
					"info15", info15.getText().toString());
			BasicNameValuePair basicNameValuePair16 = new BasicNameValuePair(
					"info16", info16.getText().toString());
			BasicNameValuePair basicNameValuePair17 = new BasicNameValuePair(
					"info17", info17.getText().toString());
			BasicNameValuePair basicNameValuePair18 = new BasicNameValuePair(
					"info18",  info18.getText().toString());

			// The token is added first, then info1 to info18 in number order.
			pairList.add(basicNameValuePair);
			pairList.add(basicNameValuePair1);
			pairList.add(basicNameValuePair2);
			pairList.add(basicNameValuePair3);
			pairList.add(basicNameValuePair4);
			pairList.add(basicNameValuePair5);
			pairList.add(basicNameValuePair6);
			pairList.add(basicNameValuePair7);
			pairList.add(basicNameValuePair8);
			pairList.add(basicNameValuePair9);
			pairList.add(basicNameValuePair10);
			pairList.add(basicNameValuePair11);
			pairList.add(basicNameValuePair12);
			pairList.add(basicNameValuePair13);
			pairList.add(basicNameValuePair14);
			pairList.add(basicNameValuePair15);
			pairList.add(basicNameValuePair16);
			pairList.add(basicNameValuePair17);
			pairList.add(basicNameValuePair18);	
			// The endpoint and the flag must both be set before loadingData: the worker thread
			// reads the URL, and loadingData takes the flag to choose the response field.
			requestPath = "/mine/modify_declaration_happiness";
			save_flag = true;
			// loadingData reads save_flag at this call, so the reply is read as a save reply.
			// pairList and requestPath are read later on the worker thread.
			loadingData();
			// This toast appears as soon as the request starts, before any reply. The reply's own
			// toast from stateCheck follows when it arrives.
			Toast texToast=Toast.makeText(DeclarationHappinessClass.this, "正在保存信息，请稍待。。。", Toast.LENGTH_SHORT);
			texToast.setGravity(Gravity.CENTER, 0, 0);
			texToast.show();
			break;
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * Fragments need a public no-argument constructor so the framework can re-create them.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the container adds the returned view itself.
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}

	// 返回按钮
	public void back(View v) {
		// Its View parameter matches the signature Android requires for a method named in a
		// layout's onClick attribute. It behaves exactly like the system back key.
		onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面统计
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		// super.onPause runs first, and then the page visit is closed for the statistics library.
		super.onPause();

		// 页面统计
		 StatService.onPause(this);
	}
}
