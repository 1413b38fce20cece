/*
 * Shows another user's dynamics fragment and checks the rows it builds. An upload's pictures must
 * open the picture screen, a broadcast's face name must render as an image, and paging is driven
 * by calling the fragment's scroll callbacks directly. The second test reuses one row view for two
 * items to check that click targets follow the current item, and that removing the fragment
 * unregisters its receiver for the Dyanmics action.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
		// The first request fills ten items, and dynamisDatasource is read directly from the
		// fragment.
		waitUntil(() -> dynamics.dynamisDatasource.size() == 10);
		// own is the user's total count on the server, which the list must reach after one more
		// page.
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

		// Reporting every row as visible and then an idle scroll state simulates scrolling to the
		// end.
		dynamics.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		dynamics.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> dynamics.dynamisDatasource.size() == own);
		// A second scroll to the end finds nothing more, so the footer hides and the count stays
		// at own.
		dynamics.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		dynamics.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals(own, dynamics.dynamisDatasource.size());

		// no answer at all: the footer goes, and the next scroll asks again
		String address = System.getProperty("fenrotix.server");
		// The property is saved first and restored below, so later requests reach the server
		// again.
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		dynamics.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> footer.getVisibility() == View.GONE);
		System.setProperty("fenrotix.server", address);
		// Right after the address is restored, an idle scroll shows the footer at once, proving
		// the failed request did not stop further loading.
		dynamics.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitUntil(() -> footer.getVisibility() == View.GONE);
	}

	@Test
	public void aRecycledRowOpensOnlyWhatItsOwnItemLinksAndLeavingEndsTheReceiver() throws Exception {
		signIn("1");
		HisDynamicsClass dynamics = show(HisDynamicsClass.newInstance("this is one fragment", "1"));
		ListView list = (ListView) dynamics.getView().findViewById(R.id.his_dynamics_page_listView1);
		waitUntil(() -> dynamics.dynamisDatasource.size() == server.where("dynamics", "uid", "1").size());
		// The loop keeps the last index of each idtype, tid for a topic and doid for a broadcast,
		// and both must exist for the row reads below.
		int topic = -1;
		int broadcast = -1;
		for (int i = 0; i < dynamics.dynamisDatasource.size(); i++) {
			String idtype = ((DynamicClassModel) dynamics.dynamisDatasource.get(i)).getIdtype();
			topic = idtype.equals("tid") ? i : topic;
			broadcast = idtype.equals("doid") ? i : broadcast;
		}
		View row = list.getAdapter().getView(topic, null, list);
		row.findViewById(R.id.dynamics_content123456).performClick();
		assertEquals(TopicDetailClass.class.getName(), nextStarted().getComponent().getClassName());
		// the same row view shown again for a broadcast: its text opens nothing
		row = list.getAdapter().getView(broadcast, row, list);
		row.findViewById(R.id.dynamics_content123456).performClick();
		assertNull(nextStarted());

		// Removing the fragment must unregister the receiver it held for the Dyanmics action.
		dynamics.getFragmentManager().beginTransaction().remove(dynamics).commitNow();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("Dyanmics")));
	}
}
