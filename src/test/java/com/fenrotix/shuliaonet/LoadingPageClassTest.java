package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

public class LoadingPageClassTest extends StubServerTestCase {

	private Intent nextStarted(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchWithoutSavedAccountReachesGuidePage() {
		LoadingPageClass activity = Robolectric.buildActivity(LoadingPageClass.class).setup().get();
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = nextStarted(activity)) != null);
		assertEquals(GuidePageClass.class.getName(), started[0].getComponent().getClassName());
	}

	@Test
	public void launchWithSavedAccountLogsInAndReachesMainTabs() {
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("userName", "小熟").putString("password", "123456").commit();
		LoadingPageClass activity = Robolectric.buildActivity(LoadingPageClass.class).setup().get();
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = nextStarted(activity)) != null);
		assertEquals(MainTabActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("1", GlobalVariableClass.UID);
		assertEquals("1", server.tokens().get(GlobalVariableClass.TOKEN));
	}

	@Test
	public void unreachableServerStillLeavesTheLoadingPage() {
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("userName", "小熟").putString("password", "123456").commit();
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		LoadingPageClass activity = Robolectric.buildActivity(LoadingPageClass.class).setup().get();
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = nextStarted(activity)) != null);
		assertEquals(GuidePageClass.class.getName(), started[0].getComponent().getClassName());
		assertEquals("网络连接失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerServerVersionShowsUpdateDialog() throws Exception {
		server.find("versions", "platform", "1").put("version", "2.0");
		LoadingPageClass activity = Robolectric.buildActivity(LoadingPageClass.class).setup().get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
		assertNull(nextStarted(activity));
	}

	@Test
	public void loginWithWrongPasswordShowsServerInfoAndStays() {
		LoginActivityClass activity = Robolectric.buildActivity(LoginActivityClass.class).setup().get();
		((EditText) activity.findViewById(R.id.username)).setText("小熟");
		((EditText) activity.findViewById(R.id.password)).setText("wrong");
		activity.findViewById(R.id.login_login_button).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(activity));
		assertNotNull(activity.findViewById(R.id.username));
	}
}
