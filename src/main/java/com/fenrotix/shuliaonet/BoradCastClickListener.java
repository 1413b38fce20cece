package com.fenrotix.shuliaonet;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Click handler that opens a broadcast's detail screen for the given id.
 */
public class BoradCastClickListener implements View.OnClickListener{

	private Context context;
	private String uid;
	public BoradCastClickListener(Context context,String uid) {
		this.context = context;
		this.uid = uid;
	}
	
	@Override
	public void onClick(View arg0) {
		//进入动态详情页
		Intent intent = new Intent();
		// The id is sent under the key "broadcast_id" even though it is stored as uid.
		intent.putExtra("broadcast_id", uid);
		intent.setClass(context, BroadCastDetailClass.class);
		// Called without FLAG_ACTIVITY_NEW_TASK, so context must be an Activity.
		context.startActivity(intent);
	}

}
