/*
 * Checks the face picker's paging and the text view that turns face names into images, using only
 * the Robolectric application context. FaceAdapter is built for one page index at a time, and each
 * page holds PushApplication.NUM face cells plus one final cell. GifTextView.insertGif replaces
 * face names in a string with image spans.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import com.dortalor.liaotian.view.FaceAdapter;
import com.dortalor.liaotian.view.GifTextView;
import com.dortalor.liaotian.view.PushApplication;

@RunWith(RobolectricTestRunner.class)
public class FacePanelTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void eachPageHasTheDeleteKeyAtNumAndNoFaceCellsPastTheLastFace() {
		FaceAdapter first = new FaceAdapter(context, 0);
		FaceAdapter second = new FaceAdapter(context, 1);
		// Both pages report NUM + 1 cells, the extra one being the delete key, so the last page is
		// padded with blank cells rather than shortened.
		assertEquals(PushApplication.NUM + 1, first.getCount());
		assertEquals(PushApplication.NUM + 1, second.getCount());
		for (int position = 0; position < PushApplication.NUM; position++) {
			assertTrue(first.isEnabled(position));
			// 30 faces: the second page offers faces 21..30, the cells after them are blank
			assertEquals(position < 10, second.isEnabled(position));
		}
		assertTrue(first.isEnabled(PushApplication.NUM));
		assertTrue(second.isEnabled(PushApplication.NUM));
		// On the second page the delete cell at NUM carries a drawable, while position 15, a blank
		// cell past the last face, has none.
		assertNotNull(((ImageView) second.getView(PushApplication.NUM, null, null)).getDrawable());
		assertNull(((ImageView) second.getView(15, null, null)).getDrawable());
	}

	@Test
	public void gifTextViewShowsFaceFileNamesAsImages() {
		GifTextView view = new GifTextView(context, null);
		// The two face names f001 and f030 must each become one ImageSpan covering exactly their
		// own characters, with no bracketed em markup left in the text.
		view.insertGif("你好f001，再见f030");
		Spanned text = (Spanned) view.getText();
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals("f001", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		assertFalse(text.toString().contains("[em:"));
	}
}
