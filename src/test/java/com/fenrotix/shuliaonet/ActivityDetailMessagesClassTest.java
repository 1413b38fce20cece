/*
 * Opens ActivityDetailMessagesClass for activity 1 with the extras its detail screen hands on,
 * then checks the header, paging, posting and a failed page load. The list shows 10 messages first
 * and 12 after scrolling to its end, and an empty post is refused with a toast. Picking the third
 * face appends its tag to the text, and the posted message shows with that tag as one image span.
 * Row access and scrolling reuse helpers from FragmentPage3Test.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

/** The messages of an activity: the list with its pages, a new message with a face, an empty one refused. */
public class ActivityDetailMessagesClassTest extends StubServerTestCase {

	@Test
	public void listsMessagesPagesPostsOneWithAFaceAndRefusesAnEmptyOne() throws Exception {
		signIn("1");
		// the extras ActivityDetailClass hands on for activity 1
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailMessagesClass.class)
				.putExtra("id", "1").putExtra("title", "周末活动1：读书会").putExtra("image", server.url("{host}/image/activity/1.png"))
				.putExtra("income", "5").putExtra("attention", "4").putExtra("browse", "74").putExtra("type", "读书会")
				.putExtra("messages", "12");
		// setup() runs the full launch, which starts the first page request.
		ActivityDetailMessagesClass screen = Robolectric.buildActivity(ActivityDetailMessagesClass.class, intent).setup().get();
		assertEquals("【读书会】周末活动1：读书会", ((TextView) screen.findViewById(R.id.activity_detail_activity_title33)).getText().toString());
		assertEquals("活动留言（12条）", ((TextView) screen.findViewById(R.id.activity_detail_messages_number)).getText().toString());

		ListView list = (ListView) screen.findViewById(R.id.activity_detail_messages_listview);
		// The first page holds 10 rows; scrolling to the end loads the remaining 2 of the 12.
		waitUntil(() -> FragmentPage3Test.rows(list).getCount() == 10);
		View first = FragmentPage3Test.rows(list).getView(0, null, list);
		assertEquals("张小凡", FragmentPage3Test.text(first, R.id.activity_detail_messages_user_name));
		assertEquals("什么时候集合？", FragmentPage3Test.text(first, R.id.activity_detail_messages_content));
		FragmentPage3Test.scrollToEnd(list, screen);
		waitUntil(() -> FragmentPage3Test.rows(list).getCount() == 12);

		// With the field still empty, commit only shows a toast; the later count of 13 stored
		// messages confirms nothing was added here.
		screen.findViewById(R.id.activity_detail_message_commit_button).performClick();
		assertEquals("评论内容不允许为空！", ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) screen.findViewById(R.id.activity_detail_messages_content_edittext);
		content.setText("好的");
		// The face button opens the face panel, and the test waits until its pager holds a grid
		// before clicking a face.
		screen.findViewById(R.id.activity_detail_message_commit_expression_imageView333).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.face_ll).getVisibility());
		ViewGroup facePages = (ViewGroup) screen.findViewById(R.id.face_pager);
		waitUntil(() -> facePages.getChildCount() > 0);
		GridView faces = (GridView) facePages.getChildAt(0);
		// Position 2 is the third face, so the tag appended is [em:3:], numbered from 1.
		faces.performItemClick(null, 2, 2);
		assertEquals("好的[em:3:]", content.getText().toString());

		screen.findViewById(R.id.activity_detail_message_commit_button).performClick();
		// 13 rows means the 12 earlier messages plus the new one; the stored row at index 12 keeps
		// the raw tag text.
		waitUntil(() -> FragmentPage3Test.rows(list).getCount() == 13);
		assertEquals("留言成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(13, server.where("activity_messages", "activity_id", "1").size());
		assertEquals("好的[em:3:]", server.where("activity_messages", "activity_id", "1").get(12).getString("content"));
		Spanned shown = (Spanned) ((TextView) FragmentPage3Test.rows(list).getView(12, null, list)
				.findViewById(R.id.activity_detail_messages_content)).getText();
		// The shown text replaces the tag with f003 and covers it with one ImageSpan.
		assertEquals("好的f003", shown.toString());
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		// The input field is emptied after a successful post.
		assertTrue(content.getText().toString().isEmpty());

		// with no server answering, the next page ends its loading footer
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		FragmentPage3Test.scrollToEnd(list, screen);
		// The loading footer is the adapter's last item, so it is read after scrolling triggers
		// the failing request.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
	}
}
