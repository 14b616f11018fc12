/*
 * Stand-in for the Sina Weibo SDK's WeiboAuth (no registry serves the SDK; the method name
 * "anthorize" is the SDK's own). Sign-in is not rebuilt: authorization completes on the main
 * thread with a token for one local account, in the Bundle form Oauth2AccessToken.parseAccessToken
 * reads. Nothing leaves the device.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class WeiboAuth {

	// The one local account and how long its token lasts.
	private static final String LOCAL_UID = "2000000001";
	private static final long EXPIRES_IN_SECONDS = 30L * 24 * 60 * 60;

	private Context context;
	private String appKey;
	private String redirectUrl;
	private String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public void anthorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("uid", LOCAL_UID);
				values.putString("access_token", "local." + appKey + "." + LOCAL_UID);
				values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
				listener.onComplete(values);
			}
		});
	}
}
