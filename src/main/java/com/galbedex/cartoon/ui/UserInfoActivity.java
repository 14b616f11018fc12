/*
 * Shows the signed-in user's profile screen. A translucent activity hosts one fragment that reads
 * the stored user and the local favourites through database DAOs, then shows the avatar, name,
 * favourite count and last sync time. The fragment also offers logout, profile edit, sync, restore
 * and a comments link. Sync and restore share one HTTP response handler: a boolean flag set just
 * before each request tells the handler which kind of reply it is getting. On success, both paths
 * replace the local favourites with the server's JSON.
 */
package com.galbedex.cartoon.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.galbedex.cartoon.ui.util.view.RoundImageView;
import com.galbedex.cartoon.util.Formater;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it is in place before the window is
		// built.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		final FragmentManager fm = getSupportFragmentManager();
		// After a recreation the fragment manager restores the earlier fragment itself, so a new
		// one is added only on first creation; otherwise two fragments would stack in the content
		// view.
		if (fm.findFragmentById(android.R.id.content) == null) {
			UserInfoFragment ft = new UserInfoFragment();
			fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen with the slide-right animation; key repeats
		// and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class UserInfoFragment extends AbsListViewBaseFragment {


		int mNum;

		private LinearLayout txtEdit;// 编辑
		private LinearLayout btnLogout;// 退出
		private ImageView imgBack;// 返回
		private TextView txtComments, timeText;// 评论,更新时间
		private TextView txtName, txtFavInfo;
		private ImageView imgSync, imgRest;//更新,恢复
		private RoundImageView imgPro;
		private LinearLayout layComments;

		/**
		 * Read again from storage on each logout tap, and set to null by the logout listener once
		 * the server confirms.
		 */
		private Oauth2AccessToken mAccessToken;

		/**
		 * Filled by getUserSystem. The sync, restore and comments handlers call getUid on it, so
		 * they expect a user to have been loaded.
		 */
		UserSystem mUser;

		Dao<HouseCartoon, Integer> cartDao;
		private Dao<UserSystem, Integer> dao;

		private Dao<CatalogueOfList, Integer> cataDao;
		private Dao<Catalogue, Integer> logueDao;
		private List<HouseCartoon> listCartoon;

		/**
		 * Create a new instance of UserInfoFragment, providing "num" as an
		 * argument.
		 */
		static UserInfoFragment newInstance(int num) {
			UserInfoFragment f = new UserInfoFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to 1 when the fragment was created without an arguments bundle, as
			// onCreate does here.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;

			initImageLoader();
			// The DAOs are fetched in sequence. If one getter throws, it and the ones after it
			// stay null, and later queries receive that null DAO.
			try {
				cataDao = getHelper().getCatalogueOfListDao();
				logueDao = getHelper().getCatalogueDao();
				dao = getHelper().getUserSystemDao();
				cartDao = getHelper().getHouseCartoon();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Builds the user info view and binds its controls.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final View v = inflater
					.inflate(R.layout.userinfo, container, false);
			imgBack = (ImageView) v.findViewById(R.id.userInfo_back);
			btnLogout = (LinearLayout) v.findViewById(R.id.userInfo_logoutBtn);
			txtEdit = (LinearLayout) v.findViewById(R.id.userInfo_editBtn);
			imgSync = (ImageView) v.findViewById(R.id.userInfo_userSyncBtn);
			txtComments = (TextView) v.findViewById(R.id.userInfo_userComments);
			timeText = (TextView) v.findViewById(R.id.userInfo_userLastSync);
			// updateTime is static and is set by resufeTime after a successful upload, so the
			// label keeps the last value when the view is rebuilt in the same process.
			if (Configuration.updateTime != null) {
				timeText.setText("最后同步 : " + Configuration.updateTime);
			} else {
				timeText.setText("最后同步 : ");
			}

			imgPro = (RoundImageView) v.findViewById(R.id.userInfo_ProImg);
			txtName = (TextView) v.findViewById(R.id.userInfo_userName);
			txtFavInfo = (TextView) v.findViewById(R.id.userInfo_userFavInfo);
			layComments = (LinearLayout) v
					.findViewById(R.id.userInfo_userComments_lay);
			imgRest = (ImageView) v.findViewById(R.id.userInfo_RestoreBtn);

			// Runs only after every view above is assigned, because the listeners and the user
			// binding use those fields.
			setListener();// 事件绑定
			setReUserSystem();// 加载头像、姓名

			return v;
		}

		/**
		 * 对于同一个activity存在多条intent通道,需要使用requestCode(请求编码)单独处理
		 * 
		 * @param requestCode
		 *            请求编码
		 * @param resultCode
		 *            结果编码
		 * @param data
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 48 is the request code used when the edit screen is started, so returning from it
			// reloads the user from the database whatever the result code is; 64 only logs.
			switch (requestCode) {
			case 48:// 修改资料回传刷新
				setReUserSystem();
				break;
			case 64:
				System.out.println("评论");
				break;
			default:
				System.out.println("default");
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}

		/** 点击事件 */
		private void setListener() {
			// Each view gets its own listener instance, and all of them dispatch on the clicked
			// view's id.
			imgBack.setOnClickListener(new LinearOnClick());
			btnLogout.setOnClickListener(new LinearOnClick());
			txtEdit.setOnClickListener(new LinearOnClick());
			imgSync.setOnClickListener(new LinearOnClick());
			imgRest.setOnClickListener(new LinearOnClick());
			layComments.setOnClickListener(new LinearOnClick());
		}

		/**
		 * Each flag is set true right before its request and cleared first in the response, so a
		 * late reply with neither flag set is ignored. If both are set, the restore branch runs
		 * and isPersist stays true.
		 */
		boolean isPersist = false;
		boolean isNotPersist = false;

		AsyncHttpResponseHandler asynchttp = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Restore path: local favourites are deleted and reinserted only when the reply
				// holds data per HasDatas, so an empty server list leaves the local list
				// untouched; afterwards only the count label is refreshed.
				if (isNotPersist) {// 恢复数据
					isNotPersist = false;
					if (content != null && HasDatas(content)) {

						try {
							FactoryManager.getHouseCartoonManager()
									.DeleteHouseCartoon(1, cartDao);// 删除收藏列表
							FactoryManager.getHouseCartoonManager()
									.InsertByJson(content, cartDao);
							Configuration.sendBorat(getActivity());
							resufe();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} else if (isPersist) {// 保存数据
					// Upload path: the server's reply also replaces the local favourites. Unlike
					// restore, it then shows a success message and stamps the sync time.
					isPersist = false;

					if (content != null && HasDatas(content)) {
						try {
							FactoryManager.getHouseCartoonManager()
									.DeleteHouseCartoon(1, cartDao);// 删除收藏列表
							FactoryManager.getHouseCartoonManager()
									.InsertByJson(content, cartDao);
							Configuration.sendBorat(getActivity());
							showSuccessMsg("同步收藏成功！");
							resufeTime();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Both flags are cleared on failure, but only a failed upload shows an error; a
				// failed restore stays silent.
				if (isNotPersist) {
					isNotPersist = false;
				}
				if (isPersist) {
					isPersist = false;
					showErrorMsg("同步收藏失败！");
				}
			}

			@Override
			public void onFinish() {
			}
		};

		/**
		 * 恢复提示
		 * 
		 * @param context
		 */
		public void showRestore(Context context) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.tip));
			builder.setMessage("当您收藏的漫画意外丢失时，可用此功能恢复收藏。");
			builder.setPositiveButton(context.getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The flag must be set before the request starts, because the shared
							// handler reads it when the reply arrives.
							isNotPersist = true;
							FactoryManager.getHouseCartoonManager()
									.GetShouChangList(-1, 0, mUser.getUid(),
											asynchttp);
						}
					});
			builder.setNegativeButton(context.getString(R.string.cancal),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create();
			builder.show();
		}

		/**
		 * 点击事件内操作类
		 */
		private class LinearOnClick implements View.OnClickListener {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.userInfo_back:
					getActivity().finish();
					getActivity().overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
					break;
				case R.id.userInfo_logoutBtn:
					// The remote Weibo logout is only attempted for a valid session and is not
					// awaited. The local user row is deleted and the screen closes whatever the
					// token state is.
					mAccessToken = AccessTokenKeeper
							.readAccessToken(getActivity());
					if (mAccessToken != null && mAccessToken.isSessionValid()) {
						LogoutAPI mLogoutAPI = new LogoutAPI(mAccessToken);
						// The application context is used because the reply may arrive after this
						// activity has finished.
						mLogoutRequestListener.mContext = getActivity()
								.getApplicationContext();
						mLogoutAPI.logout(mLogoutRequestListener);
					}
					delUserSystem();
					Intent data = new Intent();
					// 回传resultCode和intent
					getActivity().setResult(33, data);
					getActivity().finish();
					getActivity().overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
					break;
				case R.id.userInfo_editBtn:
					Intent intent = new Intent(getActivity(),
							UserInfoEditActivity.class);
					// Started from the fragment, not the activity, so the result comes back to
					// this fragment's onActivityResult with request code 48.
					UserInfoFragment.this.startActivityForResult(intent, 48);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case R.id.userInfo_userSyncBtn:
					// With local favourites present, they are uploaded and the sync icon animates.
					// With none, for example 0 rows, the tap becomes a restore request instead and
					// no animation runs.
					try {
						List<HouseCartoon> houses = FactoryManager
								.getHouseCartoonManager().GetAllHouse(1,
										cartDao);

						if (houses != null && houses.size() > 0) {
							isPersist = true;
							FactoryManager.getHouseCartoonManager()
									.ProcessComicShouChangInfo(mUser.getUid(),
											houses, asynchttp);
							Animation mAnimation = AnimationUtils.loadAnimation(
									getActivity(), R.anim.tip);
							// A linear interpolator keeps the loaded animation at a constant speed
							// instead of easing in and out.
							LinearInterpolator lin = new LinearInterpolator();
							mAnimation.setInterpolator(lin);
							imgSync.startAnimation(mAnimation);
							Log.d("",
									"测试　userInfo_userSyncBtn_try_Animation");
						} else {
							isNotPersist = true;
							FactoryManager.getHouseCartoonManager()
									.GetShouChangList(-1, 0, mUser.getUid(),
											asynchttp);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
				case R.id.userInfo_RestoreBtn:
					showRestore(getActivity());
					break;
				case R.id.userInfo_userComments_lay:
					Intent commentIntent=new Intent(getActivity(),OtherCommentActivity.class);
					commentIntent.putExtra("username","我的评论");
					commentIntent.putExtra("uid", mUser.getUid());
					startActivity(commentIntent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				default:
					break;
				}
			}
		}

		private void setReUserSystem() {
			getUserSystem();
			if (null != mUser) {
				if (mUser.getUserImg() != null) {
					// An image value starting with "http" is used as a full URL. Any other value
					// is treated as a path under the media base, e.g. "a/b.png" becomes
					// GET_URL_BASC_MEDIA + "a/b.png".
					if (mUser.getUserImg().startsWith("http")) {
						imageLoader.displayImage(mUser.getUserImg(), imgPro,
								options);
					} else {
						imageLoader.displayImage(
								Configuration.GET_URL_BASC_MEDIA
										+ mUser.getUserImg(), imgPro, options);
					}
				}
				txtName.setText(mUser.getUserName());
				resufe();
			}
		}

		final void resufe() {

			// A failed query or a null list also yields 0, so the label then reads as having no
			// favourites.
			int count = getFavCount();
			if (count == 0) {
				txtFavInfo.setText("无收藏漫画");
			} else {
				txtFavInfo.setText("已收藏" + count + "本漫画");
			}

		}

		final void resufeTime() {

			// The time is stored in the static field as well, so a rebuilt view shows it again.
			Configuration.updateTime = Formater.returnNowTime();
			timeText.setText("最后同步 : " + Configuration.updateTime);

		}

		/** 删除用户表信息 */
		private void delUserSystem() {
			try {
				FactoryManager.getUserSystemManager().deleteUserSystem(dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		private void getUserSystem() {
			try {
				mUser = FactoryManager.getUserSystemManager().getUser(dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/** 获取收藏集合数量 */
		private int getFavCount() {
			try {
				// listCartoon is overwritten on each count, keeping the latest query result.
				listCartoon = FactoryManager.getHouseCartoonManager()
						.GetAllHouse(1, cartDao);
				if (listCartoon != null) {
					return listCartoon.size();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return 0;
		}

		/**
		 * 微博 OpenAPI 回调接口。
		 */
		private class LogOutRequestListener implements RequestListener {
			private Context mContext;

			@Override
			public void onComplete(String response) {
				// The reply is parsed as JSON, and the stored token is cleared only when "result"
				// equals "true" ignoring case. A missing key throws JSONException, which is only
				// logged.
				if (!TextUtils.isEmpty(response)) {

					try {
						JSONObject obj = new JSONObject(response);
						String value = obj.getString("result");

						if ("true".equalsIgnoreCase(value)) {
							AccessTokenKeeper.clear(mContext);
							mAccessToken = null;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onComplete4binary(
					ByteArrayOutputStream responseOS) {
			}

			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(WeiboException e) {
			}
		}

		/**
		 * One listener is reused for every logout, and its mContext is assigned just before each
		 * logout call.
		 */
		private LogOutRequestListener mLogoutRequestListener = new LogOutRequestListener();
	}

}
