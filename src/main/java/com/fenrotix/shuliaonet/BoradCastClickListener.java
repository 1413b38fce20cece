/*
 * Click listener that opens BroadCastDetailClass for one broadcast, passing the id given at
 * construction as the "broadcast_id" extra.
 */
package com.fenrotix.shuliaonet;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class BoradCastClickListener implements View.OnClickListener{

	private Context context;
	private String broadcastId;
	public BoradCastClickListener(Context context,String broadcastId) {
		this.context = context;
		this.broadcastId = broadcastId;
	}
	
	@Override
	public void onClick(View arg0) {
		//进入动态详情页
		Intent intent = new Intent();
		intent.putExtra("broadcast_id", broadcastId);
		intent.setClass(context, BroadCastDetailClass.class);
		context.startActivity(intent);
	}

}
