/*
 * Always lists the same two start-page choices. It ticks the one whose text equals the name last
 * given to setName. The caller must refresh the list after changing that name.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.cartoon.R;

/**
 * 启动页设置的选项:第0行“漫画推荐”,第1行“我的收藏”,当前选中的一行打勾。
 */
public class SetStartAdapter extends BaseAdapter {

	private static final String[] STARTS = { "漫画推荐", "我的收藏" };

	private LayoutInflater inflater;

	private String name;

	public SetStartAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * @param name 当前的启动页名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getCount() {
		return STARTS.length;
	}

	@Override
	public Object getItem(int position) {
		return STARTS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.set_start, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.start_item_txt);
		ImageView check = (ImageView) convertView.findViewById(R.id.item_check);
		text.setText(STARTS[position]);
		// Visibility is set on every call because rows are recycled. INVISIBLE keeps the tick's
		// space, so both rows line up. A null or unknown name leaves both rows unticked, and a
		// name equal to row 1's label ticks only row 1.
		check.setVisibility(STARTS[position].equals(name) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
