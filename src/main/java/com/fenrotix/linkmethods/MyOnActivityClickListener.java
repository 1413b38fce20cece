/*
 * Opens the activity detail screen for a fixed activity id when the bound view is clicked.
 */
package com.fenrotix.linkmethods;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenrotix.shuliaonet.ActivityDetailClass;

/** 点击活动链接：打开活动详情。 */
public class MyOnActivityClickListener implements OnClickListener {

	private Context context;
	private String id;

	public MyOnActivityClickListener(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// ActivityDetailClass reads this id with the key "id".
		intent.putExtra("id", id);
		intent.setClass(context, ActivityDetailClass.class);
		context.startActivity(intent);
	}
}
