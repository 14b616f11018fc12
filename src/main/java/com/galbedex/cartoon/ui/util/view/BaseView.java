/*
 * Reads the default display's size once, in each constructor, into fields for subclasses. The
 * values are not refreshed after a rotation, so a view built in portrait keeps portrait sizes.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * 自绘控件基类：构造时记下屏幕宽高，子类按屏幕坐标绘制。
 */
public class BaseView extends View {

	protected int screenWidth;

	protected int screenHeight;

	public BaseView(Context context) {
		super(context);
		initScreen(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreen(context);
	}

	@SuppressWarnings("deprecation")
	private void initScreen(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}
}
