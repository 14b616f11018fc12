/*
 * Lets a logged-in user send a text message with a screenshot saved on the SD card to the platform
 * they logged in with. On create it reads the user from the intent and decodes the local
 * screenshot for the preview. It also starts a background upload of that file, whose reply becomes
 * the image address in the shared content through handler case 2. The send button picks a path by
 * shareObject: Sina Weibo through StatusesAPI with this activity as the RequestListener, other
 * sources through Frontia with ShareListener. Both callback paths post message 0 on success or 1
 * otherwise, and the handler hides the sending bar and, on success, shows a dialog that closes the
 * activity.
 */
package com.galbedex.cartoon.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.FileBean;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.sina.AccessTokenKeeper;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.util.LoginDialog;
import com.galbedex.cartoon.util.PictureUtil;
import com.galbedex.cartoon.util.SDCardUtil;
import com.galbedex.cartoon.util.TextUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 分享
 *
 */
public class CartoonShareActivity extends AbsListViewBaseActivity implements RequestListener {
	private LinearLayout shareLinear;
	private ImageView backImg;//返回
	private ImageView titleImg;//分享到：
	private TextView titleText;//类型标题
	private Button shareBtn;
	private EditText shareEdit;
	private ImageView shareImg;//显示的图片
	private TextView limitText;//字体限制区域
	private LinearLayout linear;
	private Oauth2AccessToken mAccessToken;
	private UserSystem user;	
	private Bitmap imgMap=null;
	private String path;
	/**
	 * Written by the upload thread and read by handler case 2, which only runs after that thread
	 * has stored the reply here.
	 */
	private String netPath=null;
	/**
	 * Stays 0 when the user's source matches none of the four known names, and then the send
	 * button's switch matches no case and nothing is sent.
	 */
	private int  shareObject=0;//分享对象（1、新浪微博，2、腾讯微博，3、百度,4、一键分享）
	private FrontiaSocialShare mSocialShare;
	/**
	 * Shared by send cases 2 to 4; it only gets an image URI once the upload succeeds, so a send
	 * before that carries title, link and text only.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private PopupWindow pw=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_share);
		user=(UserSystem) getIntent().getSerializableExtra("user");
		path=SDCardUtil.getInstance().getAppPath();
		initImageLoader();
		// Views must be bound before getNetPath, which disables shareEdit at once.
		initView();
		mSocialShare=Frontia.getSocialShare();
		// The social share object needs this activity as its context before share is called from
		// the send button.
		mSocialShare.setContext(this);
		mImageContent.setTitle("内酷漫画");
		mImageContent.setLinkUrl("http://developer.baidu.com/");
		getNetPath();
		//用户所分享的平台
		show();
		setListener();
	}

	private void initView() {
		shareLinear=(LinearLayout) findViewById(R.id.share_linear);
		backImg=(ImageView) findViewById(R.id.share_back_img);
		titleImg=(ImageView) findViewById(R.id.share_object_img);
		titleText=(TextView) findViewById(R.id.share_title_txt);
		shareBtn=(Button) findViewById(R.id.share_send_btn);
		shareEdit=(EditText) findViewById(R.id.share_edit);
		shareImg=(ImageView) findViewById(R.id.share_img);
		limitText=(TextView) findViewById(R.id.share_toast_txt);
		linear=(LinearLayout) findViewById(R.id.send_linear);
	}
	/**
	 * 上传图片到API资源服务器获取网络地址
	 */
	private void getNetPath(){
		// Editing stays off until the upload finishes; handler case 2 or the failure branch turns it back on.
		shareEdit.setEnabled(false);
		startLoad();
		// The upload is a blocking network call, so it runs off the main thread and reaches the
		// views only through handler or handler.post.
		new Thread(new Runnable() {
			@Override
			public void run() {
			FileBean bean=new FileBean();
			String filePath=path+"shotscreen.jpg";
			String content=PictureUtil.bitmapToString(filePath);
			bean.setFileContent(content);//base64编码
			File file=new File(filePath);
			String fileName=file.getName();
			bean.setFileName(fileName);
			// The server reply is kept as is; handler case 2 appends it to Configuration.SHARE_URL
			// to build the public image address.
			netPath=FactoryManager.getPostObject().SendMsg(bean, user.getSourcekey(), true);
				// Only a non-empty reply other than "0" counts as an uploaded image; any other
				// reply stops loading and turns editing back on without an image address.
				if(netPath != null && netPath.length()>0 && !netPath.equals("0")){
					handler.sendEmptyMessage(2);
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							stopLoad();
							shareEdit.setEnabled(true);
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 显示
	 */
	private void show(){
		// Sets the numeric target used by the send button and the title text from the user's
		// source string; an empty or unknown source keeps the defaults but still sets the type
		// icon.
		if(user != null){
			if( user.getSource() != null && user.getSource().length()>0){
			if(user.getSource().equals("sinaweibo")){
				shareObject=1;
				titleText.setText("新浪微博");
			}else if(user.getSource().equals("qqweibo")){
				shareObject=2;
				titleText.setText("腾讯微博");
			}else if(user.getSource().equals("baidu")){
				shareObject=3;
				titleText.setText("百度");
			}else if(user.getSource().equals("localhost")){
				shareObject=4;
				titleText.setText("一键登录");
			}
			}
			titleImg.setBackgroundResource(user.getTypeImgID());
		}
		// Null when the screenshot file is missing; the same bitmap is reused by the full-size
		// popup and recycled in onDestroy.
		imgMap=getBDPic();
		shareImg.setBackgroundDrawable(new BitmapDrawable(imgMap));
	}
	private void setListener(){
		backImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击返回
				ExitToast();
			}
		});
		/**
		 * 分享（发送微博）
		 */
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//收起键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard only when the input method is active, using the focused
				// view's window token.
				boolean isOpen=imm.isActive();
				if(isOpen==true){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The sending bar stays visible until a callback posts message 0 or 1 to the
				// handler.
				linear.setVisibility(View.VISIBLE);
				String content=shareEdit.getText().toString().trim();
				switch (shareObject) {
				case 1:
					mAccessToken = AccessTokenKeeper.readAccessToken(CartoonShareActivity.this);
					final StatusesAPI statusesAPI = new StatusesAPI(mAccessToken);
					// The saved Sina token must be non-empty; otherwise no request is made.
					if (!TextUtils.isEmpty(mAccessToken.getToken())) {
							String imgPath = path+"shotscreen.jpg";
						if (!TextUtils.isEmpty(imgPath)) {
							/**
							 * 发送带图片的微博
							 */
							statusesAPI.upload(content, imgPath, null, null, CartoonShareActivity.this);
						} else {
							/**
							 * 发送微博
							 */
							statusesAPI.update(content, null, null, CartoonShareActivity.this);
						}
					}
					break;
				case 2:
					mImageContent.setContent(content);
					// Case 4 sends through the same QQ Weibo media type as case 2, differing only
					// in the last argument.
					mSocialShare.share(mImageContent,FrontiaAuthorization.MediaType.QQWEIBO.toString(), new ShareListener(), false);
					break;
				case 3:
					mImageContent.setContent(content);
					mSocialShare.share(mImageContent,FrontiaAuthorization.MediaType.BAIDU.toString(), new ShareListener(), true);
					break;
				case 4:
					mImageContent.setContent(content);
					mSocialShare.share(mImageContent,FrontiaAuthorization.MediaType.QQWEIBO.toString(), new ShareListener(), true);
					break;
				}
			}
		});
		/**
		 * 限制分享的字体数
		 */
		shareEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s != null && s.length()>0){
					// Limit is 134 characters: with 140 typed, the counter shows "-6x" with all
					// but its last character colored red and the button disabled; with 100 typed
					// it shows "34x" and the button is enabled.
					if(s.length() > 134){
						shareBtn.setTextColor(getResources().getColor(
								R.color.white));
						shareBtn.setEnabled(false);
						//字数超过限制，提示用户
						String str="-"+(s.length()-134 )+"x";
						SpannableStringBuilder builder=TextUtil.getBuilder(str, "#ffdd3d1f", 0, str.length()-1);
						limitText.setText(builder);
					}else{
						limitText.setText(134-s.length()+"x");
						shareBtn.setTextColor(getResources().getColor(R.color.white));
						shareBtn.setEnabled(true);
					}
				}else{
					// Empty text disables the button but leaves the counter text as it was.
					shareBtn.setTextColor(getResources().getColor(
							R.color.white));
					shareBtn.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		/**
		 * 未发送图片之前，点击查看大图,显示轻量图片
		 */
		shareImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigPic();
			}
		});
		limitText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the counter hands the text field to LoginDialog.ClearEdit.
				LoginDialog.ClearEdit(CartoonShareActivity.this,shareEdit);
			}
		});
	}
	/**
	 * 判断是否需要提示推出
	 */
	private void ExitToast(){
		// Non-empty trimmed text asks for confirmation through LoginDialog before leaving; empty
		// text finishes at once with the slide-out animation.
		String content=shareEdit.getText().toString().trim();
		if(content != null && content.length()>0){
		LoginDialog.ExitToast(this, "确定放弃分享返回阅读吗?");
		}else{
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
	/**
	 * 分享大图点击显示
	 */
	private void showBigPic(){
		// Each tap builds a new full-screen, focusable popup and replaces pw, so the image's click
		// listener always dismisses the latest one.
		View view=LayoutInflater.from(this).inflate(R.layout.showbigimg, null);
		pw = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, true);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it; color 0 keeps it transparent.
		ColorDrawable dw = new ColorDrawable(0);
		pw.setBackgroundDrawable(dw);
		pw.update();
		ImageView image=(ImageView) view.findViewById(R.id.big_img);
		image.setBackgroundDrawable(new BitmapDrawable(imgMap));
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		pw.setFocusable(true);
		pw.setTouchable(true);
		pw.setAnimationStyle(R.style.AnimationFade);
		pw.showAtLocation(shareLinear, Gravity.CENTER,0, 0);
	}
	/**
	 * Decodes the screenshot as RGB_565 at 2 bytes per pixel instead of 4, so a 720x1280 image
	 * takes 1,843,200 bytes rather than about twice that; returns null when the file does not
	 * exist.
	 */
	private  Bitmap getBDPic(){//获取背景图片
		Bitmap map=null;
		String peth=path+"shotscreen.jpg";
		File file=new File(peth);
		if(file.exists()){
			BitmapFactory.Options opt=new BitmapFactory.Options();  
			opt.inPreferredConfig=Bitmap.Config.RGB_565;  
			opt.inPurgeable=true;  
			opt.inInputShareable=true;  
			//获取资源图片  
			map=BitmapFactory.decodeFile(peth,opt);  
		}
		return map;
	}
	@Override
	protected void onDestroy() {
		//回收截图
		super.onDestroy();
		// Recycled only once and then cleared, so a second pass or a missing screenshot skips it.
		if(imgMap != null && !imgMap.isRecycled()){
			imgMap.recycle();
			imgMap=null;
		}
	}
	/**
	 * 分享结果及图片上传结果处理
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				linear.setVisibility(View.GONE);
				shareSuccess();
				break;
			case 1:
				linear.setVisibility(View.GONE);
				break;
			case 2:
				stopLoad();
				shareEdit.setEnabled(true);
				// The remote address both replaces the preview through the image loader and
				// becomes the image URI sent by Frontia shares.
				String url=Configuration.SHARE_URL+netPath;
				imageLoader.displayImage(url, shareImg, options);
				mImageContent.setImageUri(Uri.parse(url));
				break;
			}
			return false;
		}
	});
	/**
	 * 分享成功提醒
	 */
	private void shareSuccess(){
	      // Pressing the positive button dismisses the dialog and finishes the activity with the
	      // slide-out animation.
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setTitle(getString(R.string.tip));
	      builder.setMessage("分享成功");
	      builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	          dialog.dismiss();
	  			finish();
	  			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	        }
	      });
	      builder.create();
	      builder.show();
	}
	
	/**
	 * 新浪微博分享回调
	 */
	@Override
	public void onComplete(String response) {
		// Every Sina callback only posts a message, leaving view work to the handler.
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onComplete4binary(ByteArrayOutputStream responseOS) {
		handler.sendEmptyMessage(1);
	}
	@Override
	public void onIOException(IOException e) {
		handler.sendEmptyMessage(1);
	}
	@Override
	public void onError(WeiboException e) {
		// The error is shown first, then message 1 hides the sending bar.
		showErrorMsg(e);
		handler.sendEmptyMessage(1);
	}
	/**
	 * 腾讯微博、百度、一键分享回调
	 * Share listener
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// Only the error text is shown; the error code is ignored.
			showErrorMsg(errMsg);
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onCancel() {
			handler.sendEmptyMessage(1);
		}

	}
}
