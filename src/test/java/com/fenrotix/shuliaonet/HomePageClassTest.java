package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class HomePageClassTest extends StubServerTestCase {

	private HomePageClass page;
	private ListView list;

	private void openFeed() throws Exception {
		signIn("1");
		GlobalVariableClass.imageDatasource = null;
		page = show(HomePageClass.newInstance("hello"));
		list = (ListView) page.getView().findViewById(R.id.home_page_listview1);
		waitUntil(() -> page.activityDatasource.contains("推荐榜") && carousel().getAdapter() != null);
	}

	private ViewPager carousel() {
		return (ViewPager) page.getView().findViewById(R.id.viewPager);
	}

	/** The list position that shows this row of the feed. */
	private int position(Object row) {
		int position = 0;
		while (list.getItemAtPosition(position) != row) {
			position++;
		}
		return position;
	}

	private String top(String table, String field) throws Exception {
		return server.rows(table).stream().max(Comparator.comparingLong(r -> Long.parseLong(r.optString(field))))
				.get().getString(table.equals("users") ? "uid" : "id");
	}

	@Test
	public void feedShowsCarouselNewestMembersHotTopicsStarsAndRecommendedInOrder() throws Exception {
		openFeed();
		assertEquals(server.rows("carousel").size(), carousel().getAdapter().getCount());
		List<Object> titles = new ArrayList<Object>();
		for (Object row : page.activityDatasource) {
			if (row instanceof String) {
				titles.add(row);
			}
		}
		assertEquals(Arrays.asList("最新会员", "热门话题", "本周之星", "推荐榜"), titles);
		View member = list.getAdapter().getView(position(page.activityDatasource.get(1)), null, list);
		assertEquals(server.user(top("users", "create_time")).getString("nickname"),
				((TextView) member.findViewById(R.id.home_newest_user_name)).getText().toString());
	}

	@Test
	public void hotTopicOpensTopicDetailAndMemberOpensHomePage() throws Exception {
		openFeed();
		Object firstTopic = page.activityDatasource.get(page.activityDatasource.indexOf("热门话题") + 1);
		list.performItemClick(null, position(firstTopic), 0);
		Intent topic = nextStarted();
		assertEquals(TopicDetailClass.class.getName(), topic.getComponent().getClassName());
		assertEquals(top("topics", "hot"), topic.getStringExtra("topic_id"));

		list.getAdapter().getView(position(page.activityDatasource.get(1)), null, list).performClick();
		Intent member = nextStarted();
		assertEquals(PersonalHomePageClass.class.getName(), member.getComponent().getClassName());
		assertEquals(top("users", "create_time"), member.getStringExtra("uid"));
	}

	@Test
	public void carouselImageOpensTheScreenItsLinkNames() throws Exception {
		openFeed();
		String[][] expected = { { ActivityDetailClass.class.getName(), "id", "3" },
				{ TopicDetailClass.class.getName(), "topic_id", "5" },
				{ PersonalHomePageClass.class.getName(), "uid", "4" },
				{ NewsContentClass.class.getName(), "newsid", "2" } };
		for (int i = 0; i < expected.length; i++) {
			JSONObject row = server.rows("carousel").get(i);
			carousel().setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < carousel().getChildCount(); c++) {
				if (server.url(row.getString("filepath")).equals(carousel().getChildAt(c).getTag())) {
					carousel().getChildAt(c).performClick();
				}
			}
			Intent started = nextStarted();
			assertEquals(expected[i][0], started.getComponent().getClassName());
			assertEquals(expected[i][2], started.getStringExtra(expected[i][1]));
		}
	}

	/** Live threads with a frame of a class whose name starts so (a carousel ticker, a worker of a page). */
	private static Set<Thread> running(String name) {
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(name)))
				.map(e -> e.getKey()).collect(Collectors.toSet());
	}

	private long tickers(Set<Thread> before) {
		return running("java.util.concurrent.ScheduledThreadPoolExecutor").stream().filter(t -> !before.contains(t))
				.count();
	}

	@Test
	public void carouselKeepsOneTickerWhileShownAndNoneWhenLeft() throws Exception {
		Set<Thread> before = running("java.util.concurrent.ScheduledThreadPoolExecutor");
		openFeed();
		FragmentActivity host = page.getActivity();
		Intent pictures = new Intent("com.xiazdong").putExtra("name", "sampleuser");
		host.sendBroadcast(pictures);
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> tickers(before) == 1);
		host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
		waitUntil(() -> tickers(before) == 0);
		host.sendBroadcast(pictures);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, tickers(before));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		waitUntil(() -> tickers(before) == 1);
	}

	@Test
	public void carouselAwayWhenItsPicturesComeShowsThemOnReturn() throws Exception {
		signIn("1");
		CountDownLatch away = new CountDownLatch(1);
		server.on("/square/main_page1", r -> {
			away.await();
			return new JSONObject().put("hot_topic", new JSONArray()).put("carousel_image", new JSONArray()
					.put(new JSONObject().put("id", "1").put("filepath", "a.png").put("url", "newsid=1")));
		});
		GlobalVariableClass.imageDatasource = null;
		page = show(HomePageClass.newInstance("hello"));
		shadowOf(Looper.getMainLooper()).idle();
		page.getFragmentManager().beginTransaction().detach(page).commitNow();
		away.countDown();
		waitUntil(() -> GlobalVariableClass.imageDatasource != null);
		page.getFragmentManager().beginTransaction().attach(page).commitNow();
		waitUntil(() -> carousel() != null);
	}

	@Test
	public void feedLeftBeforeItsReplyStaysQuiet() throws Exception {
		signIn("1");
		page = show(HomePageClass.newInstance("hello"));
		page.getFragmentManager().beginTransaction().remove(page).commitNow();
		waitUntil(() -> running(HomePageClass.class.getName() + "$").isEmpty());
	}

	@Test
	public void feedWithoutReplySaysSoAndStopsLoading() throws Exception {
		signIn("1");
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		page = show(HomePageClass.newInstance("hello"));
		waitUntil(() -> "网络连接失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, page.getView().findViewById(R.id.LinearLayout_progressBar1).getVisibility());
	}
}
