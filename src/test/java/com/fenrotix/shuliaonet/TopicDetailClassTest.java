/*
 * Opens TopicDetailClass with only a topic_id extra and no sign-in. It checks the title, author
 * and content shown for topic 7, and that topic 3's author shows as 匿名用户.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

public class TopicDetailClassTest extends StubServerTestCase {

	@Test
	public void showsTheTopicWhoseIdItIsHanded() throws Exception {
		JSONObject topic = server.find("topics", "id", "7");
		TopicDetailClass screen = Robolectric
				.buildActivity(TopicDetailClass.class, new Intent().putExtra("topic_id", "7")).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.topic_datail_page_model1_topic_title_textView2);
		// The title arrives only after the load, so the test waits for it to be non-empty.
		waitUntil(() -> title.getText().length() > 0);
		assertEquals(topic.getString("title"), title.getText().toString());
		// The name shown is the nickname of the user row whose uid the topic carries.
		assertEquals(server.user(topic.getString("uid")).getString("nickname"),
				((TextView) screen.findViewById(R.id.topic_datail_page_model1_user_name_textView1)).getText().toString());
		assertEquals("这是话题7的内容，欢迎大家一起讨论。", ((TextView) screen
				.findViewById(R.id.topic_datail_page_model1_topic_content_webView1_textView5)).getText().toString().trim());
	}

	@Test
	public void anAnonymousTopicHidesItsAuthorWhenOnlyItsIdIsHanded() throws Exception {
		// the hot list hands the topic_id alone: the reply says that topic 3 is anonymous
		TopicDetailClass screen = Robolectric
				.buildActivity(TopicDetailClass.class, new Intent().putExtra("topic_id", "3")).setup().get();
		TextView name = (TextView) screen.findViewById(R.id.topic_datail_page_model1_user_name_textView1);
		waitUntil(() -> name.getText().length() > 0);
		assertEquals("匿名用户", name.getText().toString());
	}
}
