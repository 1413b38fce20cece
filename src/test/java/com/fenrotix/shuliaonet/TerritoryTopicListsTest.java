/*
 * Shows TerritoryHotTopicClass and TerritoryLatestTopicClass over the stub's stored topics. It
 * checks that each page lists them in descending order of the field the page sorts by, that a
 * tapped row starts TopicDetailClass with that topic's extras, and that a failure reported after
 * both pages are removed raises no toast. listed waits for one row per stored topic, and title
 * reads the title from a freshly built row view.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

/** The hot and latest topics of TerritoryPageClass. */
public class TerritoryTopicListsTest extends StubServerTestCase {

	private ListView listed(Fragment page) {
		ListView list = (ListView) page.getView().findViewById(R.id.territory_latest_topic_listview);
		waitUntil(() -> list.getCount() == server.rows("topics").size());
		return list;
	}

	/** The stored topics' titles, the largest value of the field first. */
	private List<String> order(String field) {
		List<JSONObject> topics = server.rows("topics");
		// b is compared before a, so the largest number comes first; every topic needs a numeric
		// value in the field, because an empty or missing one makes Long.parseLong throw.
		topics.sort((a, b) -> Long.compare(Long.parseLong(b.optString(field)), Long.parseLong(a.optString(field))));
		List<String> titles = new ArrayList<String>();
		topics.forEach(topic -> titles.add(topic.optString("title")));
		return titles;
	}

	private String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.territory_content_topic_title))
				.getText().toString();
	}

	@Test
	public void hotTopicsListHottestFirstAndATopicOpensItsDetail() throws Exception {
		signIn("1");
		// Topic 30 is given a hot value of 999 so that the test can expect it in the top row.
		server.find("topics", "id", "30").put("hot", "999");
		ListView list = listed(show(TerritoryHotTopicClass.newInstance("", 2)));
		assertEquals("话题30：职场的讨论", title(list, 0));
		assertEquals(order("hot").get(1), title(list, 1));
		// The hot order gives the row where topic 1 should sit.
		int row = order("hot").indexOf("话题1：校园的讨论");
		list.performItemClick(null, row, row);
		Intent started = nextStarted();
		assertEquals(TopicDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("topic_id"));
	}

	@Test
	public void latestTopicsListNewestFirstAndATopicOpensItsDetail() throws Exception {
		signIn("1");
		ListView list = listed(show(TerritoryLatestTopicClass.newInstance("", 1)));
		assertEquals(order("time").get(0), title(list, 0));
		int row = order("time").indexOf("话题3：美食的讨论");
		list.performItemClick(null, row, row);
		Intent started = nextStarted();
		assertEquals(TopicDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("topic_id"));
		// The extras also carry the author's uid and name, and a topic_flag of 1.
		assertEquals("3", started.getStringExtra("uid"));
		assertEquals("秦无炎", started.getStringExtra("user_name"));
		assertEquals("1", started.getStringExtra("topic_flag"));
	}

	@Test
	public void aFailureThatComesAfterLeavingThePageShowsNothing() throws Exception {
		signIn("1");
		TerritoryHotTopicClass hot = show(TerritoryHotTopicClass.newInstance("", 2));
		TerritoryLatestTopicClass latest = show(TerritoryLatestTopicClass.newInstance("", 1));
		listed(hot);
		listed(latest);
		hot.getFragmentManager().beginTransaction().remove(hot).commitNow();
		latest.getFragmentManager().beginTransaction().remove(latest).commitNow();
		// With both pages removed, a failed reply is fed straight to each page's stateCheck, and
		// neither page may show a toast.
		hot.stateCheck(1, false, "请先登录！");
		latest.stateCheck(1, false, "请先登录！");
		assertNull(ShadowToast.getLatestToast());
	}
}
