/*
 * Draws the image only inside the largest circle centred in the view. It clips the canvas to a
 * circular path, lets the normal ImageView drawing run, then removes the clip.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：只绘制控件内切圆里的部分。
 */
public class RoundImageView extends ImageView {

	private Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// The path is a reused field, so reset is needed; without it every draw would add one more
		// circle. For a 100x60 view the circle is centred at (50, 30) with radius 30.
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
