/*
 * Shows and edits a user's basic profile on one screen. On create it posts the token to load the
 * profile, and a second request fetches the province-to-city and province-to-school tables. Worker
 * threads send each result as a Message to a main-thread Handler, which passes it to stateCheck to
 * fill the fields or show a toast. Most fields are read-only EditTexts that open a pick list when
 * touched; hometown, residence and school use a two-column dialog whose taps CityListener handles
 * and the two adapters draw. Saving rebuilds the shared pairList, mapping labels to codes, and
 * reuses loadingData with save_flag set, so the reply is read as a message.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicDataClass extends Activity implements View.OnTouchListener, DatePickerDialog.OnDateSetListener, View.OnClickListener, View.OnFocusChangeListener{

	private EditText nicknamEditText;
	private TextView constellationTextView;
	private TextView genderSpinner;
	private EditText marrigestateSpinner;
	private EditText birthdayEditText;
	/**
	 * Birthday parts are kept as separate strings because the load reply gives them as separate
	 * fields and the save request sends them the same way; onDateSet overwrites all three
	 * together.
	 */
	private String birthday_year;
	private String birthday_month;
	private String birthday_day;
	private EditText bloodetypeSpinner;
	private EditText hometownEditText;
	private EditText residensEditText;
	private EditText heightEditText;
	private EditText weightEditText;
	private EditText figureSpinner;
	private EditText univercityEditText;
	private EditText salarysSpinner;
	private EditText housingSpinner;
	private EditText industrySpinner;
	private EditText occupationSpinner;
	private EditText nationSpinner;
	private EditText religionSpinner;
	private EditText smokingSpinner;
	private EditText drinkingSpinner;
	private EditText educationSpinner;
	private EditText qqEditText;
	
	private Button savebButton;
	/**
	 * One list is shared by every request on this screen: it holds only the token after onCreate,
	 * the full profile after a save tap, and the nickname check appends to it. Whatever it holds
	 * when a worker thread reads it is what gets posted.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	/**
	 * Used by the profile load, the save and the nickname check; the city and school table request
	 * uses its own instance, httpRequestCity.
	 */
	HttpRequest httpRequest = new HttpRequest();
	/**
	 * Starts as the load path and is switched to the modify path by the save tap, so any later
	 * loadingData call posts a save.
	 */
	private String requestPath;
	//处理UI信息
	private Handler contentCheck = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so it is
		// bound to the main looper and this runs on the UI thread, where touching views is
		// allowed. Each case passes arg1 == 1 as success and msg.what as the kind of reply.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://基本资料检查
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
			case 2://昵称检查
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
			case 3://学校信息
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

			default:
				break;
			}
		}
	};

	/**
	 * The JSON array last opened by a first-column tap, holding either cities or schools. A
	 * second-column tap indexes into it, so it must match what the second list is showing.
	 */
	private JSONArray cityDatasource;
	/**
	 * Province name to JSON array of cities, built from the "city" object of the table reply. It
	 * stays null until that reply arrives.
	 */
	private Map cityMap;
	/**
	 * Province name to JSON array of schools, built from the "univercity" object of the same
	 * reply.
	 */
	private Map univercityMap;
	/**
	 * Keys of univercityMap, used as the first column of the school dialog. It is empty until the
	 * table reply arrives, so the dialog shows no provinces before then.
	 */
	private ArrayList<Object> shengDatasource = new ArrayList<Object>();
	/**
	 * Keys of cityMap, shared as the first column by the hometown and residence dialogs.
	 */
	private ArrayList<Object> provinceDatasource = new ArrayList<Object>();
	
	private LayoutInflater inflater;
	/**
	 * The two-column view placed inside each region dialog. A view can sit in only one parent at a
	 * time, so every dialog inflates a new one instead of reusing the last.
	 */
	private View layout;
	private ListView listView1;
	private ListView listView2;
	PtovinceViewAdapter provinceAdapter;
	/**
	 * The province row to draw highlighted. Each region dialog resets it when it opens so a
	 * highlight from an earlier dialog does not carry over, and a first-column tap sets it to the
	 * tapped row.
	 */
	private int highlightedPosition = 99999;
	private String provinceString;
	private String cityString;
	/**
	 * The school last tapped in the second column. The school dialog's confirm button writes it
	 * into the field, so it stays null until a school row has been tapped once.
	 */
	private String univerxityString;
	private int state = 0;
	/**
	 * Path for the table request and the nickname check. Both assign it just before starting their
	 * threads, and each thread reads the field when it runs.
	 */
	private String strURL;
	
	private HttpRequest httpRequestCity = new HttpRequest();
	
	 /**
	  * Each map takes the label shown in a pick list to the code the server expects. Only the save
	  * tap reads the codes, turning the field text back into a code.
	  */
	 private  HashMap<String,String> marrigestateHashMap= new HashMap<String, String>();
	 private  HashMap<String,String> bloodetypeHashMap = new HashMap<String, String>();
	 private  HashMap<String,String> figureHashMap = new HashMap<String, String>();
	 private  HashMap<String,String> educationHashMap = new HashMap<String, String>();
	 private HashMap<String,String> salaryHashMap = new HashMap<String, String>();
	 private HashMap<String,String> housingHashMap = new HashMap<String, String>();
	 private HashMap<String,String> industryHashMap = new HashMap<String, String>();
	 private HashMap<String,String> occuaptionHashMap = new HashMap<String, String>();
	 private HashMap<String,String> nationHashMap = new HashMap<String, String>();
	 private HashMap<String,String> religionHashMap = new HashMap<String, String>();
	 private HashMap<String,String> smokingHashMap = new HashMap<String, String>();
	 private HashMap<String,String> drinkingHashMap = new HashMap<String, String>();
	 
	
	 
	 /**
	  * Pick-list entries, copied from each map's key set. HashMap keys come out in hash order, not
	  * in the order they were put, so the dialogs list them in that order.
	  */
	 private List<String> marrigestateList = new ArrayList<String>();
	 private List<String> bloodetypeList = new ArrayList<String>();
	 private List<String> figureList = new ArrayList<String>();
	 private List<String> educationList = new ArrayList<String>();
	 private List<String> salaryList = new ArrayList<String>();
	 private List<String> housingList = new ArrayList<String>();
	 private List<String> industryList = new ArrayList<String>();
	 private List<String> occupationList = new ArrayList<String>();
	 private List<String> nationList = new ArrayList<String>();
	 private List<String> religionList = new ArrayList<String>();
	 private List<String> smokingList = new ArrayList<String>();
	 private List<String> drinkingList = new ArrayList<String>();
	 
	 /**
	  * Region values are kept apart from the fields so they can be sent on save as separate
	  * province and city values. The dialogs change them while the user taps and restore them on
	  * cancel.
	  */
	 private String present_land_province;
	 private String present_land_city;
	 private String hometown_province;
	 private String hometown_city;
	 
	 private boolean save_flag = false;//判断是保存资料还是请求个人的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_data_page);
		
		// Called before any request is started, so the connectivity check runs first.
		ShareMethodsClass.isConnect(this);
		inflater = this.getLayoutInflater();//获取到一个布局填充器
		layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
		listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
		listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
		
		constellationTextView = (TextView) findViewById(R.id.basic_data_page_constellation_textView1);
		
		// The load request sends the token alone. Clearing first means pairList holds nothing else
		// when loadingData's thread reads it.
		pairList.clear();
		BasicNameValuePair pair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
		pairList.add(pair);
		requestPath = "/mine/personal_center_base_info";
		
		
		
		// Pick lists are filled before the views are bound and the requests start. Replies are
		// handled on the main thread only after onCreate returns, so the fields exist by the time
		// stateCheck writes to them.
		initHashMapDatasource();
		initCompression();//初始化界面组件
		loadingData();
		initNetworkData();
		
	}
	
	/**
	 * Posts pairList to requestPath on a new thread and sends the result to contentCheck with what
	 * = 1. It serves both the first load and every save, and the captured flag decides which part
	 * of a good reply is forwarded. A null reply sends no message, so the user sees nothing.
	 */
	private void loadingData(){
		// The kind of request is taken when it is made, so a later tap of save cannot change how
		// this reply is read.
		final boolean save = save_flag;
		Runnable runnable = new Runnable() {
			public void run() {
				// Each request runs on a new thread, so Looper.prepare() is called only once per
				// thread. The looper is quit once the result is posted, so the thread ends.
				Looper.prepare();
				JSONObject jsonObject = httpRequest.sendPostHttp(requestPath, pairList);
				if (jsonObject != null) {
					try {
						Message msg = new Message();// 提取消息
						// A save reply yields "info", a message, and a load reply yields "data",
						// the profile object. stateCheck tells them apart by the type of msg.obj.
						if (jsonObject.get("status").toString().equals("1")) {// 获取资料信息
							msg.what = 1;
							msg.arg1 = 1;
							if(save){
								msg.obj = jsonObject.get("info");
							}else{
								msg.obj = jsonObject.get("data");
							}
							contentCheck.sendMessage(msg);// 发送消息到主线程消息队列，监听线程
						} else {// 获取资料信息失败
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj = jsonObject.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Quitting a looper that was prepared but never looped does not block; it only
				// ends the run so the thread can finish.
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}


	/**
	 * Routes a result on the main thread by kind: 1 is a profile load or save, 2 is the nickname
	 * check, 3 is the city and school tables. It throws JSONException when a profile or table key
	 * is missing, and the handler catches and prints that. Fields filled before the missing key
	 * keep their new text.
	 */
	public void stateCheck(int what, boolean success, Object message) throws JSONException{
		switch (what) {
		case 1:// 资料信息
			if (success) {	
				if(!(message instanceof JSONObject)){
					Toast texToast = Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT);
					 texToast.setGravity(Gravity.CENTER,0,0);
					 texToast.show();
					 // Clearing the flag after the save reply makes the next load-type request
					 // read "data" again.
					 save_flag = false;
				}else{
					JSONObject jsonObject = (JSONObject)message;
					
					// getString throws on a missing key, so one absent field stops the rest of the
					// form from filling.
					birthday_year = jsonObject.getString("birthday_year");
					birthday_month = jsonObject.getString("birthday_month");
					birthday_day = jsonObject.getString("birthday_day");
					// The birthday is shown as year-month-day joined by hyphens, for example parts
					// 1990, 6 and 1 show as 1990-6-1.
					birthdayEditText.setText(birthday_year+"-"+birthday_month+"-"+birthday_day);
					constellationTextView.setText(jsonObject.getString("constellation")+"（根据生日自动生成，保存后更新）");
					weightEditText.setText(jsonObject.getString("weight"));
					present_land_city = jsonObject.getString("present_land_city");
					present_land_province = jsonObject.getString("present_land_province");
					// The province and city are also kept in fields so that a save with no region
					// change sends the same values back.
					residensEditText.setText(present_land_province+" "+present_land_city);
					
					bloodetypeSpinner.setText(jsonObject.getString("blood_type"));
					housingSpinner.setText(jsonObject.getString("house"));
					educationSpinner.setText(jsonObject.getString("education"));
					hometown_province = jsonObject.getString("hometown_province");
					hometown_city = jsonObject.getString("hometown_city");
					hometownEditText.setText(hometown_province+" "+hometown_city);
					religionSpinner.setText(jsonObject.getString("religion"));
					figureSpinner.setText(jsonObject.getString("figure"));
					univercityEditText.setText(jsonObject.getString("univercity"));
					heightEditText.setText(jsonObject.getString("height"));
					smokingSpinner.setText(jsonObject.getString("smoking"));
					drinkingSpinner.setText(jsonObject.getString("drink"));
					// The gender text is shown as the server sends it. On save only the text 男
					// becomes code 1 and any other text becomes code 2.
					genderSpinner.setText(jsonObject.getString("gender"));
					industrySpinner.setText(jsonObject.getString("industry"));
					qqEditText.setText(jsonObject.getString("qq"));
					occupationSpinner.setText(jsonObject.getString("occupation"));
					// The salary field is read from and sent under the key "april".
					salarysSpinner.setText(jsonObject.getString("april"));
					marrigestateSpinner.setText(jsonObject.getString("marriage"));
					nationSpinner.setText(jsonObject.getString("nation"));
					nicknamEditText.setText(jsonObject.getString("user_name"));
					
				}
			} else {
				Toast texToast = Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT);
				 texToast.setGravity(Gravity.CENTER,0,0);
				 texToast.show();
			}
			break;
		case 2://昵称检查
			// A good nickname reply shows nothing; only a failure shows its message.
			if(!success){
				Toast texToast = Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT);
				 texToast.setGravity(Gravity.CENTER,0,0);
				 texToast.show();
			}
			break;
		case 3://学校信息
			if (success) {
				// The table object must hold "univercity" and "city" objects whose values are JSON
				// arrays, because CityListener casts each map value to JSONArray.
				JSONObject jsonObject = (JSONObject)message;
				JSONObject univercityObject = (JSONObject) jsonObject.get("univercity");
				univercityMap = ShareMethodsClass.jsonToMap(univercityObject);
				// The guard stops a second table reply from appending the keys again, so the list
				// fills only while it has fewer than two entries.
				if(shengDatasource.size()<2){
					Set univercitySet = univercityMap.keySet();
					shengDatasource.addAll(univercitySet);
				}
				
				JSONObject cityObject = (JSONObject) jsonObject.get("city");
				cityMap = ShareMethodsClass.jsonToMap(cityObject);
				if(provinceDatasource.size()<2){
					Set citySet = cityMap.keySet();
					provinceDatasource.addAll(citySet);
				}
				
				 
			} else {
				Toast texToast = Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT);
				 texToast.setGravity(Gravity.CENTER,0,0);
				 texToast.show();
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Only the settings item is claimed here, and it does nothing; every other item falls to the
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the picker for whichever field was touched. Work is done only on ACTION_UP, so one tap
	 * opens one dialog. Returning true consumes every event on these fields, so the EditText's own
	 * touch handling, such as focus and cursor, never runs while this listener is set.
	 */
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			
			switch (v.getId()) {
			case R.id.basic_data_page_nick_name_editText1:
				Toast texToast = Toast.makeText(this, "亲，昵称只能修改一次哟！", Toast.LENGTH_SHORT);
				 texToast.setGravity(Gravity.TOP,0,120);
				 texToast.show();
				 // Removing the listener after the first tap lets later touches reach the
				 // EditText, so the nickname becomes editable only after the notice has been shown
				 // once.
				 nicknamEditText.setOnTouchListener(null);
				break;
			case R.id.basic_data_page_marrige_state_spinner1:
				
				int mariggestateListSize = marrigestateList.size();
				// The array keeps the list's order, so the index in the click callback picks the
				// same label from the list.
				String[] marrigestateItems = marrigestateList.toArray(new String[mariggestateListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择婚恋状态").setItems(marrigestateItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						marrigestateSpinner.setText(marrigestateList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			// Offers dates from the first day of the year forty years back to the last day of the
			// year sixteen years back, opening in June of the year 28 years back. For a current
			// year Y the range is Y−40-01-01 to Y−16-12-31, and the picker opens at Y−28, month
			// index 5, day 1. Calendar months are zero-based, so 0 and 11 are January and
			// December.
			case R.id.basic_data_page_birth_day_editText1:
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		
				// The current year is taken by formatting today's date with a four-digit year
				// pattern and parsing it back to an int.
				int currentYear = Integer.parseInt(formatter.format(curDate));
				Calendar c = Calendar.getInstance();
				Calendar c1 = Calendar.getInstance();
				int year = currentYear-28;
				
				
				c.set(currentYear-40, 0, 1);//年月日
				c1.set(currentYear-16, 11, 31);//年月日
				// The activity is its own OnDateSetListener, so a confirmed date goes to
				// onDateSet.
				DatePickerDialog d = new DatePickerDialog(this, this, year, 5, 1);
				DatePicker dp = d.getDatePicker();
				dp.setMinDate(c.getTimeInMillis());
				dp.setMaxDate(c1.getTimeInMillis());
				d.show();
				
				break;
			case R.id.basic_data_page_bloode_type_spinner1:
				
				int bloodetypeListSize = bloodetypeList.size();
				String[] bloodetypeItems = bloodetypeList.toArray(new String[bloodetypeListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择血型").setItems(bloodetypeItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						bloodetypeSpinner.setText(bloodetypeList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.basic_data_page_home_town_editText1:
				highlightedPosition = 99999;
				// The layout is set to null and then inflated again, so the if always runs; a new
				// view avoids adding the one held by an earlier dialog to a second parent.
				layout= null;//自定义布局置空，重新填充
				if(layout==null){//下面是自定义布局实现方式
					layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
					listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
					listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
				}
				provinceAdapter = new PtovinceViewAdapter(provinceDatasource);
				listView1.setAdapter(provinceAdapter);
				// Source 1 makes a province tap fill hometown_province and load the hometown
				// cities into the second column.
				listView1.setOnItemClickListener(new CityListener(1));
				// A province tap writes the hometown at once, so cancelling puts back these values.
				final String oldHometownProvince = hometown_province, oldHometownCity = hometown_city;
				
				// Confirm writes the chosen values into the field, and both buttons inflate a
				// fresh layout for the next dialog. A back press or outside tap goes through the
				// cancel listener, which only restores the values.
				new AlertDialog.Builder(this).setTitle("选择家乡").setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hometownEditText.setText(hometown_province+" "+hometown_city);
						layout= null;//自定义布局置空，重新填充
						if(layout==null){//下面是自定义布局实现方式
							layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
							listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
							listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hometown_province = oldHometownProvince;
						hometown_city = oldHometownCity;
						layout= null;//自定义布局置空，重新填充
						if(layout==null){//下面是自定义布局实现方式
							layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
							listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
							listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						hometown_province = oldHometownProvince;
						hometown_city = oldHometownCity;
					}
				}).show();
				break;
				
			// Works like the hometown dialog but uses source 3 and the present-land fields, so it
			// shares provinceDatasource and cityMap and keeps its own pair of saved values.
			case R.id.basic_data_page_residence_editText1:
				layout = null;//自定义布局置空，重新填充
				if(layout==null){//下面是自定义布局实现方式
					layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
					listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
					listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
				}
				highlightedPosition = 99999;
				provinceAdapter = new PtovinceViewAdapter(provinceDatasource);
				listView1.setAdapter(provinceAdapter);
				// Source 3 makes a province tap fill present_land_province, and its second-column
				// listener uses source 4.
				listView1.setOnItemClickListener(new CityListener(3));
				final String oldPresentProvince = present_land_province, oldPresentCity = present_land_city;
				
				new AlertDialog.Builder(this).setTitle("选择居住地").setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						residensEditText.setText(present_land_province+" "+present_land_city);
						layout= null;//自定义布局置空，重新填充
						if(layout==null){//下面是自定义布局实现方式
							layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
							listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
							listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						present_land_province = oldPresentProvince;
						present_land_city = oldPresentCity;
						layout= null;//自定义布局置空，重新填充
						if(layout==null){//下面是自定义布局实现方式
							layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
							listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
							listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						present_land_province = oldPresentProvince;
						present_land_city = oldPresentCity;
					}
				}).show();
				break;
			case R.id.basic_data_page_figure_spinner1:
				int figureListSize = figureList.size();
				String[] figureItems = figureList.toArray(new String[figureListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择体型").setItems(figureItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						figureSpinner.setText(figureList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.basic_data_page_education_spinner1:
				int educationListSize = educationList.size();
				String[] educationItems = educationList.toArray(new String[educationListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择学历").setItems(educationItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						educationSpinner.setText(educationList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			// The school dialog uses the province-to-school table, sources 5 and 6, and keeps no
			// old value to restore, because nothing changes the field until confirm.
			case R.id.basic_data_page_univercity_editText1:
				layout= null;//自定义布局置空，重新填充
				if(layout==null){//下面是自定义布局实现方式
					layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
					listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
					listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
					
					// The cast needs the second list's parent to be a LinearLayout. Weight 2 is
					// set only on this freshly inflated layout, so the hometown and residence
					// dialogs keep the layout's own weight.
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) listView2.getLayoutParams(); //取listView2当前的布局参数
					linearParams.weight =(float) 2.0;// 权重设为2
					listView2.setLayoutParams(linearParams); //使设置好的布局参数应用到listView2
					
				}
				highlightedPosition = 99999;
				provinceAdapter = new PtovinceViewAdapter(shengDatasource);//将源数据放到pronviceAdapter里面，方便后面对其进行相应处理
				listView1.setAdapter(provinceAdapter);//设置list1的适配器
				listView1.setOnItemClickListener(new CityListener(5));
				
				new AlertDialog.Builder(this).setTitle("选择学校").setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// If no school has been tapped since the screen opened, this writes the
						// null univerxityString. After that it writes the last school tapped, even
						// one tapped in an earlier dialog.
						univercityEditText.setText(univerxityString);
						layout= null;//自定义布局置空，重新填充
						if(layout==null){//下面是自定义布局实现方式
							layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
							listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
							listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						layout= null;//自定义布局置空，重新填充
						if(layout==null){//下面是自定义布局实现方式
							layout = inflater.inflate(R.layout.dialog_compression_model, (ViewGroup) findViewById(R.id.dialog_1121));//获取自定义布局
							listView1 = (ListView) layout.findViewById(R.id.dialog_listView1);
							listView2 = (ListView) layout.findViewById(R.id.dialog_listView2);
						}
					}
				}).show();
				break;
			case R.id.basic_data_page_salary_spinner1:
				int salaryListSize = salaryList.size();
				String[] salaryItems = salaryList.toArray(new String[salaryListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择月薪").setItems(salaryItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						salarysSpinner.setText(salaryList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.basic_data_page_housing_situation_spinner1:
				int housingListSize = housingList.size();
				String[] housingItems = housingList.toArray(new String[housingListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择住房情况").setItems(housingItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						housingSpinner.setText(housingList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.basic_data_page_industry_spinner1:
				int industryListSize = industryList.size();
				String[] industryItems = industryList.toArray(new String[industryListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择行业").setItems(industryItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						industrySpinner.setText(industryList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.basic_data_page_occupation_spinner1:
				int occupationListSize = occupationList.size();
				String[] occupationItems = occupationList.toArray(new String[occupationListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择职业").setItems(occupationItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						occupationSpinner.setText(occupationList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.basic_data_page_nation_spinner1:
				int nationListSize = nationList.size();
				String[] nationItems = nationList.toArray(new String[nationListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择民族").setItems(nationItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						nationSpinner.setText(nationList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.basic_data_page_religion_spinner1:
				int religionListSize = religionList.size();
				String[] religionItems = religionList.toArray(new String[religionListSize]);

				
				new AlertDialog.Builder(this).setTitle("选择宗教").setItems(religionItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						religionSpinner.setText(religionList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.basic_data_page_smoking_spinner1:
				int smokingListSize = smokingList.size();
				String[] smokingItems = smokingList.toArray(new String[smokingListSize]);

				
				new AlertDialog.Builder(this).setTitle("是否吸烟").setItems(smokingItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						smokingSpinner.setText(smokingList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.basic_data_page_drinking_spinner1:
				int drinkingListSize = drinkingList.size();
				String[] drinkingItems = drinkingList.toArray(new String[drinkingListSize]);

				
				new AlertDialog.Builder(this).setTitle("是否喝酒").setItems(drinkingItems, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						drinkingSpinner.setText(drinkingList.get(which));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
				break;
			default:
				break;
			}
		}
		return true;
	}
	
	//初始化城市等信息
	private void initNetworkData(){
		// Fetches the city and school tables on a new thread, posting pairList as it is then, and
		// sends the result as what = 3. Success is judged by the "data" value's text being
		// non-empty, not by a status field.
		strURL = "register/univercity_and_city";
		Runnable runnable = new Runnable() {
			public void run() {
				Looper.prepare();
				// A null reply sends nothing, so the region dialogs keep empty first columns.
				JSONObject jsonObject = httpRequestCity.sendPostHttp(strURL, pairList);
				if (jsonObject != null) {
					try {
						Message msg = new Message();// 提取消息
						if (!jsonObject.get("data").toString().equals("")) {// 获取城市信息信息
							msg.what = 3;
							msg.arg1 = 1;
							msg.obj = jsonObject.get("data");
							contentCheck.sendMessage(msg);// 发送消息到主线程消息队列，监听线程
						} else {// 获取信息失败
							msg.what = 3;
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

	//初始化界面组件
	private void initCompression(){
		
		// Binds every field and wires its listeners; this must run before any touch or reply
		// refers to the fields.
		savebButton = (Button) findViewById(R.id.basic_data_page_save_button1);
		savebButton.setOnClickListener(this);
		
		nicknamEditText = (EditText) findViewById(R.id.basic_data_page_nick_name_editText1);
		genderSpinner = (TextView) findViewById(R.id.basic_data_page_gender_spinner1);
		
		// Only the nickname takes both listeners: touch for its one-time notice and focus change
		// for validation and the server check.
		nicknamEditText.setOnTouchListener(this);
		nicknamEditText.setOnFocusChangeListener(this);
		
		marrigestateSpinner = (EditText) findViewById(R.id.basic_data_page_marrige_state_spinner1);
		// TYPE_NULL keeps the soft keyboard from opening, so these fields act only as triggers for
		// their pick dialogs.
		marrigestateSpinner.setInputType(InputType.TYPE_NULL);
		marrigestateSpinner.setOnTouchListener(this);
		
		birthdayEditText = (EditText) findViewById(R.id.basic_data_page_birth_day_editText1);
		birthdayEditText.setInputType(InputType.TYPE_NULL);
		birthdayEditText.setOnTouchListener(this);
		
		bloodetypeSpinner = (EditText) findViewById(R.id.basic_data_page_bloode_type_spinner1);
		bloodetypeSpinner.setInputType(InputType.TYPE_NULL);
		bloodetypeSpinner.setOnTouchListener(this);
		
		hometownEditText = (EditText) findViewById(R.id.basic_data_page_home_town_editText1);
		hometownEditText.setInputType(InputType.TYPE_NULL);
		hometownEditText.setOnTouchListener(this);
		
		residensEditText = (EditText) findViewById(R.id.basic_data_page_residence_editText1);
		residensEditText.setInputType(InputType.TYPE_NULL);
		residensEditText.setOnTouchListener(this);
		
		// Height and weight have no listener and are typed freely; their text is sent as typed on
		// save.
		heightEditText = (EditText) findViewById(R.id.basic_data_page_height_editText1);
		weightEditText = (EditText) findViewById(R.id.basic_data_page_weight_editText1);
		
		figureSpinner = (EditText) findViewById(R.id.basic_data_page_figure_spinner1);
		figureSpinner.setInputType(InputType.TYPE_NULL);
		figureSpinner.setOnTouchListener(this);
		
		univercityEditText = (EditText) findViewById(R.id.basic_data_page_univercity_editText1);
		univercityEditText.setInputType(InputType.TYPE_NULL);
		univercityEditText.setOnTouchListener(this);
		
		salarysSpinner = (EditText) findViewById(R.id.basic_data_page_salary_spinner1);
		salarysSpinner.setInputType(InputType.TYPE_NULL);
		salarysSpinner.setOnTouchListener(this);
		
		housingSpinner = (EditText) findViewById(R.id.basic_data_page_housing_situation_spinner1);
		housingSpinner.setInputType(InputType.TYPE_NULL);
		housingSpinner.setOnTouchListener(this);
		
		industrySpinner = (EditText) findViewById(R.id.basic_data_page_industry_spinner1);
		industrySpinner.setInputType(InputType.TYPE_NULL);
		industrySpinner.setOnTouchListener(this);
		
		occupationSpinner = (EditText) findViewById(R.id.basic_data_page_occupation_spinner1);
		occupationSpinner.setInputType(InputType.TYPE_NULL);
		occupationSpinner.setOnTouchListener(this);
		
		nationSpinner = (EditText) findViewById(R.id.basic_data_page_nation_spinner1);
		nationSpinner.setInputType(InputType.TYPE_NULL);
		nationSpinner.setOnTouchListener(this);
		
		religionSpinner = (EditText) findViewById(R.id.basic_data_page_religion_spinner1);
		religionSpinner.setInputType(InputType.TYPE_NULL);
		religionSpinner.setOnTouchListener(this);
		
		smokingSpinner = (EditText) findViewById(R.id.basic_data_page_smoking_spinner1);
		smokingSpinner.setInputType(InputType.TYPE_NULL);
		smokingSpinner.setOnTouchListener(this);
		
		drinkingSpinner = (EditText) findViewById(R.id.basic_data_page_drinking_spinner1);
		drinkingSpinner.setInputType(InputType.TYPE_NULL);
		drinkingSpinner.setOnTouchListener(this);
		
		educationSpinner = (EditText) findViewById(R.id.basic_data_page_education_spinner1);
		educationSpinner.setInputType(InputType.TYPE_NULL);
		educationSpinner.setOnTouchListener(this);
		
		qqEditText = (EditText) findViewById(R.id.basic_data_page_qq_editText1);
	}
	//初始化选项数据
	private void initHashMapDatasource(){
		// Each group fills one label-to-code map and then copies its keys into the matching pick
		// list. The codes are strings because they are sent as form values.
		marrigestateHashMap.put("未选择","0" );
		marrigestateHashMap.put("未婚","1" );
		marrigestateHashMap.put("已婚","2" );
		marrigestateHashMap.put("离异","3" );
		marrigestateHashMap.put("丧偶","4" );
		
		Set marrigestateSet = marrigestateHashMap.keySet();
		marrigestateList.addAll(marrigestateSet);
		
		bloodetypeHashMap.put("未选择","0" );
		bloodetypeHashMap.put("A型","1" );
		bloodetypeHashMap.put("B型","2" );
		bloodetypeHashMap.put("AB型","3" );
		bloodetypeHashMap.put("O型","4" );
		bloodetypeHashMap.put("其他","5" );
		
		Set bloodetypeSet = bloodetypeHashMap.keySet();
		bloodetypeList.addAll(bloodetypeSet);
		
		figureHashMap.put("未选择","0" );
		figureHashMap.put("清瘦","1" );
		figureHashMap.put("苗条","2" );
		figureHashMap.put("中等","3" );
		figureHashMap.put("健壮","4" );
		figureHashMap.put("略胖","5" );
		figureHashMap.put("匀称","6" );
		figureHashMap.put("瘦小","7" );
		figureHashMap.put("矮胖","8" );
		figureHashMap.put("大个","9" );
		figureHashMap.put("肥胖","10" );
		figureHashMap.put("性感","11" );
		
		Set figureSet = figureHashMap.keySet();
		figureList.addAll(figureSet);
		
		// Only this map uses a blank label for code 0, so a blank education field saves as 0.
		educationHashMap.put("","0" );
		educationHashMap.put("大专","1" );
		educationHashMap.put("本科","2" );
		educationHashMap.put("硕士","3" );
		educationHashMap.put("博士","4" );
		
		Set educationSet = educationHashMap.keySet();
		educationList.addAll(educationSet);
		
		salaryHashMap.put("未选择","0" );
		salaryHashMap.put("2000元以下","1" );
		salaryHashMap.put("2000～5000元","2" );
		salaryHashMap.put("5000～10000元","3" );
		salaryHashMap.put("10000～20000元","4" );
		salaryHashMap.put("20000元以上","5" );
		
		Set salarySet = salaryHashMap.keySet();
		salaryList.addAll(salarySet);
		
		
		housingHashMap.put("未选择","0" );
		housingHashMap.put("与父母同住","1" );
		housingHashMap.put("租房","2" );
		housingHashMap.put("已购房","3" );
		housingHashMap.put("住单位房","4" );
		housingHashMap.put("住亲朋家","5" );
		
		Set housingSet = housingHashMap.keySet();
		housingList.addAll(housingSet);
		
		// Industry and occupation start at a prompt label with code 0. Only the occupation code is
		// read on save; the industry field is sent as its text.
		industryHashMap.put("请选择","0" );
		industryHashMap.put("计算机软件","1" );
		industryHashMap.put("计算机硬件","2" );
		industryHashMap.put("计算机服务","3" );
		industryHashMap.put("通信•电信•网络设备","4" );
		industryHashMap.put("互联网•电子商务","5" );
		industryHashMap.put("网络游戏","6" );
		industryHashMap.put("电子技术","7" );
		industryHashMap.put("仪器仪表•工业自动化","8" );
		industryHashMap.put("会计•审计","9" );
		industryHashMap.put("金融•投资•证券","10" );
		industryHashMap.put("银行","11" );
		industryHashMap.put("保险","12" );
		industryHashMap.put("贸易•进出口","13" );
		industryHashMap.put("批发•零售","14" );
		industryHashMap.put("快速消费品","15" );
		industryHashMap.put("服装•纺织•皮革","16" );
		industryHashMap.put("家具•家电•工艺品•玩具•珠宝","17" );
		industryHashMap.put("办公用品及设备","18" );
		industryHashMap.put("机械•设备•重工","19" );
		industryHashMap.put("汽车及零配件","20" );
		industryHashMap.put("制药•生物工程","21" );
		industryHashMap.put("医疗•护理•保健•卫生","22" );
		industryHashMap.put("医疗设备•器械","23" );
		industryHashMap.put("广告","24" );
		industryHashMap.put("公关•市场推广•会展","25" );
		industryHashMap.put("影视•媒体•艺术","26" );
		industryHashMap.put("文字媒体•出版","27" );
		industryHashMap.put("印刷•包装•造纸","28" );
		industryHashMap.put("房地产开发","29" );
		industryHashMap.put("建筑与工程","30" );
		industryHashMap.put("家居•室内设计 •装潢","31" );
		industryHashMap.put("物业管理•商业中心","32" );
		industryHashMap.put("中介服务","33" );
		industryHashMap.put("咨询","34" );
		industryHashMap.put("人力资源","35" );
		industryHashMap.put("外包服务","36" );
		industryHashMap.put("检测•认证","37" );
		industryHashMap.put("法律","38" );
		industryHashMap.put("教育•培训","39" );
		industryHashMap.put("学术•科研","40" );
		industryHashMap.put("餐饮服务业","41" );
		industryHashMap.put("酒店•旅游","42" );
		industryHashMap.put("娱乐•休闲•体育","43" );
		industryHashMap.put("美容•保健","44" );
		industryHashMap.put("交通•运输•物流","45" );
		industryHashMap.put("航天•航空","46" );
		industryHashMap.put("石油•化工•矿产•地质","47" );
		industryHashMap.put("采掘业•冶炼","48" );
		industryHashMap.put("电子•水利","49" );
		industryHashMap.put("原材料和加工","50" );
		industryHashMap.put("政府部门","51" );
		industryHashMap.put("环保","52" );
		industryHashMap.put("农业•渔业•林业","53" );
		industryHashMap.put("其它行业","54" );
		
		
		Set industrySet = industryHashMap.keySet();
		industryList.addAll(industrySet);
		
		occuaptionHashMap.put("请选择", "0");
		occuaptionHashMap.put("在校学生", "1");
		occuaptionHashMap.put("教师", "2");
		occuaptionHashMap.put("公务员", "3");
		occuaptionHashMap.put("医生", "4");
		occuaptionHashMap.put("工程师", "5");
		occuaptionHashMap.put("财务人员", "6");
		occuaptionHashMap.put("行政人员", "7");
		occuaptionHashMap.put("人力资源", "8");
		occuaptionHashMap.put("律师", "9");
		occuaptionHashMap.put("编辑", "10");
		occuaptionHashMap.put("记者", "11");
		occuaptionHashMap.put("科研人员", "12");
		occuaptionHashMap.put("职业经理", "13");
		occuaptionHashMap.put("市场销售", "14");
		occuaptionHashMap.put("客户服务", "15");
		occuaptionHashMap.put("自营业主", "16");
		occuaptionHashMap.put("自由职业者", "17");
		occuaptionHashMap.put("媒体人士", "18");
		occuaptionHashMap.put("自由撰稿人", "19");
		occuaptionHashMap.put("企业家", "20");
		occuaptionHashMap.put("高级管理", "21");
		occuaptionHashMap.put("警察", "22");
		occuaptionHashMap.put("军人", "23");
		occuaptionHashMap.put("护士", "24");
		occuaptionHashMap.put("空姐", "25");
		occuaptionHashMap.put("演员", "26");
		occuaptionHashMap.put("模特", "27");
		occuaptionHashMap.put("教授", "28");
		occuaptionHashMap.put("作家", "29");
		occuaptionHashMap.put("司机", "30");
		occuaptionHashMap.put("艺术家", "31");
		occuaptionHashMap.put("海归人士", "32");
		occuaptionHashMap.put("其他人士", "33");
		
		Set occupationSet = occuaptionHashMap.keySet();
		occupationList.addAll(occupationSet);
		
		nationHashMap.put("未选择","0" );
		nationHashMap.put("汉族","1" );
		nationHashMap.put("彝族","2" );
		nationHashMap.put("蒙古族","3" );
		nationHashMap.put("壮族","4" );
		nationHashMap.put("回族","5" );
		nationHashMap.put("布依族","6" );
		nationHashMap.put("藏族","7" );
		nationHashMap.put("朝鲜族","8" );
		nationHashMap.put("维吾尔","9" );
		nationHashMap.put("苗族","10" );
		nationHashMap.put("其他民族","11" );
		
		Set nationSet = nationHashMap.keySet();
		nationList.addAll(nationSet);
		
		
		religionHashMap.put("未选择","0" );
		religionHashMap.put("无神论","1" );
		religionHashMap.put("信神但未定宗教","2" );
		religionHashMap.put("佛教","3" );
		religionHashMap.put("儒教","4" );
		religionHashMap.put("道教","5" );
		religionHashMap.put("犹太教","6" );
		religionHashMap.put("基督教","7" );
		religionHashMap.put("回教","8" );
		religionHashMap.put("天主教","9" );
		religionHashMap.put("伊斯兰教","10" );
		religionHashMap.put("印度教","11" );
		religionHashMap.put("其它","12" );
		
		Set religionSet = religionHashMap.keySet();
		religionList.addAll(religionSet);
		
		smokingHashMap.put("未选择","0" );
		smokingHashMap.put("不吸烟","1" );
		smokingHashMap.put("有时社交场合吸一点","2" );
		smokingHashMap.put("经常吸烟","3" );
		
		
		Set smokingSet = smokingHashMap.keySet();
		smokingList.addAll(smokingSet);
		
		drinkingHashMap.put("未选择","0" );
		drinkingHashMap.put("不喝酒","1" );
		drinkingHashMap.put("有时社交场合喝一点","2" );
		drinkingHashMap.put("经常喝酒","3" );
		
		Set drinkingSet = drinkingHashMap.keySet();
		drinkingList.addAll(drinkingSet);
		
	}

	private void printElements(Set c) {
		Iterator i = c.iterator();
		while (i.hasNext()){
			
		}
	}

	//日期选择器监听事件
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, so the month is raised by one for display and for the stored
		// part. For example, picking June gives monthOfYear 5, stored and shown as 6.
		birthdayEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + "");
		birthday_year = String.valueOf(year);
		birthday_month = String.valueOf((monthOfYear + 1));
		birthday_day = String.valueOf(dayOfMonth);
	}

	/**
	 * Only the save button is handled. It rebuilds pairList from the fields, sets the path and
	 * flag, and starts loadingData, so the reply arrives as what = 1 like a load.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.basic_data_page_save_button1:
			requestPath = "/mine/personal_center_modify_base_info";
			// The list is cleared so no pair from the load or the nickname check is sent twice;
			// the token pair is added first.
			pairList.clear();
			BasicNameValuePair pair = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
			BasicNameValuePair pair1 = new BasicNameValuePair("user_name", nicknamEditText.getText().toString());//用户名字
			String genderString;//性别
			if(genderSpinner.getText().toString().equals("男")){
				genderString = "1";
			}else {
				genderString = "2";
			}
			BasicNameValuePair pair2 = new BasicNameValuePair("gender", genderString);
			BasicNameValuePair pair3 = new BasicNameValuePair("birthday_year", birthday_year);
			BasicNameValuePair pair4 = new BasicNameValuePair("birthday_month", birthday_month);
			BasicNameValuePair pair5 = new BasicNameValuePair("birthday_day", birthday_day);
			BasicNameValuePair pair6 = new BasicNameValuePair("height", heightEditText.getText().toString());
			// Coded fields look their text up in the label map. If the text is not a map label,
			// for example a value the server sent back in another form, get returns null and the
			// pair carries a null value.
			BasicNameValuePair pair7 = new BasicNameValuePair("blood_type", bloodetypeHashMap.get(bloodetypeSpinner.getText().toString()));//血型
			BasicNameValuePair pair8 = new BasicNameValuePair("education", educationHashMap.get(educationSpinner.getText().toString()));//学历
			// School, industry, nickname, height, weight and QQ are sent as the text in their
			// fields.
			BasicNameValuePair pair9 = new BasicNameValuePair("univercity", univercityEditText.getText().toString());//学校
			BasicNameValuePair pair10 = new BasicNameValuePair("industry", industrySpinner.getText().toString());//行业
			BasicNameValuePair pair11 = new BasicNameValuePair("occupation", occuaptionHashMap.get(occupationSpinner.getText().toString()));//职业
			BasicNameValuePair pair12 = new BasicNameValuePair("april", salaryHashMap.get(salarysSpinner.getText().toString()));//月薪
			BasicNameValuePair pair13 = new BasicNameValuePair("house", housingHashMap.get(housingSpinner.getText().toString()));//住房
			BasicNameValuePair pair14 = new BasicNameValuePair("marriage", marrigestateHashMap.get(marrigestateSpinner.getText().toString()));//婚姻
			// Region values come from the fields set by the dialogs or the load reply, not from
			// the displayed text.
			BasicNameValuePair pair15 = new BasicNameValuePair("hometown_province", hometown_province);//家乡的省份
			BasicNameValuePair pair16 = new BasicNameValuePair("hometown_city", hometown_city);//家乡的城市
			BasicNameValuePair pair17 = new BasicNameValuePair("present_land_province", present_land_province);//居住地省份
			BasicNameValuePair pair18 = new BasicNameValuePair("present_land_city", present_land_city);//居住地城市
			BasicNameValuePair pair19 = new BasicNameValuePair("smoking", smokingHashMap.get(smokingSpinner.getText().toString()));//吸烟
			BasicNameValuePair pair20 = new BasicNameValuePair("drink", drinkingHashMap.get(drinkingSpinner.getText().toString()));//喝酒
			BasicNameValuePair pair21 = new BasicNameValuePair("weight", weightEditText.getText().toString());//体重
			BasicNameValuePair pair22 = new BasicNameValuePair("figure", figureHashMap.get(figureSpinner.getText().toString()));//体型
			BasicNameValuePair pair23 = new BasicNameValuePair("nation", nationHashMap.get(nationSpinner.getText().toString()));//民族
			BasicNameValuePair pair24 = new BasicNameValuePair("religion", religionHashMap.get(religionSpinner.getText().toString()));//宗教
			BasicNameValuePair pair25 = new BasicNameValuePair("qq", qqEditText.getText().toString());//QQ
			
			pairList.add(pair);
			pairList.add(pair1);
			pairList.add(pair2);
			pairList.add(pair3);
			pairList.add(pair4);
			pairList.add(pair5);
			pairList.add(pair6);
			pairList.add(pair7);
			pairList.add(pair8);
			pairList.add(pair9);
			pairList.add(pair10);
			pairList.add(pair11);
			pairList.add(pair12);
			pairList.add(pair13);
			pairList.add(pair14);
			pairList.add(pair15);
			pairList.add(pair16);
			pairList.add(pair17);
			pairList.add(pair18);
			pairList.add(pair19);
			pairList.add(pair20);
			pairList.add(pair21);
			pairList.add(pair22);
			pairList.add(pair23);
			pairList.add(pair24);
			pairList.add(pair25);
			
			
			// Set before loadingData, which takes it as the kind of this request, so the worker
			// thread reads "info" from the reply.
			save_flag = true;
			
			Toast texToast = Toast.makeText(this, "正在保存修改内容，请稍等...", Toast.LENGTH_SHORT);
			 texToast.setGravity(Gravity.CENTER,0,0);
			 texToast.show();
			 // The path change and pair list above must be in place before this call, since its
			 // thread reads both when it runs.
			 loadingData();
			break;

		default:
			break;
		}
	}


	
	
	/**
	 * Goes back the same way as the system back key.
	 */
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 百度统计记录
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度统计记录
		StatService.onPause(this);
	}

	/**
	 * Handles a tap in a region dialog column. num picks the role: 1, 3 and 5 are first-column
	 * province taps for hometown, residence and school; 2, 4 and 6 are the matching second-column
	 * taps. A first-column tap loads the second column and installs the matching second-column
	 * listener.
	 */
	private class CityListener implements AdapterView.OnItemClickListener {
		private int num;

		public CityListener(int source) {
			num = source;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			switch (num) {
			case 1://家乡省级处理
				// The province value changes as soon as a row is tapped, not on confirm, which is
				// why the dialog's cancel paths restore the old values.
				hometown_province = provinceDatasource.get(position).toString();
				// The city is reset so a city from another province is never kept with the new
				// one.
				hometown_city = "未选择";
				
				// A province with no entry in the map gives null, and the second column is then
				// left empty instead of failing.
				cityDatasource = (JSONArray) cityMap.get(hometown_province);
				ArrayList<Object> cities = new ArrayList<Object>();
				if(cityDatasource != null){
					for (int i = 0; i < cityDatasource.length(); i++) {
						try {
							// Entries are copied as strings in array order, so a row position in
							// the second list equals its index in cityDatasource.
							cities.add(cityDatasource.get(i).toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				CityViewAdapter cityAdapter = new CityViewAdapter(cities);
				// The position is set before notifyDataSetChanged so the province column redraws with
				// the new row highlighted.
				highlightedPosition = position;
				listView2.setAdapter(cityAdapter);
				provinceAdapter.notifyDataSetChanged();
				listView2.setOnItemClickListener(new CityListener(2));
				break;
			case 2:
				try {
					// Resolves the tapped row against the array loaded by the latest first-column
					// tap, which is the one on screen.
					hometown_city = cityDatasource.getString(position);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 3://居住地省级处理
				present_land_province = provinceDatasource.get(position).toString();
				present_land_city = "未选择";
				
				cityDatasource = (JSONArray) cityMap.get(present_land_province);
				ArrayList<Object> presentCities = new ArrayList<Object>();
				if(cityDatasource != null){
					for (int i = 0; i < cityDatasource.length(); i++) {
						try {
							presentCities.add(cityDatasource.get(i).toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				CityViewAdapter presentCityAdapter = new CityViewAdapter(presentCities);
				//将城市数据放到listView2里面
				listView2.setAdapter(presentCityAdapter);
				//让结果显示在界面
				highlightedPosition = position;
				provinceAdapter.notifyDataSetChanged();
				listView2.setOnItemClickListener(new CityListener(4));
				break;
			case 4:
				try {
					present_land_city = cityDatasource.getString(position);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 5://学校省份改变，获取该省的大学列表
				
				// Only the school list is loaded here; no province field is stored for the school,
				// only the school name picked in the second column.
				String schoolProvince = shengDatasource.get(position).toString();
				cityDatasource = (JSONArray) univercityMap.get(schoolProvince);
				ArrayList<Object> univercityCities = new ArrayList<Object>();
				if(cityDatasource != null){
					for (int i = 0; i < cityDatasource.length(); i++) {
						try {
							univercityCities.add(cityDatasource.get(i).toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				CityViewAdapter univercityCityAdapter = new CityViewAdapter(univercityCities);
				//将大学数据放到listView2里面
				listView2.setAdapter(univercityCityAdapter);
				//让结果显示在界面
				
				
				highlightedPosition = position;
				provinceAdapter.notifyDataSetChanged();
				listView2.setOnItemClickListener(new CityListener(6));
				break;
			case 6:
				try {
					univerxityString = cityDatasource.getString(position);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
			
		}

	}
	
	/**
	 * Draws the second column as one text row per entry. A new row is inflated on every call and
	 * convertView is not reused.
	 */
	private class CityViewAdapter extends BaseAdapter {

		private ArrayList<Object> dataSource;// 数据源

		public CityViewAdapter(ArrayList<Object> dataSource) {
			this.dataSource = dataSource;
		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(BasicDataClass.this).inflate(R.layout.register_select_city, null);
			TextView nameTextView = (TextView) view.findViewById(R.id.select_province);
			nameTextView.setText(getItem(position).toString());
			return view;
		}

	}
	
	/**
	 * A static fragment whose view is the fragment_main layout. It passes false for attachToRoot
	 * because the fragment manager adds the returned view itself.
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
	 * Province column adapter. It highlights the row at highlightedPosition.
	 */
	private class PtovinceViewAdapter extends BaseAdapter {

		/**
		 * The list is held by reference, so the adapter reads the provinces or schools the table
		 * reply has added.
		 */
		private ArrayList<Object> dataSource;// 数据源

		public PtovinceViewAdapter(ArrayList<Object> dataSource) {
			this.dataSource = dataSource;
		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so no row carries
			// an old background. Only the highlighted row's background is set, never
			// cleared.
			View view = LayoutInflater.from(BasicDataClass.this).inflate(R.layout.register_select_province, null);
			TextView nameTextView = (TextView) view.findViewById(R.id.select_province666);
			nameTextView.setText(getItem(position).toString());
			//高亮当前选中的省份
			if (position == highlightedPosition) {
				view.setBackgroundResource(R.drawable.app_button_corner_round_title);
			}
			return view;
		}

	}

	/**
	 * Checks the nickname when it loses focus, in order: more than 15 bytes, then special
	 * characters, then empty text. The first failing check turns the text red and shows a toast.
	 * Text passing all three is turned back to black and sent to the server, whose reply comes
	 * back as what = 2.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.basic_data_page_nick_name_editText1:
			if(!hasFocus){//焦点失去将其昵称进行格式检查
				Log.d("asd","取消了修改昵称");
				// The length is counted in bytes of the platform charset, UTF-8 on Android, so a
				// Chinese character counts 3. Five such characters are 15 bytes and pass; six are
				// 18 and fail.
				if(nicknamEditText.getText().toString().getBytes().length > 15){
					nicknamEditText.setTextColor(getResources().getColor(R.color.red));
					Toast texToast = Toast.makeText(this, "昵称长度不符合规范，最多为15个字符或5个汉字", Toast.LENGTH_SHORT);
					 texToast.setGravity(Gravity.TOP,0,140);
					 texToast.show();
					 
				}else if(ShareMethodsClass.regExSpecialCharacter(nicknamEditText.getText().toString())){
					nicknamEditText.setTextColor(getResources().getColor(R.color.red));
					Toast texToast = Toast.makeText(this, "昵称不允许输入特殊符号！", Toast.LENGTH_SHORT);
					 texToast.setGravity(Gravity.TOP,0,140);
					 texToast.show();
					 
				}else if(nicknamEditText.getText().toString().length() == 0){
					nicknamEditText.setTextColor(getResources().getColor(R.color.red));
					Toast texToast = Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT);
					 texToast.setGravity(Gravity.TOP,0,140);
					 texToast.show();
					 
				}else {//检查昵称是否被注册
					strURL = "register/verify_nickname";
					Runnable runnable = new Runnable() {
						public void run() {
							// This thread posts pairList as it stands when it runs, with the
							// nickname pair added on the main thread just before start.
							JSONObject jsonObject = httpRequest.sendPostHttp(strURL, pairList);
							if(jsonObject != null){
								try {
									Message msg = new Message();//提取消息
									if(jsonObject.get("status").toString().equals("1")){//昵称可用
										msg.what = 2;
										msg.arg1 = 1;
										msg.obj = jsonObject.get("info").toString();
										contentCheck.sendMessage(msg);//发送消息到主线程消息队列，监听线程
									}else{
										msg.what = 2;
										msg.arg1 = 0;
										msg.obj = jsonObject.get("info").toString();
										contentCheck.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					};
					nicknamEditText.setTextColor(getResources().getColor(R.color.heiblack));
					BasicNameValuePair pair = new BasicNameValuePair("nickname", nicknamEditText.getText().toString());
					// The pair is appended, not replacing an earlier one, so each check adds one
					// more nickname pair to the shared list until a save tap clears it.
					pairList.add(pair);
					new Thread(runnable).start();
				}
			}
			break;

		default:
			break;
		}
	}
	
	
}
