/*
 * Shows photos in a grid. onCreate builds the adapter, puts the token in pairList and starts
 * loadingData, which posts on a worker thread and passes a Message to contentCheck on the main
 * thread. stateCheck then appends each image_url to pictureDatasource and refreshes the grid, or
 * toasts the server's info. The load runs once per creation, so returning from the upload screen
 * does not reload the wall.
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
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltator.selectpicture.UploadImageClass;

/** 探索颜值：用户照片墙，右上角上传照片。 */
public class YanWallclass extends Activity {

	private GridView gridView;
	/**
	 * Holds image URL strings; getView casts each entry to String.
	 */
	private ArrayList<Object> pictureDatasource = new ArrayList<Object>();
	private PictureViewAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String requestPath;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();

	/**
	 * Created on the main thread during field setup, so stateCheck runs on the UI thread and may
	 * touch the adapter and views.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			try {
				stateCheck(msg.what, msg.arg1 == 1, msg.obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yan_wall_gridview_page);
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		ShareMethodsClass.isConnect(this);
		gridView = (GridView) findViewById(R.id.yan_grid_view_list);
		adapter = new PictureViewAdapter();
		gridView.setAdapter(adapter);
		//上传照片
		Button uploadButton = (Button) findViewById(R.id.yan_upload_image);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YanWallclass.this, UploadImageClass.class);
				startActivity(intent);
			}
		});
		// pairList is filled before the thread starts because the worker reads it directly.
		pairList.clear();
		pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
		loadingData();
	}

	//加载照片墙
	private void loadingData() {
		requestPath = "/found/yan_wall";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);
				// With a null result, or a missing status or info key, no message is sent and the
				// grid stays empty.
				if (result != null) {
					try {
						Message msg = new Message();
						msg.what = 1;
						if (result.get("status").toString().equals("1")) {
							msg.arg1 = 1;
							msg.obj = result.get("data");
						} else {
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
						}
						contentCheck.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Looper.myLooper().quit();
			}
		}).start();
	}

	/**
	 * what is ignored; flag selects between appending the data and showing the error text.
	 */
	public void stateCheck(int what, boolean flag, Object value) throws JSONException {
		if (flag) {
			// data must be a JSONArray of objects that each have image_url; URLs are appended, so
			// a second successful load would add the same entries again after the existing ones.
			JSONArray pictureArray = (JSONArray) value;
			for (int i = 0; i < pictureArray.length(); i++) {
				JSONObject temJsonObject = (JSONObject) pictureArray.get(i);
				pictureDatasource.add(temJsonObject.get("image_url").toString());
			}
			adapter.notifyDataSetChanged();
		} else {
			Toast texToast = Toast.makeText(this, value.toString(), Toast.LENGTH_SHORT);
			texToast.setGravity(Gravity.CENTER, 0, 0);
			texToast.show();
		}
	}

	class PictureViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictureDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return pictureDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(YanWallclass.this).inflate(R.layout.yan_wall_picture_model, null);
			}
			// Rows are reused, but the ImageView is looked up on every call, and displayImage
			// loads the entry's URL into it.
			ImageView image = (ImageView) convertView.findViewById(R.id.yan_picture_content);
			imageLoader.displayImage((String) getItem(position), image);
			return convertView;
		}
	}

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
}
