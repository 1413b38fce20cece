/*
 * Shows a list of users fetched from the found/cardiac_alumni endpoint, with a loading footer
 * while the request runs. onCreate builds the token parameter. When the static alumniDatasource is
 * empty, loadingData posts that parameter on a worker thread, and the reply goes through the
 * main-thread contentCheck handler to stateCheck. stateCheck turns each JSON user into a
 * CardiacAlumniModel, appends it and refreshes the adapter. Because the list is static it survives
 * leaving and reopening the screen, and BasicSettingClass clears it on logout so the next visit
 * fetches again.
 */
package com.fenrotix.shuliaonet;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardiacAlumniClass extends FragmentActivity {
	
	private ListView listView;
	private LinearLayout loadingStatus;
	/**
	 * Static, so rows persist across instances of this activity. The adapter reads it directly, so
	 * change it only on the main thread and follow each change with notifyDataSetChanged.
	 */
	public static ArrayList<Object> alumniDatasource = new ArrayList<Object>();
	private AlumniViewAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private String requestPath;
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cardiac_alumni_page);
		// Runs before the adapter is set, so whatever it prepares for the shared ImageLoader is in
		// place before getView calls displayImage.
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);
		//判断网络是否连接
		ShareMethodsClass.isConnect(this);
		//加载控件
		if(loadingStatus==null) {
			loadingStatus = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_alert_model, null);
		}
		listView = (ListView) findViewById(R.id.cardiac_alumni_page_list_view);
		listView.removeFooterView(loadingStatus);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(loadingStatus);
		adapter = new AlumniViewAdapter();
		listView.setAdapter(adapter);
		pairList.clear();
		// pairList is filled here, before loadingData starts the thread that reads it.
		BasicNameValuePair token = new BasicNameValuePair("token", GlobalVariableClass.TOKEN);
		pairList.add(token);
		// An empty list means nothing is cached, for example on a first visit or after logout, so
		// the list is fetched. Otherwise the cached rows show at once and the footer is hidden.
		if(alumniDatasource.size()==0) {
			loadingData();
		}else {
			loadingStatus.setVisibility(View.GONE);
		}
	}
	
	/**
	 * POSTs on a worker thread. A null response sends the failure message, which hides the loading
	 * footer.
	 */
	private void loadingData() {
		requestPath = "/found/cardiac_alumni";
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject result = httpRequest.sendPostHttp(requestPath, pairList);
				if(result!=null) {
					try {
						Message msg = new Message();
						// status is compared as text, so both the number 1 and the string "1"
						// count as success. Any other value goes down the failure path with the
						// info text.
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
				}else {
					// obtainMessage(1, 0, 0) sets what to 1 and arg1 to 0 with a null obj, so
					// stateCheck takes its failure branch.
					contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, 0));
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}
	
	/**
	 * Built on the main thread during construction, so it is bound to the main Looper and
	 * handleMessage runs on the UI thread even though a worker thread sends the message.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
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
	
	public void stateCheck(int what,boolean flag,Object value) throws JSONException {
		switch(what) {
		case 1:
			if(flag==true) {
				// data must be a JSON array of user objects. Every key below is read with get, so
				// a missing one throws JSONException out of this method, leaving the earlier users
				// appended and the footer visible.
				JSONArray alumniArray = (JSONArray) value;
				for(int i=0;i<alumniArray.length();i++) {
					JSONObject temJsonObject = (JSONObject) alumniArray.get(i);
					// Each value is stored through toString, so numbers arrive as text, and a JSON
					// null city shows as the text null.
					String uid_label = temJsonObject.get("userid").toString();
					String name_label = temJsonObject.get("username").toString();
					String avatar_label = temJsonObject.get("user_avatar").toString();
					String province_label = temJsonObject.get("province").toString();
					String city_label = temJsonObject.get("city").toString();
					String occupation_label = temJsonObject.get("occupation").toString();
					String univercity_label = temJsonObject.get("univercity").toString();
					String popularity_label = temJsonObject.get("popularity").toString();
					String integral_label = temJsonObject.get("integral").toString();
					String attention_label = temJsonObject.get("attention").toString();
					String fans_label = temJsonObject.get("fans").toString();
					String state_label = temJsonObject.get("state").toString();
					CardiacAlumniModel alumniModel = new CardiacAlumniModel(
							uid_label,
							name_label,
							avatar_label,
							province_label,
							city_label,
							occupation_label,
							univercity_label,
							popularity_label,
							integral_label,
							attention_label,
							fans_label,
							state_label
						);
					// Rows are appended, not replaced. onCreate only fetches when the list is
					// empty, so each load starts from no rows.
					alumniDatasource.add(alumniModel);
				}
				adapter.notifyDataSetChanged();
				loadingStatus.setVisibility(View.GONE);
			}else {
				loadingStatus.setVisibility(View.GONE);
			}
			break;
		}
	}

	class AlumniViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return alumniDatasource.size();
		}
		@Override
		public Object getItem(int position) {
			return alumniDatasource.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: a freshly inflated row stores its views in a ViewCache tag, and a
			// recycled row reuses that tag, so findViewById runs only on inflate.
			ViewCache viewCache = new ViewCache();
			if(convertView==null) {
				convertView = LayoutInflater.from(CardiacAlumniClass.this).inflate(R.layout.recent_visit_class_page_model, null);
				viewCache.image = (RoundAngleImageView) convertView.findViewById(R.id.alumni_avatar);
				viewCache.name = (Button) convertView.findViewById(R.id.alumni_username);
				viewCache.state = (TextView) convertView.findViewById(R.id.alumni_state);
				// The state styling is the same for every row, so it is set once per inflated
				// view. The 20 by 20 size is in layout-parameter units, which are pixels.
				viewCache.state.setText("");
				viewCache.state.setBackgroundResource(R.drawable.online);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewCache.state.getLayoutParams();
				linearParams.height = 20;
				linearParams.width = 20;
				viewCache.state.setLayoutParams(linearParams);
				viewCache.city = (TextView) convertView.findViewById(R.id.alumni_province_city);
				viewCache.occupation = (TextView) convertView.findViewById(R.id.alumni_occupation_univercity);
				viewCache.popularity = (TextView) convertView.findViewById(R.id.alumni_popularity_fans);
				convertView.setTag(viewCache);
			}else {
				viewCache = (ViewCache) convertView.getTag();
			}
			CardiacAlumniModel alumni = (CardiacAlumniModel) getItem(position);
			imageLoader.displayImage(alumni.avatar, viewCache.image);
			viewCache.name.setText(alumni.name);
			viewCache.city.setText(alumni.province+" "+alumni.city);
			viewCache.occupation.setText(alumni.occupation+" "+alumni.univercity);
			// Hidden on every bind, so no row shows popularity.
			viewCache.popularity.setVisibility(View.GONE);
			// A new listener is set on each bind because recycled rows move between positions and
			// must carry the current user's uid.
			convertView.setOnClickListener(new MyOnClickListener(CardiacAlumniClass.this,alumni.uid));
			return convertView;
		}
		private final class ViewCache {
			public RoundAngleImageView image ;
			public Button name;
			public TextView state;
			public TextView city;
			public TextView occupation;
			public TextView popularity;
		}
	}
	
	/**
	 * Value holder for one user. Every field is the toString of the matching JSON value.
	 */
	private class CardiacAlumniModel {
		
		private String uid;
		private String name;
		private String avatar;
		private String province;
		private String city;
		private String occupation;
		private String univercity;
		private String popularity;
		private String integral;
		private String attention;
		private String fans;
		private String state;
		
		public CardiacAlumniModel(String uid_label,String name_label,String avatar_label,String province_label,String city_label,String occupation_label,
				String univercity_label,String popularity_label,String integral_label,String attention_label,
				String fans_label,String state_label) {
			uid = uid_label;
			name = name_label;
			avatar = avatar_label;
			province = province_label;
			city = city_label;
			occupation = occupation_label;
			univercity = univercity_label;
			popularity = popularity_label;
			integral = integral_label;
			attention = attention_label;
			fans = fans_label;
			state = state_label;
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
		// action_settings is consumed with no action; any other item gets the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Public with a single View parameter, the form a layout's onClick attribute calls.
	 */
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keep this StatService call paired with the one in onPause.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Only inflates fragment_main. attachToRoot is false because the fragment manager attaches the
	 * view.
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
