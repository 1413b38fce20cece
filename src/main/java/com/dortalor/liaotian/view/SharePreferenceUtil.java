/*
 * Reads chat settings from a private SharedPreferences file whose name the caller chooses.
 */
package com.dortalor.liaotian.view;

import android.content.Context;
import android.content.SharedPreferences;

/** 聊天设置的偏好存储（表情面板的切换效果）。 */
public class SharePreferenceUtil {

	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** 表情面板的切换效果，jazzy_effects 中的序号 0..11。 */
	public int getFaceEffect() {
		// Returns 0 when the key has never been written.
		return sp.getInt("face_effects", 0);
	}
}
