/*
 * Shows a fixed three-row menu and opens BasicDataClass, DeclarationHappinessClass or
 * PersonalityInformationClass for the tapped row. The rows are plain strings in
 * personalDatasource, drawn by PersonalViewAdapter. ItemListener maps the row position to a
 * screen, so adding or reordering rows needs a matching case there.
 */
package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/**
 * 个人资料：基本资料、幸福宣言、个性信息三行，点击打开对应的编辑界面。
 */
public class PersonalDataClass extends Activity {

	private ArrayList<Object> personalDatasource = new ArrayList<Object>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_setting_page);
		// Reuses the basic settings layout and only changes its title text.
		TextView title = (TextView) findViewById(R.id.textView1234);
		title.setText("个人资料");

		// 行的顺序与 ItemListener 的 case 对应
		personalDatasource.add("基本资料");
		personalDatasource.add("幸福宣言");
		personalDatasource.add("个性信息");

		listView = (ListView) findViewById(R.id.basic_setting_listview);
		listView.setAdapter(new PersonalViewAdapter());
		listView.setOnItemClickListener(new ItemListener());
	}

	private class ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// There is no default case, so a position outside 0–2 does nothing.
			switch (position) {
			case 0:
				startActivity(new Intent(PersonalDataClass.this, BasicDataClass.class));
				break;
			case 1:
				startActivity(new Intent(PersonalDataClass.this, DeclarationHappinessClass.class));
				break;
			case 2:
				startActivity(new Intent(PersonalDataClass.this, PersonalityInformationClass.class));
				break;
			}
		}
	}

	private class PersonalViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return personalDatasource.size();
		}

		@Override
		public Object getItem(int position) {
			return personalDatasource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call; convertView is not used.
			View view = LayoutInflater.from(PersonalDataClass.this).inflate(R.layout.basic_setting_page_model, null);
			TextView name = (TextView) view.findViewById(R.id.basic_setting_textView1);
			// getItem returns the row's string, which is cast to CharSequence for setText.
			name.setText((CharSequence) getItem(position));
			return view;
		}
	}

	public void back(View v) {
		// The on-screen back button takes the same path as the system back key.
		onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
