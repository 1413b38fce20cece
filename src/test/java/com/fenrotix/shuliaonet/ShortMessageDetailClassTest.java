/*
 * Opens the conversation with user 2 as the message list does, and checks how letters fill a list
 * whose position 0 is a loading header. The newest page sits at the bottom, and scrolling to the
 * top prepends older pages. A sent letter is appended and the edit box cleared. Replies to a send
 * and to a page load are handled separately, and failed or empty pages hide the header while later
 * pages can still be fetched. Without real-name status, sending offers authentication instead.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrotix.stub.StubServer;

public class ShortMessageDetailClassTest extends StubServerTestCase {

	private ShortMessageDetailClass screen;
	private ListView list;

	@Before
	public void openConversationWithUser2() throws Exception {
		signIn("1");
		// as the conversation list opens it
		Intent intent = new Intent().putExtra("uid", "2");
		// The screen reads the partner from the uid extra, and the test waits for more than the
		// header before using the list.
		screen = Robolectric.buildActivity(ShortMessageDetailClass.class, intent).setup().get();
		list = (ListView) screen.findViewById(R.id.short_message_detail_listView1);
		waitUntil(() -> list.getAdapter().getCount() > 1);
	}

	private ShortMessageModel row(int position) {
		// position 0 of the list is the loading header
		return (ShortMessageModel) list.getAdapter().getItem(position + 1);
	}

	/**
	 * One is taken off the count for the loading header at position 0.
	 */
	private int rows() {
		return list.getAdapter().getCount() - 1;
	}

	/** Scrolls to the top as the user does, so the next older page is asked for. */
	private void scrollUp() {
		// Selecting position 0 and waiting for it to be visible puts the list at its top. The idle
		// scroll state that follows then triggers the next older page.
		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		screen.onScrollStateChanged(list, 0);
	}

	private void send(String text) {
		((EditText) screen.findViewById(R.id.short_message_detail_editText1)).setText(text);
		screen.findViewById(R.id.short_message_detail_commit_button1).performClick();
	}

	@Test
	public void historyShowsTheNewestLettersAndScrollingUpLoadsOlderOnes() {
		// the newest ten letters with user 2, oldest first, own letters on the right
		assertEquals(10, rows());
		// The list is ordered oldest first, so row 9 is the newest letter and row 0 the oldest
		// letter of the first page.
		assertEquals("你好，私信24", row(9).getContent());
		assertEquals("你好，私信6", row(6).getContent());
		assertEquals("以前的私信1", row(5).getContent());
		assertEquals("以前的私信6", row(0).getContent());
		assertNotNull(list.getAdapter().getView(1, null, list).findViewById(R.id.short_message_detail_content_textView12));
		// Adapter positions 1 and 10 inflate different layouts, as shown by the two content view
		// ids, one for each sender.
		assertNotNull(list.getAdapter().getView(10, null, list).findViewById(R.id.short_message_detail_content_textView1));

		scrollUp();
		waitUntil(() -> rows() > 10);
		// The second page prepends six older letters, so row 6 is now the letter that was at row
		// 0.
		assertEquals(16, rows());
		assertEquals("以前的私信12", row(0).getContent());
		assertEquals("以前的私信6", row(6).getContent());
	}

	@Test
	public void aSentLetterStandsInTheHistory() throws Exception {
		GlobalVariableClass.RealName_flag = true;
		send("晚上一起吃饭吗");
		waitUntil(() -> rows() == 11);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("晚上一起吃饭吗", row(10).getContent());
		// The appended row carries the sender's own uid, which is 1.
		assertEquals("1", row(10).getUid());
		assertEquals("", ((EditText) screen.findViewById(R.id.short_message_detail_editText1)).getText().toString());
		assertEquals("2", server.find("letters", "content", "晚上一起吃饭吗").getString("to"));
		// opened again, the conversation ends with it
		openConversationWithUser2();
		// Rebuilding the screen reloads the newest page, and the sent letter is now its last row.
		assertEquals("晚上一起吃饭吗", row(9).getContent());
	}

	@Test
	public void eachReplyIsReadAsItsOwnRequestAndAFailedOneEndsTheLoading() throws Exception {
		GlobalVariableClass.RealName_flag = true;
		String address = System.getProperty("fenrotix.server");
		// older pages, answered once the letter below is on its way; none left at page 4
		CountDownLatch sent = new CountDownLatch(1);
		// Page replies block on the latch, so the older page is still pending while the letter is
		// sent.
		server.on("/message/private_letter_detail", r -> {
			sent.await();
			String page = r.p("page");
			return new JSONObject().put("list", page.equals("4") ? JSONObject.NULL
					: new JSONArray().put(new JSONObject().put("uid", "2").put("user_name", "林婉儿").put("user_avatar", "")
							.put("letter_id", "9" + page).put("letter_content", "第" + page + "页的私信")
							.put("letter_time", "1797000000")));
		});
		scrollUp();
		send("晚上一起吃饭吗");
		sent.countDown();
		// The result is 10 rows plus one older page row at the top and the sent letter at the
		// bottom, which proves each reply went to its own request.
		waitUntil(() -> rows() == 12);
		assertEquals("第2页的私信", row(0).getContent());
		assertEquals("晚上一起吃饭吗", row(11).getContent());
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());

		// a refused letter stays in the box, and the next page is still read as a page
		server.on("/personal/personal_home_page_private_letter", r -> {
			throw new StubServer.Fail("发送失败！");
		});
		// The send handler now throws StubServer.Fail. The failure toast must appear, and the text
		// must stay in the box.
		send("明天呢");
		waitUntil(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		scrollUp();
		waitUntil(() -> rows() == 13);
		assertEquals("第3页的私信", row(0).getContent());
		assertEquals("晚上一起吃饭吗", row(12).getContent());
		// The refused letter was not appended, so the sent one from before is still the last row.
		assertEquals("明天呢", ((EditText) screen.findViewById(R.id.short_message_detail_editText1)).getText().toString());

		// past the oldest letter, then without network: the loading header goes, and scrolling asks again
		View header = list.getAdapter().getView(0, null, list);
		// Page 4 answers with a null list, which only hides the header.
		scrollUp();
		waitUntil(() -> header.getVisibility() == View.GONE);
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		scrollUp();
		waitUntil(() -> header.getVisibility() == View.GONE);
		assertEquals("网络连接失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		System.setProperty("fenrotix.server", address);
		scrollUp();
		waitUntil(() -> rows() == 14);
		// The empty page 4 and the failed request each moved the page counter on, so this scroll
		// fetches page 6.
		assertEquals("第6页的私信", row(0).getContent());
	}

	@Test
	public void withoutRealNameTheUserIsOfferedAuthenticationAndEmptyTextIsRefused() {
		GlobalVariableClass.RealName_flag = false;
		send("");
		assertEquals("短信内容不能为空！", ShadowToast.getTextOfLatestToast());
		// Empty text is refused before the real-name check, so no dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		send("你好");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有通过实名认证，不能给对方发私信，现在就去实名认证？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm button's action is posted to the main looper, so the looper is idled before
		// the test looks for the started activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RealNameAuthenticationClass.class.getName(), nextStarted().getComponent().getClassName());
		// Agreeing to authenticate does not send the letter, so the server holds no letter with
		// this text.
		assertEquals(0, server.where("letters", "content", "你好").size());
	}
}
