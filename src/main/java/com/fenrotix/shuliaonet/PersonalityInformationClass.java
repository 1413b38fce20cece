/*
 * Shows a personality profile of seventeen text fields, loads it from the server on start and
 * posts it back when the save button is pressed. onCreate fills four fixed option lists, binds the
 * views, and calls loadingData with a token-only parameter list and the load path. The save click
 * refills pairList with the token and all seventeen field texts, switches requestPath, sets
 * save_flag and calls loadingData again. loadingData posts from a background thread and hands the
 * JSON reply to the contentCheck handler, which calls stateCheck on the thread that created the
 * activity. Fields two to five take no typed input; touching one opens a multi-choice dialog whose
 * picks are joined with '|' into that field.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalityInformationClass extends Activity implements View.OnClickListener,View.OnTouchListener
{
	/**
	 * Clicking it runs the save branch of onClick, which sends every field to the server.
	 */
	private Button savaButton;
	
	/**
	 * The seventeen fields map in order to the keys "info1" to "info17", both in the load reply's
	 * data object and in the save request's parameters.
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
	
	/**
	 * Path used by the next loadingData call. The worker thread reads it when it runs. It is set
	 * to the load path in onCreate and to the save path on each save, and is not set back
	 * afterwards.
	 */
	private String requestPath;
	/**
	 * Parameters for the next request, cleared and refilled before each loadingData call; the
	 * worker thread reads the list when it sends.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
		
	/**
	 * Built with the no-argument constructor in a field initializer, so it is bound to the looper
	 * of the thread that constructs the activity, and handleMessage runs there, where the views
	 * may be changed. Only what == 1 is handled; arg1 == 1 means the server status was "1",
	 * anything else means a failure whose obj is the "info" text.
	 */
	private Handler contentCheck = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					if (msg.arg1 == 1) {
						try {
							stateCheck(msg.what,true, msg.obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else{
						try {
							stateCheck(msg.what,false, msg.obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				break;
			}	
		}
	};
	
	/**
	 * Chooses what the next request is. True for a save, whose "info" text is shown as a toast;
	 * false for the initial load, whose "data" object fills the fields. The success path of
	 * stateCheck sets it back to false.
	 */
	private boolean save_flag = false;
	/**
	 * Option lists for the four picker fields. They are filled once in onCreate and read by
	 * onTouch each time a dialog opens.
	 */
	private List<String> info2_mypersonality = new ArrayList<String>();//我的性格
	private List<String> info3_firendsdescribeme =new ArrayList<String>();//朋友形容我
	private List<String> info4_mystrengths = new ArrayList<String>();//我的优势
	private List<String> info5_lokkingforhim = new ArrayList<String>();//寻找他（她）的性格
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this call has to come
		// before setContentView or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personality_information_page);
		initHashMapDatasource();
		initCompression();
		
		// The load request carries only the token; onClick later replaces this list for a save.
		pairList.clear();
		BasicNameValuePair pair = new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
		pairList.add(pair);

		requestPath = "/mine/personality_information";
		loadingData();

	}
	
	/**
	 * Posts requestPath with pairList on a new thread and reports the reply as a what == 1
	 * message. Status "1" gives arg1 1 with the "info" value for a save or the "data" value for a
	 * load; any other status gives arg1 0 with the "info" text. A null result or a JSONException
	 * sends no message, so the screen shows nothing for that request.
	 */
	private void loadingData()
	{
		// The kind of request is taken when it is made, so a save started while a load is still in
		// flight does not change how that load's response is handled.
		final boolean save = save_flag;
		Runnable runnable = new Runnable() {
			public void run() {
				// Each call starts a new thread, so prepare runs once per thread, as Looper
				// requires, and the matching quit runs at the end.
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(requestPath,pairList);
				if (result!=null) 
				{
					try 
					{
						Message msg = new Message();
						// The status is compared as text, so a numeric 1 and a string "1" both
						// count as success.
						if (result.get("status").toString().equals("1")) {
							msg.what=1;
							msg.arg1=1;
							if(save)
								msg.obj = result.get("info");
							else
								msg.obj = result.get("data");
							contentCheck.sendMessage(msg);
						}else
						{
							msg.what=1;
							msg.arg1=0;
							// A failure reply must carry "info"; without it get throws, the catch
							// only prints, and no toast appears.
							msg.obj=result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				// Reached also when the result is null or parsing failed, because the catch does
				// not return.
				Looper.myLooper().quit();
			}
			
		};
		new Thread(runnable).start();		
	}
	
	/**
	 * In the success case the branch is chosen by the object's type, not by save_flag: any value
	 * that is not a JSONObject (the save's "info" text, or a "data" value that is not an object)
	 * is shown as a toast and clears save_flag, while a JSONObject fills the fields. A what other
	 * than 1 does nothing.
	 */
	public void stateCheck(int what,boolean state, Object message) throws JSONException
	{
		switch (what) {
		case 1:
			if(state)
			{
				if(!(message instanceof JSONObject))
				{
					Toast texToast = Toast.makeText(PersonalityInformationClass.this, message.toString(), Toast.LENGTH_SHORT);
					texToast.setGravity(Gravity.CENTER, 0, 0);  
					texToast.show();
					save_flag = false;
				}else
				{
					// Only a load passes the "data" object. getString throws JSONException on the
					// first missing key.
					// Fields set before that key keep their new text, and the rest keep their old
					// text.
					JSONObject dataJsonObject = (JSONObject)message;
					
					// Each text comes from the key with the same number; a value that is not a
					// string is converted to its text form by getString.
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
				}
			}else
			{
				// Failure toasts do not reset save_flag, so after a failed save it stays true.
				Toast texToast = Toast.makeText(PersonalityInformationClass.this,message.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);  
				texToast.show();
			}	
				
			break;
		}
		
	}
	
	/**
	 * stateCheck and onClick read the fields bound here; onCreate runs it before the first
	 * loadingData call.
	 */
	private void initCompression()
	{
		savaButton = (Button)findViewById(R.id.personality_information_page_save_button1);
		savaButton.setOnClickListener(this);
		
		info1 = (EditText)findViewById(R.id.personality_information_page_info1_editText1);
		info2 = (EditText)findViewById(R.id.personality_information_page_info2_editText1);
		// With TYPE_NULL the keyboard does not type into the field, so its text comes only from
		// the picker dialog in onTouch or from loaded data; fields two to five are set up this
		// way.
		info2.setInputType(InputType.TYPE_NULL);
		info2.setOnTouchListener(this);
		info3 = (EditText)findViewById(R.id.personality_information_page_info3_editText1);
		info3.setInputType(InputType.TYPE_NULL);
		info3.setOnTouchListener(this);
		info4 = (EditText)findViewById(R.id.personality_information_page_info4_editText1);
		info4.setInputType(InputType.TYPE_NULL);
		info4.setOnTouchListener(this);
		info5 = (EditText)findViewById(R.id.personality_information_page_info5_editText1);
		info5.setInputType(InputType.TYPE_NULL);
		info5.setOnTouchListener(this);
		info6 = (EditText)findViewById(R.id.personality_information_page_info6_editText1);
		// info6 to info17 keep their layout input types and are typed directly.
		info7 = (EditText)findViewById(R.id.personality_information_page_info7_editText1);
		info8 = (EditText)findViewById(R.id.personality_information_page_info8_editText1);
		info9 = (EditText)findViewById(R.id.personality_information_page_info9_editText1);
		info10 = (EditText)findViewById(R.id.personality_information_page_info10_editText1);
		info11 = (EditText)findViewById(R.id.personality_information_page_info11_editText1);
		info12 = (EditText)findViewById(R.id.personality_information_page_info12_editText1);
		info13 = (EditText)findViewById(R.id.personality_information_page_info13_editText1);
		info14 = (EditText)findViewById(R.id.personality_information_page_info14_editText1);
		info15 = (EditText)findViewById(R.id.personality_information_page_info15_editText1);
		info16 = (EditText)findViewById(R.id.personality_information_page_info16_editText1);
		info17 = (EditText)findViewById(R.id.personality_information_page_info17_editText1);
		
	}
	
	/**
	 * Adds the fixed options in display order; a dialog row's index is its index in the list. The
	 * lists are not cleared first, so a second call would append duplicates; only onCreate calls
	 * it.
	 */
	private void initHashMapDatasource()
	{
		info2_mypersonality.add("冒险/疯狂");
		info2_mypersonality.add("稳重");
		info2_mypersonality.add("浪漫/脱俗");
		info2_mypersonality.add("好斗");
		info2_mypersonality.add("幽默/机智");
		info2_mypersonality.add("敏感");
		info2_mypersonality.add("自由");
		info2_mypersonality.add("聪明");
		info2_mypersonality.add("认真/负责");
		info2_mypersonality.add("爽快");
		info2_mypersonality.add("简单");
		info2_mypersonality.add("艺术气质");
		info2_mypersonality.add("武断/霸道");
		info2_mypersonality.add("冲动");
		info2_mypersonality.add("世故/圆滑");
		info2_mypersonality.add("保守");
		info2_mypersonality.add("深沉");
		info2_mypersonality.add("精神至上/理想主义");
		info2_mypersonality.add("踏实/实际");
		info2_mypersonality.add("滑稽");
		info2_mypersonality.add("自然/本能");
		info2_mypersonality.add("随意/随和");
		info2_mypersonality.add("懒散");
		info2_mypersonality.add("自信");
		info2_mypersonality.add("古怪/反叛");
		info2_mypersonality.add("安静/害羞");
		info2_mypersonality.add("健谈");
		info2_mypersonality.add("精力充沛");
		
		info3_firendsdescribeme.add("文质彬彬型");
		info3_firendsdescribeme.add("西部牛仔型");
		info3_firendsdescribeme.add("阳光帅气型");
		info3_firendsdescribeme.add("风度翩翩型");
		info3_firendsdescribeme.add("成熟魅力型");
		info3_firendsdescribeme.add("健壮高大型");
		info3_firendsdescribeme.add("朴实无华型");
		info3_firendsdescribeme.add("内敛酷男型");
		info3_firendsdescribeme.add("追求刺激/冒险分子");
		info3_firendsdescribeme.add("电脑专家");
		info3_firendsdescribeme.add("自由的思想者");
		info3_firendsdescribeme.add("一个好听众");
		info3_firendsdescribeme.add("享乐主义者");
		info3_firendsdescribeme.add("现实主义者");
		info3_firendsdescribeme.add("活跃分子");
		info3_firendsdescribeme.add("八面玲珑/左右逢源");
		info3_firendsdescribeme.add("人精");
		info3_firendsdescribeme.add("管家婆");
		info3_firendsdescribeme.add("大度宽容");
		info3_firendsdescribeme.add("爱收拾的人");
		info3_firendsdescribeme.add("百科全书");
		info3_firendsdescribeme.add("小丑");
		info3_firendsdescribeme.add("冒险分子");
		info3_firendsdescribeme.add("沉默寡言的人");
		info3_firendsdescribeme.add("工作狂");
		info3_firendsdescribeme.add("女强人");
		info3_firendsdescribeme.add("事业型");
		info3_firendsdescribeme.add("忧郁型");
		info3_firendsdescribeme.add("精于世故");
		info3_firendsdescribeme.add("神秘人士");
		info3_firendsdescribeme.add("害羞");
		info3_firendsdescribeme.add("善于保护自己");
		info3_firendsdescribeme.add("固执倔强");
		info3_firendsdescribeme.add("好心人");
		info3_firendsdescribeme.add("富有激情");
		info3_firendsdescribeme.add("温柔贤惠");
		info3_firendsdescribeme.add("悲观主义者");
		info3_firendsdescribeme.add("乐观主义者");
		info3_firendsdescribeme.add("玩世不恭/愤世嫉俗");
		info3_firendsdescribeme.add("不修边幅");
		info3_firendsdescribeme.add("大大咧咧");
		info3_firendsdescribeme.add("没心没肺");
		info3_firendsdescribeme.add("有点色");
		
		info4_mystrengths.add("相貌");
		info4_mystrengths.add("身材");
		info4_mystrengths.add("学识");
		info4_mystrengths.add("事业成就");
		info4_mystrengths.add("经济条件");
		info4_mystrengths.add("个性脾气");
		info4_mystrengths.add("家庭背景");
		info4_mystrengths.add("前途");
		info4_mystrengths.add("真诚");
		info4_mystrengths.add("外表/长像");
		info4_mystrengths.add("幽默感");
		info4_mystrengths.add("性能力");
		
		info5_lokkingforhim.add("追求刺激");
		info5_lokkingforhim.add("电脑专家");
		info5_lokkingforhim.add("自由的思想者");
		info5_lokkingforhim.add("一个好听众");
		info5_lokkingforhim.add("八面玲珑/左右逢源");
		info5_lokkingforhim.add("人精");
		info5_lokkingforhim.add("管家婆");
		info5_lokkingforhim.add("大度宽容");
		info5_lokkingforhim.add("爱收拾的人");
		info5_lokkingforhim.add("百科全书");
		info5_lokkingforhim.add("冒险分子");
		info5_lokkingforhim.add("害羞");
		info5_lokkingforhim.add("好心人");
		info5_lokkingforhim.add("富有激情");
		info5_lokkingforhim.add("温柔贤惠");
		info5_lokkingforhim.add("心灵知己");
		info5_lokkingforhim.add("富有责任心");
		info5_lokkingforhim.add("富有爱心");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflates the shared main menu into the options menu; returning true shows it.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		// The settings item is consumed with no action; every other item goes to the superclass.
		if (id == R.id.action_settings) 
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Only ACTION_UP opens a dialog, so a tap opens one dialog and not one for each of its
		// down and up events.
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			switch (v.getId()) 
			{
				case R.id.personality_information_page_info2_editText1:
					// The checked array starts all false on each touch, so the dialog never shows
					// the field's current picks, and confirming replaces the whole text.
					final int size1 = info2_mypersonality.size();
					final String[] info2Items = info2_mypersonality.toArray(new String[size1]);
					final boolean[] info2Checked = new boolean[size1];
					
					new AlertDialog.Builder(this).setTitle("请选择").setMultiChoiceItems(info2Items, info2Checked, new DialogInterface.OnMultiChoiceClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) 
						{
							// Ticks are only recorded here; they reach the field when OK is
							// pressed, so Cancel leaves the field unchanged.
							info2Checked[which] = isChecked;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							String result = "";
				            // Ticking rows 1 and 4 appends "稳重|" then "幽默/机智|", and cutting the
				            // last '|' leaves "稳重|幽默/机智".
				            for (int i = 0; i < info2Checked.length; i++) 
				            {
				                if (info2Checked[i])
				                    result += info2Items[i] + "|";
				            }
				            // With nothing ticked the result is empty and the field keeps its old
				            // text, so OK cannot clear a field.
				            if (result.length() != 0)
				                info2.setText(result.substring(0, result.length() - 1));
				            dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
				break;
				
				// Same picker as info2, over the 43 options of info3_firendsdescribeme.
				case R.id.personality_information_page_info3_editText1:
					final int size2 = info3_firendsdescribeme.size();
					final String[] info3Items = info3_firendsdescribeme.toArray(new String[size2]);
					final boolean[] info3Checked = new boolean[size2];
					
					new AlertDialog.Builder(this).setTitle("请选择").setMultiChoiceItems(info3Items, info3Checked, new DialogInterface.OnMultiChoiceClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) 
						{
							info3Checked[which] = isChecked;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							String result = "";
				            for (int i = 0; i < info3Checked.length; i++) 
				            {
				                if (info3Checked[i])
				                    result += info3Items[i] + "|";
				            }
				            if (result.length() != 0)
				                info3.setText(result.substring(0, result.length() - 1));
				            dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
				break;
				
				// Same picker as info2, over the 12 options of info4_mystrengths.
				case R.id.personality_information_page_info4_editText1:
					final int size3 = info4_mystrengths.size();
					final String[] info4Items = info4_mystrengths.toArray(new String[size3]);
					final boolean[] info4Checked = new boolean[size3];
					
					new AlertDialog.Builder(this).setTitle("请选择").setMultiChoiceItems(info4Items, info4Checked, new DialogInterface.OnMultiChoiceClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) 
						{
							info4Checked[which] = isChecked;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							String result = "";
				            for (int i = 0; i < info4Checked.length; i++) 
				            {
				                if (info4Checked[i])
				                    result += info4Items[i] + "|";
				            }
				            if (result.length() != 0)
				                info4.setText(result.substring(0, result.length() - 1));
				            dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
				break;
				
				// Same picker as info2, over the 18 options of info5_lokkingforhim.
				case R.id.personality_information_page_info5_editText1:
					final int size4 = info5_lokkingforhim.size();
					final String[] info5Items = info5_lokkingforhim.toArray(new String[size4]);
					final boolean[] info5Checked = new boolean[size4];
					
					new AlertDialog.Builder(this).setTitle("请选择").setMultiChoiceItems(info5Items, info5Checked,new DialogInterface.OnMultiChoiceClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) 
						{
							info5Checked[which] = isChecked;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							String result = "";
				            for (int i = 0; i < info5Checked.length; i++) 
				            {
				                if (info5Checked[i])
				                    result += info5Items[i] + "|";
				            }
				            if (result.length() != 0)
				                info5.setText(result.substring(0, result.length() - 1));
				            dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
				break;
			}
		
			
		
		}
		// Returns false so the touch is not consumed and the EditText still handles it after the
		// dialog is shown.
		return false;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.personality_information_page_save_button1:
				// Rebuilds the parameters with the token first, then info1 to info17 in order,
				// each read from its field at click time.
				pairList.clear();
				BasicNameValuePair pair = new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
				BasicNameValuePair pair1 = new BasicNameValuePair("info1",info1.getText().toString());
				BasicNameValuePair pair2 = new BasicNameValuePair("info2",info2.getText().toString());
				BasicNameValuePair pair3 = new BasicNameValuePair("info3",info3.getText().toString());
				BasicNameValuePair pair4 = new BasicNameValuePair("info4",info4.getText().toString());
				BasicNameValuePair pair5 = new BasicNameValuePair("info5",info5.getText().toString());
				BasicNameValuePair pair6 = new BasicNameValuePair("info6",info6.getText().toString());
				BasicNameValuePair pair7 = new BasicNameValuePair("info7",info7.getText().toString());
				BasicNameValuePair pair8 = new BasicNameValuePair("info8",info8.getText().toString());
				BasicNameValuePair pair9 = new BasicNameValuePair("info9",info9.getText().toString());
				BasicNameValuePair pair10 = new BasicNameValuePair("info10",info10.getText().toString());
				BasicNameValuePair pair11 = new BasicNameValuePair("info11",info11.getText().toString());
				BasicNameValuePair pair12 = new BasicNameValuePair("info12",info12.getText().toString());
				BasicNameValuePair pair13 = new BasicNameValuePair("info13",info13.getText().toString());
				BasicNameValuePair pair14 = new BasicNameValuePair("info14",info14.getText().toString());
				BasicNameValuePair pair15 = new BasicNameValuePair("info15",info15.getText().toString());
				BasicNameValuePair pair16 = new BasicNameValuePair("info16",info16.getText().toString());
				BasicNameValuePair pair17 = new BasicNameValuePair("info17",info17.getText().toString());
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
				// The path is not set back after the save, so any later loadingData call would
				// post to it again.
				requestPath = "/mine/modify_personality_information";
				// save_flag must be true before loadingData starts, so the reply is read as a save
				// message and not as profile data.
				save_flag = true;
				loadingData();
				// Shown as soon as the thread starts, before any reply; the result arrives later
				// as a second toast from stateCheck.
				Toast texToast = Toast.makeText(PersonalityInformationClass.this, "正在保存信息，请稍等！", Toast.LENGTH_SHORT);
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
			// attachToRoot is false, so the container only supplies layout parameters and the
			// framework attaches the returned view itself.
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}
	
	//返回动作
	public void back(View v)
    {
    			// Takes a View so it can serve as a click handler; it does the same as the system
    			// back action.
    			onBackPressed();
    }
	
	  //百度云统计
		@Override
		public void onResume() {
			super.onResume();
			// StatService.onResume here and StatService.onPause below are paired with the
			// activity's own lifecycle calls, so each visible period of this page is reported as
			// one start and one end.
			StatService.onResume(this);
		}
		
		@Override
		public void onPause() {
			// The superclass runs first, then StatService closes the period opened in onResume.
			super.onPause();
			StatService.onPause(this);
		}
	
}
