package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.stub.StubServer;

public class LatestActivityClassTest extends StubServerTestCase {

	@Test
	public void showsFirstPageLoadsNextAtTheEndAndRowOpensActivityDetail() throws Exception {
		signIn("1");
		LatestActivityClass page = show(LatestActivityClass.newInstance("hello"));
		ListView list = (ListView) page.getView().findViewById(R.id.activity_total_activity_listview1);
		int total = server.rows("activities").size();
		waitUntil(() -> list.getAdapter().getCount() == 10 + 1);

		// newest first
		JSONObject newest = server.rows("activities").stream()
				.max(Comparator.comparingLong(r -> Long.parseLong(r.optString("time")))).get();
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(newest.getString("title"), ((TextView) first.findViewById(R.id.activity_title_1)).getText().toString());

		// scrolled to the end and stopped: page 2 comes, then page 3 is past the end and adds nothing
		for (int expected : new int[] { total, total }) {
			list.setSelection(list.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			View footer = list.getChildAt(list.getChildCount() - 1);
			waitUntil(() -> footer.getVisibility() == View.GONE);
			assertEquals(expected + 1, list.getAdapter().getCount());
		}

		list.performItemClick(first, 0, 0);
		Intent detail = nextStarted();
		assertEquals(ActivityDetailClass.class.getName(), detail.getComponent().getClassName());
		assertEquals(newest.getString("id"), detail.getStringExtra("id"));
	}

	@Test
	public void footerTappedWhileLoadingOpensNothingAndFailuresEndTheLoading() throws Exception {
		signIn("1");
		System.setProperty("fenrotix.server", "http://127.0.0.1:1"); // no server answers
		LatestActivityClass page = show(LatestActivityClass.newInstance("hello"));
		ListView list = (ListView) page.getView().findViewById(R.id.activity_total_activity_listview1);
		View footer = list.getAdapter().getView(0, null, list);
		list.performItemClick(footer, 0, 0);
		assertNull(nextStarted());
		waitUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals("网络连接失败，请稍后再试！", ShadowToast.getTextOfLatestToast());

		// a refusal that arrives after the page has left its screen
		System.setProperty("fenrotix.server", server.url("{host}"));
		AtomicBoolean refused = new AtomicBoolean();
		server.on("/square/newActivity", r -> {
			refused.set(true);
			throw new StubServer.Fail("请稍后再试");
		});
		LatestActivityClass left = show(LatestActivityClass.newInstance("hello"));
		left.getFragmentManager().beginTransaction().remove(left).commitNow();
		waitUntil(refused::get);
		long until = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > until);
	}
}
