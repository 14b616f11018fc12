/*
 * Sends every touch through a GestureDetector before normal ListView handling, so scrolling still
 * works and only a single tap becomes a page move or a menu request. Tap zones use the stored view
 * size, which onSizeChanged or init keeps current. Page moves scroll the list itself, and only the
 * menu request goes out through the interface.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 连续阅读(上下滚动)用的列表:单击按阅读区域翻页或呼出菜单,区域划分与VerticalTipsView的提示一致。
 * 竖屏(1):左右各三分之一翻页(右手模式左边上一页、右边下一页,左手模式相反),中间一列的中部呼出菜单,
 * 上下两端下一页。横屏(2):上方三分之一上一页,下方中间呼出菜单,下方左右下一页。
 */
public class GestureListView extends ListView {

	private GestureListViewInterface gestureListViewInterface;

	private GestureDetector detector;

	private boolean rightHand = true;

	private int screenOrientation = 1;

	private int viewWidth;

	private int viewHeight;

	public GestureListView(Context context) {
		super(context);
		initDetector(context);
	}

	public GestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDetector(context);
	}

	private void initDetector(Context context) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap(e.getX(), e.getY());
				// The return value has no effect here, because onTouchEvent ignores the detector's
				// result.
				return false;
			}
		});
	}

	public void setGestureListViewInterface(GestureListViewInterface gestureListViewInterface) {
		this.gestureListViewInterface = gestureListViewInterface;
	}

	/**
	 * @param rightHand true:右手模式(右边下一页),false:左手模式(左边下一页)
	 */
	public void setRightHand(boolean rightHand) {
		this.rightHand = rightHand;
	}

	/**
	 * @param screenOrientation 1:竖屏,2:横屏
	 */
	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	/**
	 * 按控件当前的大小重新划分点击区域(切换横竖屏后调用)
	 */
	public void init() {
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	private void onTap(float x, float y) {
		// A stored size of zero, as before the first layout, is read again from the view.
		if (viewWidth == 0 || viewHeight == 0) {
			init();
		}
		int w = viewWidth;
		int h = viewHeight;
		// Example: w 900 and h 1600 give thirds of 300, so the middle column is x 300 to 600, both
		// ends included.
		boolean middleColumn = x >= w / 3 && x <= w - w / 3;
		// Any value other than 2 is handled as portrait.
		if (screenOrientation == 2) {
			if (y < h / 3) {
				lastPage();
			} else if (middleColumn) {
				showMenu();
			} else {
				nextPage();
			}
			return;
		}
		if (x < w / 3) {
			if (rightHand) {
				lastPage();
			} else {
				nextPage();
			}
		} else if (x > w - w / 3) {
			if (rightHand) {
				nextPage();
			} else {
				lastPage();
			}
		} else if (y >= h / 4 && y <= h - h / 4) {
			showMenu();
		} else {
			nextPage();
		}
	}

	private void showMenu() {
		if (gestureListViewInterface != null) {
			gestureListViewInterface.showMenu();
		}
	}

	/** 向下滚动一屏(留出一点重叠,方便接着看) */
	private void nextPage() {
		// Scrolls 7/8 of the height over 300 ms, which is 1400 px for h 1600, leaving 200 px shown
		// again.
		smoothScrollBy(viewHeight - viewHeight / 8, 300);
	}

	private void lastPage() {
		smoothScrollBy(-(viewHeight - viewHeight / 8), 300);
	}

	public interface GestureListViewInterface {
		/** 点击中间区域,显示菜单 */
		void showMenu();
	}
}
