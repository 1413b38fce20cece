/*
 * Click listener that opens PersonalHomePageClass for the uid it was built with.
 */
package com.fenrotix.shuliaonet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/** 点击用户头像或名字：打开该用户的个人主页。 */
public class MyOnClickListener implements OnClickListener {

	private Context context;
	private String uid;

	public MyOnClickListener(Context context, String uid) {
		this.context = context;
		// The uid is fixed per instance, so each row needs its own listener.
		this.uid = uid;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("uid", uid);
		intent.setClass(context, PersonalHomePageClass.class);
		context.startActivity(intent);
	}
}
