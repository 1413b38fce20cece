/*
 * Tests the notice detail screen one category at a time. It covers the list of notices, marking
 * the unread ones read on the stub while telling the notices tab by broadcast, and the screen each
 * notice's link opens. Before every test, loadNotices signs in as user 1 and loads the notices
 * tab, whose list later shows the badges changing.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

public class NoticeDetailClassTest extends StubServerTestCase {

	/**
	 * The notices tab's list from loadNotices, kept so a test can check its badges after a detail
	 * screen has run.
	 */
	private ListView categories;

	@Before
	public void loadNotices() throws Exception {
		signIn("1");
		categories = NoticeClassTest.openNotices(this);
	}

	/** Opens a category as the notices tab does. */
	private ListView open(int type) {
		NoticeDetailClass screen = Robolectric
				.buildActivity(NoticeDetailClass.class, new Intent().putExtra("type", type)).setup().get();
		return (ListView) screen.findViewById(R.id.notice_detail_listView1);
	}

	/** Taps a notice and returns the screen it opened. */
	private Intent tap(ListView list, int position) {
		// The row view is built from the adapter and clicked directly, so the row's own click
		// listener starts the screen, not the list's item click.
		list.getAdapter().getView(position, null, list).performClick();
		return nextStarted();
	}

	private List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void aCategoryListsItsNoticesAndMarksTheUnreadOnesRead() throws Exception {
		ListView list = open(2);
		assertEquals(5, list.getAdapter().getCount());
		TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.notice_detail_content);
		assertEquals("评论了你的照片", content.getText().toString());
		// The broadcast is waited on because marking read happens after the list shows. Its
		// msg_number of 3 matches the three notices 5, 6 and 7 that turn read, while notice 10
		// must stay at "0".
		waitUntil(() -> !broadcasts().isEmpty());
		assertEquals("MessageNotice", broadcasts().get(0).getAction());
		assertEquals("notice", broadcasts().get(0).getStringExtra("type"));
		assertEquals(3, broadcasts().get(0).getIntExtra("msg_number", 0));
		for (String id : new String[] { "5", "6", "7" }) {
			assertEquals("1", server.find("notices", "id", id).getString("read"));
		}
		assertEquals("0", server.find("notices", "id", "10").getString("read"));
		// back on the notices tab the category has nothing unread left
		assertEquals("", NoticeClassTest.unread(categories, 2));
		assertEquals("1", NoticeClassTest.unread(categories, 3));
	}

	@Test
	public void aNoticesLinkOpensTheScreenItNames() throws Exception {
		// Each notice opens the screen its link names, with the ids taken from that link, for
		// example uid 1 and image_id 2 for the first reply.
		Intent started = tap(open(1), 0);
		assertEquals(HisMessageClass.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("uid"));

		ListView replies = open(2);
		started = tap(replies, 0);
		assertEquals(DyanmicsImageClass.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("uid"));
		assertEquals("2", started.getStringExtra("image_id"));
		started = tap(replies, 1);
		assertEquals(DyanmicsImageClass.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("uid"));
		assertEquals("11", started.getStringExtra("image_id"));
		started = tap(replies, 2);
		assertEquals(TopicDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals("16", started.getStringExtra("topic_id"));
		assertEquals("2", tap(replies, 3).getStringExtra("topic_id"));
		started = tap(replies, 4);
		assertEquals(BroadCastDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals("16", started.getStringExtra("broadcast_id"));

		ListView others = open(5);
		started = tap(others, 0);
		assertEquals(DyanmicsImageClass.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("image_id"));
		started = tap(others, 1);
		assertEquals(ActivityDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals("16", started.getStringExtra("id"));

		started = tap(open(4), 0);
		assertEquals(PersonalHomePageClass.class.getName(), started.getComponent().getClassName());
		assertEquals("9", started.getStringExtra("uid"));

		// a reply to a topic whose text names the replier first opens the topic, not the replier
		server.table("notices").put(new JSONObject().put("id", "100").put("to", "1").put("from", "4").put("type", "2")
				.put("content", "<a href=\"space.php?uid=4\">陆雪琪</a> 回复了你的话题 <a href=\"space.php?do=thread&id=16\">话题16</a>")
				.put("time", server.now()).put("read", "1").put("hidden", "0"));
		// Reloading the tab refills the static category lists, so the added notice 100 becomes the
		// first reply row. Its text links the user first, yet the tap must open topic 16.
		NoticeClassTest.openNotices(this);
		assertEquals("16", tap(open(2), 0).getStringExtra("topic_id"));
	}
}
