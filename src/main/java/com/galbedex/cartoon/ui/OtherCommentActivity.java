/*
 * Shows one user's comments in a paged list. The name and id come from the launching intent,
 * getData requests the first page through the comment manager, and later pages are requested when
 * the list asks for more or its trailing row is tapped. Two response handlers split the work:
 * asyncHttp replaces reViews on a first-page load, while async appends to it for later pages. Both
 * report only by posting numbered messages to handler, which makes all view changes. Tapping a
 * comment opens its detail screen, and a result code of 2 from there reloads from page one.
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

import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReView;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.BaseActivity;
import com.galbedex.cartoon.ui.util.adapter.OtherCommentAdapter;
import com.galbedex.cartoon.ui.util.view.LoadMoreListView;

import java.io.Serializable;
import java.util.List;

public class OtherCommentActivity extends BaseActivity {
	
	private ImageView backImg;
	private TextView searchText;
	private LoadMoreListView resultView;
	private OtherCommentAdapter adapter;
	private List<ReView> reViews;
	private LinearLayout lookLinear,netLinear,noResultLinear;
	private TextView netText,noResultText;
	private Button netBtn;
	
	private String userName;
	/**
	 * Set to -1 when the intent carries no "uid" extra, and sent unchanged with every request.
	 */
	private int uid;
	
	/**
	 * Number of items asked for per request; a first page shorter than this triggers ReMovieView
	 * in message 0.
	 */
	private int pageSize=20;
	/**
	 * Zero-based page index. onLoadMore advances it before requesting, and async steps it back
	 * when a page comes back without data.
	 */
	private int currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		userName = getIntent().getStringExtra("username");
		uid = getIntent().getIntExtra("uid", -1);
		init();
		getData();
		setListener();
	}
	
	private void init()
	{
		backImg = (ImageView) findViewById(R.id.back_img);
		searchText = (TextView) findViewById(R.id.title_txt);
		
		searchText.setText(userName);
		
		resultView = (LoadMoreListView) findViewById(R.id.txtsearch_list);
		adapter = new OtherCommentAdapter(this);
		resultView.setAdapter(adapter);
		
		lookLinear = (LinearLayout) findViewById(R.id.before_look_linear);
		netLinear = (LinearLayout) findViewById(R.id.net_linear);
		
		netText = (TextView) findViewById(R.id.nettoast_txt);
		netBtn = (Button) findViewById(R.id.stormingback_btn);
		noResultLinear = (LinearLayout) findViewById(R.id.noresult_linear);
		noResultText = (TextView) findViewById(R.id.not_result_text);
	}
	
	private void getData()
	{
		// Resets to page 0, so a retry or a reload after the detail screen replaces the list
		// instead of continuing from the last loaded page.
		currentPage = 0;
		startLoad();
		FactoryManager.getCommentManager().GetTwitterListByUser(pageSize, currentPage, uid, asyncHttp);
	}
	
	private void setListener()
	{
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OtherCommentActivity.this.finish();
				OtherCommentActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		netBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netLinear.setVisibility(View.GONE);
				getData();
			}
		});
		resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				
				// Positions at or past reViews.size() are rows beyond the loaded comments. A tap
				// there re-requests the current page through async without advancing currentPage.
				if(position < reViews.size()){
					Intent intent = new Intent(OtherCommentActivity.this,
							CommentDetailActivity.class);
					intent.putExtra("review", (Serializable) reViews.get(position));
					intent.putExtra("userName", userName);
					// Request code 2 is matched in onActivityResult to decide whether to reload.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else{
					resultView.TryGet();
					FactoryManager.getCommentManager().GetTwitterListByUser(pageSize, currentPage, uid, async);
				}
				
			}
		});
		resultView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener(){
			@Override
			public void onLoadMore(){
				// Incremented before the request, so a page with no data must be undone. For
				// example, with pages 0 and 1 loaded this asks for 2, and a rejected reply in
				// async sets it back to 1.
				currentPage++;
				FactoryManager.getCommentManager().GetTwitterListByUser(pageSize, currentPage, uid, async);
			}
		});
	}
	
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onFinish() {

		}

		@Override
		public void onSuccess(String content) {
			// Null content and content that HasDatas rejects are both shown as the no-comment
			// panel, the same as a parsed but empty list.
			if (content != null && HasDatas(content)  )
			{
				reViews =  FactoryManager.getCommentManager().getFromJson(content);
				
				if(reViews!= null && reViews.size()>0)
				{
					// Message 1 is queued before the result message, and the handler processes
					// messages in posting order, so stopLoad runs first.
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(3);
				}
			} else {
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(3);
			}
			
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (content == null) {
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
			} else {
				// Only this exact network-error text shows the retry panel. Any other text is
				// shown as a message. A null content also shows the retry panel.
				if(content.equals("网络连接出错,请您检查网络!"))
				{
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
				}else{
					handler.sendEmptyMessage(1);
					showErrorMsg(content);
				}
				
			}
		}
	};
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Codes: 0 shows the first page, 1 stops loading, 2 shows the network panel, 3 shows
			// the no-comment panel, 4 marks a failed later-page load, 5 refreshes after an append,
			// and 6 is sent when a later page has no data. Returning false lets the Handler go on
			// to its own handleMessage.
			if(msg.what == 0)
			{
				resultView.setVisibility(View.VISIBLE);
				// For example, 12 comments with pageSize 20 calls ReMovieView; exactly 20 does
				// not.
				if(reViews.size()<pageSize)
				{
					resultView.ReMovieView();
				}
				adapter.setReViews(reViews);
				adapter.notifyDataSetChanged();
			}else if(msg.what == 1)
			{
				stopLoad();
			}else if(msg.what == 2)
			{
				resultView.setVisibility(View.GONE);
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
			}else if(msg.what == 3)
			{
				resultView.setVisibility(View.GONE);
				noResultLinear.setVisibility(View.VISIBLE);
				noResultText.setText("他还没有评论哦！");
			}else if(msg.what == 4)
			{
				resultView.NetError();
			}else if(msg.what == 5)
			{
				adapter.notifyDataSetChanged();
				resultView.onLoadMoreComplete();
			}else if(msg.what == 6)
			{
				resultView.ReMovieView();
			}
			return false;
		}

	});
	
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onFinish() {

		}

		@Override
		public void onSuccess(String content) {
			// A null body, one that HasDatas rejects, or the exact text compared here all undo the
			// page advance and post message 6.
			if (content != null && HasDatas(content) && !content.equals("当前页大于总页数")) {
				List<ReView> list = FactoryManager.getCommentManager().getFromJson(content);
				// A parsed but empty list changes neither currentPage nor the list.
				if(list !=null && list.size() >0)
				{
					reViews.addAll(list);
					handler.sendEmptyMessage(5);
				}
			} else {
				currentPage--;
				handler.sendEmptyMessage(6);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// A failure with null content posts nothing and leaves currentPage advanced.
			if (content != null) {
				handler.sendEmptyMessage(4);
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 from the detail screen opened with request code 2 triggers a reload
		// from the first page.
		if(requestCode == 2 &&resultCode == 2)
		{
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
