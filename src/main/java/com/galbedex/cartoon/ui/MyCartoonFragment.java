/*
 * Hosts a two-page tabbed screen. The activity adds one MyCartoonFragments to its content view,
 * and that fragment puts a HouseFragment and a HisFragment into a ViewPager with two clickable tab
 * headers. onCreateView binds the header views and the pager and wires the listeners.
 * onActivityCreated, which runs after it, builds the page list and sets the adapter, so viewPager
 * is already non-null there. Page changes recolor the headers through setTagLay and record the
 * page in currIndex, which a later onCreateView reads to restore the selection.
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

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.ui.util.AbsListViewBaseFragment;
import com.galbedex.cartoon.ui.util.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class MyCartoonFragment extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when the container is empty, so a recreated activity that already
		// restored its fragment does not get a second one on top.
		if (fm.findFragmentById(android.R.id.content) == null) {
			// Built with the constructor rather than newInstance, so no arguments are set and
			// onCreate falls back to mNum = 1.
			MyCartoonFragments ft = new MyCartoonFragments();
			fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	}

	public static class MyCartoonFragments extends AbsListViewBaseFragment {

		int mNum;

		private LinearLayout collectLay, hisLay;
		private ImageView collectImg, hisImg;
		private TextView collectText, hisText;

		ViewPager viewPager;

		private ArrayList<Fragment> fragmentsList;

		private MyFragmentPagerAdapter pagerAdapter;
		/**
		 * Page the pager should show; it is updated on every page selection and read by the
		 * delayed restore in onCreateView.
		 */
		int currIndex = 0;

		static MyCartoonFragments newInstance(int num) {
			MyCartoonFragments f = new MyCartoonFragments();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			fragmentsList = new ArrayList<Fragment>();
			Fragment activityfragment = HouseFragment.newInstance(1);
			Fragment groupFragment = HisFragment.newInstance(2);

			fragmentsList.add(activityfragment);
			fragmentsList.add(groupFragment);

			// Uses the child fragment manager, so the two pages are nested in this fragment rather
			// than added to the activity.
			pagerAdapter = new MyFragmentPagerAdapter(
					getChildFragmentManager(), fragmentsList);
			if (pagerAdapter != null) {
				viewPager.setAdapter(pagerAdapter);
			}
		}

		/**
		 * Created by the field initializer, so it posts to the looper of the thread that
		 * constructed the fragment; both delayed page selections in this class go through it.
		 */
		private Handler handler = new Handler();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.mycartoons, container, false);

			// 绑定导航的布局和布局里面的文本
			collectLay = (LinearLayout) v.findViewById(R.id.my_collect_linear);
			collectImg = (ImageView) v.findViewById(R.id.my_collect_img);
			collectText = (TextView) v.findViewById(R.id.my_collect_txt);

			hisLay = (LinearLayout) v.findViewById(R.id.my_history_linear);
			hisImg = (ImageView) v.findViewById(R.id.my_history_img);
			hisText = (TextView) v.findViewById(R.id.my_history_txt);
			// 绑定ViewPager
			viewPager = (ViewPager) v.findViewById(R.id.vPagers);

			// Paints the headers with the first tab active before any page is restored.
			setLineShow(currIndex);
			// Deferred by 100 ms, so the selection is applied after this method has returned
			// rather than inside it. For example, with currIndex 1 it selects the history page,
			// and onPageSelected then re-highlights that header.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 设置当前选项卡
					viewPager.setCurrentItem(currIndex);
				}
			}, 100);

			// viewpage的改变监听
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

			// Header index 0 is the collect page and 1 the history page, matching the order in
			// which the pages are added in onActivityCreated.
			collectText.setOnClickListener(new MyOnClickListener(0));
			hisText.setOnClickListener(new MyOnClickListener(1));

			return v;

		}

		/**
		 * 设置 对应界面才会显示的 图标，和 tag的 状态
		 */
		@SuppressWarnings("deprecation")
		private void setLineShow(int pos) {

			// When pos is 0 this also queues a switch to page 0. For any pos the headers are
			// painted with the first tab active, and onPageSelected re-highlights any other page
			// once it is shown.
			if (pos == 0) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 设置默认选项卡
						viewPager.setCurrentItem(0);
					}
				}, 100);

			}
			setTagLay(0);
		}

		/**
		 * Tag 1 makes the history header active (white background, selected icon, yellow text) and
		 * greys the collect header; any other value does the reverse.
		 */
		@SuppressWarnings("deprecation")
		private void setTagLay(int tag) {
			if (tag == 1) {
				collectLay.setBackgroundColor(getColor(R.color.txt_grey_f0));
				collectImg
						.setBackgroundResource(R.drawable.tag_fav);
				collectText.setTextColor(getColor(R.color.txt_grey_ae));

				hisLay.setBackgroundColor(getColor(R.color.white));
				hisImg.setBackgroundResource(R.drawable.tag_his_s);
				hisText.setTextColor(getColor(R.color.txt_yell));
			} else {
				collectLay.setBackgroundColor(getColor(R.color.white));
				collectImg
						.setBackgroundResource(R.drawable.tag_fav_s);
				collectText.setTextColor(getColor(R.color.txt_yell));

				hisLay.setBackgroundColor(getColor(R.color.txt_grey_f0));
				hisImg.setBackgroundResource(R.drawable.tag_his);
				hisText.setTextColor(getColor(R.color.txt_grey_ae));
			}
		}

		/**
		 * Keeps the headers and currIndex in step with the pager, whether a page was swiped to or
		 * chosen by a header click.
		 */
		class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				switch (pos) {
				case 0:
					setTagLay(0);
					break;
				case 1:
					setTagLay(1);
					break;
				// Other positions leave the headers unchanged but are still stored in currIndex.
				default:
					break;
				}
				currIndex = pos;
			}
		}

		/**
		 * Holds only the target index; when the page actually changes, setCurrentItem leads to
		 * onPageSelected, which does the header recoloring.
		 */
		public class MyOnClickListener implements View.OnClickListener {

			private int index = 0;

			public MyOnClickListener(int i) {
				this.index = i;
			}

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(index);
			}

		}
	}

}
