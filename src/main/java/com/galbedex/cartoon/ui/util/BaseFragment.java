package com.galbedex.cartoon.ui.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.base.DbOpenHelper;
import com.galbedex.cartoon.ui.util.view.LoadStateView;
import com.galbedex.cartoon.util.HttpUrlKeeper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class BaseFragment extends Fragment{

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	protected AbsListView listView;
	protected AnimationDrawable drawable;
	public int screenWidth;
	protected RelativeLayout footView;
	protected DisplayImageOptions options;
	protected boolean ispullUp;
	protected LinkedList<String> tagsList;
	protected Thread voicethread;
	/**
	 * The shared text slot for messages 1 and 2. It is written before sending and cleared after
	 * display, so two calls made before the handler runs show only the later text, once.
	 */
	private String showMsg = null;
	
	/**
	 * Looked up by R.id.downloadStatusBox on the first load-state message and cached after that.
	 */
	private LoadStateView loadStateView=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		String url=HttpUrlKeeper.readSharedPreferences(getActivity());
		if(url!=null&&url.length()>0&&url.startsWith("http://")){
			Configuration.PUBLIC_PREFIX = url;
			Configuration.GET_URL_BASC_MEDIA = url;
			Configuration.UPLOAD_URL = url+"/comic/viewshow.asmx";
			Configuration.SHARE_URL=url;
		}
	}

	/**
	 * 判断数据是否有效 return false 数据无效 return true 数据有效
	 * */
	public boolean HasData(String data) {
		// data must not be null. "null", "[]" and the empty string count as no data.
		if (data.equals("null") || data.equals("[]") || data.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Like HasData, but "0" also counts as no data, e.g. "0" gives false and "1" gives true.
	 */
	public boolean HasDatas(String content) {
		if (content.equals("") || content.equals("[]")
				|| content.equals("null")) {
			return false;
		}
		if (content.equals("0")) {
			return false;
		}
		return true;
	}


	/**
	 * 开始下载动画
	 * */
	protected void startAnim(ImageView v) {
		if(v!=null){
			// The view's background must be an AnimationDrawable, or the cast fails. It is kept so
			// that stopAnim can stop it.
			drawable = (AnimationDrawable) v.getBackground();
			drawable.start();
		}
	}

	/**
	 * 结束下载动画
	 * */
	protected void stopAnim() {
		if (drawable != null && drawable.isRunning()) {
			drawable.stop();
		}
	}




	/**
	 * 以当前媒体音量播放指定音效
	 * */

	public void playSound(int strId, SoundPool soundPool) {
		AudioManager audioManager = (AudioManager) getActivity()
				.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The current music-stream volume value is passed as both the left and right volume, with
		// priority 1, no loop and rate 1.
		soundPool.play(strId, audioMaxVolumn, audioMaxVolumn, 1, 0, 1f);
	}

	/**
	 * 根据资源id获取图片
	 * */
	protected Drawable getDrawablebydiv(int id) {
		Drawable draw=null;
		// Returns null while the fragment is detached.
		if(getActivity()!=null){
			draw = getActivity().getResources().getDrawable(id);
		}
		return draw;
	}

	/**
	 * 网络异常提示
	 * */
	public void showNetError() {
		msgShowHandler.sendEmptyMessage(0);
	}
	public void showErrorMsg(String msg) {
		showMsg = msg;
		msgShowHandler.sendEmptyMessage(1);
	}
	public void showErrorMsg(Exception e) {
		String msg = e.getMessage();
		// Exceptions with a null or blank message show nothing.
		if (msg != null && !msg.trim().equals("")) {
			showErrorMsg(msg);
		}
	}
	public void showSuccessMsg(String msg) {
		showMsg = msg;
		msgShowHandler.sendEmptyMessage(2);
	}
	protected Handler msgShowHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every message is dropped while the fragment has no activity.
			if(getActivity()!=null){
				switch (msg.what) {
					case 0:// 没网(响应超时)
						Toast.makeText(getActivity(), "您的网络异常，访问失败！", Toast.LENGTH_SHORT).show();
						break;
					case 1:// 提示消息
						if (showMsg != null) {
							Toast.makeText(getActivity(), showMsg, Toast.LENGTH_SHORT).show();
						}
						showMsg = null;
						break;
					case 2:// 提交成功消息
						if (showMsg != null) {
							Toast.makeText(getActivity(), showMsg, Toast.LENGTH_SHORT).show();
						}
						showMsg = null;
						break;
					case 51://开始加载状态
						if(loadStateView!=null){
							loadStateView.startLoad();
						}else{
							// If the view is not found, the request is ignored and the lookup is
							// tried again on the next message.
							View ob=getActivity().findViewById(R.id.downloadStatusBox);
							if(ob!=null){
								loadStateView=(LoadStateView) ob;
								loadStateView.startLoad();
							}
						}
						break;
					case 52://停止加载状态
						if(loadStateView!=null){
							loadStateView.stopLoad();
						}else{
							View ob=getActivity().findViewById(R.id.downloadStatusBox);
							if(ob!=null){
								loadStateView=(LoadStateView) ob;
								loadStateView.stopLoad();
							}
						}
						break;
					case 53://空数据
						if(loadStateView!=null){
							loadStateView.showEmpty();
						}else{
							View ob=getActivity().findViewById(R.id.downloadStatusBox);
							if(ob!=null){
								loadStateView=(LoadStateView) ob;
								loadStateView.showEmpty();
							}
						}
						break;
					default:
						break;
				}
			}
			
			return false;
		}
	});
	public void startLoad(){
		msgShowHandler.sendEmptyMessage(51);
	}
	public void stopLoad(){
		msgShowHandler.sendEmptyMessage(52);
	}
	public void showLoadEmpty(){
		msgShowHandler.sendEmptyMessage(53);
	}
	
	
	public int getColor(int id){
		return getActivity().getResources().getColor(id);
	}

	private DbOpenHelper dataHelper = null;
	/** 获取数据库管理者*/
	public DbOpenHelper getHelper() {
		// Acquired at most once per fragment lifetime, so each OpenHelperManager.getHelper is
		// paired with the single release in onDestroy.
		if(dataHelper==null){
			dataHelper=OpenHelperManager.getHelper(getActivity(),DbOpenHelper.class);
		}
		return dataHelper;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());          
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases only a helper that was acquired, which keeps OpenHelperManager's usage count
		// balanced.
		if(dataHelper!=null){
			OpenHelperManager.releaseHelper();
			dataHelper=null;
		}
		
	}
}
