/*
 * Checks that the authentication centre's list shows 实名认证 on its second row, and that tapping row
 * 0 starts the email screen and row 1 the real-name screen. nextStarted is read after each click,
 * so each assertion sees the intent that its own click fired.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;
import android.widget.TextView;

public class AuthenticationCenterClassTest extends StubServerTestCase {

	@Test
	public void eachRowOpensItsScreen() {
		AuthenticationCenterClass activity = Robolectric.buildActivity(AuthenticationCenterClass.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.cardiac_alumni_page_list_view);
		assertEquals("实名认证", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.notice_name_textView1)).getText().toString());
		list.performItemClick(null, 0, 0);
		assertEquals(EmailAuthenticationClass.class.getName(), nextStarted().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(RealNameAuthenticationClass.class.getName(), nextStarted().getComponent().getClassName());
	}
}
