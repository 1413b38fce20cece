/*
 * Exercises ActivityDetailClass against the stub server's data. open builds the screen for an
 * activity id and returns once its messages button is enabled. row finds the pager fragment of the
 * given class, waits until its list has more rows than the asked position and builds that row from
 * the adapter. The tests read shown text, click rows and buttons, and check the started intents as
 * well as the rows the server stores.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** The activity detail screen: its header, its three pages fed by broadcasts, and its messages button. */
public class ActivityDetailClassTest extends StubServerTestCase {

	/**
	 * Kept so the last test can drive the screen through pause, stop and destroy.
	 */
	private ActivityController<ActivityDetailClass> controller;
	private ActivityDetailClass screen;

	private void open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailClass.class).putExtra("id", id);
		controller = Robolectric.buildActivity(ActivityDetailClass.class, intent).setup();
		screen = controller.get();
		waitUntil(() -> screen.findViewById(R.id.activity_detail_messages_button).isEnabled());
	}

	/** Row of one of the pager's pages, as its list shows it. */
	private View row(Class<? extends Fragment> page, int list, int position) {
		// Searches every fragment the manager holds; a page class not among them fails the test
		// with its simple name.
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				ListView view = (ListView) fragment.getView().findViewById(list);
				// The count must exceed the position; for example, position 3 needs at least 4
				// rows before getView asks for it.
				waitUntil(() -> view.getAdapter().getCount() > position);
				// getView with no recycled view builds a fresh row, the way the list itself would.
				return view.getAdapter().getView(position, null, view);
			}
		}
		throw new AssertionError(page.getSimpleName() + " is not in the pager");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsActivityFeedsItsPagesAndOpensMessages() throws Exception {
		signIn("1");
		open("16");
		assertEquals("【桌游之夜】周末活动16：桌游之夜", text(screen.getWindow().getDecorView(), R.id.activity_detail_activity_title));

		// Row 1 of the content list holds place, cost and places left; row 3 holds the description
		// text.
		View arrangement = row(ActivityDetailContentClass.class, R.id.activity_detail_content_listView1234, 1);
		assertEquals("广州市天河区活动中心16号", text(arrangement, R.id.activity_detail_place1));
		assertEquals("男生20元，女生10元", text(arrangement, R.id.activity_detail_cost1));
		assertEquals("30(还剩25个名额)", text(arrangement, R.id.activity_detail_number1));
		View detail = row(ActivityDetailContentClass.class, R.id.activity_detail_content_listView1234, 3);
		assertTrue(text(detail, R.id.activity_detail_activity_detail_textview).contains("周末活动16：桌游之夜，欢迎大家报名参加！"));

		// First sign-up row of activity 16; its click must start a screen carrying uid 4 from the
		// stub data.
		View signUp = row(ActivityDetailIncomePage.class, R.id.activity_detail_income_listview, 0);
		assertEquals("陆雪琪", text(signUp, R.id.user_name44));
		assertEquals("26岁  律师", text(signUp, R.id.age_occupation44));
		signUp.performClick();
		assertEquals("4", nextStarted().getStringExtra("uid"));

		// The follows page reuses the sign-up list id inside its own fragment, so row searches by
		// fragment class first.
		View follower = row(ActivityDetailAttentionPage.class, R.id.activity_detail_income_listview, 1);
		assertEquals("碧瑶", text(follower, R.id.user_name44));
		assertEquals("28岁  市场销售", text(follower, R.id.age_occupation44));
		follower.performClick();
		Intent home = nextStarted();
		assertEquals(PersonalHomePageClass.class.getName(), home.getComponent().getClassName());
		assertEquals("6", home.getStringExtra("uid"));

		screen.findViewById(R.id.activity_detail_messages_button).performClick();
		Intent messages = nextStarted();
		assertEquals(ActivityDetailMessagesClass.class.getName(), messages.getComponent().getClassName());
		assertEquals("16", messages.getStringExtra("id"));
		assertEquals("周末活动16：桌游之夜", messages.getStringExtra("title"));
		assertEquals("桌游之夜", messages.getStringExtra("type"));
		// The image extra is compared with the address server.url gives for the template instead
		// of a fixed string.
		assertEquals(server.url("{host}/image/activity/16.png"), messages.getStringExtra("image"));
		assertEquals("5", messages.getStringExtra("income"));
		assertEquals("4", messages.getStringExtra("attention"));
		assertEquals("0", messages.getStringExtra("messages"));
		// The same browse count is then checked in the server's stored row for activity 16.
		assertEquals("269", messages.getStringExtra("browse"));
		assertEquals("269", server.find("activities", "id", "16").getString("browse"));
	}

	@Test
	public void signUpsStayAnonymousToWhoHasNotSignedUp() throws Exception {
		signIn("1");
		open("1");
		View signUp = row(ActivityDetailIncomePage.class, R.id.activity_detail_income_listview, 0);
		assertEquals("匿名用户", text(signUp, R.id.user_name44));
		signUp.performClick();
		assertNull(nextStarted());
	}

	@Test
	public void signUpShowsNamesOnceAndFollowTogglesTheCount() throws Exception {
		signIn("1");
		open("1");
		TextView income = (TextView) screen.findViewById(R.id.activity_detail_activity_income_number);
		TextView attention = (TextView) screen.findViewById(R.id.activity_detail_activity_attention_number);
		assertEquals("报名(5)", income.getText().toString());

		screen.findViewById(R.id.activity_detail_income_button).performClick();
		waitUntil(() -> income.getText().toString().equals("报名(6)"));
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(GlobalVariableClass.ACTIVITY_INCOME_FLAG);
		assertEquals("李洵", text(row(ActivityDetailIncomePage.class, R.id.activity_detail_income_listview, 0), R.id.user_name44));

		screen.findViewById(R.id.activity_detail_income_button).performClick();
		waitUntil(() -> "您已经报名了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, server.where("activity_signups", "activity_id", "1").size());

		screen.findViewById(R.id.activity_detail_attention_button).performClick();
		waitUntil(() -> attention.getText().toString().equals("关注(5)"));
		assertEquals("小熟", text(row(ActivityDetailAttentionPage.class, R.id.activity_detail_income_listview, 4), R.id.user_name44));
		screen.findViewById(R.id.activity_detail_attention_button).performClick();
		waitUntil(() -> attention.getText().toString().equals("关注(4)"));
		assertEquals("已取消关注！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rebuiltPagesKeepTheSharedListsAndAClosedScreenLeavesNoReceiver() throws Exception {
		signIn("1");
		open("16");
		// Waits for the fifth sign-up row, so the list has fully loaded before the pages are
		// rebuilt.
		row(ActivityDetailIncomePage.class, R.id.activity_detail_income_listview, 4);
		// each page's view is built again, as a pager that detaches its pages does
		FragmentManager pages = screen.getSupportFragmentManager();
		for (Fragment page : pages.getFragments()) {
			// commitNow applies each detach and attach at once, so the views are rebuilt before
			// the size check.
			pages.beginTransaction().detach(page).commitNow();
			pages.beginTransaction().attach(page).commitNow();
		}
		assertEquals(5, GlobalVariableClass.activityIncomeDatasource.size());

		// Takes the screen through the rest of its lifecycle, so any receiver it registered must
		// be released by then.
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}
}
