package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

/** The hot and latest topics of TerritoryPageClass. */
public class TerritoryTopicListsTest extends StubServerTestCase {

	private ListView listed(Fragment page) {
		ListView list = (ListView) page.getView().findViewById(R.id.territory_latest_topic_listview);
		waitUntil(() -> list.getCount() == 30);
		return list;
	}

	private String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.territory_content_topic_title))
				.getText().toString();
	}

	@Test
	public void hotTopicsListHottestFirstAndATopicOpensItsDetail() throws Exception {
		signIn("1");
		server.find("topics", "id", "30").put("hot", "999");
		ListView list = listed(show(TerritoryHotTopicClass.newInstance("", 2)));
		assertEquals("话题30：职场的讨论", title(list, 0));
		assertEquals("话题1：校园的讨论", title(list, 1));
		list.performItemClick(null, 1, 1);
		Intent started = nextStarted();
		assertEquals(TopicDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("topic_id"));
	}

	@Test
	public void latestTopicsListNewestFirstAndATopicOpensItsDetail() throws Exception {
		signIn("1");
		ListView list = listed(show(TerritoryLatestTopicClass.newInstance("", 1)));
		assertEquals("话题1：校园的讨论", title(list, 0));
		list.performItemClick(null, 2, 2);
		Intent started = nextStarted();
		assertEquals(TopicDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("topic_id"));
		assertEquals("3", started.getStringExtra("uid"));
		assertEquals("秦无炎", started.getStringExtra("user_name"));
		assertEquals("1", started.getStringExtra("topic_flag"));
	}
}
