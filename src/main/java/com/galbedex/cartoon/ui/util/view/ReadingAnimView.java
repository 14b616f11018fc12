/*
 * Shows a looping loading animation of eight bitmaps. A Timer fires every 300 ms and sends a
 * message to the handler, which advances the LoadModel frame index and invalidates. onDraw then
 * paints the current frame centred in the inherited screen size, with a ReadSetterBean able to
 * swap the axes. reload and destoryBmp stop and restart that timer.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ReadingAnimView extends BaseView {
	LoadModel sister;
	private Bitmap[] sisImages;
	private Timer timer;
	/**
	 * The handler is created while the view is constructed, so its messages run on that thread
	 * rather than on the Timer thread that sends them.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sister.anim();
			invalidate();
		}
	};
	private ReadSetterBean bean;
	private Context context;
	
	class LoadModel {
		public Bitmap[] images;
		public int curIndex;

		public LoadModel(Bitmap[] images, int curIndex) {
			this.images = images;
			this.curIndex = curIndex;
		}

		/**
		 * Wraps around after the last frame: with eight images, index 7 goes back to 0.
		 */
		public void anim() {
			if (this.curIndex >= images.length - 1) {
				this.curIndex = 0;
			} else {
				this.curIndex++;
			}
		}
	}

	public ReadingAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		sisImages = new Bitmap[] {getBitmapById(R.drawable.l1001),getBitmapById(R.drawable.l1002),getBitmapById(R.drawable.l1003)
				,getBitmapById(R.drawable.l1004),getBitmapById(R.drawable.l1005),getBitmapById(R.drawable.l1006)
				,getBitmapById(R.drawable.l1007),getBitmapById(R.drawable.l1008)};
		sister = new LoadModel(sisImages, 0);
		timer = new Timer();
		// The first tick is immediate, then one follows every 300 ms until the timer is cancelled.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0x123);
			}
		}, 0, 300);
	}
	/**
	 * destoryBmp cancels the current timer first, so the old timer does not keep running beside
	 * the new one.
	 */
	public void reload(){
		destoryBmp();
		sister = new LoadModel(sisImages, 0);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0x123);
			}
		}, 0, 300);
	}
	
	/**
	 * The stream is closed in finally whatever decoding does, and close failures are ignored;
	 * decodeStream returns null for undecodable data.
	 */
	private Bitmap getBitmapById(int id) {
		InputStream is = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	
	public void setBean(final ReadSetterBean bean) {
		this.bean = bean;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bean != null) {
			if (bean.getVertical_mode() == 2){
				// In vertical mode 2 on a portrait screen the axes are swapped: x is centred on
				// screenHeight and y on screenWidth.
				if (screenWidth<screenHeight) {
					canvas.drawBitmap(sister.images[sister.curIndex], screenHeight / 2
							-  sister.images[sister.curIndex].getHeight() / 2,screenWidth/2 - sister.images[sister.curIndex].getWidth() / 2, null);
				}else {
					canvas.drawBitmap(sister.images[sister.curIndex], screenWidth / 2
							-  sister.images[sister.curIndex].getWidth() / 2,screenHeight/2 - sister.images[sister.curIndex].getHeight() / 2, null);
				}
			}else {
				// Centres the frame: with screenWidth 720 and a bitmap 100 px wide, x = 360 - 50 =
				// 310.
				canvas.drawBitmap(sister.images[sister.curIndex], screenWidth / 2
						-  sister.images[sister.curIndex].getWidth() / 2,screenHeight/2 - sister.images[sister.curIndex].getHeight() / 2, null);
			}
		}else {
			canvas.drawBitmap(sister.images[sister.curIndex], screenWidth / 2
					-  sister.images[sister.curIndex].getWidth() / 2,screenHeight/2 - sister.images[sister.curIndex].getHeight() / 2, null);
		}
		
		
	}

	/**
	 * timer.cancel needs a live timer, and the field is nulled here, so a second call without a
	 * reload in between throws.
	 */
	public void destoryBmp() {
		Log.d("Tag", "销毁load图片");
		timer.cancel();
		timer = null;
		int size = sisImages.length;
		Bitmap bmp;
		for (int i = 0; i < size; i++) {
			bmp = sisImages[i];
			if(bmp != null && bmp.isRecycled())
				bmp.recycle();
		}
	}


}
