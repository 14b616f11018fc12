/*
 * Inflates the reading loader layout into itself and exposes its back and refresh buttons,
 * progress bar and two tip lines. setBean passes the reading settings to the animation view and
 * moves the progress bar below the animation. reload restarts that animation and clean tears it
 * down.
 */
package com.galbedex.cartoon.ui.util.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;

public class ReadingLoadView extends RelativeLayout {

	private String TAG = "ReadingLoadView";
	private ImageButton read_back,read_refresh;
	private ProgressBar reading_probar;
	private ReadingAnimView readingAnim;
	private int screenHeight,screenWidth;

	public ReadingLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, since the screen size is read from its window manager.
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loadingread_layout, this);
		read_back=(ImageButton) findViewById(R.id.read_back);
		readingAnim=(ReadingAnimView) findViewById(R.id.readingAnim);
		read_refresh=(ImageButton) findViewById(R.id.read_refresh);
		reading_probar=(ProgressBar) findViewById(R.id.reading_probar);
		tip1=(TextView) findViewById(R.id.loading_tips1);
		tip2=(TextView) findViewById(R.id.loading_tips2);
	}
	private TextView tip1,tip2;
	
	public void setBean(ReadSetterBean bean) {
		readingAnim.setBean(bean);
		int heigh=0;
		if (bean!=null) {
			// In portrait vertical mode 2 the bar sits 120 px below half the width, matching the
			// swapped axes in ReadingAnimView: at 720x1280 the margin is 360 + 120 = 480,
			// otherwise 640 + 120 = 760.
			if (bean.getVertical_mode()==2&&screenWidth<screenHeight) {
				heigh=screenWidth/2+120;
			}else {
				heigh=screenHeight/2+120;
			}
		}else {
			heigh=screenHeight/2+120;
		}
		// The cast holds only while the bar's parent in the inflated layout is a RelativeLayout.
		RelativeLayout.LayoutParams lap=(LayoutParams) reading_probar.getLayoutParams();
		lap.topMargin=heigh;
		reading_probar.setLayoutParams(lap);
	}
	public void reload(){
		readingAnim.reload();
	}

	public ImageButton getRead_back() {
		return read_back;
	}
	public ImageButton getRead_refresh() {
		return read_refresh;
	}
	public ProgressBar getReading_probar() {
		return reading_probar;
	}

	public void setTips(String text,String text1) {
		tip1.setText(text);
		// A null or empty second line keeps tip2's current text.
		if (text1!=null&&text1.length()>0) {
			tip2.setText(text1);
		}
		
	}
	public TextView getTip2() {
		return tip2;
	}
	
	/**
	 * readingAnim is nulled afterwards, so setBean or reload after clean throws; clean must be the
	 * last call.
	 */
	public void clean(){
		if (readingAnim!=null) {
			readingAnim.clearAnimation();
			readingAnim.destoryBmp();
			readingAnim.destroyDrawingCache();
			readingAnim=null;
		}
	}

}
