/*
 * Opens the news screen with the "newsid" extra set to 2. It checks that the title matches stub
 * row 2 and that the body, trimmed, is the expected text.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

public class NewsContentClassTest extends StubServerTestCase {

	@Test
	public void showsTheNewsWhoseIdItIsHanded() throws Exception {
		JSONObject news = server.find("news", "id", "2");
		NewsContentClass screen = Robolectric
				.buildActivity(NewsContentClass.class, new Intent().putExtra("newsid", "2")).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.news_content_page_titmle_textView1);
		// The title is empty until the load is applied, so a non-empty title marks the reply as
		// handled before either field is compared.
		waitUntil(() -> title.getText().length() > 0);
		assertEquals(news.getString("title"), title.getText().toString());
		assertEquals("本周末的读书会、户外徒步和美食聚会正在报名，快来参加吧。",
				((TextView) screen.findViewById(R.id.news_content_page_conent_textView3)).getText().toString().trim());
	}
}
