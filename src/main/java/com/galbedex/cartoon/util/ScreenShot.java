/*
 * Renders a view into an ARGB bitmap on a white background, then writes it as JPEG quality 90 to a
 * fixed file in the app folder, overwriting the previous shot.
 */
package com.galbedex.cartoon.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏：把阅读页画成图片，保存为应用目录下的 shotscreen.jpg（分享页读取上传）
 */
public class ScreenShot {

	public static final String FILE_NAME = "shotscreen.jpg";

	/**
	 * 截取 view 的画面，返回保存的路径；失败时返回 null
	 */
	public static String shootScreen(Activity activity, View view) {
		// Bitmap.createBitmap rejects zero sizes, so a view that has not been laid out returns
		// null.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// JPEG has no alpha, so filling white first keeps transparent areas from coming out black.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		String path = SDCardUtil.getInstance().getAppPath() + FILE_NAME;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The bitmap is recycled in every case, including after a failed write, because it is
			// never returned.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
