/*
 * Lets a user write and post a comment on one resource item whose id, name and user id arrive in
 * the intent. Each text change updates a countdown from 140. The send button posts only when the
 * trimmed text has at least five characters, and it disables itself until a failure re-enables it.
 * The network handler turns the server's reply into Handler messages: on "1" it hides the waiting
 * panel, sets result code 2 and finishes, and on "0" or a failure it re-enables the button and
 * opens a retry dialog. Leaving with five to 140 characters typed asks for confirmation first.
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
 * 评论接口页面
 * 
 */
public class ToReViewActivity extends BaseActivity {
	/** 返回按钮 */
	private ImageView backImg;
	/** 标题文本 */
	private TextView titleText;
	/** 发表评论的按钮 */
	private Button sendBtn;
	/** 输入区 */
	private EditText edit;
	/** 剩余字数提示文本 */
	private TextView wordText;
	/** 发送等待提示的线性布局 */
	private LinearLayout linear;
	/** 用户ID */
	private int uid;
	/** 资源项目ID */
	private int proid;
	/** 资源项目名称 */
	private String proName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_review);
		
		// -1 is what these fields hold when the caller passes no such extra; they are forwarded as
		// they are to the comment request.
		proid = getIntent().getIntExtra("pid", -1);
		proName = getIntent().getStringExtra("proname");
		uid = getIntent().getIntExtra("uid", -1);

		initView();
		
		setListener();
	}

	/**
	 * 初始化视图，控件函数；
	 * 
	 */
	private void initView() {
		backImg = (ImageView) findViewById(R.id.to_reviewback_img);
		
		titleText = (TextView) findViewById(R.id.to_reviewtitle_txt);
		titleText.setText("评论 " + proName);
		
		sendBtn = (Button) findViewById(R.id.toreview_btn);
		edit = (EditText) findViewById(R.id.review_edit);
		wordText = (TextView) findViewById(R.id.word_toast_txt);
		
		linear = (LinearLayout) findViewById(R.id.send_linear);
	}

	/**
	 * 设置各种监听
	 * 
	 */
	private void setListener() {
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitToast();
			}
		});

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					// Shows the remaining characters: 30 typed shows 110, and past 140 the count
					// goes negative.
					wordText.setText(String.valueOf(140 - s.length()));
				} else {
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
				// Text under five characters after trimming, such as four letters with spaces
				// around them, only shows a length toast.
				if (content.length() < 5) {
					LoginDialog.ToastLength(ToReViewActivity.this);
				} else {
					// Disabled before sending so a second tap cannot post twice; handler case 2
					// re-enables it after a failure.
					sendBtn.setEnabled(false);
					Review(content);
				}
			}
		});
	}
	
	/**
	 * 发送评论信息接口,发送网络请求
	 * 
	 * @param content 用户输入的评论
	 */
	private void Review(String content) {
		linear.setVisibility(View.VISIBLE);
		// The reply is handled by asyncHttp below, and the waiting panel shown above is hidden by
		// handler case 0.
		FactoryManager.getCommentManager().ComicCommentOrReply(uid, proid, 0, content, asyncHttp);
	}

	/**
	 * 设置网络通信监听器
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			// A reply other than "1" or "0" posts nothing, leaving the waiting panel shown and the
			// button disabled.
			if (content != null && content.length() > 0) {
				if (content.equals("1")) {
					// The button colour change and the panel hide are queued before case 1
					// finishes the activity, so they are handled in that order.
					handler.sendEmptyMessage(3);
					handler.sendEmptyMessage(0);
					handler.sendEmptyMessage(1);
					showSuccessMsg("发表评论成功！");
				} else if (content.equals("0")) {
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(0);
					ErrorToast("与服务器连接出错!");
				}
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			// A failure re-enables the button and hides the waiting panel; the retry dialog opens
			// only when content is non-null.
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(0);
			if (content != null) {
				ErrorToast(content);
			}
		}
		
		@Override
		public void onFinish() {
		}
	};

	/**
	 * handler消息处理
	 * 
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				linear.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				Intent data = new Intent();
				// Result code 2 with an empty intent tells the calling screen that a comment was
				// posted.
				setResult(2, data);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if (msg.what == 2) {
				sendBtn.setEnabled(true);
			} else if (msg.what == 3) {
				sendBtn.setTextColor(getResources().getColor(R.color.text_color));
			}
			return false;
		}
	});

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ExitToast();
		}
		return false;
	}

	/**
	 * 返回时触发的提示框展示函数；
	 * 
	 */
	private void ExitToast() {
		String content = edit.getText().toString().trim();
		// Asks for confirmation only when the draft could be posted, five to 140 trimmed
		// characters; shorter or longer drafts are dropped without asking.
		if (content.length() > 4 && content.length() <= 140) {
			LoginDialog.ExitToast(this, "确定放弃评论吗？");
		} else {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * 评论失败时的错误提示框；
	 * 
	 * @param exp 失败原因
	 */
	private void ErrorToast(String exp) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage("发表评论失败，原因 : " + exp);
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retry rereads the edit box, so edits made since the failure are sent, with the
				// same five-character minimum as the send button.
				String content = edit.getText().toString().trim();
				if (content.length() < 5) {
					LoginDialog.ToastLength(ToReViewActivity.this);
				} else {
					sendBtn.setEnabled(false);
					Review(content);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancal), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

}
