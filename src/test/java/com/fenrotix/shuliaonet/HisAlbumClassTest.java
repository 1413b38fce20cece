package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

public class HisAlbumClassTest extends StubServerTestCase {

	@Test
	public void showsThePicturesAndOpensThePictureTapped() throws Exception {
		signIn("1");
		HisAlbumClass album = show(HisAlbumClass.newInstance("this is third fragment", "2"));
		GridView grid = (GridView) album.getView().findViewById(R.id.yan_grid_view_list);
		int pictures = server.where("images", "album_id", "3").size() + server.where("images", "album_id", "4").size();
		waitUntil(() -> grid.getAdapter().getCount() == pictures);

		grid.performItemClick(null, 3, 3);
		Intent started = nextStarted();
		assertEquals(HisAlbumImageDetailClass.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("number", -1));
		assertEquals("2", started.getStringExtra("uid"));

		HisAlbumImageDetailClass detail = Robolectric.buildActivity(HisAlbumImageDetailClass.class, started).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.picture_detail_horizontalScrollView1);
		assertEquals(pictures, pager.getAdapter().getCount());
		assertEquals(3, pager.getCurrentItem());
		assertEquals("9", ((PictureModel) GlobalVariableClass.pictureDatasource.get(3)).getImage_id());
	}
}
