/*
 * Shows the basic settings list: change password, an about page and logout, with a blank row
 * between the first two. Tapping logout asks for confirmation. logoutSystem then stores the logout
 * path and the current token in fields, and loadingData posts them on a worker thread. The reply
 * comes back to the main thread through the contentCheck handler, which calls stateCheck. On
 * success that wipes the saved preferences and the static data held by GlobalVariableClass and
 * several other screens, then restarts the app at its launch activity.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicSettingClass extends Activity {
	
	private String blankString = "";
	/**
	 * Row labels in display order. The empty-string entry is drawn with a different layout by the
	 * adapter, and each position must stay in step with the switch in ItemListener.
	 */
	private ArrayList<Object> personalDatasource = new ArrayList<Object>();
	private ListView listView;
	GlobalVariableClass globalVariableClass = new GlobalVariableClass();
	
	/**
	 * Written by logoutSystem and read by the worker thread in loadingData, so both fields must be
	 * set before that thread starts.
	 */
	private String requestPath;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_setting_page);
		
		ShareMethodsClass.isConnect(this);
		
		// These positions fix what each case in ItemListener means: 0 change password, 1 blank, 2
		// about, 3 logout.
		personalDatasource.add("修改密码");
		personalDatasource.add(blankString);
		personalDatasource.add("关于熟了");
		personalDatasource.add("我要退出");
		
		listView = (ListView) findViewById(R.id.basic_setting_listview);
		PersonalViewAdapter adapter = new PersonalViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemListener());
	}
	
	private class ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent;
			// Switches on list position, so reordering personalDatasource changes which screen
			// each row opens; position 1 is the blank row and does nothing.
			switch(position) {
			case 0:
				intent = new Intent(BasicSettingClass.this, ChangePasswordClass.class);
				startActivity(intent);
				break;
			case 1:
				break;
			case 2:
				intent = new Intent(BasicSettingClass.this, AboutFenroTixClass.class);
				startActivity(intent);
				break;
			case 3:
				// 退出登录
				AlertDialog.Builder builder = new AlertDialog.Builder(BasicSettingClass.this);
				builder.setMessage("确认退出吗？");
				builder.setTitle("提示");
				// Logout only runs after the user confirms; AlertDialog closes itself after either
				// button is pressed.
				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logoutSystem();
						}
					});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				builder.create().show();
				break;
			case 4:
				intent = new Intent(BasicSettingClass.this, AboutFenroTixClass.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	/**
	 * pairList is cleared first so no parameter from an earlier request is sent along with the
	 * token.
	 */
	private void logoutSystem() {
		requestPath = "logout/logout";
		pairList.clear();
		BasicNameValuePair token = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
		pairList.add(token);
		loadingData();
	}
	
	private void loadingData() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Gives this new thread a Looper, which Looper.myLooper() at the end relies on;
				// without it myLooper() returns null.
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);
				// A null response posts no message, so nothing on screen changes.
				if(result!=null) {
					try {
						Message msg = new Message();
						// status is compared as text, so both the number 1 and the string "1"
						// count as success. Any other value sends the server's info text with arg1
						// set to 0.
						if(result.get("status").toString().equals("1")) {
							msg.what = 1;
							msg.arg1 = 1;
							msg.obj = result.get("data");
							contentCheck.sendMessage(msg);
						}else {
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
						
					}catch(JSONException e) {
						e.printStackTrace();
					}
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * Looper and handleMessage runs on the UI thread even though a worker thread sends the
	 * message.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				// arg1 carries the success flag: 1 becomes true for stateCheck, anything else
				// becomes false.
				if(msg.arg1==1) {
					try {
						stateCheck(msg.what,true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					try {
						stateCheck(msg.what,false,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * On success, clears all login state. On failure, value is the server's info text and is shown
	 * as a centred short toast.
	 */
	public void stateCheck(int what,boolean flag,Object value) throws JSONException {
		switch(what) {
		case 1:
			if(flag==true) {
				//清除用户登录信息
				String userName1 = getSharedPreferences("data", MODE_PRIVATE).getString("userName", null);
				// clear() removes every key in the "data" preferences, not only the user name, and
				// commit writes synchronously before the restart below.
				SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
				editor.clear();
				editor.commit();
				String userName2 = getSharedPreferences("data", MODE_PRIVATE).getString("userName", null);
				//释放内存
				GlobalVariableClass.SERVICE_FLAG = false;
				GlobalVariableClass.messageDatasource.clear();
				GlobalVariableClass.TOKEN = null;
				GlobalVariableClass.UID = null;
				GlobalVariableClass.NICKNAME = null;
				GlobalVariableClass.UNIVERICTY = null;
				GlobalVariableClass.OCCUPATION = null;
				GlobalVariableClass.AVATAR = null;
				GlobalVariableClass.INDUSTRY = null;
				GlobalVariableClass.Local_avatar = null;
				GlobalVariableClass.ACTIVITY_INCOME_FLAG = false;
				GlobalVariableClass.ACTIVITY_STATE_FLAG = false;
				GlobalVariableClass.task_integrity = null;
				GlobalVariableClass.TaskState_flag = false;
				GlobalVariableClass.RealName_flag = false;
				GlobalVariableClass.SERVICE_FLAG = false;
				GlobalVariableClass.VIEWPAGER_NUMBER = 0;
				GlobalVariableClass.mate_selection_criteria = null;
				GlobalVariableClass.imageDatasource.clear();
				GlobalVariableClass.activityAttentionDatasource.clear();
				GlobalVariableClass.activityIncomeDatasource.clear();
				GlobalVariableClass.teskDatasource.clear();
				GlobalVariableClass.pictureDatasource.clear();
				GlobalVariableClass.dynamicsDatasource.clear();
				GlobalVariableClass.messageDatasource.clear();
				GlobalVariableClass.noticeDatasource.clear();
				CardiacAlumniClass.alumniDatasource.clear();
				MyConcernClass.alumniDatasource.clear();
				MyFansClass.alumniDatasource.clear();
				// The page counters of these screens go back to 2 along with their lists.
				MyFansClass.page = 2;
				NoticeClass.systemNoticeDatasource.clear();
				NoticeClass.messageNoticeDatasource.clear();
				NoticeClass.replyNoticeDatasource.clear();
				NoticeClass.greetNoticeDatasource.clear();
				NoticeClass.attentionNoticeDatasource.clear();
				NoticeClass.otherNoticeDatasource.clear();
				RecentVisitClass.alumniDatasource.clear();
				RecentVisitClass.page = 2;
				
                // Relaunches the app's launch activity; FLAG_ACTIVITY_CLEAR_TOP removes the
                // activities above it if it is already in the task.
                Intent i = getBaseContext()
                        .getPackageManager()
                        .getLaunchIntentForPackage(
                        		getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
			}else {
				Toast texToast = Toast.makeText(this, value.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		}
	}
	
	private class PersonalViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return personalDatasource.size();
		}
		@Override
		public Object getItem(int position) {
			return personalDatasource.get(position);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Rows whose label equals blankString get the other layout and no text. equals is used
			// because the list holds Objects.
			if(getItem(position).equals(blankString)) {
				// Each call inflates a new row, so the recycled arg1 passed in is discarded.
				// Inflating with a null parent drops the root element's layout parameters.
				arg1=LayoutInflater.from(BasicSettingClass.this).inflate(R.layout.personal_center_page_model1, null);
				ImageView icon = (ImageView) arg1.findViewById(R.id.personal_center_imageView1234);
			}else {
				arg1=LayoutInflater.from(BasicSettingClass.this).inflate(R.layout.basic_setting_page_model, null);
				TextView name = (TextView) arg1.findViewById(R.id.basic_setting_textView1);
				name.setText((CharSequence)getItem(position));
			}
			return arg1;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// action_settings is consumed with no action; any other item goes to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Public with a single View parameter, which is the form a layout's onClick attribute calls.
	 */
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to the Baidu statistics service; keep it paired with the
		// StatService.onPause call below.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Only inflates fragment_main. attachToRoot is false because the fragment manager adds the
	 * returned view itself.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_main, container, false);
			return rootView;
		}
	}

}
