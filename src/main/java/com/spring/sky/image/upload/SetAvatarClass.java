/*
 * Lets the user pick one picture, shows it in place of the current avatar and uploads it on
 * request. Tapping the image starts SelectPictureActivity, and onActivityResult keeps the first
 * returned path in picturePath, which the upload button requires. The upload step fills pairList
 * with token, uid and a JPEG data URI, then loadingData posts the form on a worker thread. The
 * worker hands the outcome to the contentCheck handler as arg1 (1 or 0) plus either the data
 * object or the error text. stateCheck then stores the new avatar in GlobalVariableClass,
 * broadcasts update_avatar with the local path and finishes, opening MainTabActivity first when
 * the intent carries a register extra.
 */
package com.spring.sky.image.upload;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenrotix.shuliaonet.DynamicsImageClassViewPagerAdapater;
import com.fenrotix.shuliaonet.GlobalVariableClass;
import com.fenrotix.shuliaonet.HttpRequest;
import com.fenrotix.shuliaonet.MainTabActivity;
import com.fenrotix.shuliaonet.R;
import com.fenrotix.shuliaonet.ShareMethodsClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltator.selectpicture.SelectPictureActivity;

/**
 * 设置头像：点图片从手机选一张，上传后成为新头像并广播 update_avatar；注册流程中（extra "register"）上传后进入主界面。
 */
public class SetAvatarClass extends Activity implements OnClickListener {

	/**
	 * Request code for the picture picker; onActivityResult only acts on results that carry it.
	 */
	private final static int REQUEST_PICK = 0;
	private ImageView avatarImageView;
	/**
	 * Path of the chosen picture; it stays null until the picker returns at least one path, and
	 * while it is null uploading is refused.
	 */
	private String picturePath;
	/**
	 * Form fields for the upload, rebuilt on each upload click and read by the worker thread in
	 * loadingData.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();

	//申明Handler,用于上传结果回传
	private Handler contentCheck = new Handler() {
		// arg1 becomes the success flag; obj is the JSON data object on success or the server's
		// info text otherwise.
		public void handleMessage(Message msg) {
			try {
				stateCheck(msg.arg1 == 1, msg.obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_avatar_page);
		// The image loader is set up here because displayImage is used just below.
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		avatarImageView = (ImageView) findViewById(R.id.set_avatar_page_imageView2);
		avatarImageView.setOnClickListener(this);
		// The current avatar URL is shown only when one is known; otherwise the layout's own image
		// stays.
		if (GlobalVariableClass.AVATAR != null && GlobalVariableClass.AVATAR.length() > 0) {
			ImageLoader.getInstance().displayImage(GlobalVariableClass.AVATAR, avatarImageView);
		}
		Button uploadButton = (Button) findViewById(R.id.set_avatar_page_button1);
		uploadButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_avatar_page_imageView2: //选择图片
			startActivityForResult(new Intent(this, SelectPictureActivity.class), REQUEST_PICK);
			break;
		case R.id.set_avatar_page_button1: //上传头像
			// Nothing has been picked yet, so a toast asks the user to tap the picture first and
			// no request is made.
			if (picturePath == null) {
				showToast("请先点击图片选择头像！");
				return;
			}
			// The picture is scaled down before JPEG compression at quality 80, which keeps the
			// Base64 text sent in the form smaller.
			Bitmap bitmap = ShareMethodsClass.getSmallBitmap(picturePath);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
			// Clearing first keeps a second click from sending the fields twice.
			pairList.clear();
			pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
			pairList.add(new BasicNameValuePair("uid", GlobalVariableClass.UID));
			pairList.add(new BasicNameValuePair("image_file",
					"data:image/jpeg;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)));
			loadingData();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or another request code is ignored; data is only read when the result
		// is RESULT_OK.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
			ArrayList<String> pictures = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
			// Only the first selected path is used even when several were ticked; an empty
			// selection leaves the previous choice in place.
			if (pictures != null && pictures.size() > 0) {
				picturePath = pictures.get(0);
				avatarImageView.setImageBitmap(ShareMethodsClass.getSmallBitmap(picturePath));
			}
		}
	}

	//上传头像
	private void loadingData() {
		// The HTTP call runs off the main thread, and its result comes back through contentCheck,
		// so views are only touched in handleMessage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = new HttpRequest().sendPostHttp("/mine/set_avatar", pairList);
				// When the request gives no JSON, no message is sent and the screen stays as it
				// is.
				if (result != null) {
					try {
						Message message = new Message();
						// A status of "1" means success and passes the data object on; any other
						// status passes the info text, which stateCheck shows as a toast.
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

	/**
	 * Runs from contentCheck; on failure only the toast is shown and the screen stays open for
	 * another try.
	 */
	private void stateCheck(boolean success, Object message) throws JSONException {
		if (!success) {
			showToast(message.toString());
			return;
		}
		// The server's avatar URL becomes the global one, while the picked local path is kept
		// separately in Local_avatar.
		GlobalVariableClass.AVATAR = ((JSONObject) message).get("avatar").toString();
		GlobalVariableClass.Local_avatar = picturePath;
		//通知个人中心换上新头像（本地图片路径）
		Intent broadcast = new Intent("update_avatar");
		broadcast.putExtra("avatar", picturePath);
		sendBroadcast(broadcast);
		showToast("头像设置成功！");
		// Only the registration flow moves on to the main tabs; otherwise finishing returns to
		// whichever screen opened this one.
		if (getIntent().getStringExtra("register") != null) {
			startActivity(new Intent(this, MainTabActivity.class));
		}
		finish();
	}

	/**
	 * Toasts are centred on screen instead of their usual position.
	 */
	private void showToast(String text) {
		Toast texToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		texToast.setGravity(Gravity.CENTER, 0, 0);
		texToast.show();
	}

	//按钮返回事件
	public void back(View v) {
		// Takes a View so it can serve as a click handler; it does the same as the system back
		// key.
		this.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen to StatService; each onResume call is paired with the onPause call
		// below.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
