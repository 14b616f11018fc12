/*
 * Posts a runnable to run on the view's next animation frame, using the Jelly Bean API.
 */
package com.galbedex.cartoon.ui.util.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		
		view.postOnAnimation(r);
	}
}
