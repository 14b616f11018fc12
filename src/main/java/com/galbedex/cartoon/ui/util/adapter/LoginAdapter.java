/*
 * Shows a short list of options, each row pairing a CheckBox with one label from strs, and records
 * each row's checked state in the public isSelected map keyed by position. The row count depends
 * on mediatype: two rows for one recognized value, one row for each of the other three, and zero
 * for anything else. The constructor pre-fills isSelected with true for exactly that many
 * positions, so every shown row starts checked and getView always finds an entry to unbox.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galbedex.cartoon.R;

import java.util.HashMap;

public class LoginAdapter extends BaseAdapter {

	private ViewHolder holder;
	/**
	 * Holds two labels; the row count is at most two, so strs[position] stays in range.
	 */
	private String[] strs = { "保留当前收藏的漫画", "关注内酷漫画官方微博" };
	private String mediatype;
	public HashMap<Integer, Boolean> isSelected;
	private Context mContext;
	public LayoutInflater inflater;
	public LoginAdapter(Context context, String mediatype) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mediatype = mediatype;
		isSelected = new HashMap<Integer, Boolean>();
		int size = 0;
		// Must match the mapping in getCount, since getView unboxes isSelected.get(position) for
		// every counted row.
		if (mediatype.equals("qqweibo"))
			size = 1;
		else if (mediatype.equals("sinaweibo"))
			size = 2;
		else if (mediatype.equals("baidu"))
			size = 1;
		else if (mediatype.equals("localhost"))
			size = 1;
		for (int i = 0; i < size; i++) {
			isSelected.put(i, true);
		}
	}

	@Override
	public int getCount() {
		int size = 0;
		if (mediatype.equals("qqweibo"))
			size = 1;
		else if (mediatype.equals("sinaweibo"))
			size = 2;
		else if (mediatype.equals("baidu"))
			size = 1;
		else if (mediatype.equals("localhost"))
			size = 1;
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.login_item, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_check);
			holder.textView = (TextView) convertView.findViewById(R.id.des_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is detached before setChecked, so restoring a recycled box's state does not
		// fire the previous row's listener and overwrite that row's entry.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(isSelected.get(position));
		holder.textView.setText(strs[position]);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes back under the position captured when this row was bound, so the map
				// tracks user changes per row.
				isSelected.put(position, isChecked);
				
			}
			
		});
		return convertView;
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView textView;
	}

}
