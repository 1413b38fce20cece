/*
 * Lists the authentication screens, email and real name, each row with an icon and a name, and
 * opens the screen for the tapped row. The rows come from three parallel arrays indexed by row
 * position.
 */
package com.fenrotix.shuliaonet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/** 认证中心：邮箱认证、实名认证，点击进入对应的认证页面。 */
public class AuthenticationCenterClass extends Activity {

	/**
	 * names, images and screens are read at the same index, so all three must keep the same length
	 * and order.
	 */
	private String[] names = { "邮箱认证", "实名认证" };
	private int[] images = { R.drawable.emailauthention, R.drawable.realname };
	private Class<?>[] screens = { EmailAuthenticationClass.class, RealNameAuthenticationClass.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This layout belongs to another list screen, which is why the title is changed below.
		setContentView(R.layout.cardiac_alumni_page);

		//修改标题
		TextView titleTextView = (TextView) findViewById(R.id.textView1234);
		titleTextView.setText("认证中心");

		ListView listView = (ListView) findViewById(R.id.cardiac_alumni_page_list_view);
		listView.setAdapter(new MenuAdapter());
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position picks the screen class directly.
				startActivity(new Intent(AuthenticationCenterClass.this, screens[position]));
			}
		});
	}

	//菜单项：图标和名称
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered. Text and icon are set
				// every time, because a reused row still shows its old item.
				convertView = LayoutInflater.from(AuthenticationCenterClass.this).inflate(
						R.layout.personal_center_page_model, null);
			}
			((TextView) convertView.findViewById(R.id.notice_name_textView1)).setText(names[position]);
			((ImageView) convertView.findViewById(R.id.notice_imageView1)).setImageResource(images[position]);
			return convertView;
		}
	}

	//返回按钮
	public void back(View v) {
		// Public and takes a View, so a layout can bind it as a click handler.
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause for the statistics session.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
