/*
 * Holds decoded frames and the current index. Each DrawAnimation call moves ahead at most one
 * frame, once frameTime ms have passed since the last change, and then draws that frame, so the
 * speed also depends on how often the host redraws.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

/**
 * 帧动画：按固定间隔轮换一组图片，由宿主控件在onDraw里调用DrawAnimation绘制当前帧。
 */
public class Animations {

	private Bitmap[] frames;

	private boolean isLoop;

	private int frameTime;

	private int frameIndex;

	private long lastTime;

	/**
	 * @param frameIds 每帧的图片资源
	 * @param isLoop true:播完后从第一帧重新开始,false:停在最后一帧
	 * @param frameTime 每帧显示的毫秒数
	 */
	public Animations(Context context, int[] frameIds, boolean isLoop, int frameTime) {
		this.isLoop = isLoop;
		this.frameTime = frameTime;
		frames = new Bitmap[frameIds.length];
		for (int i = 0; i < frameIds.length; i++) {
			frames[i] = BitmapFactory.decodeResource(context.getResources(), frameIds[i]);
		}
	}

	public void DrawAnimation(Canvas canvas, Paint paint, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// The first call only starts the clock and draws frame 0. With frameTime 100 and calls at
		// 0, 50 and 120 ms, frames 0, 0 and 1 are drawn.
		if (lastTime == 0) {
			lastTime = now;
		} else if (now - lastTime >= frameTime) {
			lastTime = now;
			if (frameIndex < frames.length - 1) {
				frameIndex++;
			} else if (isLoop) {
				frameIndex = 0;
			}
		}
		Bitmap bmp = frames[frameIndex];
		if (bmp != null) {
			canvas.drawBitmap(bmp, x, y, paint);
		}
	}
}
