package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
		assertEquals(3, grid.getAdapter().getCount());

		View upload = activity.findViewById(R.id.upload_image_upload_button1);
		assertEquals(View.VISIBLE, upload.getVisibility());
		upload.performClick();
		waitUntil(activity::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5, server.where("images", "album_id", "1").size());
		assertTrue(server.where("images", "album_id", "1").get(4).getString("url").contains("/upload/"));
		assertEquals("UpdateImage", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
