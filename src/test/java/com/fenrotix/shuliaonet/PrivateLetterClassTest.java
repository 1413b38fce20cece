/*
 * Opens the private letter screen as a user's home page does, with the recipient's uid in the
 * intent. It checks that an empty letter is refused with a toast and that a filled one shows a
 * sending notice followed by the server's success answer. The letter must be stored exactly once,
 * from the signed-in user to that recipient.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

public class PrivateLetterClassTest extends StubServerTestCase {

	@Test
	public void aLetterFromAUsersPageIsSentAndAnEmptyOneRefused() throws Exception {
		signIn("1");
		// as a user's home page opens it
		PrivateLetterClass screen = Robolectric
				.buildActivity(PrivateLetterClass.class, new Intent().putExtra("uid", "9")).setup().get();
		EditText content = (EditText) screen.findViewById(R.id.private_letter_editText1);
		screen.findViewById(R.id.private_letter_save_button1).performClick();
		assertEquals("私信内容不能为空！", ShadowToast.getTextOfLatestToast());

		content.setText("你好，很高兴认识你");
		screen.findViewById(R.id.private_letter_save_button1).performClick();
		// This notice is shown synchronously on the click, before the request's answer arrives.
		assertEquals("正在发送信息，请稍等!", ShadowToast.getTextOfLatestToast());
		// the refusal, the notice that it is being sent, then the server's answer
		waitUntil(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.find("letters", "content", "你好，很高兴认识你").getString("from"));
		assertEquals("9", server.find("letters", "content", "你好，很高兴认识你").getString("to"));
		// Exactly one letter to user 9 exists, which confirms that the earlier empty click sent
		// nothing.
		assertEquals(1, server.where("letters", "to", "9").size());
	}
}
