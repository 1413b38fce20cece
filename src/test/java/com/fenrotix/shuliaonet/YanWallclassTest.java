/*
 * Checks that YanWallclass shows one grid cell per stored image, with the first item being the
 * full URL the stub makes from image 1's stored url, and that its upload button starts
 * UploadImageClass.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.teltator.selectpicture.UploadImageClass;

import android.widget.GridView;

public class YanWallclassTest extends StubServerTestCase {

	@Test
	public void showsEveryonesPicturesAndUploadOpensTheUploader() throws Exception {
		signIn("1");
		YanWallclass activity = Robolectric.buildActivity(YanWallclass.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.yan_grid_view_list);
		waitUntil(() -> grid.getCount() == server.rows("images").size());
		assertEquals(server.url(server.find("images", "id", "1").getString("url")), grid.getAdapter().getItem(0));
		activity.findViewById(R.id.yan_upload_image).performClick();
		assertEquals(UploadImageClass.class.getName(), nextStarted().getComponent().getClassName());
	}
}
