package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Comparator;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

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
}
