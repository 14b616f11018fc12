/*
 * Shows the cartoons that match the "isred=1" filter as a paged list, with the first entry also
 * shown in the header view. getData requests the first page through asyncHttp, which replaces
 * groomList. Later pages go through async, which appends to groomList. Both response handlers post
 * numbered messages to handler, and handler changes the views. A "com.refresh.push1" broadcast
 * starts the first load while groomList is empty. Otherwise it re-binds the cached list when the
 * shared Configuration.IsChangeA flag is set, and onDestroyView sets that flag.
 */
package com.galbedex.cartoon.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.CartoonDetailsActivity;
import com.galbedex.cartoon.ui.util.adapter.GameAdapter;
import com.galbedex.cartoon.ui.util.view.HeadView;
import com.galbedex.cartoon.ui.util.view.LoadMoreListView;
import com.galbedex.cartoon.ui.util.view.LoadStateView;
import com.galbedex.cartoon.util.BearException;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class PushCartoonFragment1 extends AbsListViewBaseFragment {
	/**
	 * Registered on the activity in onCreate and unregistered in onDestroy, so it outlives each
	 * view the fragment creates.
	 */
	private PushReceiver1 receiver1;
	/**
	 * Null until the first successful load. Entry 0 feeds the header, and the whole list, entry 0
	 * included, is handed to the adapter.
	 */
	private List<Cartoon> groomList;
	private GameAdapter serialised;
	private LoadMoreListView listView;
	private HeadView headView;
	private LinearLayout netLinear;
	private Button netBtn;
	private TextView netText;
	private LoadStateView loadprogress;
	/**
	 * Size of the first page, and also the threshold in message 0: a first page shorter than this
	 * means there are no more pages.
	 */
	int pageSize = 9;
	int moreSize = 10;
	/**
	 * Starts at 0 and is raised before each load-more request. It is lowered again only when that
	 * page comes back empty, so a failed page keeps its number for a retry.
	 */
	int currentPage = 0;

	public static PushCartoonFragment1 newInstance(int index) {
		PushCartoonFragment1 fragment = new PushCartoonFragment1();
		Bundle args = new Bundle();
		args.putInt("tag", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, whose initView hands imageLoader and options to the adapter.
		initImageLoader();
		receiver1 = new PushReceiver1();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.refresh.push1");
		getActivity().registerReceiver(receiver1, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// listView is null until onCreateView has run. The listener pauses image loading while the
		// list scrolls or flings, as the inherited flags allow.
		if (listView != null)
			listView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
					pauseOnScroll, pauseOnFling));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater
				.inflate(R.layout.groom_cartoon, container, false);
		initView(root);
		setListener();
		return root;
	}

	private void initView(View root) {
		listView = (LoadMoreListView) root.findViewById(R.id.new_list);
		listView.setDivider(this.getDrawablebydiv(R.drawable.tran));
		headView = new HeadView(getActivity());// 设置头部
		// Added before setAdapter, as older ListView versions require. It also shifts every item's
		// position by one.
		listView.addHeaderView(headView);
		serialised = new GameAdapter(getActivity(), imageLoader, options);
		listView.setAdapter(serialised);
		netLinear = (LinearLayout) root.findViewById(R.id.net_linear);// 网络问题布局
		netText = (TextView) root.findViewById(R.id.nettoast_txt);// 网络问题文字
		netBtn = (Button) root.findViewById(R.id.stormingback_btn);// 网络问题按钮
		loadprogress = (LoadStateView) root.findViewById(R.id.downloadStatusBox);
	}

	/**
	 * Fetches only when nothing is cached. Otherwise it posts 1 then 0 to the same handler, so the
	 * progress view stops before the cached list is re-bound, with no network call.
	 */
	private void getData() {
		if (groomList == null || groomList.size() == 0) {
			loadprogress.startLoad();
			FactoryManager.getCartoonManager().getCartoonDate(
					pageSize, currentPage, "isred=1",
					asyncHttp);
		} else {
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(0);
		}
	}

	private void setListener() {
		netBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netLinear.setVisibility(View.GONE);
				getData();
			}
		});
		headView.getImage().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignores header taps until the first page has loaded.
				if (groomList == null || groomList.size() == 0) return;
				Intent intent = new Intent(getActivity(),
						CartoonDetailsActivity.class);
				intent.putExtra("proid", groomList.get(0).getPid());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}

		});
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Incremented before the request. async.onSuccess undoes this when the server has
				// no further data.
				currentPage++;
				FactoryManager.getCartoonManager()
						.getCartoonDate(moreSize, currentPage, "isred=1", async);
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the footer row after the list items retries loading: the header is position 0
				// and each item has its own row, so with 9 items the footer is position 10.
				int footerPosition = groomList.size() + 1;
				if (arg2 == footerPosition) {
					// Re-requests currentPage without incrementing it: after a failure (message 5)
					// it still holds the page that failed.
					listView.TryGet();
					FactoryManager
							.getCartoonManager().getCartoonDate(
									moreSize, currentPage,
									"isred=1", async);

				}
			}
		});
	}

	/**
	 * Built without an explicit Looper, so it runs on the thread that constructs the fragment.
	 * Codes: 0 binds the header and list, 1 stops the progress view, 2 shows the not_result error,
	 * 3 refreshes after an append, 4 drops the footer, 5 shows a footer network error, 6 shows the
	 * empty state without a retry button.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				netLinear.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Reads entry 0, so code 0 must only be posted while groomList is non-empty;
				// getData, asyncHttp and the receiver all check this first.
				if (groomList.get(0).getFrontCover() != null) {
					imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA
							+ groomList.get(0).getFrontCover(),
							headView.getImage(), options);
				}
				if (groomList.get(0).getProName() != null) {
					headView.getText().setText(groomList.get(0).getProName());
				}
				// For example, a first page of 7 entries is below the pageSize of 9, so the footer
				// is removed and load-more is not offered.
				if (groomList.size() < pageSize) {
					listView.ReMovieView();
				}
				serialised.setList(groomList);
				serialised.notifyDataSetChanged();
			} else if (msg.what == 1) {
				loadprogress.stopLoad();
			} else if (msg.what == 2) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.not_result));
				listView.setVisibility(View.GONE);
			} else if (msg.what == 3) {
				serialised.notifyDataSetChanged();
				listView.onLoadMoreComplete();
			} else if (msg.what == 4) {
				listView.ReMovieView();
			} else if (msg.what == 5) {
				listView.NetError();
			} else if (msg.what == 6) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText("还没有推荐漫画哦！");
				netBtn.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);

			}
			// Returning false also lets the Handler's own handleMessage run.
			return false;
		}

	});

	/**
	 * Handles load-more responses, appending each page to groomList.
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String result) {
			List<Cartoon> Morearea = null;
			try {
				// An empty reply and the server's page-past-end text are both treated as the end
				// of the list.
				if (result != null && HasDatas(result)
						&& !result.equals("当前页大于总页数")) {
					Morearea = FactoryManager.getFromJson()
							.fromJson(result, "Cartoon");
					if (Morearea != null) {
						for (int i = 0; i < Morearea.size(); i++) {
							groomList.add(Morearea.get(i));
						}
						// Only notifies the adapter and finishes the load-more state; setList is
						// not called again here.
						handler.sendEmptyMessage(3);
					}
				} else {
					// Undoes the increment from onLoadMore, so the footer is removed (code 4) and
					// the page number stays on the last page that returned data.
					currentPage--;
					handler.sendEmptyMessage(4);
				}

			} catch (BearException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// A failure with null content posts nothing, and the footer is left as it was.
			if (content != null) {
				handler.sendEmptyMessage(5);
			}
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * Handles the first-page response and replaces groomList entirely.
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String result) {
			if (result != null && HasDatas(result)) {
				try {

					groomList = FactoryManager.getCartoonManager()
							.getFormJson(getActivity(), result);
					if (groomList != null && groomList.size() > 0) {
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					showErrorMsg(e);
					e.printStackTrace();
				}
			} else {
				// No data: stop the progress view and show the empty state, which hides the retry
				// button.
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(6);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			handler.sendEmptyMessage(1);
			// Only this exact network-error text gets the retry layout; any other failure goes to
			// showErrorMsg.
			if (content != null && content.equals("网络连接出错,请您检查网络!")) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
				listView.setVisibility(View.GONE);
			} else {
				showErrorMsg(content);
			}
		}

		@Override
		public void onFinish() {
		}
	};

	public class PushReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (groomList != null && groomList.size() > 0) {
				// The static flag is cleared before re-binding, so repeated broadcasts re-bind
				// only once per time the flag is set.
				if (Configuration.IsChangeA) {
					Configuration.IsChangeA = false;
					handler.sendEmptyMessage(0);
				}
			} else {
				// Nothing cached yet: hide the error layout and start the first-page load.
				netLinear.setVisibility(View.GONE);
				getData();
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView does not load data, so this flag lets the next broadcast fill a recreated
		// view from the cached groomList.
		Configuration.IsChangeA = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, on the same activity.
		getActivity().unregisterReceiver(receiver1);
	}

}
