/*
 * Main screen: a FragmentTabHost builds five tabs from three parallel arrays, where index i picks
 * the fragment class, the icon and the label. onCreate also registers MsgReceiver for
 * "MessageNotice" and starts MessageService, which broadcasts counts of new items. The receiver
 * keeps a running unread total in msgNumber and shows it on the badge, and it is unregistered in
 * onDestroy.
 */
package com.fenrotix.shuliaonet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/** 主界面：底部五个标签 广场、发现、活动、消息、我的；为登录的用户启动消息服务，消息标签上显示未读数。 */
public class MainTabActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;
	private TextView msgNumberTextView;//未读的私信和通知数
	private int msgNumber = 0;
	private MsgReceiver msgReceiver;

	//各标签页的界面
	private Class fragmentArray[] = { FragmentPage1.class, FragmentPage2.class, FragmentPage3.class,
			FragmentPage4.class, FragmentPage5.class };

	//标签的图标（选中与未选中两种状态）
	private int mImageViewArray[] = { R.drawable.tab_square_btn, R.drawable.tab_home_btn,
			R.drawable.tab_more_btn, R.drawable.tab_message_btn, R.drawable.tab_selfinfo_btn };

	//标签的文字
	private String mTextviewArray[] = { "广场", "发现", "活动", "消息", "我的" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab_layout);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; R.id.realtabcontent is the container the tab fragments are
		// placed in.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragmentArray.length; i++) {
			// The label also serves as the tab's tag.
			TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}

		msgNumberTextView = (TextView) findViewById(R.id.main_tab_layout_textView2);
		msgReceiver = new MsgReceiver();
		registerReceiver(msgReceiver, new IntentFilter("MessageNotice"));
		// Set before startService because each service round checks this flag and stops the
		// service when it is false.
		GlobalVariableClass.SERVICE_FLAG = true;
		startService(new Intent(this, MessageService.class));
	}

	/**
	 * 消息服务取到新的私信和通知（total）时加上，读过私信（message）或通知（notice）时减去
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int number = intent.getIntExtra("msg_number", 0);
			// A missing extra counts as 0. With a total of 3, a "total" broadcast of 2 gives 5,
			// and a "message" broadcast of 5 after it gives 0 and hides the badge.
			msgNumber += "total".equals(intent.getStringExtra("type")) ? number : -number;
			msgNumberTextView.setText("" + msgNumber);
			// Any value of 0 or below hides the badge.
			msgNumberTextView.setVisibility(msgNumber > 0 ? View.VISIBLE : View.GONE);
		}
	}

	//标签的样式：图标加文字
	private View getTabItemView(int index) {
		// Inflated with no parent; the tab host places the returned view as the indicator.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver in onCreate; Android reports a receiver still registered
		// after destroy as leaked.
		unregisterReceiver(msgReceiver);
	}
}
