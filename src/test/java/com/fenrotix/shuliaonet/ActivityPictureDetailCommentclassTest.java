/*
 * Drives the activity-picture comment screen against the stub server, signed in as uid 1 and
 * opened on album 1, image 1. The first test waits for the list, then checks the liker grid, a
 * face drawn as an image, and a reply's prefix. It then posts an empty comment, a comment with a
 * face and a reply, reading each one back from the server's activity_image_comments rows. The
 * second test sends a comment before the list has been handled and expects the new comment to land
 * in the list exactly once.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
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

import com.dortalor.liaotian.view.PushApplication;

/** The comments of an activity picture: the likers and comments, a new comment with a face, a reply, an empty one refused. */
public class ActivityPictureDetailCommentclassTest extends StubServerTestCase {

	@Test
	public void listsCommentsPostsOneWithAFaceRepliesAndRefusesAnEmptyOne() throws Exception {
		signIn("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPictureDetailCommentclass.class)
				.putExtra("album_id", "1").putExtra("image_id", "1");
		ActivityPictureDetailCommentclass screen = Robolectric.buildActivity(ActivityPictureDetailCommentclass.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.picture_detail_comment_listView1);
		// Four adapter rows: the liker grid at position 0 and the three seeded comments at 1 to 3.
		// The rows come from the server after setup returns, so the test polls for them instead of
		// reading them at once.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		View likers = list.getAdapter().getView(0, null, list);
		assertEquals(1, ((GridView) likers.findViewById(R.id.picture_detail_comment_page_model1_gridView1)).getAdapter().getCount());
		// The first comment's face is shown as the text f001 under one ImageSpan. toString gives
		// the plain text, and getSpans counts the picture laid over it.
		Spanned first = (Spanned) ((android.widget.TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.picture_detail_comment_content_textView4)).getText();
		assertEquals("拍得真好f001", first.toString());
		assertEquals(1, first.getSpans(0, first.length(), ImageSpan.class).length);
		// A comment that answers another is shown as 回复, the replied-to author's name, a
		// full-width colon, then its own text.
		assertEquals("回复周一仙：下次我也要去", FragmentPage3Test.text(list.getAdapter().getView(3, null, list),
				R.id.picture_detail_comment_content_textView4));

		View publish = screen.findViewById(R.id.picture_detail_publish_comment_button1);
		publish.performClick();
		// The empty box is refused with a toast that is read straight after the click, with no
		// wait, so the refusal comes before any request.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) screen.findViewById(R.id.picture_detail_comment_editText1);
		content.setText("漂亮]");
		// The cursor goes after the third character, the end of 漂亮], so the delete key acts on the
		// trailing bracket.
		content.setSelection(3);
		screen.findViewById(R.id.picture_detail_comment_expression_imageView2).performClick();
		ViewGroup facePages = (ViewGroup) screen.findViewById(R.id.face_pager);
		// The expression button fills the face pager after the click; its first child is a
		// GridView of faces.
		waitUntil(() -> facePages.getChildCount() > 0);
		GridView faces = (GridView) facePages.getChildAt(0);
		faces.performItemClick(null, PushApplication.NUM, 0); // the delete key, after a "]" with no "["
		// With no opening bracket before it, the ] is removed as one character and not as a whole
		// face code, so 漂亮] becomes 漂亮.
		assertEquals("漂亮", content.getText().toString());
		// Position 0 is the first face. It goes in at the cursor and is stored as [em:1:], as the
		// check on content below shows.
		faces.performItemClick(null, 0, 0);
		publish.performClick();
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// Index 3: the three seeded comments on image 1 come first in the stub's rows, so the new
		// one is the fourth.
		JSONObject posted = server.where("activity_image_comments", "image_id", "1").get(3);
		assertEquals("漂亮[em:1:]", posted.getString("content"));
		// A plain comment is stored with an empty reply_id, not a missing one.
		assertEquals("", posted.getString("reply_id"));

		// imageView2 on a comment row is its reply control. Clicking it names that comment's
		// author in the hint and makes the next post a reply.
		list.getAdapter().getView(2, null, list).findViewById(R.id.picture_detail_comment_imageView2).performClick();
		assertEquals("回复碧瑶的评论", content.getHint().toString());
		content.setText("同感");
		publish.performClick();
		waitUntil(() -> list.getAdapter().getCount() == 6);
		JSONObject reply = server.where("activity_image_comments", "image_id", "1").get(4);
		assertEquals("同感", reply.getString("content"));
		// The reply carries the id of the comment on row 2, which is 2, as its reply_id.
		assertEquals("2", reply.getString("reply_id"));
	}

	@Test
	public void aCommentSentBeforeTheListHasComeIsReadAsItsOwnReply() throws Exception {
		signIn("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPictureDetailCommentclass.class)
				.putExtra("album_id", "1").putExtra("image_id", "1");
		ActivityPictureDetailCommentclass screen;
		// The screen is built and the comment sent while the server's monitor is held.
		// awaitHeldRequest waits on the list request, so the post goes out before the list reply
		// is handled.
		synchronized (server) {
			screen = Robolectric.buildActivity(ActivityPictureDetailCommentclass.class, intent).setup().get();
			awaitHeldRequest();
			((EditText) screen.findViewById(R.id.picture_detail_comment_editText1)).setText("好看");
			screen.findViewById(R.id.picture_detail_publish_comment_button1).performClick();
		}
		ListView list = (ListView) screen.findViewById(R.id.picture_detail_comment_listView1);
		waitUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Five rows means the post's reply was not taken as the list: the liker row, three seeded
		// comments and the new one, neither lost nor doubled.
		assertEquals(5, list.getAdapter().getCount());
	}
}
