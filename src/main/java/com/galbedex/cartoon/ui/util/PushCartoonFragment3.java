/*
 * Shows one featured cartoon in a header view above a list of further cartoons, and loads them
 * only when a "com.refresh.push3" broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy. It calls getData while the list is empty and no request is pending.
 * The HTTP callback splits the result into the header item and the list items, then posts message
 * codes to a Handler that updates the views; code 1 stops the spinner and is sent before each
 * outcome code. The shared Configuration.IsChangeC flag lets a recreated view be rebound to data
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送--原创国漫
 * */
public class PushCartoonFragment3 extends AbsListViewBaseFragment{
	private XListView xView;
	private HeadView headView;
	private GameAdapterEx serialised;
	private Cartoon cartoon;
	private List<Cartoon> serialisedlist;
	private LoadStateView loadprogress;
	private LinearLayout netLinear;
	private Button netBtn;
	private TextView netText;
	private PushReceiver3 receiver3;
	/**
	 * Set while a request is in flight so that repeated broadcasts don't start duplicate requests;
	 * onSuccess and onFailure both clear it.
	 */
	private boolean loading;
	
	/**
	 * Stores the tag in the fragment arguments, which Android keeps when it recreates the
	 * fragment.
	 */
	public static PushCartoonFragment3 newInstance(int tag) {
		PushCartoonFragment3 serialisedCartoon = new PushCartoonFragment3();
		Bundle b = new Bundle();
		b.putInt("tag", tag);
		serialisedCartoon.setArguments(b);
		return serialisedCartoon;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		serialisedlist = new ArrayList<Cartoon>();
		receiver3 = new PushReceiver3();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.refresh.push3");
		getActivity().registerReceiver(receiver3, intentFilter);
		// Built here, before onCreateView runs, because initView passes these options to the
		// adapter.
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
	public void onResume() {
		super.onResume();
		imageLoader.resume();
		// listView is the base class's field; when it is set, image loading pauses while it
		// scrolls or flings, according to the base flags.
		if (listView != null) {
            listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
        }
	}
	@Override
	public void onPause() {
		super.onPause();
		imageLoader.pause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.serialised_cartoon, container, false);
		initView(v);
		setListener();
		return v;
	}
	private void initView(View v){
		xView = (XListView) v.findViewById(R.id.serialised_view);
		xView.setPullLoadEnable(false);
		xView.setSelector(R.drawable.tran);
		headView = new HeadView(getActivity());
		xView.addHeaderView(headView);
		serialised = new GameAdapterEx(getActivity(),imageLoader,options);
		xView.setAdapter(serialised);
		
		netLinear = (LinearLayout) v.findViewById(R.id.serialised_net_linear);
		netText = (TextView) v.findViewById(R.id.net_toast_txt);
		netBtn = (Button) v.findViewById(R.id.storming_back_btn);
		loadprogress = (LoadStateView) v.findViewById(R.id.downloadStatusBox);
	}
	private void getData(){
		loading = true;
		loadprogress.startLoad();
		FactoryManager.getCartoonManager().getCartoonDate(-1, 1,"proAnn=1",asyncHttp);
	}
	private void setListener(){
		netBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netLinear.setVisibility(View.GONE);
				getData();
			}
		});
		headView.getImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cartoon stays null until the first successful load, so taps on the header image
				// before then are ignored.
				if (cartoon == null) return;
				Intent intent = new Intent(getActivity(),CartoonDetailsActivity.class);
				intent.putExtra("proid", cartoon.getPid());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Marks the views as gone, so the first broadcast after they are recreated rebinds the
		// kept data through message 0 instead of fetching again.
		Configuration.IsChangeC=true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver3);
	}
	/**
	 * Message codes are: 0 binds cartoon to the header and the list to the adapter; 1 stops the
	 * spinner; 2 shows the no-result panel with its retry button; 3 shows the empty text and hides
	 * the retry button. Messages run on the looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				netLinear.setVisibility(View.GONE);
				xView.setVisibility(View.VISIBLE);
				if(cartoon.getFrontCover()!=null){
					imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+cartoon.getFrontCover(),
							headView.getImage(), options);
				}
				if(cartoon.getProName()!=null){
					headView.getText().setText(cartoon.getProName());
				}
				if(cartoon.getLastUpdateZJ()!=null
						&&cartoon.getLastUpdateZJ().length()>0){
					String s=cartoon.getLastUpdateZJ();
					// A number-only value gets a suffix chosen by zjType. "12" with type "33"
					// becomes "12话", and with "34" it becomes "12卷". Any other type, or a value
					// such as "12a", is shown unchanged.
					if(TextUtils.isDigitsOnly(s)){
						if(cartoon.getZjType()!=null
								&&cartoon.getZjType().equals("33")){
							s=s+"话";
						}else if(cartoon.getZjType()!=null
								&&cartoon.getZjType().equals("34")){
							s=s+"卷";
						}
					}
					headView.getAuthor().setText(s);
				}
				if(cartoon.getSeotitle()!=null){
					headView.getSeo().setText(cartoon.getSeotitle());
				}
				serialised.setList(serialisedlist);
				serialised.notifyDataSetChanged();
			} else if (msg.what == 1) {
				loadprogress.stopLoad();
			} else if (msg.what == 2) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.not_result));
				xView.setVisibility(View.GONE);
			}else if (msg.what == 3) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText("还没有原创国漫漫画哦！");
				netBtn.setVisibility(View.GONE);
				xView.setVisibility(View.GONE);
			}
			return false;
		}
	});
	
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			loading = false;
			if (content != null&&HasDatas(content)) {
				try {
					List<Cartoon> cartoonlist = FactoryManager
							.getCartoonManager().getFormJson(
									getActivity(), content);
					if (cartoonlist!= null&&cartoonlist.size()>0) {
						// The first item feeds the header and the rest are appended, so five
						// results give one header cartoon and four list rows. With a single result
						// the list stays empty, so a later broadcast fetches again.
						cartoon = cartoonlist.get(0);
						for(int i=1;i<cartoonlist.size();i++){
							serialisedlist.add(cartoonlist.get(i));
						}
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(0);
					}
					
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
					showErrorMsg(e);
					e.printStackTrace();
				}
				
			}else{
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(3);
			}
		}
		@Override
		public void onFinish() {
		}

		@Override
		public void onFailure(Throwable error, String content) {
			loading = false;
			handler.sendEmptyMessage(1);
			// Only this exact message text switches to the network panel with its retry button.
			// Any other failure just reports the content and leaves the views as they are.
			if(content!=null&&content.equals("网络连接出错,请您检查网络!")){
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
				xView.setVisibility(View.GONE);
			}else{
				showErrorMsg(content);
			}
		}
	};
	public class PushReceiver3 extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// An empty list means nothing is shown yet, so a fetch starts unless one is already
			// running. Otherwise the data is rebound only if onDestroyView has set IsChangeC, and
			// clearing the flag limits this to one rebind per view recreation.
			if(serialisedlist==null||serialisedlist.size()<=0){
				if(loading) return;
				netLinear.setVisibility(View.GONE);
				getData();
			}else{
				if(Configuration.IsChangeC){
					Configuration.IsChangeC=false;
					handler.sendEmptyMessage(0);
				}
			}
		}
		
	}
	
	
}
