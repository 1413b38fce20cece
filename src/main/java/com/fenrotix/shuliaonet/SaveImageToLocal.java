/*
 * Writes a bitmap as a JPEG into the public Pictures directory, creating the subdirectory if
 * needed, then asks the media scanner to index the file and shows its path in a centered Toast.
 */
package com.fenrotix.shuliaonet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

/** 把图片保存到手机相册目录。 */
public class SaveImageToLocal {

	/**
	 * 以 JPEG 格式写入图片目录下的 path 子目录（空串即图片目录本身），通知媒体库并提示保存位置。
	 */
	public static File saveFile(Bitmap bitmap, String fileName, String path, Context context) throws IOException {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, fileName);
		// The stream is closed in finally, so a failure inside compress still releases the file;
		// the Toast shown afterwards needs a thread with a Looper, normally the main thread.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		Toast texToast = Toast.makeText(context, "图片已保存到" + file.getPath(), Toast.LENGTH_SHORT);
		texToast.setGravity(Gravity.CENTER, 0, 0);
		texToast.show();
		return file;
	}
}
