package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

public class ShortMessageDetailClassTest extends StubServerTestCase {

	private ShortMessageDetailClass screen;
	private ListView list;

	@Before
	public void openConversationWithUser2() throws Exception {
		signIn("1");
		// as the conversation list opens it
		Intent intent = new Intent().putExtra("uid", "2");
		screen = Robolectric.buildActivity(ShortMessageDetailClass.class, intent).setup().get();
		list = (ListView) screen.findViewById(R.id.short_message_detail_listView1);
		waitUntil(() -> list.getAdapter().getCount() > 1);
	}

	private ShortMessageModel row(int position) {
		// position 0 of the list is the loading header
		return (ShortMessageModel) list.getAdapter().getItem(position + 1);
	}

	private int rows() {
		return list.getAdapter().getCount() - 1;
	}

	private void send(String text) {
		((EditText) screen.findViewById(R.id.short_message_detail_editText1)).setText(text);
		screen.findViewById(R.id.short_message_detail_commit_button1).performClick();
	}

	@Test
	public void historyShowsTheNewestLettersAndScrollingUpLoadsOlderOnes() {
		// the newest ten letters with user 2, oldest first, own letters on the right
		assertEquals(10, rows());
		assertEquals("你好，私信24", row(9).getContent());
		assertEquals("你好，私信6", row(6).getContent());
		assertEquals("以前的私信1", row(5).getContent());
		assertEquals("以前的私信6", row(0).getContent());
		assertNotNull(list.getAdapter().getView(1, null, list).findViewById(R.id.short_message_detail_content_textView12));
		assertNotNull(list.getAdapter().getView(10, null, list).findViewById(R.id.short_message_detail_content_textView1));

		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		screen.onScrollStateChanged(list, 0);
		waitUntil(() -> rows() > 10);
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
		assertEquals("1", row(10).getUid());
		assertEquals("", ((EditText) screen.findViewById(R.id.short_message_detail_editText1)).getText().toString());
		assertEquals("2", server.find("letters", "content", "晚上一起吃饭吗").getString("to"));
		// opened again, the conversation ends with it
		openConversationWithUser2();
		assertEquals("晚上一起吃饭吗", row(9).getContent());
	}

	@Test
	public void withoutRealNameTheUserIsOfferedAuthenticationAndEmptyTextIsRefused() {
		GlobalVariableClass.RealName_flag = false;
		send("");
		assertEquals("短信内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		send("你好");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有通过实名认证，不能给对方发私信，现在就去实名认证？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RealNameAuthenticationClass.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0, server.where("letters", "content", "你好").size());
	}
}
