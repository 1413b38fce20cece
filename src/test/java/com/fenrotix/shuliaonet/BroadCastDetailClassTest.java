/*
 * Opens the broadcast detail screen with broadcast_id 8 and compares its title, content and author
 * line with the stub's dynamics row 8. A face code in the content must be drawn as an image.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class BroadCastDetailClassTest extends StubServerTestCase {

	@Test
	public void showsTheBroadcastWhoseIdItIsHanded() throws Exception {
		// The expected values come from the stub's own row, so the test follows the seed data
		// instead of fixed strings.
		JSONObject broadcast = server.find("dynamics", "id", "8");
		BroadCastDetailClass screen = Robolectric
				.buildActivity(BroadCastDetailClass.class, new Intent().putExtra("broadcast_id", "8")).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.news_content_page_titmle_textView1);
		// The title fills in only after the server reply, so the test waits until it is non-empty.
		waitUntil(() -> title.getText().length() > 0);
		assertEquals(broadcast.getString("title"), title.getText().toString());
		// its face [em:9:] shows as the image f009
		CharSequence content = ((TextView) screen.findViewById(R.id.news_content_page_conent_textView3)).getText();
		assertEquals(broadcast.getString("content").replace("[em:9:]", "f009"), content.toString());
		assertEquals(1, ((Spanned) content).getSpans(0, content.length(), ImageSpan.class).length);
		// The time line starts with the author's nickname, looked up through the row's uid in the
		// server's user records.
		assertTrue(((TextView) screen.findViewById(R.id.news_content_page_time_textView2)).getText().toString()
				.startsWith(server.user(broadcast.getString("uid")).getString("nickname")));
	}
}
