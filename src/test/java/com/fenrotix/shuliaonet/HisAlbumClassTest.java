/*
 * Shows another user's album fragment and checks that its grid holds the pictures of that user's
 * albums 3 and 4. Tapping a picture must open the detail pager at the same index, and a page
 * detached and reattached must keep its state. A second test makes album 4's request fail and
 * expects album 3's pictures to still be shown.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.fenrotix.stub.StubServer;

public class HisAlbumClassTest extends StubServerTestCase {

	@Test
	public void showsThePicturesAndOpensThePictureTapped() throws Exception {
		signIn("1");
		HisAlbumClass album = show(HisAlbumClass.newInstance("this is third fragment", "2"));
		GridView grid = (GridView) album.getView().findViewById(R.id.yan_grid_view_list);
		// The expected count comes from the server's images table for albums 3 and 4, so the test
		// fixes no number.
		int pictures = server.where("images", "album_id", "3").size() + server.where("images", "album_id", "4").size();
		waitUntil(() -> grid.getAdapter().getCount() == pictures);

		// Position 3 must arrive in the detail screen both as the number extra and as the pager's
		// current item.
		grid.performItemClick(null, 3, 3);
		Intent started = nextStarted();
		assertEquals(HisAlbumImageDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("number", -1));
		assertEquals("2", started.getStringExtra("uid"));

		HisAlbumImageDetailClass detail = Robolectric.buildActivity(HisAlbumImageDetailClass.class, started).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.picture_detail_horizontalScrollView1);
		assertEquals(pictures, pager.getAdapter().getCount());
		assertEquals(3, pager.getCurrentItem());
		// The shared static picture list holds the grid's entries, and its entry at position 3 is
		// image 9.
		assertEquals("9", ((PictureModel) GlobalVariableClass.pictureDatasource.get(3)).getImage_id());

		// the page shown again (as the pager does) keeps its pictures and the criteria its albums brought
		FragmentManager fragments = album.getFragmentManager();
		fragments.beginTransaction().detach(album).commitNow();
		fragments.beginTransaction().attach(album).commitNow();
		assertEquals("湖南", GlobalVariableClass.mate_selection_criteria[11]);
		assertEquals(pictures, grid.getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void thePicturesOfTheAlbumsBeforeAFailedOneAreShown() throws Exception {
		signIn("1");
		// the last album (4) is refused, the first (3) answered as ever
		Field routes = StubServer.class.getDeclaredField("routes");
		routes.setAccessible(true);
		StubServer.Api images = ((Map<String, StubServer.Api>) routes.get(server)).get("/personal/personal_home_page_album_image");
		server.on("/personal/personal_home_page_album_image", request -> {
			if (request.p("album_id").equals("4")) {
				throw new StubServer.Fail("相册不存在！");
			}
			return images.handle(request);
		});
		HisAlbumClass album = show(HisAlbumClass.newInstance("this is third fragment", "2"));
		GridView grid = (GridView) album.getView().findViewById(R.id.yan_grid_view_list);
		waitUntil(() -> grid.getCount() == server.where("images", "album_id", "3").size());
	}
}
