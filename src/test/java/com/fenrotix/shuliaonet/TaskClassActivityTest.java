/*
 * Drives TaskClassActivity, the task list as a screen of its own, through the same stub-backed
 * flows that TaskClassTest runs on the TaskClass fragment: the load, a claim, the offer of an
 * undone task and a skipped null slot.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.spring.sky.image.upload.SetAvatarClass;

public class TaskClassActivityTest extends StubServerTestCase {

	@Test
	public void tasksAreListedClaimedAndOfferedAsAScreenOfTheirOwn() throws Exception {
		signIn("1");
		TaskClassActivity activity = Robolectric.buildActivity(TaskClassActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.task_listview);
		TextView progress = (TextView) activity.findViewById(R.id.task_textView1);
		waitUntil(() -> list.getAdapter().getCount() == 6);
		// The label reads 16% while the seed user has one claim among the six tasks, and 33% once
		// the second claim is stored.
		assertEquals("我的任务已完成：16%", progress.getText().toString());

		list.performItemClick(null, 5, 5); // 上传相片
		waitUntil(() -> server.where("task_claims", "uid", "1").size() == 2);
		// Holding the server's monitor keeps the stub from answering the reload, so the toast and
		// the scroll happen while that reply is still pending.
		synchronized (server) { // the user scrolls the list while its reload is on its way
			waitUntil(() -> "领取成功，获得20积分".equals(ShadowToast.getTextOfLatestToast()));
			list.scrollListBy(list.getHeight());
		}
		waitUntil(() -> progress.getText().toString().equals("我的任务已完成：33%"));
		// After the delayed reload there are still six rows and two claims.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(2, server.where("task_claims", "uid", "1").size());

		list.performItemClick(null, 0, 0); // 上传头像: not done yet
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button of the offer dialog starts SetAvatarClass.
		assertEquals(SetAvatarClass.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void nullTaskSlotIsSkipped() throws Exception {
		TaskClassTest.serveTasksWithANullSlot(server);
		signIn("1");
		TaskClassActivity activity = Robolectric.buildActivity(TaskClassActivity.class).setup().get();
		TextView progress = (TextView) activity.findViewById(R.id.task_textView1);
		// The null slot adds no row and counts toward no share.
		waitUntil(() -> progress.getText().toString().equals("我的任务已完成：0%"));
		assertEquals(1, ((ListView) activity.findViewById(R.id.task_listview)).getAdapter().getCount());
	}
}
