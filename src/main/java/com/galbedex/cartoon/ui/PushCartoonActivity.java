/*
 * Hosts a fragment that shows four pages in a ViewPager under a row of four header tabs, each a
 * layout, image and text triple that is restyled to mark the selected page. The fragment's
 * onCreate reads the starting tab index from stored SystemInfo into currIndex. onCreateView then
 * finds the views, styles the starting tab and posts a delayed page selection. onActivityCreated
 * builds the page fragments and attaches the adapter. From then on, tab clicks and swipes reach
 * MyOnPageChangeListener, which moves the highlight away from the tab held in currIndex and calls
 * the Configuration.sendPush method that matches the new page.
 */
package com.galbedex.cartoon.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.ui.util.AbsListViewBaseFragment;
import com.galbedex.cartoon.ui.util.PushCartoonFragment2;
import com.galbedex.cartoon.ui.util.PushCartoonFragment3;
import com.galbedex.cartoon.ui.util.PushCartoonFragment4;
import com.galbedex.cartoon.ui.util.PushCartoonFragment6;
import com.galbedex.cartoon.ui.util.adapter.MyFragmentPagerAdapter;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 精彩推荐
 * 
 */
public class PushCartoonActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// On recreation the FragmentManager restores the fragment it added before, so adding one
		// only when the container is empty keeps a second copy from being stacked on top.
		if (fm.findFragmentById(android.R.id.content) == null) {
			PushCartoonFragment list = new PushCartoonFragment();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}
	
	}

	public static class PushCartoonFragment extends AbsListViewBaseFragment {
		private ArrayList<Fragment> fragmentsList;
		private MyFragmentPagerAdapter pagerAdapter;// fragment适配器
		int mNum;
		/**
		 * Every tab follows one pattern. When selected, it has the bar_push_tag_s background, its
		 * _2 image and the txt_yell text colour. When not selected, its background is cleared, it
		 * shows its _1 image and uses the txt_grey_ae colour.
		 */
		private LinearLayout groomLinear;// 精彩推荐layout
		private ImageView groomImg;// 精彩推荐img
		private TextView groomText;// 精彩推荐text

		private LinearLayout serialisedLinear;// 热门推荐layout
		private ImageView serialisedImg;// 热门推荐img
		private TextView serialisedText;// 热门推荐text

		private LinearLayout gameLinear;// 原创国漫layout
		private ImageView gameImg;// 原创国漫img
		private TextView gameText;// 原创国漫text

		private LinearLayout updateLinear;// 最近更新layout
		private ImageView updateImg;// 最近更新img
		private TextView updateText;// 最近更新text

		// 系统配置
		private SystemInfo info;
		private Dao<SystemInfo, Integer> infoDao;

		/**
		 * Shared by onPageSelected and setLineShow. Until onPageSelected overwrites it, it holds
		 * the previously selected page, which is how that method knows which tab to un-highlight.
		 */
		int currIndex = 0; // 当前页卡编号
		/**
		 * Created with the fragment and tied to the looper of the thread that constructs it. It is
		 * used only to delay page selection by 100 ms.
		 */
		private Handler handler = new Handler();

		ViewPager viewPager;// 逻辑容器
		/**
		 * The number is stored under the "num" key, which onCreate reads back.
		 */
		static PushCartoonFragment newInstance(int num) {
			PushCartoonFragment f = new PushCartoonFragment();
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
			// Falls back to 1 when the fragment was built without an arguments bundle, as the
			// activity does.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			initImageLoader();
			// If the DAO lookup throws, currIndex keeps its field default of 0, so the first tab
			// is used.
			try {
				infoDao = getHelper().getSystemInfoDao();
				info=FactoryManager.getSystemInfoManager().GetInfo(infoDao);
				// A null info or a null tab_show both mean no stored preference, so the first page
				// is chosen.
				if (info!=null && info.getTab_show()!=null) {
					currIndex=info.getTab_show();
				}else {
					currIndex=0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Builds the page fragments and attaches them to the ViewPager through the child {@link FragmentManager}.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The list order fixes each page's position (0 to 3), which must match the tab indices
			// used by MyOnClickListener, onPageSelected and setLineShow.
			fragmentsList = new ArrayList<Fragment>();
			// 定义各个界面
			Fragment groomFragment = PushCartoonFragment6.newInstance(1);
			Fragment serialisedFragment = PushCartoonFragment2.newInstance(2);
			Fragment gameFragment = PushCartoonFragment3.newInstance(3);
			Fragment updateFragment = PushCartoonFragment4.newInstance(4);

			fragmentsList.add(groomFragment);
			fragmentsList.add(serialisedFragment);
			fragmentsList.add(gameFragment);
			fragmentsList.add(updateFragment);
			// 导航栏适配器
			pagerAdapter = new MyFragmentPagerAdapter(
					getChildFragmentManager(), fragmentsList);
			// viewPager is assigned in onCreateView, which the fragment lifecycle runs before
			// onActivityCreated, so this check normally passes.
			if (viewPager != null) {
				viewPager.setAdapter(pagerAdapter);// 插入适配器
				// Keeps the pages next to the current one in memory instead of destroying them as
				// the user swipes away.
				viewPager.setOffscreenPageLimit(4);
			}
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.pushcartoon, container, false);
			groomLinear = (LinearLayout) v.findViewById(R.id.groom_linear);
			groomImg = (ImageView) v.findViewById(R.id.groom_img);
			groomText = (TextView) v.findViewById(R.id.groom_activity);

			serialisedLinear = (LinearLayout) v
					.findViewById(R.id.serialised_linear);
			serialisedImg = (ImageView) v.findViewById(R.id.serialised_img);
			serialisedText = (TextView) v.findViewById(R.id.serialised_activity);

			gameLinear = (LinearLayout) v.findViewById(R.id.game_linear);
			gameImg = (ImageView) v.findViewById(R.id.game_img);
			gameText = (TextView) v.findViewById(R.id.game_activity);

			updateLinear = (LinearLayout) v
					.findViewById(R.id.recently_updated_linear);
			updateImg = (ImageView) v.findViewById(R.id.recently_updated_img);
			updateText = (TextView) v.findViewById(R.id.recently_updated_activity);

			viewPager = (ViewPager) v.findViewById(R.id.vPager);
			// Runs before any listener is attached, so this first styling does not go through
			// onPageSelected.
			setLineShow(currIndex);
			
			// The adapter is only attached later, in onActivityCreated. Delaying by 100 ms lets
			// setCurrentItem run once the pager has pages to select.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					viewPager.setCurrentItem(currIndex);
				}
			}, 100);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			groomLinear.setOnClickListener(new MyOnClickListener(0));
			serialisedLinear.setOnClickListener(new MyOnClickListener(1));
			gameLinear.setOnClickListener(new MyOnClickListener(2));
			updateLinear.setOnClickListener(new MyOnClickListener(3));
			return v;
		}
		/**
		 * 按钮观察者
		 */
		public class MyOnClickListener implements View.OnClickListener {
			/**
			 * The pager position this tab selects, 0 to 3, in the same order as fragmentsList.
			 */
			private int index = 0;

			public MyOnClickListener(int i) {
				index = i;
			}

			@Override
			public void onClick(View v) {
				// Only the page is changed here. The tab restyling and the sendPush call happen in
				// onPageSelected when the pager reports the change.
				viewPager.setCurrentItem(index);
			}

		};

		class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			/**
			 * Only the old tab (currIndex) is reset and the new one highlighted, which relies on a
			 * single tab being highlighted at a time. Example: with currIndex 2, swiping to page 0
			 * takes case 0, clears the game tab, highlights the groom tab, sets currIndex to 0 and
			 * calls sendPush6. If currIndex already equals arg0, nothing is cleared and that tab
			 * is simply highlighted again.
			 */
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					if (currIndex == 1) {
						serialisedLinear.setBackgroundResource(0);
						serialisedImg.setBackgroundResource(R.drawable.rementuijian_1);
						serialisedText.setTextColor(getColor(R.color.txt_grey_ae));
					} else if (currIndex == 2) {
						gameLinear.setBackgroundResource(0);
						gameImg.setBackgroundResource(R.drawable.yuanchuangguoman_1);
						gameText.setTextColor(getColor(R.color.txt_grey_ae));
					} else if (currIndex == 3) {
						updateLinear.setBackgroundResource(0);
						updateImg.setBackgroundResource(R.drawable.zuijingengxin_1);
						updateText.setTextColor(getColor(R.color.txt_grey_ae));
					}
					groomLinear.setBackgroundResource(R.drawable.bar_push_tag_s);
					groomImg.setBackgroundResource(R.drawable.jingcaituijian_2);
					groomText.setTextColor(getColor(R.color.txt_yell));
					break;
				case 1:
					if (currIndex == 0) {
						groomLinear.setBackgroundResource(0);
						groomImg.setBackgroundResource(R.drawable.jingcaituijian_1);
						groomText.setTextColor(getColor(R.color.txt_grey_ae));
					} else if (currIndex == 2) {
						gameLinear.setBackgroundResource(0);
						gameImg.setBackgroundResource(R.drawable.yuanchuangguoman_1);
						gameText.setTextColor(getColor(R.color.txt_grey_ae));
					} else if (currIndex == 3) {
						updateLinear.setBackgroundResource(0);
						updateImg.setBackgroundResource(R.drawable.zuijingengxin_1);
						updateText.setTextColor(getColor(R.color.txt_grey_ae));
					}
					serialisedLinear.setBackgroundResource(R.drawable.bar_push_tag_s);
					serialisedImg.setBackgroundResource(R.drawable.rementuijian_2);
					serialisedText.setTextColor(getColor(R.color.txt_yell));
					break;
				case 2:
					if (currIndex == 0) {
						groomLinear.setBackgroundResource(0);
						groomImg.setBackgroundResource(R.drawable.jingcaituijian_1);
						groomText.setTextColor(getColor(R.color.txt_grey_ae));
					} else if (currIndex == 1) {
						serialisedLinear.setBackgroundResource(0);
						serialisedImg.setBackgroundResource(R.drawable.rementuijian_1);
						serialisedText.setTextColor(getColor(R.color.txt_grey_ae));
					} else if (currIndex == 3) {
						updateLinear.setBackgroundResource(0);
						updateImg.setBackgroundResource(R.drawable.zuijingengxin_1);
						updateText.setTextColor(getColor(R.color.txt_grey_ae));
					}
					gameLinear.setBackgroundResource(R.drawable.bar_push_tag_s);
					gameImg.setBackgroundResource(R.drawable.yuanchuangguoman_2);
					gameText.setTextColor(getColor(R.color.txt_yell));
					break;
				case 3:
					if (currIndex == 0) {
						groomLinear.setBackgroundResource(0);
						groomImg.setBackgroundResource(R.drawable.jingcaituijian_1);
						groomText.setTextColor(getColor(R.color.txt_grey_ae));
					} else if (currIndex == 1) {
						serialisedLinear.setBackgroundResource(0);
						serialisedImg.setBackgroundResource(R.drawable.rementuijian_1);
						serialisedText.setTextColor(getColor(R.color.txt_grey_ae));
					} else if (currIndex == 2) {
						gameLinear.setBackgroundResource(0);
						gameImg.setBackgroundResource(R.drawable.yuanchuangguoman_1);
						gameText.setTextColor(getColor(R.color.txt_grey_ae));
					}
					updateLinear.setBackgroundResource(R.drawable.bar_push_tag_s);
					updateImg.setBackgroundResource(R.drawable.zuijingengxin_2);
					updateText.setTextColor(getColor(R.color.txt_yell));
					break;
				// Positions outside 0 to 3 change no styling, but currIndex is still updated
				// below.
				default:
					break;
				}

				// This must come after the switch, because the switch reads the old value to
				// decide which tab to un-highlight.
				currIndex = arg0;
				if (currIndex==0) {
					// 精彩推荐统计
					Configuration.sendPush6(getActivity());
				}else if (currIndex==1) {
					// 热门推荐统计
					Configuration.sendPush2(getActivity());
				}else if (currIndex==2) {
					// 原创国漫统计
					Configuration.sendPush3(getActivity());
				}else if (currIndex==3) {
					// 最近更新统计
					Configuration.sendPush4(getActivity());
				}
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		}
		/**
		 * Styles all four tabs at once for indices 1 to 3. For index 0 it leaves the tab views as
		 * the layout set them and only posts a delayed selection of page 0 plus a sendPush6 call.
		 * Any other value does nothing.
		 */
		private void setLineShow(int i) {
			if (i==0) {
				// Together with the post in onCreateView, this schedules two setCurrentItem(0)
				// calls when the starting index is 0.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						viewPager.setCurrentItem(0);
						Configuration.sendPush6(getActivity());
					}
				}, 100);
			}
			if (i == 1) {
				groomLinear.setBackgroundResource(0);
				groomImg.setBackgroundResource(R.drawable.jingcaituijian_1);
				groomText.setTextColor(getColor(R.color.txt_grey_ae));
				serialisedLinear.setBackgroundResource(R.drawable.bar_push_tag_s);
				serialisedImg.setBackgroundResource(R.drawable.rementuijian_2);
				serialisedText.setTextColor(getColor(R.color.txt_yell));
				gameLinear.setBackgroundResource(0);
				gameImg.setBackgroundResource(R.drawable.yuanchuangguoman_1);
				gameText.setTextColor(getColor(R.color.txt_grey_ae));
				updateLinear.setBackgroundResource(0);
				updateImg.setBackgroundResource(R.drawable.zuijingengxin_1);
				updateText.setTextColor(getColor(R.color.txt_grey_ae));
			} else if (i == 2) {
				 groomLinear.setBackgroundResource(0);
				 groomImg.setBackgroundResource(R.drawable.jingcaituijian_1);
				 groomText.setTextColor(getColor(R.color.txt_grey_ae));
				serialisedLinear.setBackgroundResource(0);
				serialisedImg.setBackgroundResource(R.drawable.rementuijian_1);
				serialisedText.setTextColor(getColor(R.color.txt_grey_ae));
				gameLinear.setBackgroundResource(R.drawable.bar_push_tag_s);
				gameImg.setBackgroundResource(R.drawable.yuanchuangguoman_2);
				gameText.setTextColor(getColor(R.color.txt_yell));
				updateLinear.setBackgroundResource(0);
				updateImg.setBackgroundResource(R.drawable.zuijingengxin_1);
				updateText.setTextColor(getColor(R.color.txt_grey_ae));
			} else if (i == 3) {
				groomLinear.setBackgroundResource(0);
				groomImg.setBackgroundResource(R.drawable.jingcaituijian_1);
				groomText.setTextColor(getColor(R.color.txt_grey_ae));
				serialisedLinear.setBackgroundResource(0);
				serialisedImg.setBackgroundResource(R.drawable.rementuijian_1);
				serialisedText.setTextColor(getColor(R.color.txt_grey_ae));
				gameLinear.setBackgroundResource(0);
				gameImg.setBackgroundResource(R.drawable.yuanchuangguoman_1);
				gameText.setTextColor(getColor(R.color.txt_grey_ae));
				updateLinear.setBackgroundResource(R.drawable.bar_push_tag_s);
				updateImg.setBackgroundResource(R.drawable.zuijingengxin_2);
				updateText.setTextColor(getColor(R.color.txt_yell));
			}

		}
	}

}
