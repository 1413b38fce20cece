/*
 * Opens the messages tab after the message service has gathered every unread letter into the
 * global message list. The conversation page shows one row per partner, with an unread badge,
 * followed by a loading footer. Scrolling to the end and going idle asks for the next page of
 * letters. The tests also check that failed and empty pages end loading, that reattaching the tab
 * registers only one receiver, and that opening a conversation marks its letters read and
 * broadcasts the count.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class ShortMessageClassTest extends StubServerTestCase {

	private ShortMessageClass page;
	private ListView list;

	@Before
	public void openMessagesTab() throws Exception {
		// The global list is static and shared with other tests, so it is emptied before the
		// service fills it.
		GlobalVariableClass.messageDatasource.clear();
		signIn("1");
		// the message service gathers the unread letters of every page, as it does once the main tabs open
		GlobalVariableClass.SERVICE_FLAG = true;
		// Starting the service only gathers letters while the service flag is set, and the test
		// waits until all nine unread letters are held.
		Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		waitUntil(() -> GlobalVariableClass.messageDatasource.size() == 9);
		FragmentPage4 tab = show(new FragmentPage4());
		// The tab creates its child pages asynchronously. Child 0 is the letter list that these
		// tests drive.
		waitUntil(() -> tab.getChildFragmentManager().getFragments().size() == 2);
		page = (ShortMessageClass) tab.getChildFragmentManager().getFragments().get(0);
		list = (ListView) page.getView().findViewById(R.id.short_message_listview1);
		waitUntil(() -> list.getAdapter().getCount() > 1);
	}

	private ShortMessageModel row(int position) {
		return (ShortMessageModel) list.getAdapter().getItem(position);
	}

	private int position(String uid) {
		// The loop stops before the footer, so a uid that is not shown returns -1.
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
		// A hidden badge is reported as an empty string, so "no unread" and "badge shown" can be
		// compared directly.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** Scrolls to the end as the user does and waits for the page to come back. */
	private void nextPage() {
		// State 0 is SCROLL_STATE_IDLE. The footer stays visible while the page loads and is
		// hidden once the reply has been handled.
		page.onScrollStateChanged(list, 0);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
	}

	@Test
	public void listShowsOneRowPerPartnerWithUnreadCount() {
		// page 1 holds the newest ten letters: six partners; the unread letters of later pages add 8 and 9
		assertEquals(8 + 1, list.getAdapter().getCount());
		// The eight rows hold eight distinct uids, which shows that later letters from the same
		// partner are merged into one row, not added as new rows.
		Set<String> partners = new HashSet<String>();
		for (int i = 0; i < 8; i++) {
			partners.add(row(i).getUid());
		}
		assertEquals(8, partners.size());
		assertEquals("3", badge("2"));
		assertEquals("2", badge("4"));
		assertEquals("1", badge("9"));
		assertEquals("", badge("3"));
		// The row shows its partner's newest letter, not the oldest one.
		assertEquals("你好，私信24", row(position("2")).getContent());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPages() {
		nextPage();
		// The second page adds three new partners, and user 2's badge is unchanged, so merged
		// letters are not counted twice.
		assertEquals(11 + 1, list.getAdapter().getCount());
		assertEquals("3", badge("2"));
		for (int i = 3; i <= 6; i++) {
			nextPage();
		}
		// Pages 3 to 6 add three more partners between them, giving 14 rows plus the footer.
		assertEquals(14 + 1, list.getAdapter().getCount());
	}

	@Test
	public void aFailedOrEmptyPageEndsTheLoadingAndTheNextIsStillAskedFor() throws Exception {
		String address = System.getProperty("fenrotix.server");
		// With the server unreachable the request fails, and nextPage only returns once the footer
		// has been hidden.
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		nextPage();
		System.setProperty("fenrotix.server", address);
		// no letters on the next page: the server answers a null list
		List<String> asked = new ArrayList<String>();
		server.on("/message/message", r -> {
			asked.add(r.p("page"));
			return new JSONObject().put("list", JSONObject.NULL);
		});
		nextPage();
		// After the failure the next scroll still sends exactly one request, so a failed page does
		// not block later loading or cause a retry burst.
		assertEquals(1, asked.size());
		// The null list adds no rows, so the count stays at the initial 8 rows plus the footer.
		assertEquals(8 + 1, list.getAdapter().getCount());
	}

	@Test
	public void theTabOpenedAgainListensOnce() {
		Fragment tab = page.getParentFragment();
		// Detaching and attaching again recreates the page's view, which re-runs whatever
		// registers the receiver.
		tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
		tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
		waitUntil(() -> page.getView() != null);
		int listening = 0;
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.getBroadcastReceiver() instanceof ShortMessageClass.MsgReceiver) {
				listening++;
			}
		}
		// Only one MsgReceiver is registered, so each re-creation of the view must not leave an
		// earlier registration behind.
		assertEquals(1, listening);
	}

	@Test
	public void openingAConversationMarksItsLettersReadAndSendsTheCount() throws Exception {
		list.performItemClick(null, position("2"), 0);
		Intent started = nextStarted();
		assertEquals(ShortMessageDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("uid"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Two broadcasts are expected, and the second one carries the unread count of the opened
		// conversation.
		waitUntil(() -> sent.size() == 2);
		assertEquals("MessageNotice", sent.get(1).getAction());
		assertEquals("message", sent.get(1).getStringExtra("type"));
		assertEquals(3, sent.get(1).getIntExtra("msg_number", 0));
		assertEquals("1", server.find("letters", "id", "24").getString("read"));
		assertEquals("1", server.find("letters", "id", "12").getString("read"));
		// Letter 20 stays unread, so only the letters counted in user 2's badge are marked.
		assertEquals("0", server.find("letters", "id", "20").getString("read"));
		assertEquals("", badge("2"));
		assertEquals("2", badge("4"));

		// a count that comes back after the tab has left its screen is dropped
		Fragment tab = page.getParentFragment();
		// After the tab is removed, stateCheck is called directly with its answer. No broadcast
		// may follow, so the total stays at two.
		tab.getFragmentManager().beginTransaction().remove(tab).commitNow();
		page.stateCheck(3, true, 2);
		assertEquals(2, sent.size());
	}
}
