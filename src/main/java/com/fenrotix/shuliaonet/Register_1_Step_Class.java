/*
 * Collects email, the password twice, nickname, city, school and gender, checks them and passes
 * them as extras to Register_2_Step_Class. onCreate fetches, on a worker thread, an object whose
 * "city" and "univercity" members map each province name to an array of cities or of schools. The
 * city and school fields accept no typing. Touching one opens two list dialogs in turn through
 * choose: first a province, then an entry from that province's array. Until the fetch succeeds,
 * both lookup objects are null and choose returns without showing anything.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

/** 注册第一步：邮箱、密码、昵称、所在城市、毕业院校、性别，同意协议后进入第二步。 */
public class Register_1_Step_Class extends Activity implements OnClickListener, OnTouchListener {

	private EditText email, password, repeatPassword, nickName, city, univercity;
	private RadioButton woman;
	private CheckBox agreement;
	/**
	 * Both stay empty until a city is picked, and next checks the empty cityString to detect a
	 * missing city.
	 */
	private String provinceString = "", cityString = "";
	//各省的城市和学校，来自 register/univercity_and_city
	private JSONObject cityObject, univercityObject;
	/**
	 * Never filled, so the city and school request is sent without parameters.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();

	//申明Handler,用于城市和学校数据回传
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// arg1 1 stores both lookup objects; arg1 0 carries the "info" text for a toast.
				if (msg.arg1 == 1) {
					JSONObject data = (JSONObject) msg.obj;
					cityObject = (JSONObject) data.get("city");
					univercityObject = (JSONObject) data.get("univercity");
				} else {
					showToast(msg.obj.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_page_demo);
		ShareMethodsClass.isConnect(this);

		email = (EditText) findViewById(R.id.register_email);
		password = (EditText) findViewById(R.id.register_passord);
		repeatPassword = (EditText) findViewById(R.id.register_repeat_password);
		nickName = (EditText) findViewById(R.id.register_nick_name);
		city = (EditText) findViewById(R.id.register_city);
		// TYPE_NULL keeps the keyboard from opening, so this field's text comes only from the
		// dialogs.
		city.setInputType(InputType.TYPE_NULL);
		city.setOnTouchListener(this);
		univercity = (EditText) findViewById(R.id.register_univercity);
		univercity.setInputType(InputType.TYPE_NULL);
		univercity.setOnTouchListener(this);
		woman = (RadioButton) findViewById(R.id.regiser_gender_woman);
		agreement = (CheckBox) findViewById(R.id.register_checkBox1);
		Button nextButton = (Button) findViewById(R.id.register_nest_button1);
		nextButton.setOnClickListener(this);
		loadingData();
	}

	//获取省市和学校列表
	private void loadingData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = new HttpRequest().sendPostHttp("register/univercity_and_city", pairList);
				if (result != null) {
					try {
						Message message = new Message();
						if (result.get("status").toString().equals("1")) {
							message.arg1 = 1;
							message.obj = result.get("data");
						} else {
							message.arg1 = 0;
							message.obj = result.get("info").toString();
						}
						contentCheck.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Looper.myLooper().quit();
			}
		}).start();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Reacts only when the finger lifts, so one tap opens one dialog instead of one for each
		// touch event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (view.getId()) {
			case R.id.register_city: //先选省，再选城市
				choose("选择省份", cityObject, new Chosen() {
					public void on(final String province, JSONArray cities) {
						choose("选择城市", cities, new Chosen() {
							public void on(String name, JSONArray unused) {
								// The province and city are saved only after the second choice;
								// cancelling the city dialog keeps the earlier selection.
								provinceString = province;
								cityString = name;
								city.setText(province + " " + name);
							}
						});
					}
				});
				break;
			case R.id.register_univercity: //先选学校所在省，再选学校
				choose("选择学校所在省份", univercityObject, new Chosen() {
					public void on(String province, JSONArray schools) {
						choose("选择学校", schools, new Chosen() {
							public void on(String name, JSONArray unused) {
								// Only the school name is stored; the province chosen to reach it
								// is not kept.
								univercity.setText(name);
							}
						});
					}
				});
				break;
			}
		}
		// Returning false lets the EditText handle the touch as well.
		return false;
	}

	private interface Chosen {
		/**
		 * name is the chosen entry. children is that entry's array when choosing from an object,
		 * and null when choosing from an array.
		 */
		void on(String name, JSONArray children);
	}

	//列表对话框：各省（对象的键）或一个省的城市、学校（数组）
	private void choose(String title, final Object source, final Chosen chosen) {
		if (source == null) {
			return;
		}
		final List<String> names = new ArrayList<String>();
		if (source instanceof JSONObject) {
			// The province names are the object's keys, listed in the JSONObject's iteration
			// order.
			for (Iterator<String> keys = ((JSONObject) source).keys(); keys.hasNext();) {
				names.add(keys.next());
			}
		} else {
			for (int i = 0; i < ((JSONArray) source).length(); i++) {
				// optString turns each array entry into the text shown in the dialog.
				names.add(((JSONArray) source).optString(i));
			}
		}
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = names.get(which);
						// Choosing a province passes optJSONArray for that key. That is null when
						// the value is not an array, and the nested choose then returns without a
						// dialog.
						chosen.on(name, source instanceof JSONObject ? ((JSONObject) source).optJSONArray(name) : null);
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_nest_button1:
			// Checks cityString rather than the city field's text; the two are only ever set
			// together.
			if (email.getText().length() == 0 || password.getText().length() == 0
					|| repeatPassword.getText().length() == 0 || nickName.getText().length() == 0
					|| cityString.length() == 0 || univercity.getText().length() == 0) {
				showToast("请填写完整的注册信息！");
			} else if (!password.getText().toString().equals(repeatPassword.getText().toString())) {
				showToast("两次输入的密码不一致！");
			} else if (!agreement.isChecked()) {
				showToast("请先同意熟了网用户协议！");
			} else {
				Intent intent = new Intent(this, Register_2_Step_Class.class);
				intent.putExtra("email", email.getText().toString());
				intent.putExtra("password", password.getText().toString());
				intent.putExtra("nickName", nickName.getText().toString());
				intent.putExtra("provinceString", provinceString);
				intent.putExtra("cityString", cityString);
				// "女" only when the woman button is checked; any other state sends "男".
				intent.putExtra("genderString", woman.isChecked() ? "女" : "男");
				// The next step must read these exact extra keys.
				intent.putExtra("unviercity", univercity.getText().toString());
				startActivity(intent);
			}
			break;
		}
	}

	private void showToast(String text) {
		Toast texToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		// Shown near the top, offset 140 pixels down, instead of centered.
		texToast.setGravity(Gravity.TOP, 0, 140);
		texToast.show();
	}

	//按钮返回事件
	public void back(View v) {
		this.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
