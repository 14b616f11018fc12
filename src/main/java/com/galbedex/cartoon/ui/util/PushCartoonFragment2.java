/*
 * Shows the "ishot=1" cartoons fetched in one request, with the first entry in the header view and
 * the rest in an XListView whose pull-to-load is disabled. getData starts the request through
 * asyncHttp, which fills cartoon and hotList and then posts codes to handler, where the views are
 * updated. A "com.refresh.push2" broadcast starts a load while hotList is empty. Otherwise it
 * re-binds when Configuration.IsChangeB is set, which onDestroyView does. The loading flag stops
 * further broadcasts from starting a second request while one is running.
 */
package com.galbedex.cartoon.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.CartoonDetailsActivity;
import com.galbedex.cartoon.ui.util.adapter.GameAdapterEx;
import com.galbedex.cartoon.ui.util.view.HeadView;
import com.galbedex.cartoon.ui.util.view.LoadStateView;
import com.galbedex.cartoon.ui.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PushCartoonFragment2 extends AbsListViewBaseFragment {

	private static final String TAG = PushCartoonFragment2.class
			.getSimpleName();
 	private PushReceiver2 receiver2;
	/**
	 * True from the start of a request until asyncHttp reports success or failure; only the
	 * receiver reads it.
	 */
	private boolean loading;
	/**
	 * Created in onCreate, so it survives view recreation. It holds every response entry after the
	 * first.
	 */
	private List<Cartoon> hotList;
	/**
	 * Header entry; null until the first successful load.
	 */
	private Cartoon cartoon;
	private GameAdapterEx serialised;
	private XListView xView;
	private HeadView headView;
	private LinearLayout netLinear;
	private Button netBtn;
	private TextView netText;
	private LoadStateView loadprogress;

	public static PushCartoonFragment2 newInstance(int index) {
		PushCartoonFragment2 fragment = new PushCartoonFragment2();
		Bundle args = new Bundle();
		args.putInt("tag", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allocated here, so it is not null once onCreate has run.
		hotList = new ArrayList<Cartoon>();
		receiver2 = new PushReceiver2();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.refresh.push2");
		getActivity().registerReceiver(receiver2, filter);
		initImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.serialised_cartoon, container,
				false);
		initView(root);
		setListener();
		return root;
	}

	private void initView(View root) {
		xView = (XListView) root.findViewById(R.id.serialised_view);
		// The whole list arrives in one request, so there is no paging.
		xView.setPullLoadEnable(false);
		xView.setSelector(R.drawable.tran);
		headView = new HeadView(getActivity());
		// Added before setAdapter, as older ListView versions require.
		xView.addHeaderView(headView);
		serialised = new GameAdapterEx(getActivity(), imageLoader, options);
		xView.setAdapter(serialised);

		netLinear = (LinearLayout) root.findViewById(R.id.serialised_net_linear);// 网络问题布局
		netText = (TextView) root.findViewById(R.id.net_toast_txt);// 网络问题文字
		netBtn = (Button) root.findViewById(R.id.storming_back_btn);// 网络问题按钮
		loadprogress = (LoadStateView) root.findViewById(R.id.downloadStatusBox);
	}

	private void getData() {
		// If a response had only one entry, hotList stays empty and the next call fetches again.
		if (hotList == null || hotList.size() == 0) {
			loading = true;
			loadprogress.startLoad();
			FactoryManager.getCartoonManager().getCartoonDate(-1, 1, "ishot=1", asyncHttp);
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
				// Ignores header taps until cartoon has been set by a successful load.
				if (cartoon == null) return;
				Intent intent = new Intent(getActivity(),
						CartoonDetailsActivity.class);
				intent.putExtra("proid", cartoon.getPid());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}

		});
	}

	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String result) {
			// Cleared first, so a later broadcast may start a new request.
			loading = false;
			if (result != null && HasDatas(result)) {
				try {
					List<Cartoon> groomlist = FactoryManager.getCartoonManager()
							.getFormJson(getActivity(), result);
					if (groomlist != null && groomlist.size() > 0) {
						// the first entry is shown in the header, the rest in the list
						cartoon = groomlist.get(0);
						// For example, 5 entries put entry 0 in cartoon and add the other 4 to
						// hotList.
						for (int i = 1; i < groomlist.size(); i++) {
							hotList.add(groomlist.get(i));
						}
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// A parse failure shows not_result (code 2), and the retry button stays
					// visible.
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
					showErrorMsg(e);
					e.printStackTrace();
				}
			} else {
				// An empty reply shows the empty state (code 3), which hides the retry button.
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			loading = false;
			handler.sendEmptyMessage(1);
			// Only this exact network-error text gets the retry layout; any other failure goes to
			// showErrorMsg.
			if (content != null && content.equals("网络连接出错,请您检查网络!")) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
				xView.setVisibility(View.GONE);
			} else {
				showErrorMsg(content);
			}
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * Codes: 0 binds the header and list, 1 stops the progress view, 2 shows the not_result error,
	 * 3 shows the empty state without a retry button.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				netLinear.setVisibility(View.GONE);
				xView.setVisibility(View.VISIBLE);
				// cartoon must be non-null here. Code 0 is posted after cartoon is set, or while
				// hotList is non-empty, which only happens in the same success that set cartoon.
				if (cartoon.getFrontCover() != null) {
					imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA
							+ cartoon.getFrontCover(), headView.getImage(),
							options);
				}
				if (cartoon.getProName() != null) {
					headView.getText().setText(cartoon.getProName());
				}
				// Builds the header's author text from lastUpdateZJ. An all-digit value gets a
				// suffix by zjType: "12" with "33" gives "12话" and with "34" gives "12卷". Other
				// values are shown unchanged.
				if (cartoon.getLastUpdateZJ() != null
						&& cartoon.getLastUpdateZJ().length() > 0) {
					String sn = cartoon.getLastUpdateZJ();
					if (TextUtils.isDigitsOnly(sn)) {
						if (cartoon.getZjType() != null
								&& cartoon.getZjType().equals("33")) {
							sn = sn + "话";
						} else if (cartoon.getZjType() != null
								&& cartoon.getZjType().equals("34")) {
							sn = sn + "卷";
						}
					}
					headView.getAuthor().setText(sn);
				}
				if (cartoon.getSeotitle() != null) {
					headView.getSeo().setText(cartoon.getSeotitle());
				}
				// Binds hotList, which does not include the header entry.
				serialised.setList(hotList);
				serialised.notifyDataSetChanged();
			} else if (msg.what == 1) {
				loadprogress.stopLoad();
			} else if (msg.what == 2) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.not_result));
				xView.setVisibility(View.GONE);
			} else if (msg.what == 3) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText("还没有热门连载漫画哦！");
				netBtn.setVisibility(View.GONE);
				xView.setVisibility(View.GONE);
			}
			// Returning false also lets the Handler's own handleMessage run.
			return false;
		}

	});

	public class PushReceiver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (hotList != null && hotList.size() > 0) {
				// The static flag is cleared before re-binding, so repeated broadcasts re-bind
				// only once per time the flag is set.
				if (Configuration.IsChangeB) {
					Configuration.IsChangeB = false;
					handler.sendEmptyMessage(0);
				}
			} else {
				// Broadcasts that arrive while a request is running are ignored, so only one
				// request runs at a time.
				if (loading) return;
				netLinear.setVisibility(View.GONE);
				getData();
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView does not load data, so this flag lets the next broadcast fill a recreated
		// view from the cached cartoon and hotList.
		Configuration.IsChangeB = true;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate and runs before super.onDestroy.
		getActivity().unregisterReceiver(receiver2);
		super.onDestroy();
	}
}
