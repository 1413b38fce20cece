/*
 * Shows the user's task list and lets a tap on a task send a request to take part in it. Every
 * request goes through loadingData, which posts requestPath and pairList on a worker thread and
 * hands the JSON reply to the contentCheck handler, which runs stateCheck on the main thread. The
 * fields requestPath, pairList, task_flag and task_number are shared state: a caller sets them
 * before calling loadingData, and task_flag tells stateCheck whether a reply answers a list load
 * or a participation request. A successful participation request shows the server's message and
 * reloads the list. A refused one shows a toast or offers a dialog that opens the screen matching
 * task_number.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.spring.sky.image.upload.SetAvatarClass;
import com.teltator.selectpicture.UploadImageClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskClassActivity extends  Activity{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TaskViewAdapter adapter;
	private ListView listView;
	private TextView progress;
	/**
	 * Holds TaskModel instances typed as Object; the adapter and the click listener cast each
	 * entry back to TaskModel.
	 */
	private ArrayList<Object> taskDatasource = new ArrayList<Object>();
	private ProgressBar taskProgressBar;
	/**
	 * requestPath and pairList are read by the worker thread when it runs, so both must be set
	 * before loadingData is called.
	 */
	private String  requestPath;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task_class_activity_page);	
		ShareMethodsClass.isConnect(TaskClassActivity.this);
		DynamicsImageClassViewPagerAdapater.initImageLoader(TaskClassActivity.this);
		listView =(ListView)findViewById(R.id.task_listview);
		pairList.clear();
		 BasicNameValuePair pair=new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
		 pairList.add(pair);
		requestPath = "/mine/task_infomation";
		// The load starts before adapter, progress and taskProgressBar are assigned. This works
		// because the reply is handled through contentCheck on the main thread, which cannot run
		// until onCreate returns.
		loadingData();
		adapter = new TaskViewAdapter();
		  listView.setAdapter(adapter);
		  listView.setOnItemClickListener(new ItemListener());
		  progress = (TextView) findViewById(R.id.task_textView1);
		  taskProgressBar = (ProgressBar) findViewById(R.id.task_progressBar2);
	}
	private void loadingData(){
		Runnable runnable = new Runnable(){
			public void run() {		
				// Gives the worker thread a Looper, which is quit at the end of run. loop() is
				// never called, so no messages are processed on this thread.
				Looper.prepare(); 
				JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);					
				// A null reply sends no message, so the screen stays as it is and task_flag keeps
				// whatever value it had.
				if(result!=null){
			    try {		    	
			    	Message msg = new Message();
			    	// status is compared as a string, so both a numeric 1 and the text "1" count
			    	// as success.
			    	if(result.get("status").toString().equals("1")){	
			    		// what = 2 is the only code contentCheck handles, and arg1 carries success
			    		// as 1 or 0.
			    		msg.what = 2;
						msg.arg1 = 1;
						// a task participation request answers in "info", the task list in "data"
						if(task_flag==true){
							msg.obj = result.get("info"); 
						}else{
							msg.obj = result.get("data");
						}
						contentCheck.sendMessage(msg);
			    		}
					else{
								
						msg.what = 2;
						msg.arg1 = 0;
						// On failure obj is always a String, which is why stateCheck's failure
						// branch only uses toString and contains on it.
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
		new Thread(runnable).start();
	}
            /**
             * Created with the no-argument constructor while the activity's fields are
             * initialised, so it is bound to the main looper and handleMessage may touch views.
             */
            private Handler contentCheck = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case 2:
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
 * Applies a reply on the UI thread. It branches on success and task_flag into four cases:
 * participation accepted, list loaded, participation refused, and list load failed. The last case
 * does nothing.
 */
public void stateCheck(int what,boolean success,Object message) throws JSONException{
	switch(what){
	case 2:
		if(success){
			if(task_flag==true){
				Toast texToast = Toast.makeText(TaskClassActivity.this, message.toString(), Toast.LENGTH_SHORT);
			   	texToast.setGravity(Gravity.CENTER, 0, 0);
			   	texToast.show();
				// The flag is cleared before reloading so that the reload's reply is read from
				// "data" and parsed as the list, not treated as another participation answer.
				task_flag = false;
				// The list is emptied first because the parsing branch only appends, so reloading
				// without this would duplicate every row.
				taskDatasource.clear();
				adapter.notifyDataSetChanged();
				pairList.clear();
				 BasicNameValuePair pair=new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
				 pairList.add(pair);
				 requestPath = "/mine/task_infomation";
				 loadingData();
			}else{
			// "data" must be a JSONObject keyed by index strings; a JSONArray here would throw
			// ClassCastException.
			JSONObject task = (JSONObject) message;
			// Only the keys "0" through "5" are read, so at most six tasks are listed, in key
			// order. A missing or null entry is skipped, while a missing task field throws
			// JSONException and ends the parse.
			if (!task.isNull("0")) {
				JSONObject task0 = (JSONObject) task.get("0");
				if(!task0.toString().equals("null")){
				String id_label = task0.get("task_id").toString();
				String name_label = task0.get("task_title").toString();
				String image_label = task0.get("task_avatar").toString();
				String explain_label = task0.get("task_explain").toString();
				String rewards_label = task0.get("task_reward").toString();
				String state_label = task0.get("task_integrity").toString();
				String finishTime =  task0.get("task_finish_time").toString(); 
				TaskModel taskModel = new TaskModel(id_label, name_label,
						image_label, explain_label, rewards_label,
						state_label,finishTime);
				taskDatasource.add(taskModel);
				}
			}
			if (!task.isNull("1")) {
				JSONObject task1 = (JSONObject) task.get("1");
				if(!task1.toString().equals("null")){
				String id_label = task1.get("task_id").toString();
				String name_label = task1.get("task_title").toString();
				String image_label = task1.get("task_avatar").toString();
				String explain_label = task1.get("task_explain").toString();
				String rewards_label = task1.get("task_reward").toString();
				String state_label = task1.get("task_integrity").toString();
				String finishTime = task1.get("task_finish_time").toString();
				TaskModel taskModel = new TaskModel(id_label, name_label,
						image_label, explain_label, rewards_label, state_label,finishTime);
				taskDatasource.add(taskModel);
				}
			}
			if (!task.isNull("2")) {
				JSONObject task2 = (JSONObject) task.get("2");
				if(!task2.toString().equals("null")){
				String id_label = task2.get("task_id").toString();
				String name_label = task2.get("task_title").toString();
				String image_label = task2.get("task_avatar").toString();
				String explain_label = task2.get("task_explain").toString();
				String rewards_label = task2.get("task_reward").toString();
				String state_label = task2.get("task_integrity").toString();
				String finishTime = task2.get("task_finish_time").toString();
				TaskModel taskModel = new TaskModel(id_label, name_label,
						image_label, explain_label, rewards_label, state_label,finishTime);
				taskDatasource.add(taskModel);
				}
			}
			if (!task.isNull("3")) {
				JSONObject task3 = (JSONObject) task.get("3");
				if(!task3.toString().equals("null")){
				String id_label = task3.get("task_id").toString();
				String name_label = task3.get("task_title").toString();
				String image_label = task3.get("task_avatar").toString();
				String explain_label = task3.get("task_explain").toString();
				String rewards_label = task3.get("task_reward").toString();
				String state_label = task3.get("task_integrity").toString();
				String finishTime = task3.get("task_finish_time").toString();
				TaskModel taskModel = new TaskModel(id_label, name_label,
						image_label, explain_label, rewards_label, state_label,finishTime);
				taskDatasource.add(taskModel);
				}
			}
			if (!task.isNull("4")) {
				JSONObject task4 = (JSONObject) task.get("4");
				if(!task4.toString().equals("null")){
				String id_label = task4.get("task_id").toString();
				String name_label = task4.get("task_title").toString();
				String image_label = task4.get("task_avatar").toString();
				String explain_label = task4.get("task_explain").toString();
				String rewards_label = task4.get("task_reward").toString();
				String state_label = task4.get("task_integrity").toString();
				String finishTime = task4.get("task_finish_time").toString();
				TaskModel taskModel = new TaskModel(id_label, name_label,
						image_label, explain_label, rewards_label, state_label,finishTime);
				taskDatasource.add(taskModel);
				}
			}
			if (!task.isNull("5")) {
				JSONObject task5 = (JSONObject) task.get("5");
				if(!task5.toString().equals("null")){
				String id_label = task5.get("task_id").toString();
				String name_label = task5.get("task_title").toString();
				String image_label = task5.get("task_avatar").toString();
				String explain_label = task5.get("task_explain").toString();
				String rewards_label = task5.get("task_reward").toString();
				String state_label = task5.get("task_integrity").toString();
				String finishTime = task5.get("task_finish_time").toString();
				TaskModel taskModel = new TaskModel(id_label, name_label,
						image_label, explain_label, rewards_label, state_label,finishTime);
				taskDatasource.add(taskModel);
				}
			}
			if (task.has("task_integrity")) {
				// Example: a task_integrity of "66.5" shows 66.5% in the text, while the (int)
				// cast sets the bar to 66.
				progress.setText("我的任务已完成：" + task.get("task_integrity")
						+ "%");
				taskProgressBar.setProgress((int) Float.parseFloat(task.get(
						"task_integrity").toString()));
			}
			// Called once, after all rows from this reply have been appended.
			adapter.notifyDataSetChanged();
		} 
		}else{
			// Reached only after a participation request; the flag is reset so that a later list
			// reload parses normally.
			if (task_flag == true) {
				task_flag = false;				
				// A message containing this phrase is only shown as a toast, and the task_number
				// switch is skipped.
				if(message.toString().contains("领取过")){
					Toast texToast = Toast.makeText(TaskClassActivity.this, message.toString(), Toast.LENGTH_SHORT);
				   	texToast.setGravity(Gravity.CENTER, 0, 0);
				   	texToast.show();
				}else{
				// task_number is the clicked task's id. Case 7 shows the message as a toast. Cases
				// 1, 2, 8, 9 and 11 each show a confirm dialog whose positive button opens a
				// matching activity. Any other number shows nothing.
				switch (task_number) {
				case 7:
					Toast texToast = Toast.makeText(TaskClassActivity.this, message.toString(), Toast.LENGTH_SHORT);
				   	texToast.setGravity(Gravity.CENTER, 0, 0);
				   	texToast.show();
					break;
				case 1:
					AlertDialog.Builder avatarDialogBuilder = new AlertDialog.Builder(
							this);
					avatarDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
					avatarDialogBuilder.setTitle("提示");
					avatarDialogBuilder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											TaskClassActivity.this,
											SetAvatarClass.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
					// A null listener lets the negative button simply dismiss the dialog.
					avatarDialogBuilder.setNegativeButton("取消", null);
					avatarDialogBuilder.create().show();
					break;
				case 2:

					AlertDialog.Builder profileDialogBuilder = new AlertDialog.Builder(
							this);
					profileDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
					profileDialogBuilder.setTitle("提示");
					profileDialogBuilder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											TaskClassActivity.this,
											PersonalDataClass.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
					profileDialogBuilder.setNegativeButton("取消", null);
					profileDialogBuilder.create().show();
					break;
				case 8:

					AlertDialog.Builder emailDialogBuilder = new AlertDialog.Builder(
							this);
					emailDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
					emailDialogBuilder.setTitle("提示");
					emailDialogBuilder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											TaskClassActivity.this,
											EmailAuthenticationClass.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
					emailDialogBuilder.setNegativeButton("取消", null);
					emailDialogBuilder.create().show();
					break;
				case 9:
					AlertDialog.Builder territoryDialogBuilder = new AlertDialog.Builder(
							this);
					territoryDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
					territoryDialogBuilder.setTitle("提示");
					territoryDialogBuilder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									// This is the only branch that adds an extra to its Intent.
									intent.putExtra("territory_id", "41");
									intent.setClass(
											TaskClassActivity.this,
											TerritoryPublishTopicClass.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
					territoryDialogBuilder.setNegativeButton("取消", null);
					territoryDialogBuilder.create().show();
					break;
				case 11:

					AlertDialog.Builder uploadDialogBuilder = new AlertDialog.Builder(
							this);
					uploadDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
					uploadDialogBuilder.setTitle("提示");
					uploadDialogBuilder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											TaskClassActivity.this,
											UploadImageClass.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
					uploadDialogBuilder.setNegativeButton("取消", null);
					uploadDialogBuilder.create().show();
					break;
				}
				}
			}

		}	
		break;
		}
}
	/**
	 * A Fragment that only inflates R.layout.fragment_main. It passes false for attachToRoot
	 * because the framework adds the returned view to the container itself.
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
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action; every other item falls
			// through to the superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Public and taking a View, so a layout's onClick attribute can call it; it behaves exactly
	 * like the system back action.
	 */
	public void back(View v){
    	onBackPressed();
    }
    /**
     * Shows taskDatasource directly, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    private class TaskViewAdapter extends  BaseAdapter{

		@Override
		public int getCount() {
			return taskDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return taskDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the row positions, so an id is not stable across reloads.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is never reused.
			View view= LayoutInflater.from(TaskClassActivity.this).inflate(R.layout.task_page_model,null);
			TaskModel task = (TaskModel)getItem(position);
			TextView name = (TextView)view.findViewById(R.id.task_page_title);
			name.setText(task.getName());
			TextView rewards = (TextView)view.findViewById(R.id.task_page_rewards);
			rewards.setText("可获得积分："+task.getRewards());
			ImageView image =(ImageView)view.findViewById(R.id.task_page_imageView1);
			// The image URL is loaded asynchronously by the ImageLoader that was set up in
			// onCreate.
			imageLoader.displayImage(task.getImage(), image);
			TextView explain = (TextView)view.findViewById(R.id.task_page_explain);
			// The task explanation is rendered as HTML, so markup in it is formatted rather than
			// shown as text.
			explain.setText(Html.fromHtml(task.getExplain()));
			return view;
		}
		
    }
    /**
     * Turns a tap into a participation request for the tapped task. It replaces the list request's
     * parameters with the token and that task's id.
     */
    private class ItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TaskModel task = (TaskModel)taskDatasource.get(position);
			pairList.clear();
			BasicNameValuePair pair=new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
			BasicNameValuePair taskIdPair=new BasicNameValuePair("task_id",task.getId());
			pairList.add(pair);
			pairList.add(taskIdPair);
			requestPath = "/mine/participating_tasks";
			// The flag is set before loadingData so that the reply is read from "info" and handled
			// by stateCheck's participation branches.
			task_flag = true;
			// Parses the task id as an int for the switch in stateCheck. An id that is not numeric
			// throws NumberFormatException before any request is sent.
			task_number = Integer.valueOf(task.getId()).intValue();
			loadingData();
		}
    	
    }
    /**
     * The id of the task last tapped. It is read only while task_flag is true.
     */
    private int task_number=0;
    /**
     * True while a participation request is in flight. It picks both the reply key in loadingData
     * and the branch in stateCheck.
     */
    private boolean task_flag = false;
    @Override
    public void onResume() {
        super.onResume();
         // Reports the page's resume to the StatService analytics library, paired with the onPause
         // call below.
         StatService.onResume(this);
  }
    @Override
    public void onPause() {
         super.onPause();
         // Closes the StatService session that was opened in onResume.
         StatService.onPause(this);
     }
}
