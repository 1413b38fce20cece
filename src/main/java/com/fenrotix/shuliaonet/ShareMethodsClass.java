/*
 * Stateless helpers used by many screens: connectivity checks that also warn the user, input
 * validation, hashing, JSON and date conversion, and downsampled image loading. Only the real-name
 * query touches shared state; it runs on its own thread and writes
 * GlobalVariableClass.RealName_flag when the server replies.
 */
package com.fenrotix.shuliaonet;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

/** 各界面共用的静态方法。 */
public class ShareMethodsClass {

	/** 检查网络连接，没有网络时提示用户。 */
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both fall through to the
		// warning Toast and return false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast texToast = Toast.makeText(context, "网络连接不可用，请检查网络设置！", Toast.LENGTH_SHORT);
		texToast.setGravity(Gravity.CENTER, 0, 0);
		texToast.show();
		return false;
	}

	/** 32 位小写 MD5。 */
	public static String md5(String string) {
		if (string == null) {
			return null;
		}
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
				// "ff"; 16 digest bytes give 32 lowercase hex characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 手机号码：1 开头的 11 位数字。 */
	public static boolean checkPhoneNumber(String phoneNumber) {
		// Requires exactly 11 digits, with a leading 1 and a second digit from 3 to 9, so
		// "12345678901" fails; a null argument throws NullPointerException.
		return Pattern.matches("^1[3-9]\\d{9}$", phoneNumber);
	}

	/** 昵称中是否含有特殊符号。 */
	public static boolean regExSpecialCharacter(String string) {
		// find() returns true as soon as any one listed ASCII or full-width punctuation character
		// appears anywhere in the string.
		return Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]")
				.matcher(string).find();
	}

	/** 把 JSON 对象转为按服务器顺序排列的 Map，值保持原来的 JSON 类型。 */
	public static Map<String, Object> jsonToMap(JSONObject jsonObject) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonObject.opt(key));
		}
		return map;
	}

	/** 按显示尺寸缩小读取图片文件，上传前使用。 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// Doubles the sample size while both halved dimensions stay at least 480 by 800. A
		// 3000x4000 image stops at 4 (750x1000), because 8 would give a width of 375. If bounds
		// decoding fails, the loop never runs and sampleSize stays 1.
		while (options.outWidth / (sampleSize * 2) >= 480 && options.outHeight / (sampleSize * 2) >= 800) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 秒级时间戳 → 年-月-日 时:分:秒。 */
	public static String getDateToString(int time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/** 秒级时间戳 → 月-日 时:分。 */
	public static String getDateToString_month_day(int time) {
		return format("MM-dd HH:mm", time);
	}

	/** 秒级时间戳 → 年-月-日 时:分。 */
	public static String getDateToString_younian(int time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** 秒级时间戳 → 月月日日 时:分，不带年份。 */
	public static String getDateToString_meinian(int time) {
		return format("MM月dd日 HH:mm", time);
	}

	private static String format(String pattern, int time) {
		// Multiplying by 1000L widens to long before the product; in int arithmetic, seconds times
		// 1000 overflows for anything past about 25 days after the epoch. Formatting uses the
		// device's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(time * 1000L));
	}

	/** 向服务器查询当前用户是否通过实名认证，结果写入 GlobalVariableClass.RealName_flag。 */
	public static void get_real_name_authentication_state() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> pairList = new ArrayList<NameValuePair>();
				pairList.add(new BasicNameValuePair("token", GlobalVariableClass.TOKEN));
				JSONObject result = new HttpRequest().sendPostHttp(
						"/mine/real_name_authentication_state", pairList);
				try {
					// The flag is written only when the reply has status "1"; a null result or an
					// exception leaves the previous value in place.
					if (result != null && result.get("status").toString().equals("1")) {
						GlobalVariableClass.RealName_flag = ((JSONObject) result.get("data"))
								.get("state").toString().equals("1");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
