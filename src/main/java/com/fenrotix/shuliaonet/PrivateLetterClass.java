/*
 * Sends a private letter to the user whose id arrives in the launching intent's "uid" extra. A tap
 * on the save button checks the text box, fills the shared pair list with token, uid and
 * letter_content, then loadingData posts that list from a new thread. The worker hands the
 * server's info field back to the main thread as a message on contentCheck, which calls stateCheck
 * to show it in a centred short toast. The resume and pause callbacks report the page to the Baidu
 * statistics SDK.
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
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateLetterClass extends Activity implements OnClickListener{
	private Button saveButton;
	private EditText contentEditText;
	/**
	 * Rebuilt on each send and read by the worker thread in loadingData; it must hold all three
	 * pairs before that thread starts.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private String requestPath;
	private String uid;
	HttpRequest httpRequest = new HttpRequest();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.private_letter_page);
		// May be null if the starter set no "uid" extra; the value is sent unchanged as the uid
		// parameter.
		uid = this.getIntent().getStringExtra("uid");
		ShareMethodsClass.isConnect(PrivateLetterClass.this);
		saveButton = (Button) findViewById(R.id.private_letter_save_button1);
		saveButton.setOnClickListener(this);
		contentEditText = (EditText) findViewById(R.id.private_letter_editText1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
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

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		public PlaceholderFragment() {
		}
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}
    //私信
    private void loadingData()
    {
		requestPath = "/personal/personal_home_page_private_letter";
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Gives this worker thread its own looper for the length of the request; it is
				// quit at the end of run.
				Looper.prepare();
				JSONObject json = httpRequest.sendPostHttp(requestPath, pairList);

				// A null reply sends no message, so the user sees only the earlier "sending"
				// toast.
				if (null != json) {

					// A missing status or info key throws here, is only printed, and no result
					// toast appears.
					try {
						Message msg = new Message();
						// Status is compared as text, so a number 1 or a string "1" both count as
						// success; any other value takes the failure branch.
						if(json.get("status").toString().equals("1"))
						{
							msg.what = 1;
							msg.arg1 = 1;
							msg.obj  = json.get("info");					
							contentCheck.sendMessage(msg);
						}else{
							msg.what = 1;
							msg.arg1 = 0;
							msg.obj  = json.get("info").toString();					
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
	 * Created while the activity's fields are set up, so it runs messages on the thread that built
	 * the activity, which lets stateCheck show toasts.
	 */
	private Handler contentCheck = new Handler()
	{

		public void handleMessage(android.os.Message msg) 
		{

			switch (msg.what) 
			{
			case 1:
				if (msg.arg1 == 1)
				{
					try {
						stateCheck(msg.what, true, msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else
				{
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
	 * Both status branches show the same centred toast of obj's text; for example a reply with
	 * status 0 and info "x" shows "x". Message numbers other than 1 do nothing.
	 */
	public void stateCheck(int msgNumber, boolean status, Object obj) throws JSONException
	{

		switch (msgNumber) 
		{

		case 1: 
			if (status == true) 
			{
				Toast texToast = Toast.makeText(PrivateLetterClass.this,obj.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}else
			{
				Toast texToast = Toast.makeText(PrivateLetterClass.this,obj.toString(), Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}
			break;
		default:

			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.private_letter_save_button1:
			// Only an empty text is refused; text made only of spaces is still sent.
			if(contentEditText.getText().toString().length() == 0)
			{
				Toast texToast = Toast.makeText(PrivateLetterClass.this,"私信内容不能为空！", Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
			}else
			{
				
				// Cleared first so a second tap does not resend the pairs built by the first.
				pairList.clear();
				NameValuePair token = new BasicNameValuePair("token",GlobalVariableClass.TOKEN);
				NameValuePair param1 = new BasicNameValuePair("uid",uid);
				NameValuePair param2 = new BasicNameValuePair("letter_content",contentEditText.getText().toString());
				pairList.add(token);
				pairList.add(param1);
				pairList.add(param2);	
				// Returns at once; the toast below shows before any reply arrives.
				loadingData();
				Toast texToast = Toast.makeText(PrivateLetterClass.this,"正在发送信息，请稍等!", Toast.LENGTH_SHORT);
				texToast.setGravity(Gravity.CENTER, 0, 0);
				texToast.show();
				
			}
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);// 百度统计SDK调用页面开始函数OnResume()，
	}
	
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计SDK调用页面结束函数OnPause(),
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it only runs the back action.
	 */
	public void back(View v){
		onBackPressed();
	}
}
