/*
 * Shows one comment, passed in through the "review" intent extra, together with its replies.
 * onCreate reads the extras, binds the views and posts message 6 with a 1500 ms delay; that
 * message calls getData, which fetches the replies for the review's id. The asyncHttp callbacks
 * turn each outcome into handler message codes, and the handler updates the views on the main
 * thread. The reply button opens ReplyActivity for a result when a local user exists, and shows a
 * login prompt otherwise. A reply result of 2 stores exit and fetches again, and exit == 1 makes
 * back navigation return result code 2 to the caller.
 */
package com.galbedex.cartoon.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReView;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.ui.util.adapter.ReplyAdapter;
import com.galbedex.cartoon.ui.util.view.ReViewAnimView;
import com.galbedex.cartoon.ui.util.view.RoundImageView;
import com.galbedex.cartoon.util.Formater;
import com.galbedex.cartoon.util.LoginDialog;

import java.sql.SQLException;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CommentDetailActivity extends AbsListViewBaseActivity {

	private ImageView backImg;
	private LinearLayout commentBtn;
	private RoundImageView userImg;
	private TextView nameText,timeText,contentText,countText,reText;
	private ListView commentList;
	private ReplyAdapter replyAdapter;
	private List<ReView> replyList;
	private LinearLayout netLinear,contentLinear,jzLinear;
	private TextView netText;
	private Button netBtn;
	private ReViewAnimView views;
	private Dao<UserSystem,Integer> userDao;
	private ReView review;//评论对象
	/**
	 * Fallback author name, shown only when the review has no user name of its own.
	 */
	private String userName;
	/**
	 * Holds the "exit" extra from ReplyActivity's result; when it is 1, both back paths set result
	 * code 2 before finishing.
	 */
	private int exit=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.comment_detail);
		
		// Sets up imageLoader and options before initView, which passes both to ReplyAdapter and
		// the header avatar.
		initImageLoader();
		try {
			userDao = getHelper().getUserSystemDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// getData and the click listeners read review's id, pid, user name and sourcekey without a
		// null check here.
		review = (ReView)getIntent().getSerializableExtra("review");
		userName = getIntent().getStringExtra("userName");
		
		initView();
		// The first fetch runs 1.5 s later through message 6, by which time setListener has
		// already attached every listener.
		handler.sendEmptyMessageDelayed(6,1500);

		setListener();
	}
	
	private void initView()
	{
		backImg = (ImageView) findViewById(R.id.comment_back_img);
		commentBtn = (LinearLayout) findViewById(R.id.comment_btn);
		userImg = (RoundImageView) findViewById(R.id.comment_user_view);
		nameText = (TextView) findViewById(R.id.comment_username_txt);
		timeText = (TextView) findViewById(R.id.comment_reviewtime_text);
		contentText = (TextView) findViewById(R.id.comment_content_txt);
		countText = (TextView) findViewById(R.id.comment_like_txt);
		commentList = (ListView) findViewById(R.id.comment_list);
		replyAdapter =new ReplyAdapter(CommentDetailActivity.this, imageLoader, options);
		commentList.setAdapter(replyAdapter);
		
		netLinear = (LinearLayout) findViewById(R.id.net_linear);
		netText = (TextView) findViewById(R.id.nettoast_txt);
		netBtn = (Button) findViewById(R.id.stormingback_btn);
		contentLinear = (LinearLayout) findViewById(R.id.content_linear);
		jzLinear = (LinearLayout) findViewById(R.id.re_jz_linear);
		views = (ReViewAnimView) findViewById(R.id.re_jz_img);
		reText = (TextView) findViewById(R.id.re_jz_txt);
	}
	
	/**
	 * 获取评论列表
	 */
	private void getData()
	{
		// The result arrives in asyncHttp; each fetch replaces replyList as a whole instead of
		// appending to it.
		FactoryManager.getCommentManager().GetCommentOrReplyList(review.getId(), asyncHttp);
	}
	
	private void setListener()
	{
		backImg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				if(exit==1){
					Intent intent = new Intent();
					// The result intent carries no extras; the caller learns of the reply from the
					// code 2 alone.
					CommentDetailActivity.this.setResult(2, intent);
				}
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		commentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					UserSystem user = FactoryManager.getUserSystemManager().getUser(userDao);
					if(user!=null){
						Intent intent_cate = new Intent(CommentDetailActivity.this, ReplyActivity.class);
						intent_cate.putExtra("mid",review.getId());
						intent_cate.putExtra("pid", review.getPid());
						intent_cate.putExtra("uid", user.getUid());
						intent_cate.putExtra("username", review.getUserName());
						// Request code 1 is the one onActivityResult matches.
						CommentDetailActivity.this.startActivityForResult(intent_cate,1);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						LoginDialog.ToLogin(CommentDetailActivity.this,getString(R.string.to_reply));
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		
		netBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the error panel before retrying; a new failure shows it again through
				// message 3 or 5.
				netLinear.setVisibility(View.GONE);
				getData();  //获取评论列表；
			}
		});
		
		userImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentDetailActivity.this, OtherUserActivity.class);
				intent.putExtra("sourcekey", review.getSourcekey());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {                
		case 1:             
			if (resultCode == 2) {                 
				// The default of -1 means that only an explicit 1 changes what the back paths
				// return.
				exit = data.getIntExtra("exit", -1);
				getData();  //回传后获取评论列表；
			}
			break;
		default:                 
			break;         
		}         
		super.onActivityResult(requestCode, resultCode, data);     
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 makes a held back key finish only once; every key
		// returns false without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)   
	    {    
			if(exit==1){
				Intent intent = new Intent();
				this.setResult(2, intent);
			}
	        finish();
	        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    }   
		return false;
	}


	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler()
	{
		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(String content) {
			// Three outcomes are possible. A non-empty list sends 1, 2, 0 (hide the spinner, fill
			// in the header, fill the list). A parse that yields null or empty sends 1, 5
			// (parse-error panel). Null content or no data sends 1, 2, 4 (header with a zero
			// count). The handler processes them in the order they were sent.
			if(content!=null && HasDatas(content)){
				replyList = FactoryManager.getCommentManager().getFromJson(content);
				if(replyList!=null&&replyList.size()>0){
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(5);
				}
			}else{
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if(content!=null){
				// Only an exact match of this text selects the network panel (3); any other text
				// goes to showErrorMsg, and null content sends nothing, so the loading bar stays.
				if(content.equals("网络连接出错,请您检查网络!")){
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(3);
				}else{
					handler.sendEmptyMessage(1);
					showErrorMsg(content.toString());
				}
			}
		}

	};
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				// replyList is non-empty here, because message 0 is sent only after the size
				// check.
				countText.setText("回复("+replyList.size()+")");
				replyAdapter.setReViews(replyList);
				replyAdapter.notifyDataSetChanged();
			}else if(msg.what==1){
				views.setVisibility(View.GONE);
				reText.setText("加载完成");
				// Message 8 hides the whole loading bar one second after the finished text is
				// shown.
				handler.sendEmptyMessageDelayed(8, 1000);
			}else if(msg.what==2){
				contentLinear.setVisibility(View.VISIBLE);
				commentBtn.setEnabled(true);
				if(review!=null){
					if(review.getUserImg()!=null && review.getUserImg().length()>0){
						if(review.getUserImg().startsWith("http://")){
							imageLoader.displayImage(review.getUserImg(), userImg,options);
						}else{
							imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+review.getUserImg(), userImg,options);
						}
					}
					if(review.getUserName()!=null){
						nameText.setText(review.getUserName());
					}else{
						// Falls back to the userName extra when the review itself has no name.
						if(userName!=null){
							nameText.setText(userName);
						}
					}
					
					if(review.getRegTimeStr()!=null){
						// The raw time string is passed through Formater.GetTime before display.
						timeText.setText(Formater.GetTime(review.getRegTimeStr()));
					}
					if(review.getMsgContent()!=null){
						contentText.setText(review.getMsgContent());
					}
				}
			}else if(msg.what ==3){
				netLinear.setVisibility(View.VISIBLE);
				netText.setText(getString(R.string.net_toast));
			}else if(msg.what==5){
				netLinear.setVisibility(View.VISIBLE);
				netText.setText("解析失败，请重新获取!");
			}else if(msg.what==4){
				countText.setText("回复 (0)");
			}else if(msg.what==8){
				jzLinear.setVisibility(View.GONE);
			}else if(msg.what==6){
				// Message 6 is the delayed first fetch posted from onCreate.
				getData();
			}
			return false;
		}	
	});
}
