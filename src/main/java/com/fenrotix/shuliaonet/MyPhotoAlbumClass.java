/*
 * Album screen: onCreate registers MsgReceiver for "UpdateImage", then loads the album list on a
 * worker thread with the token. contentCheck replaces albumDatasource with the returned array on
 * the main thread and refreshes AlbumAdapter, which draws each album's cover and its name with the
 * photo count. The upload button opens UploadImageClass, and each "UpdateImage" broadcast reloads
 * the list through the same loadingData. The receiver is unregistered in onDestroy.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltator.selectpicture.UploadImageClass;

/** 我的相册：自己的相册及其相片数，上传按钮进入上传相片，上传完成（UpdateImage 广播）后刷新。 */
public class MyPhotoAlbumClass extends Activity implements OnClickListener {

	private ArrayList<JSONObject> albumDatasource = new ArrayList<JSONObject>();
	private AlbumAdapter adapter;
	/**
	 * Holds only the token, set once in onCreate and reused by every reload.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();
	private MsgReceiver msgReceiver;

	//申明Handler,用于相册数据回传
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			// Here "data" is taken to be the album array itself.
			try {
				JSONArray albums = (JSONArray) msg.obj;
				// Cleared and refilled so a reload replaces the list instead of adding duplicates.
				albumDatasource.clear();
				for (int i = 0; i < albums.length(); i++) {
					albumDatasource.add((JSONObject) albums.get(i));
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_photo_album_page);
		ShareMethodsClass.isConnect(this);
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);

		findViewById(R.id.my_photo_upload_image_button1).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.my_photo_album_listview);
		adapter = new AlbumAdapter();
		listView.setAdapter(adapter);

		/******接收相片上传完成广播****/
		msgReceiver = new MsgReceiver();
		// Registered before the first load so an upload that finishes during it still triggers a
		// reload.
		registerReceiver(msgReceiver, new IntentFilter("UpdateImage"));

		pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
		loadingData();
	}

	//加载相册列表
	private void loadingData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp("/found/personal_album_list", pairList);
				try {
					// A failed request sends nothing, so the list keeps its current rows.
					if (result != null && result.get("status").toString().equals("1")) {
						Message message = new Message();
						message.obj = result.get("data");
						contentCheck.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		}).start();
	}

	//上传相片
	@Override
	public void onClick(View v) {
		// Only the upload button uses this listener, so the view id is not checked.
		startActivity(new Intent(this, UploadImageClass.class));
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albumDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return albumDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled; the cover and label are set again on every call.
				convertView = LayoutInflater.from(MyPhotoAlbumClass.this).inflate(R.layout.myphoto_album_page_model, null);
			}
			JSONObject album = albumDatasource.get(position);
			// optString returns "" for a missing key, so a row with missing fields shows empty
			// text instead of throwing.
			ImageLoader.getInstance().displayImage(album.optString("album_avatar"),
					(ImageView) convertView.findViewById(R.id.activity_picture_imageView1111));
			((TextView) convertView.findViewById(R.id.textView123478)).setText(
					album.optString("album_name") + "（" + album.optString("image_number") + "张）");
			return convertView;
		}
	}

	/**
	 * 接收相片上传完成广播，重新加载相册
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread; each broadcast starts a new worker whose reply replaces the
			// list.
			loadingData();
		}
	}

	//返回按钮
	public void back(View v) {
		onBackPressed();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate.
		unregisterReceiver(msgReceiver);
	}
}
