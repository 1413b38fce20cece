package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class MainTabActivityTest extends StubServerTestCase {

	@Test
	public void theFiveTabsSwitchBetweenTheirPages() throws Exception {
		signIn("1");
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		String[] labels = { "广场", "发现", "活动", "消息", "我的" };
		Class<?>[] pages = { FragmentPage1.class, FragmentPage2.class, FragmentPage3.class, FragmentPage4.class,
				FragmentPage5.class };
		assertEquals(5, tabHost.getTabWidget().getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.textview))
					.getText().toString());
			tabHost.getTabWidget().getChildTabViewAt(i).performClick();
			waitUntil(() -> true);
			Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			assertTrue(pages[i].isInstance(shown));
			assertTrue(shown.isVisible());
		}
	}

	@Test
	public void messageServiceBringsANewLetterAndTheTabCountsTheUnread() throws Exception {
		GlobalVariableClass.messageDatasource.clear();
		GlobalVariableClass.noticeDatasource.clear();
		signIn("1");
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
		TextView count = (TextView) activity.findViewById(R.id.main_tab_layout_textView2);
		// nine unread letters and eight unread notices
		waitUntil(() -> count.getVisibility() == View.VISIBLE);
		assertEquals("17", count.getText().toString());

		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		waitUntil(() -> true);
		FragmentPage4 messages = (FragmentPage4) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		waitUntil(() -> messages.getChildFragmentManager().getFragments().size() == 2);
		ShortMessageClass letters = (ShortMessageClass) messages.getChildFragmentManager().getFragments().get(0);
		ListView list = (ListView) letters.getView().findViewById(R.id.short_message_listview1);
		waitUntil(() -> list.getAdapter().getCount() > 1);

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", server.login("2")));
		pairs.add(new BasicNameValuePair("uid", "1"));
		pairs.add(new BasicNameValuePair("letter_content", "今晚一起去看电影吗？"));
		new HttpRequest().sendPostHttp("/personal/personal_home_page_private_letter", pairs);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitUntil(() -> count.getText().toString().equals("18"));
		ShortMessageModel first = (ShortMessageModel) list.getAdapter().getItem(0);
		assertEquals("林婉儿", first.getUser_name());
		assertEquals("今晚一起去看电影吗？", first.getContent());

		// her three older unread letters and the new one are read
		list.performItemClick(null, 0, 0);
		waitUntil(() -> count.getText().toString().equals("14"));
	}
}
