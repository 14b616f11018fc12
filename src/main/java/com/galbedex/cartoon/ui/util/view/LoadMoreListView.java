/*
 * The list registers itself as its own scroll listener and forwards events to the caller's
 * listener, so both run. isLoading is the single gate for auto-loading. A visible footer sets it
 * and fires onLoadMore, and only onLoadMoreComplete clears it for the next load. NetError and
 * TryGet keep it set, so scrolling fires nothing while a retry is pending. Once the footer is
 * removed, loading never fires again, because only init adds it.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galbedex.cartoon.R;

/**
 * 带“加载更多”尾行的列表：尾行一露出就通知OnLoadMoreListener加载下一页,直到onLoadMoreComplete。
 * 加载失败时调用NetError显示“点击重试”,尾行点击仍交给列表的OnItemClickListener(位置在全部数据之后),
 * 由调用者调用TryGet后重新请求。没有更多数据时ReMovieView去掉尾行。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private View footerView;

	private View loadLinear;

	private View retryText;

	private OnLoadMoreListener onLoadMoreListener;

	private OnScrollListener onScrollListener;

	private boolean isLoading;

	private boolean hasFooter;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		loadLinear = footerView.findViewById(R.id.load_linear);
		retryText = footerView.findViewById(R.id.retry_text);
		// Adding the footer in the constructor puts it in place before any setAdapter call, which
		// older platform versions require for footers.
		addFooterView(footerView);
		hasFooter = true;
		super.setOnScrollListener(this);
	}

	/**
	 * 外部的滚动监听(如暂停图片加载)与加载更多同时生效
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Replaces only the forwarded listener; the list stays registered with itself through
		// super.
		onScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * 一页加载完,尾行可再次触发加载
	 */
	public void onLoadMoreComplete() {
		isLoading = false;
		showLoading();
	}

	/**
	 * 没有更多数据,去掉尾行
	 */
	public void ReMovieView() {
		if (hasFooter) {
			removeFooterView(footerView);
			hasFooter = false;
		}
		isLoading = false;
	}

	/**
	 * 加载失败,尾行显示“点击重试”;重试前不再自动加载
	 */
	public void NetError() {
		isLoading = true;
		loadLinear.setVisibility(View.GONE);
		retryText.setVisibility(View.VISIBLE);
	}

	/**
	 * 点击尾行重试:尾行回到“正在加载”
	 */
	public void TryGet() {
		isLoading = true;
		showLoading();
	}

	private void showLoading() {
		loadLinear.setVisibility(View.VISIBLE);
		retryText.setVisibility(View.GONE);
	}

	/**
	 * 尾行只在显示“点击重试”时把点击交给OnItemClickListener,加载中的点击不再重复请求
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (view == footerView && retryText.getVisibility() != View.VISIBLE) {
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (onLoadMoreListener == null || isLoading || !hasFooter || visibleItemCount == 0) {
			return;
		}
		// 有数据且尾行已露出
		boolean hasData = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		// hasData needs a row beyond the headers and footer, so an empty list never loads.
		// Example: 20 rows plus the footer give a total of 21, and a first row of 15 with 6
		// visible reaches 21, which starts a load.
		if (hasData && firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			showLoading();
			onLoadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
