/*
 * Tests the basic-settings list. Rows 0 and 2 open the change-password and about screens. Row 3
 * logs out after a confirmation, and logout must end the server token, clear the saved login
 * preferences, null the global token and empty the two static lists that outlive activities.
 */
package com.fenrotix.shuliaonet;

import static com.fenrotix.shuliaonet.BasicDataClassTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

public class BasicSettingClassTest extends StubServerTestCase {

	@Test
	public void rowsOpenChangePasswordAndAbout() {
		ListView rows = (ListView) Robolectric.buildActivity(BasicSettingClass.class).setup().get()
				.findViewById(R.id.basic_setting_listview);
		rows.performItemClick(null, 0, 0);
		assertEquals(ChangePasswordClass.class.getName(), nextStarted().getComponent().getClassName());
		rows.performItemClick(null, 2, 2);
		assertEquals(AboutFenroTixClass.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToTheLauncher() throws Exception {
		signIn("1");
		String token = GlobalVariableClass.TOKEN;
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
		// Saved credentials and entries in the two static lists stand for the previous user's
		// leftovers that logout must wipe.
		saved.edit().putString("userName", "小熟").putString("password", "123456").commit();
		CardiacAlumniClass.alumniDatasource.add("上一位用户的列表");
		NoticeClass.systemNoticeDatasource.add("上一位用户的通知");
		ListView rows = (ListView) Robolectric.buildActivity(BasicSettingClass.class).setup().get()
				.findViewById(R.id.basic_setting_listview);
		// Row 3 is logout. It asks first, and the test confirms through the shared dialog helper.
		rows.performItemClick(null, 3, 3);
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		Intent[] started = new Intent[1];
		// The launcher starts only after the logout reply, so it is polled. The one-element array
		// lets the lambda keep the intent it pulled, since nextStarted hands each intent out only
		// once.
		waitUntil(() -> (started[0] = nextStarted()) != null);
		assertEquals(LoadingPageClass.class.getName(), started[0].getComponent().getClassName());
		// The server no longer knows the token captured before logout.
		assertFalse(server.tokens().containsKey(token));
		assertTrue(saved.getAll().isEmpty());
		assertNull(GlobalVariableClass.TOKEN);
		assertTrue(CardiacAlumniClass.alumniDatasource.isEmpty());
		assertTrue(NoticeClass.systemNoticeDatasource.isEmpty());
	}
}
