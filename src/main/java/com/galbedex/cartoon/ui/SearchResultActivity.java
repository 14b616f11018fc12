/*
 * Shows search results for a term passed in the intent, loading them page by page into a load-more
 * list, and falls back to a grid of recommended cartoons when the first search returns nothing.
 * Two response handlers feed one UI Handler. asyncHttp serves the first search and the
 * recommendation request, told apart by the isSearchResult and isPush flags, while async serves
 * later pages and the retry from the list footer. The callbacks mostly post message codes 0 to 6,
 * and handleMessage applies them to the views. The start field is the shared page cursor: it is
 * raised before each load-more request and stepped back when a page brings nothing.
 */
package com.galbedex.cartoon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.ResultAdapter;
import com.galbedex.cartoon.ui.util.adapter.ResultPushAdapter;
import com.galbedex.cartoon.ui.util.view.LoadMoreListView;
import com.galbedex.cartoon.util.BearException;

import java.util.List;

/**
 * 搜索结果展示页面接口
 *
 */
public class SearchResultActivity extends AbsListViewBaseActivity {
	/** 返回按钮 */
	private ImageView backImg;
	/** 展示搜索关键词的标题 */
	private TextView searchText;
	/** 展示搜索结果的列表 */
	private LoadMoreListView resultView;
	/** 结果列表适配器 */
	private ResultAdapter resultAdapter;
	/** 无搜索结果时展示推荐内容的线性布局 */
	private LinearLayout lookLinear;
	/** 展示推荐动漫的网格视图 */
	private GridView lookGrid;
	/** 结果推荐列表适配器 */
	private ResultPushAdapter pushAdapter;
	/** 网络错误提示布局 */
	private LinearLayout netLinear;
	/** 网络错误提示文本 */
	private TextView netText;
	/** 刷新按钮 */
	private Button netBtn;
	/** 要搜索的动漫名称 */
	private String term;
	/** 每次网络加载显示个数 */
	private int count = 20;
	/** 请求开始页 */
	private int start = 1;
	/** 排序方式 */
	private String filedOrder = "";
	/** 搜索结果列表 */
	private List<Cartoon> cartoons;
	/** 推荐结果列表 */
	private List<Cartoon> pushList;
	/** 标记当前请求是否为搜索结果请求 */
	private boolean isSearchResult = false;
	/** 标记当前请求是否为推荐数据请求 */
	private boolean isPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up views, and initImageLoader must run before
		// init because init hands imageLoader and options to both adapters.
		setContentView(R.layout.search_result);
		// 初始化图片加载器
		initImageLoader();
		// 获取上个页面传递过来的搜索关键词
		term = getIntent().getStringExtra("term");
		// 初始化控件，视图
		init(term);
		// 联网获取展示数据
		getData(term);
		// 设置监听器
		setListener();
	}

	/**
	 * 初始化控件，视图函数；
	 *
	 */
	private void init(String term) {
		backImg = (ImageView) findViewById(R.id.back_img);
		searchText = (TextView) findViewById(R.id.title_txt);
		resultView = (LoadMoreListView) findViewById(R.id.txtsearch_list);
		resultAdapter = new ResultAdapter(this, imageLoader, options);
		resultView.setAdapter(resultAdapter);

		lookLinear = (LinearLayout) findViewById(R.id.before_look_linear);
		lookGrid = (GridView) findViewById(R.id.look_grid);
		pushAdapter = new ResultPushAdapter(this, imageLoader, options);
		lookGrid.setAdapter(pushAdapter);

		netLinear = (LinearLayout) findViewById(R.id.net_linear);
		netText = (TextView) findViewById(R.id.nettoast_txt);
		netBtn = (Button) findViewById(R.id.stormingback_btn);

		searchText.setText("搜索 : " + term);
	}

	/**
	 * 用于联网去获取搜索结果列表
	 *
	 * @param term 接口搜索动漫名称
	 */
	private void getData(String term) {
		// Marks the next asyncHttp success as a search response; onSuccess clears the flag before
		// parsing, so the same handler can later carry the recommendation request.
		isSearchResult = true;
		// The loading indicator is ended by stopLoad in handler cases 0 and 1, which every search
		// outcome of asyncHttp posts.
		startLoad();
		// Requests page start with count items per page, page 1 of 20 on first load; the network
		// retry button reuses whatever start holds at that moment.
		FactoryManager.getCartoonManager().SearchProList(term, count, start, filedOrder, asyncHttp);
	}

	/**
	 * 动漫结果推荐, 无数据时使用
	 *
	 */
	private void getPushData() {
		isPush = true;
		// Fetches six recommended items from page 1 with a fixed filter; the reply arrives in
		// asyncHttp and is routed there by isPush.
		FactoryManager.getCartoonManager().getCartoonDate(6, 1, "proAnn=1", asyncHttp);
	}

	/**
	 * 给各种视图设置监听器；
	 *
	 */
	private void setListener() {
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		netBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netLinear.setVisibility(View.GONE);
				getData(term);
			}
		});

		resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < cartoons.size()) {
					Intent toCartoon = new Intent(SearchResultActivity.this, CartoonDetailsActivity.class);
					toCartoon.putExtra("proid", cartoons.get(position).getPid());
					startActivity(toCartoon);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					// 点击底部加载项时重新请求当前页
					resultView.TryGet();
					// Reuses start as is: after a network failure async leaves the incremented
					// value in place, so this re-requests the page that failed.
					FactoryManager.getCartoonManager().SearchProList(term, count, start, filedOrder, async);
				}
			}
		});
        resultView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Advances the page before requesting it, for example from 1 to 2; async steps it
				// back when that page is empty, is the end marker, or cannot be parsed.
				start++;
				FactoryManager.getCartoonManager().SearchProList(term, count, start, filedOrder, async);
			}
		});
		lookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent toCartoon = new Intent(SearchResultActivity.this, CartoonDetailsActivity.class);
				// Grid positions index pushList directly; the grid's adapter receives that list in
				// handler case 3.
				toCartoon.putExtra("proid", pushList.get(position).getPid());
				startActivity(toCartoon);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * 搜索结果及推荐数据的异步通信
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String json) {
			// Only one flag is acted on per response, with search checked first, and each is
			// cleared before parsing so a later response is not taken for this kind.
			if (isSearchResult) {
				isSearchResult = false;
				if (json != null && HasDatas(json)) {
					try {
						cartoons = FactoryManager.getFromJson().fromJson(json, "Cartoon");
						if (cartoons != null) {
							// Parsing happens in the callback; handler case 0 then shows the list
							// and binds the results to the adapter.
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} catch (BearException e) {
						showErrorMsg(e);
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				} else {
					// An empty search stops the loading indicator, then case 2 hides the list,
					// shows the recommendation panel and starts getPushData.
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);// 展示无数据时的推荐
				}
			} else if (isPush) {
				isPush = false;
                if (json != null && HasDatas(json)) {
                	try {
                		// Recommendations are parsed by the cartoon manager rather than the JSON
                		// helper; a null or empty list posts nothing, so the grid keeps its
                		// previous content.
                		pushList = FactoryManager.getCartoonManager().getFormJson(SearchResultActivity.this, json);
						if (pushList != null && pushList.size() > 0) {
							handler.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						showErrorMsg(e);
						e.printStackTrace();
					}
                }
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			handler.sendEmptyMessage(1);
			// Only this exact message text switches to the network error panel with its retry
			// button; any other failure text is shown as an error message.
			if (content != null && content.equals("网络连接出错,请您检查网络!")) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
			} else {
				showErrorMsg(content);
			}
		}

		@Override
		public void onFinish() {}
	};

	/**
	 * handler管理器
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 正常展示搜索结果
				stopLoad();
				resultView.setVisibility(View.VISIBLE);
				// A first page shorter than count, for example 7 results against 20, is treated as
				// the last page and triggers ReMovieView, the same call case 5 makes when a later
				// page brings nothing.
				if (cartoons.size() < count) {
					resultView.ReMovieView();
				}
				resultAdapter.setCartoonList(cartoons);
				resultAdapter.notifyDataSetChanged();
				break;
			case 1:
				stopLoad();
				break;
			case 2:
				resultView.setVisibility(View.GONE);
				lookLinear.setVisibility(View.VISIBLE);
				getPushData();
				break;
			case 3:
				pushAdapter.setList(pushList);
				pushAdapter.notifyDataSetChanged();
				break;
			case 4:
				resultAdapter.notifyDataSetChanged();
				resultView.onLoadMoreComplete();
				break;
			case 5:
				resultView.ReMovieView();
				break;
			case 6:
				resultView.NetError();
				break;
			}
			// Returning false lets the Handler's own handleMessage run too, and that default does
			// nothing.
			return false;
		}
	});

	/**
	 * 加载更多搜索结果的异步通信
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable error, String content) {
			// With null content no message is posted, so the list is not put into its NetError
			// state.
			if (content != null) {
				handler.sendEmptyMessage(6);
			}
		}
		@Override
		public void onSuccess(String json) {
			try {
				// A page counts as data only when it is non-null, passes HasDatas and is not this
				// literal end marker text.
				if (json != null && HasDatas(json)
						&& !json.equals("当前页大于总页数")) {
					List<Cartoon> carList = FactoryManager.getFromJson().fromJson(json, "Cartoon");
					if (carList != null) {
						cartoons.addAll(carList);
						handler.sendEmptyMessage(4);
					}
				} else {
					// Steps start back so the next load-more asks for the same page again.
					start--;
					handler.sendEmptyMessage(5);
				}
			} catch (BearException e) {
				start--;
				showErrorMsg(e);
				handler.sendEmptyMessage(5);
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats from a held back key are ignored, so finish and the slide-out animation run only
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

}
