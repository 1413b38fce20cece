/*
 * Tests the basic-data profile screen: loading the signed-in user's fields, changing them through
 * picker dialogs, saving twice in quick succession, and reopening to read back what was stored. It
 * also checks that a nickname already in use is flagged when focus leaves the field. The static
 * helpers tap a picker field, choose an item or a list row, and confirm a dialog; other tests
 * reuse them through static imports.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class BasicDataClassTest extends StubServerTestCase {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A tap on a picker field, as the finger lifts. */
	static AlertDialog tap(View field) {
		// Only an ACTION_UP is sent, with no ACTION_DOWN before it. The field opens its dialog on
		// that event alone, and the dialog it opens is then the latest AlertDialog.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void choose(AlertDialog dialog, String item) {
		// Finds the item's position among the dialog's list items by exact string match, then
		// clicks that position.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
	}

	/** Presses the dialog's 确定; the dialog runs its listener from the main looper. */
	static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Rows are matched by the adapter item's toString, so the items must render as their shown
	 * names. The test fails if no row matches.
	 */
	static void choose(ListView list, String row) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(row)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + row);
	}

	private BasicDataClass open() {
		BasicDataClass activity = Robolectric.buildActivity(BasicDataClass.class).setup().get();
		// The nickname field showing the seeded nickname proves the profile reply has been applied
		// before any field is read.
		waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.basic_data_page_nick_name_editText1).equals("小熟"));
		return activity;
	}

	@Test
	public void loadsProfilePicksFromStubListsAndSaves() throws Exception {
		signIn("1");
		BasicDataClass activity = open();
		View page = activity.getWindow().getDecorView();
		assertEquals("男", text(page, R.id.basic_data_page_gender_spinner1));
		assertEquals("1995-6-1", text(page, R.id.basic_data_page_birth_day_editText1));
		assertEquals("广东 深圳", text(page, R.id.basic_data_page_residence_editText1));
		assertEquals("计算机软件", text(page, R.id.basic_data_page_industry_spinner1));
		assertEquals("A型", text(page, R.id.basic_data_page_bloode_type_spinner1));

		// Blood type is a single-choice dialog: choosing the item takes effect with no confirm
		// step.
		choose(tap(activity.findViewById(R.id.basic_data_page_bloode_type_spinner1)), "O型");
		AlertDialog hometown = tap(activity.findViewById(R.id.basic_data_page_home_town_editText1));
		ListView provinces = (ListView) hometown.findViewById(R.id.dialog_listView1);
		// The hometown picker loads its province list from the server, hence the wait for five
		// provinces. Choosing a province fills the second list with its cities.
		waitUntil(() -> provinces.getAdapter().getCount() == 5);
		choose(provinces, "浙江");
		choose((ListView) hometown.findViewById(R.id.dialog_listView2), "宁波");
		confirm(hometown);
		AlertDialog school = tap(activity.findViewById(R.id.basic_data_page_univercity_editText1));
		// The school picker uses the same two lists, with the province first and that province's
		// universities second.
		choose((ListView) school.findViewById(R.id.dialog_listView1), "湖南");
		choose((ListView) school.findViewById(R.id.dialog_listView2), "中南大学");
		confirm(school);
		// a province tapped in a picker that is then cancelled (取消, or back) is not saved
		AlertDialog residence = tap(activity.findViewById(R.id.basic_data_page_residence_editText1));
		choose((ListView) residence.findViewById(R.id.dialog_listView1), "湖南");
		residence.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		residence = tap(activity.findViewById(R.id.basic_data_page_residence_editText1));
		choose((ListView) residence.findViewById(R.id.dialog_listView1), "北京");
		residence.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.basic_data_page_height_editText1)).setText("175");
		// The hometown field shows the province and the city joined by one space.
		assertEquals("浙江 宁波", text(page, R.id.basic_data_page_home_town_editText1));

		// The wait below expects four new toasts across the two saves, and the last of them must
		// be the success message.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.basic_data_page_save_button1).performClick();
		JSONObject me = server.user("1");
		// a quick second tap: the first reply is not handled yet
		while (!me.optString("blood_type").equals("O型")) {
			Thread.sleep(20);
		}
		activity.findViewById(R.id.basic_data_page_save_button1).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == toasts + 4);
		assertEquals("资料保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("宁波", me.getString("hometown_city"));
		// province and city keep the seeded residence of 广东 深圳, because both residence pickers
		// were dismissed without confirming.
		assertEquals("广东", me.getString("province"));
		assertEquals("深圳", me.getString("city"));
		assertEquals("中南大学", me.getString("univercity"));
		assertEquals("175", me.getString("height"));
		assertEquals("未婚", me.getString("marriage"));
		// industry is stored as the id 1, while the field shows the name 计算机软件.
		assertEquals("1", me.getString("industry"));
		assertEquals("男", me.getString("sex"));

		// A fresh activity reloads from the server, so these checks read what was stored and not
		// what the first screen kept.
		View again = open().getWindow().getDecorView();
		assertEquals("O型", text(again, R.id.basic_data_page_bloode_type_spinner1));
		assertEquals("浙江 宁波", text(again, R.id.basic_data_page_home_town_editText1));
		assertEquals("中南大学", text(again, R.id.basic_data_page_univercity_editText1));
	}

	@Test
	public void takenNicknameIsFlagged() throws Exception {
		signIn("1");
		BasicDataClass activity = open();
		EditText nickname = (EditText) activity.findViewById(R.id.basic_data_page_nick_name_editText1);
		// The nickname is checked when focus leaves the field, so the field takes focus first,
		// gets the text, and then focus moves to the QQ field.
		nickname.requestFocus();
		nickname.setText("林婉儿");
		activity.findViewById(R.id.basic_data_page_qq_editText1).requestFocus();
		waitUntil(() -> "该昵称已被注册！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
