/*
 * Opens the picture comment screen with an intent naming the owner, album and picture, then waits
 * for the picture's two seeded comments to appear in the list. A tap on publish with no text must
 * raise a toast and leave the server's comment count unchanged. A tap with text must store the
 * comment under the signed-in user and append it to the list as its third row.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/** The comments of one album picture, opened from the picture viewer, and posting one. */
public class PictureDetailCommentClassTest extends StubServerTestCase {

	/**
	 * Reads the text of one view inside an adapter row; the id names the field, for example the
	 * username or the content.
	 */
	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePicturesCommentsAndPostsOneButNoEmptyOne() throws Exception {
		signIn("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDetailCommentClass.class)
				.putExtra("uid", "3").putExtra("album_id", "5").putExtra("image_id", "11");
		PictureDetailCommentClass activity = Robolectric.buildActivity(PictureDetailCommentClass.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.picture_detail_comment_listView1);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("小环", text(first, R.id.dynamics_username));
		// The content is shown exactly as stored, bracketed marker included, with no conversion in
		// the row.
		assertEquals("拍得真好[em:1:]", text(first, R.id.dynamics_content123456));

		View publish = activity.findViewById(R.id.picture_detail_publish_comment_button1);
		publish.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Counting the server's comments for picture 11 proves the empty post was stopped before
		// any request was made.
		assertEquals(2, server.where("image_comments", "image_id", "11").size());

		((EditText) activity.findViewById(R.id.picture_detail_comment_editText1)).setText("很漂亮");
		publish.performClick();
		// The screen reloads or appends after posting, so the list grows from 2 to 3 rows, and the
		// server list and the adapter both hold the new comment at index 2.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		List<JSONObject> comments = server.where("image_comments", "image_id", "11");
		assertEquals("很漂亮", comments.get(2).getString("content"));
		assertEquals("1", comments.get(2).getString("uid"));
		assertEquals("很漂亮", text(list.getAdapter().getView(2, null, list), R.id.dynamics_content123456));
	}
}
