/*
 * Tests the picture viewer reached from a picture in the all-dynamics feed. The viewer is built
 * from the exact intent that the feed tap fired. The tests page across the owner's albums, like a
 * picture and refuse a second like, and check that the comment and owner controls start their
 * screens with the right extras. They also show that an owner whose pictures are gone gets an
 * empty-album toast.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** The picture viewer a dynamic's picture opens: paging the owner's albums, liking, comments, the owner's page. */
public class DyanmicsImageClassTest extends StubServerTestCase {

	/** Opens the viewer as the app does: from a picture of 文敏's (uid 10) dynamic in the feed of all dynamics. */
	private DyanmicsImageClass openFromFeed() {
		// Feed type 3 is the all-dynamics feed, shown in a host fragment.
		ListView list = (ListView) show(TotalDaynamicsClass.newInstance("", 3)).getView().findViewById(R.id.dynamics_listview_1);
		// More than 10 means the first page of 10 rows is in, with the footer as one more adapter
		// entry.
		waitUntil(() -> list.getAdapter().getCount() > 10);
		// The loop has no bound and ends at the first row by that user with a visible picture.
		for (int i = 0;; i++) {
			View row = list.getAdapter().getView(i, null, list);
			View picture = row.findViewById(R.id.dynamics_content_imageView2);
			if (((TextView) row.findViewById(R.id.dynamics_username)).getText().toString().equals("文敏")
					&& picture.getVisibility() == View.VISIBLE) {
				picture.performClick();
				break;
			}
		}
		// nextStarted is the intent the picture tap fired, so the viewer gets exactly the extras
		// the feed put in it.
		DyanmicsImageClass activity = Robolectric.buildActivity(DyanmicsImageClass.class, nextStarted()).setup().get();
		// The page counter is filled once the albums have loaded.
		waitUntil(() -> text(activity, R.id.picture_detail_browser_textView3).length() > 0);
		return activity;
	}

	private String text(DyanmicsImageClass activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int likes(String imageId) {
		// Counts likes straight from the stub's image_likes rows, independent of what the screen
		// shows.
		return server.where("image_likes", "image_id", imageId).size();
	}

	@Test
	public void pagesTheAlbumsLikesOpensCommentsAndOwner() throws Exception {
		signIn("1");
		// 文敏 has albums 19 (pictures 46-48) and 20 (49, 50); the tapped picture, 47, comes first
		DyanmicsImageClass activity = openFromFeed();
		assertEquals("1/5", text(activity, R.id.picture_detail_browser_textView3));
		assertEquals("照片47", text(activity, R.id.dexcripation_textView2));

		((ViewPager) activity.findViewById(R.id.picture_detail_horizontalScrollView111)).setCurrentItem(3);
		// Moving to page index 3 updates both the counter and the caption. It lands on picture 49,
		// the first picture of album 20.
		assertEquals("4/5", text(activity, R.id.picture_detail_browser_textView3));
		assertEquals("照片49", text(activity, R.id.dexcripation_textView2));

		int before = likes("49");
		View like = activity.findViewById(R.id.picture_detail_save_point_button111);
		assertEquals(String.valueOf(before), ((TextView) like.findViewById(R.id.textview)).getText().toString());
		like.performClick();
		// The like button's count rises by one only after the server reply, hence the wait on its
		// text.
		waitUntil(() -> ((TextView) like.findViewById(R.id.textview)).getText().toString().equals("" + (before + 1)));
		assertEquals(before + 1, likes("49"));

		activity.findViewById(R.id.picture_detail_comment_button211).performClick();
		Intent comments = nextStarted();
		// The comment screen gets the owner, plus the album and picture of the page now shown, not
		// those of the tapped picture.
		assertEquals(PictureDetailCommentClass.class.getName(), comments.getComponent().getClassName());
		assertEquals("10", comments.getStringExtra("uid"));
		assertEquals("20", comments.getStringExtra("album_id"));
		assertEquals("49", comments.getStringExtra("image_id"));

		activity.findViewById(R.id.picture_detail_personal_home_page_imageView1).performClick();
		Intent owner = nextStarted();
		assertEquals(PersonalHomePageClass.class.getName(), owner.getComponent().getClassName());
		// The owner control opens the owner's home page with uid 10.
		assertEquals("10", owner.getStringExtra("uid"));
	}

	@Test
	public void aSecondLikeOfTheSamePictureIsRefused() throws Exception {
		signIn("1");
		DyanmicsImageClass activity = openFromFeed();
		View like = activity.findViewById(R.id.picture_detail_save_point_button111);
		int before = likes("47");
		like.performClick();
		// The first like must reach the server before the second tap, or both taps would race.
		waitUntil(() -> likes("47") == before + 1);
		like.performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您已经赞过了！", ShadowToast.getTextOfLatestToast());
		// The second tap is refused with a toast, and the server gains no second like row.
		assertEquals(before + 1, likes("47"));
	}

	@Test
	public void albumsWhosePicturesAreGoneAreToldEmpty() throws Exception {
		signIn("1");
		// 文敏's pictures are taken away after the feed showed one of them
		for (org.json.JSONObject album : server.where("albums", "uid", "10")) {
			server.where("images", "album_id", album.getString("id")).forEach(image -> server.remove("images", image));
		}
		// Built directly with the same uid and image_id extras a feed tap carries, since the
		// pictures were removed after the feed would have shown them.
		Intent picture = new Intent(RuntimeEnvironment.getApplication(), DyanmicsImageClass.class).putExtra("uid", "10")
				.putExtra("image_id", "47");
		Robolectric.buildActivity(DyanmicsImageClass.class, picture).setup();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// Every album of the owner is now empty, and the viewer says so with a toast.
		assertEquals("相册为空！", ShadowToast.getTextOfLatestToast());
	}
}
