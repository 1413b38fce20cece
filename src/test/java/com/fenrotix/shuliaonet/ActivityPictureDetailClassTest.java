/*
 * Checks ActivityPictureDetailClass on album 1, whose stub data has four pictures. open sets up
 * the image loader and builds the screen for an album id. text reads the count label inside a
 * button, and liked looks for a like by uid 1 among the server's likes of an image. One test pages
 * to the third picture, likes it and opens its comments; the other likes the second picture and
 * expects a refusal with nothing stored.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

/** The pictures of an activity album: paging through them, liking one, opening its comments. */
public class ActivityPictureDetailClassTest extends StubServerTestCase {

	private ActivityPictureDetailClass screen;

	/**
	 * Each count button holds its own R.id.textview, so the button's view is searched first.
	 */
	private String text(int button) {
		return ((TextView) screen.findViewById(button).findViewById(R.id.textview)).getText().toString();
	}

	/** Opens an album's pictures as the album list does, which has set up the image loader first. */
	private void open(String albumId) {
		DynamicsImageClassViewPagerAdapater.initImageLoader(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPictureDetailClass.class).putExtra("id", albumId);
		screen = Robolectric.buildActivity(ActivityPictureDetailClass.class, intent).setup().get();
	}

	private boolean liked(String imageId) {
		return server.where("activity_image_likes", "image_id", imageId).stream().anyMatch(like -> like.optString("uid").equals("1"));
	}

	@Test
	public void pagesThroughPicturesLikesOneAndOpensItsComments() throws Exception {
		signIn("1");
		open("1");
		TextView progress = (TextView) screen.findViewById(R.id.picture_detail_browser_textView3);
		// 1/4 means the first of four pictures is shown, here with 1 like and 3 comments.
		waitUntil(() -> progress.getText().toString().equals("1/4"));
		assertEquals("1", text(R.id.picture_detail_save_point_button111));
		assertEquals("3", text(R.id.picture_detail_comment_button211));

		((ViewPager) screen.findViewById(R.id.picture_detail_horizontalScrollView111)).setCurrentItem(2);
		// setCurrentItem(2) selects the third picture, and the progress already reads 3/4 with no
		// wait.
		assertEquals("3/4", progress.getText().toString());
		assertEquals("3", text(R.id.picture_detail_save_point_button111));

		screen.findViewById(R.id.picture_detail_save_point_button111).performClick();
		// The like raises the shown count from 3 to 4 and stores a like by uid 1 for image 3.
		waitUntil(() -> text(R.id.picture_detail_save_point_button111).equals("4"));
		assertTrue(liked("3"));

		screen.findViewById(R.id.picture_detail_comment_button211).performClick();
		Intent comments = nextStarted();
		assertEquals(ActivityPictureDetailCommentclass.class.getName(), comments.getComponent().getClassName());
		// The comments screen receives both the album id and the id of the picture shown.
		assertEquals("1", comments.getStringExtra("album_id"));
		assertEquals("3", comments.getStringExtra("image_id"));
	}

	@Test
	public void secondLikeOfAPictureIsRefused() throws Exception {
		signIn("1");
		open("1");
		// Waits until the like button is enabled before paging to the second picture.
		waitUntil(() -> screen.findViewById(R.id.picture_detail_save_point_button111).isEnabled());
		((ViewPager) screen.findViewById(R.id.picture_detail_horizontalScrollView111)).setCurrentItem(1);
		assertEquals("3", text(R.id.picture_detail_save_point_button111));

		screen.findViewById(R.id.picture_detail_save_point_button111).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("你已经赞过了！", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(R.id.picture_detail_save_point_button111));
		// Image 2 still has 3 stored likes, so the refused like added no row.
		assertEquals(3, server.where("activity_image_likes", "image_id", "2").size());
	}
}
