package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class ShortMessageClassTest extends StubServerTestCase {

	private ShortMessageClass page;
	private ListView list;

	@Before
	public void openMessagesTab() throws Exception {
		GlobalVariableClass.messageDatasource.clear();
		signIn("1");
		FragmentPage4 tab = show(new FragmentPage4());
		waitUntil(() -> tab.getChildFragmentManager().getFragments().size() == 2);
		page = (ShortMessageClass) tab.getChildFragmentManager().getFragments().get(0);
		list = (ListView) page.getView().findViewById(R.id.short_message_listview1);
		waitUntil(() -> list.getAdapter().getCount() > 1);
	}

	private ShortMessageModel row(int position) {
		return (ShortMessageModel) list.getAdapter().getItem(position);
	}

	private int position(String uid) {
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			if (row(i).getUid().equals(uid)) {
				return i;
			}
		}
		return -1;
	}

	private String badge(String uid) {
		View view = list.getAdapter().getView(position(uid), null, list);
		TextView badge = (TextView) view.findViewById(R.id.short_message_occupation_univercity);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** Scrolls to the end as the user does and waits for the page to come back. */
	private void nextPage() {
		page.onScrollStateChanged(list, 0);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
	}

	@Test
	public void listShowsOneRowPerPartnerWithUnreadCount() {
		// page 1 holds the newest ten letters: six partners, unread ones from 2, 4 and 6
		assertEquals(6 + 1, list.getAdapter().getCount());
		Set<String> partners = new HashSet<String>();
		for (int i = 0; i < 6; i++) {
			partners.add(row(i).getUid());
		}
		assertEquals(6, partners.size());
		assertEquals("2", badge("2"));
		assertEquals("1", badge("4"));
		assertEquals("", badge("3"));
		assertEquals("你好，私信24[em:25:]", row(position("2")).getContent());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPages() {
		nextPage();
		assertEquals(11 + 1, list.getAdapter().getCount());
		// the older unread letter of partner 2 on page 2 adds to its count
		assertEquals("3", badge("2"));
		for (int i = 3; i <= 6; i++) {
			nextPage();
		}
		assertEquals(14 + 1, list.getAdapter().getCount());
	}

	@Test
	public void openingAConversationMarksItsLettersReadAndSendsTheCount() throws Exception {
		list.performItemClick(null, position("2"), 0);
		Intent started = nextStarted();
		assertEquals(ShortMessageDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("uid"));
		waitUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("MessageNotice", sent.get(0).getAction());
		assertEquals("message", sent.get(0).getStringExtra("type"));
		assertEquals(2, sent.get(0).getIntExtra("msg_number", 0));
		assertEquals("1", server.find("letters", "id", "24").getString("read"));
		assertEquals("1", server.find("letters", "id", "18").getString("read"));
		assertEquals("0", server.find("letters", "id", "20").getString("read"));
		assertEquals("", badge("2"));
		assertEquals("1", badge("4"));
	}
}
