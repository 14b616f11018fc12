/*
 * Wraps a progress bar found among its inflated children: startLoad shows it, while stopLoad,
 * showError and showEmpty each hide it.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galbedex.cartoon.R;

public class LoadStateView extends RelativeLayout {
	
	ProgressBar progBar;

	public LoadStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The bar is looked up only after children are inflated, so calling a load method earlier
	 * fails on a null progBar.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progBar = (ProgressBar) findViewById(R.id.progBar);
	}
	
	public void startLoad() {
		progBar.setVisibility(VISIBLE);
	}
	public void stopLoad() {
		progBar.setVisibility(GONE);
	}
	public void showError(){
		progBar.setVisibility(GONE);
	}
	public void showEmpty(){
		progBar.setVisibility(GONE);
	}

}
