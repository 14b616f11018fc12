/*
 * Clips everything the list draws to a rounded rectangle with an 8 dp radius, which is 16 px on a
 * density-2 screen.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角列表（对话框里的操作列表等）：把内容裁成圆角矩形。
 */
public class CornerListView extends ListView {

	private Path clipPath = new Path();

	private RectF rect = new RectF();

	private float radius;

	public CornerListView(Context context) {
		super(context);
		init(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		radius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The path is rebuilt from the current size on every draw, so it follows resizes. save and
		// restoreToCount keep the clip from reaching later drawing on the same canvas.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
