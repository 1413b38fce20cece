/*
 * Lists the comments on one album image and lets the user post a new one. The image is identified
 * by the "uid", "album_id" and "image_id" extras, which are sent with the token in every request.
 * Fetching and posting share requestPath, pairList and loadingData; comment_flag tells the worker
 * and stateCheck which request is running. After a successful post, the text box is cleared,
 * "info" is toasted and loadComments fetches the list again. A successful fetch replaces
 * commentDatasource and refreshes CommentAdapter. Any failure toasts "info" and sets comment_flag
 * back to fetch mode.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 相册图片的评论：显示这张图片的所有评论，并可发表评论。
 */
public class PictureDetailCommentClass extends Activity implements OnClickListener {

	private String uid, album_id, image_id;
	private ListView listView;
	private EditText commentEditText;
	private Button publishButton;
	private CommentAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<Object> commentDatasource = new ArrayList<Object>();
	/**
	 * Shared by both requests and rebuilt by loadComments or onClick just before loadingData; the
	 * worker thread reads it later.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	private HttpRequest httpRequest = new HttpRequest();
	private String requestPath;
	//true：发表评论的请求，false：获取评论的请求
	private boolean comment_flag = false;

	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					stateCheck(msg.what, msg.arg1 == 1, msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_detail_comment_page);
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		ShareMethodsClass.isConnect(PictureDetailCommentClass.this);
		Intent intent = getIntent();
		//用户id,相册id,图片id
		uid = intent.getStringExtra("uid");
		album_id = intent.getStringExtra("album_id");
		image_id = intent.getStringExtra("image_id");
		// Hides the home-page and expression icons that the layout provides, since this screen
		// does not use them.
		findViewById(R.id.picture_detail_personal_home_page_imageView1).setVisibility(View.GONE);
		findViewById(R.id.picture_detail_comment_expression_imageView2).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.picture_detail_comment_listView1);
		commentEditText = (EditText) findViewById(R.id.picture_detail_comment_editText1);
		publishButton = (Button) findViewById(R.id.picture_detail_publish_comment_button1);
		publishButton.setOnClickListener(this);
		adapter = new CommentAdapter();
		listView.setAdapter(adapter);
		loadComments();
	}

	//获取图片的评论
	private void loadComments() {
		requestPath = "/found/picture_detail_comment";
		pairList.clear();
		pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
		pairList.add(new BasicNameValuePair("uid", uid));
		pairList.add(new BasicNameValuePair("album_id", album_id));
		pairList.add(new BasicNameValuePair("image_id", image_id));
		// Cleared so the reply is read as a comment list from "data", not as a post result.
		comment_flag = false;
		loadingData();
	}

	private void loadingData() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Gives the worker thread a Looper, which is quit once the reply has been handled.
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);
				try {
					if (result != null) {
						Message msg = new Message();
						msg.what = 1;
						if (result.get("status").toString().equals("1")) {
							msg.arg1 = 1;
							// A successful post reply carries its message in "info", and a fetch
							// reply carries the list in "data". comment_flag is read when the
							// reply arrives, not when the request was sent.
							msg.obj = comment_flag ? result.get("info") : result.get("data");
						} else {
							msg.arg1 = 0;
							msg.obj = result.get("info").toString();
						}
						contentCheck.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}

	public void stateCheck(int what, boolean state, Object message) throws JSONException {
		switch (what) {
		case 1:
			// The successful-post case must come first, because the plain success branch expects
			// message to be a JSONObject holding "list".
			if (state && comment_flag) {
				//评论成功，重新获取评论
				commentEditText.setText("");
				toast(message.toString());
				// loadComments sets comment_flag back to false, so the next reply is parsed as a
				// list.
				loadComments();
			} else if (state) {
				JSONArray list = (JSONArray) ((JSONObject) message).get("list");
				// The list is replaced rather than appended, so fetching again after a post does
				// not duplicate comments.
				commentDatasource.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject temJsonObject = (JSONObject) list.get(i);
					commentDatasource.add(new CommentModel(temJsonObject.get("user_name").toString(),
							temJsonObject.get("user_avatar").toString(), temJsonObject.get("occupation").toString(),
							temJsonObject.get("univercity").toString(), temJsonObject.get("content").toString(),
							ShareMethodsClass.getDateToString_younian(Integer.valueOf(temJsonObject.get("time").toString()))));
				}
				adapter.notifyDataSetChanged();
			} else {
				comment_flag = false;
				toast(message.toString());
			}
			break;
		}
	}

	private void toast(String text) {
		Toast texToast = Toast.makeText(PictureDetailCommentClass.this, text, Toast.LENGTH_SHORT);
		texToast.setGravity(Gravity.CENTER, 0, 0);
		texToast.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.picture_detail_publish_comment_button1:
			String content = commentEditText.getText().toString();
			// Only an empty string is rejected; text made only of spaces is still sent.
			if (content.equals("")) {
				toast("评论内容不能为空");
				return;
			}
			requestPath = "/found/picture_detail_submit_comment";
			pairList.clear();
			pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
			pairList.add(new BasicNameValuePair("uid", uid));
			pairList.add(new BasicNameValuePair("album_id", album_id));
			pairList.add(new BasicNameValuePair("image_id", image_id));
			pairList.add(new BasicNameValuePair("comment_content", content));
			// Set before loadingData starts the thread, so the reply is handled in post mode.
			comment_flag = true;
			loadingData();
			break;
		}
	}

	public void back(View v) {
		this.finish();
	}

	//一条评论
	private class CommentModel {
		private String name, avatar, occupation, univercity, content, time;

		public CommentModel(String name, String avatar, String occupation, String univercity, String content, String time) {
			this.name = name;
			this.avatar = avatar;
			this.occupation = occupation;
			this.univercity = univercity;
			this.content = content;
			this.time = time;
		}
	}

	//评论列表，每行：头像、名字、(职业/学校)、时间、评论内容
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return commentDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Borrows the dynamics list row layout and hides its title and content block once,
				// at inflation. Recycled rows keep those parts hidden.
				convertView = LayoutInflater.from(PictureDetailCommentClass.this).inflate(R.layout.dynamics_page_list_model, null);
				convertView.findViewById(R.id.dynamics_content_title123456).setVisibility(View.GONE);
				convertView.findViewById(R.id.dynamics_content_LinearLayout).setVisibility(View.GONE);
			}
			CommentModel comment = (CommentModel) getItem(position);
			((TextView) convertView.findViewById(R.id.dynamics_username)).setText(comment.name);
			((TextView) convertView.findViewById(R.id.dyanmics_occupation_univercity)).setText("(" + comment.occupation + "/" + comment.univercity + ")");
			((TextView) convertView.findViewById(R.id.dynamics_time)).setText(comment.time);
			((TextView) convertView.findViewById(R.id.dynamics_content123456)).setText(comment.content);
			// The avatar view in this layout is cast to RoundAngleImageView, and imageLoader loads
			// the avatar address into it.
			imageLoader.displayImage(comment.avatar, (RoundAngleImageView) convertView.findViewById(R.id.dynamics_avatar_1));
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
