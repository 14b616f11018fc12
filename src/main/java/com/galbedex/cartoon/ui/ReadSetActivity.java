/*
 * Shows a two-page settings screen: a ViewPager holding two fragments, two tab labels and an
 * indicator bar half the screen wide. Clicking a label only selects its page.
 * MyOnPageChangeListener then recolours the labels and slides the bar between the left and right
 * halves, using currIndex to tell whether the page actually changed. Any key press returns result
 * code 3 and closes the activity.
 */
package com.galbedex.cartoon.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.ui.util.BaseActivity;
import com.galbedex.cartoon.ui.util.ReadSetFragment1;
import com.galbedex.cartoon.ui.util.ReadSetFragment2;
import com.galbedex.cartoon.ui.util.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class ReadSetActivity extends BaseActivity {
	/**
	 * Starts at 0 to match the first page the pager shows. onPageSelected compares against it
	 * before overwriting it.
	 */
	private int currIndex;
	private ViewPager vPager;
	private MyFragmentPagerAdapter adapter;
	private ArrayList<Fragment> fragmentsList;
	private View fragment_bar;
	private int position_one;
	private TextView readset_view;
	private TextView moreset_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_set_layout);
		// 初始化fragment列表
		fragmentsList=new ArrayList<Fragment>();
		Fragment fg1= ReadSetFragment1.newInstance(0);
		Fragment fg2= ReadSetFragment2.newInstance(1);
		fragmentsList.add(fg1);
		fragmentsList.add(fg2);
		adapter=new MyFragmentPagerAdapter(this.getSupportFragmentManager(),fragmentsList);
		//找到mFragment_bar
		fragment_bar=(View) this.findViewById(R.id.fragment_bar);
		vPager=(ViewPager) this.findViewById(R.id.vPager);
		readset_view=(TextView) this.findViewById(R.id.reading_set_tag);
		moreset_view=(TextView) this.findViewById(R.id.reading_more_set_tag);
		//设定初始化颜色
		moreset_view.setTextColor(getResources().getColor(R.color.read_check_false_color));
		// These colours must match page 0 being shown first, because onPageSelected does not fire
		// for the initial page.
		readset_view.setTextColor(getResources().getColor(R.color.read_check_true));
		//设定mFragment_bar宽度
		LinearLayout.LayoutParams ivparams=(LinearLayout.LayoutParams) fragment_bar.getLayoutParams();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The bar width and the slide distance are both half the display width. For example, a
		// 1080 px screen gives a 540 px bar that moves between x 0 and x 540.
		int imagewidth = wm.getDefaultDisplay().getWidth();
		ivparams.width=imagewidth/2;
		fragment_bar.setLayoutParams(ivparams);
		position_one =imagewidth/2;
		//为viewpager设置适配器
		vPager.setAdapter(adapter);
		//为viewpager 添加一个页面改变监听
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		//为textview 设置点击监听
		readset_view.setOnClickListener(new MyTextViewListener(0));
		moreset_view.setOnClickListener(new MyTextViewListener(1));
	}
	class MyTextViewListener implements View.OnClickListener{
		private int position=0;
		
		public MyTextViewListener(int i){
			this.position=i;
		}
		@Override
		public void onClick(View arg0) {
			// Any position other than 0 selects the second page.
			if(position==0){
				vPager.setCurrentItem(0);
				
			}else{
				vPager.setCurrentItem(1);
			}
			
		}
		
	};
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Stays null when the selected page equals currIndex, so the bar only animates on a
			// real change between the two pages.
			Animation animation =null;
			switch(arg0){
			case 0:
				if(currIndex==1){
					animation=new TranslateAnimation(position_one, 0, 0, 0);
					moreset_view.setTextColor(getResources().getColor(R.color.read_check_false_color));

				}
				readset_view.setTextColor(getResources().getColor(R.color.read_check_true));

				
				break;
			case 1:
				if(currIndex==0){
					animation=new TranslateAnimation(0, position_one, 0, 0);
					readset_view.setTextColor(getResources().getColor(R.color.read_check_false_color));
					
				}
				moreset_view.setTextColor(getResources().getColor(R.color.read_check_true));
				break;

			}
			currIndex=arg0;
			if(animation != null){
				// A TranslateAnimation does not move the view's layout position, so fillAfter is
				// what keeps the bar over the selected label after the 300 ms slide ends.
				animation.setFillAfter(true);
				animation.setDuration(300);
				fragment_bar.startAnimation(animation);
			}
			
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Result code 3 is set for every key code, not only the back key, before the activity
		// finishes.
		this.setResult(3);
		this.finish();
		return super.onKeyDown(keyCode, event);
	}
  
}
