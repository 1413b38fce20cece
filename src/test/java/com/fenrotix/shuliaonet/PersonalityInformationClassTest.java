/*
 * Drives the personality-information screen against the stub server. The first test waits for the
 * seeded answers to load, replaces the multi-choice character field through its dialog, saves, and
 * checks that every answer reaches the server, including ones left untouched. The second test
 * builds the screen, waits for its held load request and clicks save, all while holding the
 * server's lock. The save is therefore sent before the load reply is handled, and the test checks
 * that both the save toast and the loaded text still arrive.
 */
package com.fenrotix.shuliaonet;

import static com.fenrotix.shuliaonet.BasicDataClassTest.choose;
import static com.fenrotix.shuliaonet.BasicDataClassTest.confirm;
import static com.fenrotix.shuliaonet.BasicDataClassTest.tap;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.widget.EditText;

public class PersonalityInformationClassTest extends StubServerTestCase {

	@Test
	public void loadsChangesAndSavesAnswers() throws Exception {
		signIn("1");
		PersonalityInformationClass activity = Robolectric.buildActivity(PersonalityInformationClass.class).setup().get();
		EditText unforgettable = (EditText) activity.findViewById(R.id.personality_information_page_info1_editText1);
		EditText character = (EditText) activity.findViewById(R.id.personality_information_page_info2_editText1);
		// The answers arrive asynchronously, so the test waits on the first field before reading
		// the second one synchronously.
		waitUntil(() -> unforgettable.getText().toString().equals("第一次一个人去旅行"));
		assertEquals("稳重|幽默/机智", character.getText().toString());

		unforgettable.setText("毕业那天");
		AlertDialog characters = tap(character);
		// After these two choices the field holds exactly them, joined by a bar in the order they
		// were picked, so the seeded pair is replaced, not added to.
		choose(characters, "冒险/疯狂");
		choose(characters, "自信");
		confirm(characters);
		assertEquals("冒险/疯狂|自信", character.getText().toString());

		activity.findViewById(R.id.personality_information_page_save_button1).performClick();
		JSONObject me = server.user("1");
		// The save reply comes back asynchronously, so the test polls the server's copy of the
		// user until info1 changes before checking the other fields.
		waitUntil(() -> me.optJSONObject("personality_information").optString("info1").equals("毕业那天"));
		assertEquals("冒险/疯狂|自信", me.getJSONObject("personality_information").getString("info2"));
		// info15 was never edited, yet it still holds its seeded value after the save, which shows
		// the whole form is written back.
		assertEquals("业精于勤", me.getJSONObject("personality_information").getString("info15"));
	}

	@Test
	public void saveBeforeTheLoadReplyIsHandledShowsBothReplies() throws Exception {
		signIn("1");
		PersonalityInformationClass activity;
		// Building the activity, awaiting its load request and clicking save all happen under the
		// server's monitor, so the click always comes before the load reply is processed.
		synchronized (server) {
			activity = Robolectric.buildActivity(PersonalityInformationClass.class).setup().get();
			awaitHeldRequest();
			activity.findViewById(R.id.personality_information_page_save_button1).performClick();
		}
		EditText unforgettable = (EditText) activity.findViewById(R.id.personality_information_page_info1_editText1);
		waitUntil(() -> "个性信息保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The load reply still fills the field after the save reply was shown, so neither reply
		// overwrites or drops the other.
		assertEquals("第一次一个人去旅行", unforgettable.getText().toString());
	}
}
