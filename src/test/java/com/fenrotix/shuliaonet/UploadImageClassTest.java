/*
 * Exercises UploadImageClass. Its album list loads in the background into the private
 * albumDatasource, which the tests read by reflection. The "+" cell starts SelectPictureActivity
 * for a result, and the intent_selected_picture path list in that result adds cells to the grid.
 * The upload button sends the batch and finishes the screen. The cases are a full upload to album
 * 1, an upload tapped before the album list arrives, an album list with no reply followed by a
 * server that refuses every picture, and a user with no albums.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.teltator.selectpicture.SelectPictureActivity;
import com.teltator.selectpicture.UploadImageClass;

public class UploadImageClassTest extends StubServerTestCase {

	private String photo(String name, int color) throws Exception {
		// Fills a 60 by 40 bitmap with one color, writes it as PNG into the app's cache dir even
		// under a .jpg name, and returns its path.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	@Test
	public void twoPickedPhotosGoToTheFirstAlbumAndTheScreenCloses() throws Exception {
		signIn("1");
		UploadImageClass activity = Robolectric.buildActivity(UploadImageClass.class).setup().get();
		Field albums = UploadImageClass.class.getDeclaredField("albumDatasource");
		albums.setAccessible(true);
		// An upload is turned away while the album list is empty, so the test waits until the list
		// holds an album.
		waitUntil(() -> {
			try {
				return !((List<?>) albums.get(activity)).isEmpty();
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});

		GridView grid = (GridView) activity.findViewById(R.id.upload_image_gridview);
		grid.performItemClick(null, 0, 0); // the "+" cell
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photo("first.png", 0xffff0000));
		paths.add(photo("second.jpg", 0xff0000ff));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", paths));
		// Three cells: the two picked photos and the + cell.
		assertEquals(3, grid.getAdapter().getCount());

		View upload = activity.findViewById(R.id.upload_image_upload_button1);
		assertEquals(View.VISIBLE, upload.getVisibility());
		upload.performClick();
		// one batch at a time: no second tap, no new pick while it runs
		assertEquals(View.GONE, upload.getVisibility());
		assertFalse(grid.isEnabled());
		waitUntil(activity::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5, server.where("images", "album_id", "1").size());
		assertTrue(server.where("images", "album_id", "1").get(4).getString("url").contains("/upload/"));
		assertEquals("UpdateImage", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void uploadWaitsForTheAlbumListAndRefusedPicturesEndTheBatch() throws Exception {
		signIn("1");
		server.on("/found/personal_album_list", r -> {
			throw new IllegalStateException("the album list has no reply");
		});
		UploadImageClass activity;
		View upload;
		// While the server's monitor is held, the album-list request cannot be answered, so the
		// tap comes while the list is still empty.
		synchronized (server) { // the album list is still on its way
			activity = Robolectric.buildActivity(UploadImageClass.class).setup().get();
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(photo("first.png", 0xffff0000));
			paths.add(photo("second.jpg", 0xff0000ff));
			((GridView) activity.findViewById(R.id.upload_image_gridview)).performItemClick(null, 0, 0);
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra("intent_selected_picture", paths));
			upload = activity.findViewById(R.id.upload_image_upload_button1);
			upload.performClick();
			assertEquals("正在加载相册，请稍候", ShadowToast.getTextOfLatestToast());
			// The refused tap leaves the button shown for a later try.
			assertEquals(View.VISIBLE, upload.getVisibility());
		}
		Field albums = UploadImageClass.class.getDeclaredField("albumDatasource");
		albums.setAccessible(true);
		List<?> albumList = (List<?>) albums.get(activity);
		// Once the lock is released, the handler throws and gives no reply, and the screen falls
		// back to a single default album.
		waitUntil(() -> !albumList.isEmpty()); // no reply: the default album

		// Emptying the stub's tokens invalidates the session, so every picture upload is refused.
		server.tokens().clear(); // the session has ended: the server refuses each picture
		upload.performClick();
		waitUntil(activity::isFinishing);
		// Each refusal is toasted with the picture's number in front of the message; the last
		// toast is the bare message, and the batch still ends the screen.
		assertTrue(ShadowToast.showedToast("第1张照片：请先登录！"));
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, albumList.size());
	}

	@Test
	public void userWithoutAlbumsGetsTheDefaultAlbum() throws Exception {
		signIn("1");
		// A JSON null reply also yields the one default album.
		server.on("/found/personal_album_list", r -> JSONObject.NULL);
		UploadImageClass activity = Robolectric.buildActivity(UploadImageClass.class).setup().get();
		Field albums = UploadImageClass.class.getDeclaredField("albumDatasource");
		albums.setAccessible(true);
		List<?> albumList = (List<?>) albums.get(activity);
		waitUntil(() -> !albumList.isEmpty());
		assertEquals(1, albumList.size());
	}
}
