package com.galbedex.cartoon.ui.util;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 带图片加载的Fragment基类
 */
public class AbsListViewBaseFragment extends BaseFragment {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbsListViewBaseActivity.initImageLoaderConfig(getActivity());
	}

	/** 显示时恢复图片加载，离开的页面可能已暂停共用的加载器 */
	@Override
	public void onResume() {
		super.onResume();
		imageLoader.resume();
	}

	protected void initImageLoader() {
		options = AbsListViewBaseActivity.listOptions();
	}
}
