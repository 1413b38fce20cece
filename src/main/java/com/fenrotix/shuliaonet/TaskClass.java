/*
 * Shows the signed-in user's task list and lets the user claim a task by tapping its row. A list
 * load and a claim both post the token, plus the task id for a claim, to a server path on a worker
 * thread started by loadingData. The JSON reply is passed through the contentCheck handler to
 * stateCheck, which runs on the handler's thread. The fields requestPath, pairList and task_flag
 * are shared with that worker, so they must be set before loadingData is called. task_flag tells
 * both the worker and stateCheck whether a reply is a claim result or list data. A successful
 * claim empties the list and reloads it, while a failed claim may offer a dialog that opens the
 * screen where that task is done.
 */
package com.fenrotix.shuliaonet;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TaskClass extends Fragment{
	/**
	 * Set from the "hello" argument in onCreateView, or from defaultHello when the fragment has no
	 * arguments.
	 */
	private String hello;
	
	private String defaultHello = "default value";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds only TaskModel rows. The adapter reads it by position and ItemListener casts entries
	 * back to TaskModel. onCreateView starts a fresh load only when this list is empty.
	 */
	private ArrayList<Object> taskDatasource = new ArrayList<Object>();
	private TaskViewAdapter adapter;
	/**
	 * Parameters for the next loadingData call. They are cleared and refilled before each request
	 * and read later by the worker thread.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private String requestPath;
	HttpRequest httpRequest = new HttpRequest();
	/**
	 * Kept across view recreations, so the inflated layout, its ListView and the adapter already
	 * set on it are reused.
	 */
	private View view;
	private ListView listView;
	private TextView progress;
	private ProgressBar taskProgressBar;
	private MsgReceiver msgReceiver;
	
	/**
	 * Built with the no-argument constructor, so it delivers to the looper of the thread that
	 * constructs the fragment. The worker posts here so that stateCheck touches views on that
	 * thread and not on the network thread.
	 */
	private Handler contentCheck = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg){
			// A reply that comes after the fragment has left its activity has nowhere to show.
			if(getActivity() == null){
				return;
			}
			switch (msg.what) {
			case 2:
				// arg1 is 1 only when the server's "status" was "1", so msg.obj holds "info" or
				// "data". Otherwise msg.obj holds the "info" text.
				if(msg.arg1==1){
					try {
						stateCheck(msg.what,true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else{
					try{
						stateCheck(msg.what,false,msg.obj);
					}catch(JSONException e){
						e.printStackTrace();
					}

				}
			default:
				break;
			}
		}
	};
	/**
	 * True while a claim is in flight. ItemListener sets it before loadingData, the worker reads
	 * it to send "info" instead of "data", and stateCheck clears it when the reply arrives.
	 */
	private boolean task_flag = false;
	/**
	 * Numeric id of the last tapped task. It is read only after a failed claim, to pick which
	 * follow-up to offer.
	 */
	private int task_number = 0;

	/**
	 * Handles a response for what == 2. With task_flag set, message is the server's message
	 * text; otherwise, on success, it is the "data" object of the task list.
	 */
	public void stateCheck(int what,boolean success,Object message) throws JSONException{
		switch (what) {
		case 2:
			if(success){
				// Claim accepted: the server text is shown, then the list is emptied and requested
				// again so it reflects the new state. The adapter is notified right after
				// clearing, so no stale rows stay visible during the reload.
				if(task_flag){
					Toast texToast = Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT);
					texToast.setGravity(Gravity.CENTER, 0, 0);
					texToast.show();
					task_flag = false;
					taskDatasource.clear();
					adapter.notifyDataSetChanged();
					pairList.clear();
					// task_flag was cleared above, so the worker will send the reply's "data"
					// object and this reload takes the list branch below.
					BasicNameValuePair pairToken = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
					pairList.add(pairToken);
					requestPath = "/mine/task_infomation";
					loadingData();
				}else{
					JSONObject task =  (JSONObject)message;
					// Only keys "0" to "5" are read, so at most six tasks are shown and any
					// further keys are ignored. A missing or null key simply skips that slot.
					if(!task.isNull("0")){
						JSONObject task0 =  (JSONObject) task.get("0");
						if(!task0.toString().equals("null")){
							String id_label = task0.get("task_id").toString();
							String name_label = task0.get("task_title").toString();
							String image_label = task0.get("task_avatar").toString();
							String explain_label = task0.get("task_explain").toString();
							String rewards_label = task0.get("task_reward").toString();
							String state_label = task0.get("task_integrity").toString();
							String finishTime = task0.get("task_finish_time").toString();
							TaskModel taskModel = new TaskModel(id_label,name_label,image_label,explain_label,rewards_label,state_label,finishTime);
							taskDatasource.add(taskModel);
						}
					}  
					if(!task.isNull("1")){
						JSONObject task1 =  (JSONObject) task.get("1");
						if(!task1.toString().equals("null")){
							String id_label = task1.get("task_id").toString();
							String name_label = task1.get("task_title").toString();
							String image_label = task1.get("task_avatar").toString();
							String explain_label = task1.get("task_explain").toString();
							String rewards_label = task1.get("task_reward").toString();
							String state_label = task1.get("task_integrity").toString();
							String finishTime = task1.get("task_finish_time").toString();
							TaskModel taskModel = new TaskModel(id_label,name_label,image_label,explain_label,rewards_label,state_label,finishTime);
							taskDatasource.add(taskModel);
						}
					}    
					if(!task.isNull("2")){
						JSONObject task2 =  (JSONObject) task.get("2");
						if(!task2.toString().equals("null")){
							String id_label = task2.get("task_id").toString();
							String name_label = task2.get("task_title").toString();
							String image_label = task2.get("task_avatar").toString();
							String explain_label = task2.get("task_explain").toString();
							String rewards_label = task2.get("task_reward").toString();
							String state_label = task2.get("task_integrity").toString();
							String finishTime = task2.get("task_finish_time").toString();
							TaskModel taskModel = new TaskModel(id_label,name_label,image_label,explain_label,rewards_label,state_label,finishTime);
							taskDatasource.add(taskModel);
						}
					} 
					if(!task.isNull("3")){
						JSONObject task3 =  (JSONObject) task.get("3");
						if(!task3.toString().equals("null")){
							String id_label = task3.get("task_id").toString();
							String name_label = task3.get("task_title").toString();
							String image_label = task3.get("task_avatar").toString();
							String explain_label = task3.get("task_explain").toString();
							String rewards_label = task3.get("task_reward").toString();
							String state_label = task3.get("task_integrity").toString();
							String finishTime = task3.get("task_finish_time").toString();
							TaskModel taskModel = new TaskModel(id_label,name_label,image_label,explain_label,rewards_label,state_label,finishTime);
							taskDatasource.add(taskModel);
						}
					} 
					if(!task.isNull("4")){
						JSONObject task4 =  (JSONObject) task.get("4");
						if(!task4.toString().equals("null")){
							String id_label = task4.get("task_id").toString();
							String name_label = task4.get("task_title").toString();
							String image_label = task4.get("task_avatar").toString();
							String explain_label = task4.get("task_explain").toString();
							String rewards_label = task4.get("task_reward").toString();
							String state_label = task4.get("task_integrity").toString();
							String finishTime = task4.get("task_finish_time").toString();
							TaskModel taskModel = new TaskModel(id_label,name_label,image_label,explain_label,rewards_label,state_label,finishTime);
							taskDatasource.add(taskModel);
						}
					} 
					if(!task.isNull("5")){
						JSONObject task5 =  (JSONObject) task.get("5");
						if(!task5.toString().equals("null")){
							String id_label = task5.get("task_id").toString();
							String name_label = task5.get("task_title").toString();
							String image_label = task5.get("task_avatar").toString();
							String explain_label = task5.get("task_explain").toString();
							String rewards_label = task5.get("task_reward").toString();
							String state_label = task5.get("task_integrity").toString();
							String finishTime = task5.get("task_finish_time").toString();
							TaskModel taskModel = new TaskModel(id_label,name_label,image_label,explain_label,rewards_label,state_label,finishTime);
							taskDatasource.add(taskModel);
						}
					}
					// The overall completion percent sits beside the numbered keys. It is parsed
					// as a float and truncated for the bar, so "66.7" sets progress 66 while the
					// label keeps "66.7".
					if(task.has("task_integrity")){
						progress.setText("我的任务已完成："+task.get("task_integrity")+"%");
						taskProgressBar.setProgress((int)Float.parseFloat(task.get("task_integrity").toString()));
					}
					// Rows are appended without clearing, so each list load relies on the list
					// being empty beforehand. onCreateView loads only when it is empty, and the
					// claim path clears it first.
					adapter.notifyDataSetChanged();
				}
			}else{
				// Failed claim. A failed list load, where task_flag is false, shows nothing and
				// leaves the list as it was.
				if(task_flag){
					task_flag = false;
					// A message containing 领取过 ("already claimed") is simply shown. Any other
					// failure offers a follow-up chosen by the task id.
					if(message.toString().contains("领取过")){
						Toast texToast = Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT);
						texToast.setGravity(Gravity.CENTER, 0, 0);
						texToast.show();
					}else{
						// Ids 1, 2, 8, 9 and 11 each open a confirm dialog whose positive button
						// starts the activity for that task. Id 7 only shows the server text, and
						// any other id shows nothing.
						switch (task_number) {
						case 1:
							AlertDialog.Builder avatarDialogBuilder = new AlertDialog.Builder(getActivity());
							avatarDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
							avatarDialogBuilder.setTitle("提示");
							
							//set Positive button and click event
							avatarDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getActivity(), SetAvatarClass.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
							//set cancel button
							avatarDialogBuilder.setNegativeButton("取消", null);
							
							//display show
							avatarDialogBuilder.create().show();
							break;
						case 2:
							AlertDialog.Builder profileDialogBuilder = new AlertDialog.Builder(getActivity());
							profileDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
							profileDialogBuilder.setTitle("提示");
							
							//set Positive button and click event
							profileDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getActivity(), PersonalDataClass.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
							//set cancel button
							profileDialogBuilder.setNegativeButton("取消", null);
							
							//display show
							profileDialogBuilder.create().show();	
							break;
						case 7:
							Toast texToast = Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT);
							texToast.setGravity(Gravity.CENTER, 0, 0);
							texToast.show();
							break;
						case 8:
							AlertDialog.Builder emailDialogBuilder = new AlertDialog.Builder(getActivity());
							emailDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
							emailDialogBuilder.setTitle("提示");
							
							//set Positive button and click event
							emailDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getActivity(), EmailAuthenticationClass.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
							//set cancel button
							emailDialogBuilder.setNegativeButton("取消", null);
							
							//display show
							emailDialogBuilder.create().show();
							break;
						case 9:
							AlertDialog.Builder territoryDialogBuilder = new AlertDialog.Builder(getActivity());
							territoryDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
							territoryDialogBuilder.setTitle("提示");
							
							//set Positive button and click event
							territoryDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens the topic-publishing screen with a fixed
									// "territory_id" extra.
									Intent intent = new Intent();   
						            intent.putExtra("territory_id", "41");   
						            intent.setClass(getActivity(), TerritoryPublishTopicClass.class);  
									startActivity(intent);
									dialog.dismiss();
								}
							});
							//set cancel button
							territoryDialogBuilder.setNegativeButton("取消", null);
							
							//display show
							territoryDialogBuilder.create().show();
							break;
						case 11:
							AlertDialog.Builder uploadDialogBuilder = new AlertDialog.Builder(getActivity());
							uploadDialogBuilder.setMessage("任务还没有完成，现在就去完成任务吗？");
							uploadDialogBuilder.setTitle("提示");
							
							//set Positive button and click event
							uploadDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getActivity(), UploadImageClass.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
							//set cancel button
							uploadDialogBuilder.setNegativeButton("取消", null);
							
							//display show
							uploadDialogBuilder.create().show();
							break;
						default:
							break;
						}
					}
				}
			}
		default:
			break;
		}
	}

	/**
	 * Stores "hello" and "flag" as fragment arguments, which the framework restores if it
	 * recreates the fragment. Only "hello" is read back in onCreateView.
	 */
	static TaskClass newInstance(String hello,int index) {
		TaskClass newFragment = new TaskClass();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putInt("flag", index);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ShareMethodsClass.isConnect(getActivity());
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			hello = bundle.getString("hello");
		} else {
			hello = defaultHello;
		}
		
		// The view is inflated only once. When the fragment's view is recreated, the old view may
		// still be attached to its previous container, and a View that has a parent cannot be
		// added again, so it is detached first.
		if(view == null) { 
			view = inflater.inflate(R.layout.task_page, null); 
			
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// A new receiver is registered on every view creation and unregistered in onDestroyView,
		// which keeps each registration paired with one removal.
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("task_info");
		
		getActivity().registerReceiver(msgReceiver, intentFilter);
		
		listView = (ListView) view.findViewById(R.id.task_listview);
		
		// Only the first creation loads data and sets the adapter. Later creations reuse the same
		// ListView, which still holds its adapter and the rows already loaded.
		if(taskDatasource.size() == 0){
			pairList.clear();
			BasicNameValuePair pairToken = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
			pairList.add(pairToken);
			requestPath = "/mine/task_infomation";
			loadingData();
			adapter = new TaskViewAdapter();
			listView.setAdapter(adapter);
			
		}
		listView.setOnItemClickListener(new ItemListener());
		
		// These lookups come after loadingData has started. That works because the reply reaches
		// stateCheck through the handler, which cannot run until this method returns on the same
		// thread.
		progress = (TextView) view.findViewById(R.id.task_textView1);
		taskProgressBar = (ProgressBar) view.findViewById(R.id.task_progressBar2);
		
		return view;
	}

	/**
	 * Performs one POST of requestPath with pairList on a new thread. A reply with status "1"
	 * becomes what 2, arg1 1 and the "info" value for a claim or the "data" value for a list load.
	 * Any other status becomes arg1 0 with "info" as text. A null result or a JSONException sends
	 * no message, so the screen stays unchanged.
	 */
	private void loadingData(){
		Runnable networkTask = new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(requestPath,pairList);
				if(result != null){
					try {
						// A fresh Message is built per reply, because a Message belongs to the
						// queue once it has been sent.
						Message msg =new Message();
						if(result.get("status").toString().equals("1")){
							msg.what = 2;
							msg.arg1 = 1;
							// task_flag is read here on the worker thread, after the UI thread set
							// it. Starting another request before this point could change which
							// field is sent.
							if(task_flag){
								msg.obj = result.get("info");
							}else{
								msg.obj = result.get("data");
							}
							contentCheck.sendMessage(msg);
						}else{
							msg.what = 2;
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
		new Thread(networkTask).start();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Removes the receiver registered in onCreateView for this view.
		getActivity().unregisterReceiver(msgReceiver);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Paired with onPause so the statistics service sees when this page is shown and hidden.
		StatService.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * Holds a row's subviews so getView looks them up once per inflated row instead of on every
	 * bind.
	 */
	private final class ViewCache{
		public ImageView image;
		public TextView name;
		public TextView rewards;
		public TextView explain;
	}
	/**
	 * Receives broadcasts with the action "task_info" while the fragment's view exists.
	 */
	public class MsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String info = bundle.getString("info");
			Message msg =new Message();
			msg.what = 1;
		}
	}

	private class TaskViewAdapter extends BaseAdapter{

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
			// The row position doubles as the id, because the rows carry no other stable key in
			// this adapter.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache cache;
			// A recycled row already carries its ViewCache as a tag. Only new rows are inflated
			// and have their subviews looked up.
			if(convertView == null){
				cache = new ViewCache();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.task_page_model, null);
				cache.name = (TextView)convertView.findViewById(R.id.task_page_title);
				cache.rewards = (TextView)convertView.findViewById(R.id.task_page_rewards);
				cache.image = (ImageView)convertView.findViewById(R.id.task_page_imageView1);
				cache.explain = (TextView) convertView.findViewById(R.id.task_page_explain);
				convertView.setTag(cache);
			}else{
				cache = (ViewCache)convertView.getTag();
			}
			TaskModel taskModel = (TaskModel) getItem(position);
			cache.name.setText(taskModel.getName());
			cache.rewards.setText("可获得积分："+taskModel.getRewards()); 
			// The image loader fetches the avatar URL asynchronously and places it into this row's
			// ImageView.
			imageLoader.displayImage(taskModel.getImage(), cache.image);
			// The explain text may contain HTML markup, which Html.fromHtml turns into styled
			// text.
			cache.explain.setText(Html.fromHtml(taskModel.getExplain()));//转换Html文本的字符串
			return convertView;
		}
		
	}
	private class ItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes taskDatasource directly, matching the adapter's getItem.
			TaskModel taskModel = (TaskModel) taskDatasource.get(position);
			
			pairList.clear();
			BasicNameValuePair pairToken = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
			BasicNameValuePair pairTask_id = new BasicNameValuePair("task_id", taskModel.getId());
			pairList.add(pairToken);
			pairList.add(pairTask_id);
			requestPath = "/mine/participating_tasks";
			// Must be set before loadingData, so the worker sends "info" and stateCheck treats the
			// reply as a claim result.
			task_flag = true;
			// The id is parsed as an int so stateCheck can pick a follow-up after a failed claim.
			task_number = Integer.valueOf(taskModel.getId());
			loadingData();
		}
		
	}
}
