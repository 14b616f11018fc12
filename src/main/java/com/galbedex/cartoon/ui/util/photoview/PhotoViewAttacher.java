/*
 * Drives the picture through three matrices. baseMatrix fits it into the view, suppMatrix holds
 * the user's zoom and pan, and drawMatrix is their product, which is handed to the ImageView. Each
 * touch goes to the ScaleGestureDetector and then the GestureDetector. Pinch, drag and the
 * animated double-tap zoom all change suppMatrix and then pass through checkAndDisplayMatrix,
 * which centres or clamps the edges before drawing. update resets both matrices, so it must run
 * again whenever the drawable or the view size changes.
 */
package com.galbedex.cartoon.ui.util.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 让ImageView可以缩放查看:图片先按控件大小居中完整显示,双指缩放(1~3倍)、放大后拖动、双击在1倍和2倍间
 * 切换(带动画)。单击图片范围内通知OnPhotoTapListener(坐标为图片内的0~1比例),范围外通知
 * OnViewTapListener(控件坐标)。放大后拖到图片左右边缘前,不让外层的ViewPager抢走手势。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MIN_SCALE = 1f;

	private static final float MID_SCALE = 2f;

	private static final float MAX_SCALE = 3f;

	private static final int ZOOM_DURATION = 200;

	private ImageView imageView;

	private final Matrix baseMatrix = new Matrix();

	/**
	 * Identity means the plain fitted picture. getScale reads only this matrix's X scale, so a
	 * scale of 1 means the fitted size, whatever baseMatrix scaled by.
	 */
	private final Matrix suppMatrix = new Matrix();

	private final Matrix drawMatrix = new Matrix();

	private final RectF displayRect = new RectF();

	private final float[] matrixValues = new float[9];

	private GestureDetector gestureDetector;

	private ScaleGestureDetector scaleDetector;

	private OnPhotoTapListener photoTapListener;

	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		Context context = imageView.getContext();
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!scaleDetector.isInProgress()) {
					drag(-dx, -dy);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return singleTap(e.getX(), e.getY());
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any scale below 2 zooms to 2, and any other goes back to 1, so a double tap at
				// 2.5 returns to the fitted size.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				zoomTo(target, e.getX(), e.getY());
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// The first test blocks growing at 3 and the second blocks shrinking at 1. The
				// clamp then caps a single step: at scale 2.8 a factor of 1.2 becomes 3/2.8, about
				// 1.07, which lands exactly on 3.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					checkAndDisplayMatrix();
				}
				return true;
			}
		});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	/**
	 * 当前缩放倍数(1为完整显示)
	 */
	private float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 图片或控件大小变化后调用:重新居中完整显示,取消缩放
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		// Without a drawable, a laid-out view or a positive intrinsic size, base stays identity.
		// Example: a 600x1200 picture in a 720x1280 view scales by min(1.2, 1.067) = 1.067 to
		// 640x1280 and shifts 40 px right to centre.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 放大时先由自己处理拖动,拖到边缘时再放行
			requestParentIntercept(getScale() <= MIN_SCALE);
		}
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	private boolean singleTap(float x, float y) {
		// Example: with the picture shown from x 40 to 680, a tap at x 360 reports (360-40)/640 =
		// 0.5. A tap outside the picture, or any tap while no photo listener is set, goes to the
		// view listener and returns false.
		RectF rect = getDisplayRect();
		if (photoTapListener != null && rect != null && rect.contains(x, y)) {
			photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
			return true;
		}
		if (viewTapListener != null) {
			viewTapListener.onViewTap(imageView, x, y);
		}
		return false;
	}

	private void drag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		RectF rect = getDisplayRect();
		if (rect != null && getScale() > MIN_SCALE) {
			// 已经到左/右边缘还往外拖,交给ViewPager翻页
			boolean atLeft = rect.left >= 0 && dx > 0;
			boolean atRight = rect.right <= imageView.getWidth() && dx < 0;
			// dx is the negated scroll distance, so it is positive when the finger moves right.
			// atLeft hands the gesture to the parent once the left edge is already in view and the
			// finger keeps going right.
			requestParentIntercept(atLeft || atRight);
		}
	}

	private void requestParentIntercept(boolean allow) {
		ViewParent parent = imageView.getParent();
		if (parent != null) {
			// The platform call takes the opposite sense, so allow=true clears the disallow flag.
			parent.requestDisallowInterceptTouchEvent(!allow);
		}
	}

	private void zoomTo(float target, float focusX, float focusY) {
		post(new AnimatedZoom(getScale(), target, focusX, focusY));
	}

	private void post(Runnable r) {
		// From API 16 up, the step is posted through SDK16.postOnAnimation. Older versions post it
		// after 16 ms, about one frame at 60 Hz.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(imageView, r);
		} else {
			imageView.postDelayed(r, 16);
		}
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/**
	 * 不让图片拖出控件:比控件小的方向居中,比控件大的方向不露出空白
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = imageView.getWidth();
			int viewHeight = imageView.getHeight();
			float dx = 0, dy = 0;
			// Example: a picture 640 wide in a 720 view with its left edge at 30 gets dx =
			// (720-640)/2 - 30 = 10, back to centre. One 1280 wide with its left edge at 20 gets
			// dx = -20, so no gap shows. Height uses the same three cases.
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	private class AnimatedZoom implements Runnable {
		private final float fromScale, toScale, focusX, focusY;

		private final long startTime = System.currentTimeMillis();

		AnimatedZoom(float fromScale, float toScale, float focusX, float focusY) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			// Each frame works out the wanted scale from elapsed time and applies only its ratio
			// to the current scale. Going from 1 to 2, at 100 ms the goal is 1.5, and from 1.2 the
			// factor is 1.25. The step posts itself again until t reaches 1.
			float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
			float scale = fromScale + (toScale - fromScale) * t;
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focusX, focusY);
			checkAndDisplayMatrix();
			if (t < 1f) {
				post(this);
			}
		}
	}

	public interface OnPhotoTapListener {
		/**
		 * @param x 点击处在图片宽度中的比例(0~1)
		 * @param y 点击处在图片高度中的比例(0~1)
		 */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		/** 点击在图片以外,x、y为控件坐标 */
		void onViewTap(View view, float x, float y);
	}
}
