/*
 * Supplies one operate_item row for each string in the array given at construction and reuses
 * recycled rows. A null array gives an empty list.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.cartoon.R;

/**
 * 操作对话框的选项列表:每个文字一行。行视图的tag就是这一行的文字,点击时按tag判断选了哪项。
 */
public class FavOperateAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private String[] strs;

	public FavOperateAdapter(Context context, String[] strs) {
		this.inflater = LayoutInflater.from(context);
		this.strs = strs;
	}

	@Override
	public int getCount() {
		return strs != null ? strs.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.operate_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.operate_txt);
		text.setText(strs[position]);
		// The tag is set on every call, recycled rows included, so it always matches the text
		// shown. Two rows with the same text carry equal tags, so a tag check cannot tell them
		// apart.
		convertView.setTag(strs[position]);
		return convertView;
	}
}
