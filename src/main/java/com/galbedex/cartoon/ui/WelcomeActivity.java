package com.galbedex.cartoon.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.SyhcDao;
import com.galbedex.cartoon.dao.bean.Syhc;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.dao.impl.SyhcDaoImpl;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.AbsListViewBaseActivity;
import com.galbedex.cartoon.util.Formater;
import com.galbedex.cartoon.util.HttpUrlKeeper;
import com.galbedex.cartoon.util.LoginUtil;
import com.galbedex.cartoon.util.QuickUtil;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;

public class WelcomeActivity extends AbsListViewBaseActivity{

	/** 每日清理缓存的同步记录标识*/
	private String tableName = "clearCache";

	private Dao<SystemInfo, Integer> infoDao;
	private Dao<Syhc, Integer> syhcDao;
	/**
	 * Stays false when the DAO lookup throws, so a database error still leads to a cache clear.
	 */
	private boolean isUpdate;
	private String telkey;
	/**
	 * Set just before the AppStatis request so onSuccess records a result only for that request.
	 */
	private boolean fromAppAppStatis=false;
	/**
	 * Set before the last-time update so the matching onFinish chains into AppStatis exactly once.
	 */
	private boolean fromUpdateLastTime=false;
	
	AsyncHttpResponseHandler asyncs=new AsyncHttpResponseHandler(){

		@Override
		public void onFinish() {
			
		}

		@Override
		public void onFailure(Throwable error, String content) {
			toast();
		}

		@Override
		public void onSuccess(String content) {
			if(content!=null&&HasDatas(content)){
				if(content.startsWith("http://")){
					String url=HttpUrlKeeper.readSharedPreferences(WelcomeActivity.this);
					if(url!=null&&url.length()>0){
						// Any previously stored URL is removed before the new one is written.
						HttpUrlKeeper.clear(WelcomeActivity.this);
					}
					HttpUrlKeeper.writeAccessToken(WelcomeActivity.this, content);
					Configuration.PUBLIC_PREFIX = content;
					Configuration.GET_URL_BASC_MEDIA = content;
					Configuration.UPLOAD_URL = content+"/comic/viewshow.asmx";
					Configuration.SHARE_URL=content;
					toIntent();
				}else{
					toast();
				}
			}else{
				toast();
			}
		}
		
	};
	
	
	/**
	 * Parses the system-info JSON into infoDao. A failure here is swallowed, and the launch that
	 * toIntent schedules does not wait for it.
	 */
	AsyncHttpResponseHandler asyncHttp=new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			if (content != null&& HasDatas(content)) {
				try {
					FactoryManager.getSystemInfoManager().GetByJson(content, infoDao);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			
		}

		@Override
		public void onFinish() {
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the fullscreen flag are set before setContentView, so the window is
		// configured before its content is inflated.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		telkey = LoginUtil.getDeviceId(this);
		MobclickAgent.updateOnlineConfig(this);
		Configuration.updateTime = Formater.returnNowTime();
		try {
			infoDao = getHelper().getSystemInfoDao();
			syhcDao = getHelper().getSyhcDao();
			isUpdate = FactoryManager.getSyhcDao().isUpdateToday(tableName,
					syhcDao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (!isUpdate) {
			clearCache();
		}
		GetUrl();
	}
	
	/**
	 * Each retry comes back through here, so a URL saved in the meantime is picked up before
	 * another network lookup.
	 */
	private void GetUrl(){
		String url=HttpUrlKeeper.readSharedPreferences(WelcomeActivity.this);
		if(url!=null&&url.length()>0&&url.startsWith("http://")){
			Configuration.PUBLIC_PREFIX = url;
			Configuration.GET_URL_BASC_MEDIA = url;
			Configuration.UPLOAD_URL = url+"/comic/viewshow.asmx";
			Configuration.SHARE_URL=url;
			toIntent();
		}else{
			FactoryManager.getGetObject().GetHttpDomian(asyncs);
		}
	}
	
	/**
	 * Shows a modal dialog rather than a toast: the positive button retries GetUrl and the
	 * negative one closes the screen.
	 */
	private void toast(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage("网络延迟，请尝试重新连接！");
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GetUrl();
			}
		});
		builder.setNegativeButton(getString(R.string.cancal), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create();
		builder.show();
	}
	
	/**
	 * The requests are not awaited. MainActivity opens after 1500 ms whether or not they have
	 * finished.
	 */
	private void toIntent(){
		FactoryManager.getSystemInfoManager().GetAboutByOsTypeOrVersion(
				asyncHttp);
		JudgeInstall();
		UpdateLastTime();
		handler.sendEmptyMessageDelayed(0, 1500);
	}
	
	/** 判断是否已创建桌面快捷方式，没有则创建*/
	private void JudgeInstall() {
		try {
			SyhcDao service = new SyhcDaoImpl();
			boolean isExit = service.isExist(syhcDao, "create_quick");
			if (!isExit) {
				QuickUtil quick = new QuickUtil();
				boolean boo = quick.hasShortcut(this);
				if (!boo) {
					quick.addShortcut(this);
					Syhc syhc = new Syhc();
					syhc.setTableName("create_quick");
					syhc.setUpdateDate("create_quick");
					service.insertInto(syhcDao, syhc);
				} else {
					Syhc syhc = new Syhc();
					syhc.setTableName("create_quick");
					syhc.setUpdateDate("create_quick");
					service.insertInto(syhcDao, syhc);
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** 清理图片缓存*/
	private void clearCache() {
		// Runs on a separate thread so that clearing the disk cache does not hold up onCreate.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (imageLoader != null) {
					imageLoader.clearMemoryCache();
					imageLoader.clearDiscCache();
				}
			}

		}).start();

	}
	
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only message 0 is handled. CLEAR_TOP and finish keep the back button from returning
			// to the splash.
			if (msg.what == 0) {
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
			return false;
		}
	});
	
	
	
	private void UpdateLastTime() {
		fromUpdateLastTime=true;
		// Its onFinish triggers AppStatis because the flag was set first.
		FactoryManager.getPostObject().UpdateLastTime(telkey, async);
	}

	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			if(fromAppAppStatis){
				fromAppAppStatis=false;
				// The result is recorded only when the reply is exactly "1", so later launches
				// skip the statistics request via the isExist check.
				if (content != null && content.equals("1")) {
					try {
						Syhc syhc = new Syhc();
						syhc.setTableName("AppStatis");
						syhc.setUpdateDate(Formater.returnNowTime());
						FactoryManager.getSyhcDao().insertInto(syhcDao, syhc);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {

		}

		@Override
		public void onFinish() {
			if(fromUpdateLastTime){
				fromUpdateLastTime=false;
				AppStatis();
			}
		}
	};

	private void AppStatis() {
		try {
			// The request is sent only when no "AppStatis" record exists yet.
			if (!FactoryManager.getSyhcDao().isExist(syhcDao, "AppStatis")) {
				fromAppAppStatis=true;
				FactoryManager.getPostObject().AppStatis("4", telkey, async);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
}
