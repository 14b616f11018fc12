/*
 * Shows the favourite cartoons of another user, whose id and display name arrive as the "uid" and
 * "username" intent extras. The first page is requested at startup and by the retry button through
 * asyncHttp, while each load-more or footer tap requests a page through async. Both response
 * handlers turn outcomes into integer codes for handler, which changes the views on the thread
 * that built the activity. The cartoons list and currentPage are shared by both request paths, so
 * later pages are appended to the first one and the page number is rolled back when a page comes
 * back empty.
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
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.HouseAdapter;
import com.galbedex.cartoon.ui.util.view.LoadMoreListView;

import java.util.List;

public class OtherHouseActivity extends AbsListViewBaseActivity {
	// 用户名（标题显示）
	private String userName;
	private HouseAdapter houseAdapter;
	/**
	 * Holds the rows shown: the first page replaces it, later pages are appended with addAll, and
	 * item clicks index into it.
	 */
	private List<Cartoon> cartoons;
	//上拉加载更多
	private int pageSize = 20;
	/**
	 * Starts at 0 for the first request; onLoadMore raises it before asking, and async lowers it
	 * again when the page is empty.
	 */
	private int currentPage = 0;
	// 信息控件
	private LoadMoreListView resultView;
	private ImageView backImg;
	private TextView searchText;
	private LinearLayout lookLinear, netLinear, noResultLinear;
	private TextView netText, noResultText;
	private Button netBtn;
	private int uid;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.search_result);
	    initImageLoader();
	    userName = getIntent().getStringExtra("username");
	    // -1 is used when no uid extra was sent, and is passed to the request as is.
	    uid = getIntent().getIntExtra("uid", -1);
	    // init must run before getData, because the handler uses resultView and houseAdapter once
	    // the reply arrives.
	    init();
	    getData();
	    setListener();
	}
	private void init() {
		backImg = (ImageView) findViewById(R.id.back_img);
		searchText = (TextView) findViewById(R.id.title_txt);
		searchText.setText(userName);
		resultView = (LoadMoreListView) findViewById(R.id.txtsearch_list);
		houseAdapter = new HouseAdapter(this, imageLoader, options);
		resultView.setAdapter(houseAdapter);
		lookLinear = (LinearLayout) findViewById(R.id.before_look_linear);
		netLinear = (LinearLayout) findViewById(R.id.net_linear);
		netText = (TextView) findViewById(R.id.nettoast_txt);
		netBtn = (Button) findViewById(R.id.stormingback_btn);
		noResultLinear = (LinearLayout) findViewById(R.id.noresult_linear);
		noResultText = (TextView) findViewById(R.id.not_result_text);
	}
	
	/**
	 * 获取收藏列表第一页
	 */
	private void getData() {
		startLoad();
		FactoryManager.getHouseCartoonManager().GetShouChangList(pageSize, currentPage, uid, asyncHttp);
	}
	
	/**
	 * 异步线程处理
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
		    try {
		        // Null content or content failing HasDatas counts as no favourites (code 3), not
		        // as an error.
		        if (content != null && HasDatas(content)) {
		            cartoons = FactoryManager.getCartoonManager().getFormJson(
		                    OtherHouseActivity.this, content);
		            if (cartoons != null && cartoons.size() > 0) {
		                // Code 1 is queued before 0, so the loading indicator stops before the
		                // list is shown; messages are handled in the order sent.
		                handler.sendEmptyMessage(1);
		                handler.sendEmptyMessage(0);
		            } else {
		                handler.sendEmptyMessage(1);
		                handler.sendEmptyMessage(3);
		            }
		            
		        }else{
		            handler.sendEmptyMessage(1);
		            handler.sendEmptyMessage(3);
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		        // A parse exception shows the network error panel (code 2).
		        handler.sendEmptyMessage(1);
		        handler.sendEmptyMessage(2);
		    }
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
		    // Only this exact text leads to the network panel; any other text goes to showErrorMsg
		    // after loading stops, and null content posts nothing.
		    if (content != null) {
		        if (content.equals("网络连接出错,请您检查网络!")) {
		            handler.sendEmptyMessage(1);
		            handler.sendEmptyMessage(2);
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
	
 	/**
	  * 根据消息更新界面
	  */
    private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				resultView.setVisibility(View.VISIBLE);
				// With pageSize 20, a first page of 12 items means there is no next page, so
				// ReMovieView is called on the list; a full page of 20 skips this call.
				if(cartoons.size() < pageSize){
					resultView.ReMovieView();
				}
				houseAdapter.setCartoonList(cartoons);
				houseAdapter.notifyDataSetChanged();
			}else if (msg.what == 1) {
				stopLoad();
			}else if(msg.what == 2){
				resultView.setVisibility(View.GONE);
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
			} else if (msg.what == 3) {
				resultView.setVisibility(View.GONE);
				noResultLinear.setVisibility(View.VISIBLE);
				noResultText.setText("他还没有收藏漫画哦！");
			} else if (msg.what == 4) {
				// Codes 4 to 6 serve the load-more path in async: 4 after a failed page, 5 after
				// items were appended, 6 when no further page came back.
				resultView.NetError();
			} else if (msg.what == 5) {
				houseAdapter.notifyDataSetChanged();
				resultView.onLoadMoreComplete();
			} else if (msg.what == 6) {
				resultView.ReMovieView();
			}
			// Returning false lets Handler.handleMessage run afterwards, which is not overridden
			// here.
			return false;
		}
	});
    /**
	 * 异步线程处理（加载更多）
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
		    try {
		        // Besides empty content, the reply text 当前页大于总页数 marks a page past the end.
		        if (content != null && HasDatas(content) && !content.equals("当前页大于总页数")) {
		            List<Cartoon> cartoon = FactoryManager.getCartoonManager().getFormJson(
		            		OtherHouseActivity.this, content);
		            // A parsed but empty page sends no message.
		            if (cartoon != null && cartoon.size() > 0) {
		                cartoons.addAll(cartoon);
		                handler.sendEmptyMessage(5);
		            }
		            
		        }else{
		        	// Undo the increment from onLoadMore so currentPage again names the last page
		        	// with data; after page 2 returns nothing it goes back to 1.
		        	currentPage--;
		        	handler.sendEmptyMessage(6);
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		        // currentPage is kept here, so tapping the footer retries the same page number.
		        handler.sendEmptyMessage(4);
		    }
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
		    if (content != null) {
		        handler.sendEmptyMessage(4);
		    }
		}
		
		@Override
		public void onFinish() {
		}
	};
	
	private void setListener() {
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the slide-right animation applies to closing this screen.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		netBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netLinear.setVisibility(View.GONE);
				// Repeats the first-page request with the current page value and uid.
				getData();
			}
		});
		resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg2 < cartoons.size()){
					Intent intent = new Intent(OtherHouseActivity.this, CartoonDetailsActivity.class);
					// The detail screen receives the cartoon's pid as the "proid" extra.
					intent.putExtra("proid", cartoons.get(arg2).getPid());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else {
					// 点击底部栏时重试加载当前页
					resultView.TryGet();
					// Uses async, so the retried page is handled like a load-more page and
					// appended.
					FactoryManager.getHouseCartoonManager().GetShouChangList(pageSize, currentPage, uid, async);
				}
			}
		});
		resultView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The page number moves forward before the request; async moves it back if the
				// page is empty.
				currentPage++;
				FactoryManager.getHouseCartoonManager().GetShouChangList(pageSize, currentPage, uid, async);
			}
		});
	}
	

}
