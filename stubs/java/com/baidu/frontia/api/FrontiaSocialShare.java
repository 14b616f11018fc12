/*
 * Stand-in for the Baidu Frontia SDK's FrontiaSocialShare (no registry serves the SDK). Sharing is
 * not rebuilt: share sends nothing and reports success to its listener on the main thread.
 */
package com.baidu.frontia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FrontiaSocialShare {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public void share(FrontiaSocialShareContent content, String mediaType,
			final FrontiaSocialShareListener listener, boolean withEditor) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess();
			}
		});
	}
}
