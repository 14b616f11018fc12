/*
 * Shows recommended cartoons for the type passed in the "isType" extra. onCreate builds the views,
 * then getData shows loading and requests GetRecommend(10, 1, isType). Results are parsed into
 * list, and all UI changes go through a Handler using message codes: 0 fills the adapter and the
 * count label, 1 stops loading, 2 shows the no-result panel. A connection error instead shows a
 * retry panel whose button repeats the request. Tapping an item opens CartoonDetailsActivity with
 * that cartoon's pid and increments Configuration.initial, which back navigation resets to 0 only
 * when it equals 1.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.ResultAdapter;

import java.util.List;

/**
 * 精选分类汇总
 *
 */
public class GroomsActivity extends AbsListViewBaseActivity {
	private List<Cartoon> list;
	private ResultAdapter resultAdapter;
	private TextView titleText,likeText,netText;
	private ImageView backImg;
	private ListView groomView;
	private LinearLayout netLinear,noLinear;
	private Button netBtn;
	private String isType;
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			// Message 1 is queued before 0, so loading stops before the list is filled. A parse
			// exception shows the error and stops loading, but leaves list as it was.
			if (content != null&&HasDatas(content)) {
				try {
					list = FactoryManager.getCartoonManager()
							.getFormJson(GroomsActivity.this, content);
				if(list!=null){
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(0);	
					}
				} catch (Exception e) {
					showErrorMsg(e);
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
				
			} else {
				// An empty or rejected body stops loading and shows the no-result panel.
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			
			    handler.sendEmptyMessage(1);
			// Only this exact text opens the retry panel; any other content, including null, goes
			// to showErrorMsg.
			if (content != null && content.equals("网络连接出错,请您检查网络!")) {
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
			} else showErrorMsg(content);
		}
		@Override
		public void onFinish() {
		}

	};
	/**
	 * Created as a field while the activity is constructed, so messages run on the main thread,
	 * where the views can be touched.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// Example: with 7 parsed cartoons the label reads "猜你喜欢(7)".
				likeText.setText("猜你喜欢("+list.size()+")");
				resultAdapter.setCartoonList(list);
				resultAdapter.notifyDataSetChanged();
				} else if (msg.what == 1) {
					stopLoad();
			} else if (msg.what == 2) {
				noLinear.setVisibility(View.VISIBLE);
			}
			return false;
		}
	});
	
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grooms);
		// Runs before initView, which passes imageLoader and options into the adapter.
		initImageLoader();
		// Read before getData, which sends it as the recommendation type.
		isType=getIntent().getStringExtra("isType");
		initView();
		getData();
		setListener();
	}
	private void initView(){
		backImg=(ImageView)findViewById(R.id.back_img);
		titleText=(TextView)findViewById(R.id.title_txt);
		titleText.setText(getString(R.string.relevant_groom));
		likeText=(TextView)findViewById(R.id.like_txt);
		groomView=(ListView)findViewById(R.id.txtgrooms_list);
		resultAdapter = new ResultAdapter(this, imageLoader, options);
		groomView.setAdapter(resultAdapter);
		netLinear=(LinearLayout)findViewById(R.id.net_linear);
		netText=(TextView)findViewById(R.id.nettoast_txt);
		netBtn=(Button)findViewById(R.id.stormingback_btn);
		noLinear=(LinearLayout)findViewById(R.id.noresult_linear);
	}
	private void getData(){
		startLoad();
		FactoryManager.getGetObject().GetRecommend(10, 1, isType, asyncHttp);
	}
	private void setListener(){
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The counter goes back to 0 only when exactly one detail screen was opened from
				// here.
				if(Configuration.initial==1)Configuration.initial=0;
				GroomsActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		netBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the retry panel and reissues the same request.
				netLinear.setVisibility(View.GONE);
				getData();
				
			}
		});
		groomView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			  Configuration.initial=Configuration.initial+1;
              Intent intent = new Intent(GroomsActivity.this, CartoonDetailsActivity.class);
              // The position indexes list, the same list handed to the adapter by message 0.
              intent.putExtra("proid",list.get(position).getPid());
              startActivity(intent);	
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same reset as the back icon; the key is still passed on to the default handling
			// afterwards.
			if(Configuration.initial==1)Configuration.initial=0;
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
