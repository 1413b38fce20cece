/*
 * Second registration step: it collects occupation, birthday, phone number and SMS verification
 * code, then submits them together with the account fields passed in from the first step.
 * Occupation and birthday come only from dialogs opened on touch. The phone number is checked
 * locally before a code is requested, and a 90-second countdown then locks the request button.
 * Every network call runs on a new thread that posts its outcome to the contentCheck handler,
 * which passes it to stateCheck on the UI thread by message code. Four flags record each input's
 * state and gate the final submit; on success the returned account data is stored globally and the
 * avatar screen opens.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.spring.sky.image.upload.SetAvatarClass;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for touch, focus, click and date-set events, so each
 * callback branches on the view id or the dialog that fired it.
 */
public class Register_2_Step_Class extends Activity implements OnFocusChangeListener,
		OnTouchListener, OnClickListener, OnDateSetListener {
	
	private String email,password,nickName,province,city,genderString,univercity;   //接收前面1步骤传输过来的数据
	private EditText occupation,birthDay,phoneNumber,verifyCode;    //页面控件
	private LinearLayout progressLayout;
	/**
	 * Filled at submit time by looking up the displayed occupation text in occuaptionHashMap, so
	 * the server receives the numeric code string rather than the label.
	 */
	private String occupationValue;                         //所选职业对应的编号
	private boolean occupation_flag = false;            //职业输入控件的状态标识
	private boolean birthday_flag = false;                  //生日输入控件的状态标识
	private TextView getVerifyCode;               //手机号验证码获取按钮
	/**
	 * Remaining countdown seconds; decremented once per timer tick and put back to 90 when it
	 * reaches zero, so the next countdown starts full.
	 */
	private  int seconds = 90;
	private boolean verify_code_falg = false;
	private Timer timer;                                 //定时器
	private Button registerButton;                           //注册按钮
	
	//自定义Handler
    private Handler contentCheck = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// what selects the source: 1 is the send-code reply, 2 a countdown tick, 3 the
    		// code-check reply, 4 the register reply; arg1 is 1 for success and 0 for failure.
    		switch (msg.what) {
			case 1:
				if(msg.arg1 == 1 )
				{
					try {
						stateCheck(1, true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Only arg1 values 1 and 0 are acted on here; any other value is ignored.
				if(msg.arg1 == 0 )
				{
					try {
						stateCheck(1, false,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				// Example: the first tick, one second after the countdown starts, turns 90 into 89
				// and shows the wait text; the 90th tick reaches 0 and restores the button.
				seconds--;
				if(seconds>0)
				{
					getVerifyCode.setText("等待"+seconds+"秒"); 
				}
				else
				{
					getVerifyCode.setText("获取验证码");
					// Cancelling stops further ticks from this Timer; startCountdown creates a
					// fresh Timer each time, since a cancelled one cannot schedule again.
					timer.cancel();
					getVerifyCode.setEnabled(true);
					seconds = 90;
				}
				break;
			case 3:
				if(msg.arg1 == 1)
				{
					try {
						stateCheck(3, true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
				{
					try {
						stateCheck(3, false,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				if(msg.arg1 == 1)
				{
					try {
						stateCheck(4, true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
				{
					try {
						stateCheck(4, false,msg.obj);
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
	 * Request parameters and path shared by every request method; each method clears and refills
	 * them just before starting its worker thread, which reads them when it runs.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest(); 
	private String strURL;                     //访问连接
	
	//职业选择列表
	private List<String> occupationList = new ArrayList<String>();
	private HashMap<String, String> occuaptionHashMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);          //去除掉应用程序的标题栏
		setContentView(R.layout.register_2_step_page);
		ShareMethodsClass.isConnect(this);
		// Bundle.getString returns null for a missing key, and the null is later sent as that
		// parameter's value.
		Bundle bundle = getIntent().getExtras();
		     email = bundle.getString("email");
			 password = bundle.getString("password");
			 nickName = bundle.getString("nickName");
			 province = bundle.getString("provinceString");
			 city = bundle.getString("cityString");
			 genderString = bundle.getString("genderString");
			 univercity = bundle.getString("unviercity");
			 progressLayout = (LinearLayout) findViewById(R.id.register2_layout_progressBar111);
		     progressLayout.setVisibility(View.GONE);
		initComponent();
	}



	private void initComponent()
	{
		
		occupation = (EditText) findViewById(R.id.register_2_occupation);
		// With TYPE_NULL the soft keyboard does not open, so occupation and birthday text comes
		// only from the dialogs in onTouch.
		occupation.setInputType(InputType.TYPE_NULL);
		occupation.setOnTouchListener(this);                   //设置触摸事件监听
		
		birthDay = (EditText) findViewById(R.id.register_2_birthday);
		birthDay.setInputType(InputType.TYPE_NULL);
		birthDay.setOnTouchListener(this);
		
		phoneNumber = (EditText) findViewById(R.id.register_2_phone);
		phoneNumber.setOnFocusChangeListener(this);
		
		verifyCode = (EditText) findViewById(R.id.register_2_verify_code11);
		verifyCode.setOnFocusChangeListener(this);
		
		getVerifyCode = (TextView) findViewById(R.id.register_2_get_verify_code);
		getVerifyCode.setOnClickListener(this);
		
		registerButton = (Button) findViewById(R.id.register_2_next_button);
		registerButton.setOnClickListener(this);
		initDatasource();
		
	}
	

	//初始化职业数据列表
	private void initDatasource()
	{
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
		// HashMap key order is not insertion order, so the dialog lists occupations in hash order
		// and not by their codes.
		Set<String> occupationSet = occuaptionHashMap.keySet();
		occupationList.addAll(occupationSet);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {   
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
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
			// Passing false inflates the layout without attaching it; the fragment framework
			// attaches the returned view itself.
			View rootView = inflater.inflate(R.layout.fragment_main,
					container, false);
			return rootView;
		}
	}

	/**
	 * Applies a worker thread's result on the UI thread; type matches the handler codes 1, 3 and
	 * 4, and message is either the server's info value or, for a successful registration, the data
	 * object.
	 */
	public void stateCheck(int type, boolean success, Object message)
			throws JSONException {
		switch (type) {
		case 1:
			   progressLayout.setVisibility(View.GONE);
			if (success == true) {
				phone_flag = true;
				// A successful code request marks the phone as valid, shows the server's info text
				// and starts the countdown, which keeps the request button disabled.
				Toast texToast = Toast.makeText(this, message.toString(),
						Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.TOP, 0, 140);
				texToast.show();
				startCountdown();
			} else {
				phone_flag = false;
				Toast texToast = Toast.makeText(this, message.toString(),
						Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.TOP, 0, 140);
				texToast.show();
				// onClick disabled the button before sending; on failure it is enabled again so
				// the user can retry at once.
				getVerifyCode.setEnabled(true);
			}
			
			break;
		case 3:
			progressLayout.setVisibility(View.GONE);
			if(success == true)
			{
			verify_code_falg = true;
			// Text colour signals the check result: normal when the code passes, red when it
			// fails.
			verifyCode.setTextColor(getResources().getColor(R.color.heiblack));
			}
			else
			{
				verify_code_falg = false;
				verifyCode.setTextColor(getResources().getColor(R.color.red));
				Toast texToast = Toast.makeText(this, message.toString(),
						Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.TOP, 0, 140);
				texToast.show();
			}
			break;
		case 4:
			if(success == true)   
			{
				progressLayout.setVisibility(View.GONE);
				// On success the handler passed the response's data field, so the cast expects a
				// JSON object; a missing uid, token or nickname throws JSONException, which
				// handleMessage only prints, so the avatar screen does not open.
				JSONObject jsonObject = (JSONObject)message;    //注册成功后返回的数据信息
				GlobalVariableClass.UID = jsonObject.get("uid").toString();           //用户成功的账号ID
				GlobalVariableClass.TOKEN = jsonObject.get("token").toString();           //用户的登录令牌
				GlobalVariableClass.NICKNAME = jsonObject.get("nickname").toString();           //用户昵称
				GlobalVariableClass.UNIVERICTY = univercity;
				GlobalVariableClass.OCCUPATION = occupation.getText().toString();
				
				//将账号信息保存
				SharedPreferences sharedPreferences = getSharedPreferences("data",MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Clearing first leaves only the new user name and password in the data
				// preferences file.
				editor.clear();
				editor.putString("userName",nickName);
				editor.putString("password",password);
				editor.commit();
				GlobalVariableClass.AVATAR = "";
				GlobalVariableClass.Local_avatar = "";
				Intent intent = new Intent();
				intent.putExtra("register", "register");
				// The register extra is added before the avatar screen is opened from this step.
				intent.setClass(this, SetAvatarClass.class);
				startActivity(intent);
			}
			else
			{
				progressLayout.setVisibility(View.GONE);
			Toast texToast = Toast.makeText(this, message.toString(),
						Toast.LENGTH_SHORT);
			texToast.setGravity(Gravity.TOP, 0, 140);
			texToast.show();
			}
			break;
		}
	}
	//自定义计数器程序
	public void startCountdown()
	{
		// The button stays disabled until the handler counts seconds down to zero.
		timer = new Timer();
		getVerifyCode.setEnabled(false);
		// The first tick fires after one second, then one every second. Ticks run on the Timer
		// thread, so they only post code 2 to the handler and change no views.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				contentCheck.sendMessage(msg);

			}
		}, 1000, 1000);
	}

	@Override
	public void onClick(View view) {
		Toast toast;
		switch (view.getId()) {
		case R.id.register_2_get_verify_code :                      //点击获取手机验证码事件
			
			// Recomputed on every tap, so an edit made after an earlier check is caught here.
			if (ShareMethodsClass.checkPhoneNumber(phoneNumber.getText().toString()) == false) {
				phone_flag = false;
			} else {
				phone_flag = true;
			}
			strURL = "register/verification_code";
			
			// The worker reads strURL and pairList only when it runs, so both hold whatever the
			// last request method set.
			Runnable runnable = new Runnable() {
						@Override
						public void run() {
							// Each request runs on a new thread, so prepare is called once per
							// thread; quit at the end releases that looper.
							Looper.prepare();
							JSONObject result = httpRequest.sendPostHttp(strURL, pairList);
							if (result != null) {
								try {
									Message msg = new Message();
									if (result.get("status").toString()
											.equals("1")) {
										msg.what = 1;
										msg.arg1 = 1;
										msg.obj = result.get("info");
										contentCheck.sendMessage(msg);
									} else {
										msg.what = 1;
										msg.arg1 = 0;
										msg.obj = result.get("info").toString();
										contentCheck.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									result = null;         //返回数据不全，按请求失败处理
								}
							}
							if (result == null) {
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = 0;
								msg.obj = "网络连接失败，请稍后再试！";
								contentCheck.sendMessage(msg);
							}
							Looper.myLooper().quit();
						}
					};
			// The request starts only for a locally valid number. The button is disabled until
			// stateCheck re-enables it on failure or the countdown ends after success.
			if (phone_flag == true) {
				pairList.clear();

				BasicNameValuePair name = new BasicNameValuePair("phoneNumber",
						phoneNumber.getText().toString());
				pairList.add(name);

				new Thread(runnable).start();
				getVerifyCode.setEnabled(false);
			} 
			else
			{
				phoneNumber.setTextColor(getResources().getColor(R.color.red));
				Toast toast11 = Toast.makeText(this, "请输入有效的手机号", Toast.LENGTH_SHORT);
				toast11.setGravity(Gravity.TOP, 0, 140);
				toast11.show();
			}
			break;
		case R.id.register_2_next_button:                //页面的下一步点击事件，
			registerButton.setFocusable(true);
			// Checks occupation, then birthday, then phone, and a toast names the first item that
			// is missing.
			if(occupation_flag)
			{
				if(birthday_flag)
				{
					if(phone_flag)
					{
						verify_code_falg = true;
						if(verify_code_falg)
						{
							Toast toast1 = Toast.makeText(this, "正在进行注册操作", Toast.LENGTH_SHORT);
							toast1.setGravity(Gravity.TOP, 0, 140);
							toast1.show();
							progressLayout.setVisibility(View.VISIBLE);
							registerMethods();
						}
					}
				else {
toast = Toast.makeText(this, "请填写有效的手机号", Toast.LENGTH_SHORT);
toast.setGravity(Gravity.TOP, 0, 140);
toast.show();
					}
				}
				else 
				{
					toast = Toast.makeText(this, "请选择生日", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 140);
					toast.show();
				}
			}
			else 
			{
				toast = Toast.makeText(this, "请选择职业", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 140);
				toast.show();
			}
			break;
		
		default:
			break;
		}
	}
	
	
	
	private void registerMethods()
	{
		strURL = "/register/register";
		
		// Same reply handling as the code request, but with code 4, and on success it forwards the
		// data object instead of the info text.
		Runnable runnable = new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						JSONObject result = httpRequest.sendPostHttp(strURL, pairList);
						if (result != null) {
							try {
								Message msg = new Message();
								if (result.get("status").toString()
										.equals("1")) {
									msg.what = 4;
									msg.arg1 = 1;
									msg.obj = result.get("data");
									contentCheck.sendMessage(msg);
								} else {
									msg.what = 4;
									msg.arg1 = 0;
									msg.obj = result.get("info").toString();
									contentCheck.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								result = null;         //返回数据不全，按请求失败处理
							}
						}
						if (result == null) {
							Message msg = new Message();
							msg.what = 4;
							msg.arg1 = 0;
							msg.obj = "网络连接失败，请稍后再试！";
							contentCheck.sendMessage(msg);
						}
						Looper.myLooper().quit();
					}
				};
				pairList.clear();
				BasicNameValuePair name1 = new BasicNameValuePair("emailName",
						email);   // 注册邮箱
				BasicNameValuePair name2 = new BasicNameValuePair("password",
						password);  // 注册的密码
				BasicNameValuePair name3 = new BasicNameValuePair("nickname",
						nickName);  // 注册的用户昵称
				BasicNameValuePair name4 = new BasicNameValuePair("univercity",
						univercity);  // 学校
				BasicNameValuePair name5 = new BasicNameValuePair("province",
						province);  // 省份
				BasicNameValuePair name6 = new BasicNameValuePair("city",
						city);  // 城市
				BasicNameValuePair name7 = new BasicNameValuePair("gender",
						genderString);  // 性别
				// occupation_flag is set only after a pick from the dialog, so the text is one of
				// the map's keys when this lookup runs from the submit path.
				occupationValue = occuaptionHashMap.get(occupation.getText().toString());
				BasicNameValuePair name8 = new BasicNameValuePair("occupation",
						occupationValue);  // 职业
				BasicNameValuePair name9 = new BasicNameValuePair("birthday",
						birthDay.getText().toString());  // 生日
				BasicNameValuePair name10 = new BasicNameValuePair("phoneNumber",
						phoneNumber.getText().toString());  // 手机
				BasicNameValuePair name11 = new BasicNameValuePair("verification_code",
						verifyCode.getText().toString());  // 手机验证码
				BasicNameValuePair name12 = new BasicNameValuePair("cookietime",
						String.valueOf(86400*365*10));  // 存储时间   10年
				pairList.add(name1);
				pairList.add(name2);
				pairList.add(name3);
				pairList.add(name4);
				pairList.add(name5);
				pairList.add(name6);
				pairList.add(name7);
				pairList.add(name8);
				pairList.add(name9);
				pairList.add(name10);
				pairList.add(name11);
				pairList.add(name12);
				new Thread(runnable).start();
	}

	/**
	 * True only after the number passes ShareMethodsClass.checkPhoneNumber, either on blur, on a
	 * send-code tap, or after a successful code request.
	 */
	private boolean phone_flag = false;      //手机号
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Acting on ACTION_UP opens each dialog once per tap rather than once for every touch
		// event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (view.getId()) {
			case R.id.register_2_occupation:    // 显示职业选择对话框
				
				 
				int size = occupationList.size();
		        // arr is built from occupationList, so the dialog's which index points at the same
		        // entry in both.
		        String[] arr  = occupationList.toArray(new String[size]);   //转换成Array
		        
				new AlertDialog.Builder(this).setTitle("选择职业") 
		        .setItems(arr, new DialogInterface.OnClickListener() {         
		                   public void onClick(DialogInterface dialog,   int which) {           
		                	   occupation_flag = true;
		                	           
		                       // Sets the flag before the text; the submit path reads this text
		                       // again to look up the occupation code.
		                       occupation.setText(occupationList.get(which));
		                       dialog.dismiss();           
		                   }       
		         })       
		             .setNegativeButton("取消", null).show(); 
				break;
			case R.id.register_2_birthday:       // 显示时间选择对话框
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
             	Date   curDate   =   new   Date(System.currentTimeMillis());
             	// Bounds example with current year Y: earliest date is 1 January of Y−40 (month
             	// 0), latest is 31 December of Y−16 (month 11), so only ages 16 to 40 can be
             	// picked.
             	int currentYear = Integer.parseInt(formatter.format(curDate));
             	Calendar calendar2 = Calendar.getInstance();
             	Calendar calendar1 = Calendar.getInstance();
             	int defaultYear = currentYear - 28;
             	calendar1.set(currentYear-40, 0, 1);
             	calendar2.set(currentYear-16, 11, 31);
            	
             	// Opens on 1 June of Y−28, because DatePickerDialog months are zero-based and 5
             	// means June.
             	DatePickerDialog dialog = new DatePickerDialog(this, this, defaultYear,5,1);
             	DatePicker datePicker = dialog.getDatePicker();
             	datePicker.setMinDate(calendar1.getTimeInMillis());
             	datePicker.setMaxDate(calendar2.getTimeInMillis());
				dialog.show();
				break;
			default:break;
			}

		}
		// Returning false lets the EditText go on with its normal touch handling after the dialog
		// is shown.
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only losing focus triggers a check, so validation runs once the user leaves a field.
		if (hasFocus == false) {
			switch (view.getId()) {
			case R.id.register_2_phone:    //手机号输入框失去焦点的时候就立即进行效验
				// An empty number is skipped and phone_flag keeps its previous value.
				if (!phoneNumber.getText().toString().equals("")) {
					if (ShareMethodsClass.checkPhoneNumber(phoneNumber.getText()
							.toString())) {
						phoneNumber.setTextColor(getResources().getColor(
								R.color.heiblack));
						phone_flag = true;
					} else {
						phoneNumber.setTextColor(getResources().getColor(
								R.color.red));
						phone_flag = false;
						Toast toast = Toast.makeText(this, "请输入有效的手机号",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 140);
						toast.show();
					}

				}
				break;

			case R.id.register_2_verify_code11:    //验证码输入框失去焦点的时候就立即进行效验
				// Runs on every blur of the code field, even when it is empty, and sends a server
				// request each time.
				checkPhoneVerifyCode();
				break;
			default:
				break;

			}

		} 

	}
	
	//手机验证码检查
	public void checkPhoneVerifyCode()
	{
		// Sends the phone number and typed code to the server for checking and reports through
		// handler code 3. If the reply is null or lacks status or info, no message is posted, so
		// verify_code_falg and the text colour stay as they were.
		strURL = "register/check_verification_code";
		Runnable runnable = new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						JSONObject result = httpRequest.sendPostHttp(strURL, pairList);
						if (result != null) {
							try {
								Message msg = new Message();
								if (result.get("status").toString()
										.equals("1")) {
									msg.what = 3;
									msg.arg1 = 1;
									msg.obj = result.get("info");
									contentCheck.sendMessage(msg);
								} else {
									msg.what = 3;
									msg.arg1 = 0;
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
				pairList.clear();
				BasicNameValuePair name1 = new BasicNameValuePair("phoneNumber",
						phoneNumber.getText().toString());
				BasicNameValuePair name2 = new BasicNameValuePair("verfiy_code",
						verifyCode.getText().toString());
				pairList.add(name1);
				pairList.add(name2);
				new Thread(runnable).start();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
            // monthOfYear is zero-based, so the +1 gives the calendar month; picking 7 March in
            // year Y produces the text Y-3-7, with no zero padding.
            birthDay.setText((year)+"-"+(monthOfYear+1)+"-"+dayOfMonth+"");  
            birthday_flag = true;
	}
	
	 //按钮返回事件
			public void back(View v)
			{
				// Behaves like the system back key and ends this step without registering.
				this.onBackPressed();
			}
			/**
			 * 百度数据统计代码
			 */
			@Override
			public void onResume() {
				super.onResume();
				// StatService gets onResume and onPause from this activity so it can record page
				// visits and their length.
				StatService.onResume(this);
			}
			
			@Override
			public void onPause() {
				super.onPause();
				StatService.onPause(this);
			}
}
