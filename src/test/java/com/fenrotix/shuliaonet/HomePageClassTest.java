package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.os.Looper;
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
}
