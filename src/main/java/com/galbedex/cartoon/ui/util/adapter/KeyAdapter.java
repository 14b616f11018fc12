/*
 * Holds the suggestion array and the typed text given through the setters, and getView reads both
 * for each row. The setters do not notify the list, so a caller must refresh it for a change to
 * show. A null key array gives no rows.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.cartoon.R;

/**
 * 搜索框下的联想词列表:每个联想词一行,其中与已输入文字相同的部分用橙色标出。
 */
public class KeyAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private String[] keys;

	private String selectStr;

	public KeyAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public String[] getKeys() {
		return keys;
	}

	public void setKeys(String[] keys) {
		this.keys = keys;
	}

	/**
	 * @param selectStr 已输入的文字
	 */
	public void setSelectStr(String selectStr) {
		this.selectStr = selectStr;
	}

	@Override
	public int getCount() {
		return keys != null ? keys.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return keys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.key_layout, parent, false);
		}
		TextView keyText = (TextView) convertView.findViewById(R.id.key_txt);
		String key = keys[position];
		// Only the first match is coloured, and the match is case-sensitive. A null or empty typed
		// text leaves the row plain. Example: for key "abcab" and typed "ab", start is 0 and the
		// span covers 0 to 2, so the second "ab" stays plain.
		int start = selectStr != null && selectStr.length() > 0 ? key.indexOf(selectStr) : -1;
		if (start >= 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(key);
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7009")), start,
					start + selectStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			keyText.setText(builder);
		} else {
			keyText.setText(key);
		}
		return convertView;
	}
}
