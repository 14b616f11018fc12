/*
 * Hosts a fragment with two swipeable pages, built by HouseFragment and HisFragment, under a
 * header showing the logged-in user. Two buttons and a ViewPager stay in sync through setBtnAtc
 * and MyOnPageChangeListener. The listener also slides an underline image by offset, half the tab
 * row width, between the two tab positions. The user is read from the local database in onCreate
 * and re-read 100 ms after each resume, switching the header between setLoginLayout and
 * setLogOutLayout. currIndex records the selected page so a rebuilt view restores both the page
 * and the underline.
 */
package com.galbedex.cartoon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.ui.util.AbsListViewBaseFragment;
import com.galbedex.cartoon.ui.util.adapter.MyFragmentPagerAdapter;

import java.sql.SQLException;
import java.util.ArrayList;

public class MyCartoonActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when none is attached, avoiding a duplicate after the activity is
		// recreated.
		if (fm.findFragmentById(android.R.id.content) == null) {
			MyCartoonFragment ft = new MyCartoonFragment();
			fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	}

	public static class MyCartoonFragment extends AbsListViewBaseFragment {

		
		int mNum;

		/**
		 * Create a new instance of MyCartoonFragment, providing "num" as an argument.
		 */
		static MyCartoonFragment newInstance(int num) {
			MyCartoonFragment f = new MyCartoonFragment();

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
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			// Prepares imageLoader, which setLoginLayout uses for the avatar.
			initImageLoader();
			try {
				dao = getHelper().getUserSystemDao();
				mUser = FactoryManager.getUserSystemManager().getUser(dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// 加载fragment
			fragmentsList = new ArrayList<Fragment>();
			// Page 0 is HouseFragment and page 1 HisFragment, matching the indices setBtnAtc uses:
			// 0 for the favourites button and 1 for history.
			Fragment activityfragment = HouseFragment.newInstance(1);
			Fragment groupFragment = HisFragment.newInstance(2);
			fragmentsList.add(activityfragment);
			fragmentsList.add(groupFragment);
			// The child fragment manager makes the pages owned by this fragment. mPager is
			// normally already set, because onCreateView runs before onActivityCreated.
			adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
			if (mPager != null) {
				mPager.setAdapter(adapter);
			}
			super.onActivityCreated(savedInstanceState);
		}

		/**
		 * 初始化控件
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.mycartoon, container, false);
			initView(v);
			RelativeLayout.LayoutParams ivparams = (android.widget.RelativeLayout.LayoutParams) bottomImg.getLayoutParams();
			// 获取linear的宽度
			int width = relativeLayout.getLayoutParams().width;
			// Uses the width declared in the layout params, since views are not measured yet at
			// this point.
			offset = width / 2;
			// For a width of 480, offset is 240 and position_one is 102, which is added to the
			// underline's left margin.
			position_one = offset / 2 - 18;
			RelativeLayout.LayoutParams params = ivparams;
			params.leftMargin += position_one;
			bottomImg.setLayoutParams(params);
			mPager = (ViewPager) v.findViewById(R.id.vPager);
			// 加载上次的位置
			setBtnAtc(currIndex);
			mPager.setCurrentItem(currIndex);
			if (currIndex == 1) {
				// position_one * 2 + 36 equals offset when offset is even (102 * 2 + 36 = 240), so
				// starting on page 1 shifts the underline exactly one tab to the right.
				ivparams.leftMargin = ivparams.leftMargin + position_one * 2 + 36;
				bottomImg.setLayoutParams(ivparams);
			}
			mPager.setOnPageChangeListener(new MyOnPageChangeListener());
			if (mUser != null) {
				setLoginLayout();
			}
			setListener();
			return v;
		}

		//参数初始化
		private void initView(View v) {
			 bottomImg = (ImageView) v.findViewById(R.id.iv_bottom_line);
			 relativeLayout = (RelativeLayout) v.findViewById(R.id.line_relative);
			btnHis = (Button) v.findViewById(R.id.my_His_Btn);
			btnFav = (Button) v.findViewById(R.id.my_Fav_Btn);
			btnLogin = (RelativeLayout) v.findViewById(R.id.my_Login_Linear);
			imgLogin = (ImageView) v.findViewById(R.id.my_Login_Img);
			imgLoginType = (ImageView) v.findViewById(R.id.my_Login_Type_Img);
			txtLoginName = (TextView) v.findViewById(R.id.my_Login_Name);
		}

		/**
		 * 重写活动
		 */
		@Override
		public void onResume() {
			// 赋值
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Runs on the handler 100 ms after resume; re-reading the user picks up a
					// login or logout made in the screens opened by jumpLogin.
					getUserSystem();
					if (mUser == null) {
						setLogOutLayout();
					} else {
						setLoginLayout();
					}
				}
			}, 100);
			super.onResume();
		}

		/**
		 * 设置监听事件
		 */
		private void setListener() {
			btnFav.setOnClickListener(new LinearOnClick());
			btnHis.setOnClickListener(new LinearOnClick());
			btnLogin.setOnClickListener(new LinearOnClick());
		}

		// 内部类，监听单击事件
		private class LinearOnClick implements android.view.View.OnClickListener {

			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.my_Login_Linear:
					jumpLogin();
					break;
				case R.id.my_His_Btn:
					// The history button selects page 1 and the favourites button page 0;
					// onPageSelected then moves the underline and updates currIndex.
					setBtnAtc(1);
					mPager.setCurrentItem(1);
					break;
				case R.id.my_Fav_Btn:
					setBtnAtc(0);
					mPager.setCurrentItem(0);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * 设置tab选中的状态
		 */
		private void setBtnAtc(int index) {
			switch (index) {
			case 0:
				btnFav.setSelected(true);
				btnHis.setSelected(false);
				break;
			case 1:
				btnFav.setSelected(false);
				btnHis.setSelected(true);
				break;
			default:
				break;
			}
		}

		/**
		 * 获取用户信息
		 */
		final void getUserSystem() {
			try {
				mUser = FactoryManager.getUserSystemManager().getUser(dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 跳转登录
		 */
		private void jumpLogin() {
			// The header opens login when no user row exists and the profile otherwise, each with
			// its own request code.
			if (mUser == null) {
				// 没有登录
				Intent intent = new Intent(getActivity(), UserLoginActivity.class);
				startActivityForResult(intent, 0X10);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				// 已经登录
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				startActivityForResult(intent, 0X20);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}

		/**
		 * 设置登录后的状态
		 */
		final void setLoginLayout() {
			// Requires mUser to be non-null. An image path starting with http is used as is; any
			// other path is treated as relative to Configuration.GET_URL_BASC_MEDIA.
			if (mUser.getUserImg() != null) {
				if (mUser.getUserImg().startsWith("http")) {
					imageLoader.displayImage(mUser.getUserImg(), imgLogin, options);
				} else {
					imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA + mUser.getUserImg(), imgLogin, options);
				}
			}
			txtLoginName.setText(mUser.getUserName());
			// getSource must be non-null here. A source matching none of the four names keeps
			// whatever badge drawable was set before, yet the badge is still made visible.
			if (mUser.getSource().equals("sinaweibo")) {
				imgLoginType.setImageDrawable(this.getResources().getDrawable(R.drawable.logo_sina_32));
			} else if (mUser.getSource().equals("qqweibo")) {
				imgLoginType.setImageDrawable(this.getResources().getDrawable(R.drawable.logo_tencent_32));
			} else if (mUser.getSource().equals("baidu")) {
				imgLoginType.setImageDrawable(this.getResources().getDrawable(R.drawable.logo_facebook_32));
			} else if (mUser.getSource().equals("localhost")) {
				imgLoginType.setImageDrawable(this.getResources().getDrawable(R.drawable.one_login));
			}
			imgLoginType.setVisibility(View.VISIBLE);
		}

		/**
		 * 设置登录前的状态
		 */
		final void setLogOutLayout() {
			// Restores the logged-out header: login prompt text, hidden badge and default avatar.
			txtLoginName.setText(R.string.myUserLogin);
			imgLoginType.setVisibility(View.GONE);
			imgLogin.setImageResource(R.drawable.def_proimg);
			imgLogin.invalidate();
		}

		/**
		 * viewpager另一个控件的事件
		 */
		public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				Animation animation = null;
				switch (arg0) {
				case 0:
					// Leaving page 1 for page 0. The margin check is true only after the view was
					// built on page 1, so the one-tab shift added in onCreateView is removed once;
					// later moves rely on the animation alone.
					if (currIndex == 1) {
						RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) bottomImg
								.getLayoutParams();
						if (params.leftMargin > position_one) {
							params.leftMargin -= offset;
							bottomImg.setLayoutParams(params);
						}
						btnFav.setSelected(true);
						btnHis.setSelected(false);
						animation = new TranslateAnimation(offset, 0, 0, 0);
					}
					break;
				case 1:
					if (currIndex == 0) {
						// Moving from page 0 to 1 slides the underline one tab right; setFillAfter
						// below keeps it drawn there, though its margin is unchanged.
						animation = new TranslateAnimation(0, offset, 0, 0);
					}
					btnHis.setSelected(true);
					btnFav.setSelected(false);
					break;
				default:
					break;
				}
				// Updated before the animation starts so the next selection compares against this
				// page.
				currIndex = arg0;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					bottomImg.startAnimation(animation);
				}
			}

		}

		private Handler handler = new Handler();
		private Button btnHis, btnFav;
		private ImageView imgLogin, imgLoginType;
		private RelativeLayout btnLogin;
		private TextView txtLoginName;

		// 动画组件
		private ImageView bottomImg;
		private RelativeLayout relativeLayout;
		private int offset = 0;
		/**
		 * Public and kept on the fragment instance, so a rebuilt view reopens the last selected
		 * page.
		 */
		public int currIndex = 0;
		private int position_one;

		private ViewPager mPager;// 页卡内容
		MyFragmentPagerAdapter adapter;
		ArrayList<Fragment> fragmentsList;

		// 用户信息
		UserSystem mUser;
		private Dao<UserSystem, Integer> dao;
	}

}
