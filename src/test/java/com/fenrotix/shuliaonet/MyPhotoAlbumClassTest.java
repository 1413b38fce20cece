/*
 * Opens user 1's album list and checks each album label with its picture count, then taps upload.
 * It then adds a picture to album 2 in the stub and sends the "UpdateImage" broadcast. The list
 * must reload in place with the new count and still hold two albums.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.teltator.selectpicture.UploadImageClass;

public class MyPhotoAlbumClassTest extends StubServerTestCase {

	/**
	 * Builds the row's view fresh from the adapter and reads its label, so the text always
	 * reflects the adapter's current data rather than a view already on screen.
	 */
	private String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView123478)).getText()
				.toString();
	}

	@Test
	public void albumsShowTheirPicturesAndRefreshAfterAnUpload() throws Exception {
		signIn("1");
		MyPhotoAlbumClass activity = Robolectric.buildActivity(MyPhotoAlbumClass.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.my_photo_album_listview);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("生活照（3张）", row(list, 0));
		assertEquals("旅行（2张）", row(list, 1));

		activity.findViewById(R.id.my_photo_upload_image_button1).performClick();
		assertEquals(UploadImageClass.class.getName(), nextStarted().getComponent().getClassName());

		// what UploadImageClass leaves behind: a new picture and the "UpdateImage" broadcast
		server.table("images").put(new JSONObject().put("id", "999").put("album_id", "2").put("uid", "1")
				.put("url", "{host}/image/photo/999.png"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("UpdateImage"));
		waitUntil(() -> row(list, 1).equals("旅行（3张）"));
		assertEquals(2, list.getAdapter().getCount());
	}
}
