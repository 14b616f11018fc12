/*
 * Hosts a menu screen whose fragment opens the user, download, settings and feedback screens and
 * runs a check for a newer app version. The fragment reads the current user and a download count
 * from the local ORMLite database when its view is built and again on each resume. The version
 * check starts in a click listener and sends an HTTP request through asyncHttp. Every outcome of
 * that request is reported as numbered messages to handler, which closes the progress dialog and
 * shows the matching toast. The dialog and versionName fields carry state from the click to the
 * response.
 */
package com.galbedex.cartoon.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.base.DbOpenHelper;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.BaseFragment;
import com.galbedex.cartoon.util.JudgeUtil;
import com.galbedex.cartoon.util.LoginDialog;

import java.sql.SQLException;
import java.util.List;

public class MoreActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when none is attached to the content view, so a restore after a
		// configuration change does not stack a second copy.
		if (fm.findFragmentById(android.R.id.content) == null) {
			MoreFragment ft = new MoreFragment();
			fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	}

	public static class MoreFragment extends BaseFragment {
		int mNum;

		/**
		 * Create a new instance of MoreFragment, providing "num" as an argument.
		 */
		static MoreFragment newInstance(int num) {
			MoreFragment f = new MoreFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * 重写创建
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to 1 when the fragment was created without arguments, as the activity's
			// onCreate does.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			try {
				// A failed DAO lookup is only logged, leaving userDao and mUser null; the user
				// then reads as logged out.
				userDao = getHelper().getUserSystemDao();
				mUser = FactoryManager.getUserSystemManager().getUser(userDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		/**
		 * 重写活动
		 */
		@Override
		public void onResume() {
			// 赋值
			getUserInfo();
			// Refreshes the user and the count on each resume so changes made in screens opened
			// from here show on return.
			txtDownCount.setText(getDownCount() + "");
			super.onResume();
		}

		/**
		 * 初始化控件
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.more, container, false);
			// Must run before getDownCount below, which queries through downDao.
			getDao();
			layUser = (LinearLayout) v.findViewById(R.id.more_user);
			layDownload = (LinearLayout) v.findViewById(R.id.more_download);
			laySetting = (LinearLayout) v.findViewById(R.id.more_setting);
			layFeedback = (LinearLayout) v.findViewById(R.id.more_feedback);
			layUpdate = (LinearLayout) v.findViewById(R.id.more_update);
			txtDownCount = (TextView) v.findViewById(R.id.more_download_Size);
			// 赋值
			txtDownCount.setText(getDownCount() + "");
			setListener();
			return v;
		}

		/**
		 * 设置监听事件
		 */
		private void setListener() {
			layUser.setOnClickListener(new LinearOnClick());
			layDownload.setOnClickListener(new LinearOnClick());
			laySetting.setOnClickListener(new LinearOnClick());
			layFeedback.setOnClickListener(new LinearOnClick());
			layUpdate.setOnClickListener(new LinearOnClick());
		}

		// 内部类，监听单击事件
		private class LinearOnClick implements android.view.View.OnClickListener {

			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.more_user:
					// A stored user row means logged in, so the same entry opens either the
					// profile or the login screen.
					if (mUser != null) {
						intent = new Intent(getActivity(), UserInfoActivity.class);
					} else {
						intent = new Intent(getActivity(), UserLoginActivity.class);
					}
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case R.id.more_download:
					intent = new Intent(getActivity(), DownloadActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case R.id.more_setting:
					intent = new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case R.id.more_feedback:
					intent = new Intent(getActivity(), FeedbackActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case R.id.more_update:
					// Without a network only a toast is shown and no dialog is opened.
					boolean isnet = FactoryManager.getNetCheckUtil().isNetWorkAvailable(getActivity());
					if (isnet) {
						dialog = new ProgressDialog(getActivity());
						dialog.setMessage("正在检查软件是否有新的版本...");
						dialog.show();
						versionName = JudgeUtil.getInstallApkInfo(getActivity());
						// A null or empty installed version cannot be compared, so message 0 just
						// closes the dialog with no further toast.
						if (versionName != null && versionName.length() > 0) {
							FactoryManager.getSystemInfoManager().GetAboutByOsTypeOrVersion(asyncHttp);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						LoginDialog.netUpgradeToast(getActivity());
					}
					break;
				}
			}
		}

		/**
		 * 监听返回状态
		 */
		AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				if (content != null) {
					if (HasDatas(content)) {
						// Drops the first and last character, so a body like [{...}] leaves the
						// single object text {...} for the JSON parser.
						String json = content.substring(1, content.length() - 1);
						SystemInfo info = (SystemInfo) FactoryManager.getFromJson().fromJsonIm(json, SystemInfo.class);
						if (info != null) {
							// Message 0 always comes first to close the progress dialog; message 1
							// then reports that no newer version exists.
							if (info.getVersion().equals(versionName)) {
								handler.sendEmptyMessage(0);
								handler.sendEmptyMessage(1);
							} else {
								// Versions are compared number by number, so "1.10" is higher
								// than "1.9".
								if (JudgeUtil.compareVersion(versionName, info.getVersion()) < 0) {
									// Here the installed version is older, so message 2 carries
									// the fetched info to offer the upgrade.
									handler.sendEmptyMessage(0);
									Message msg = new Message();
									msg.what = 2;
									msg.obj = info;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(0);
									handler.sendEmptyMessage(1);
								}
							}
						} else {
							handler.sendEmptyMessage(0);
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(0);
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(0);
					handler.sendEmptyMessage(1);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request ends the same way as a missing or unusable response: dialog
				// closed, no-update toast shown.
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFinish() {
			}

		};

		/**
		 * Decodes the codes sent by asyncHttp and the click listener: 0 closes the progress
		 * dialog, 1 shows the no-update toast, 2 shows the upgrade prompt for the SystemInfo in
		 * obj. Returning false lets the Handler's own handleMessage run after this callback.
		 */
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog.cancel();
					}
				} else if (msg.what == 1) {
					LoginDialog.ToastNew(getActivity());
				} else if (msg.what == 2) {
					SystemInfo info = (SystemInfo) msg.obj;
					LoginDialog.UpgradeToast(getActivity(), info);
				}
				return false;
			}
		});

		private LinearLayout layUser, layDownload, laySetting, layFeedback, layUpdate;
		private TextView txtDownCount;
		private UserSystem mUser;
		private Intent intent = null;
		private DbOpenHelper dataHelper = null;
		private Dao<UserSystem, Integer> userDao;
		private Dao<CartoonDownload, Integer> downDao;

		ProgressDialog dialog;
		String versionName;

		/**
		 * 获取下载的数目
		 */
		private int getDownCount() {
			int i = 0;
			try {
				// Counts distinct pId values rather than rows, so three download rows sharing one
				// pId add 1.
				GenericRawResults<String[]> rawResults = downDao.queryRaw("select count(distinct pId) from CartoonDownload");

				List<String[]> results = rawResults.getResults();
				if (results.size() > 0) {
					// The single row's only column holds the count as text; any query or parse
					// failure leaves the result at 0.
					i = Integer.decode(results.get(0)[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}

		@Override
		public DbOpenHelper getHelper() {
			// Obtains the helper once from OpenHelperManager and reuses it for both DAOs.
			if (dataHelper == null) {
				dataHelper = OpenHelperManager.getHelper(getActivity(), DbOpenHelper.class);
			}
			return dataHelper;
		}

		/**
		 * 获取数据访问层
		 */
		private void getDao() {
			try {
				downDao = getHelper().getCartoonDownloadDao();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 获取用户信息
		 */
		private void getUserInfo() {
			try {
				mUser = FactoryManager.getUserSystemManager().getUser(userDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
