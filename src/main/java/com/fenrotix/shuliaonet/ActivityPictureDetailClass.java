/*
 * Shows the images of one album in a swipeable pager, with the point and comment counts of the
 * current image and an n/total progress label. onCreate reads the album id, disables both buttons
 * and posts the token and album_id to the image-list endpoint on a worker thread. The reply
 * returns through contentCheck to stateCheck, which builds PictureModel entries and calls initView
 * to bind the pager and enable the buttons. The point button reuses the same loadingData path with
 * a different endpoint and parameters, and save_point_flag tells both the worker and stateCheck to
 * treat the reply as a point result. The comment button opens the comment screen for the current
 * album and image.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPictureDetailClass extends Activity implements
		View.OnClickListener {

	private String album_id;
	private String image_id;
	/**
	 * Elements are PictureModel objects, and both the pager adapter and the page listener index
	 * into this list by pager position.
	 */
	private ArrayList<Object> pictureDatasource = new ArrayList<Object>();
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	private String path;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_picture_detail_page);

		Intent intent = getIntent();
		album_id = intent.getStringExtra("id"); // 图集的ID

		pictureDatasource.clear();

		// 按钮的设置
		savePointButton = (ImageTextButton2) findViewById(R.id.picture_detail_save_point_button111);
		savePointButton.setImgResource(R.drawable.point);
		savePointButton.setTextSize(14);

		commentButton = (ImageTextButton2) findViewById(R.id.picture_detail_comment_button211);
		commentButton.setImgResource(R.drawable.comment);
		commentButton.setTextSize(14);

		savePointButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		// Both buttons stay disabled until initView has set image_id from the first image, so
		// neither can send or pass an image id that has not been set.
		savePointButton.setEnabled(false); // 赞
		commentButton.setEnabled(false); // 评论

		// 图片浏览的进度
		mGallery = (ViewPager) findViewById(R.id.picture_detail_horizontalScrollView111);
		browserTextView = (TextView) findViewById(R.id.picture_detail_browser_textView3);

		pictureDatasource.clear();
		// 发起post请求进行资讯的重新获取
		pairList.clear();
		BasicNameValuePair token_pair = new BasicNameValuePair("token",
				GlobalVariableClass.TOKEN);
		BasicNameValuePair albumid_pair = new BasicNameValuePair("album_id",
				album_id);
		pairList.add(token_pair);
		pairList.add(albumid_pair);

		// path and pairList are fields shared with the point request in onClick, and loadingData
		// reads whatever they hold when its thread runs.
		path = "/activity/activity_album_image_list";
		loadingData();

	}

	private void loadingData() {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The worker gets a looper for the request and quits it after handing off the
				// reply; a null reply sends no message at all.
				Looper.prepare();
				JSONObject post_reply = httpRequest.sendPostHttp(path, pairList);
				if (post_reply != null)
					try {
						Message message = new Message();
						if (post_reply.get("status").toString().equals("1")) {
							// 成功把Json数据返回后，进行处理
							message.what = 1;
							message.arg1 = 1;
							// save_point_flag decides which part of a successful reply is passed
							// on: the info field for a point request, or otherwise the data object
							// holding the image list.
							if (save_point_flag) {
								message.obj = post_reply.get("info");
							} else {
								message.obj = post_reply.get("data"); // 获取到图片的列表
							}
							contentCheck.sendMessage(message);
						} else {
							// 失败了提示错误
							message.what = 1;
							message.arg1 = 0;
							message.obj = post_reply.get("info").toString();
							contentCheck.sendMessage(message);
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
	 * Built with the no-argument constructor on the thread that creates the activity, so replies
	 * are processed on that thread and can update views.
	 */
	private Handler contentCheck = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 数据请求完毕 返回请求成功的数据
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

	public void stateCheck(int what, boolean ifSuccess, Object data)
			throws JSONException {
		switch (what) {
		case 1:
			if (ifSuccess) {

				if (save_point_flag) {
					// A successful point raises the shown count and marks the current image as
					// praised. The model's save_point string is parsed, increased and stored back,
					// so "12" becomes "13", and later page switches show the new value.
					point_number++;
					savePointButton.setText(point_number + "");
					savePointButton.setImgResource(R.drawable.point_select);
					// 图片赞的数量发生变化 并且变化是否赞的状态 0 变为 1
					PictureModel pictureModel = (PictureModel) pictureDatasource
							.get(mGallery.getCurrentItem());
					pictureModel.setPraise("1"); // 赞的状态发生变化
					pictureModel
							.setSave_point((Integer
									.valueOf(pictureModel.getSave_point()) + 1)
									+ "");

				} else {
					// 成功把Json数据返回后，进行处理
					JSONArray imageArray = (JSONArray) ((JSONObject) data)
							.get("list");

					// Each list entry must carry image_id, image_avatar, image_orignal,
					// image_comment, image_point_count and praise. A missing key throws
					// JSONException, which the handler only prints, and initView is then never
					// reached.
					for (int i = 0; i < imageArray.length(); i++) {
						JSONObject imageJson = (JSONObject) imageArray.get(i);
						String image_id_label = imageJson.get("image_id")
								.toString();
						String image_url_label = imageJson.get(
								"image_avatar").toString();
						String orignal_image_label = imageJson.get(
								"image_orignal").toString();
						String comment_label = imageJson.get(
								"image_comment").toString();
						String save_label = imageJson.get(
								"image_point_count").toString();
						String praise = imageJson.get("praise").toString();
						// The album id comes from this activity, not from each list item. The
						// first and eighth fields are not in the reply and are filled with
						// empty strings.
						PictureModel pictureModel = new PictureModel("",
								album_id, image_id_label,
								image_url_label, orignal_image_label,
								save_label, comment_label, "", praise);
						pictureDatasource.add(pictureModel);
					}

					// initView runs only after the whole list is parsed, so the pager adapter
					// receives the complete list.
					initView();
				}

			} else {
				// 失败了提示错误
				Toast toast = Toast.makeText(ActivityPictureDetailClass.this,
						data.toString(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		}

	}

	private ViewPager mGallery; // 视图滚动
	private ImageTextButton2 savePointButton; // 收藏功能
	private ImageTextButton2 commentButton; // 评论功能
	private int comment_number;
	private int point_number;// 收藏数量显示
	private String orignal_image;
	private TextView browserTextView; // 当前浏览进度

	private void initView() {
		// 图集为空时没有可显示的图片
		if (pictureDatasource.size() == 0)
			return;
		// The screen width and height are handed to the pager adapter together with the list.
		int screen_W = getWindowManager().getDefaultDisplay().getWidth();
		int screen_H = getWindowManager().getDefaultDisplay().getHeight();
		PictureModel pictureModel = (PictureModel) pictureDatasource.get(0);
		image_id = pictureModel.getImage_id();
		// point_number mirrors the shown count of the current image; Integer.valueOf throws
		// NumberFormatException if image_point_count is not a whole number.
		point_number = Integer.valueOf(pictureModel.getSave_point());

		// A praise value of "0" shows the plain icon, and any other value shows the selected one.
		if (pictureModel.getPraise().equals("0"))
			savePointButton.setImgResource(R.drawable.point);
		else
			savePointButton.setImgResource(R.drawable.point_select);

		savePointButton.setText(pictureModel.getSave_point() + "");
		commentButton.setText(pictureModel.getComment() + "");
		mGallery.setAdapter(new DynamicsImageClassViewPagerAdapater(
				pictureDatasource, screen_W, screen_H,
				ActivityPictureDetailClass.this));
		mGallery.setCurrentItem(0);

		// Progress starts at 1/N, where N is the number of images, matching setCurrentItem(0).
		browserTextView.setText("1/" + pictureDatasource.size());

		savePointButton.setEnabled(true); // 赞
		commentButton.setEnabled(true); // 评论

		mGallery.setOnPageChangeListener(new MyOnPageChangeListener());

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

		// The settings item is consumed with no action, and other items fall through to the
		// default handling.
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

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;

		}
	}

	private boolean save_point_flag = false; // 收藏的标记 设置为收藏标记

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_detail_save_point_button111: // 赞
			// The point request replaces path and pairList, then reuses loadingData; the click_id
			// value is sent as given.
			path = "/activity/activity_image_detail_point_count";
			pairList.clear();
			BasicNameValuePair token_pair = new BasicNameValuePair("token",
					GlobalVariableClass.TOKEN);
			BasicNameValuePair uid_pair = new BasicNameValuePair("uid",
					GlobalVariableClass.UID);
			BasicNameValuePair albumid_pair = new BasicNameValuePair(
					"album_id", album_id);
			BasicNameValuePair imageid_pair = new BasicNameValuePair(
					"image_id", image_id);
			// 设置状态=收藏
			BasicNameValuePair click_id_pair = new BasicNameValuePair(
					"click_id", "7");
			pairList.add(token_pair);
			pairList.add(uid_pair);
			pairList.add(albumid_pair);
			pairList.add(imageid_pair);
			pairList.add(click_id_pair);

			// Set before loadingData so the worker sees it when the reply arrives and passes the
			// info field on.
			save_point_flag = true; // 收藏状态
			loadingData();
			break;

		case R.id.picture_detail_comment_button211: // 评论
			Intent intent = new Intent();
			// The comment screen receives the album id and the id of the image now shown, which
			// onPageSelected keeps current.
			intent.putExtra("album_id", album_id);
			intent.putExtra("image_id", image_id);
			intent.setClass(ActivityPictureDetailClass.this,
					ActivityPictureDetailCommentclass.class);
			startActivity(intent);
			break;

		}
	}

	// 实现返回功能
	public void back(View v) {
		// Behaves like pressing the system back key.
		this.onBackPressed();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Keeps image_id, point_number, both button labels, the praise icon and the progress label
		 * in step with the page now shown. position is zero-based, so position 2 in a list of 10
		 * shows "3/10".
		 */
		public void onPageSelected(int position) {
			PictureModel pictureModel = (PictureModel) pictureDatasource.get(position);
			image_id = pictureModel.getImage_id();
			savePointButton.setText(pictureModel.getSave_point() + "");
			if (pictureModel.getPraise().equals("0"))
				savePointButton.setImgResource(R.drawable.point);
			else
				savePointButton.setImgResource(R.drawable.point_select);
			point_number = Integer.valueOf(pictureModel.getSave_point());
			commentButton.setText(pictureModel.getComment() + "");
			browserTextView.setText((position + 1) + "/"
					+ pictureDatasource.size());
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
	}

	public void onResume() {
		// Resume and pause are reported to the Baidu statistics service in matching pairs.
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
