/*
 * Covers sign-up from the guide page through both registration steps to the avatar screen, plus
 * the picture picker and avatar upload that follow it. Step one fills location dialogs, email,
 * passwords and nickname. Step two sets occupation, birthday and phone, fetches a verification
 * code and registers, and at each request it is first cut off from the server to prove failures
 * leave the screen usable. The last tests write real JPEG files to the DCIM folder so the picker
 * lists them, then pick and upload one.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.spring.sky.image.upload.SetAvatarClass;
import com.teltator.selectpicture.SelectPictureActivity;

public class RegistrationTest extends StubServerTestCase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void tap(View view) {
		// The location fields react to a touch-up event, not to a click, so a single ACTION_UP is
		// dispatched to them.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Picks the first entry of each list dialog the field opens (province, then city or school). */
	private void pickFirst(View field, int dialogs) {
		// Only the first dialog is opened by a tap; each later dialog is opened by choosing an
		// item in the one before it.
		for (int i = 0; i < dialogs; i++) {
			if (i == 0) {
				tap(field);
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Clearing the shadow's record after taking the dialog makes the next
			// getLatestAlertDialog return only a newly opened dialog.
			ShadowAlertDialog.reset();
			shadowOf(dialog).clickOnItem(0);
		}
	}

	private Register_1_Step_Class stepOne(String password, String repeat) {
		Register_1_Step_Class step1 = Robolectric.buildActivity(Register_1_Step_Class.class).setup().get();
		// The first tap may come before the field can open its dialog, so the test taps repeatedly
		// until one appears. It then clears the record so pickFirst starts from nothing.
		waitUntil(() -> {
			tap(step1.findViewById(R.id.register_city));
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		ShadowAlertDialog.reset();
		// Two dialogs are answered for each field: province then city, and province then school.
		pickFirst(step1.findViewById(R.id.register_city), 2);
		pickFirst(step1.findViewById(R.id.register_univercity), 2);
		type(step1, R.id.register_email, "new@example.com");
		type(step1, R.id.register_passord, password);
		type(step1, R.id.register_repeat_password, repeat);
		type(step1, R.id.register_nick_name, "新会员");
		step1.findViewById(R.id.register_checkBox1).performClick();
		step1.findViewById(R.id.register_nest_button1).performClick();
		return step1;
	}

	@Test
	public void registrationFromTheGuidePageCreatesTheAccountAndGoesOnToTheAvatar() throws Exception {
		GuidePageClass guide = Robolectric.buildActivity(GuidePageClass.class).setup().get();
		guide.findViewById(R.id.registerButton0987).performClick();
		assertEquals(Register_1_Step_Class.class.getName(), nextStarted().getComponent().getClassName());

		stepOne("secret1", "secret1");
		Intent toStep2 = nextStarted();
		assertEquals(Register_2_Step_Class.class.getName(), toStep2.getComponent().getClassName());
		assertEquals("新会员", toStep2.getStringExtra("nickName"));

		Register_2_Step_Class step2 = Robolectric.buildActivity(Register_2_Step_Class.class, toStep2).setup().get();
		tap(step2.findViewById(R.id.register_2_occupation));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The date picker callback is called directly, with year 1995, month index 5 and day 1.
		step2.onDateSet(null, 1995, 5, 1);
		type(step2, R.id.register_2_phone, "13912345678");
		// with the server out of reach, each request says so and leaves the screen usable
		String address = System.getProperty("fenrotix.server");
		// The server-address system property is pointed at a port with no listener, so the code
		// request fails. The button must stay enabled afterwards so the user can retry.
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		step2.findViewById(R.id.register_2_get_verify_code).performClick();
		waitUntil(() -> "网络连接失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(step2.findViewById(R.id.register_2_get_verify_code).isEnabled());
		System.setProperty("fenrotix.server", address);
		step2.findViewById(R.id.register_2_get_verify_code).performClick();
		// The stub records the code it issued, and the test reads it back instead of knowing it in
		// advance.
		waitUntil(() -> server.find("verification_codes", "phone", "13912345678") != null);
		String code = server.find("verification_codes", "phone", "13912345678").getString("code");
		// the phone field checks the number when it loses focus, the code field its code
		step2.findViewById(R.id.register_2_phone).requestFocus();
		// Moving focus from the code field to the birthday field makes the code field check its
		// content, so the wrong code raises the error toast.
		type(step2, R.id.register_2_verify_code11, "000000");
		step2.findViewById(R.id.register_2_verify_code11).requestFocus();
		step2.findViewById(R.id.register_2_birthday).requestFocus();
		waitUntil(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// the right code goes with the registration
		type(step2, R.id.register_2_verify_code11, code);
		// The register request is first made to fail, and the progress bar must hide again before
		// the real attempt.
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		step2.findViewById(R.id.register_2_next_button).performClick();
		waitUntil(() -> step2.findViewById(R.id.register2_layout_progressBar111).getVisibility() == View.GONE);
		assertEquals("网络连接失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		System.setProperty("fenrotix.server", address);
		step2.findViewById(R.id.register_2_next_button).performClick();

		Intent[] started = new Intent[1];
		// A one-element array lets the lambda both poll for the started activity and hand it back
		// to the test.
		waitUntil(() -> (started[0] = nextStarted()) != null);
		assertEquals(SetAvatarClass.class.getName(), started[0].getComponent().getClassName());
		assertEquals("register", started[0].getStringExtra("register"));
		JSONObject user = server.find("users", "nickname", "新会员");
		assertEquals(user.getString("uid"), GlobalVariableClass.UID);
		assertEquals(user.getString("uid"), server.tokens().get(GlobalVariableClass.TOKEN));
		SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
		assertEquals("新会员", data.getString("userName", null));
		// The server keeps the md5 of the password that was saved in preferences, so the test
		// hashes the saved value and compares the two.
		assertEquals(ShareMethodsClass.md5(data.getString("password", null)), user.getString("password"));
	}

	@Test
	public void stepOneRefusesUnequalPasswords() {
		stepOne("secret1", "secret2");
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		// No activity was started, so step two never opened with the mismatched passwords.
		assertNull(nextStarted());
	}

	private String picture(String name) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40 by 40 ARGB bitmap compressed to JPEG is enough for the picker to list it as a
			// picture.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	@Test
	public void selectPictureReturnsTheChosenPaths() throws Exception {
		String first = picture("a.jpg");
		String second = picture("b.jpg");
		SelectPictureActivity activity = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Items are looked up by path, because the grid's order of files is not fixed by the test.
		int a = ((ArrayList<?>) listOf(grid)).indexOf(first);
		grid.performItemClick(null, a, a);
		activity.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<?> chosen = (ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("intent_selected_picture");
		assertEquals(1, chosen.size());
		assertEquals(first, chosen.get(0));
		// The second picture is still listed but was not returned, so only clicked items are
		// chosen.
		assertTrue(listOf(grid).contains(second));
	}

	/**
	 * Copies every adapter item into a list so the test can search the grid's contents by path.
	 */
	private static ArrayList<Object> listOf(GridView grid) {
		ArrayList<Object> items = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			items.add(grid.getAdapter().getItem(i));
		}
		return items;
	}

	@Test
	public void setAvatarUploadsTheChosenPictureAndBroadcastsIt() throws Exception {
		signIn("2");
		String path = picture("avatar.jpg");
		SetAvatarClass activity = Robolectric.buildActivity(SetAvatarClass.class).setup().get();
		activity.findViewById(R.id.set_avatar_page_imageView2).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(path);
		// The picker's result is fed back by hand, carrying the same extra name and a list holding
		// one path.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
		activity.findViewById(R.id.set_avatar_page_button1).performClick();
		// The upload is asynchronous, and the activity finishes once it is done.
		waitUntil(activity::isFinishing);
		String avatar = server.user("2").getString("avatar");
		assertTrue(avatar.contains("/upload/"));
		assertEquals(avatar, GlobalVariableClass.AVATAR);
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("update_avatar", broadcast.getAction());
		// The broadcast carries the local file path, while the server and the global hold the
		// uploaded address.
		assertEquals(path, broadcast.getStringExtra("avatar"));
	}
}
