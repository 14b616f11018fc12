/*
 * Shows a paged list of comments for the program whose name and id arrive in the intent. The first
 * page is requested 1.5 s after creation. asyncHttp handles page 0 and replaces reViews, while
 * async handles later pages and appends to it. Both hand every view change to the handler as
 * numbered messages. Returning from the compose or detail screen with result code 2 reloads from
 * page 0.
 */
package com.galbedex.cartoon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReView;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.CommentAdapter;
import com.galbedex.cartoon.ui.util.view.LoadMoreListView;
import com.galbedex.cartoon.ui.util.view.ReViewAnimView;
import com.galbedex.cartoon.util.LoginDialog;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class ReviewActivity extends AbsListViewBaseActivity {

	private ImageView backImg;// 后退按钮

	private TextView titleText;// 标题

	private LinearLayout netLinear, noResultlLayout;// 加载失败提示

	private TextView netText, noResultText;// 加载失败提示

	private Button netBtn;// 重新加载

	private ReViewAnimView reView;// 加载动画

	private List<ReView> reViews;// 评论
	
	private LinearLayout reviewBtn;// 发表评论按钮

	private LoadMoreListView reviewView;// 评论listview

	private CommentAdapter adapter;

	private LinearLayout linear;// 加载提示

	private TextView ttxt;// 加载提示

	private String proName;// 节目名称

	private int pid;// 节目id

	private Dao<UserSystem, Integer> userDao;

	/** 每页显示条数 */
	private int pageSize = 20;

	/** 当前页 */
	private int currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review);
		try {
			userDao = getHelper().getUserSystemDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// 初始化图片加载
		initImageLoader();
		proName = getIntent().getStringExtra("proName");
		// Without a "pid" extra the id is -1 and is sent to the server as is.
		pid = getIntent().getIntExtra("pid", -1);
		initView();
		// Message 9 calls getData after the delay, so the first request starts only after the
		// views and listeners exist.
		handler.sendEmptyMessageDelayed(9, 1500);
		setListener();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.reviewback_img);
		titleText = (TextView) findViewById(R.id.reviewtitle_txt);
		titleText.setText(proName);
		linear = (LinearLayout) findViewById(R.id.jz_linear);
		reView = (ReViewAnimView) findViewById(R.id.jz_img);
		ttxt = (TextView) findViewById(R.id.jz_txt);
		reviewBtn = (LinearLayout) findViewById(R.id.to_review_btn);
		// Stays disabled until the first page is handled; messages 0 and 2 re-enable it.
		reviewBtn.setEnabled(false);
		reviewView = (LoadMoreListView) findViewById(R.id.review_list);
		reviewView.setVisibility(View.GONE);
		adapter = new CommentAdapter(this, imageLoader, options);
		reviewView.setAdapter(adapter);
		noResultlLayout = (LinearLayout) findViewById(R.id.noresult_linear);
		noResultText = (TextView) findViewById(R.id.not_result_text);
		netLinear = (LinearLayout) findViewById(R.id.net_linear);
		netText = (TextView) findViewById(R.id.nettoast_txt);
		netBtn = (Button) findViewById(R.id.stormingback_btn);

	}

	/**
	 * Resets paging to page 0 and uses asyncHttp, so the result replaces the whole list instead of
	 * appending.
	 */
	private void getData() {
		currentPage = 0;
		FactoryManager.getCommentManager().GetCommentList(pageSize, currentPage, pid, asyncHttp);
	}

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
				getData();
			}
		});
		reviewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A null user means nobody is logged in, so the login dialog is shown instead
					// of the compose screen.
					UserSystem userSystem = FactoryManager.getUserSystemManager().getUser(userDao);
					if (userSystem != null) {
						Intent intent = new Intent(ReviewActivity.this, ToReViewActivity.class);
						intent.putExtra("pid", pid);
						intent.putExtra("proname", proName);
						intent.putExtra("uid", userSystem.getUid());
						// onActivityResult reloads only when this screen returns result code 2.
						startActivityForResult(intent, 1);// 1刷新评论
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						LoginDialog.ToLogin(ReviewActivity.this, getString(R.string.to_login));
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		reviewView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions from reViews.size() upward belong to the list's extra footer row.
				// Tapping it retries the current page without advancing it, which follows a failed
				// load-more.
				if (arg2 < reViews.size()) {
					Intent intent = new Intent(ReviewActivity.this, CommentDetailActivity.class);
					intent.putExtra("review", (Serializable) reViews.get(arg2));
					startActivityForResult(intent, 2);// 2刷新评论
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					reviewView.TryGet();
					FactoryManager.getCommentManager().GetCommentList(pageSize, currentPage, pid, async);
				}
			}
		});
		reviewView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; async steps it back when the page comes
				// back empty.
				currentPage = currentPage + 1;
				FactoryManager.getCommentManager().GetCommentList(pageSize, currentPage, pid, async);
			}
		});
	}

	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			// Message 1 is always queued before 0 or 2, so the loading text switches to done
			// before the list or the empty state appears.
			if (content != null && HasDatas(content)) {
				reViews = FactoryManager.getCommentManager().getFromJson(content);
				if (reViews != null && reViews.size() > 0) {
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
				}
			} else {
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (content != null) {
				// Only this exact text shows the retry panel (message 3). Other text goes to
				// showErrorMsg. A null message leaves the loading view unchanged.
				if (content.equals("网络连接出错,请您检查网络!")) {
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(1);
					showErrorMsg(content);
				}
			}
		}

		@Override
		public void onFinish() {
		}
	};

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				reviewView.setVisibility(View.VISIBLE);
				reviewBtn.setEnabled(true);
				// A short first page means there is no next one. For example, 13 comments with
				// pageSize 20 removes the load-more footer.
				if (reViews.size() < pageSize) {
					reviewView.ReMovieView();
				}
				// The adapter receives the list here; message 6 later only calls
				// notifyDataSetChanged and does not pass the list again.
				adapter.setReViews(reViews);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				reView.setVisibility(View.GONE);
				ttxt.setText("加载完成");
				// Message 8 hides the loading bar one second after the done text appears.
				handler.sendEmptyMessageDelayed(8, 1000);
			} else if (msg.what == 2) {
				reviewBtn.setEnabled(true);
				noResultlLayout.setVisibility(View.VISIBLE);
				reviewView.setVisibility(View.GONE);
				noResultText.setText(getString(R.string.no_review));
			} else if (msg.what == 3) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
			} else if (msg.what == 4) {
				noResultlLayout.setVisibility(View.GONE);
			} else if (msg.what == 5) {
				reviewView.NetError();
			} else if (msg.what == 6) {
				adapter.notifyDataSetChanged();
				reviewView.onLoadMoreComplete();
			} else if (msg.what == 7) {
				reviewView.ReMovieView();
			} else if (msg.what == 8) {
				linear.setVisibility(View.GONE);
			} else if (msg.what == 9) {
				// Runs for both the delayed start and nothing else; retries and reloads call
				// getData directly.
				getData();
			}
			return false;
		}

	});

	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			// The server's past-last-page text is treated the same as an empty page.
			if (content != null && HasDatas(content)&&!content.equals("当前页大于总页数")) {
				List<ReView> list = FactoryManager.getCommentManager().getFromJson(content);
				if (list != null && list.size() > 0) {
					reViews.addAll(list);
					handler.sendEmptyMessage(6);
				} else {
					// Steps back so the next scroll asks for the same page again. Message 7
					// removes the footer, which ends further loading.
					currentPage = currentPage - 1;
					handler.sendEmptyMessage(7);
				}
			} else {
				currentPage = currentPage - 1;
				handler.sendEmptyMessage(7);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (content != null) {
				// The footer shows its error state while currentPage stays advanced, so tapping
				// the footer retries that same page.
				handler.sendEmptyMessage(5);
			}
		}

		@Override
		public void onFinish() {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Message 4 hides the empty-result panel before reloading, so a first comment just posted
		// can appear.
		if (requestCode == 1 && resultCode == 2) {// 刷新评论列表
			handler.sendEmptyMessage(4);
			getData();
		}
		// The detail screen uses the same result code 2 to request a reload.
		if (requestCode == 2 && resultCode == 2) {
			handler.sendEmptyMessage(4);
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
