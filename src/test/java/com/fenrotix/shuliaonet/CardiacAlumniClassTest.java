/*
 * Tests the 'people you may like' list: with uid 1 signed in it shows seven people plus a loading
 * footer, and a row opens that person's home page with their uid. When the server cannot be
 * reached, the loading footer must still hide.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class CardiacAlumniClassTest extends StubServerTestCase {

	@Test
	public void listsPeopleYouMayLikeAndARowOpensTheirPage() throws Exception {
		signIn("1");
		// alumniDatasource is static and outlives activities, so it is cleared for the list to
		// start empty.
		CardiacAlumniClass.alumniDatasource.clear();
		CardiacAlumniClass activity = Robolectric.buildActivity(CardiacAlumniClass.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.cardiac_alumni_page_list_view);
		// the women uid 1 does not follow, most popular first
		waitUntil(() -> list.getCount() == 7 + 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("林婉儿", ((Button) row.findViewById(R.id.alumni_username)).getText().toString());
		row.performClick();
		Intent started = nextStarted();
		assertEquals(PersonalHomePageClass.class.getName(), started.getComponent().getClassName());
		// The home page is handed the row's uid, 2, as a string extra.
		assertEquals("2", started.getStringExtra("uid"));
	}

	@Test
	public void noReplyEndsTheLoading() throws Exception {
		signIn("1");
		CardiacAlumniClass.alumniDatasource.clear();
		// Points the app at an address where nothing answers, so the load fails. The footer, the
		// last adapter position, must still become GONE.
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		CardiacAlumniClass activity = Robolectric.buildActivity(CardiacAlumniClass.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.cardiac_alumni_page_list_view);
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
	}
}
