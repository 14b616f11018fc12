/*
 * On each scroll change it reports exactly one of bottom, top or plain scroll, judging the bottom
 * from the first child's measured height. onBottom fires once per arrival, while onTop and
 * onScroll fire on every change.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 瀑布流的滚动容器：滚到顶部、底部或中间时通知监听者，到底时用来加载下一页。
 */
public class LazyScrollView extends ScrollView {

	private View view;

	private OnScrollListener onScrollListener;

	private boolean atBottom;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 取得滚动的内容（第一个子控件）,用来判断是否滚到底部
	 */
	public View getView() {
		view = getChildAt(0);
		return view;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		if (view == null) {
			getView();
		}
		// Example: content 3000 px tall in an 800 px view reaches bottom at t 2200, since 2200 +
		// 800 >= 3000.
		if (view != null && t + getHeight() >= view.getMeasuredHeight()) {
			// 只在刚滚到底时通知一次,离开底部后才会再次通知
			if (!atBottom) {
				atBottom = true;
				onScrollListener.onBottom();
			}
		} else {
			atBottom = false;
			if (t <= 0) {
				onScrollListener.onTop();
			} else {
				onScrollListener.onScroll();
			}
		}
	}

	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();
	}
}
