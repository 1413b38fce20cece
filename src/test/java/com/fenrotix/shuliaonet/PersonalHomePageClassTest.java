/*
 * Tests a user's home page against the stub server. It covers the header and its marks, the
 * four-page pager, follow and unfollow, greetings and reports stored as stub rows, the real-name
 * gate on private letters, and the large avatar view with pinch zoom and long-press save. Several
 * checks read the stub's tables directly, so results are confirmed at the server as well as on
 * screen.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.stub.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalHomePageClassTest extends StubServerTestCase {

	/** Opens a user's page as MyOnClickListener does and waits for the header. */
	private PersonalHomePageClass open(String uid) {
		Intent intent = new Intent().putExtra("uid", uid);
		PersonalHomePageClass page = Robolectric.buildActivity(PersonalHomePageClass.class, intent).setup().get();
		// Only the name label is waited on; the other header fields are read right after, so they
		// must be filled by the same reply.
		waitUntil(() -> text(page, R.id.personal_home_page_user_name).length() > 0);
		return page;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view showing exactly this text (buttons bound by android:onClick have no id). */
	private static View withText(View view, String text) {
		// Depth-first, checking a view before its children and the children in order, so the first
		// match in layout order wins; null when nothing matches.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		// The instanceof check in the loop condition ends the loop at once for a plain view, so
		// the cast is never reached for one.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private boolean follows(String uid, String fid) {
		// True when any follows row for uid has fid equal to the given id; optString yields "" for
		// a missing fid, so such rows never match.
		return server.where("follows", "uid", uid).stream().anyMatch(row -> row.optString("fid").equals(fid));
	}

	@Test
	public void openingAPageShowsHeaderAndFourPages() throws Exception {
		signIn("1");
		PersonalHomePageClass page = open("2");
		assertEquals("林婉儿的主页", text(page, R.id.textView1234));
		assertEquals("约会中", text(page, R.id.personal_home_page_love_state));
		assertEquals("工程师  暨南大学", text(page, R.id.personal_home_page_occupation_univercity));
		assertEquals("访问 1  关注3  粉丝  6", text(page, R.id.personal_home_page_be_concerned_browse));
		assertEquals("关注TA", text(page, R.id.personal_home_page_attention));
		// All five marks must be VISIBLE for user 2; for user 3 the email and real-name marks must
		// be GONE, not INVISIBLE.
		for (int mark : new int[] { R.id.phone_image, R.id.email_image, R.id.real_name_image, R.id.education_image,
				R.id.activity_flag_imageView2 }) {
			assertEquals(View.VISIBLE, page.findViewById(mark).getVisibility());
		}
		ViewPager pager = (ViewPager) page.findViewById(R.id.personal_home_page_viewPage);
		assertEquals(4, pager.getAdapter().getCount());
		page.findViewById(R.id.personal_home_page_album).performClick();
		assertEquals(2, pager.getCurrentItem());
		// The requirements page is found by type among the activity's fragments; its list must
		// reach one row once its own load finishes.
		HisRequestClass requirements = (HisRequestClass) page.getSupportFragmentManager().getFragments().stream()
				.filter(fragment -> fragment instanceof HisRequestClass).findFirst().get();
		ListView criteria = (ListView) requirements.getView().findViewById(R.id.his_dynamics_page_listView1);
		waitUntil(() -> criteria.getAdapter().getCount() == 1);
		page.findViewById(R.id.personal_home_page_message_button).performClick();
		Intent started = nextStarted();
		assertEquals(HisMessageClass.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("uid"));

		// a user without the marks: they are hidden
		PersonalHomePageClass other = open("3");
		assertEquals(View.GONE, other.findViewById(R.id.email_image).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.real_name_image).getVisibility());
		assertEquals("已关注", text(other, R.id.personal_home_page_attention));
	}

	@Test
	public void followAndUnfollowChangeTheStub() throws Exception {
		signIn("1");
		PersonalHomePageClass page = open("2");
		page.findViewById(R.id.personal_home_page_attention).performClick();
		// The label changes only after the request is answered, so it is waited on before the
		// toast and the follows row are checked. The second click must undo both.
		waitUntil(() -> text(page, R.id.personal_home_page_attention).equals("已关注"));
		assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(follows("1", "2"));
		page.findViewById(R.id.personal_home_page_attention).performClick();
		waitUntil(() -> text(page, R.id.personal_home_page_attention).equals("关注TA"));
		assertFalse(follows("1", "2"));

		// a follow refused (the session ran out) leaves the label, and so does the greeting after a new login
		server.tokens().remove(GlobalVariableClass.TOKEN);
		page.findViewById(R.id.personal_home_page_attention).performClick();
		waitUntil(() -> "请先登录！".equals(ShadowToast.getTextOfLatestToast()));
		GlobalVariableClass.TOKEN = server.login("1");
		page.findViewById(R.id.personal_home_page_greet_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "打招呼成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Checked after the greeting succeeds, showing that a successful greet reply does not set
		// the followed label or add a follows row.
		assertEquals("关注TA", text(page, R.id.personal_home_page_attention));
		assertFalse(follows("1", "2"));

		// one's own page refuses
		PersonalHomePageClass own = open("1");
		// The toast is read right after the click with no wait, so the refusal on one's own page
		// is given at once.
		own.findViewById(R.id.personal_home_page_attention).performClick();
		assertEquals("您不能关注自己！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVisitAndAGreetingReachTheVisitedUser() throws Exception {
		signIn("1");
		PersonalHomePageClass page = open("2");
		page.findViewById(R.id.personal_home_page_greet_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "打招呼成功！".equals(ShadowToast.getTextOfLatestToast()));

		// Signing in as user 2 checks the same stub from the visited side. Opening the page
		// recorded a visit timed now, and the greeting became an unread notice in category 3.
		signIn("2");
		RecentVisitClass.alumniDatasource.clear();
		RecentVisitClass visits = Robolectric.buildActivity(RecentVisitClass.class).setup().get();
		ListView visitors = (ListView) visits.findViewById(R.id.cardiac_alumni_page_list_view);
		waitUntil(() -> RecentVisitClass.alumniDatasource.size() > 0);
		View first = visitors.getAdapter().getView(0, null, visitors);
		assertEquals("小熟", ((TextView) first.findViewById(R.id.alumni_username)).getText().toString());
		// The stub's current time goes through the same month-day formatter, so the label matches
		// only if both fall on the same day.
		assertEquals(ShareMethodsClass.getDateToString_month_day(Integer.parseInt(StubServer.now())),
				((TextView) first.findViewById(R.id.alumni_state)).getText().toString());

		ListView notices = NoticeClassTest.openNotices(this);
		assertEquals("1", NoticeClassTest.unread(notices, 3));
		ShortMessageModel greeting = (ShortMessageModel) NoticeClass.greetNoticeDatasource.get(0);
		assertEquals("小熟", greeting.getUser_name());
		assertEquals("向你打了个招呼", greeting.getContent());
	}

	@Test
	public void greetAndReportAreSentAndAnswered() throws Exception {
		signIn("1");
		PersonalHomePageClass page = open("2");
		page.findViewById(R.id.personal_home_page_greet_button).performClick();
		AlertDialog greet = ShadowAlertDialog.getLatestAlertDialog();
		ListView actions = (ListView) shadowOf(greet).getView().findViewById(R.id.dialog_listView2222);
		// The greeting dialog offers 14 choices. Choosing position 2 must store greet_content "2",
		// the position as text.
		assertEquals(14, actions.getAdapter().getCount());
		actions.performItemClick(null, 2, 2);
		greet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server.rows("greets").size() == 1);
		JSONObject row = server.rows("greets").get(0);
		assertEquals("1", row.getString("uid"));
		assertEquals("2", row.getString("fid"));
		assertEquals("2", row.getString("greet_content"));
		waitUntil(() -> "打招呼成功！".equals(ShadowToast.getTextOfLatestToast()));

		withText(page.getWindow().getDecorView(), "举报").performClick();
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper shows the empty-content toast. The later count of exactly one
		// report row shows the empty report was never sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("举报内容不能为空！", ShadowToast.getTextOfLatestToast());
		withText(page.getWindow().getDecorView(), "举报").performClick();
		report = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(report).getView()).setText("广告骚扰");
		report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server.rows("reports").size() == 1);
		row = server.rows("reports").get(0);
		assertEquals("2", row.getString("target_id"));
		// report_content joins the target's id, nickname and typed text in one fixed format, so
		// its spacing is compared exactly.
		assertEquals("被举报用户id:2 被举报用户昵称林婉儿 举报内容广告骚扰", row.getString("report_content"));
		waitUntil(() -> "举报成功，我们会尽快处理！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void privateLetterAsksForRealNameFirst() throws Exception {
		signIn("1");
		PersonalHomePageClass page = open("2");
		// RealName_flag is a static gate. When false, the prompt's positive button must open
		// real-name authentication; when true, the private letter opens with uid 2. It is set back
		// to false at the end so the value does not carry into later tests.
		GlobalVariableClass.RealName_flag = false;
		page.findViewById(R.id.personal_home_page_private_letter_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RealNameAuthenticationClass.class.getName(), nextStarted().getComponent().getClassName());

		GlobalVariableClass.RealName_flag = true;
		page.findViewById(R.id.personal_home_page_private_letter_button).performClick();
		Intent started = nextStarted();
		assertEquals(PrivateLetterClass.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("uid"));
		GlobalVariableClass.RealName_flag = false;
	}

	@Test
	public void avatarOpensLargeZoomsAndSavesToTheDevice() throws Exception {
		signIn("1");
		PersonalHomePageClass page = open("2");
		// Cache keys begin with the avatar's full URL, so the wait ends once the image is cached
		// and the view has been laid out with a width.
		String avatar = server.url(server.user("2").getString("avatar"));
		page.findViewById(R.id.personal_home_page_user_image_imageView1).performClick();
		Dialog large = ShadowDialog.getLatestDialog();
		TouchImageView image = (TouchImageView) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar))
				&& image.getWidth() > 0);
		float before = scaleOf(image);
		long t = SystemClock.uptimeMillis();
		// The two fingers start 200 px apart at (100,100) and (100,300). Five moves of 40 px take
		// the second to (100,500), doubling the gap to 400 px, so a scale above 1.5 times the
		// start shows the pinch was applied.
		touch(image, t, MotionEvent.ACTION_DOWN, 100, 100);
		// Pointer index 1 in the action's index bits names the second finger as the one going
		// down; the same is done for its lift.
		touch(image, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
		for (int step = 1; step <= 5; step++) {
			touch(image, t + 10 * step, MotionEvent.ACTION_MOVE, 100, 300 + 40 * step);
		}
		touch(image, t + 60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 500);
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(scaleOf(image) > before * 1.5f);

		t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// Advancing the looper past the long-press timeout between down and up makes this a long
		// press, which must open the menu with the save item first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保存到手机", menu.getListView().getAdapter().getItem(0));
		shadowOf(menu).clickOnItem(0);
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved.startsWith("图片已保存到") && saved.endsWith(".jpeg"));
		// The toast holds the saved path after its fixed prefix, so the prefix is cut off and the
		// file at that path must be non-empty.
		assertTrue(new File(saved.substring("图片已保存到".length())).length() > 0);
	}

	private static float scaleOf(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// MSCALE_X is the horizontal scale in the matrix's nine values; only this axis is
		// compared.
		return values[Matrix.MSCALE_X];
	}

	/** A pinch event: the first finger stays at (100,100), the second is at (x,y). */
	private static void touch(View view, long time, int action, float x, float y) {
		// Both pointers are always filled in; for ACTION_DOWN a count of 1 makes the event carry
		// pointer 0 only.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? 100 : x;
			coords[i].y = i == 0 ? 100 : y;
		}
		int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
		// After the coords come metaState 0, buttonState 0, x and y precision 1, then deviceId,
		// edgeFlags, source and flags, all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
