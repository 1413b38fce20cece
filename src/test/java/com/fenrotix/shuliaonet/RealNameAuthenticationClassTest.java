/*
 * Submits real-name authentication for a user who has none in the seed data. An empty name must be
 * refused with a toast. A filled one must be stored on the server and must then set the global
 * real-name flag.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;

public class RealNameAuthenticationClassTest extends StubServerTestCase {

	@Test
	public void realNameIsSubmittedAndTheStateFollows() throws Exception {
		signIn("3"); // not authenticated in the seed
		// The flag is static and outlives earlier tests, so it is cleared first to make the final
		// wait meaningful.
		GlobalVariableClass.RealName_flag = false;
		RealNameAuthenticationClass activity = Robolectric.buildActivity(RealNameAuthenticationClass.class).setup().get();
		View commit = activity.findViewById(R.id.real_name_authentication_page_commit_button1);
		commit.performClick();
		assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.real_name_authentication_page_real_name_editText22222)).setText("张小凡");
		commit.performClick();
		waitUntil(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张小凡", server.user("3").getString("real_name"));
		// The flag is set after the reply arrives, so the test waits for it, not just for the
		// toast.
		waitUntil(() -> GlobalVariableClass.RealName_flag);
	}
}
