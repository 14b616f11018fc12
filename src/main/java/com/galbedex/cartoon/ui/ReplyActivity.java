/*
 * Lets the user write and send a reply to a comment on a work. The work, user and comment ids plus
 * the username come in through the Intent and go to the comment manager's ComicCommentOrReply. The
 * server's text answer comes back through asyncHttp, which posts numbered messages to handler so
 * that the UI changes run on the main thread. Leaving with a valid draft shows a confirmation
 * dialog first.
 */
package com.galbedex.cartoon.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.BaseActivity;
import com.galbedex.cartoon.util.LoginDialog;

/**
 * 回复
 */
public class ReplyActivity extends BaseActivity {
  private ImageView backImg;
  private TextView titleText;
  private TextView wordText;
  private Button sendBtn;
  private EditText edit;
  private LinearLayout linear;
  
  private int proid;//作品id
  private int uid;//用户id
  private String username;//用户名
  private int mid;//评论id
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.to_review); 
	// Any missing id extra becomes -1 and is passed on to the request unchanged.
	proid = getIntent().getIntExtra("pid", -1);
	uid = getIntent().getIntExtra("uid", -1);
	mid = getIntent().getIntExtra("mid", -1);
	username = getIntent().getStringExtra("username");
	initView();
	setListener();
  }
  private void initView(){
	  backImg = (ImageView)findViewById(R.id.to_reviewback_img);
	  titleText = (TextView)findViewById(R.id.to_reviewtitle_txt);
	  titleText.setText("回复 "+username);
	  sendBtn = (Button)findViewById(R.id.toreview_btn);
	  edit = (EditText)findViewById(R.id.review_edit);
	  wordText = (TextView)findViewById(R.id.word_toast_txt);
	  linear = (LinearLayout)findViewById(R.id.send_linear);
  }
  private void setListener(){
	  backImg.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ExitToast();
		}
	});
	  
	  edit.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s != null && s.length() > 0){
		    // Shows the characters left out of 140; typing 25 characters shows 115, and going past
		    // 140 gives a negative number.
		    wordText.setText(new StringBuilder(String.valueOf(140-s.length())).toString());
		  }else{
			wordText.setText("140");  
		  }
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	});
	  
	  sendBtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String content = edit.getText().toString().trim();
			// Five characters is the minimum after trimming. The button is disabled before the
			// request so that a reply cannot be sent twice while one is in progress.
			if(content.length()<5){
			  LoginDialog.ToastLength(ReplyActivity.this);
			}else{
			  sendBtn.setEnabled(false);
			  Review(content);
			}
		}
	});
  }
  AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler(){
	  
	  // A reply of "1" means success: the messages recolour the button text, hide the progress
	  // row, then set the result and finish. A reply of "0" re-enables the button and offers a
	  // retry. Any other reply posts no messages.
	  public void onSuccess(String content) {
		if(content != null && content.length()>0){
			if(content.equals("1")){
				handler.sendEmptyMessage(3);
			    handler.sendEmptyMessage(0);
			    handler.sendEmptyMessage(1);
				showSuccessMsg("回复成功！");
			}else if(content.equals("0")){
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(0);
				ErrorToast("与服务器连接出错!");
			}
		}
	  }
	  
	  public void onFailure(Throwable error, String content) {
		// Any failure enables the button and hides the progress row; one with null content shows
		// no message.
		handler.sendEmptyMessage(2);
		handler.sendEmptyMessage(0);
		if(content != null){
			ErrorToast(content);
		}
	};
	public void onFinish() {
	};
  };
  /**
   * Shows the progress row, which handler message 0 hides again after any server answer.
   */
  private void Review(String content){
	  linear.setVisibility(View.VISIBLE);
	  FactoryManager.getCommentManager().ComicCommentOrReply(uid, proid, mid, content, asyncHttp);
  }
  //回复返回数据处理
  private Handler handler = new Handler(new Handler.Callback() {
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what ==0){
			linear.setVisibility(View.GONE);
		}else if(msg.what ==1){
			Intent data = new Intent();
			data.putExtra("exit", 1);
			// Result code 2 with extra exit=1 tells the calling activity that the reply was
			// posted.
			ReplyActivity.this.setResult(2, data);
			ReplyActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}else if(msg.what ==2){//按钮可用
			sendBtn.setEnabled(true);
		}else if(msg.what ==3){
			sendBtn.setTextColor(getResources().getColor(R.color.text_color));
		}
		return false;
	}
  });
  /**
   * 回复错误提示框
   */
  private void ErrorToast(String content){
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setTitle(getString(R.string.tip));
	  builder.setMessage("回复失败，原因 : "+content);
	  builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			 // Retry runs the same length check as the send button before sending again.
			 String content = edit.getText().toString().trim();
			 if(content.length()<5){
			   LoginDialog.ToastLength(ReplyActivity.this);
			 }else{
			   sendBtn.setEnabled(false);
			   Review(content);
			 }
		}
	});
	builder.setNegativeButton(getString(R.string.cancal), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	});
	  builder.create();
	  builder.show();
  }
  /**
   * 退出提示信息框
   */
  private void ExitToast(){
	  String content = edit.getText().toString().trim();
	  // Only a draft that could be sent (5 to 140 characters after trimming) asks for
	  // confirmation; anything else closes at once.
	  if(content.length()>4 && content.length()<= 140){
	     LoginDialog.ExitToast(this, "确定放弃评论吗？");
	  }else{
		  finish();
		  overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	  }
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the first back press is handled, because held-key repeats have a repeat count above
	// zero.
	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
	  ExitToast();
	}
	return false;
  }
}
