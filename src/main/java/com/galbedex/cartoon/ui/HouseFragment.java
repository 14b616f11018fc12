/*
 * Shows the locally stored favourite comics with a login header, and runs the account login flows
 * that then sync favourites with the server. Local reads and writes go through ORMLite DAOs. Every
 * UI change is posted to one Handler by message code. The login flows (device-ID one-key, Sina
 * Weibo SDK, and QQ Weibo or Baidu through Frontia) share a set of boolean flags, so one response
 * handler, asyncs, can tell which request an answer belongs to. Each flow ends by showing a
 * prepared login dialog, whose confirm button starts the favourites sync handled by asynchttp. Two
 * broadcast receivers registered in onCreate and unregistered in onDestroy let other screens
 * refresh the list or open the operation sheet for a row.
 */
package com.galbedex.cartoon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.sina.AccessTokenKeeper;
import com.galbedex.cartoon.ui.util.AbsListViewBaseFragment;
import com.galbedex.cartoon.ui.util.adapter.FavOperateAdapter;
import com.galbedex.cartoon.ui.util.adapter.LoginAdapter;
import com.galbedex.cartoon.ui.util.adapter.MangaAdapter;
import com.galbedex.cartoon.ui.util.view.CornerListView;
import com.galbedex.cartoon.ui.util.view.MyListView;
import com.galbedex.cartoon.util.Formater;
import com.galbedex.cartoon.util.LoginDialog;
import com.galbedex.cartoon.util.LoginUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的收藏
 */
public class HouseFragment extends AbsListViewBaseFragment {
	
	/**
	 * 书架Dao
	 */
	private Dao<HouseCartoon, Integer> houseDao;
	/**
	 * 卷目 Dao
	 */
	private Dao<CatalogueOfList, Integer> cataDao;
	/**
	 * 卷目详情Dao
	 */
	private Dao<Catalogue, Integer> logueDao;
	/**
	 * 收藏适配器
	 */
	private MangaAdapter houseAdapter;
	/**
	 * 收藏漫画
	 */
	private List<HouseCartoon> houseList;
	/**
	 * 收藏列表
	 */
	private MyListView listView;
	/**
	 * 从数据库中检索用户信息Dao
	 */
	private Dao<UserSystem, Integer> userDao;
	/**
	 * 用户信息
	 */
	private UserSystem userSystem;
	/**
	 * 收藏漫画个数
	 */
	private TextView houseCountText;
	/**
	 * 最后同步时间,用户名
	 */
	private TextView timeText,nameText;
	/**
	 * 未收藏文字报警框
	 */
	private LinearLayout noResultText;
	/**
	 * Flags that route the next asyncs callback: isUserExit marks an existence check for a
	 * third-party account, isRegister a third-party registration, isLoginOne a one-key existence
	 * check, and isOneRegister a one-key registration. Each branch clears its own flag before
	 * acting, and asyncs tests them in a fixed order (isLoginOne, isOneRegister, isUserExit,
	 * isRegister), so only one should be set per request.
	 */
	private boolean isUserExit = false;
	private boolean isRegister = false;
	private boolean isLoginOne = false;
	private boolean isOneRegister = false;
	/**
	 * 是否是持久登陆
	 */
	private boolean isPersist = false;
	/**
	 * 是否非持久登陆
	 */
	private boolean isNotPersist = false;
	/**
	 * 是否是新浪登录
	 */
	private boolean isFromSina = false;
	/**
	 * 登录来源图标
	 */
	private ImageView logoImg;
	/**
	 * 用户图片
	 */
	private ImageView userImg;
	/**
	 * 未登陆、已登陆布局
	 */
	private ScrollView noLoginScroll,noLoginScroll1;
	/**
	 * 已登陆布局
	 */
	private RelativeLayout hasLoginRelative;
	/**
	 * 一键登陆
	 */
	private Button oneLogin1,oneLogin2;
	/**
	 * Panel inside noLoginScroll1 holding the second set of login buttons; the handler shows it
	 * when there are favourites but no logged-in user.
	 */
	private LinearLayout noLoginLinear;
	/**
	 * Each login method has two copies, one in each panel; both copies are disabled together while
	 * a request runs and re-enabled together on failure, so a second tap cannot start a parallel
	 * login.
	 */
	private LinearLayout sinaLogin1,sinaLogin2;
	private LinearLayout qqLogin1,qqLogin2;
	private LinearLayout baiduLogin1,baiduLogin2;
	/**
	 * Text labels under the login buttons; init underlines them through their Paint so they read
	 * as links.
	 */
	private TextView loginSina,loginSina2;
	private TextView loginQQ,loginQQ2;
	private TextView loginBaidu,loginBaidu2;
	/**
	 * Device identifier used as the one-key login key and as the device key sent with every
	 * registration; when the device gives none, the third-party flows build a fallback such as
	 * "sina_imei" plus the account uid.
	 */
	private String telkey;
	/**
	 * Single dispatcher for UI work, keyed by msg.what: 0 shows the favourites list, 1 shows the
	 * empty hint, 2 stops the loading indicator, 3 starts the one-key existence check, 4 closes
	 * the one-key progress dialog sdialog, 5 closes whichever dialog the field dialog currently
	 * holds. Messages to one Handler run in the order they were sent.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Code 0: there are favourites. The page always switches to the second scroll panel;
			// inside it, either the user header or the login buttons are shown, depending on
			// whether userSystem is set.
			if(msg.what==0)
			{
				noLoginScroll.setVisibility(View.GONE);
				noLoginScroll1.setVisibility(View.VISIBLE);
				if(userSystem!=null)
				{
					noLoginLinear.setVisibility(View.GONE);
					hasLoginRelative.setVisibility(View.VISIBLE);
					// An image path that starts with "http" is used as is; any other path is taken
					// as relative and prefixed with the media base URL, so "a/1.png" loads from
					// GET_URL_BASC_MEDIA + "a/1.png".
					if(userSystem.getUserImg()!=null)
					{
						if(userSystem.getUserImg().startsWith("http"))
						{
							imageLoader.displayImage(userSystem.getUserImg(), userImg,options);
						}
						else
						{
							imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+userSystem.getUserImg(), userImg,options);
						}
					}
					nameText.setText(userSystem.getUserName());
					// Picks the source icon from the stored source string; a source outside these
					// four leaves the icon as it was.
					if(userSystem.getSource().equals("sinaweibo"))
					{
						logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_sina_32));
					}
					else if(userSystem.getSource().equals("qqweibo"))
					{
						logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_tencent_32));
					}
					else if(userSystem.getSource().equals("baidu"))
					{
						logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_facebook_32));
					}
					else if(userSystem.getSource().equals("localhost"))
					{
						logoImg.setImageDrawable(getResources().getDrawable(R.drawable.one_login));
					}
					// The count text comes from the current houseList; three items gives
					// "已收藏3本漫画".
					if(houseList!=null&&houseList.size()>0)
					{
						houseCountText.setText("已收藏" + houseList.size()
								+ "本漫画");
					}
					else
					{
						houseCountText.setText("无收藏");
					}
					if(Configuration.updateTime!=null)
					{
						timeText.setText("最后同步 : " +Configuration.updateTime);
					}
					else
					{
						timeText.setText("最后同步 : ");
					}
				}
				else
				{
					noLoginLinear.setVisibility(View.VISIBLE);
					hasLoginRelative.setVisibility(View.GONE);
				}
				// Hands the freshly loaded list to the adapter before notifying it, so the rows
				// reflect the latest database read.
				noResultText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				houseAdapter.setList(houseList);
				houseAdapter.notifyDataSetChanged();
			}
			else if(msg.what==1)
			{
				// Code 1: no favourites. A logged-in user still gets the header in the second
				// panel, while a guest sees the full-page login panel instead.
				if(userSystem!=null)
				{
					noLoginScroll.setVisibility(View.GONE);
					noLoginScroll1.setVisibility(View.VISIBLE);
					noLoginLinear.setVisibility(View.GONE);
					hasLoginRelative.setVisibility(View.VISIBLE);
					if(userSystem.getUserImg()!=null)
					{
						if(userSystem.getUserImg().startsWith("http"))
						{
							imageLoader.displayImage(userSystem.getUserImg(), userImg,options);
						}
						else
						{
							imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+userSystem.getUserImg(), userImg,options);
						}
					}
					nameText.setText(userSystem.getUserName());
					if(userSystem.getSource().equals("sinaweibo"))
					{
						logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_sina_32));
					}
					else if(userSystem.getSource().equals("qqweibo"))
					{
						logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_tencent_32));
					}
					else if(userSystem.getSource().equals("baidu"))
					{
						logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_facebook_32));
					}
					else if(userSystem.getSource().equals("localhost"))
					{
						logoImg.setImageDrawable(getResources().getDrawable(R.drawable.one_login));
					}
					if(houseList!=null&&houseList.size()>0)
					{
						houseCountText.setText("已收藏" + houseList.size()
								+ "本漫画");
					}
					else
					{
						houseCountText.setText("无收藏");
					}
					if(Configuration.updateTime!=null)
					{
						timeText.setText("最后同步 : " +Configuration.updateTime);
					}
					else
					{
						timeText.setText("最后同步 : ");
					}
				}
				else
				{
					noLoginScroll.setVisibility(View.VISIBLE);
					noLoginScroll1.setVisibility(View.GONE);
				}
				// listView is null-checked only here, because code 1 can arrive from flows that
				// run before or without a fully set-up view.
				noResultText.setVisibility(View.VISIBLE);
				if(listView!=null)
				{
					listView.setVisibility(View.GONE);
				}
			}
			else if(msg.what==2)
			{
				stopLoad();
			}
			else if(msg.what==3)
			{
				// Code 3 runs one second after the one-key tap (see ViewOnClick). The flag must be
				// set before the request so asyncs routes the answer to the one-key branch.
				isLoginOne=true;
				FactoryManager.getUserSystemManager().GetUserIsExist(telkey, asyncs);
			}
			else if(msg.what==4)
			{
				// Dismissal is skipped when the dialog is missing or already closed.
				if(sdialog!=null&&sdialog.isShowing())
				{
					sdialog.dismiss();
					sdialog.cancel();
				}
			}
			else if(msg.what==5)
			{
				if(dialog!=null)
				{
					dialog.dismiss();
					dialog.cancel();
				}
			}
			// Returning false lets the Handler go on to its own handleMessage, which does nothing
			// extra here.
			return false;
		}
	});
	/**
	 * Response handler with empty callbacks, used for fire-and-forget requests (cancelling a
	 * favourite on the server, the Sina follow call in Pay) whose results are ignored.
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			
		}

		@Override
		public void onFailure(Throwable error, String content) {
			
		}

		@Override
		public void onFinish() {
			
		}
		
	};
	/**
	 * Shared response handler for user existence checks and registrations. The server answers "0"
	 * for "no such user" or "registration failed", and a longer string carries the user record,
	 * which getUserSystem turns into the stored user. The flag set before the request picks the
	 * branch, and each branch clears that flag first.
	 */
	AsyncHttpResponseHandler asyncs = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			/**
			 * 一键登陆流程
			 */
			if(isLoginOne)
			{
				isLoginOne=false;
				// HasData comes from the base class and gates every reply. Empty or rejected
				// content counts as a failure: the spinner closes and the one-key buttons come
				// back.
				if(content!=null&&HasData(content))
				{
					if(content.equals("0"))
					{
						// No account exists for this device yet, so one is registered with the
						// default profile and the answer comes back through the isOneRegister
						// branch.
						registerLoginOne();
					}
					else if(content.length()>1)
					{
						/**
						 * 预登陆成功
						 */
						try {
							// Closes the one-key spinner, stores the returned user, then
							// LoginToast shows the dialog that asks how to sync.
							handler.sendEmptyMessage(4);
							userSystem = FactoryManager.getUserSystemManager().getUserSystem(userDao, content);
							LoginToast(getActivity());
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				else
				{
					handler.sendEmptyMessage(4);
					oneLogin1.setClickable(true);
					oneLogin2.setClickable(true);
					showErrorMsg("一键登录失败！");
				}
			}
			else if(isOneRegister)
			{
				// Second step of one-key login, the answer to registerLoginOne; here "0" means
				// registration itself failed.
				isOneRegister=false;
				if(content!=null&&HasData(content))
				{
					if(content.equals("0"))
					{
						handler.sendEmptyMessage(4);
						showErrorMsg("登录失败,请重新登录！");
						oneLogin1.setClickable(true);
						oneLogin2.setClickable(true);
					}
					else if(content.length()>1)
					{
						/**
						 * 预登陆成功
						 */
						try {
							handler.sendEmptyMessage(4);
							userSystem = FactoryManager.getUserSystemManager().getUserSystem(userDao, content);
							LoginToast(getActivity());
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				else
				{
					handler.sendEmptyMessage(4);
					oneLogin1.setClickable(true);
					oneLogin2.setClickable(true);
					showErrorMsg("一键登录失败！");
				}
			}
			/**
			 * 登陆流程
			 */
			else if(isUserExit)
			{
				isUserExit=false;
				if(content!=null && HasData(content))
				{
					if(content.equals("0"))
					{
						/**
						 * 用户不存在注册
						 */
						if(isFromSina)
						{
							isFromSina=false;
							FactoryManager.getSinaUtil().GetUserInfo("", mAccessToken.getToken(), mAccessToken.getUid(), "",response);
						}
						else
						{
							// mediatype was stored by BaiduAuthorzation.Login, so the profile is
							// fetched for the same platform that was authorised.
							autBaidu.mGetUserInfo(mediatype);
						}
					}
					else if(content.length()>1)
					{
						/**
						 * 预登陆成功
						 */
						try {
							// A known Sina user skips registration, so isFromSina is cleared here
							// rather than in the profile callback.
							if(isFromSina)
							{
								isFromSina=false;
							}
							userSystem = FactoryManager.getUserSystemManager().getUserSystem(userDao, content);
							LoginToast(getActivity());
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				else
				{
					// The Sina buttons are re-enabled only when this was a Sina login, but the QQ
					// and Baidu buttons always are, since the flag does not tell those two apart.
					if(isFromSina)
					{
						isFromSina=false;
						sinaLogin1.setClickable(true);
						sinaLogin2.setClickable(true);
					}
					qqLogin1.setClickable(true);
					qqLogin2.setClickable(true);
					baiduLogin1.setClickable(true);
					baiduLogin2.setClickable(true);
					showErrorMsg("登录失败！");
					handler.sendEmptyMessage(5);
				}
			}
			else if(isRegister)
			{
				isRegister=false;
				if(content!=null && HasData(content))
				{
					if(content.equals("0"))
					{
						/**
						 * 注册失败
						 */
						qqLogin1.setClickable(true);
						qqLogin2.setClickable(true);
						sinaLogin1.setClickable(true);
						sinaLogin2.setClickable(true);
						baiduLogin1.setClickable(true);
						baiduLogin2.setClickable(true);
						handler.sendEmptyMessage(5);
						showErrorMsg("登录失败,请重新登录！");
					}
					else if(content.length()>1)
					{
						/**
						 * 查询添加到数据库
						 */
						try {
							// Registration succeeded and the reply is the new user record, which
							// is stored the same way as for an existing user.
							userSystem = FactoryManager.getUserSystemManager().getUserSystem(userDao, content);
							LoginToast(getActivity());
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				else
				{
					qqLogin1.setClickable(true);
					qqLogin2.setClickable(true);
					sinaLogin1.setClickable(true);
					sinaLogin2.setClickable(true);
					baiduLogin1.setClickable(true);
					baiduLogin2.setClickable(true);
					showErrorMsg("登录失败,请重新登录！");
					handler.sendEmptyMessage(5);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// The server's failure text, when present, is shown before the active flow is unwound.
			if(content!=null)
			{
				showErrorMsg(content);
			}
			// Unwinds only the flow whose flag is set, putting its buttons and dialog back as they
			// were before the request.
			if(isLoginOne)
			{
				isLoginOne=false;
				handler.sendEmptyMessage(4);
				oneLogin1.setClickable(true);
				oneLogin2.setClickable(true);
			}
			else if(isOneRegister)
			{
				isOneRegister=false;
				oneLogin1.setClickable(true);
				oneLogin2.setClickable(true);
				handler.sendEmptyMessage(4);
			}
			else if(isUserExit)
			{
				isUserExit=false;
				if(isFromSina)
				{
					isFromSina=false;
					sinaLogin1.setClickable(true);
					sinaLogin2.setClickable(true);
				}
				qqLogin1.setClickable(true);
				qqLogin2.setClickable(true);
				baiduLogin1.setClickable(true);
				baiduLogin2.setClickable(true);
				handler.sendEmptyMessage(5);
			}
			else if(isRegister)
			{
				isRegister=false;
				qqLogin1.setClickable(true);
				qqLogin2.setClickable(true);
				sinaLogin1.setClickable(true);
				sinaLogin2.setClickable(true);
				baiduLogin1.setClickable(true);
				baiduLogin2.setClickable(true);
				handler.sendEmptyMessage(5);
			}
		}

		@Override
		public void onFinish() {
			
		}
	};
	/**
	 * Spinner shown from the login dialog's confirm button until the sync answer arrives; both
	 * asynchttp callbacks dismiss it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * 收藏同步回调
	 */
	AsyncHttpResponseHandler asynchttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			if(isNotPersist)
			{
				isNotPersist=false;
				if(content!=null&& HasDatas(content))
				{
					/**
					 * 不持久登陆
					 */
					try {
						// Drops all local favourites and their catalogue rows before inserting the
						// server's list, so no stale local entries survive; the broadcast sent
						// afterwards lets listening screens react to the change.
						FactoryManager.getHouseCartoonManager().DeleAllOfHouseCartoon(1, 0, houseDao, cataDao, logueDao);
						FactoryManager.getHouseCartoonManager().InsertByJson(content, houseDao);
						Configuration.sendBorat(getActivity());
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else
				{
					handler.sendEmptyMessage(1);
				}
			}
			else if(isPersist)
			{
				/**
				 * 持久登陆
				 */
				isPersist=false;
				if(content!=null&& HasDatas(content))
				{
					try {
						// In the persist case only the favourite rows of type 1 are deleted and
						// replaced; the catalogue tables are left alone, unlike the non-persist
						// branch.
						FactoryManager.getHouseCartoonManager().DeleteHouseCartoon(1, houseDao);
						FactoryManager.getHouseCartoonManager().InsertByJson(content, houseDao);
						Configuration.sendBorat(getActivity());
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else
				{
					handler.sendEmptyMessage(1);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			// A failed sync only reports the error; local favourites and the sync flags are left
			// untouched.
			if(content!=null)
			{
				showErrorMsg(content);
			}
		}

		@Override
		public void onFinish() {
			
		}
		
	};
	/**
	 * Receives the Sina user profile JSON fetched after an existence check said "0", builds the
	 * local user from it and registers that user; the registration answer comes back through
	 * asyncs with isRegister set.
	 */
	AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			userSystem = new UserSystem();
			try {
				// If parsing fails part-way, registration still goes ahead with whatever fields
				// were set before the exception.
				JSONTokener jsonParser = new JSONTokener(content);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				userSystem.setIsLogin(1);
				userSystem.setSource("sinaweibo");
				userSystem.setSourcekey("sina"+mAccessToken.getUid());
				userSystem.setUserImg(person.getString("profile_image_url"));
				userSystem.setUserName(person.getString("screen_name"));
				// Gender "m" maps to 1 and "f" to 0; any other value leaves the UserSystem
				// default.
				if ("m".equals(person.getString("gender"))) {
					userSystem.setSex(1);
				} else if ("f".equals(person.getString("gender"))){
					userSystem.setSex(0);
				}
				userSystem.setAddress(person.getString("location"));
				userSystem.setTypeImgID(R.drawable.logo_sina_32);
				userSystem.setQianMing(person.getString("description"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isRegister = true;
			// The device ID is preferred as the registration key; without one the key becomes
			// "sina_imei" plus the uid, e.g. uid 42 gives "sina_imei42".
			telkey = LoginUtil.getDeviceId(getActivity().getApplicationContext());
			if(telkey==null||telkey.equals(""))
				telkey="sina_imei" + mAccessToken.getUid();
			FactoryManager.getUserSystemManager().userRegister(telkey,
 				userSystem.getSource(), userSystem.getSourcekey(),
 				userSystem.getUserImg(), userSystem.getUserName(),
 				userSystem.getSex(), userSystem.getAddress(),
				userSystem.getShengRi(), userSystem.getQianMing(), asyncs);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Profile fetch failed: the login spinner closes and the Sina buttons come back so the
			// user can retry.
			if(dialog!=null)
			{
				dialog.dismiss();
				dialog.cancel();
			}
			sinaLogin1.setClickable(true);
			sinaLogin2.setClickable(true);
			showErrorMsg("获取用户信息失败,原因 : " +content);
		}

		@Override
		public void onFinish() {
			
		}
		
	};

	/**
	 * 初始化收藏页面
	 * @param tag 页码的下标
	 * @return 返回收藏页面
	 */
	static HouseFragment newInstance(int tag) {
		// The page index goes into the arguments bundle under "tag", so it is restored with the
		// fragment's arguments.
		HouseFragment newFragment = new HouseFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tag", tag);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAOs must exist before onCreateView runs, because getData reads through them; a
		// SQLException is only logged and leaves them null.
		initImageLoader();
		try {
			houseDao = getHelper().getHouseCartoon();
			cataDao = getHelper().getCatalogueOfListDao();
			logueDao = getHelper().getCatalogueDao();
			userDao = getHelper().getUserSystemDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Both receivers are registered on the activity and must be unregistered in onDestroy. One
		// reloads the list on "com.refresh.fragment"; the other opens the operation sheet on
		// "com.showhouse.fragment".
		receiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.refresh.fragment");
		getActivity().registerReceiver(receiver,filter);
		showReceiver = new ShowReceiver();
		IntentFilter showfilter = new IntentFilter();
		showfilter.addAction("com.showhouse.fragment");
		getActivity().registerReceiver(showReceiver,showfilter);
		// The Weibo auth client takes the app key, the redirect URL and the permission scope list;
		// its anthorize call starts the Sina login in ViewOnClick.
		mWeiboAuth = new WeiboAuth(getActivity(),"YOUR_WEIBO_APP_KEY" ,"http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write");
		autBaidu = new BaiduAuthorzation(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: init finds the views and attaches the adapter, getData queues handler
		// messages that use those views, and setListener needs the same views to attach callbacks.
		View view = inflater.inflate(R.layout.house, container,false);
		init(view);
		getData();
		setListener();
		return view;
	}

	private void init(View v) {
		noLoginScroll = (ScrollView) v.findViewById(R.id.house_1_linear);
		oneLogin1 = (Button) v.findViewById(R.id.one_login_btn);
		sinaLogin1 = (LinearLayout) v.findViewById(R.id.userLogin_layout_Sina);
		qqLogin1 = (LinearLayout) v.findViewById(R.id.userLogin_layout_Tencent);
		baiduLogin1 = (LinearLayout) v.findViewById(R.id.userLogin_layout_Baidu);
		noLoginScroll1 = (ScrollView) v.findViewById(R.id.house_2_scroll);
		noLoginLinear = (LinearLayout) v.findViewById(R.id.linears1);
		oneLogin2 = (Button) v.findViewById(R.id.one_login_btns);
		sinaLogin2 = (LinearLayout) v.findViewById(R.id.userLogin_layout_Sinas);
		qqLogin2 = (LinearLayout) v.findViewById(R.id.userLogin_layout_Tencents);
		baiduLogin2 = (LinearLayout) v.findViewById(R.id.userLogin_layout_Baidus);
		hasLoginRelative = (RelativeLayout) v.findViewById(R.id.haslogin_linear);
		userImg = (ImageView) v.findViewById(R.id.user_head_img);
		nameText = (TextView) v.findViewById(R.id.user_name_txt);
		logoImg = (ImageView) v.findViewById(R.id.logo_login_img);
		houseCountText = (TextView) v.findViewById(R.id.house_count_txt);
		timeText = (TextView) v.findViewById(R.id.tb_time_txt);
		loginSina = (TextView) v.findViewById(R.id.login_sina_txt);
		loginQQ = (TextView) v.findViewById(R.id.login_tencent_txt);
		loginBaidu = (TextView) v.findViewById(R.id.login_baidu_txt);
		loginSina2 = (TextView) v.findViewById(R.id.login_sina2_txt);
		loginQQ2 = (TextView) v.findViewById(R.id.login_tencent2_txt);
		loginBaidu2 = (TextView) v.findViewById(R.id.login_baidu2_txt);
		loginSina.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginSina.getPaint().setAntiAlias(true);
		loginQQ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginQQ.getPaint().setAntiAlias(true);
		loginBaidu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginBaidu.getPaint().setAntiAlias(true);
		loginSina2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginSina2.getPaint().setAntiAlias(true);
		loginQQ2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginQQ2.getPaint().setAntiAlias(true);
		loginBaidu2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginBaidu2.getPaint().setAntiAlias(true);
		listView = (MyListView) v.findViewById(R.id.my_Fav_List);
		noResultText = (LinearLayout) v.findViewById(R.id.my_Fav_Text);
		// The adapter is created empty; the handler fills it through setList when code 0 arrives.
		houseAdapter = new MangaAdapter(getActivity(), 1, imageLoader, options);
		listView.setAdapter(houseAdapter);
	}

	private void getData() {
		// Messages 2 then 0 or 1 are queued on the same handler, so the loading indicator stops
		// before the page switches to the list or the empty view.
		startLoad();
		try {
			userSystem = FactoryManager.getUserSystemManager().getUser(userDao);
			// The 1 argument is passed the same way to every GetAllHouse call in this class, so
			// all views read the same set of favourites.
			houseList = FactoryManager.getHouseCartoonManager().GetAllHouse(1, houseDao);
			if(houseList!=null&&houseList.size()>0)
			{
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(0);
			}
			else
			{
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(1);
			}
			userSystem = FactoryManager.getUserSystemManager().getUser(userDao);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Labels of the operation sheet, in the order MyOperate's switch expects: 0 details, 1
	 * reviews, 2 downloads, 3 bookmarks, 4 delete.
	 */
	String[] strs;
	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Row positions map onto houseList from the end: with 5 items, position 0 reads
				// index 4 and position 4 reads index 0.
				int pos = houseList.size() - position - 1;
				// Clears the item's "new" mark before the detail screen opens; the
				// "isFromMyCartooon" extra tells that screen the entry came from favourites.
				UpdateIsNew(houseList.get(pos));
				Intent intent = new Intent(getActivity(), CartoonDetailsActivity.class);
				intent.putExtra("proid", houseList.get(pos).getPid());
				intent.putExtra("isFromMyCartooon", true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}

		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = houseList.size() - position - 1;
				strs = new String[]{"详情目录","漫画评论","下载管理","漫画书签","删　　除"};
				// The result is stored in the shared dialog field, the same field that the login
				// flows use for their spinner and that handler code 5 dismisses.
				dialog = MyOperate(getActivity(), houseList.get(pos),strs);
				dialog.show();
				return true;
			}
		});
		userImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		// Each button gets its own listener instance, but all of them route through the view-ID
		// switch below, so both copies of a button behave the same.
		oneLogin1.setOnClickListener(new ViewOnClick());
		sinaLogin1.setOnClickListener(new ViewOnClick());
		qqLogin1.setOnClickListener(new ViewOnClick());
		baiduLogin1.setOnClickListener(new ViewOnClick());
		oneLogin2.setOnClickListener(new ViewOnClick());
		sinaLogin2.setOnClickListener(new ViewOnClick());
		qqLogin2.setOnClickListener(new ViewOnClick());
		baiduLogin2.setOnClickListener(new ViewOnClick());
	}
	
	/**
	 * Starts a login for whichever button was tapped. It first disables both copies of that
	 * button, and the callbacks of the flow re-enable them on failure or cancel.
	 */
	private class ViewOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userLogin_layout_Sina:
			case R.id.userLogin_layout_Sinas:
				sinaLogin1.setClickable(false);
				sinaLogin2.setClickable(false);
				mWeiboAuth.anthorize(new AuthListener());
				break;
			case R.id.userLogin_layout_Tencent:
			case R.id.userLogin_layout_Tencents:
				qqLogin1.setClickable(false);
				qqLogin2.setClickable(false);
				// QQ Weibo and Baidu both go through Frontia; the media type string picks the
				// platform and becomes the user's source.
				autBaidu.Login(FrontiaAuthorization.MediaType.QQWEIBO.toString());
				break;
			case R.id.userLogin_layout_Baidu:
			case R.id.userLogin_layout_Baidus:
				baiduLogin1.setClickable(false);
				baiduLogin2.setClickable(false);
				autBaidu.Login(FrontiaAuthorization.MediaType.BAIDU.toString());
				break;
			case R.id.one_login_btn:
			case R.id.one_login_btns:
				oneLogin1.setClickable(false);
				oneLogin2.setClickable(false);
				// One-key login needs a device ID. Without one the user gets a notice and the
				// buttons are re-enabled at once.
				telkey = LoginUtil.getDeviceId(getActivity().getApplicationContext());
				if(telkey==null||telkey.equals(""))
				{
					LoginDialog.ToastLogin(getActivity());
					oneLogin1.setClickable(true);
					oneLogin2.setClickable(true);
				}
				else
				{
					// The confirm dialog is prepared here but only shown by LoginToast. The
					// existence check is sent one second later via handler code 3, while the
					// spinner sdialog is visible.
					login = loginDialog("localhost",getActivity());
					sdialog = LoginDialog.publicShow(getActivity(), "登录中···");
					sdialog.show();
					handler.sendEmptyMessageDelayed(3, 1000);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	Dialog dialog;

	/**
	 * Builds the bottom sheet of actions for one favourite. The local final dialog hides the field
	 * of the same name, so the sheet's own listeners close this sheet even if the field is later
	 * reassigned. Every choice, including delete, closes the sheet afterwards.
	 */
	public Dialog MyOperate(final Context context,final HouseCartoon cartoon,String[] strs){
        final Dialog dialog = new Dialog(context,R.style.MyDialog);
        // Anchors the sheet to the bottom of the window and stretches it to full width.
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);  
        dialog.getWindow().setContentView(R.layout.operate);
        TextView nameText = (TextView) dialog.findViewById(R.id.proname_txt);
        nameText.setText(cartoon.getProName());
        Button closeImg = (Button) dialog.findViewById(R.id.close_btn);
        CornerListView listView=(CornerListView) dialog.findViewById(R.id.operate_list);
        FavOperateAdapter operateAdapter=new FavOperateAdapter(context, strs);
        listView.setAdapter(operateAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				switch (position) {
				case 0:
					Intent intent = new Intent(context, CartoonDetailsActivity.class);
					UpdateIsNew(cartoon);
					intent.putExtra("proid", cartoon.getPid());
					intent.putExtra("isFromMyCartooon", true);
					context.startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				case 1:
					Intent reviewIntent = new Intent(getActivity(),ReviewActivity.class);
					reviewIntent.putExtra("proName", cartoon.getProName());
					reviewIntent.putExtra("pid", cartoon.getPid());
					startActivity(reviewIntent);
					getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				case 2:
					Intent xzIntent = new Intent(getActivity(),DownloadListActivity.class);
					Bundle bundle = new Bundle() ;
					bundle.putInt("PID", cartoon.getPid());
					bundle.putString("ProName", cartoon.getProName());
					xzIntent.putExtras(bundle);
					startActivity(xzIntent);
					getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				case 3:
					Intent sqIntent = new Intent(getActivity(),CartoonMarkActivity.class);
					sqIntent.putExtra("name", cartoon.getProName());
					startActivity(sqIntent);
					getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				case 4:
					try {
						// Delete works locally first, removing the favourite and its catalogue
						// rows, and then tells the server only when a user is stored; the server
						// result is ignored through async.
						FactoryManager.getHouseCartoonManager().DelByPid(cartoon.getPid(), 1, 0, houseDao, cataDao, logueDao);
						userSystem = FactoryManager.getUserSystemManager().getUser(userDao);
						if(userSystem!=null)
						{
							FactoryManager.getHouseCartoonManager().CancelCollect(cartoon.getPid(), userSystem.getUid(), async);
						}
						// The list is reloaded from the database so the page and count reflect the
						// deletion, switching to the empty view when none remain.
						houseList = FactoryManager.getHouseCartoonManager().GetAllHouse(1, houseDao);
						if(houseList!=null&&houseList.size()>0)
						{
							handler.sendEmptyMessage(0);
						}
						else
						{
							handler.sendEmptyMessage(1);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				if(dialog!=null)
				{
					dialog.dismiss();
					dialog.cancel();
				}
			}
		});
        closeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog!=null)
				{
					dialog.dismiss();
					dialog.cancel();
				}
			}
		});
        return dialog;
    }

	// 全局广播接收器(刷新状态)
	private RefreshReceiver receiver;
	/**
	 * Reloads the list from the database whenever any component sends the refresh broadcast.
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ReHouseList();
		}
	}
	/**
	 * Reads the favourites again and posts code 0 or 1; unlike getData it does not touch the
	 * loading indicator or reload the user.
	 */
	private void ReHouseList()
	{
		try {
			houseList = FactoryManager.getHouseCartoonManager().GetAllHouse(1, houseDao);
			if(houseList!=null&&houseList.size()>0)
			{
				handler.sendEmptyMessage(0);
			}
			else
			{
				handler.sendEmptyMessage(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only an item whose isNew is set and not 0 is written back. After saving, the list is
	 * reloaded so the mark disappears, and a broadcast notifies other screens; a null or 0 flag
	 * does nothing.
	 */
	private void UpdateIsNew(HouseCartoon house)
	{
		try {
			if(house.getIsNew()!=null&&house.getIsNew()!=0)
			{
				house.setIsNew(0);
				FactoryManager.getHouseCartoonManager().UpdateHouseCartoon(house,houseDao);
				ReHouseList();
				Configuration.sendHisBorat(getActivity());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	// 全局广播接收器(显示状态)
	private ShowReceiver showReceiver;
	/**
	 * Opens the operation sheet for the row index in the "position" extra; a missing extra (-1) or
	 * an index outside houseList is ignored.
	 */
	private class ShowReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int pos=intent.getIntExtra("position", -1);
			// The index is used directly on houseList without the reverse mapping of the row
			// listeners.
			if(houseList==null||pos<0||pos>=houseList.size())
			{
				return;
			}
			strs = new String[]{"详情目录","漫画评论","下载管理","漫画书签","删　　除"};
			dialog = MyOperate(getActivity(), houseList.get(pos),strs);
			dialog.show();
		}
	}
	/**
	 * login holds the prepared "login succeeded" dialog that LoginToast shows; sdialog is the
	 * one-key spinner closed by handler code 4.
	 */
	Dialog login,sdialog;
	/**
	 * Builds the post-login dialog whose options list (a LoginAdapter for the media type) decides
	 * how favourites are synced. Option 0 chooses keeping local favourites (Persist) over
	 * replacing them (NotPersist); for Sina, option 1 also triggers Pay.
	 */
	private Dialog loginDialog(final String mediatype,Context context)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.login_toast, null);
		ListView listView = (ListView) view.findViewById(R.id.login_list);
		final LoginAdapter adapter = new LoginAdapter(context,mediatype);
		listView.setAdapter(adapter);
		Dialog logindialog = new AlertDialog.Builder(context).setTitle("登录成功")
				.setView(view)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
								// The sync spinner is created fresh on each confirm and dismissed
								// by asynchttp when the server answers.
								progressDialog = new ProgressDialog(getActivity());
								progressDialog.setMessage("同步漫画中...");
								progressDialog.show();
								if(mediatype.equals("qqweibo"))
								{
									if(adapter.isSelected.get(0))
									{
										Persist();
									}
									else
									{
										NotPersist();
									}
								}
								else if(mediatype.equals("sinaweibo"))
								{
									if(adapter.isSelected.get(0))
									{
										Persist();
									}
									else
									{
										NotPersist();
									}
									if(adapter.isSelected.get(1))
									{
										Pay();
									}
								}
								else if(mediatype.equals("baidu"))
								{
									if(adapter.isSelected.get(0))
									{
										Persist();
									}
									else
									{
										NotPersist();
									}
								}
								else if(mediatype.equals("localhost"))
								{
									if(adapter.isSelected.get(0))
									{
										Persist();
									}
									else
									{
										NotPersist();
									}
								}
							}
						}).create();
		// Touches outside the dialog and every key, back included, are swallowed (the key listener
		// returns true), so the confirm button is the only way out and a sync always starts.
		logindialog.setCanceledOnTouchOutside(false);
		logindialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		return logindialog;
	}
	/**
	 * With local favourites, they are uploaded and the server's merged list replaces them; with
	 * none, this falls back to the same download that NotPersist does.
	 */
	private void Persist()
	{
		try {
			UserSystem us = FactoryManager.getUserSystemManager().getUser(userDao);
			List<HouseCartoon>houses = FactoryManager.getHouseCartoonManager().GetAllHouse(1, houseDao);
			if(houses!=null&&houses.size()>0)
			{
				isPersist=true;
				FactoryManager.getHouseCartoonManager().ProcessComicShouChangInfo(us.getUid(), houses, asynchttp);
			}
			else
			{
				isNotPersist=true;
				FactoryManager.getHouseCartoonManager().GetShouChangList(-1, 0, userSystem.getUid(), asynchttp);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Downloads the user's server favourites; asynchttp then replaces all local favourites with
	 * them.
	 */
	private void NotPersist()
	{
		isNotPersist=true;
		FactoryManager.getHouseCartoonManager().GetShouChangList(-1, 0, userSystem.getUid(), asynchttp);
	}
	private void Pay()
	{
		// Sends a Weibo follow-style request with the current access token; its answer goes to the
		// no-op handler async.
		FactoryManager.getSinaUtil().PayUser("", mAccessToken.getToken(), "YOUR_WEIBO_UID", "内酷漫画", "", async);
    }
	/**
	 * Sina SDK login callbacks. On a valid token the token is saved and an existence check for
	 * "sina" plus the uid is sent with isUserExit and isFromSina set, so asyncs takes the Sina
	 * branch.
	 */
	class AuthListener implements WeiboAuthListener
	{

		@Override
		public void onComplete(Bundle values) {
			// The confirm dialog and the spinner are set up before the token is checked, so the
			// failure path can close the spinner through handler code 5.
			login = loginDialog("sinaweibo",getActivity());
			dialog = LoginDialog.publicShow(getActivity(), "登录中，请稍候···");
			dialog.show();
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(getActivity(), mAccessToken);
				isUserExit=true;
				isFromSina=true;
				FactoryManager.getUserSystemManager().GetUserIsExist("sina"+mAccessToken.getUid(), asyncs);
			}
			else
			{
				sinaLogin1.setClickable(true);
				sinaLogin2.setClickable(true);
				showErrorMsg("登录失败!");
				handler.sendEmptyMessage(5);
			}
		}

		@Override
		public void onCancel() {
			// Cancel and SDK errors only re-enable the Sina buttons and report; no spinner has
			// been shown yet at that point.
			sinaLogin1.setClickable(true);
			sinaLogin2.setClickable(true);
			showErrorMsg("取消登录！");
		}

		@Override
		public void onWeiboException(WeiboException exception) {
			sinaLogin1.setClickable(true);
			sinaLogin2.setClickable(true);
			showErrorMsg("登录失败,原因 : "+exception.toString());
		}
		
	}

	/**
	 * Wraps Frontia authorisation for QQ Weibo and Baidu. Login remembers the media type in the
	 * fragment's mediatype field so asyncs can later fetch the matching profile through
	 * mGetUserInfo.
	 */
	public class BaiduAuthorzation {
		private Context mContext;
		private FrontiaAuthorization mAuthorization;
		public BaiduAuthorzation(Context context) {
			mContext = context;
			mAuthorization = Frontia.getAuthorization();
		}

		public void Login(String mediaType) {
			// Writes the fragment-level mediatype that asyncs reads when the existence check
			// returns "0".
			mediatype=mediaType;
			login = loginDialog(mediaType,getActivity());
			// The spinner is created here but only shown in onSuccess, so a cancelled
			// authorisation leaves nothing on screen.
			dialog = LoginDialog.publicShow(getActivity(), "登录中，请稍候···");
			mAuthorization.authorize((Activity) mContext,mediaType,new mAuthorizationListener());
		}

		private void mGetUserInfo(String mediaType) {
			mAuthorization.getUserInfo(mediaType,new mUserInfoListener(mediaType));
		}

		private class mAuthorizationListener implements FrontiaAuthorizationListener.AuthorizationListener {

			/**
			 * A cancelled authorisation only re-enables the QQ and Baidu buttons.
			 */
			@Override
			public void onCancel() {
				qqLogin1.setClickable(true);
				baiduLogin1.setClickable(true);
				qqLogin2.setClickable(true);
				baiduLogin2.setClickable(true);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				qqLogin1.setClickable(true);
				baiduLogin1.setClickable(true);
				qqLogin2.setClickable(true);
				baiduLogin2.setClickable(true);
				showErrorMsg("连接超时，请重新登录！");
			}

			@Override
			public void onSuccess(FrontiaUser result) {
				if(dialog!=null&&!dialog.isShowing())
				{
					dialog.show();
				}
				// A non-null account ID is sent as the existence-check key with isUserExit set;
				// without an ID the login is abandoned and the spinner closed.
				if(result.getId()!=null){
					isUserExit=true;
					FactoryManager.getUserSystemManager().GetUserIsExist(result.getId(), asyncs);
				}
				else {
					qqLogin1.setClickable(true);
					baiduLogin1.setClickable(true);
					qqLogin2.setClickable(true);
					baiduLogin2.setClickable(true);
					handler.sendEmptyMessage(5);
				}
			}

		}

		private class mUserInfoListener implements
				FrontiaAuthorizationListener.UserInfoListener {
			/**
			 * Media type captured at creation, used as the user's source and to pick the icon and
			 * fallback key.
			 */
			private String mediaType;

			private mUserInfoListener(String mType) {
				mediaType = mType;
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				qqLogin1.setClickable(true);
				baiduLogin1.setClickable(true);
				qqLogin2.setClickable(true);
				baiduLogin2.setClickable(true);
				handler.sendEmptyMessage(5);
				showErrorMsg("登录失败！");
			}

			/**
			 * Builds the local user from the Frontia profile and registers it; the answer comes
			 * back through asyncs with isRegister set.
			 */
			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
				userSystem = new UserSystem();
				userSystem.setIsLogin(1);
				userSystem.setSource(mediaType);
				userSystem.setSourcekey(result.getId());
				userSystem.setUserImg(result.getHeadUrl());
				userSystem.setUserName(result.getName());
				// "MAN" maps to 1 and every other value, unknown included, to 0.
				if("MAN".equals(result.getSex().toString()))
				{
					userSystem.setSex(1);
				}
				else
				{
					userSystem.setSex(0);
				}
				// The address is the province and city joined with no separator, e.g. "A" and "B"
				// give "AB".
				userSystem.setAddress(result.getProvince()+result.getCity());
				userSystem.setShengRi(result.getBirthday());
				userSystem.setProvince(result.getProvince());
				userSystem.setCity(result.getCity());
				if(mediaType==FrontiaAuthorization.MediaType.SINAWEIBO.toString())
				{
					userSystem.setTypeImgID(R.drawable.logo_sina_32);
				}
				else if(mediaType==FrontiaAuthorization.MediaType.QQWEIBO.toString())
				{
					userSystem.setTypeImgID(R.drawable.logo_tencent_32);
				}
				else if(mediaType==FrontiaAuthorization.MediaType.BAIDU.toString())
				{
					userSystem.setTypeImgID(R.drawable.logo_facebook_32);
				}
				isRegister = true;
				telkey = LoginUtil.getDeviceId(getActivity().getApplicationContext());
				// Without a device ID the key falls back to "qq_imei" or "baidu_imei" plus the
				// account ID; any other media type keeps the empty value.
				if(telkey==null||telkey.equals(""))
					if(mediaType==FrontiaAuthorization.MediaType.QQWEIBO.toString())
					telkey ="qq_imei"+result.getId();
					else if(mediaType==FrontiaAuthorization.MediaType.BAIDU.toString())
					telkey ="baidu_imei"+result.getId();
				FactoryManager.getUserSystemManager().userRegister(telkey,
	     				userSystem.getSource(), userSystem.getSourcekey(),
	     				userSystem.getUserImg(), userSystem.getUserName(),
	     				userSystem.getSex(), userSystem.getAddress(),
	    				userSystem.getShengRi(), userSystem.getQianMing(), asyncs);
			}

		}

	}

	@Override
	public void onDestroy() {
		// Removes the two receivers registered in onCreate, before the activity reference goes
		// away with super.onDestroy.
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(showReceiver);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the Weibo SSO handler only when one is set, so SSO logins can
		// finish their callback.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private WeiboAuth mWeiboAuth;
	/**
	 * Media type of the Frontia login in progress, set in BaiduAuthorzation.Login and read by
	 * asyncs.
	 */
	private String mediatype;
	private BaiduAuthorzation autBaidu;
	/**
	 * Builds the default profile for a new one-key account, with source "localhost", the device ID
	 * as key and the current time as birthday, and registers it. The answer comes back through the
	 * isOneRegister branch of asyncs.
	 */
	private void registerLoginOne()
	{
		userSystem = new UserSystem();
		userSystem.setIsLogin(1);
		userSystem.setSource("localhost");
		userSystem.setSourcekey(telkey);
		userSystem.setUserImg("");
		userSystem.setUserName("酷哥");
		userSystem.setSex(1);
		userSystem.setAddress("");
		try {
			// If the time cannot be parsed, the birthday is simply left unset and registration
			// still goes ahead.
			userSystem.setShengRi(Formater.returnTime(Formater.returnNowTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		userSystem.setTypeImgID(R.drawable.one_login);
		isOneRegister=true;
		FactoryManager.getUserSystemManager().userRegister(telkey,
				userSystem.getSource(), userSystem.getSourcekey(),
				userSystem.getUserImg(), userSystem.getUserName(),
				userSystem.getSex(), userSystem.getAddress(),
				userSystem.getShengRi(), userSystem.getQianMing(), asyncs);
	}
	/**
	 * Final step of every successful login: handler code 5 closes the spinner held in dialog, then
	 * the prepared confirm dialog is shown once, and its confirm button starts the favourites
	 * sync.
	 */
	private void LoginToast(final Context context)
	{
		handler.sendEmptyMessage(5);
		if(login!=null&&!login.isShowing())
		{
			login.show();
		}
	}
}
