/*
 * Tests the happiness-declaration form: it loads the signed-in user's answers, changes a
 * single-choice and a multi-choice field through the shared picker helpers, and saves. The
 * server's declaration_happiness object must then hold the new answers and keep the untouched
 * ones. A second test saves before the load reply is handled and expects the loaded answers still
 * to appear.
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

public class DeclarationHappinessClassTest extends StubServerTestCase {

	@Test
	public void loadsChangesAndSavesAnswers() throws Exception {
		signIn("1");
		DeclarationHappinessClass activity = Robolectric.buildActivity(DeclarationHappinessClass.class).setup().get();
		EditText baby = (EditText) activity.findViewById(R.id.declaration_happiness_page_want_to_baby_editText1);
		EditText family = (EditText) activity.findViewById(
				R.id.declaration_happiness_page_marriage_relationship_family_editText1);
		// The loaded answers arrive after setup, so the test waits for the seeded answer in the
		// baby field.
		waitUntil(() -> baby.getText().toString().equals("顺其自然"));
		assertEquals("两口子自己住，经常回父母家看看", family.getText().toString());

		choose(tap(baby), "暂时不考虑");
		// The family field is multiple choice: both picks stay selected, and confirm writes them
		// into the field.
		AlertDialog families = tap(family);
		choose(families, "可以和自己父母住");
		choose(families, "可以和对方父母住");
		confirm(families);
		String picked = family.getText().toString();
		// Two picks joined by |, the separator split on here.
		assertEquals(2, picked.split("\\|").length);

		activity.findViewById(R.id.declaration_happiness_page_save_button1).performClick();
		JSONObject me = server.user("1");
		// me is the server's live record, and the wait ends once info1 holds the new baby answer.
		waitUntil(() -> me.optJSONObject("declaration_happiness").optString("info1").equals("暂时不考虑"));
		JSONObject answers = me.getJSONObject("declaration_happiness");
		// The family answer is stored as info15, exactly as the field shows it, separator
		// included.
		assertEquals(picked, answers.getString("info15"));
		// Fields left alone are saved with their loaded values.
		assertEquals("如果关系已经较稳定，可以考虑", answers.getString("info2"));
		assertEquals("真诚|幽默感", answers.getString("info18"));
	}

	@Test
	public void saveBeforeTheLoadReplyIsHandledShowsBothReplies() throws Exception {
		signIn("1");
		DeclarationHappinessClass activity;
		// The screen is built and the save clicked while the server's monitor is held.
		// awaitHeldRequest waits on the load request, so the save goes out before the load reply
		// is handled.
		synchronized (server) {
			activity = Robolectric.buildActivity(DeclarationHappinessClass.class).setup().get();
			awaitHeldRequest();
			activity.findViewById(R.id.declaration_happiness_page_save_button1).performClick();
		}
		EditText baby = (EditText) activity.findViewById(R.id.declaration_happiness_page_want_to_baby_editText1);
		waitUntil(() -> "幸福宣言保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After the save succeeds, the load's answer still reaches the field.
		assertEquals("顺其自然", baby.getText().toString());
	}
}
