package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


public class HisMessageClassTest extends StubServerTestCase {

	/** The board of user 2 as the page's 留言TA button opens it, with its first page loaded. */
	private HisMessageClass open() throws Exception {
		signIn("1");
		HisMessageClass board = Robolectric.buildActivity(HisMessageClass.class, new Intent().putExtra("uid", "2"))
				.setup().get();
		waitUntil(() -> rows(board) == 10);
		return board;
	}

	private static ListView list(HisMessageClass board) {
		return (ListView) board.findViewById(R.id.picture_detail_comment_listView1);
	}

	/** Rows without the loading footer. */
	private static int rows(HisMessageClass board) {
		return list(board).getAdapter().getCount() - 1;
	}

	private static Spanned content(HisMessageClass board, int row) {
		View view = list(board).getAdapter().getView(row, null, list(board));
		return (Spanned) ((TextView) view.findViewById(R.id.his_message_dynamics_content)).getText();
	}

	@Test
	public void listsTheMessagesAndPostsOneWithAFace() throws Exception {
		HisMessageClass board = open();
		assertEquals("留言详情", ((TextView) board.findViewById(R.id.picture_detail_comment_112textView1)).getText().toString());
		assertEquals(1, content(board, 0).getSpans(0, content(board, 0).length(), ImageSpan.class).length);
		board.onScroll(list(board), 0, 11, 11);
		board.onScrollStateChanged(list(board), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> rows(board) == 12);

		board.findViewById(R.id.picture_detail_publish_comment_button1).performClick();
		assertEquals("留言内容不能为空！", ShadowToast.getTextOfLatestToast());

		EditText edit = (EditText) board.findViewById(R.id.picture_detail_comment_editText1);
		edit.setText("你好");
		board.findViewById(R.id.picture_detail_comment_expression_imageView2).performClick();
		assertEquals(View.VISIBLE, board.findViewById(R.id.face_ll).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		GridView faces = (GridView) ((ViewGroup) board.findViewById(R.id.face_pager)).getChildAt(0);
		faces.performItemClick(null, 4, 4);
		assertEquals("你好[em:5:]", edit.getText().toString());
		board.findViewById(R.id.picture_detail_publish_comment_button1).performClick();
		waitUntil(() -> rows(board) == 13);
		assertEquals("留言成功！", ShadowToast.getTextOfLatestToast());
		JSONObject posted = server.rows("board_messages").get(server.rows("board_messages").size() - 1);
		assertEquals("2", posted.getString("uid"));
		assertEquals("1", posted.getString("from"));
		assertEquals("你好[em:5:]", posted.getString("content"));
		assertEquals("你好f005", content(board, 12).toString());
		assertEquals(1, content(board, 12).getSpans(0, 6, ImageSpan.class).length);

		// one sent while the next page is on its way (the server answers that first): each answer is read as its own
		edit.setText("再见");
		int toasts = ShadowToast.shownToastCount();
		View footer = list(board).getAdapter().getView(rows(board), null, list(board));
		synchronized (server) {
			board.onScroll(list(board), 0, 14, 14);
			board.onScrollStateChanged(list(board), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			awaitHeldRequest();
			board.findViewById(R.id.picture_detail_publish_comment_button1).performClick();
		}
		// the page's answer too (it hides the footer), whichever of the two comes in first
		waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1 && rows(board) == 14 && footer.getVisibility() == View.GONE);
		assertEquals("留言成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("再见", content(board, 13).toString());

		// no answer at all: the footer goes, and the next scroll asks again
		String address = System.getProperty("fenrotix.server");
		System.setProperty("fenrotix.server", "http://127.0.0.1:1");
		board.onScroll(list(board), 0, 15, 15);
		board.onScrollStateChanged(list(board), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> footer.getVisibility() == View.GONE);
		System.setProperty("fenrotix.server", address);
		// scrolled to the end again: a layout in between tells the screen the rows it really shows
		board.onScroll(list(board), 0, 15, 15);
		board.onScrollStateChanged(list(board), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitUntil(() -> footer.getVisibility() == View.GONE);
	}

	@Test
	public void reportsAMessageWithAReason() throws Exception {
		HisMessageClass board = open();
		View row = list(board).getAdapter().getView(0, null, list(board));
		row.findViewById(R.id.dyanmics_reports).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("举报内容不能为空！", ShadowToast.getTextOfLatestToast());

		EditText draft = (EditText) board.findViewById(R.id.picture_detail_comment_editText1);
		draft.setText("写了一半的留言");
		row.findViewById(R.id.dyanmics_reports).performClick();
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(report).getView()).setText("恶意留言");
		report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "举报成功，我们会尽快处理！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject reported = server.rows("reports").get(0);
		assertEquals("1", reported.getString("target_id"));
		assertTrue(reported.getString("report_content").endsWith("举报内容恶意留言"));
		// a report adds no message and leaves the one being written
		assertEquals(10, rows(board));
		assertEquals("写了一半的留言", draft.getText().toString());
	}
}
