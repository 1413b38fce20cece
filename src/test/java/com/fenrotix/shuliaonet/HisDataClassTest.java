/*
 * Shows another user's profile fragment, a nine-row list whose first row holds contact items that
 * can be bought with integral. One test reads the profile sections and buys the QQ contact through
 * a confirm dialog. The other buys without enough integral, detaches and reattaches the page, then
 * removes it while a purchase answer is pending and expects that answer to show nothing.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class HisDataClassTest extends StubServerTestCase {

	private ListView open(String uid) {
		HisDataClass data = show(HisDataClass.newInstance("this is second fragment", uid));
		ListView list = (ListView) data.getView().findViewById(R.id.his_dynamics_page_listView1);
		// Nine adapter rows plus at least one laid-out child mean the profile has loaded and child
		// 0 can be used as a live view.
		waitUntil(() -> list.getAdapter().getCount() == 9 && list.getChildCount() > 0);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProfileSectionsAndBuyingTheContactRevealsIt() throws Exception {
		signIn("1");
		ListView list = open("2");
		// Position 2 holds the base data, 3 is a section title, 6 is personality and 8 is
		// happiness.
		View base = list.getAdapter().getView(2, null, list);
		assertEquals("女", text(base, R.id.base_data_gender));
		assertEquals("1991-7-21", text(base, R.id.base_data_birth_day));
		assertEquals("164厘米", text(base, R.id.base_data_height));
		assertEquals("计算机硬件", text(base, R.id.base_data_industry));
		assertEquals("▊ 内心独白", text(list.getAdapter().getView(3, null, list), R.id.his_data_listview_title));
		View personality = list.getAdapter().getView(6, null, list);
		assertEquals("读书、旅行、摄影", text(personality, R.id.personality_information_hobby));
		assertEquals(View.GONE, personality.findViewById(R.id.his_data_linearlayout33).getVisibility());
		View happiness = list.getAdapter().getView(8, null, list);
		assertEquals("喜欢猫", text(happiness, R.id.happiness_information_like_pet));

		View general = list.getChildAt(0);
		assertEquals("已有 1 人访问,700 积分,1000 资产", text(general, R.id.basic_data_assets_integral_browser));
		assertEquals(View.GONE, general.findViewById(R.id.basic_data_qq).getVisibility());
		// Clicking the row of the hidden QQ number opens a dialog naming the 50-integral price,
		// and its positive button confirms the purchase.
		general.findViewById(R.id.basic_data_qq_linearlayout).performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("购买QQ联络卡需要花费50积分", shadowOf(buy).getMessage().toString());
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> general.findViewById(R.id.basic_data_qq).getVisibility() == View.VISIBLE);
		assertEquals("20000002", text(general, R.id.basic_data_qq));
		assertEquals(View.GONE, general.findViewById(R.id.basic_data_qq_linearlayout).getVisibility());
		// Besides revealing the number and hiding the buy row, the purchase must change user 1's
		// stored integral on the server.
		assertEquals("300", server.user("1").getString("integral"));
	}

	@Test
	public void buyingWithoutEnoughIntegralIsRefused() throws Exception {
		signIn("16");
		ListView list = open("2");
		View general = list.getChildAt(0);
		general.findViewById(R.id.basic_data_email_linearlayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> "积分不足，无法购买！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, general.findViewById(R.id.basic_data_email).getVisibility());
		assertEquals(0, server.rows("purchases").size());

		// the page shown again (as the pager does) reloads the profile, not a purchase's answer
		FragmentActivity host = (FragmentActivity) list.getContext();
		// Index 0 of the host's fragments is taken to be the profile page.
		Fragment data = host.getSupportFragmentManager().getFragments().get(0);
		host.getSupportFragmentManager().beginTransaction().detach(data).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(data).commitNow();
		waitUntil(() -> list.getAdapter().getCount() == 9 && list.getChildCount() > 0);

		// a refusal that comes after the page was left (the server answers once it is) shows nothing
		int toasts = ShadowToast.shownToastCount();
		// The click, the confirmation and the removal all run while this thread holds the server's
		// monitor, so the answer can only come after the page is gone.
		synchronized (server) {
			list.getChildAt(0).findViewById(R.id.basic_data_email_linearlayout).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			host.getSupportFragmentManager().beginTransaction().remove(data).commitNow();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the monitor is released, the loop sleeps until the main looper has queued work,
		// which is the late answer, or until fifteen seconds pass, and then runs that work.
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// An unchanged toast count shows the late refusal was dropped.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
