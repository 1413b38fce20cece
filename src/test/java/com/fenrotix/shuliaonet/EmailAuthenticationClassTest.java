/*
 * Drives the email authentication screen through three submissions in order: an empty field, a
 * malformed address, then a well-formed one. It then reads user 3's stored record on the server to
 * check that the address and its state were saved.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;

public class EmailAuthenticationClassTest extends StubServerTestCase {

	@Test
	public void emailIsSubmittedAndTheAnswerShown() throws Exception {
		signIn("3");
		EmailAuthenticationClass activity = Robolectric.buildActivity(EmailAuthenticationClass.class).setup().get();
		EditText email = (EditText) activity.findViewById(R.id.email_authentication_page_email_address_editText1);
		View commit = activity.findViewById(R.id.email_authentication_page_commit_button1);
		commit.performClick();
		// The empty case is asserted at once, while the two later toasts are polled with
		// waitUntil.
		assertEquals("请输入邮箱地址！", ShadowToast.getTextOfLatestToast());

		email.setText("zhang");
		commit.performClick();
		waitUntil(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));

		email.setText("zhang@example.org");
		commit.performClick();
		waitUntil(() -> "邮箱认证成功".equals(ShadowToast.getTextOfLatestToast()));
		// User 3 is the id passed to signIn, so this record belongs to the user who submitted.
		assertEquals("zhang@example.org", server.user("3").getString("email"));
		assertEquals("1", server.user("3").getString("email_state"));
	}
}
