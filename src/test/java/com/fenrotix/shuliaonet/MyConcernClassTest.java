/*
 * Runs the followed-users screen against the stub server as user 1. The list must show four users
 * with the most recent follow first, labelled with that follow's time as month and day. Tapping a
 * row must open that user's home page. A follow row added to the stub afterwards must appear at
 * the top once the screen is built again.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class MyConcernClassTest extends StubServerTestCase {

	@Test
	public void followedUsersListNewestFirst() throws Exception {
		// alumniDatasource is static and outlives a single activity, so it is emptied first;
		// otherwise rows left by another test would break the count of 4.
		MyConcernClass.alumniDatasource.clear();
		signIn("1");
		MyConcernClass activity = Robolectric.buildActivity(MyConcernClass.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.cardiac_alumni_page_list_view);
		waitUntil(() -> list.getAdapter().getCount() == 4);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(server.user("11").getString("nickname"),
				((TextView) first.findViewById(R.id.alumni_username)).getText().toString());
		assertEquals(ShareMethodsClass.getDateToString_month_day(1797295000),
				((TextView) first.findViewById(R.id.alumni_state)).getText().toString());
		first.performClick();
		Intent home = nextStarted();
		assertEquals(PersonalHomePageClass.class.getName(), home.getComponent().getClassName());
		assertEquals("11", home.getStringExtra("uid"));

		// a user followed later in the session shows the next time the screen opens
		server.table("follows").put(new JSONObject().put("id", "100").put("uid", "1").put("fid", "2")
				.put("time", "1797299000"));
		// A newly built activity is needed to see the added row. The count rises from 4 to 5, and
		// the later time of follow 100 puts that user's name first.
		MyConcernClass again = Robolectric.buildActivity(MyConcernClass.class).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.cardiac_alumni_page_list_view);
		waitUntil(() -> list2.getAdapter().getCount() == 5);
		assertEquals("林婉儿", ((TextView) list2.getAdapter().getView(0, null, list2).findViewById(R.id.alumni_username))
				.getText().toString());
	}
}
