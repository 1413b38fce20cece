/*
 * Tests the TaskClass fragment, shown in a bare FragmentActivity, against the stub's seeded tasks
 * for user 1. It covers the list and the share done, a claim that the stub records only once, and
 * undone tasks that either offer the screen that does them or only toast the server's reason. It
 * also covers a JSON null slot, and the fragment's task_info receiver and a late reply across view
 * recreation and destroy.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrotix.stub.StubServer;

public class TaskClassTest extends StubServerTestCase {

	private View view;
	private ListView list;

	/**
	 * Signs in as user 1, shows a new TaskClass and waits for its six seeded rows; it sets view
	 * and list for the tests that call it.
	 */
	private void open() throws Exception {
		signIn("1");
		view = show(TaskClass.newInstance("this is third fragment", 3)).getView();
		list = (ListView) view.findViewById(R.id.task_listview);
		waitUntil(() -> list.getAdapter().getCount() == 6);
	}

	private String progress() {
		return ((TextView) view.findViewById(R.id.task_textView1)).getText().toString();
	}

	@Test
	public void listShowsSeededTasksAndTheShareDone() throws Exception {
		open();
		assertEquals("我的任务已完成：16%", progress());
		assertEquals(16, ((ProgressBar) view.findViewById(R.id.task_progressBar2)).getProgress());
		// The adapter builds a fresh row for position 5, the photo-upload task.
		View row = list.getAdapter().getView(5, null, list);
		assertEquals("上传相片", ((TextView) row.findViewById(R.id.task_page_title)).getText().toString());
		assertEquals("可获得积分：20", ((TextView) row.findViewById(R.id.task_page_rewards)).getText().toString());
		assertEquals("在相册里上传一张相片", ((TextView) row.findViewById(R.id.task_page_explain)).getText().toString().trim());
	}

	@Test
	public void doneTaskIsClaimedOnceOnTheStub() throws Exception {
		open();
		list.performItemClick(null, 5, 5); // 上传相片: the seed user has photos
		// Two claim rows for user 1 means this tap added one to the seed's one.
		waitUntil(() -> server.where("task_claims", "uid", "1").size() == 2);
		synchronized (server) { // the user scrolls the list while its reload is on its way
			waitUntil(() -> "领取成功，获得20积分".equals(ShadowToast.getTextOfLatestToast()));
			list.scrollListBy(list.getHeight());
		}
		waitUntil(() -> progress().equals("我的任务已完成：33%"));
		assertEquals(6, list.getAdapter().getCount());
		// The new claim is for task 11, and the 20-point reward shows in the user's integral.
		assertEquals("11", server.where("task_claims", "uid", "1").get(1).getString("task_id"));
		assertEquals("370", server.user("1").getString("integral"));

		list.performItemClick(null, 5, 5);
		// A second tap on the claimed task only brings a toast containing 领取过, and no claim row is
		// added.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("领取过"));
		assertEquals(2, server.where("task_claims", "uid", "1").size());
	}

	@Test
	public void undoneTaskOffersTheScreenThatDoesIt() throws Exception {
		open();
		list.performItemClick(null, 4, 4); // 发表话题 in territory 41: not done yet
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the startActivity posted by the dialog button, so that nextStarted sees it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = nextStarted();
		assertEquals(TerritoryPublishTopicClass.class.getName(), started.getComponent().getClassName());
		assertEquals("41", started.getStringExtra("territory_id"));

		// Cleared so that the assertNull below sees only a dialog raised by the next tap.
		ShadowAlertDialog.reset();
		list.performItemClick(null, 2, 2); // 邀请好友 only shows the server's reason
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("邀请好友"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Neither tap added a claim: user 1 still has only the seed's one.
		assertEquals(1, server.where("task_claims", "uid", "1").size());
	}

	/** A task list whose first slot the server sends as JSON null, then one task. */
	static void serveTasksWithANullSlot(StubServer server) {
		// Slot "0" is JSON null and slot "1" is the photo task, next to a top-level task_integrity
		// of "0".
		server.on("/mine/task_infomation", r -> new JSONObject().put("0", JSONObject.NULL).put("1",
				new JSONObject().put("task_id", "11").put("task_title", "上传相片").put("task_avatar", "")
						.put("task_explain", "在相册里上传一张相片").put("task_reward", "20").put("task_integrity", "0")
						.put("task_finish_time", "")).put("task_integrity", "0"));
	}

	@Test
	public void nullTaskSlotIsSkipped() throws Exception {
		serveTasksWithANullSlot(server);
		signIn("1");
		view = show(TaskClass.newInstance("this is third fragment", 3)).getView();
		list = (ListView) view.findViewById(R.id.task_listview);
		waitUntil(() -> progress().equals("我的任务已完成：0%"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void recreatedViewKeepsOneReceiverAndALateReplyIsDropped() throws Exception {
		signIn("1");
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		TaskClass fragment = TaskClass.newInstance("this is third fragment", 3);
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView tasks = (ListView) fragment.getView().findViewById(R.id.task_listview);
		waitUntil(() -> tasks.getAdapter().getCount() == 6);
		// Detaching and attaching rebuilds the fragment's view; a single receiver for the
		// task_info action afterwards shows that the old view's receiver was removed.
		host.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
		host.get().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
		Intent taskInfo = new Intent("task_info");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(taskInfo).size());

		// The tap's request is held at the stub until the block ends, and by then the host has
		// been destroyed.
		synchronized (server) { // the user leaves while the claim is on its way
			tasks.performItemClick(null, 4, 4);
			host.pause().stop().destroy();
		}
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(taskInfo).size());
		// waitUntil serves here as a one-second wait that keeps running the main looper, giving a
		// late reply its chance to raise a dialog.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
