package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

/** The picture viewer a dynamic's picture opens: paging the owner's albums, liking, comments, the owner's page. */
public class DyanmicsImageClassTest extends StubServerTestCase {

	private DyanmicsImageClass open(String uid, String imageId) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DyanmicsImageClass.class)
				.putExtra("uid", uid).putExtra("image_id", imageId).putExtra("orignal_image", "");
		DyanmicsImageClass activity = Robolectric.buildActivity(DyanmicsImageClass.class, intent).setup().get();
		waitUntil(() -> text(activity, R.id.picture_detail_browser_textView3).length() > 0);
		return activity;
	}

	private String text(DyanmicsImageClass activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int likes(String imageId) {
		return server.where("image_likes", "image_id", imageId).size();
	}

	@Test
	public void pagesTheAlbumsLikesOpensCommentsAndOwner() throws Exception {
		signIn("1");
		// 文敏 (uid 10) has albums 19 (pictures 46-48) and 20 (49, 50); the tapped picture comes first
		DyanmicsImageClass activity = open("10", "47");
		assertEquals("1/5", text(activity, R.id.picture_detail_browser_textView3));
		assertEquals("照片47", text(activity, R.id.dexcripation_textView2));

		((ViewPager) activity.findViewById(R.id.picture_detail_horizontalScrollView111)).setCurrentItem(3);
		assertEquals("4/5", text(activity, R.id.picture_detail_browser_textView3));
		assertEquals("照片49", text(activity, R.id.dexcripation_textView2));

		int before = likes("49");
		activity.findViewById(R.id.picture_detail_save_point_button111).performClick();
		waitUntil(() -> likes("49") == before + 1);

		activity.findViewById(R.id.picture_detail_comment_button211).performClick();
		Intent comments = nextStarted();
		assertEquals(PictureDetailCommentClass.class.getName(), comments.getComponent().getClassName());
		assertEquals("10", comments.getStringExtra("uid"));
		assertEquals("20", comments.getStringExtra("album_id"));
		assertEquals("49", comments.getStringExtra("image_id"));

		activity.findViewById(R.id.picture_detail_personal_home_page_imageView1).performClick();
		Intent owner = nextStarted();
		assertEquals(PersonalHomePageClass.class.getName(), owner.getComponent().getClassName());
		assertEquals("10", owner.getStringExtra("uid"));
	}

	@Test
	public void aSecondLikeOfTheSamePictureIsRefused() throws Exception {
		signIn("1");
		// 小熟 liked 林婉儿's picture 7 already
		DyanmicsImageClass activity = open("2", "7");
		int before = likes("7");
		activity.findViewById(R.id.picture_detail_save_point_button111).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您已经赞过了！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, likes("7"));
	}
}
