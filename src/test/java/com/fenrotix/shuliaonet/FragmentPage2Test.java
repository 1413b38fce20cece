/*
 * Exercises the discovery page fragment. Its five list rows must each start a screen, its search
 * popup must query users as the text changes, and its worker threads must end when the page is
 * removed. The working helper scans every live thread's stack for frames of FragmentPage2's nested
 * classes, so tests can wait for those threads to finish before they count requests or end.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class FragmentPage2Test extends StubServerTestCase {

	@Test
	public void theFiveRowsOpenTheirScreens() throws Exception {
		signIn("1");
		FragmentPage2 page = show(new FragmentPage2());
		ListView list = (ListView) page.getView().findViewById(R.id.found_main_page_list_view);
		Class<?>[] screens = { FateCircleClass.class, TerritoryPageClass.class, CardiacAlumniClass.class,
				YanWallclass.class, RankingListClass.class };
		for (int i = 0; i < screens.length; i++) {
			// Row i must start screens[i], and the started intent is read right after each click.
			list.performItemClick(list.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void searchListsMatchingUsersAndSaysWhenNobodyMatches() throws Exception {
		signIn("1");
		FragmentPage2 page = show(new FragmentPage2());
		page.getView().findViewById(R.id.found_main_page_imageView2).performClick();
		EditText search = (EditText) page.getView().findViewById(R.id.found_page_editText1);
		// The results list belongs to the popup opened by the search icon, so it is found through
		// the latest popup window and not through the page's view.
		ListView results = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.found_search_model_listView1);
		search.setText("林");
		waitUntil(() -> results.getChildCount() == 1);
		android.view.View row = results.getAdapter().getView(0, null, results);
		assertEquals("林婉儿", ((TextView) row.findViewById(R.id.home_newest_user_name)).getText().toString());
		row.performClick();
		Intent started = nextStarted();
		assertEquals(PersonalHomePageClass.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("uid"));

		search.setText("没有这个人");
		waitUntil(() -> "亲，没有您要找的用户哟！！！".equals(ShadowToast.getTextOfLatestToast()));
		// the previous results are no longer drawn
		assertEquals(0, results.getChildCount());
	}

	/** Whether a worker thread of the page is still alive. */
	private static boolean working() {
		// Nested and anonymous class names begin with the outer class name followed by a dollar
		// sign, which is what this prefix matches.
		return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().startsWith(FragmentPage2.class.getName() + "$")));
	}

	@Test
	public void searchOpenedAgainAsksOncePerKeystroke() throws Exception {
		signIn("1");
		AtomicInteger searches = new AtomicInteger();
		// The handler counts calls and answers with a null list, so every search finds nobody.
		server.on("/found/search", r -> {
			searches.incrementAndGet();
			return new JSONObject().put("list", JSONObject.NULL);
		});
		FragmentPage2 page = show(new FragmentPage2());
		page.getView().findViewById(R.id.found_main_page_imageView2).performClick();
		// The search is opened, closed and opened again before one character is typed, and exactly
		// one request is then expected rather than one per opening.
		page.getView().findViewById(R.id.found_page_textView1_imageView2).performClick();
		page.getView().findViewById(R.id.found_main_page_imageView2).performClick();
		((EditText) page.getView().findViewById(R.id.found_page_editText1)).setText("林");
		// The test waits for at least one request and also for no page thread still alive, so a
		// late second request would still be counted.
		waitUntil(() -> searches.get() > 0 && !working());
		assertEquals(1, searches.get());
	}

	@Test
	public void pageLeftBeforeTheTerritoriesComeStaysQuiet() throws Exception {
		signIn("1");
		FragmentPage2 page = show(new FragmentPage2());
		page.getFragmentManager().beginTransaction().remove(page).commitNow();
		// Removing the page before its territory request returns must leave no page thread
		// running.
		waitUntil(() -> !working());
	}
}
