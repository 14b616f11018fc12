/*
 * Keeps the parent class's rounded clipping and swaps the height spec for a huge AT_MOST one, so
 * ListView measures every row and reports their total height.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置页的圆角分组列表：几组上下排在一个页面里，每组按全部行的高度测量，不再自己滚动。
 */
public class CornerListView2 extends CornerListView {

	public CornerListView2(Context context) {
		super(context);
	}

	public CornerListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
