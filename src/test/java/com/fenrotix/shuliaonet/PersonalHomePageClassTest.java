package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class PersonalHomePageClassTest extends StubServerTestCase {

	/** Opens a user's page as MyOnClickListener does and waits for the header. */
	static PersonalHomePageClass open(StubServerTestCase test, String uid) {
		Intent intent = new Intent().putExtra("uid", uid);
		PersonalHomePageClass page = Robolectric.buildActivity(PersonalHomePageClass.class, intent).setup().get();
		test.waitUntil(() -> text(page, R.id.personal_home_page_user_name).length() > 0);
		return page;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view showing exactly this text (buttons bound by android:onClick have no id). */
	static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private boolean follows(String uid, String fid) {
		return server.where("follows", "uid", uid).stream().anyMatch(row -> row.optString("fid").equals(fid));
	}

	@Test
	public void openingAPageShowsHeaderAndFourPages() throws Exception {
		signIn("1");
		PersonalHomePageClass page = open(this, "2");
		assertEquals("林婉儿的主页", text(page, R.id.textView1234));
		assertEquals("约会中", text(page, R.id.personal_home_page_love_state));
		assertEquals("程序员  暨南大学", text(page, R.id.personal_home_page_occupation_univercity));
		assertEquals("访问 356  关注3  粉丝  6", text(page, R.id.personal_home_page_be_concerned_browse));
		assertEquals("关注TA", text(page, R.id.personal_home_page_attention));
		for (int mark : new int[] { R.id.phone_image, R.id.email_image, R.id.real_name_image, R.id.education_image,
				R.id.activity_flag_imageView2 }) {
			assertEquals(View.VISIBLE, page.findViewById(mark).getVisibility());
		}
		ViewPager pager = (ViewPager) page.findViewById(R.id.personal_home_page_viewPage);
		assertEquals(4, pager.getAdapter().getCount());
		page.findViewById(R.id.personal_home_page_requirement).performClick();
		assertEquals(3, pager.getCurrentItem());
		page.findViewById(R.id.personal_home_page_message_button).performClick();
		Intent started = nextStarted();
		assertEquals(HisMessageClass.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("uid"));

		// a user without the marks: they are hidden
		PersonalHomePageClass other = open(this, "3");
		assertEquals(View.GONE, other.findViewById(R.id.email_image).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.real_name_image).getVisibility());
		assertEquals("已关注", text(other, R.id.personal_home_page_attention));
	}

	@Test
	public void followAndUnfollowChangeTheStub() throws Exception {
		signIn("1");
		PersonalHomePageClass page = open(this, "2");
		page.findViewById(R.id.personal_home_page_attention).performClick();
		waitUntil(() -> text(page, R.id.personal_home_page_attention).equals("已关注"));
		assertTrue(follows("1", "2"));
		page.findViewById(R.id.personal_home_page_attention).performClick();
		waitUntil(() -> text(page, R.id.personal_home_page_attention).equals("关注TA"));
		assertFalse(follows("1", "2"));

		// one's own page refuses
		PersonalHomePageClass own = open(this, "1");
		own.findViewById(R.id.personal_home_page_attention).performClick();
		assertEquals("您不能关注自己！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void greetAndReportAreSentAndAnswered() throws Exception {
		signIn("1");
		PersonalHomePageClass page = open(this, "2");
		page.findViewById(R.id.personal_home_page_greet_button).performClick();
		AlertDialog greet = ShadowAlertDialog.getLatestAlertDialog();
		ListView actions = (ListView) shadowOf(greet).getView().findViewById(R.id.dialog_listView2222);
		assertEquals(14, actions.getAdapter().getCount());
		actions.performItemClick(null, 2, 2);
		greet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server.rows("greets").size() == 1);
		JSONObject row = server.rows("greets").get(0);
		assertEquals("1", row.getString("uid"));
		assertEquals("2", row.getString("fid"));
		assertEquals("2", row.getString("greet_content"));
		waitUntil(() -> ShadowToast.shownToastCount() == 1);

		withText(page.getWindow().getDecorView(), "举报").performClick();
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("举报内容不能为空！", ShadowToast.getTextOfLatestToast());
		withText(page.getWindow().getDecorView(), "举报").performClick();
		report = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(report).getView()).setText("广告骚扰");
		report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server.rows("reports").size() == 1);
		row = server.rows("reports").get(0);
		assertEquals("2", row.getString("target_id"));
		assertEquals("被举报用户id:2 被举报用户昵称林婉儿 举报内容广告骚扰", row.getString("report_content"));
		waitUntil(() -> ShadowToast.shownToastCount() == 3);
		// an answer to greet or report leaves the follow label alone
		assertEquals("关注TA", text(page, R.id.personal_home_page_attention));
	}
}
