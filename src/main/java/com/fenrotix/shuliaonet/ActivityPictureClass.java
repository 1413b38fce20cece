/*
 * Shows a scrolling list of photo albums fetched from the server, and opens an album's detail
 * screen on tap. onCreateView builds the list once, and while no albums are held it posts the
 * token to the album endpoint on a worker thread. The reply comes back through the contentCheck
 * handler as a message with what 1, and arg1 1 for success or 0 for failure. stateCheck then
 * appends the parsed albums to albumDatasource, refreshes the adapter and hides the loading
 * footer. Scrolling to the bottom while idle requests the next page, and request_flag keeps a new
 * page request from starting until the previous one has succeeded.
 */
package com.fenrotix.shuliaonet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPictureClass extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private View view;
	private PictureViewAdapter adapter;
	private LinearLayout loadingStatus;
	private ListView listView;
	private String defaultHello = "default value";
	private String hello;
	private String path;
	ArrayList<Object> albumDatasource = new ArrayList<Object>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int flag = 0;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();

	/**
	 * Stores the greeting text and the flag in the arguments bundle, where onCreateView reads them
	 * back, so they are still there if the framework recreates the fragment.
	 */
	static ActivityPictureClass newInstance(String hello, int flag) {
		ActivityPictureClass newFragment = new ActivityPictureClass();
		Bundle args = new Bundle();
		args.putString("hello", hello);
		args.putInt("flag", flag);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		ShareMethodsClass.isConnect(getActivity()); // 网络检测

		Bundle args = getArguments();
		hello = args != null ? args.getString("hello") : defaultHello;
		flag = args.getInt("flag");
		// The inflated view is kept in a field and reused when the fragment's view is created
		// again; it is first detached from any earlier parent, since a view that already has a
		// parent cannot be returned for a new container.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_picture_page, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		if (loadingStatus == null)
			loadingStatus = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.loading_alert_model, null);

		listView = (ListView) view
				.findViewById(R.id.activity_picture_listview);

		// Setup runs only while no albums are held, so returning to a fragment that already has
		// data reuses the existing list, adapter and listeners instead of reloading page one. The
		// first request sends only the token, with no page parameter.
		if (albumDatasource.size() == 0) {
			pairList.clear();
			BasicNameValuePair token_pair = new BasicNameValuePair("token",
					GlobalVariableClass.TOKEN);
			pairList.add(token_pair);
			loadingData(); // 初始化
			listView.setOnScrollListener(this);
			// Removing the footer first keeps it from being added twice.
			listView.removeFooterView(loadingStatus);
			listView.addFooterView(loadingStatus);
			adapter = new PictureViewAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}

		return view;
	}

	private void loadingData() {

		// The endpoint is set here, but pairList is read on the worker thread, so callers must
		// fill pairList before calling.
		path = "/activity/activity_album";
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Looper.prepare gives the worker thread a looper for the length of the request,
				// and it is quit once the reply has been handed off.
				Looper.prepare();
				JSONObject post_reply = httpRequest.sendPostHttp(path, pairList);
				// A null reply is sent as a failure, so the loading footer is hidden.
				if (post_reply == null)
					contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, 0, "网络连接失败，请稍后再试！"));
				else
					try {
						Message message = new Message();
						// A status of "1" marks success: request_flag is set to true, which allows
						// the next page load, and the data object is passed on. Any other status
						// passes the server's info text, which is shown as a toast. request_flag
						// is set only here, so after a failed reply no further scroll load starts.
						if (post_reply.get("status").toString().equals("1")) {
							// 成功把Json数据返回后，进行处理
							request_flag = true;
							message.what = 1;
							message.arg1 = 1;
							message.obj = post_reply.get("data");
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
	 * Created with the no-argument Handler constructor on the thread that constructs the fragment,
	 * so messages from the worker thread are handled on that thread and stateCheck can touch
	 * views.
	 */
	private Handler contentCheck = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment has left its activity is dropped: the
			// failure toast needs getActivity().
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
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

	private class PictureViewAdapter extends BaseAdapter {

		public PictureViewAdapter() {
		}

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
			// Image height is two thirds of the screen width, using integer division: a width of
			// 1080 gives 1080 / 3 * 2 = 720.
			int screen_W = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth();
			// A new ViewCache is made on each call but is kept only for a freshly inflated row;
			// recycled rows take theirs from the view tag.
			ViewCache viewCache = new ViewCache();
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.activity_picture_page_model, null);
				viewCache.image = (ImageView) convertView
						.findViewById(R.id.activity_picture_imageView1);
				LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) viewCache.image
						.getLayoutParams();
				linearParams.height = screen_W / 3 * 2;
				viewCache.image.setLayoutParams(linearParams);
				viewCache.nameTextView = (TextView) convertView
						.findViewById(R.id.activity_picture_textView1);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			AlbumModel album = (AlbumModel) getItem(position);

			imageLoader.displayImage(album.image, viewCache.image);
			// The label reads as the title followed by the image count in fullwidth parentheses.
			viewCache.nameTextView.setText(album.album_title + "\uff08"
					+ album.number + "\uff09");

			return convertView;
		}

		private final class ViewCache {
			public ImageView image;
			public TextView nameTextView;
		}

	}

	public void stateCheck(int what, boolean ifSuccess, Object data)
			throws JSONException {
		switch (what) {
		case 1:
			if (ifSuccess) {
				Log.d("asd", "data_activity_image=" + data.toString());

				// The data object must hold a "list" array, and each entry needs album_id,
				// album_name, image_number and album_avatar, or get throws JSONException, which
				// the handler only prints.
				JSONArray albumArray = (JSONArray) ((JSONObject) data).get("list");

				for (int i = 0; i < albumArray.length(); i++) {
					JSONObject albumJson = (JSONObject) albumArray.get(i);
					String id = albumJson.get("album_id").toString();
					// Only "&amp;" is decoded. Other entities stay as they are.
					String title = albumJson.get("album_name").toString()
							.replace("&amp;", "&");
					String number_label = albumJson.get("image_number")
							.toString();
					String image_label = albumJson.get("album_avatar")
							.toString();
					AlbumModel albumModel = new AlbumModel(id, title,
							number_label, image_label);
					// Albums are appended, so each page extends the list rather than replacing it.
					albumDatasource.add(albumModel);
				}

				adapter.notifyDataSetChanged();
				loadingStatus.setVisibility(View.GONE);

			} else {
				// 失败了提示错误
				Toast toast = Toast.makeText(getActivity(), data.toString(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				loadingStatus.setVisibility(View.GONE);
			}
			break;
		}

	}

	private int lastItem;
	private int page = 2;
	private boolean request_flag = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem counts the footer as a row. With 10 albums plus the footer, a first visible
		// item of 6 and 5 visible rows give 11, which is at least getCount() of 10 and so marks
		// the bottom.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A page is requested only when the list has stopped at the bottom and the last request
		// succeeded, and clearing request_flag blocks repeats until the next success. page starts
		// at 2 because the first load had no page parameter, and it advances as soon as the
		// request has been started.
		if (lastItem >= adapter.getCount() && scrollState == SCROLL_STATE_IDLE
				&& request_flag) {
			request_flag = false;
			pairList.clear();
			BasicNameValuePair token_pair = new BasicNameValuePair("token",
					GlobalVariableClass.TOKEN);
			BasicNameValuePair page_pair = new BasicNameValuePair("page", page
					+ "");
			pairList.add(token_pair);
			pairList.add(page_pair);

			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			page++;
		}

	}

	/**
	 * Holds one album's fields as strings taken straight from the reply.
	 */
	private class AlbumModel {
		private String album_id;
		private String album_title;
		private String number;
		private String image;

		public AlbumModel(String album_id, String album_title, String number,
				String image) {
			this.album_id = album_id;
			this.album_title = album_title;
			this.number = number;
			this.image = image;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击底部的加载提示时不处理
		if (position >= this.albumDatasource.size()) {
			return;
		}
		// The album id is passed as the "id" extra, which the detail activity reads to load that
		// album's images.
		AlbumModel album = (AlbumModel) this.albumDatasource.get(position);
		Intent intent = new Intent();
		intent.putExtra("id", album.album_id);
		intent.setClass(getActivity(), ActivityPictureDetailClass.class);
		startActivity(intent);
	}
	
	//添加统计模块
    public void onResume()
    {
        // Resume and pause are reported to the Baidu statistics service in matching pairs.
        super.onResume();
        StatService.onResume(this);
    }
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }
	
}
