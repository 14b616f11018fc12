/*
 * Page n is element n of the list passed in, and a null list gives zero pages.
 * FragmentPagerAdapter keeps the fragments it has made in the FragmentManager and asks getItem
 * only for positions it has not built yet.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器:第n页是列表里的第n个Fragment。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public int getCount() {
		return fragmentsList != null ? fragmentsList.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}
}
