/*
 * Shows a recommended-cartoon page: one featured cartoon in a header view above a list that loads
 * more pages on demand, all from requests made with the "isred=1" filter. getData requests the
 * first page through asyncHttp. That handler makes the first item the header cartoon, appends the
 * rest to groomList, then posts codes to handler, which does every view update by message code.
 * onLoadMore requests further pages through async, which appends to the same groomList and rolls
 * currentPage back whenever a page brings nothing. The first load is started by the
 * "com.refresh.push6" broadcast or the retry button. The receiver is registered in onCreate and
 * unregistered in onDestroy, and Configuration.IsChangeF, set in onDestroyView, tells it to redraw
 * the header.
 */
package com.galbedex.cartoon.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.galbedex.cartoon.ui.util.view.internal.PLA_AdapterView;
import com.galbedex.cartoon.util.BearException;

import java.util.ArrayList;
import java.util.List;

public class PushCartoonFragment6 extends AbsListViewBaseFragment implements XListView.IXListViewListener {
	private XListView mAdapterView = null;
	private GameAdapterEx mAdapter = null;
	private HeadView headView;
	/**
	 * pageSize sizes the first-page request and moreSize each load-more request; both requests
	 * share currentPage, which starts at 1.
	 */
	int pageSize = 9;
	int moreSize= 9;
	int currentPage = 1;
	private LinearLayout netLinear;
	private TextView netText;
	private Button netBtn;
	private LoadStateView loadprogress;
	/**
	 * True from getData until asyncHttp succeeds or fails; the receiver checks it so a second
	 * broadcast does not start a duplicate first-page request.
	 */
	private boolean loading;
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onFinish() {
			
		}
		
		@Override
		public void onFailure(
				Throwable error, String content) {
			loading = false;
			// Message 1 stops the progress view before either error display below.
			handler.sendEmptyMessage(1);
			// Only this exact content text gets the retry panel with its button and hides the
			// list; any other failure text, including null, goes to showErrorMsg.
			if(content!=null&&content.equals("网络连接出错,请您检查网络!")){
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
				netBtn.setVisibility(View.VISIBLE);
				mAdapterView.setVisibility(View.GONE);
			}else{
				showErrorMsg(content);
			}
		}
		@Override
		public void onSuccess(String content) {
			loading = false;
			if(content!=null&&HasDatas(content)){
				try {
					List<Cartoon> list = FactoryManager.getCartoonManager().getFormJson(getActivity(), content);
					if(list!=null&&list.size()>0){
						// The first parsed item becomes the header and the rest become rows, so 9
						// parsed items give 1 header and 8 list rows.
						cartoon = list.get(0);
						for (int i = 1; i < list.size(); i++) {
							groomList.add(list.get(i));
						}
						// The handler runs messages in the order sent: 1 stops the spinner, then 0
						// fills the header and shows the list.
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					showErrorMsg(e);
					e.printStackTrace();
				}
			}else{
				handler.sendEmptyMessage(1);
				// No usable content shows the panel with its own empty-list text and hides the
				// retry button.
				handler.sendEmptyMessage(6);
			}
		}
	};
	/**
	 * Builds the parsed list and, for each non-null item, copies the promotion image URL into the
	 * front cover and the promotion link into the ad URL.
	 */
	AsyncHttpResponseHandler asyncAD =  new AsyncHttpResponseHandler() {


		@Override
		public void onFinish() {
			
		}
		
		@Override
		public void onSuccess(String content) {
			if(content!=null&&HasDatas(content)){
				try {
					List<Cartoon> list = FactoryManager.getCartoonManager().getFormJson(getActivity(), content);
					if(list!=null&&list.size()>0){
						for (int i = 0; i < list.size(); i++) {
							if(list.get(i)!=null){
								list.get(i).setFrontCover(list.get(i).getAppRomotionTempImgUrl());
								list.get(i).setUrlAD(list.get(i).getAppRomotionTempurl());
							}
						}
					}
				} catch (Exception e) {
					showErrorMsg(e);
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	public void onLoadMore() {
		// The page number goes up before the request, and async takes it back down on failure or
		// no data. For example, if page 2 fails, currentPage returns to 1 and the next pull asks
		// for page 2 again.
		currentPage++;
        FactoryManager.getCartoonManager().getCartoonDate(moreSize,currentPage,"isred=1",async);
	}

	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onFinish() {
			
		}
		@Override
		public void onFailure(
				Throwable error,
				String content) {
			currentPage--;
			if(content!=null){
				// With null failure content the page is still rolled back, but the footer does not
				// get the error state.
				handler.sendEmptyMessage(5);
			}
		}
		@Override
		public void onSuccess(String content) {
			try {
				// That exact text is handled like empty content: the page is rolled back and
				// message 4 hides the load-more footer.
				if (content != null&&HasDatas(content)&&!content.equals("当前页大于总页数")) {
					// Parsed with getFromJson instead of the first-page parser, and every item
					// becomes a row, with none split off for the header.
					List<Cartoon> list = FactoryManager.getFromJson().fromJson(content, "Cartoon");
					if (list != null) {
						groomList.addAll(list);
						handler.sendEmptyMessage(7);
						}
					}else{
						currentPage--;
						handler.sendEmptyMessage(4);
					}
				} catch (BearException e) {
					currentPage--;
					handler.sendEmptyMessage(5);
					e.printStackTrace();
				}
		}

	};
	private List<Cartoon> groomList;
	private Cartoon cartoon;
	/**
	 * Every view change in this fragment goes through these message codes. Returning false lets
	 * the Handler's own handleMessage run after this callback.
	 */
	private Handler handler =  new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				mAdapterView.setVisibility(View.VISIBLE);
				// cartoon is assigned in asyncHttp before that handler sends 0; each field below
				// is applied only when present, so missing fields keep the header's previous text.
				if(cartoon.getFrontCover()!=null){
					imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+cartoon.getFrontCover(), headView.getImage(), options);
				}
				if(cartoon.getProName()!=null){
					headView.getText().setText(cartoon.getProName());
				}
				if(cartoon.getLastUpdateZJ()!=null&&cartoon.getLastUpdateZJ().length()>0){
					String zj = cartoon.getLastUpdateZJ();
					// The suffix is added only to all-digit chapter values, and only for zjType
					// "33" or "34". For example, "12" with type "33" gets the first suffix, while
					// "12a" is shown unchanged.
					if(TextUtils.isDigitsOnly(zj)){
						if(cartoon.getZjType() != null && cartoon.getZjType().equals("33")) {
							zj = zj+"话";
						}else if(cartoon.getZjType() != null && cartoon.getZjType().equals("34")) {
							zj = zj+"卷";
						}
					}
					headView.getAuthor().setText(zj);
				}
				if(cartoon.getSeotitle()!=null){
					headView.getSeo().setText(cartoon.getSeotitle());
				}
				// A null or 0 pid leaves the header pid as it was; the header click treats 0 as
				// having no detail page.
				if(cartoon.getPid()!=null&&cartoon.getPid().intValue()!=0){
					headView.setPid(cartoon.getPid());
				}
				if(cartoon.getUrlAD()!=null){
					headView.setUrl(cartoon.getUrlAD());
				}
				mAdapterView.stopLoadMore();
				// The same groomList instance is handed over each time, so rows appended by async
				// appear after this notify.
				mAdapter.setList(groomList);
				mAdapter.notifyDataSetChanged();
            } else if(msg.what == 1){
            	loadprogress.stopLoad();
            }else if(msg.what == 4){
    			mAdapterView.hideLoad();
    		}else if(msg.what == 5){
    			mAdapterView.LoadError();
    		}else if(msg.what == 6){
    			netLinear.setVisibility(View.VISIBLE);
    			netText.setText("还没有推荐漫画哦！");
    			netBtn.setVisibility(View.GONE);
    			mAdapterView.setVisibility(View.GONE);
    		}else if(msg.what == 7){
    			// Load-more success only refreshes rows and the footer; the header is not redrawn.
    			mAdapterView.stopLoadMore();
				mAdapter.setList(groomList);
				mAdapter.notifyDataSetChanged();
    		}
			return false;
		}
	});
	
	
	public static PushCartoonFragment6 newInstance(int tag) {
		final PushCartoonFragment6 f = new PushCartoonFragment6();

		final Bundle args = new Bundle();
		// The tag is stored in the arguments but is not read by this fragment.
		args.putInt("tag", tag);
		f.setArguments(args);

		return f;
	}
	private PushReceiver6 receiver6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		 groomList = new ArrayList<Cartoon>();
		 receiver6 = new PushReceiver6();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("com.refresh.push6");
		 // Registered on the activity, so it is tied to the fragment's lifetime rather than its
		 // view, and onDestroy must unregister it.
		 getActivity().registerReceiver(receiver6, filter);
	}
	public class PushReceiver6 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			// When the list already has data, the header and list are redrawn only if IsChangeF is
			// set, and the flag is cleared so each setting causes one redraw. When the list is
			// empty, the first page is loaded unless a load is already running.
			if(groomList!=null&&groomList.size()>0){
				if(Configuration.IsChangeF){
					Configuration.IsChangeF = false;
					handler.sendEmptyMessage(0);
				}
			}else{
				if(loading) return;
				netLinear.setVisibility(View.GONE);
				getData();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.push6, container, false);
		init(view);
		setListener();
		return view;
	}


	private void init(View v){
		mAdapterView = (XListView) v.findViewById(R.id.x_list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapterView.setSelector(R.drawable.tran);
		headView = new HeadView(getActivity());
		mAdapterView.addHeaderView(headView);
		mAdapter = new GameAdapterEx(getActivity(),imageLoader,options);
		mAdapterView.setAdapter(mAdapter);
		// The list stays hidden until message 0 shows it; the header sits at adapter position 0.
		mAdapterView.setVisibility(View.GONE);
		netLinear = (LinearLayout) v.findViewById(R.id.net_linear);
		netText = (TextView) v.findViewById(R.id.nettoast_txt);
		netBtn = (Button) v.findViewById(R.id.stormingback_btn);
		loadprogress = (LoadStateView) v.findViewById(R.id.downloadStatusBox);
	}
	private void setListener(){
		headView.getImage().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// A non-zero pid opens the detail screen; otherwise a stored URL opens with
					// ACTION_VIEW. Any exception from starting either activity is swallowed.
					if(headView.getPid()!=0){
					Intent intent = new Intent(getActivity(), CartoonDetailsActivity.class);
					intent.putExtra("proid",headView.getPid());
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else if(headView.getUrl()!=null){
						Uri uri = Uri.parse(headView.getUrl()); 
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						getActivity().startActivity(intent);
					}
					} catch (Exception e) {
				}
			}
			
		});
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> adapter, View view,
					int position, long id) {
				// position 0 is the header view
				if (groomList != null && groomList.size() > 0
						&& position > 0 && position <= groomList.size()) {
					// Row positions are shifted by the header, so position 1 opens groomList item
					// 0.
					Intent intent = new Intent(getActivity(),
							CartoonDetailsActivity.class);
					intent.putExtra("proid",
							groomList.get(position-1).getPid());
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			}
		});
		netBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Retry hides the panel; getData fetches page currentPage only if the list is
				// still empty.
				netLinear.setVisibility(View.GONE);
				getData();
			}
		});
	}
	private void getData() {
		// When the list already has items, they are shown again from memory without a network
		// request.
		if(groomList==null||groomList.size()==0){
			loading = true;
			loadprogress.startLoad();
			FactoryManager.getCartoonManager().getCartoonDate(pageSize, currentPage,"isred=1",asyncHttp);
		}else{
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(0);
		}
	}
	private void getAD() {
		FactoryManager.getCartoonManager().getCartoonAD(asyncAD);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A recreated view gets a fresh header and adapter, so the flag makes the next broadcast
		// refill them from the kept groomList and cartoon.
		Configuration.IsChangeF = true;
	}
	@Override
	public void onDestroy() {
		if(receiver6!=null){
			// Nulled after unregistering so a second onDestroy does not unregister it twice.
			getActivity().unregisterReceiver(receiver6);
			receiver6 = null;
		}
		super.onDestroy();
	}

}
