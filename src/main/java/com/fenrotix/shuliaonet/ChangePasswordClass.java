/*
 * Lets the signed-in user change their password. onClick checks the three fields, puts the token
 * and both passwords into pairList, and calls loadingData. loadingData posts to the reset endpoint
 * on a worker thread. The reply comes back through the contentCheck handler as message what 1,
 * with arg1 1 when the status is "1" and 0 otherwise. stateCheck then shows the server's info text
 * as a centred toast. pairList and requestPath are fields: the click writes them and the worker
 * thread reads them.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordClass extends Activity implements OnClickListener {

	private TextView nickname;
	private Button commitButton;
	private EditText oldpassword ,newpassword,confirmpassword;
	private List<NameValuePair> pairList=new ArrayList<NameValuePair>();
	HttpRequest httpRequest=new HttpRequest();
	private String requestPath;
	/**
	 * The handler is built while the activity is constructed on the main thread, so it runs there;
	 * that lets stateCheck show toasts for replies sent from the worker thread. Only what 1 is
	 * handled, and arg1 picks the state flag.
	 */
	private Handler contentCheck=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				if(msg.arg1==1){
					try {
						stateCheck(msg.what,true,msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.change_password_page);
		ShareMethodsClass.isConnect(ChangePasswordClass.this);
		nickname=(TextView)this.findViewById(R.id.change_password_page_nick_name);
		nickname.setText("当前昵称：" + GlobalVariableClass.NICKNAME);
		commitButton=(Button)this.findViewById(R.id.chang_password_button1);
		commitButton.setOnClickListener(this);
		oldpassword= (EditText)this.findViewById(R.id.change_password_old_password_editText1);
		newpassword= (EditText)this.findViewById(R.id.change_password_new_passwordeditText2);
		confirmpassword= (EditText)this.findViewById(R.id.change_password_confirm_password);


	}

	/**
	 * Runs the request off the UI thread and depends on onClick having filled pairList first. If
	 * sendPostHttp returns null or parsing throws, no message is sent and the user sees nothing.
	 */
	private void loadingData(){
		requestPath="/mine/personal_reset_password";
		Runnable runnable = new Runnable(){
			@Override
			public void run(){
				// Attaches a looper to the worker thread; the quit at the end of run shuts it
				// down, and loop is never called in between.
				Looper.prepare();
				JSONObject result=httpRequest.sendPostHttp(requestPath, pairList);
				try {
					if(result!=null){
						Message msg=new Message(); 
						// Status is compared as text, so a numeric 1 and the string "1" both count
						// as success. On success the raw info object is passed; on failure it is
						// already a string. stateCheck calls toString on both.
						if(result.get("status").toString().equals("1")){
							msg.what=1;
							msg.arg1=1;
							msg.obj=result.get("info");
							contentCheck.sendMessage(msg);
						}else{
							msg.what=1;
							msg.arg1=0;
							msg.obj=result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Both branches show the same centred toast with message.toString(), so success and failure
	 * look alike to the user.
	 */
	public void stateCheck(int what,boolean state,Object message) throws JSONException{
		switch(what){
		case 1:
			if(state){
				Toast texToast = Toast.makeText(ChangePasswordClass.this, message.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}else{
				Toast texToast = Toast.makeText(ChangePasswordClass.this, message.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.chang_password_button1:
			// Checks run in order: both new fields filled, both equal, length 6 to 16, then old
			// password filled. For example, "abc" typed twice passes the match check and then
			// fails on length, since 3 < 6.
			if(newpassword.getText().toString().length()!=0&&confirmpassword.getText().toString().length()!=0){
				if(newpassword.getText().toString().equals(confirmpassword.getText().toString())){

					if(newpassword.getText().toString().length()<6||newpassword.getText().toString().length()>16){
						Toast texToast = Toast.makeText(ChangePasswordClass.this, "密码长度不符合规范，6~16个字符", Toast.LENGTH_SHORT);
						texToast.setGravity(Gravity.CENTER, 0, 0);
						texToast.show();
						return;
					}else{
						//check old password
						if(oldpassword.getText().toString().length()==0){
							Toast texToast = Toast.makeText(ChangePasswordClass.this, "旧密码不能为空！", Toast.LENGTH_SHORT);
							texToast.setGravity(Gravity.CENTER, 0, 0);
							texToast.show();
							return;
						}
						// Clearing first keeps repeated taps from piling up pairs. The
						// confirmation field is only checked locally and is not sent.
						pairList.clear();
						BasicNameValuePair pair=new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
						BasicNameValuePair pair1=new BasicNameValuePair("old_password", oldpassword.getText().toString());
						BasicNameValuePair pair2=new BasicNameValuePair("new_password", newpassword.getText().toString());
						pairList.add(pair);
						pairList.add(pair1);
						pairList.add(pair2);
						loadingData();
					}
				}else{
					Toast texToast = Toast.makeText(ChangePasswordClass.this, "两次输入 的密码不一致！", Toast.LENGTH_SHORT);
					texToast.setGravity(Gravity.CENTER, 0, 0);
					texToast.show();
				}
			}else{
				Toast texToast = Toast.makeText(ChangePasswordClass.this, "密码不能为空！", Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		}
	}

	public void back(View v){
		this.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stat calls are paired with the lifecycle so the library sees this screen's resume
		// and pause.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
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
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			return rootView;
		}
	}
}
