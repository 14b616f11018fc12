/*
 * Runs a login screen where the user signs in with Sina Weibo, through Frontia (QQ Weibo or Baidu
 * accounts) or with a one-tap device login, then syncs the local comic collection and closes with
 * a result. The activity only hosts UserLoginFragment, and the fragment does all the work through
 * shared callback handlers: async for account lookup and registration, response for the Sina
 * profile, asynchttp for the collection sync and asyncHttp for system info. Because async serves
 * several requests, flags such as isUserExit, isRegister, isLoginOne and isOneRegister are set
 * just before each request and cleared in the branch that handles the reply. A successful account
 * step shows a choice dialog whose confirm button starts the sync. The sync reply then calls
 * finishIntent.
 */
package com.galbedex.cartoon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.sina.AccessTokenKeeper;
import com.galbedex.cartoon.ui.util.BaseFragment;
import com.galbedex.cartoon.ui.util.adapter.LoginAdapter;
import com.galbedex.cartoon.util.Formater;
import com.galbedex.cartoon.util.LoginDialog;
import com.galbedex.cartoon.util.LoginUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

/**
 * Translucent host activity that only adds the login fragment.
 */
public class UserLoginActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is created translucent and without
		// a title bar.
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the existing fragment, so a
		// new one is added only on first creation and two login fragments never stack.
		if (fm.findFragmentById(android.R.id.content) == null) {
			UserLoginFragment ft = new UserLoginFragment();
            fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key closes the screen with the slide-right
		// animation; returning false still lets the default key handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	public static class UserLoginFragment extends BaseFragment {
		int mNum;
		private ImageView imgBack;
		
		private LinearLayout loginLinear;
		LinearLayout btnSina;
		LinearLayout btnBaidu;
		LinearLayout btnTencent;
		private TextView loginSina;
		private TextView loginQQ;
		private TextView loginText;
		private TextView otherText;
		private TextView loginBaidu;
		Button loginOneLinear;
		String mediatype;
		SystemInfo info;
		UserSystem mUser;
        private Dao<SystemInfo,Integer> infoDao;
		Dao<UserSystem,Integer> dao;
		Dao<HouseCartoon,Integer> houseDao;
		Dao<CatalogueOfList,Integer> cataDao; 
		Dao<Catalogue,Integer> logueDao;
		private Dialog login;
	    Dialog dialog;
	    Dialog sdialog;
	    private WeiboAuth mWeiboAuth;
	    Oauth2AccessToken mAccessToken;
	    private SsoHandler mSsoHandler;
		BaiduAuthorzation autBaidu; 
		String telkey;
		
		/**
		 * In onSuccess of async the first true flag, in the order isUserExit, isRegister,
		 * isOneRegister, isLoginOne, decides which branch handles the reply, and that branch
		 * clears it.
		 */
		boolean isUserExit = false;
		boolean isRegister = false;
		boolean isLoginOne = false;
		boolean isOneRegister = false;
      
      /**
       * isPersist and isNotPersist tell asynchttp whether the reply answers an upload of stored
       * entries (only flagged entries are replaced) or a plain fetch (all collection data is
       * cleared first).
       */
      boolean isPersist = false;
      boolean isNotPersist = false;
      ProgressDialog progressDialog; 
      /**
       * Marks the current lookup as a Sina one, so a "0" lookup reply fetches the Sina profile
       * instead of calling mGetUserInfo, and so only btnSina is re-enabled on that path.
       */
      boolean isFromSina=false;
      
      
		/**
		 * Stores num in the arguments; onCreate reads it back.
		 */
		static UserLoginFragment newInstance(int num) {
	        UserLoginFragment f = new UserLoginFragment();
	        Bundle args = new Bundle();
	        args.putInt("num", num);
	        f.setArguments(args);
	        return f;
	    }

		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The activity creates the fragment with the plain constructor, so there are no
	        // arguments there and mNum falls back to 1.
	        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	        // If any DAO call throws, the later fields stay null and info stays null, which sends
	        // onCreateView down the network path for system info.
	        try {
	        	dao = getHelper().getUserSystemDao();
	        	houseDao = getHelper().getHouseCartoon();
	        	cataDao = getHelper().getCatalogueOfListDao();
	        	logueDao = getHelper().getCatalogueDao();
               infoDao = getHelper().getSystemInfoDao();
               info = FactoryManager.getSystemInfoManager().GetInfo(infoDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
	        
	        // Built once per fragment; the third argument is the comma-separated list of Weibo
	        // permission scopes requested on the authorize page.
	        mWeiboAuth = new WeiboAuth(getActivity(), "YOUR_SINA_APP_KEY", 
	                "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write");
	    }

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.userlogin, container, false);
			imgBack = (ImageView) v.findViewById(R.id.userLogin_back);
			loginLinear = (LinearLayout)v.findViewById(R.id.userLogin_authorize);
			btnSina = (LinearLayout)v.findViewById(R.id.userLogin_layout_Sina);
			btnTencent = (LinearLayout)v.findViewById(R.id.userLogin_layout_Tencent);
			btnBaidu = (LinearLayout)v.findViewById(R.id.userLogin_layout_Baidu);
			loginText = (TextView)v.findViewById(R.id.login_txt);
			loginOneLinear = (Button)v.findViewById(R.id.login_one_linear);
			otherText = (TextView)v.findViewById(R.id.other_login_txt);
			loginSina = (TextView)v.findViewById(R.id.login_sina_txt);
			loginQQ = (TextView)v.findViewById(R.id.login_tencent_txt);
			loginBaidu = (TextView)v.findViewById(R.id.login_baidu_txt);
			loginSina.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			loginSina.getPaint().setAntiAlias(true);// 抗锯齿
			loginQQ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			loginQQ.getPaint().setAntiAlias(true);// 抗锯齿
			loginBaidu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			loginBaidu.getPaint().setAntiAlias(true);// 抗锯齿
			 // With cached system info, message 0 sets the Sina button visibility right away;
			 // otherwise asyncHttp fetches the info and posts message 0 itself after parsing it.
			 if(info != null) {
                    handler.sendEmptyMessage(0);
             } else {
                 FactoryManager.getSystemInfoManager().GetAboutByOsTypeOrVersion(asyncHttp);
             }
			// Created with the hosting activity because BaiduAuthorzation casts its context to
			// Activity to start authorization.
			autBaidu = new BaiduAuthorzation(getActivity());
			setListener();
			return v;
		}
		
		/**
		 * Every clickable view gets its own stateless LinearOnClick, which dispatches on the view
		 * id.
		 */
		private void setListener() {
			imgBack.setOnClickListener(new LinearOnClick());
			btnSina.setOnClickListener(new LinearOnClick());
			btnTencent.setOnClickListener(new LinearOnClick());
			btnBaidu.setOnClickListener(new LinearOnClick());
			loginOneLinear.setOnClickListener(new LinearOnClick());
		}
		
		/**
		 * Runs when the one-tap lookup answers "0": it builds a default profile keyed by telkey
		 * with source "localhost" and registers it; isOneRegister is set first so async routes the
		 * reply to that branch.
		 */
		final void registerLoginOne() {
			mUser = new UserSystem();
			mUser.setIsLogin(1);
			mUser.setSource("localhost");
			mUser.setSourcekey(telkey);
			mUser.setUserImg("");
			mUser.setUserName("酷哥");
			mUser.setSex(1);
			mUser.setAddress("");
			try {
				// If the time cannot be parsed, ShengRi stays unset and registration still goes
				// ahead.
				mUser.setShengRi(Formater.returnTime(Formater.returnNowTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mUser.setTypeImgID(R.drawable.one_login);
			isOneRegister = true;
			FactoryManager.getUserSystemManager().userRegister(telkey, mUser.getSource(), mUser.getSourcekey(),
					mUser.getUserImg(), mUser.getUserName(), mUser.getSex(),
					mUser.getAddress(), mUser.getShengRi(), mUser.getQianMing(), async);
		}
		
		/**
		 * SSO logins report back through the activity result, and the result is forwarded only
		 * when an SsoHandler exists.
		 */
		@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {      
	        super.onActivityResult(requestCode, resultCode, data);
	        if (mSsoHandler != null) {
	            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	    }

		 /**
		  * Handles Sina OAuth callbacks; every failure path re-enables btnSina, which
		  * LinearOnClick disabled before authorizing.
		  */
		 class AuthListener implements WeiboAuthListener {
	        @Override
	        public void onComplete(Bundle values) {
	        	// The success dialog and the waiting dialog are prepared before the token is
	        	// checked, so the waiting dialog also appears on the failure path and is closed
	        	// there by message 3.
	        	login = loginDialog("sinaweibo", getActivity());
	        	dialog = LoginDialog.publicShow(getActivity(), "登录中，请稍候···");
	        	dialog.show();
	            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	            if (mAccessToken != null && mAccessToken.isSessionValid()) {
	                AccessTokenKeeper.writeAccessToken(getActivity(), mAccessToken);
	                isUserExit = true;
	                isFromSina=true;
	                // The lookup key is the Sina uid with a "sina" prefix; for example, uid 12345
	                // is looked up as "sina12345".
	                FactoryManager.getUserSystemManager().GetUserIsExist("sina"+mAccessToken.getUid(), async);
	            } else {
	            	btnSina.setClickable(true);
	                showErrorMsg("登录失败!");
	                handler.sendEmptyMessage(3);
	            }
	        }

	        @Override
	        public void onCancel() {
	        	btnSina.setClickable(true);
	            showErrorMsg("取消登录！");
	        }

	        @Override
	        public void onWeiboException(WeiboException arg0) {
	        	btnSina.setClickable(true);
	            showErrorMsg("登录失败,原因 : "+arg0.toString());
	        }
	    }
		
		/**
		 * Hides every login choice, closes the waiting dialog through message 3 and shows the
		 * success dialog built earlier for the current source.
		 */
		final void LoginToast(Context context) {
			otherText.setVisibility(View.GONE);
			loginLinear.setVisibility(View.GONE);
			loginText.setVisibility(View.GONE);
			loginOneLinear.setVisibility(View.GONE);
			handler.sendEmptyMessage(3);
			if(login!=null && !login.isShowing()) {
				 login.show();
			}
		}
		
		/**
		 * Builds the post-login choice dialog from LoginAdapter for the given media type; the
		 * confirm button shows sync progress and reads the adapter's isSelected flags to pick the
		 * sync path.
		 */
		private Dialog loginDialog(final String mediatype,Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.login_toast, null);
			ListView listView = (ListView) view.findViewById(R.id.login_list);
			final LoginAdapter adapter = new LoginAdapter(context,mediatype);
			listView.setAdapter(adapter);
			Dialog logindialog = new AlertDialog.Builder(context).setTitle("登录成功")
					.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							progressDialog = new ProgressDialog(getActivity());
	                     progressDialog.setMessage("同步漫画中...");
	                     progressDialog.show();
							// For every type, checkbox 0 picks Persist when checked and NotPersist
							// otherwise; only "sinaweibo" also reads checkbox 1 to call Pay. A
							// media type matching none of the four literals starts no sync.
							if(mediatype.equals("qqweibo")){
								if(adapter.isSelected.get(0)){
									Persist();
								}else{
									NotPersist();
								}
							}else if(mediatype.equals("sinaweibo")){
								if(adapter.isSelected.get(0)){
									Persist();
								}else{
									NotPersist();
								}
								if(adapter.isSelected.get(1)){
									Pay();
								}
							}else if(mediatype.equals("baidu")){
								if(adapter.isSelected.get(0)){
									Persist();
								}else{
									NotPersist();
								}
							}else if(mediatype.equals("localhost")){
								if(adapter.isSelected.get(0)){
									Persist();
								}else{
									NotPersist();
								}
							}
						}
					}).create();
			// Outside touches do not dismiss the dialog, and the key listener consumes every key
			// including back, so the confirm button is the only way to close it.
			logindialog.setCanceledOnTouchOutside(false);;
			logindialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});
			return logindialog;
		}
		
	     /**
	      * Reads the stored user and collection entries; a non-empty list sets isPersist and sends
	      * the entries with the stored user's uid, while an empty list falls back to the
	      * NotPersist request with mUser's uid. Both replies go to asynchttp.
	      */
	     final void Persist(){
             try {
                 UserSystem us = FactoryManager.getUserSystemManager().getUser(dao);
                 List<HouseCartoon> houses = FactoryManager.getHouseCartoonManager().GetAllHouse(1, houseDao);
                 if(houses!=null && houses.size()>0){
                     isPersist = true;
                     FactoryManager.getHouseCartoonManager().ProcessComicShouChangInfo(us.getUid(), houses, asynchttp);
                 }else{
                     isNotPersist = true;
                     FactoryManager.getHouseCartoonManager().GetShouChangList(-1, 0, mUser.getUid(), asynchttp);
                 }
             } catch (SQLException e) {
                 e.printStackTrace();
             }
         }
       final void NotPersist() {
          isNotPersist = true;
          FactoryManager.getHouseCartoonManager().GetShouChangList(-1, 0, mUser.getUid(), asynchttp);
      }
       /**
        * Uses mAccessToken, so it is reached only from the "sinaweibo" branch, after AuthListener
        * set the token. No flag is set, so async's onSuccess ignores the reply and only
        * onFailure's last branch reacts.
        */
       final void Pay(){
        	FactoryManager.getSinaUtil().PayUser("", mAccessToken.getToken(), "YOUR_SINA_PAY_UID","内酷漫画", "", async);
        }
       
		 /**
		  * Message codes: 0 sets Sina button visibility from info, 1 closes the one-tap dialog
		  * sdialog, 2 starts the one-tap account lookup, 3 closes the provider waiting dialog.
		  */
		 Handler handler = new Handler(new Handler.Callback() {
             @Override
             public boolean handleMessage(Message msg) {
                 if(msg.what==0){
                     // Message 0 is sent only after info has been set, either from the cache in
                     // onCreate or from the asyncHttp reply.
                     if(info.isIs_login()){
                         btnSina.setVisibility(View.VISIBLE);
                     }else{
                         btnSina.setVisibility(View.GONE);
                     }
                 }else if(msg.what==1){
                     if(sdialog!=null && sdialog.isShowing()){
                     	sdialog.dismiss();
                     	sdialog.cancel();
                     }
                 }else if(msg.what == 2){
                 	// Arrives 1000 ms after the one-tap click; isLoginOne is set before the
                 	// request so the reply lands in that branch of async.
                 	isLoginOne = true;
                 	FactoryManager.getUserSystemManager().GetUserIsExist(telkey, async);
                 }else if(msg.what==3){
                 	if(dialog!=null){
                 		dialog.dismiss();
                 		dialog.cancel();
                 	}
                 }
                 return false;
             }
         });
		
		 /**
		  * Shared reply handler for lookups and registrations. A reply of "0" means no account or
		  * a refused registration; a reply longer than one character is turned into mUser by
		  * getUserSystem and then shown through LoginToast.
		  */
		 AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

             @Override
             public void onSuccess(String content) {
            	 	if(isUserExit){
            	 		isUserExit = false;
            	 		if(content!=null && HasData(content)){
                         // A "0" lookup means no account yet, so the profile is fetched (Sina
                         // through response, Frontia through mGetUserInfo) and registration
                         // follows. A one-character reply other than "0" matches neither branch
                         // and leaves the waiting dialog open.
                         if(content.equals("0")){
                         	if(isFromSina){
                         		isFromSina=false;
                         		FactoryManager.getSinaUtil().GetUserInfo("", mAccessToken.getToken(), mAccessToken.getUid(), "", response);
                         	}else{
                         		// mediatype is set by BaiduAuthorzation.Login, which runs before
                         		// every Frontia lookup.
                         		autBaidu.mGetUserInfo(mediatype);
                         	}
                         }else if(content.length()>1){
                         	try {
                         		if(isFromSina){
                         			isFromSina=false;
                         		}
 								mUser = FactoryManager.getUserSystemManager().getUserSystem(dao, content);
 								LoginToast(getActivity());
 							} catch (SQLException e) {
 								e.printStackTrace();
 							}
                         }
            	 	   }else{
            	 		   // A reply without data fails the lookup: btnSina is re-enabled only for
            	 		   // a Sina attempt, the other provider buttons always, and message 3
            	 		   // closes the waiting dialog.
            	 		   if(isFromSina){
                     			btnSina.setClickable(true);
                     			isFromSina=false;
                     		}
            	 		   btnTencent.setClickable(true);
             	           btnBaidu.setClickable(true);
                           showErrorMsg("登录失败！");
                           handler.sendEmptyMessage(3);
                    }  
                   }else if(isRegister){
	                      	// This is the reply to userRegister from response or
	                      	// mUserInfoListener; on any failure all three provider buttons are
	                      	// re-enabled so the user can retry.
	                      	isRegister = false;
	                      	if(content!=null && HasData(content)) {
	                              if(content.equals("0")){
	                             btnTencent.setClickable(true);
	                             btnSina.setClickable(true);
	                             btnBaidu.setClickable(true);
	                             handler.sendEmptyMessage(3);
	                                   showErrorMsg("登录失败,请重新登录！");	
	                               }else if(content.length()>1){
	                               	try {
	                                        mUser = FactoryManager.getUserSystemManager().getUserSystem(dao, content);
	                                        LoginToast(getActivity());
	   								} catch (SQLException e) {
	   									e.printStackTrace();
	   								}
	                               }
	      	 		   }else{
	      	 			 btnSina.setClickable(true);
                           btnTencent.setClickable(true);
                           btnBaidu.setClickable(true);
                           showErrorMsg("登录失败！");
                           handler.sendEmptyMessage(3);
	      	 		   }
                  }else if(isOneRegister){
                  	// The one-tap path uses sdialog, so message 1 rather than 3 closes the waiting
                  	// dialog here.
                  	isOneRegister = false;
                  	if(content!=null && HasData(content)){
                          if(content.equals("0")){
                        	  handler.sendEmptyMessage(1);
                              showErrorMsg("登录失败,请重新登录！");
                              loginOneLinear.setClickable(true);
                          }else if(content.length()>1){
                          	try {
                          		handler.sendEmptyMessage(1);
									mUser = FactoryManager.getUserSystemManager().getUserSystem(dao, content);
									LoginToast(getActivity());
								} catch (SQLException e) {
									e.printStackTrace();
								}
                          }
                  	}else{
                  		handler.sendEmptyMessage(1);	
                  		loginOneLinear.setClickable(true);
                  		 showErrorMsg("登录失败！");	
                  	}
                }else if(isLoginOne){
                	isLoginOne = false;
                	if(content!=null && HasData(content)){
                        if(content.equals("0")){
                        	// "0" chains into registerLoginOne, which sets isOneRegister; sdialog
                        	// stays open until that registration reply arrives.
                        	registerLoginOne();
                        }else if(content.length()>1){
                        	try {
                        		handler.sendEmptyMessage(1);
								mUser = FactoryManager.getUserSystemManager().getUserSystem(dao, content);
								LoginToast(getActivity());
							} catch (SQLException e) {
								e.printStackTrace();
							}
                        }
                	}else{
                		handler.sendEmptyMessage(1);	
                		loginOneLinear.setClickable(true);
                		 showErrorMsg("登录失败！");	
                	}
	           }
             }

             @Override
             public void onFailure(Throwable error, String content) {
                     if(content!=null){
                         showErrorMsg(content);
                     }
                     if(isRegister){
                     	isRegister = false;
                     	btnSina.setClickable(true);
                     	btnTencent.setClickable(true);
                     	btnBaidu.setClickable(true);
                     }else if(isUserExit){
                     	isUserExit = false;
                     	if(isFromSina){
                     		isFromSina = false;
                     		btnSina.setClickable(true);
                     	}
                     	btnTencent.setClickable(true);
                     	btnBaidu.setClickable(true);
                     }else if(isLoginOne){
                     	isLoginOne = false;
                     	handler.sendEmptyMessage(1);
                     	loginOneLinear.setClickable(true);
                     }else if(isOneRegister){
                     	isOneRegister = false;
                     	loginOneLinear.setClickable(true);
                     	handler.sendEmptyMessage(1);
                     }else{
                        // Reached only when no flag is set, as with the Pay reply. The body is
                        // parsed as JSON, and every error_code except 20506 is shown; a body
                        // without error_code throws JSONException, which is caught.
                        if(content!=null){
	                         try {
	 							JSONTokener jsonParser = new JSONTokener(content);
	 							JSONObject person = new JSONObject(jsonParser);
	 							Integer error_code = person.getInt("error_code"); 
	 							if(error_code!=null){
	 								if(error_code!=20506){
	 									showErrorMsg(content);
	 								}
	 							}
	 						} catch (JSONException e) {
	 							e.printStackTrace();
	 						}
                        }
                     }
                 }
             @Override
             public void onFinish() {
            	
             }
         };
		 
		 /**
		  * Turns the Sina profile JSON into mUser with source "sinaweibo" and key "sina"+uid;
		  * gender "m" gives 1, "f" gives 0, and any other value leaves sex unset. If parsing
		  * throws partway, the fields already set are kept and registration still runs.
		  */
		 AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {
			 
             @Override
             public void onSuccess(String content) {
            	 mUser = new UserSystem();
            	 try {
             	      JSONTokener jsonParser = new JSONTokener(content);

                      JSONObject person = (JSONObject) jsonParser.nextValue(); 
                      mUser.setIsLogin(1);
                      mUser.setSource("sinaweibo");
                      mUser.setSourcekey("sina"+mAccessToken.getUid());
                      mUser.setUserImg(person.getString("profile_image_url"));
                      mUser.setUserName(person.getString("screen_name"));
                      if("m".equals(person.getString("gender"))){
                    	  mUser.setSex(1);
                      }else if("f".equals(person.getString("gender"))){
                    	  mUser.setSex(0);
                      }
                      mUser.setAddress(person.getString("location"));
                      mUser.setTypeImgID(R.drawable.logo_sina_32);
                      mUser.setQianMing(person.getString("description"));
             	 		} catch (JSONException e) {
             	 			e.printStackTrace();
             	 		}
            	 isRegister = true;
            	 // The device id is the preferred telkey; without one it becomes "sina_imei"+uid,
            	 // for example "sina_imei12345", so registration always gets a key.
            	 telkey = LoginUtil.getDeviceId(getActivity().getApplicationContext());
            	if(telkey==null || telkey.equals("")){
     				telkey = "sina_imei"+mAccessToken.getUid();
     			}
            	FactoryManager.getUserSystemManager().userRegister(telkey, mUser.getSource(), mUser.getSourcekey(),
						mUser.getUserImg(), mUser.getUserName(), mUser.getSex(),
						mUser.getAddress(), mUser.getShengRi(), mUser.getQianMing(), async);
             }

              @Override
             public void onFailure(Throwable error, String content) {
            	 // A failed profile fetch closes the waiting dialog and re-enables only the Sina
            	 // button.
            	 if(dialog!=null){
            		 dialog.dismiss();
            		 dialog.cancel();
            	 }
            	 btnSina.setClickable(true);
            	 showErrorMsg("获取用户信息失败,原因 : "+content);
             }
             @Override
             public void onFinish() {
            	 
             }
         };
		 
		 // Syncs the local comic collection with the server after login
		 AsyncHttpResponseHandler asynchttp = new AsyncHttpResponseHandler() {

             @Override
             public void onSuccess(String content) {
            	 // The progress dialog from the confirm button is closed before either sync branch
            	 // runs.
            	 if(progressDialog!=null){
            		 progressDialog.dismiss();
            		 progressDialog.cancel();
            	 }
            	 // The plain fetch clears all three collection tables before inserting the server
            	 // list, while the Persist path deletes only the entries selected by the argument
            	 // 1; both call Configuration.sendBorat and finish. An SQLException skips
            	 // finishIntent, and the screen stays open.
            	 if(isNotPersist){
            		 isNotPersist = false;
            		 if(content!=null && HasDatas(content)){
            			 try {
            				 FactoryManager.getHouseCartoonManager().DeleAllOfHouseCartoon(1, 0, houseDao, cataDao, logueDao);
            				 FactoryManager.getHouseCartoonManager().InsertByJson(content, houseDao);
            				 Configuration.sendBorat(getActivity());
            				 finishIntent();
            			 } catch (SQLException e) {
            				 e.printStackTrace();
            			 }
            		 }else{
            			 finishIntent();
            		 }
            	 }else if(isPersist){
            		 isPersist = false;
            		 if(content!=null && HasDatas(content)){
            			 try {
            				 FactoryManager.getHouseCartoonManager().DeleteHouseCartoon(1, houseDao);
            				 FactoryManager.getHouseCartoonManager().InsertByJson(content, houseDao);
            				 Configuration.sendBorat(getActivity());
            				 finishIntent();
            			 } catch (SQLException e) {
            				 e.printStackTrace();
            			 }
            		 }else{
            			 finishIntent();
            		 }
            	 }
             }

             @Override
             public void onFailure(Throwable error, String content) {
            	 if(progressDialog!=null){
            		 progressDialog.dismiss();
            		 progressDialog.cancel();
            	 }
            	 // The screen finishes only when the failure carries a message; with null content
            	 // it stays open after the progress dialog closes.
            	 if(content!=null){
            		 showErrorMsg(content);
            		 finishIntent();
            	 }
             }
             @Override
             public void onFinish() {
            	 
             }
         };
		 
		 AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

             @Override
             public void onSuccess(String content) {
            	 if(content!=null && HasDatas(content)){
            		 // strip the surrounding array brackets
            		 String s = content.substring(1, content.length()-1);
            		 // The bracket-free object is parsed into SystemInfo; for example "[{...}]"
            		 // becomes "{...}" before parsing. Message 0 then sets the Sina button
            		 // visibility. A failure is ignored, so the button keeps its layout default.
            		 info = (SystemInfo) FactoryManager.getFromJson().fromJsonIm(s, SystemInfo.class);
            		 handler.sendEmptyMessage(0);
            	 }
             }

             @Override
             public void onFailure(Throwable error, String content) {
            	 
             }
             @Override
             public void onFinish() {
            	 
             }
         };
		 
		/**
		 * Result code 18 with an empty Intent tells the caller the login and sync have finished;
		 * it uses the same slide animation as the back key.
		 */
		final void finishIntent(){
    	     Intent data = new Intent();
  		     getActivity().setResult(18, data);
  		     getActivity().finish();
  		     getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
     }
		 
		 
		 /**
		  * Each provider button disables itself before starting, so repeated taps cannot start
		  * parallel logins; the callbacks re-enable it on failure or cancel.
		  */
		 private class LinearOnClick implements View.OnClickListener
		 {
			 @Override
			 public void onClick(View arg0) {
		         switch (arg0.getId())
			 	 {
			         case R.id.userLogin_back:
			        	 getActivity().finish();
			        	 getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			             break;
			         case R.id.userLogin_layout_Sina:
			        	 btnSina.setClickable(false);
			        	 mWeiboAuth.anthorize(new AuthListener());
			        	 break ;
			         case R.id.userLogin_layout_Tencent:
			        	 btnTencent.setClickable(false);
			        	 autBaidu.Login(FrontiaAuthorization.MediaType.QQWEIBO.toString());
			             break;
			         case R.id.userLogin_layout_Baidu:
			        	 btnBaidu.setClickable(false);
			        	 autBaidu.Login(FrontiaAuthorization.MediaType.BAIDU.toString());
			        	 break;
			         case R.id.login_one_linear:
	        	        loginOneLinear.setClickable(false);
	        	        // One-tap login needs the device id as its key; without one a notice is
	        	        // shown and the button is re-enabled at once.
	        	        telkey = LoginUtil.getDeviceId(getActivity().getApplicationContext());
	        	        if(telkey!=null && !telkey.equals("")){
	        	        	login = loginDialog("localhost", getActivity());
	        		        sdialog = LoginDialog.publicShow(getActivity(), "登录中···");
 			        	    	sdialog.show();
	        	        	// The lookup is not run here but deferred through message 2.
	        	        	handler.sendEmptyMessageDelayed(2, 1000);
	        	        }else{
	        	             LoginDialog.ToastLogin(getActivity());
	        	             loginOneLinear.setClickable(true);
	        	        }
	        	        break;
			         default:
			             break;
			     	}
			 	}
			 }
		/**
		 * Wraps Frontia authorization. Login records the media type in the fragment's mediatype,
		 * prepares the success dialog and the waiting dialog, then authorizes; mGetUserInfo
		 * fetches the profile after a "0" lookup.
		 */
		public class BaiduAuthorzation {
				private FrontiaAuthorization mAuthorization;
			    private Context mContext;
			    
			    public BaiduAuthorzation(Context context) {
			        mContext = context;
			        mAuthorization = Frontia.getAuthorization();
			    }
			    
			    public void Login(String mediaType) {
			    	mediatype = mediaType;
			    	login = loginDialog(mediatype, getActivity());
			    	dialog = LoginDialog.publicShow(getActivity(), "登录中，请稍候···");
					// mContext is the activity passed in onCreateView, which is why the cast
					// holds.
					mAuthorization.authorize((Activity)mContext, mediaType, new mAuthorizationListener());
				}
				
				final void mGetUserInfo(String mediaType){
					mAuthorization.getUserInfo(mediaType, new mUserInfoListener(mediaType));
				}
			    
			    private class mAuthorizationListener implements FrontiaAuthorizationListener.AuthorizationListener {

					@Override
					public void onCancel() {
		                btnTencent.setClickable(true);
		                btnBaidu.setClickable(true);
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
		                btnTencent.setClickable(true);
		                btnBaidu.setClickable(true);
		                showErrorMsg("连接超时，请重新登录！");
					}

					@Override
					public void onSuccess(FrontiaUser result) {
						// The waiting dialog created in Login is shown only once authorization
						// succeeds.
						if(dialog!=null && !dialog.isShowing()){
							dialog.show();
						}
						// The Frontia id is used as the lookup key without a prefix, unlike the
						// Sina path; a null id re-enables the buttons and closes the waiting
						// dialog.
						if(result.getId()!=null){
                            isUserExit = true;
      					    FactoryManager.getUserSystemManager().GetUserIsExist(result.getId(), async);
						}else{
							btnTencent.setClickable(true);
			                btnBaidu.setClickable(true);
			                handler.sendEmptyMessage(3);
						}
					}
					
				}
			    
			    /**
			     * Keeps the media type passed to mGetUserInfo, so the profile and fallback key
			     * match the provider that was looked up.
			     */
			    private class mUserInfoListener implements FrontiaAuthorizationListener.UserInfoListener{
			        private String mediaType;
			        
			        private mUserInfoListener(String mType) {
						mediaType = mType;
			        }
			        
					@Override
					public void onFailure(int errCode, String errMsg) {
					}

					@Override
					public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
						mUser = new UserSystem();
						mUser.setIsLogin(1);
						mUser.setSource(mediaType);
						mUser.setSourcekey(result.getId());
						mUser.setUserImg(result.getHeadUrl());
						mUser.setUserName(result.getName());
						// "MAN" gives sex 1 and any other value gives 0.
						if("MAN".equals(result.getSex().toString())){
							mUser.setSex(1);
						}else{
							mUser.setSex(0);
						}
						// The address is province followed directly by city, with no separator.
						mUser.setAddress(result.getProvince()+result.getCity());
						mUser.setShengRi(result.getBirthday());
						mUser.setProvince(result.getProvince());
						mUser.setCity(result.getCity());
						// The icon is chosen by media type; a type matching none of the three
						// leaves TypeImgID unset.
						if(mediaType==FrontiaAuthorization.MediaType.SINAWEIBO.toString()){
							mUser.setTypeImgID(R.drawable.logo_sina_32);
						}else if(mediaType==FrontiaAuthorization.MediaType.QQWEIBO.toString()){
							mUser.setTypeImgID(R.drawable.logo_tencent_32);
						}else if(mediaType==FrontiaAuthorization.MediaType.BAIDU.toString()){
							mUser.setTypeImgID(R.drawable.logo_facebook_32);
						}
						isRegister = true;
			        	telkey = LoginUtil.getDeviceId(getActivity().getApplicationContext());
			        	// Without a device id the key becomes "qq_imei"+id or "baidu_imei"+id; for
			        	// any other media type telkey keeps its empty value.
			        	if(telkey==null || telkey.equals("")){
			        		if(mediaType==FrontiaAuthorization.MediaType.QQWEIBO.toString()){
			        			telkey = "qq_imei"+result.getId();
			        		}else if(mediaType==FrontiaAuthorization.MediaType.BAIDU.toString()){
			        			telkey = "baidu_imei"+result.getId();
			        		}
						}
						FactoryManager.getUserSystemManager().userRegister(telkey, mUser.getSource(), mUser.getSourcekey(),
								mUser.getUserImg(), mUser.getUserName(), mUser.getSex(),
								mUser.getAddress(), mUser.getShengRi(), mUser.getQianMing(), async);
					}
			    }
			}
	    }
}
