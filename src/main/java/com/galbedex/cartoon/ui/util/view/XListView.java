/*
 * Turns a ListView footer row into a load-more trigger. The footer is added hidden at construction
 * and shown by setPullLoadEnable(true). The view listens to its own scrolling, and the footer
 * coming into view or being clicked calls startLoadMore, which notifies the IXListViewListener.
 * The caller then reports back with stopLoadMore, LoadError or hideLoad, and these move a small
 * normal/loading/error state that sets the footer text and spinner.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.ui.util.view.internal.PLA_AdapterView;

/**
 * 推荐列表:列表末尾有“查看更多”尾行,开启加载(setPullLoadEnable(true))后,尾行露出或被点击时通知
 * IXListViewListener.onLoadMore;一页到达后stopLoadMore,没有更多时hideLoad收起尾行,出错时LoadError
 * 显示“加载失败,点击重试”。
 */
public class XListView extends PLA_AdapterView<ListAdapter> implements AbsListView.OnScrollListener {

	private static final int STATE_NORMAL = 0;

	private static final int STATE_LOADING = 1;

	private static final int STATE_ERROR = 2;

	private View footerContent;

	private ProgressBar footerProgress;

	private TextView footerHint;

	private IXListViewListener listener;

	private OnScrollListener onScrollListener;

	private boolean enablePullLoad;

	/**
	 * Only NORMAL allows automatic loading on scroll. LOADING blocks every new request, and ERROR
	 * waits for a footer click.
	 */
	private int state = STATE_NORMAL;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerContent.setVisibility(View.GONE);
		// The footer row is not selectable and counts in getFooterViewsCount, which onScroll
		// relies on.
		addFooterView(footer, null, false);
		// The view registers itself as the real scroll listener, and the override below only
		// stores the caller's listener. Callers therefore never replace the load-more detection
		// but still receive every scroll event through the forwarding in the two callbacks.
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * 开启或关闭加载更多,关闭时尾行收起
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Turning loading on always resets the state to NORMAL, clearing a pending error or a
			// load left marked as running.
			setState(STATE_NORMAL);
			footerContent.setVisibility(View.VISIBLE);
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 一页加载结束
	 */
	public void stopLoadMore() {
		// A call in ERROR or NORMAL state is ignored, so an error message stays until the user
		// retries.
		if (state == STATE_LOADING) {
			setState(STATE_NORMAL);
		}
	}

	/**
	 * 没有更多数据:收起尾行,不再加载
	 */
	public void hideLoad() {
		// This only changes the footer's visibility and the enabled flag, not the state.
		// startLoadMore then refuses every request until loading is enabled again.
		setPullLoadEnable(false);
	}

	/**
	 * 加载失败:尾行显示“点击重试”,点击后重新加载
	 */
	public void LoadError() {
		setState(STATE_ERROR);
	}

	private void setState(int state) {
		this.state = state;
		if (state == STATE_LOADING) {
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText("正在加载...");
		} else if (state == STATE_ERROR) {
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("加载失败,点击重试");
		} else {
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// This guard lets a click on the footer retry after an error but never starts a second
		// load while one is running.
		if (!enablePullLoad || state == STATE_LOADING) {
			return;
		}
		setState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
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
		// 有数据且尾行露出时自动加载;出错后等点击重试
		boolean hasData = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		if (state == STATE_NORMAL && hasData && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	public interface IXListViewListener {
		void onLoadMore();
	}
}
