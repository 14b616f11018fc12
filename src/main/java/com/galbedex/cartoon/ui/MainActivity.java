/*
 * Hosts the app's four-tab main screen and runs its start-up work. onCreate starts the download
 * service, registers push with a custom notification layout, loads the DAOs and the stored
 * SystemInfo, and runs a one-time import of cached bookshelf entries. It then builds the tabs,
 * checks for an app update, loads the current user, handles the launching intent and asks the
 * server about updates to saved books. Push intents, at launch or through onNewIntent, either
 * resubmit changed push ids to the server or jump to the first tab. The HTTP handler fields report
 * back asynchronously, and the update result reaches the UI through the handler field.
 */
package com.galbedex.cartoon.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.Frontia;
import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.DownService;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.Syhc;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.Authorization.Utils;
import com.galbedex.cartoon.ui.util.BaseActivity;
import com.galbedex.cartoon.util.ILog;
import com.galbedex.cartoon.util.JudgeUtil;
import com.galbedex.cartoon.util.LoginDialog;
import com.galbedex.cartoon.util.SDCardUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主Activity
 */
public class MainActivity extends BaseActivity {

	public final static String TAG = MainActivity.class.getSimpleName();
	private TabHost mTabHost;//选项标签
	private BaseActivity.TabManager mTabManager;//标签管理
	private RadioGroup mainRadio;//底部导航按钮
	/**
	 * Index of the tab shown at start: 1 unless the stored SystemInfo supplies another value. It
	 * indexes both the TabHost tabs and the children of mainRadio, so it must be valid for both.
	 */
	private int maintab = 1;//默认加载的界面
	/**
	 * Kept so the exit dialog stops the same DownService intent that onCreate started.
	 */
	private Intent mIntent;//下载服务
	private Dao<HouseCartoon, Integer> houseDao;
	private Dao<SystemInfo, Integer> dao;
	private Dao<Syhc, Integer> syhcDao;
	private Dao<UserSystem, Integer> userDao;
	private SystemInfo info;
	private UserSystem mUser;//当前用户系统
    /**
     * Installed version name, set in checkUpdate and read later by asyncHttp when it compares
     * against the server's version.
     */
    String versionName;
    private HouseCartoon mHouseCartoon;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "maintab:" + maintab);
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		ILog.setIsShow(true);
		//30秒session信息
		MobclickAgent.setSessionContinueMillis(30*1000);
		
		// 初始化百度推送接口
		Frontia.init(this.getApplicationContext(), Utils.getMetaValue(this, "api_key"));
		mIntent = new Intent(this, DownService.class);
		startService(mIntent);
			
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
			    R.layout.notification_custom_builder, R.id.notification_icon, R.id.notification_title,
			    R.id.notification_text);//自定义布局
		// 点击后自动取消
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);//声音和震动
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);//小图标
		cBuilder.setLayoutDrawable(R.drawable.simple_notification_icon);//通知图标
		PushManager.setNotificationBuilder(this, 1, cBuilder);
		
		try {		
			houseDao = getHelper().getHouseCartoon();
			dao = getHelper().getSystemInfoDao();
			syhcDao = getHelper().getSyhcDao();
			userDao=getHelper().getUserSystemDao();
			// info is loaded before the scan check because scan() reads its download path; if info
			// is null, the default tab stays and the scan does nothing.
			info=FactoryManager.getSystemInfoManager().GetInfo(dao);
			if(info!=null)
			{
				maintab=info.getMaintab_show();
			}
			// A "ScanLog" row in Syhc marks the first scan as done. The marker is inserted before
			// scan() runs, so the scan happens at most once per database, even if it imports
			// nothing.
			Syhc syhc=FactoryManager.getSyhcDao().selectByTableName("ScanLog", syhcDao);
			if(syhc==null)
			{
				Syhc sy=new Syhc();
				sy.setTableName("ScanLog");
				sy.setUpdateDate("scan");
				FactoryManager.getSyhcDao().insertInto(syhcDao, sy);
					scan();
			}
							
		} catch (SQLException e) {
			// A database error here only prints the trace; start-up continues with maintab at its
			// default and info possibly null.
			e.printStackTrace();
		}
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mainRadio =(RadioGroup)findViewById(R.id.main_radio);
		
        // Each addTab call binds a tag taken from a string resource to a fragment class. The radio
        // listener below switches tabs by those same strings, so the tags and the listener must
        // stay in sync. The order here, 0 to 3, is what maintab and setCurrentTab(0) refer to.
        mTabManager = new BaseActivity.TabManager(this, mTabHost, android.R.id.tabcontent);
        mTabManager.addTab(mTabHost.newTabSpec(getStringById(R.string.my_cartoon )).setIndicator(this.getStringById(R.string.my_cartoon ),
        		this.getDrawableById(R.drawable.icon_tab_favor)),MyCartoonFragment.MyCartoonFragments.class, null);
        mTabManager.addTab(mTabHost.newTabSpec(getStringById(R.string.cartoon_groom )).setIndicator(this.getStringById(R.string.cartoon_groom ),
        		this.getDrawableById(R.drawable.icon_tab_recom)),PushCartoonActivity.PushCartoonFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec(getStringById( R.string.search)).setIndicator(this.getStringById(R.string.search),
        		this.getDrawableById(R.drawable.icon_tab_search)),SearchActivity.SearchFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec(getStringById( R.string.more)).setIndicator(this.getStringById(R.string.more),
        		this.getDrawableById(R.drawable.icon_tab_more)),MoreActivity.MoreFragment.class, null);


        if (savedInstanceState != null) {
        	mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));//加载默认tab
        }
        // This runs after the restored tag is applied, so the configured start tab is the one left
        // showing.
        mTabHost.setCurrentTab(maintab);
        // Checks the radio child at the same index so the bottom bar matches the tab; for example,
        // maintab 1 checks the second button and shows the cartoon_groom tab.
        mainRadio.check(mainRadio.getChildAt(maintab).getId());
        mainRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids tab1 to tab4 map to tabs by tag; any other id leaves the current tab
				// unchanged.
				switch (checkedId){
					case R.id.tab1:
						mTabHost.setCurrentTabByTag(getStringById(R.string.my_cartoon));
						break;
					case R.id.tab2:
						mTabHost.setCurrentTabByTag(getStringById(R.string.cartoon_groom));
						break;
					case R.id.tab3:
						mTabHost.setCurrentTabByTag(getStringById(R.string.search));
						break;
					case R.id.tab4:
						mTabHost.setCurrentTabByTag(getStringById(R.string.more));
						break;
				}
			}
		});
        
		// Order matters: getUserSystem must run before handleIntent, because a bind response only
		// compares and submits push ids once mUser is loaded.
		checkUpdate();//版本检测
		getUserSystem();
		handleIntent();
		updateHouseCartoon();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so handleIntent, which reads getIntent(), sees
		// this intent rather than the launch one.
		setIntent(intent);
		handleIntent();
	}
	// 处理接收到的消息

	private void handleIntent() {
		
		// Only the two push actions below are handled; any other action, including a normal
		// launch, is ignored.
		Intent intent = getIntent();
		String action = intent.getAction();
		if ("bccsclient.action.RESPONSE".equals(action)) {// 推送服务返回的响应
			String method = intent.getStringExtra("method");
			if ("method_bind".equals(method)) {//用户绑定
				// errcode defaults to 0 when absent, so a missing code is treated as success.
				int errorCode = intent.getIntExtra("errcode", 0);//服务器错误代码
				if (errorCode == 0) {//返回成功
					String content = intent.getStringExtra("content");//返回内容
					
					// 内容中包括user_id和channel_id，有变化时提交到服务端
					try  
					{
						// The content must hold response_params with channel_id and user_id. A
						// missing key throws JSONException, which is swallowed, so the bind result
						// is then ignored.
						JSONObject jo = new JSONObject(content);
						JSONObject j2 = jo.getJSONObject("response_params");
						String channelid = j2.getString("channel_id");
						String userid = j2.getString("user_id");
						Log.d(TAG,"channel_id:"+channelid);
						Log.d(TAG,"user_id:"+userid);	
						if(mUser!=null)
						{
							// Null stored ids are compared as empty strings, so a user with no ids
							// yet differs from any non-empty new ids and triggers a submit.
							String push_channel_id="";
							String push_userid="";
							if(mUser.getPush_channel_id()!=null)
							{
								push_channel_id=mUser.getPush_channel_id();
							}
							if(mUser.getPush_userid()!=null)
							{
								push_userid=mUser.getPush_userid();
							}
							// Nothing is sent when both ids match. Otherwise the new ids are set
							// on mUser and sent through editUserInfo, and they are written locally
							// only once the server accepts them in asyncBaiduPush.
							if(push_channel_id.equals(channelid)&&push_userid.equals(userid))
							{
								
							}else
							{
								mUser.setPush_channel_id(channelid);
								mUser.setPush_userid(userid);
								editUserInfo();
							}
							
						}
					} catch (JSONException e) {
						
					}
				}
			}else if("method_set_tags".equals(method)){
				int errorCode = intent.getIntExtra("errcode", 0);
			}
		//用户点击了通知
		} else if ("bccsclient.action.NOTIFICATION_CLICK".equals(action)) {
			// A null or empty extra does nothing. A type_act of "my_catroon" switches to tab 0 and
			// re-requests book updates, other values are only logged, and a missing key throws and
			// is ignored.
			String extra = intent.getStringExtra("extra");
			if(extra!=null)
			{
				try {
					if(extra.length()>0)
					{
						JSONObject jsonObject=new JSONObject(extra);
						//我的动漫书籍
						String TYPE_ACT=jsonObject.getString("type_act");
						Log.d(TAG, "TYPE_ACT:"+TYPE_ACT);
						if("my_catroon".equals(TYPE_ACT))
						{
							mTabHost.setCurrentTab(0);
						   	updateHouseCartoon();
						}else
						{
							Log.d(TAG, "百度推送消息其它键值对");
						}			
					}		
				} catch (JSONException e) {
				}					
			}
			
		}
	}
	
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and opens the exit prompt instead of leaving; returning true
		// stops the default handling. All other keys get the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initDialog(R.string.exit_toast);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 
	 *询问是否退出
	 * @param name
	 */
	private void initDialog(int name) {
		// name is a string resource id used as the dialog message.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.tip);
		builder.setMessage(name);
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Yes stops DownService before finishing and ending the process, so the
						// service is not left running after exit.
						stopService(mIntent);
						dialog.dismiss();
						finish();
						System.exit(0);
					}
				});
		builder.setNegativeButton(getString(R.string.cancal),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	
	/**
	 * 
	 *首次扫描书籍
	 */
	private void scan()
	{
		
		try 
		{
			// Collects only entries not already stored and inserts them in one batch; nothing is
			// inserted if the folder is empty or every entry already exists.
			List<HouseCartoon> houseList=new ArrayList<HouseCartoon>();
			
			if(info!=null)
			{
				if(info.getDownpath()!=null&&info.getDownpath().length()>0)
				{
					// The configured download path must exist, but the cache files are read from
					// cartoon/LogCache/HouseCartoon/ under the SD card root.
					boolean isExit=SDCardUtil.getInstance().JudgeExit(info.getDownpath());
					if(isExit)
					{
						File[] files=null;
						files=SDCardUtil.getInstance().iteratesFile(SDCardUtil.getInstance().getSDCardPath()+"/cartoon/"+"LogCache/"+"HouseCartoon/");
						if(files!=null&&files.length>0)
						{
							for(int i=0;i<files.length;i++)
							{
								String log=SDCardUtil.getInstance().ReadSdFile(files[i].getPath());
								// Each file's text is parsed as JSON into one HouseCartoon.
								HouseCartoon hc=(HouseCartoon) FactoryManager.getFromJson().fromJsonIm(log,HouseCartoon.class);
								boolean boo=FactoryManager.getHouseCartoonDao().JudgeIsExit(houseDao, hc);
								if(boo==false)
								{
									houseList.add(hc);
								}						
							}
							if(houseList!=null&&houseList.size()>0)
							{
								FactoryManager.getHouseCartoonDao().InsertHouseCartoon(houseDao, houseList);
							}
						}
					}
				}
							
			}
			
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * 检查软件是否更新
	 * 
	 */
	private void checkUpdate()
	{
		// The request is sent only when the network is available and the installed version name is
		// non-empty; the reply goes to asyncHttp.
		boolean isnet=FactoryManager.getNetCheckUtil().isNetWorkAvailable(this);//判断网络是否可用
	    if(isnet)//网络可用,则使用网络
	    {
	    	versionName=JudgeUtil.getInstallApkInfo(this);
	    	if(versionName!=null&&versionName.length()>0)
	    	{
	    		FactoryManager.getSystemInfoManager().GetAboutByOsTypeOrVersion(asyncHttp);
	    	}
	    	
	    }
	
	}
	
	//版本检测回调
		AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				if(content!=null)
				{
					if(HasDatas(content))
					{
						// Drops the first and last character of the reply, so a one-element array
						// "[{...}]" becomes the object "{...}".
						String json=content.substring(1, content.length()-1);				
						SystemInfo su=(SystemInfo) FactoryManager.getFromJson().fromJsonIm(json, SystemInfo.class);
						if(su!=null)
						{
							// Versions are compared number by number: "1.2" against "1.3" gives 2
							// < 3, so the upgrade prompt is shown.
							if(!su.getVersion().equals(versionName)&&JudgeUtil.compareVersion(versionName, su.getVersion())<0)
							{
								// what 2 carries the newer SystemInfo to handler, which shows the
								// upgrade prompt through LoginDialog.UpgradeToast.
								Message msg=new Message();
								msg.what=2;
								msg.obj=su;
								handler.sendMessage(msg);
							}
						}
					}
					
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
							
			};
			@Override
			public void onFinish() {
				
			};	
			};
			
			/**
			 * Built as a field initializer, so it binds to the looper of the thread that
			 * constructs the activity; only what 2 is acted on.
			 */
			private Handler handler =new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what==2)
					{
						SystemInfo sys=(SystemInfo)msg.obj;						 				 
						LoginDialog.UpgradeToast(MainActivity.this , sys);
					} 
					return false;
				}
			});
			
			private void getUserSystem(){
				try {
					 // mUser stays null on error, which disables push-id submission in
					 // handleIntent.
					 mUser= FactoryManager.getUserSystemManager().getUser(userDao);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			private void  updateUserSystem(){
				try {
					 FactoryManager.getUserSystemManager().updateToUser(userDao, mUser);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			/**
			 * Handles the reply to editUserInfo. A null or empty reply does nothing, anything
			 * longer than one character is only logged, and "0" means failure. Any other single
			 * character, such as "1", counts as success and writes mUser, with its new push ids,
			 * to the local table. stopLoad runs on every path to end the loading state that
			 * editUserInfo started.
			 */
			AsyncHttpResponseHandler asyncBaiduPush=new AsyncHttpResponseHandler() {					
				@Override
				public void onSuccess(String content) {
					if(content!=null&&!content.equals(""))
					{
						if(content.length()>1)
						{
							Log.d(TAG, "服务端Json数据返回");
						}else
						{
							if(content.equals("0"))
							{
								Log.d(TAG, "服务端数据提交失败");
							}else
							{
								Log.d(TAG, "服务端数据提交成功－更新本地数据");
								updateUserSystem();
							}
						}
					}
					stopLoad();
				}				
				@Override
				public void onFailure(Throwable error, String content) {
					if(content!=null)
					{
						showErrorMsg(content);
					}
					stopLoad();
				}				
				@Override
				public void onFinish() {
					stopLoad();
				}
			};
			
			private void editUserInfo(){
				  // Sends every stored profile field of mUser, not only the push ids, so the
				  // server receives the whole profile together with the new channel and user id.
				  startLoad();
				  FactoryManager.getUserSystemManager().EditUserInfo(mUser.getSource(),
						  mUser.getSourcekey(), mUser.getUserImg(), mUser.getUserName(), mUser.getSex()
						  , mUser.getAddress(), mUser.getShengRi(), mUser.getQianMing(), 
						  mUser.getShow_twitter(), mUser.getShow_shouchang(), mUser.getPush_userid()
						  , mUser.getPush_channel_id(), asyncBaiduPush);
			}	
			/**
			 * 向服务器提交数据
			 */
			private void updateHouseCartoon()
			{
				try 
				{
					// Builds a comma-separated pid list with a trailing comma: pids 3 and 7 give
					// "3,7,". The reference time is the update time of the first row in the list
					// ordered on UpdateTimeStr. Nothing is sent if the table is empty or that time
					// is null.
					String pidStr="";
					List<HouseCartoon> list=FactoryManager.getHouseCartoonManager().GetByAsc("UpdateTimeStr", false, houseDao);//根据字段排序查询数据
					if(list!=null&&list.size()>0)
					{
						String updateTimeStr=list.get(0).getUpdateTimeStr();
						for(int i=0;i<list.size();i++)
						{
							pidStr+=list.get(i).getPid()+",";							
						}
						//向服务器提交数据
						if(updateTimeStr!=null&&!pidStr.equals(""))
						{
							FactoryManager.getHouseCartoonManager().GetUpdateData(pidStr, updateTimeStr, asyncUpdateData);
							Log.d(TAG, "updateTimeStr："+updateTimeStr+"；pidStr："+pidStr);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}	
			}
			
			/**
			 * A reply longer than one character is treated as JSON and applied to local books with
			 * UpdateIsNewByJson. The two Configuration calls run only after that update succeeds
			 * and are skipped on SQLException. Single-character replies are only logged.
			 */
			AsyncHttpResponseHandler asyncUpdateData=new AsyncHttpResponseHandler() {					
			    @Override
			    public void onSuccess(String content) {
			        if(content!=null&&!content.equals(""))
					{
						if(content.length()>1)
			    		{
			    			try 
							{
			    				//根据返回数据更新本地书籍
								FactoryManager.getHouseCartoonManager().UpdateIsNewByJson(content,houseDao);
								Configuration.sendBorat(MainActivity.this);
								Configuration.sendHisBorat(MainActivity.this);
							} 
							catch (SQLException e) 
							{
								e.printStackTrace();
								Log.d(TAG, "服务端Json数据解析失败");
							}
			    		}else
						{
			    			if(content.equals("0"))
							{
			    				Log.d(TAG, "服务端数据提交失败");
							}else
							{
			    				Log.d(TAG, "服务端数据提交成功－更新本地数据");
							}
						}
					}
			        stopLoad();
			    }
			    
			    @Override
			    public void onFailure(Throwable error, String content) {
			        if(content!=null)
					{
			        	showErrorMsg(content);
					}
			        stopLoad();
			    }
			    
			    @Override
			    public void onFinish() {
			    	stopLoad();
			    }
				};
}
