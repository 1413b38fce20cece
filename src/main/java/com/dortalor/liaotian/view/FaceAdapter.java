/*
 * Supplies the cells for one page of the face panel: that page's slice of the face drawables,
 * followed by a delete key. Each page holds PushApplication.NUM faces starting at index
 * currentPage * NUM. Cells past the last face are drawn empty and cannot be clicked.
 */
package com.dortalor.liaotian.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrotix.shuliaonet.R;

/**
 * 表情面板的一页：每页 PushApplication.NUM 个表情，位置 NUM 是删除键；最后一页表情不足时，
 * 其余格子为空且不能点击。
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;
	private int currentPage;
	/**
	 * Face drawable resource ids, taken from the face map's values in the map's iteration order.
	 */
	private Object[] faces;

	public FaceAdapter(Context context, int currentPage) {
		this.context = context;
		this.currentPage = currentPage;
		this.faces = PushApplication.getFaceMap().values().toArray();
	}

	@Override
	public int getCount() {
		// The extra cell is the delete key at position NUM.
		return PushApplication.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//表情序号超出表情总数的格子
	private boolean isBlank(int position) {
		// If NUM were 20 and there were 30 faces, page 1 position 10 would reach index 30 and be
		// blank. Position NUM is never blank.
		return position != PushApplication.NUM && currentPage * PushApplication.NUM + position >= faces.length;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the grid ask isEnabled for each cell.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isBlank(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is not reused.
		ImageView imageView = new ImageView(context);
		int size = Util.dip2px(context, 30);
		imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		imageView.setPadding(4, 4, 4, 4);
		// The delete key comes first so it shows even on a page whose faces have run out.
		if (position == PushApplication.NUM) {
			imageView.setImageResource(R.drawable.emotion_del_selector);
		} else if (!isBlank(position)) {
			imageView.setImageResource((Integer) faces[currentPage * PushApplication.NUM + position]);
		}
		return imageView;
	}
}
