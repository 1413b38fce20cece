/*
 * Publishes a topic from TerritoryPublishTopicClass opened with territory_id 41. A title alone is
 * refused with a toast and the screen stays open; with content added, the screen closes and the
 * stub holds one topic in territory 41 by user 1.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

public class TerritoryPublishTopicClassTest extends StubServerTestCase {

	@Test
	public void topicIsPublishedInTheTerritoryHandedOver() throws Exception {
		signIn("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TerritoryPublishTopicClass.class).putExtra("territory_id", "41");
		TerritoryPublishTopicClass activity = Robolectric.buildActivity(TerritoryPublishTopicClass.class, intent).setup().get();
		View commit = activity.findViewById(R.id.territory_publish_topic_page_commit_button1);
		((EditText) activity.findViewById(R.id.territory_publish_topic_title)).setText("大家好");
		commit.performClick();
		assertEquals("标题和内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.territory_publish_topic_content)).setText("新人报到，请多关照");
		commit.performClick();
		// Publishing goes through the stub, so the test waits for finishing instead of asserting
		// it right after the click.
		waitUntil(activity::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> topics = server.where("topics", "territory_id", "41");
		assertEquals(1, topics.size());
		// The stored topic belongs to the signed-in user and carries the typed content.
		assertEquals("1", topics.get(0).getString("uid"));
		assertEquals("新人报到，请多关照", topics.get(0).getString("content"));
	}
}
