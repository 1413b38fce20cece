package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenrotix.linkmethods.MyOnActivityClickListener;
import com.fenrotix.linkmethods.MyOnTopicClickListener;

@RunWith(RobolectricTestRunner.class)
public class LinkListenerTest {

	private Intent click(Activity activity, View.OnClickListener listener) {
		listener.onClick(new View(activity));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void linksOpenTheUserTopicAndActivityTheyName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Intent user = click(activity, new MyOnClickListener(activity, "7"));
		assertEquals(PersonalHomePageClass.class.getName(), user.getComponent().getClassName());
		assertEquals("7", user.getStringExtra("uid"));
		Intent topic = click(activity, new MyOnTopicClickListener(activity, "12"));
		assertEquals(TopicDetailClass.class.getName(), topic.getComponent().getClassName());
		assertEquals("12", topic.getStringExtra("topic_id"));
		Intent event = click(activity, new MyOnActivityClickListener(activity, "3"));
		assertEquals(ActivityDetailClass.class.getName(), event.getComponent().getClassName());
		assertEquals("3", event.getStringExtra("id"));
	}
}
