/*
 * Covers the personal center fragment. The header is filled from the personal center reply, and
 * menu rows and header taps start other screens. An "update_avatar" broadcast carrying a file path
 * must refresh the avatar. A null reply must leave the header blank. A view recreated and then
 * destroyed before a refusal arrives must leave exactly one receiver, and then none.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.stub.StubServer;
import com.spring.sky.image.upload.SetAvatarClass;

public class PersonalCenterClassTest extends StubServerTestCase {

	/**
	 * Hosts the fragment as user 1 and returns once the user name is filled, the field the tests
	 * take as proof that the header has loaded.
	 */
	private View open() throws Exception {
		signIn("1");
		View view = show(PersonalCenterClass.newInstance("this is one fragment", 1)).getView();
		TextView name = (TextView) view.findViewById(R.id.personal_center_user_name_textView1);
		waitUntil(() -> name.getText().length() > 0);
		return view;
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void headerShowsUserAndRowsOpenTheirScreens() throws Exception {
		View view = open();
		assertEquals("小熟", text(view, R.id.personal_center_user_name_textView1));
		assertEquals("第1名", text(view, R.id.personal_center_grade));
		assertEquals("访问量：13  积分：350  资产：500", text(view, R.id.personal_center_browse_integral_assets));
		assertEquals("资料完整度：100%   诚信度：4星", text(view, R.id.personal_center_perfact_rate));

		ListView list = (ListView) view.findViewById(R.id.personal_center_listview);
		// Indexed by list position. null marks a row that starts no screen, checked by nextStarted
		// returning null, so the array's 10 entries must line up with the menu.
		Class<?>[] screens = { PersonalDataClass.class, MyPhotoAlbumClass.class, null, AuthenticationCenterClass.class,
				null, RecentVisitClass.class, MyConcernClass.class, MyFansClass.class, null, BasicSettingClass.class };
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, i);
			Intent started = nextStarted();
			if (screens[i] == null) {
				assertNull(started);
			} else {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			}
		}
		view.findViewById(R.id.personal_center_imageView1).performClick();
		assertEquals(SetAvatarClass.class.getName(), nextStarted().getComponent().getClassName());
		view.findViewById(R.id.personal_center_user_name_textView1).performClick();
		Intent own = nextStarted();
		assertEquals(PersonalHomePageClass.class.getName(), own.getComponent().getClassName());
		assertEquals("1", own.getStringExtra("uid"));
	}

	@Test
	public void newAvatarFromSetAvatarShowsInHeader() throws Exception {
		View view = open();
		// A solid red 40x40 PNG written to the cache directory is the file the broadcast names. A
		// red pixel at (1,1) in the header's bitmap shows the image came from that path.
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new_avatar.png");
		FileOutputStream out = new FileOutputStream(file);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// what SetAvatarClass broadcasts once the new avatar is uploaded
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("update_avatar").putExtra("avatar", file.getPath()));
		ImageView avatar = (ImageView) view.findViewById(R.id.personal_center_imageView1);
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1) == Color.RED);
	}

	@Test
	public void headerWithNullDataStaysBlank() throws Exception {
		// The route answers with JSON null instead of user data, and the fragment must leave the
		// header unfilled.
		server.on("/mine/personal_center", r -> JSONObject.NULL);
		signIn("1");
		View view = show(PersonalCenterClass.newInstance("this is one fragment", 1)).getView();
		// No view changes to wait for, so one second is let pass for the reply to be handled
		// before the name is checked to still be empty.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals("", text(view, R.id.personal_center_user_name_textView1));
	}

	@Test
	public void recreatedViewKeepsOneReceiverAndALateRefusalIsDropped() throws Exception {
		signIn("1");
		server.on("/mine/personal_center", r -> {
			throw new StubServer.Fail("请先登录！");
		});
		Intent updateAvatar = new Intent("update_avatar");
		synchronized (server) { // the user leaves before the header's reply
			ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
			PersonalCenterClass fragment = PersonalCenterClass.newInstance("this is one fragment", 1);
			host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
			// Detach then attach destroys and recreates the fragment's view while keeping the same
			// fragment, so the view is created twice inside this block.
			host.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
			host.get().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
			// After the view is created twice, exactly one "update_avatar" receiver must be
			// registered, not two.
			assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(updateAvatar).size());
			host.pause().stop().destroy();
		}
		// After destroy no receiver remains, and the one-second wait lets the refused reply arrive
		// after the host is gone.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(updateAvatar).size());
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
	}
}
