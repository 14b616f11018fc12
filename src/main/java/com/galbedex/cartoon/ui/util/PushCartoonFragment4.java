/*
 * Lists recently updated cartoons page by page, pageSize at a time, starting when a
 * "com.refresh.push4" broadcast arrives. The first page comes through asyncHttp, which replaces
 * the cartoons list. Later pages come through async, which appends to that same list when the
 * load-more listener or the footer retry fires. currentPage is raised before each further request
 * and lowered again when a page yields nothing. Both callbacks post message codes to a Handler
 * that updates the views, and Configuration.IsChangeD lets a recreated view be rebound to data
 * that is already loaded.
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
import com.galbedex.cartoon.ui.util.adapter.ResultAdapter;
import com.galbedex.cartoon.ui.util.view.LoadMoreListView;
import com.galbedex.cartoon.ui.util.view.LoadStateView;
import com.galbedex.cartoon.util.BearException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 推送--最近更新的漫画
 * */
public class PushCartoonFragment4 extends AbsListViewBaseFragment{
	private ResultAdapter resultAdapter;
	private LoadMoreListView loadView;
	private List<Cartoon> cartoons;
	private LoadStateView loadprogress;
	/**
	 * Sent with every request, and also used as the threshold for deciding that no further pages
	 * exist.
	 */
	int pageSize = 10;
	private Button netBtn;
	private TextView netText;
	private LinearLayout netLinear;
	private PushReceiver4 receiver4;
	/**
	 * The 1-based page of the latest request. After a failed load-more it still names the failed
	 * page, which the footer retry then requests.
	 */
	int currentPage=1;
	
	public static PushCartoonFragment4 newInstance(int tag) {
		PushCartoonFragment4 groomCartoon = new PushCartoonFragment4();
		Bundle b = new Bundle();
		b.putInt("tag", tag);
		groomCartoon.setArguments(b);
		return groomCartoon;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		receiver4 = new PushReceiver4();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.refresh.push4");
		getActivity().registerReceiver(receiver4, intentFilter);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check plus the reset mean the receiver is unregistered at most once.
		if (receiver4 != null) {
			getActivity().unregisterReceiver(receiver4);
			receiver4 = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.groom_cartoon, container, false);
		initView(v);
		setListener();
		return v;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.resume();
		if (listView != null) {
            listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
        }
	}
	@Override
	public void onPause() {
		super.onPause();
		imageLoader.pause();
	}
	
	private void initView(View v){
		loadView = (LoadMoreListView) v.findViewById(R.id.new_list);
		resultAdapter =  new ResultAdapter(getActivity(),imageLoader,options);
		loadView.setAdapter(resultAdapter);
		
		netLinear = (LinearLayout) v.findViewById(R.id.net_linear);
		netText = (TextView) v.findViewById(R.id.nettoast_txt);
		netBtn = (Button) v.findViewById(R.id.stormingback_btn);
		loadprogress = (LoadStateView) v.findViewById(R.id.downloadStatusBox);
	}
	
	/**
	 * Requests currentPage through asyncHttp, whose success replaces the list rather than
	 * appending to it.
	 */
	private void getData(){
		loadprogress.startLoad();
		FactoryManager.getCartoonManager().getCartoonDate(pageSize, currentPage, "updatetime", asyncHttp);
	}
	

	private void setListener(){
		netBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netLinear.setVisibility(View.GONE);
				getData();
			}
		});
		loadView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions index cartoons directly; a position at or past its size is the footer
				// row.
				if(position<cartoons.size()){
					Intent intent = new Intent(getActivity(),CartoonDetailsActivity.class);
					intent.putExtra("proid", cartoons.get(position).getPid());
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in,
							R.anim.push_left_out);
				}else{
					// the footer item retries the page that failed to load
					loadView.TryGet();
					// currentPage was not lowered when the page failed, so this asks for the same
					// page again; for example, a failed page 2 is retried as page 2.
					FactoryManager.getCartoonManager().getCartoonDate(pageSize, currentPage, "updatetime", async);
				}
			}
		});
		loadView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Raised before the request; async lowers it again when the page comes back empty
				// or out of range.
				currentPage += 1;
				FactoryManager.getCartoonManager().getCartoonDate(pageSize, currentPage, "updatetime", async);
			}
		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Configuration.IsChangeD=true;
	}

	/**
	 * Message codes are: 0 shows the first page; 1 stops the spinner; 2 shows the no-result panel;
	 * 3 puts the footer in its error state; 4 refreshes after an appended page; 5 removes the
	 * footer; 6 shows the empty text and hides the retry button.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				loadView.setVisibility(View.VISIBLE);
				// A first page shorter than pageSize means there are no more pages; for example, 7
				// results with a size of 10 remove the footer at once.
				if (cartoons.size() < pageSize) {
					loadView.ReMovieView();
				}
				// The adapter gets the same list object that async later appends to, so message 4
				// only needs to notify it.
				resultAdapter.setCartoonList(cartoons);
				resultAdapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				loadprogress.stopLoad();
			} else if (msg.what == 2) {
				loadView.setVisibility(View.GONE);
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.not_result));
			}else if (msg.what == 3) {
				loadView.NetError();
			}else if (msg.what == 4) {
				resultAdapter.notifyDataSetChanged();
				loadView.onLoadMoreComplete();
			}else if (msg.what == 5) {
				loadView.ReMovieView();
			}else if (msg.what == 6) {
				loadView.setVisibility(View.GONE);
				netLinear.setVisibility(View.VISIBLE);
				netText.setText("还没有更新的漫画哦！");
				netBtn.setVisibility(View.GONE);
			}
			return false;
		}
	});
	
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			if (content != null&&HasDatas(content)) {
				try {
					// Replaces the list rather than appending, so a repeated first load does not
					// duplicate rows.
					cartoons = FactoryManager
							.getCartoonManager().getFormJson(
									getActivity(), content);
					if (cartoons!= null&&cartoons.size()>0) {
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(6);
					}
					
				} catch (Exception e) {
					// A parse error only reports and stops the spinner; the views keep their
					// previous state.
					showErrorMsg(e);
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}else{
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(6);
			}
			
			
		}
		@Override
		public void onFinish() {
		}

		@Override
		public void onFailure(Throwable error, String content) {
			handler.sendEmptyMessage(1);
			// Only this exact text shows the network panel with its retry button; other failures
			// are just reported.
			if(content!=null&&content.equals("网络连接出错,请您检查网络!")){
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
				loadView.setVisibility(View.GONE);
			}else{
				showErrorMsg(content);
			}
		}
	};
	
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			try {
				// A reply equal to this text marks a page past the end. That reply, an empty
				// reply, a null parse result or a BearException each undo the page increment and
				// remove the footer; for example, requesting page 3 past the end sets currentPage
				// back to 2.
				if (content != null&&HasDatas(content)&&!content.equals("当前页大于总页数")) {
					
					List<Cartoon> cartoonslist = FactoryManager.getFromJson()
							.fromJson(content, "Cartoon");
					if (cartoonslist != null) {
						cartoons.addAll(cartoonslist);
						handler.sendEmptyMessage(4);
					}else{
						currentPage--;
						handler.sendEmptyMessage(5);
					}

				}else{
					currentPage--;
					handler.sendEmptyMessage(5);
				}
				
			} catch (BearException e) {
				currentPage--;
				handler.sendEmptyMessage(5);
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// With null content nothing is posted, so the footer is left unchanged.
			if(content != null){
				handler.sendEmptyMessage(3);
			}
		}
	};
	public class PushReceiver4 extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// If nothing is loaded yet, the first page is fetched. Otherwise the data is rebound
			// once per view recreation, using the IsChangeD flag that onDestroyView sets.
			if(cartoons==null||cartoons.size()<=0){
				netLinear.setVisibility(View.GONE);
				getData();
			}else{
				if(Configuration.IsChangeD){
					Configuration.IsChangeD=false;
					handler.sendEmptyMessage(0);
				}
			}
		}
		
	}
	
}
