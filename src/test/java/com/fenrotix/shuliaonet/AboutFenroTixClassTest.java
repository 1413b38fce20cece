/*
 * Checks that the first row of the about screen's list opens FeedbackSuggestionClass, read from
 * the started intent through nextStarted.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;

public class AboutFenroTixClassTest extends StubServerTestCase {

	@Test
	public void feedbackRowOpensFeedbackScreen() {
		ListView rows = (ListView) Robolectric.buildActivity(AboutFenroTixClass.class).setup().get()
				.findViewById(R.id.basic_setting_listview);
		// performItemClick with a null view still fires the list's item listener for position 0.
		rows.performItemClick(null, 0, 0);
		assertEquals(FeedbackSuggestionClass.class.getName(), nextStarted().getComponent().getClassName());
	}
}
