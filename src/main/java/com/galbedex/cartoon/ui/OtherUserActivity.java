/*
 * Shows another user's public profile, looked up by the "sourcekey" intent extra. getData starts
 * the loading indicator and asks GetUserIsExist for the user; asyncHttp parses the reply into
 * otherUser and posts integer codes that handler turns into view changes. The header shows avatar,
 * sex icon and name from otherUser, and the same object is given to OtherUserAdapter for the rows
 * below. Rows 1 and 2 open the favourites and comment screens, but only when the user's matching
 * show flag equals 1.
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
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.OtherUserAdapter;

public class OtherUserActivity extends AbsListViewBaseActivity {
	// 用户信息
	private String sourcekey;
	/**
	 * Set only by a successful reply; the handler and item clicks read it, so it is null until
	 * then.
	 */
	private UserSystem otherUser;
	// 控件
	private ListView otherList;
	private View mHeadView;
	private ImageView headImg;
	private ImageView sexImg;
	private TextView nameText;
	private OtherUserAdapter adapter;
	private ImageView backImg;
	private TextView titleText;
	private LinearLayout netLinear;
	private TextView netText;
	private Button netBtn;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.other_user);
	    initImageLoader();
	    sourcekey = getIntent().getStringExtra("sourcekey");
	    initView();
	    getData();
	    setListener();
	}
	private void initView(){
		otherList = (ListView) findViewById(R.id.other_list);
		backImg = (ImageView) findViewById(R.id.back_img);
		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText("个人资料");
		netLinear = (LinearLayout) findViewById(R.id.net_linear);
		netText = (TextView) findViewById(R.id.nettoast_txt);
		netBtn = (Button) findViewById(R.id.stormingback_btn);
		// Inflated without a parent and added as a header, which shifts every adapter row down by
		// one list position.
		mHeadView = getLayoutInflater().inflate(R.layout.other_user_head, null);
		headImg = (ImageView) mHeadView.findViewById(R.id.other_user_img);
		sexImg = (ImageView) mHeadView.findViewById(R.id.user_sex_img);
		nameText = (TextView) mHeadView.findViewById(R.id.other_user_txt);
		// The header is added before setAdapter, which ListView on older Android releases
		// requires.
		otherList.addHeaderView(mHeadView);
		adapter = new OtherUserAdapter(this);
		otherList.setAdapter(adapter);
	}
	
	private void getData(){
		startLoad();
		FactoryManager.getUserSystemManager().GetUserIsExist(sourcekey, asyncHttp);
	}
	/**
	 * 异步线程处理
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
		    // Null content or content failing HasDatas is shown as no result (code 3).
		    if (content != null && HasDatas(content)) {
		    	// 去掉首尾的数组括号，只取单个对象
		    	String s = content.substring(1, content.length() - 1);
		        otherUser = (UserSystem) FactoryManager.getFromJson().fromJsonIm(s, UserSystem.class);
		        // A null parse result also leads to code 3.
		        if (otherUser != null) {
		            // Code 1 first stops the loading indicator, then 0 fills the header.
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
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
		    if (content != null) {
		        // Only this exact text selects the network panel; other failure text goes to
		        // showErrorMsg after loading stops.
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
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				otherList.setVisibility(View.VISIBLE);
				// A null or empty image path leaves headImg unchanged.
				if(otherUser.getUserImg() != null && otherUser.getUserImg().length() > 0){
					if (otherUser.getUserImg().startsWith("http://")) {
						imageLoader.displayImage(
								otherUser.getUserImg(), headImg, options);
					} else {
						imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA
								+ otherUser.getUserImg(), headImg, options);
					}
				}
				// Sex 0 picks the female icon and 1 the male icon; any other value leaves sexImg
				// unchanged.
				if(otherUser.getSex() == 0){
					sexImg.setImageResource(R.drawable.female);
				}else if(otherUser.getSex() == 1){
					sexImg.setImageResource(R.drawable.male);
				}
				if(otherUser.getUserName() != null){
					nameText.setText(otherUser.getUserName());
				}
				adapter.setOther(otherUser);
				adapter.notifyDataSetChanged();
			}else if (msg.what == 1) {
				stopLoad();
			}else if(msg.what == 2){
				otherList.setVisibility(View.GONE);
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
			}else if(msg.what == 3){
				otherList.setVisibility(View.GONE);
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.not_result));
			}
			// Returning false lets Handler.handleMessage run afterwards, which is not overridden
			// here.
			return false;
		}
	});
	
	private void setListener(){
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		otherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 位置 0 为头部视图，1 为收藏，2 为评论
				if (arg2 < 3 && arg2 > 0) {
					if(arg2 == 1){
						// Favourites open only when show_shouchang is 1, otherwise the tap does
						// nothing; the username and uid extras are what OtherHouseActivity reads
						// for its title and request.
						if(otherUser.getShow_shouchang() == 1){
							Intent intent = new Intent();
							intent.setClass(OtherUserActivity.this, OtherHouseActivity.class);
							intent.putExtra("username", otherUser.getUserName());
							intent.putExtra("uid", otherUser.getUid());
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}else if(arg2 == 2){
						// Comments follow the same rule with show_twitter, passing the same two
						// extras to OtherCommentActivity.
						if(otherUser.getShow_twitter() == 1){
							Intent intent = new Intent();
							intent.setClass(OtherUserActivity.this, OtherCommentActivity.class);
							intent.putExtra("username", otherUser.getUserName());
							intent.putExtra("uid", otherUser.getUid());
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				}
			}
		});
		netBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netLinear.setVisibility(View.GONE);
				// Hides the panel and repeats the lookup with the same sourcekey.
				getData();
			}
		});
	}
}
