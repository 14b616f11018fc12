/*
 * Draws a looping frame animation built from four drawables at the view's top-left corner, and
 * redraws itself continuously.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galbedex.cartoon.R;

public class ReViewAnimView extends BaseView {
	Paint mPaint = null;
	Animations[] mHeroAnim = new Animations[1];
	private Context context;

	public ReViewAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mPaint = new Paint();
		mHeroAnim[0] = new Animations(context, new int[] { R.drawable.a,
				R.drawable.b, R.drawable.c, R.drawable.d }, true, 150);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mHeroAnim[0].DrawAnimation(canvas, mPaint, 0, 0);
		super.onDraw(canvas);
		// Requesting another draw from inside onDraw keeps the animation advancing without a
		// timer.
		invalidate();
	}

	/**
	 * Converts dp to pixels, rounding by adding 0.5 before truncation: 3 dp at density 1.5 gives
	 * 4.5 + 0.5 = 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}


}
