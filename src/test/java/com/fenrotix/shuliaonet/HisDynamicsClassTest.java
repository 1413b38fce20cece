package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class HisDynamicsClassTest extends StubServerTestCase {

	@Test
	public void listsTheUsersDynamicsWithFacesAsImagesAndPages() throws Exception {
		signIn("1");
		HisDynamicsClass dynamics = show(HisDynamicsClass.newInstance("this is one fragment", "2"));
		ListView list = (ListView) dynamics.getView().findViewById(R.id.his_dynamics_page_listView1);
		waitUntil(() -> dynamics.dynamisDatasource.size() == 10);
		int own = server.where("dynamics", "uid", "2").size();

		// the newest is an upload: its pictures open the picture screen of that user and picture
		View upload = list.getAdapter().getView(0, null, list);
		upload.findViewById(R.id.dynamics_content_imageView1).performClick();
		Intent started = nextStarted();
		assertEquals(DyanmicsImageClass.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("uid"));
		assertEquals("6", started.getStringExtra("image_id"));

		View broadcast = list.getAdapter().getView(2, null, list);
		assertEquals("林婉儿", ((TextView) broadcast.findViewById(R.id.dynamics_username)).getText().toString());
		Spanned content = (Spanned) ((TextView) broadcast.findViewById(R.id.dynamics_content123456)).getText();
		ImageSpan[] faces = content.getSpans(0, content.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		assertTrue(faces[0].getSource().endsWith("/image/face/1.gif"));

		dynamics.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		dynamics.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> dynamics.dynamisDatasource.size() == own);
		dynamics.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		dynamics.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals(own, dynamics.dynamisDatasource.size());
	}
}
