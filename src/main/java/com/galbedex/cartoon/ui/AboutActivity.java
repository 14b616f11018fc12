/*
 * Shows an about screen with three contact lines: the site, Weibo and business contact. The
 * activity hosts one AboutFragment in its content area. The fragment first reads the stored
 * SystemInfo through its DAO. If a record exists, it posts message 0 to fill the text views;
 * otherwise it starts a loading state and requests the data over the network. The network handler
 * saves and rereads the record, then posts 0 and 1, where 1 ends the loading state. The DAO is set
 * in onCreate, before onCreateView calls getData.
 */
package com.galbedex.cartoon.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.BaseFragment;
import com.galbedex.cartoon.util.TextUtil;

import java.sql.SQLException;

public class AboutActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the translucent, title-less style applies
		// to the window being created.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// After a restore the fragment is already in the content view, so adding another would
		// stack two copies.
		if (fm.findFragmentById(android.R.id.content) == null) {
			AboutFragment ft = new AboutFragment();
			fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen with the slide-right animation; repeated
		// back events and all other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK &&event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	public static class AboutFragment extends BaseFragment {
		int mNum;
		private ImageView imgBack;
		TextView officialText, sinaText, commerceText;
		

		/**
		 * Create a new instance of AboutFragment, providing "num" as an
		 * argument.
		 */
		static AboutFragment newInstance(int num) {
			AboutFragment f = new AboutFragment();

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
			// AboutActivity adds the fragment without arguments, so mNum is 1 there.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			try {
				// If this throws, systemInfoDao stays null and every later read and write gets a
				// null DAO.
				systemInfoDao = getHelper().getSystemInfoDao();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.about, container, false);
			imgBack = (ImageView) v.findViewById(R.id.Back);
			officialText = (TextView) v.findViewById(R.id.official_txt);
			sinaText = (TextView) v.findViewById(R.id.sina_txt);
			commerceText = (TextView) v.findViewById(R.id.commerce_txt);
			// getData runs after the text views are found, because message 0 writes into them.
			getData();
			setListener();
			return v;
		}

		private void getData() {
			try {
				mSystemInfo = FactoryManager.getSystemInfoManager().GetInfo(
						systemInfoDao);
				if (mSystemInfo != null) {
					// Data is already stored, so no loading state was started and no message 1 is
					// sent.
					handler.sendEmptyMessage(0);
				} else {
					// startLoad pairs with the stopLoad in message 1, which both async callbacks
					// post.
					startLoad();
					FactoryManager.getSystemInfoManager()
							.GetAboutByOsTypeOrVersion(async);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		private void setListener() {
			imgBack.setOnClickListener(new LinearOnClick());
		}

		private class LinearOnClick implements View.OnClickListener {
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.Back:
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					break;
				}
			}
		}

		/**
		 * The Handler binds to the thread that builds the fragment, the main thread here, so the
		 * views are updated on that thread.
		 */
		Handler handler = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					if (mSystemInfo != null) {
						// Expects three '#'-separated parts: site, Weibo and business contact.
						// Missing parts are shown as empty values.
						String[] info = (mSystemInfo.getAbout() + "##").split("#", -1);
						String official = "官方网站 : " + info[0];
						// The prefix "官方网站 : " is 7 characters long, so the color span from index
						// 7 to the end covers only the value.
						officialText.setText(TextUtil.getBuilder(official,
								"#ff7200", 7, official.length()));
						String sina = "新浪微博 : " + info[1];
						sinaText.setText(TextUtil.getBuilder(sina, "#ff7200", 7,
								sina.length()));
						String commerce = "商务合作 : " + info[2];
						commerceText.setText(TextUtil.getBuilder(commerce,
								"#ff7200", 7, commerce.length()));
					}
					break;
				case 1:
					stopLoad();
					break;
				}
				return false;
			}
		});

		
		SystemInfo mSystemInfo;

		AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

			// The record is saved and reread only when the response has data. Message 1 is sent in
			// every case, so loading always ends.
			public void onSuccess(String content) {
				if (content != null) {
					if (HasDatas(content)) {
						getByJsonSystemInfo(content);
						getSystemInfo();
						handler.sendEmptyMessage(0);
					}
				}
				handler.sendEmptyMessage(1);
			}

			// On failure, whatever is already stored is reread and shown; if nothing is stored,
			// message 0 changes nothing. Loading still ends.
			public void onFailure(Throwable error, String content) {
				if (content != null) {
					showErrorMsg(content);
				}
				getSystemInfo();
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1);
			}

			public void onFinish() {
			}
		};

		/**
		 * This writes the parsed response through the DAO. getSystemInfo then reads it back into
		 * mSystemInfo, so the two calls must run in that order.
		 */
		final void getByJsonSystemInfo(String content) {
			try {
				FactoryManager.getSystemInfoManager().GetByJson(content, systemInfoDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		
		private Dao<SystemInfo, Integer> systemInfoDao;

		final void getSystemInfo() {
			try {
				mSystemInfo = FactoryManager.getSystemInfoManager().GetInfo(
						systemInfoDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

}
