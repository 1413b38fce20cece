/*
 * Shows one row that summarises the partner criteria held in the shared static array
 * GlobalVariableClass.mate_selection_criteria, slots 0 to 11. onCreateView builds the row at once
 * when slot 11 is already set. Otherwise it waits for a "selection" broadcast: MsgReceiver posts
 * message 3 to the contentCheck handler, which builds the row and refreshes the adapter. Before
 * either path builds the row, initHashMapDatasource fills the code-to-label tables.
 * HomeViewAdapter then hides each section whose value is unset and translates the rest through
 * those tables. StatService receives resume and pause events for page statistics.
 */
package com.fenrotix.shuliaonet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HisRequestClass extends Fragment{
	private View view;
	private ListView listView;
	private String defaultHello = "default value";
	private String hello;
	private HomeViewAdapter adapter;
	/**
	 * Holds at most one HisRequestModel, because both places that add to it first require
	 * size()==0; getCount and getItem read it directly.
	 */
	private ArrayList<Object> dataDatasource = new ArrayList<Object>();
	/**
	 * A hint container whose visibility is switched by the all-unset test, both when the row is
	 * first built and again in the handler.
	 */
	private LinearLayout alertMessage;
	private int flag=0;
	private MsgReceiver msgReceiver;
	/**
	 * Stores both values as strings under the keys "hello" and "flag" in the argument bundle read
	 * by onCreateView.
	 */
	static HisRequestClass newInstance(String hello,String flag) {
		HisRequestClass newFragment = new HisRequestClass();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putString("flag", flag);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Falls back to defaultHello only when no argument bundle was set; a bundle without the
		// key yields null instead.
		hello = args != null ? args.getString("hello") : defaultHello;
		flag = args != null ? args.getInt("flag") : 0;
		// The inflated view is kept in a field and reused when the fragment's view is recreated,
		// so any rows already in dataDatasource stay valid.
		if(view == null){
			view = inflater.inflate(R.layout.his_dynamics_page, null);
		}
		// A reused view may still belong to its previous container, and adding a view that already
		// has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// A new receiver is registered on the activity each time the view is created. It listens
		// only for the "selection" action and removes itself after its first broadcast.
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("selection");
		getActivity().registerReceiver(msgReceiver, intentFilter);
		alertMessage = (LinearLayout)view.findViewById(R.id.hisImage_linearlayout_textView1);
		// The row is built here only if the criteria already hold a province (index 11). Otherwise
		// the list stays empty until a "selection" broadcast reaches the handler. The empty-list
		// check keeps a recreated view from adding a second row. A key the server omits leaves its
		// slot null; String.valueOf reads it as the text "null", as a JSON null reads, so the
		// checks below and getView take it as unset.
		if(dataDatasource.size()==0&&GlobalVariableClass.mate_selection_criteria[11]!=null){
			initHashMapDatasource();
			String area_city = String.valueOf(GlobalVariableClass.mate_selection_criteria[0]);
			String occupation =String.valueOf(GlobalVariableClass.mate_selection_criteria[1]);
			String height_max = String.valueOf(GlobalVariableClass.mate_selection_criteria[2]);
			String smoking = String.valueOf(GlobalVariableClass.mate_selection_criteria[3]);
			String income = String.valueOf(GlobalVariableClass.mate_selection_criteria[4]);
			String drink = String.valueOf(GlobalVariableClass.mate_selection_criteria[5]);
			String height_min = GlobalVariableClass.mate_selection_criteria[6];
			String age_min = String.valueOf(GlobalVariableClass.mate_selection_criteria[7]);
			String education = String.valueOf(GlobalVariableClass.mate_selection_criteria[8]);
			String marriage = String.valueOf(GlobalVariableClass.mate_selection_criteria[9]);
			String age_max = GlobalVariableClass.mate_selection_criteria[10];
			String area_province = GlobalVariableClass.mate_selection_criteria[11];
			dataDatasource.add(new HisRequestModel(age_min+"岁-"+age_max+"岁",height_min+"厘米-"+height_max+"厘米", area_province+" "+area_city, education, income, occupation, marriage, smoking, drink));
			// The hint is shown only when every checked field is unset. Unset
			// means it contains "null" or is a code that maps to 不限: 0 or 1, plus 2 for
			// occupation. Otherwise it is hidden. Only area_city, height_max and
			// age_min are checked for location, height and age.
			if(area_city.contains("null")&&(occupation.contains("null")||occupation.equals("0")||occupation.equals("1")||occupation.equals("2"))&&height_max.contains("null")&&(smoking.contains("null")||smoking.equals("0")||smoking.equals("1"))&&(income.contains("null")||income.equals("0")||income.equals("1"))&&(drink.contains("null")||drink.equals("0")||drink.equals("1"))&&(age_min.contains("null"))&&(education.contains("null")||education.equals("0")||education.equals("1"))&&(marriage.contains("null")||marriage.equals("0")||marriage.equals("1"))){
				alertMessage.setVisibility(View.VISIBLE);
			}else{
				alertMessage.setVisibility(View.GONE);
			}
		}
		// A fresh adapter is attached each time, but it reads the same dataDatasource list, so a
		// row built earlier is shown again without being rebuilt.
		listView = (ListView)view.findViewById(R.id.his_dynamics_page_listView1);
		adapter = new HomeViewAdapter();
		listView.setAdapter(adapter);
		return view;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Message 3, sent by MsgReceiver, is the only case handled.
	 */
	private Handler contentCheck = new Handler(){
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg){
			switch(msg.what){
			case 3:
				// The guard stops a second build when onCreateView or an earlier message has
				// already added the row.
				if(dataDatasource.size()==0){
					initHashMapDatasource();
					String area_city = String.valueOf(GlobalVariableClass.mate_selection_criteria[0]);
					String occupation =String.valueOf(GlobalVariableClass.mate_selection_criteria[1]);
					String height_max = String.valueOf(GlobalVariableClass.mate_selection_criteria[2]);
					String smoking = String.valueOf(GlobalVariableClass.mate_selection_criteria[3]);
					String income = String.valueOf(GlobalVariableClass.mate_selection_criteria[4]);
					String drink = String.valueOf(GlobalVariableClass.mate_selection_criteria[5]);
					String height_min = GlobalVariableClass.mate_selection_criteria[6];
					String age_min = String.valueOf(GlobalVariableClass.mate_selection_criteria[7]);
					String education = String.valueOf(GlobalVariableClass.mate_selection_criteria[8]);
					String marriage = String.valueOf(GlobalVariableClass.mate_selection_criteria[9]);
					String age_max = GlobalVariableClass.mate_selection_criteria[10];
					String area_province = GlobalVariableClass.mate_selection_criteria[11];
					// Example: slot 7 "20" and slot 10 "30" give "20岁-30岁". If slot 10 is null,
					// the concatenation produces "20岁-null岁", and getView hides the whole age
					// section.
					dataDatasource.add(new HisRequestModel(age_min+"岁-"+age_max+"岁",height_min+"厘米-"+height_max+"厘米", area_province+" "+area_city, education, income, occupation, marriage, smoking, drink));
					// Required because the row is added after the adapter was attached; without
					// the call the ListView keeps reporting a count of zero. The receiver runs on
					// the main thread, and the handler message is queued, so by then onCreateView
					// has already set the adapter.
					adapter.notifyDataSetChanged();
					// The same all-unset test as in onCreateView, run again here because this path
					// builds the row later.
					if(area_city.contains("null")&&(occupation.contains("null")||occupation.equals("0")||occupation.equals("1")||occupation.equals("2"))&&height_max.contains("null")&&(smoking.contains("null")||smoking.equals("0")||smoking.equals("1"))&&(income.contains("null")||income.equals("0")||income.equals("1"))&&(drink.contains("null")||drink.equals("0")||drink.equals("1"))&&(age_min.contains("null"))&&(education.contains("null")||education.equals("0")||education.equals("1"))&&(marriage.contains("null")||marriage.equals("0")||marriage.equals("1"))){
						alertMessage.setVisibility(View.VISIBLE);
					}else{
						alertMessage.setVisibility(View.GONE);
					}
				}
				break;
			}
			
		}
	};
	@Override 
    public void onResume() { 
       // StatService.onResume and onPause are called as a pair in the matching lifecycle
       // callbacks, so the statistics service can measure each visible period of this fragment.
       super.onResume(); 
       StatService.onResume(this); 
 
    } 
	 
     @Override 
     public void onPause() { 
       super.onPause(); 
       StatService.onPause(this); 
     } 
	/**
	 * Lookup tables from the numeric codes stored as strings in the criteria array to display
	 * labels; getView uses only the HashMaps.
	 */
	private HashMap<String, String> marrigestateHashMap=new HashMap<String, String>();
	private HashMap<String, String> educationHashMap = new HashMap<String, String>();
	private HashMap<String, String> salaryHashMap = new HashMap<String, String>();
	private HashMap<String, String> smokingHashMap = new HashMap<String, String>();
	private HashMap<String, String> drinkingHashMap = new HashMap<String, String>();
	private List<String> marrigestateList=new ArrayList<String>();
	private List<String> educationList=new ArrayList<String>();
	private List<String> salaryList =new ArrayList<String>();
	private List<String> occupationList=new ArrayList<String>();
	private HashMap<String, String> occuaptionHashMap=new HashMap<String, String>();
	private List<String> smokingList=new ArrayList<String>();
	private List<String> drinkingList=new ArrayList<String>();
	/**
	 * Called just before the row is built, on either path. Calling put again with the same keys
	 * overwrites identical entries, so the maps end up the same after repeated calls.
	 */
	private void initHashMapDatasource(){
		 marrigestateHashMap.put("0","不限");
	     marrigestateHashMap.put("1","不限");
	     marrigestateHashMap.put("2","未婚");
	     marrigestateHashMap.put("3","已婚");
	     marrigestateHashMap.put("4","丧偶");
	     Set<String> marrigestateSet = marrigestateHashMap.keySet();
	     // The key set arrives in HashMap iteration order, not numeric order. For example, "10"
	     // may come before "2" in the occupation list.
	     marrigestateList.addAll(marrigestateSet); 
	     educationHashMap.put("0", "不限");
	     educationHashMap.put("1", "不限");
		 educationHashMap.put("2", "高中及以下");
		 educationHashMap.put("3", "中专");
		 educationHashMap.put("4", "大专");
		 educationHashMap.put("5", "本科");
		 educationHashMap.put("6", "硕士");
		 educationHashMap.put("7", "博士");
		 Set<String> educationSet = educationHashMap.keySet();
		 educationList.addAll(educationSet);
		 salaryHashMap.put("0","不限");
		 salaryHashMap.put("1","不限");
		 salaryHashMap.put("2", "2000元以下");
		 salaryHashMap.put("3", "2000～5000元");
		 salaryHashMap.put("4", "5000～10000元");
		 salaryHashMap.put("5", "10000～20000元");
		 salaryHashMap.put("6", "20000元以上");
		 Set<String> salarySet = salaryHashMap.keySet();
		 salaryList.addAll(salarySet);
		 // Occupation has three codes that mean 不限 (0, 1 and 2), while the other tables have two.
		 // That is why the occupation checks also test for "2".
		 occuaptionHashMap.put("0","不限");
		 occuaptionHashMap.put("1","不限");
		 occuaptionHashMap.put("2","不限");
		 occuaptionHashMap.put("3","在校学生");
		 occuaptionHashMap.put("4","教师");
		 occuaptionHashMap.put("5","公务员");
		 occuaptionHashMap.put("6","医生");
		 occuaptionHashMap.put("7","工程师");
		 occuaptionHashMap.put("8","财务人员");
		 occuaptionHashMap.put("9","行政人员");
		 occuaptionHashMap.put("10","人力资源");
		 occuaptionHashMap.put("11","律师");
		 occuaptionHashMap.put("12","编辑");
		 occuaptionHashMap.put("13","记者");
		 occuaptionHashMap.put("14","科研人员");
		 occuaptionHashMap.put("15","职业经理");//职业经理
		 occuaptionHashMap.put("16","市场销售");//市场销售
		 occuaptionHashMap.put("17","客户服务");//客户服务
		 occuaptionHashMap.put("18","自营业主");//自营业主
		 occuaptionHashMap.put("19","自由职业者");//自由职业者
		 occuaptionHashMap.put("20","媒体人士");//媒体人士
		 occuaptionHashMap.put("21","自由撰稿人");//自由撰稿人
		 occuaptionHashMap.put("22","企业家");//企业家
		 occuaptionHashMap.put("23","高级管理");//高级管理
		 occuaptionHashMap.put("24","警察");//警察
		 occuaptionHashMap.put("25","军人");//军人
		 occuaptionHashMap.put("26","护士");//护士
		 occuaptionHashMap.put("27","空姐");//空姐
		 occuaptionHashMap.put("28","演员");//演员
		 occuaptionHashMap.put("29","模特");//模特
		 occuaptionHashMap.put("30","教授");//教授
		 occuaptionHashMap.put("31","作家");//作家
		 occuaptionHashMap.put("32","司机");//司机
		 occuaptionHashMap.put("33","艺术家");//艺术家
		 occuaptionHashMap.put("34","海归人士");//海归人士
		 occuaptionHashMap.put("35","其他人士");//其他人士
		 Set<String> occupationSet = occuaptionHashMap.keySet();
		 occupationList.addAll(occupationSet);
		 smokingHashMap.put("0","不限");
	     smokingHashMap.put("1","不限");
	     smokingHashMap.put("2","不吸烟");
	     smokingHashMap.put("3","有时社交场合吸一点");
		 smokingHashMap.put("4","经常吸烟");
		 Set<String> smokingSet = smokingHashMap.keySet();
		 smokingList.addAll(smokingSet);
		 drinkingHashMap.put("0","不限");
	     drinkingHashMap.put("1","不限");
	     drinkingHashMap.put("2","不喝酒");
	     drinkingHashMap.put("3","有时社交场合喝一点");
		 drinkingHashMap.put("4","经常喝酒");
		 Set<String> drinkingSet = drinkingHashMap.keySet();
		 drinkingList.addAll(drinkingSet);
	 }

	/**
	 * Produces the single summary row. Each of the nine sections is either hidden or filled with
	 * display text.
	 */
	class HomeViewAdapter extends BaseAdapter { // adapts the HisRequestModel objects into views
		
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
			// The position doubles as the id, since the list never reorders its single entry.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. With a list of at
			// most one item this costs little.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.his_request_page_model, null);
			HisRequestModel request = (HisRequestModel)getItem(position);
			TextView age = (TextView)view.findViewById(R.id.his_request_age);
			// Age is a composed range string, so one unset bound (rendered as "null") hides the
			// entire age section rather than showing half a range.
			if(request.age.contains("null")){
				LinearLayout linearLayout1 = (LinearLayout)view.findViewById(R.id.his_request_linearlayout1);
				linearLayout1.setVisibility(linearLayout1.GONE);
			}else{
				age.setText(request.age);
			}
			TextView height = (TextView)view.findViewById(R.id.his_request_height);
			if(request.height.contains("null")){
				LinearLayout linearLayout2 = (LinearLayout)view.findViewById(R.id.his_request_linearlayout2);
				linearLayout2.setVisibility(linearLayout2.GONE);
			}else{
				height.setText(request.height);
			}
			TextView residense = (TextView)view.findViewById(R.id.his_request_residense);
			// Residence is province, a space and city. Both parts empty give " ", which has length
			// 1, so the section is hidden. A null part shows up as "null" and also hides it.
			if(request.residense.contains("null")||request.residense.length()<2){
				LinearLayout linearLayout3 = (LinearLayout)view.findViewById(R.id.his_request_linearlayout3);
				linearLayout3.setVisibility(linearLayout3.GONE);
			}else{
				residense.setText(request.residense);
			}
			TextView education = (TextView)view.findViewById(R.id.his_request_eduaction);
			// Codes 0 and 1 both map to 不限 and are treated as no preference, so the section is
			// hidden rather than showing 不限.
			if (request.education.equals("0") || request.education.equals("1")||request.education.contains("null")) {
				LinearLayout linearLayout4 = (LinearLayout)view.findViewById(R.id.his_request_linearlayout4);
				linearLayout4.setVisibility(linearLayout4.GONE);
			} else {
				// Any other code is translated through the table. A code that is not in the table
				// makes get return null for the text.
				education.setText(educationHashMap.get(request.education));
			}
			TextView salary = (TextView) view.findViewById(R.id.his_request_salary);
			if (request.salary.equals("0") || request.salary.equals("1")||request.salary.contains("null")) {
				LinearLayout linearLayout5 = (LinearLayout)view.findViewById(R.id.his_request_linearlayout5);
				linearLayout5.setVisibility(linearLayout5.GONE);
			} else {
				salary.setText(salaryHashMap.get(request.salary));
			}
			TextView occupation =(TextView)view.findViewById(R.id.his_request_occupation);
			// Here "2" is also hidden, because it too maps to 不限 in the occupation table.
			if(request.occupation.equals("0")||request.occupation.equals("1")||request.occupation.equals("2")||request.occupation.contains("null")){
				LinearLayout linearLayout6 = (LinearLayout)view.findViewById(R.id.his_request_linearlayout6);
				linearLayout6.setVisibility(linearLayout6.GONE);
			}else{
				occupation.setText(occuaptionHashMap.get(request.occupation));
			}
			TextView marriage = (TextView) view.findViewById(R.id.his_request_marriagestate);
			if (request.marriagestate.equals("0") || request.marriagestate.equals("1")||request.marriagestate.contains("null")) {
				LinearLayout linearLayout7 =(LinearLayout)view.findViewById(R.id.his_request_linearlayout7);
				linearLayout7.setVisibility(linearLayout7.GONE);
			} else {
				marriage.setText(marrigestateHashMap.get(request.marriagestate));
			}
			TextView smoking = (TextView)view.findViewById(R.id.his_request_smoking);
			if(request.smoking.equals("0")||request.smoking.equals("1")||request.smoking.contains("null")){
				LinearLayout linearLayout8 = (LinearLayout)view.findViewById(R.id.his_request_linearlayout8);
				linearLayout8.setVisibility(linearLayout8.GONE);
			}else{
				smoking.setText(smokingHashMap.get(request.smoking));
			}
			TextView drinking = (TextView)view.findViewById(R.id.his_request_drinking);
			if(request.drinking.equals("1")||request.drinking.equals("0")||request.drinking.contains("null")){
				LinearLayout linearLayout9 = (LinearLayout)view.findViewById(R.id.his_request_linearlayout9);
				linearLayout9.setVisibility(linearLayout9.GONE);
			}else{
				drinking.setText(drinkingHashMap.get(request.drinking));
			}
			return view;
		}
		
	}
	/**
	 * Age, height and residence hold display strings composed by the caller. The other six fields
	 * hold raw code strings, which getView translates.
	 */
	private class HisRequestModel{
		private String age;
		private String height;
		private String residense;
		private String education;
		private String salary;
		private String occupation;
		private String marriagestate;
		private String smoking;
		private String drinking;
		public HisRequestModel(String age_label,String height_label,String residense_label,String education_label,String salary_label,String occupation_label,String marriagestate_label,String smoking_label,String drinking_label){
			this.age = age_label;
			this.height = height_label;
			this.residense = residense_label;
			this.education = education_label;
			this.salary = salary_label;
			this.occupation = occupation_label;
			this.marriagestate = marriagestate_label;
			this.smoking = smoking_label;
			this.drinking = drinking_label;
		}
	}
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The code 3 matches the only case that contentCheck handles; any other value would be
			// ignored.
			Message msg = new Message();
			msg.what = 3;
			contentCheck.sendMessage(msg);
			// Unregistering after the first broadcast means later "selection" broadcasts do not
			// reach this receiver, so they cannot rebuild the row.
			context.unregisterReceiver(this);
		}
	}
}
