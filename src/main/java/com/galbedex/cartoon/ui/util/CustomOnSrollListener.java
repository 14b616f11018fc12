/*
 * Wraps the image loader's pause-on-scroll listener, so image loading still pauses and resumes
 * with scrolling, and adds list callbacks sent to the one ScrollListViewInterface set through the
 * setter. Each event goes to the superclass first. The extra callbacks are skipped while no
 * interface is set.
 */
package com.galbedex.cartoon.ui.util;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 滑动时暂停图片加载，并把当前页、到顶、到底通知给列表的使用者
 */
public class CustomOnSrollListener extends PauseOnScrollListener {

	public interface ScrollListViewInterface {
		/** 滑动到第一行 */
		void scrollToTop();
		/** 滑动到最后一行 */
		void scrollToBottom();
		/** 滑动的一页数 */
		void editPageNum(int num);
		/** 刷新头部预览 */
		void refreshHead();
		/** 刷新尾部预览 */
		void refreshBottom();
	}

	private ScrollListViewInterface scrollListViewInterface;

	/** The first visible row last reported: a layout that keeps it (a tap lays the list out) reports nothing. */
	private int firstVisible = -1;

	public CustomOnSrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		super(imageLoader, pauseOnScroll, pauseOnFling);
	}

	public void setScrollListViewInterface(ScrollListViewInterface scrollListViewInterface) {
		this.scrollListViewInterface = scrollListViewInterface;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Edges are checked only once the list comes to rest, so a fling past the top or bottom
		// reports once when it stops, not on every frame.
		if (scrollListViewInterface == null || scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		// The top test runs first, so a list whose rows all fit on screen (first is 0 and last is
		// count-1) reports only the top.
		if (view.getFirstVisiblePosition() == 0) {
			scrollListViewInterface.scrollToTop();
			scrollListViewInterface.refreshHead();
		} else if (view.getLastVisiblePosition() == view.getCount() - 1) {
			scrollListViewInterface.scrollToBottom();
			scrollListViewInterface.refreshBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// totalItemCount > 0 keeps an empty list quiet. The number passed is the adapter position
		// of the first visible row, with header rows counted.
		if (scrollListViewInterface != null && totalItemCount > 0 && firstVisibleItem != firstVisible) {
			firstVisible = firstVisibleItem;
			scrollListViewInterface.editPageNum(firstVisibleItem);
		}
	}
}
