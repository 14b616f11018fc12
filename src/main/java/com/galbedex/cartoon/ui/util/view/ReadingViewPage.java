/*
 * Both touch entry points call ViewPager's own handling and turn that exception into false. During
 * interception this leaves the gesture with the child, and for a touch event the pager reports it
 * unhandled. Any other exception still propagates.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 阅读器的翻页控件。页面里的可缩放图片在双指缩放时会让ViewPager取到越界的触点,
 * 这里把由此抛出的IllegalArgumentException吞掉,当作事件未处理。
 */
public class ReadingViewPage extends ViewPager {

	public ReadingViewPage(Context context) {
		super(context);
	}

	public ReadingViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
