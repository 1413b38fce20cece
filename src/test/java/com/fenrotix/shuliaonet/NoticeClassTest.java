/*
 * Tests the notices tab of the messages page: six categories with unread badges, and a tap that
 * opens the detail screen for that category's type. Notices fetched by the message service must
 * join their category without adding earlier ones twice. openNotices and unread are static so
 * other test classes can reuse them with their own test instance.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class NoticeClassTest extends StubServerTestCase {

	/** The notices tab of the messages page, once the notices have come in. */
	static ListView openNotices(StubServerTestCase test) {
		// The six category lists are static and survive between tests, so they are emptied before
		// the tab loads; that keeps sizes such as 5 replies exact.
		NoticeClass.systemNoticeDatasource.clear();
		NoticeClass.messageNoticeDatasource.clear();
		NoticeClass.replyNoticeDatasource.clear();
		NoticeClass.greetNoticeDatasource.clear();
		NoticeClass.attentionNoticeDatasource.clear();
		NoticeClass.otherNoticeDatasource.clear();
		FragmentPage4 tab = test.show(new FragmentPage4());
		// The cast at index 1 needs both child fragments to exist, so their count is waited on
		// first.
		test.waitUntil(() -> tab.getChildFragmentManager().getFragments().size() == 2);
		NoticeClass notices = (NoticeClass) tab.getChildFragmentManager().getFragments().get(1);
		test.waitUntil(() -> NoticeClass.attentionNoticeDatasource.size() > 0);
		return (ListView) notices.getView().findViewById(R.id.notice_page_listview1);
	}

	static String unread(ListView list, int type) {
		TextView number = (TextView) list.getAdapter().getView(type, null, list).findViewById(R.id.notice_number_textView2);
		// A hidden badge reads as "", so a category with nothing unread compares equal to the
		// empty string.
		return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
	}

	@Test
	public void categoriesShowTheirUnreadCountsAndOpenTheirNotices() throws Exception {
		signIn("1");
		ListView list = openNotices(this);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("1", unread(list, 0));
		assertEquals("3", unread(list, 2));
		assertEquals(5, NoticeClass.replyNoticeDatasource.size());
		assertEquals(2, NoticeClass.attentionNoticeDatasource.size());

		list.performItemClick(null, 2, 2);
		Intent started = nextStarted();
		assertEquals(NoticeDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("type", -1));
	}

	@Test
	public void newNoticesOfTheMessageServiceJoinTheirCategoryOnce() throws Exception {
		GlobalVariableClass.noticeDatasource.clear();
		signIn("1");
		ListView list = openNotices(this);
		GlobalVariableClass.SERVICE_FLAG = true;
		Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		waitUntil(() -> GlobalVariableClass.noticeDatasource.size() == 8);
		assertEquals("1", unread(list, 3));
		assertEquals(5, NoticeClass.replyNoticeDatasource.size());

		server.table("notices").put(new JSONObject().put("id", "100").put("to", "1").put("from", "2").put("type", "3")
				.put("content", "向你打了个招呼").put("time", server.now()).put("read", "0").put("hidden", "0"));
		// Advancing the main looper 30 seconds lets the service run its next fetch and pick up
		// notice 100. Category 3's badge goes from 1 to 2, its list from 2 to 3 with notice 100
		// first, and replies stay at 5, so nothing was added twice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitUntil(() -> unread(list, 3).equals("2"));
		assertEquals("100", ((ShortMessageModel) NoticeClass.greetNoticeDatasource.get(0)).getMessage_id());
		assertEquals(3, NoticeClass.greetNoticeDatasource.size());
		assertEquals(5, NoticeClass.replyNoticeDatasource.size());
	}
}
