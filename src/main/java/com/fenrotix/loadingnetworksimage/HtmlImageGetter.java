/*
 * Html.fromHtml calls getDrawable once per image and gets back a placeholder at once, sized to the
 * default drawable. For each image a background thread turns the source into a full URL, then
 * reads the cached file or downloads and stores it, and decodes it. On success the main thread
 * puts the bitmap into the placeholder and sets the TextView's text again so the layout follows
 * the new size. On any failure the default image stays.
 */
package com.fenrotix.loadingnetworksimage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import com.fenrotix.shuliaonet.HttpRequest;
import com.fenrotix.shuliaonet.ShareMethodsClass;

/**
 * Html.fromHtml 的图片加载：每个 &lt;img&gt; 先显示默认图片，在后台线程下载图片（缓存在应用缓存目录下的
 * imagePath 子目录），下载完成后换上该图片并重绘 TextView。
 */
public class HtmlImageGetter implements Html.ImageGetter {

	private TextView textView;
	private File cacheDir;
	private Drawable defaultDrawable;

	/**
	 * The TextView supplies the context for the cache directory and the resources, and is laid out
	 * again after each load. defaultDrawable must not be null, because setDrawable sizes it.
	 */
	public HtmlImageGetter(TextView textView, String imagePath, Drawable defaultDrawable) {
		this.textView = textView;
		this.cacheDir = new File(textView.getContext().getCacheDir(), imagePath);
		this.defaultDrawable = defaultDrawable;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final UrlDrawable urlDrawable = new UrlDrawable();
		urlDrawable.setDrawable(defaultDrawable);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(source);
				if (bitmap == null) {
					return;
				}
				// Views may be changed only on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						urlDrawable.setDrawable(new BitmapDrawable(textView.getResources(), bitmap));
						//重新设置文字，让 TextView 按新图片的大小重新排版
						textView.setText(textView.getText());
					}
				});
			}
		}).start();
		return urlDrawable;
	}

	//先查缓存，没有再下载并存入缓存
	private Bitmap load(String source) {
		try {
			// A source that does not start with "http" is treated as a path on the app's server.
			String url = source.startsWith("http") ? source : HttpRequest.getServer() + source;
			// The cache file is named by the MD5 of the full URL, so an image is downloaded only
			// once whatever form its source took.
			File file = new File(cacheDir, ShareMethodsClass.md5(url));
			if (!file.exists()) {
				InputStream in = new URL(url).openStream();
				// The whole body is read into memory before the file is created, so a failed read
				// leaves no cache file.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				// The cache directory may not exist yet on first use.
				cacheDir.mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes.toByteArray());
				out.close();
			}
			// Returns null when the file is not a decodable image, and the placeholder is kept.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			// Any network or file error also keeps the placeholder.
			return null;
		}
	}

	/** 显示其中当前的图片；图片换了，大小也跟着换。 */
	private static class UrlDrawable extends BitmapDrawable {

		private Drawable drawable;

		void setDrawable(Drawable drawable) {
			this.drawable = drawable;
			// The bounds follow the new drawable's natural size, so the span grows or shrinks when
			// the bitmap arrives.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			setBounds(drawable.getBounds());
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
