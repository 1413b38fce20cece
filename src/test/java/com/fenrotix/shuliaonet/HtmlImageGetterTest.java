package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.fenrotix.loadingnetworksimage.HtmlImageGetter;

public class HtmlImageGetterTest extends StubServerTestCase {

	@Test
	public void defaultDrawableIsReplacedOnceTheImageArrives() {
		TextView textView = new TextView(RuntimeEnvironment.getApplication());
		Drawable defaultDrawable = textView.getResources().getDrawable(R.drawable.icon_stub);
		String html = "<p>活动</p><img src=\"" + HttpRequest.getServer() + "/image/activity/1.png\"/>";
		Spanned text = Html.fromHtml(html, new HtmlImageGetter(textView, "/esun_msg", defaultDrawable), null);
		textView.setText(text);
		Drawable shown = text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable();
		assertEquals(defaultDrawable.getIntrinsicWidth(), shown.getBounds().width());
		// the stub serves the image as a 64 px square
		waitUntil(() -> shown.getBounds().width() == 64);
		assertTrue(textView.getText().toString().contains("活动"));
	}
}
