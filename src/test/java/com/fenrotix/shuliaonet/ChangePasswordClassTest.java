/*
 * Tests the change-password screen. submit fills the three fields, clears old toasts, clicks the
 * button and returns the latest toast. One test covers the form rules, which refuse input without
 * changing the server. The other covers a wrong old password refused by the server, and a correct
 * change followed by a successful login with the new password.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.fenrotix.stub.StubServer;

import android.content.Intent;
import android.widget.EditText;

public class ChangePasswordClassTest extends StubServerTestCase {

	private ChangePasswordClass activity;

	private String submit(String old, String password, String confirm) {
		((EditText) activity.findViewById(R.id.change_password_old_password_editText1)).setText(old);
		((EditText) activity.findViewById(R.id.change_password_new_passwordeditText2)).setText(password);
		((EditText) activity.findViewById(R.id.change_password_confirm_password)).setText(confirm);
		// reset clears earlier toasts, so a click that shows none yields null and not a stale
		// message.
		ShadowToast.reset();
		activity.findViewById(R.id.chang_password_button1).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void refusesEmptyUnequalShortAndMissingOldPasswords() throws Exception {
		signIn("1");
		activity = Robolectric.buildActivity(ChangePasswordClass.class).setup().get();
		// The order of checks shows up in the messages: an empty new password is caught before the
		// mismatch, and the mismatch before the length rule. abcde has 5 characters, under the
		// minimum of 6.
		assertEquals("密码不能为空！", submit("123456", "", "abcdef"));
		assertEquals("两次输入 的密码不一致！", submit("123456", "abcdef", "abcdeg"));
		assertEquals("密码长度不符合规范，6~16个字符", submit("123456", "abcde", "abcde"));
		// With only the old password blank and valid matching new ones, the old-password message
		// appears.
		assertEquals("旧密码不能为空！", submit("", "abcdef", "abcdef"));
		// No refused attempt reached the server: the stored hash is still the md5 of 123456.
		assertEquals(StubServer.md5("123456"), server.user("1").getString("password"));
	}

	@Test
	public void correctChangeLetsTheUserLogInWithTheNewPassword() throws Exception {
		signIn("1");
		activity = Robolectric.buildActivity(ChangePasswordClass.class).setup().get();
		submit("wrong1", "654321", "654321");
		// The wrong old password is refused only after the server replies, hence the wait on the
		// toast.
		waitUntil(() -> "旧密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		submit("123456", "654321", "654321");
		// The server's stored hash changing is the sign the change was accepted.
		waitUntil(() -> server.user("1").optString("password").equals(StubServer.md5("654321")));

		LoginActivityClass login = Robolectric.buildActivity(LoginActivityClass.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("小熟");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		login.findViewById(R.id.login_login_button).performClick();
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = nextStarted()) != null);
		// A successful login leads to MainTabActivity, which proves the new password works end to
		// end.
		assertEquals(MainTabActivity.class.getName(), started[0].getComponent().getClassName());
	}
}
