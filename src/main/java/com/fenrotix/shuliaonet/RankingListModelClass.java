/*
 * Shows one of six ranking lists, picked by an integer flag, as a paged ListView with an optional
 * header row giving the current user's own rank. newInstance stores a label and the flag as
 * arguments; onCreateView reads them and, on the first build, posts a token to the flag's endpoint
 * on a worker thread. The reply comes back through the contentCheck handler to stateCheck, which
 * appends parsed rows to rankingDatasource and refreshes AlumniViewAdapter. Scrolling to the end
 * then asks for the next page, but only after a successful reply has set request_flag, and page
 * counts up from 2 with each such request.
 */
package com.fenrotix.shuliaonet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class RankingListModelClass extends Fragment implements AbsListView.OnScrollListener {
	private String hello;
	private String defaultHello = "default value";
	/**
	 * Mixed row list: a RankingModel header, which when present comes first, then
	 * CardiacAlumniModel rows; the adapter picks each row's view type by its class.
	 */
	ArrayList<Object> rankingDatasource = new ArrayList<Object>();
	private AlumniViewAdapter adapter;
	private ListView listView;
	private View view;
	private String path;
	/**
	 * Selects both the endpoint in loadingData and the header wording in getView; values 1 to 6
	 * are handled, and 0 is used when the fragment has no arguments.
	 */
	private int flag = 0;
	/**
	 * One past the last visible position, as reported by onScroll; compared with the adapter count
	 * to detect the end of the list.
	 */
	private int lastItem;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * POST parameters for the next request, rebuilt on the main thread before each loadingData
	 * call and then read by the worker thread.
	 */
	private List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	HttpRequest httpRequest = new HttpRequest();
	/**
	 * Footer view shown when a page request starts and hidden once any reply, good or bad, reaches
	 * stateCheck.
	 */
	private LinearLayout loadingStatus;

	/**
	 * Passes the values through the argument Bundle, so onCreateView can read them with
	 * getArguments.
	 */
	static RankingListModelClass newInstance(String hello, int flag) {
		RankingListModelClass newFragment = new RankingListModelClass();

		Bundle args = new Bundle();
		args.putString("hello", hello);
		args.putInt("flag", flag);
		newFragment.setArguments(args);

		return newFragment;
	}

	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates the
	 * fragment, so stateCheck and its view updates run there and not on the worker thread.
	 */
	private Handler contentCheck = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 1 marks a successful reply whose obj is the data object; any other value is
				// a failure.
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
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ShareMethodsClass.isConnect(getActivity());
		// Universal Image Loader has to be configured before getView calls displayImage for
		// avatars.
		DynamicsImageClassViewPagerAdapater.initImageLoader(getActivity());
		Bundle args = getArguments();
		// Without arguments the label falls back to defaultHello and the flag to 0, which matches
		// no endpoint.
		hello = args != null ? args.getString("hello") : defaultHello;
		flag = args != null ? args.getInt("flag") : 0;
		// The inflated view is kept across onCreateView calls so the list and its loaded rows
		// survive the fragment's view being rebuilt.
		if (view == null) {
			view = inflater.inflate(R.layout.cardiac_alumni_page, null);
		}
		// A view can have only one parent, so it is detached from the previous container before
		// being returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		if (loadingStatus == null) {
			loadingStatus = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.loading_alert_model, null);
		}
		TextView title = (TextView) view.findViewById(R.id.textView1234);
		// The shared page layout's title and top relative layout are hidden; this screen shows
		// only the list.
		title.setVisibility(View.GONE);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.cardic_alumni_relativelayout);
		relativeLayout.setVisibility(View.GONE);
		listView = (ListView) view
				.findViewById(R.id.cardiac_alumni_page_list_view);
		// Loads only while nothing is stored; a rebuilt view with data keeps the adapter already
		// set on its list.
		if (rankingDatasource.size() == 0) {
			pairList.clear();
			BasicNameValuePair nameValuePair = new BasicNameValuePair("token",
					GlobalVariableClass.TOKEN);
			pairList.add(nameValuePair);
			loadingData();
			listView.removeFooterView(loadingStatus);
			// Removing first keeps a reused list from getting the footer twice; it is added before
			// setAdapter, which older ListView versions require.
			listView.addFooterView(loadingStatus);
			adapter = new AlumniViewAdapter();
			listView.setOnScrollListener(this);
			listView.setAdapter(adapter);
		}
		return view;
	}

	/**
	 * Picks the endpoint from flag, then posts pairList on a new thread and reports the outcome to
	 * contentCheck as a what=1 message.
	 */
	private void loadingData() {
		/**
		 * 启动子线程加载排行数据
		 */
		switch (flag) {
		case 1:
			path = "/found/ranking_popularity";
			break;
		case 2:
			path = "/found/ranking_beauty";
			break;
		case 3:
			path = "/found/ranking_handsome";
			break;
		case 4:
			path = "/found/ranking_integral";
			break;
		case 5:
			path = "/found/ranking_fans";
			break;
		case 6:
			path = "/found/ranking_assets";
			break;
		// Any other flag leaves path as it was, which is null before the first successful match.
		default:
			break;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				/**
				 * 线程中调用Looper.prepare()，才可创建Handler
				 */
				Looper.prepare();
				// Blocking network call, kept off the thread that owns the views.
				JSONObject result = httpRequest.sendPostHttp(path, pairList);
				if (result != null) {
					try {
						Message msg = new Message();
						// Status "1" is success; request_flag is set here, on the worker thread,
						// which allows the next page request from onScrollStateChanged.
						if (result.get("status").toString().equals("1")) {
							request_flag = true;
							msg.what = 1;
							msg.arg1 = 1;
							msg.obj = result.get("data");
							contentCheck.sendMessage(msg);
						} else {
							msg.what = 1;
							msg.arg1 = 0;
							// The info text travels as obj, but stateCheck's failure branch only
							// hides the footer.
							msg.obj = result.get("info").toString();
							contentCheck.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// No reply: the failure message hides the footer as a refused request does.
					contentCheck.sendMessage(contentCheck.obtainMessage(1, 0, 0));
				}
				Looper.myLooper().quit();
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * what 消息分类 arg1 参数一 arg2 参数二 obj 消息对象 一般msg.what=1为全局消息处理，不作具体划分，由arg1来取决，如果大于1
	 * 就具体划分了 一般来说：arg1==1为成功， ==0为失败，>=为特殊情况
	 **/
	public void stateCheck(int what, boolean success, Object message)
			throws JSONException {
		// what 1 is the only case handled; success carries a JSONObject with optional mysort and a
		// list array.
		switch (what) {
		case 1:
			if (success) {
				JSONObject dataJsonObject = (JSONObject) message;
				// Only the first response adds the header row. The first request has no page
				// parameter, and page is still 2 when it returns. Each later request bumps page
				// right after it starts (page=2 is sent, then page becomes 3), so those responses
				// never see 2. The row is also skipped when mysort is a JSON null or the string "null".
				if (page == 2 && !dataJsonObject.optString("mysort").equals("null")) {
					JSONObject rankinJsonObject = (JSONObject) dataJsonObject
							.get("mysort");
					String mysort = rankinJsonObject.get("sort").toString();
					String valueString = rankinJsonObject.get("value")
							.toString();
					rankingDatasource.add(new RankingModel(valueString, mysort));
				}
				// A missing key makes get throw JSONException; the handler only prints it, so rows
				// already appended stay in rankingDatasource without a refresh and the footer
				// keeps its state.
				JSONArray rankingArray = (JSONArray) dataJsonObject.get("list");
				for (int i = 0; i < rankingArray.length(); i++) {
					JSONObject temJsonObject = (JSONObject) rankingArray.get(i);
					String uid_label = temJsonObject.get("uid").toString();
					String name_label = temJsonObject.get("user_name")
							.toString();
					String avatar_label = temJsonObject.get("user_avatar")
							.toString();
					String province_label = temJsonObject.get("province")
							.toString();
					String city_label = temJsonObject.get("city").toString();
					String occupation_label = temJsonObject
							.get("user_occupation").toString();
					String univercity_label = temJsonObject
							.get("user_univercity").toString();
					String popularity_label = temJsonObject.get("popularity")
							.toString();
					String integral_label = temJsonObject.get("integral")
							.toString();
					String attention_label = temJsonObject.get("attention")
							.toString();
					String fans_label = temJsonObject.get("fans").toString();
					// The assets value is stored in the state field and shown only for flag 6.
					String state_label = temJsonObject.get("assets").toString();
					CardiacAlumniModel alumniModel = new CardiacAlumniModel(
							uid_label, name_label, avatar_label, province_label,
							city_label, occupation_label, univercity_label,
							popularity_label, integral_label, attention_label,
							fans_label, state_label);
					rankingDatasource.add(alumniModel);
				}
				adapter.notifyDataSetChanged();
				loadingStatus.setVisibility(View.GONE);
			} else {
				loadingStatus.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One ranked user; every field holds the toString of its JSON value, so a JSON null arrives as
	 * the text "null".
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

		public CardiacAlumniModel(String uid_label, String name_label,
				String avatar_label, String province_label, String city_label,
				String occupation_label, String univercity_label,
				String popularity_label, String integral_label,
				String attention_label, String fans_label, String state_label) {
			this.uid = uid_label;
			this.name = name_label;
			this.avatar = avatar_label;
			this.province = province_label;
			this.city = city_label;
			this.occupation = occupation_label;
			this.univercity = univercity_label;
			this.popularity = popularity_label;
			this.integral = integral_label;
			this.attention = attention_label;
			this.fans = fans_label;
			this.state = state_label;
		}
	}

	/**
	 * Header row with the current user's own value and rank.
	 */
	private class RankingModel {
		private String value;
		private String rank;

		/**
		 * The argument order is (value, sort): sort is the rank.
		 */
		public RankingModel(String value, String sort) {
			this.value = value;
			this.rank = sort;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible position 10 with 8 rows on screen gives lastItem 18.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	private int page = 2;
	private boolean request_flag = false;

	/**
	 * Example: with 20 stored rows, showing positions 12 to 19 gives lastItem 20, which meets
	 * getCount 20 once scrolling stops.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastItem counts the footer, but adapter.getCount()
		// does not, so the condition holds once the last data row is on screen.
		if (lastItem >= adapter.getCount() && scrollState == SCROLL_STATE_IDLE
				&& request_flag == true) {
			// Cleared before the request so further idle events start no duplicate load; only a
			// later successful reply sets it again, so after a failed reply no more pages are
			// requested.
			request_flag = false;
			pairList.clear();
			BasicNameValuePair nameValuePair1 = new BasicNameValuePair(
					"token", GlobalVariableClass.TOKEN);
			BasicNameValuePair nameValuePair2 = new BasicNameValuePair("page",
					String.valueOf(page));
			pairList.add(nameValuePair1);
			pairList.add(nameValuePair2);
			loadingStatus.setVisibility(View.VISIBLE);
			loadingData();
			// The reply is handled later through the handler, so stateCheck already sees the
			// increased value: after sending page 2, page is 3.
			page++;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu mobile statistics page tracking; onResume and onPause are paired per fragment.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Renders rankingDatasource directly, so the list only changes after stateCheck appends and
	 * calls notifyDataSetChanged.
	 */
	class AlumniViewAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			// Two types make the ListView recycle header and user views separately, which lets
			// getView cast the reused view's tag by type.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position) instanceof RankingModel ? 0 : 1;
		}

		@Override
		public int getCount() {
			return rankingDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return rankingDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewCache1 viewCache1 = null;
			ViewCache2 viewCache2 = null;
			int type = getItemViewType(position);
			// A new view is inflated with its holder stored as the tag; a recycled one returns its
			// holder, found once rather than on each bind.
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.ranking_list_title_model, null);
					viewCache1 = new ViewCache1();
					viewCache1.textView1 = (TextView) convertView
							.findViewById(R.id.popularity_1);
					viewCache1.textView2 = (TextView) convertView
							.findViewById(R.id.popularity_2);
					viewCache1.textView3 = (TextView) convertView
							.findViewById(R.id.popularity_3);
					convertView.setTag(viewCache1);
					break;
				case 1:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.cardiac_alumni_list_model, null);
					viewCache2 = new ViewCache2();
					viewCache2.image = (ImageView) convertView
							.findViewById(R.id.alumni_avatar);
					viewCache2.name = (Button) convertView
							.findViewById(R.id.alumni_username);
					viewCache2.state = (TextView) convertView
							.findViewById(R.id.alumni_state);
					viewCache2.city = (TextView) convertView
							.findViewById(R.id.alumni_province_city);
					viewCache2.occupation = (TextView) convertView
							.findViewById(R.id.alumni_occupation_univercity);
					viewCache2.popularity = (TextView) convertView
							.findViewById(R.id.alumni_popularity_fans);
					convertView.setTag(viewCache2);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case 0:
					viewCache1 = (ViewCache1) convertView.getTag();
					break;
				case 1:
					viewCache2 = (ViewCache2) convertView.getTag();
					break;
				default:
					break;
				}
			}
			switch (type) {
			case 0:
				RankingModel ranking = (RankingModel) getItem(position);
				// Header wording follows the ranking: 1 to 3 show the popularity text, 4 points, 5
				// fans and 6 assets, each followed by the rank.
				switch (flag) {
				case 1:
					viewCache1.textView1.setText("您的人气为:" + ranking.value
							+ ",当前排名:第 ");
					viewCache1.textView2.setText(ranking.rank);
					viewCache1.textView3.setText("位，再接再厉哦！");
					break;
				case 2:
					// For flags 2 and 3 a "null" value hides the header view instead of filling
					// it.
					if (ranking.value.equals("null")) {
						convertView.setVisibility(View.GONE);
					} else {
						viewCache1.textView1.setText("您的人气为:" + ranking.value
								+ ",当前排名:第 ");
						viewCache1.textView2.setText(ranking.rank);
						viewCache1.textView3.setText("位，再接再厉哦！");
					}
					break;
				case 3:
					if (ranking.value.equals("null")) {
						convertView.setVisibility(View.GONE);
					} else {
						viewCache1.textView1.setText("您的人气为:" + ranking.value
								+ ",当前排名:第 ");
						viewCache1.textView2.setText(ranking.rank);
						viewCache1.textView3.setText("位，再接再厉哦！");
					}
					break;
				case 4:
					viewCache1.textView1.setText("您的积分为:" + ranking.value
							+ ",当前排名:第 ");
					viewCache1.textView2.setText(ranking.rank);
					viewCache1.textView3.setText("位，再接再厉哦！");
					break;
				case 5:
					viewCache1.textView1.setText("您的粉丝为:" + ranking.value
							+ ",当前排名:第 ");
					viewCache1.textView2.setText(ranking.rank);
					viewCache1.textView3.setText("位，再接再厉哦！");
					break;
				case 6:
					viewCache1.textView1.setText("您的资产为:" + ranking.value
							+ ",当前排名:第 ");
					viewCache1.textView2.setText(ranking.rank);
					viewCache1.textView3.setText("位，再接再厉哦！");
					break;
				default:
					break;
				}
				break;
			case 1:
				CardiacAlumniModel alumni = (CardiacAlumniModel) getItem(position);
				// The avatar URL is loaded into the ImageView by the image loader rather than in
				// this method.
				imageLoader.displayImage(alumni.avatar, viewCache2.image);
				viewCache2.name.setText(alumni.name);
				viewCache2.state.setVisibility(View.GONE);
				viewCache2.city.setText(alumni.province + " " + alumni.city);
				viewCache2.occupation.setText(alumni.occupation + " "
						+ alumni.univercity);
				// The asset ranking swaps the first figure for assets; every other ranking shows
				// popularity.
				if (flag == 6) {
					viewCache2.popularity.setText("资产" + alumni.state + " 积分"
							+ alumni.integral + " 关注" + alumni.attention
							+ " 粉丝" + alumni.fans);
				} else {
					viewCache2.popularity.setText("人气" + alumni.popularity
							+ " 积分" + alumni.integral + " 关注" + alumni.attention
							+ " 粉丝" + alumni.fans);
				}
				// A new listener is attached on every bind, so a recycled view always carries the
				// uid of the row it now shows.
				convertView.setOnClickListener(new MyOnClickListener(
						getActivity(), alumni.uid));
				break;
			default:
				break;
			}
			return convertView;
		}

		private final class ViewCache1 {
			public TextView textView1;
			public TextView textView2;
			public TextView textView3;
		}

		private final class ViewCache2 {
			public ImageView image;
			public Button name;
			public TextView state;
			public TextView city;
			public TextView occupation;
			public TextView popularity;
		}
	}
}
