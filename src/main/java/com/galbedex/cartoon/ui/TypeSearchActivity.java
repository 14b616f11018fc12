/*
 * Shows a paged list of cartoons for one category, identified by the intent extras "columnid" and
 * "columnText". getData requests page 1 through asyncHttp, which replaces the cartoons list.
 * Load-more and taps on the footer row request further pages through async, which appends to that
 * same list. Both callbacks post integer codes to handler, which makes most view changes: 0 shows
 * the list, 1 stops the loading indicator, 2 refreshes after an append, 3 ends paging, 4 marks a
 * load-more error and 5 reports an empty category. start holds the page number shared by every
 * request.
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
import com.galbedex.cartoon.ui.util.view.LoadMoreListView;
import com.galbedex.cartoon.util.BearException;

import java.util.List;

/**
 * 浏览分类漫画界面
 */
public class TypeSearchActivity extends AbsListViewBaseActivity {

	private ImageView backImg;// 返回按钮
	private TextView searchText;// 分类标题
	private LoadMoreListView resultView;// 搜索结果列表
	private ResultAdapter resultAdapter;// 搜索结果Adapter
	private List<Cartoon> cartoons;
	
	
	private LinearLayout lookLinear;// 查看布局
	private GridView lookGrid;// 浏览分类
	
	private TextView netText;// 网络错误文本
	private LinearLayout netLinear;// 网络错误布局
	private Button netBtn;// 访问网络按钮
	
	/**
	 * Page size sent with each request; a first page shorter than this means there are no more
	 * pages.
	 */
	private int count = 10;
	private int columnid;
	/**
	 * One-based page index, raised before each load-more request and lowered again when that page
	 * brings no data, so a retry asks for the same page.
	 */
	private int start = 1;
	
	private String columnText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		initImageLoader();
		// Defaults to -1 when the extra is absent, and is still sent as the string "-1".
		columnid = getIntent().getIntExtra("columnid", -1);
	  columnText = getIntent().getStringExtra("columnText");
		init();
		getData();
		setListener();
	}

	private void init() {
		backImg = (ImageView) findViewById(R.id.back_img);
		searchText = (TextView) findViewById(R.id.title_txt);
		resultView = (LoadMoreListView) findViewById(R.id.txtsearch_list);
		resultAdapter = new ResultAdapter(this,imageLoader,options);
		resultView.setAdapter(resultAdapter);
		netLinear =  (LinearLayout) findViewById(R.id.net_linear);
		netText = (TextView) findViewById(R.id.nettoast_txt);
		netBtn = (Button) findViewById(R.id.stormingback_btn);
		
		searchText.setText(columnText);
	}
    

	private void getData(){
		// Resetting to page 1 lets the retry button restart paging from the beginning.
		start = 1;
		startLoad();
		FactoryManager.getGetObject().GetComicByClassList(count,start,columnid+"", asyncHttp);
	}
	
   AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(String content) {
			try {
				if (content != null && HasDatas(content)) {
					cartoons = FactoryManager.getFromJson().fromJson(content,
							"Cartoon");
					if (cartoons != null && cartoons.size() > 0) {
						// Code 1 stops the loading indicator before code 0 fills the list; the
						// handler processes messages in the order they were sent.
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(0);
					}
				} else {
					// An empty result shows the "no cartoons yet" text and hides the retry button.
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(5);
				}
			} catch (BearException e) {
				showErrorMsg(e);
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			handler.sendEmptyMessage(1);
			// Only this exact network-error text opens the retry panel; any other failure text
			// goes to showErrorMsg.
			if(content != null && content.equals("网络连接出错,请您检查网络!")){
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
			}else{
				showErrorMsg(content);
			}
		}
	};
	
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// For example, with count 10 and 7 results, the load-more footer is removed
				// because no second page can exist.
				if(cartoons.size()<count){
					resultView.ReMovieView();
				}
				resultView.setVisibility(View.VISIBLE);
				resultAdapter.setCartoonList(cartoons);
				resultAdapter.notifyDataSetChanged();
			}else if(msg.what == 1){
				stopLoad();
			}else if(msg.what == 2){
				resultAdapter.notifyDataSetChanged();
				resultView.onLoadMoreComplete();
			}else if (msg.what == 3) {
				resultView.ReMovieView();
			}else if (msg.what == 4) {
				resultView.NetError();
			}else if(msg.what == 5){
				netLinear.setVisibility(View.VISIBLE);
				netText.setText("请稍后，还没有对应的漫画！");
				netBtn.setVisibility(View.GONE);
			}
			return false;
		}
	});
	
	private void setListener() {

		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		
		netBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netLinear.setVisibility(View.GONE);
				getData();
			}
		});

		resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions at or past the data size belong to the footer row.
				if(arg2 < cartoons.size()){
					Intent intent = new Intent(TypeSearchActivity.this,CartoonDetailsActivity.class);
					intent.putExtra("proid",cartoons.get(arg2).getPid());
					startActivity(intent);
				}else{
					// 点击列表底部项时重试加载当前页
					resultView.TryGet();  
					// Retries the current page through async, so a successful result is appended
					// rather than replacing the list.
					FactoryManager.getGetObject(). GetComicByClassList(count, start, columnid+"", async);
				}
				
			}
		});
		
		resultView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// For example, after page 1 this requests page 2; if page 2 comes back empty,
				// async sets start back to 1.
				start++;
				FactoryManager.getGetObject().GetComicByClassList(count,start,columnid+"", async);
			}
		});
	}
	
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(String content) {
			try {
				if (content != null&& HasDatas(content)) {
					// The server reports the end of paging with this text, so the counter is
					// rolled back and the footer is removed.
					if(content.equals("当前页大于总页数")){
						start--;
						handler.sendEmptyMessage(3);
					}else{
						List<Cartoon> cartoonss = FactoryManager.getFromJson().fromJson(content,"Cartoon");
						if (cartoonss != null) {
							// Appends to cartoons, the list handed to the adapter in message 0,
							// and message 2 then redraws the rows.
							cartoons.addAll(cartoonss);
							handler.sendEmptyMessage(2);
						}
					}
				}else{
					start--;
					handler.sendEmptyMessage(3);
				}
			} catch (BearException e) {
				handler.sendEmptyMessage(4);
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFinish() {}
		
		@Override
		public void onFailure(Throwable error, String content) {
			// A failure with null content posts nothing, leaving the footer as it was.
			if(content != null){
				handler.sendEmptyMessage(4);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a hold closes the screen with the slide-out animation.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}
}
