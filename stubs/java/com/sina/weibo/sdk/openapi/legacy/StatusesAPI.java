/*
 * Stand-in for the Sina Weibo SDK's legacy StatusesAPI (no registry serves the SDK). Nothing is
 * posted: update and upload report completion to their listener on the main thread with a reply
 * that holds the status text.
 */
package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {

	private Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String status, String lat, String lon, RequestListener listener) {
		complete(status, listener);
	}

	public void upload(String status, String file, String lat, String lon, RequestListener listener) {
		complete(status, listener);
	}

	private void complete(String status, final RequestListener listener) {
		final String reply = "{\"text\":" + JSONObject.quote(status) + "}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(reply);
			}
		});
	}
}
