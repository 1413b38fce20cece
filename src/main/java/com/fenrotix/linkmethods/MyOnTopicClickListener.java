/*
 * Opens the topic detail screen for a fixed topic id when the bound view is clicked.
 */
package com.fenrotix.linkmethods;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenrotix.shuliaonet.TopicDetailClass;

/** 点击话题链接：打开话题详情。 */
public class MyOnTopicClickListener implements OnClickListener {

	private Context context;
	private String id;

	public MyOnTopicClickListener(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The id is sent with the key "topic_id", not "id" as for activities.
		intent.putExtra("topic_id", id);
		intent.setClass(context, TopicDetailClass.class);
		context.startActivity(intent);
	}
}
