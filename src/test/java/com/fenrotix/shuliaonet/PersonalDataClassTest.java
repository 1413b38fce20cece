/*
 * Checks that the three rows of the personal data screen open the basic data, declaration and
 * personality screens in that order.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;

public class PersonalDataClassTest extends StubServerTestCase {

	@Test
	public void eachRowOpensItsScreen() {
		ListView rows = (ListView) Robolectric.buildActivity(PersonalDataClass.class).setup().get()
				.findViewById(R.id.basic_setting_listview);
		Class<?>[] screens = { BasicDataClass.class, DeclarationHappinessClass.class, PersonalityInformationClass.class };
		for (int i = 0; i < screens.length; i++) {
			rows.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}
}
