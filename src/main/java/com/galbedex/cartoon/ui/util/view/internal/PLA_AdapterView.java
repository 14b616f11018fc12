/*
 * Subclass of ListView whose item-click listener receives this view typed as PLA_AdapterView
 * instead of the plain AdapterView parent. Clicks are adapted by wrapping the given listener in a
 * standard AdapterView listener.
 */
package com.galbedex.cartoon.ui.util.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 推荐列表(XListView)的基类:在ListView上提供以本控件为参数的行点击回调。
 * 位置和ListView一致,头部视图也占位置(第一个头部是0)。
 */
public class PLA_AdapterView<T extends ListAdapter> extends ListView {

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overloads the ListView method rather than overriding it, because it takes this class's
	 * own listener type. A null listener clears the click listener on the ListView as well.
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position and id pass through unchanged, so header rows shift data positions:
				// with one header, the first data row is 1.
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
