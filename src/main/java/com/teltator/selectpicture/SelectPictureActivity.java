/*
 * Builds a grid of every .jpg, .jpeg and .png file found, recursively, under the public DCIM and
 * Pictures directories, in the order the scan meets them. Tapping a cell toggles its path in
 * selectedPicture and redraws the grid so the check mark follows. The OK button returns the
 * selected list as the intent_selected_picture extra with RESULT_OK. pictures is filled once in
 * onCreate before the adapter is attached, and PictureAdapter reads both lists each time it draws
 * a cell.
 */
package com.teltator.selectpicture;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.fenrotix.shuliaonet.DynamicsImageClassViewPagerAdapater;
import com.fenrotix.shuliaonet.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 从手机相册（DCIM 和 Pictures 目录）选择图片：点图片选中或取消，点“完成”返回所选图片的路径
 * （extra "intent_selected_picture"）。
 */
public class SelectPictureActivity extends Activity {

	/**
	 * All found image paths; grid positions index straight into this list.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();
	/**
	 * Selected paths in tap order; a path appears at most once, because a second tap removes it.
	 */
	private ArrayList<String> selectedPicture = new ArrayList<String>();
	private PictureAdapter adapter = new PictureAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_picture);
		// The image loader must be ready before getView calls displayImage.
		DynamicsImageClassViewPagerAdapater.initImageLoader(this);

		// Both folders are scanned before setAdapter, so the grid has its full count at its first
		// layout; a missing folder adds nothing.
		findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pictures.get(position);
				// remove returns false when the path was not selected, so one tap adds it and the
				// next tap removes it.
				if (!selectedPicture.remove(path)) {
					selectedPicture.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});

		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The list may be empty if nothing was ticked; the caller then gets RESULT_OK with
				// no paths.
				data.putExtra("intent_selected_picture", selectedPicture);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	//目录下（含子目录）的图片文件
	private void findPictures(File dir) {
		// listFiles returns null for a missing or unreadable directory, which ends that branch of
		// the scan.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-casing lets names such as IMG.JPG or photo.PNG match the lower-case endings.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findPictures(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				pictures.add(file.getPath());
			}
		}
	}

	//按钮返回事件
	public void back(View v) {
		this.onBackPressed();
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

	/**
	 * Cells are recycled: the layout is inflated only when convertView is null, and both images
	 * are set on every call, so a reused cell never keeps another picture's image or check mark.
	 */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.grid_item_picture, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.iv);
			ImageView check = (ImageView) convertView.findViewById(R.id.check);
			ImageLoader.getInstance().displayImage("file://" + pictures.get(position), image);
			check.setImageResource(selectedPicture.contains(pictures.get(position)) ? R.drawable.check_checked
					: R.drawable.check_normal);
			return convertView;
		}
	}
}
