/*
 * Submits feedback first with an empty field, then with text, and checks the server's feedbacks
 * table. A second test submits without signIn and expects the server's refusal to be shown as a
 * toast while nothing is stored.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

public class FeedbackSuggestionClassTest extends StubServerTestCase {

	@Test
	public void refusesEmptyFeedbackAndStoresTheRest() throws Exception {
		signIn("1");
		FeedbackSuggestionClass activity = Robolectric.buildActivity(FeedbackSuggestionClass.class).setup().get();
		activity.findViewById(R.id.feedback_suggestion_commit_button1).performClick();
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.feedback_suggestion_content_editText1)).setText("希望增加夜间模式");
		activity.findViewById(R.id.feedback_suggestion_commit_button1).performClick();
		// The row is stored asynchronously, so the test polls until exactly one feedback exists
		// before reading its content and uid.
		waitUntil(() -> server.rows("feedbacks").size() == 1);
		assertEquals("希望增加夜间模式", server.rows("feedbacks").get(0).getString("content"));
		assertEquals("1", server.rows("feedbacks").get(0).getString("uid"));
	}

	@Test
	public void showsTheServersRefusal() {
		// There is no signIn here, so the refusal toast comes back from the server and the
		// feedbacks table must stay empty.
		FeedbackSuggestionClass activity = Robolectric.buildActivity(FeedbackSuggestionClass.class).setup().get();
		((EditText) activity.findViewById(R.id.feedback_suggestion_content_editText1)).setText("希望增加夜间模式");
		activity.findViewById(R.id.feedback_suggestion_commit_button1).performClick();
		waitUntil(() -> "请先登录！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.rows("feedbacks").isEmpty());
	}
}
