/*
 * Stand-in for the Baidu Frontia SDK's FrontiaAuthorization (no registry serves the SDK). Sign-in
 * is not rebuilt: it holds one local account, and authorize and getUserInfo answer for it on the
 * main thread, as the SDK's own login page would after the user signs in. Nothing leaves the device.
 */
package com.baidu.frontia.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.frontia.FrontiaUser;

public class FrontiaAuthorization {

	/** The platforms a user signs in with; toString() gives the name the SDK's calls take. */
	public enum MediaType {
		SINAWEIBO("sinaweibo"), QQWEIBO("qqweibo"), BAIDU("baidu");

		private final String name;

		private MediaType(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	// The one local account.
	private static final String USER_ID = "frontia_local_10001";
	private static final String USER_NAME = "本地用户";
	private static final String USER_HEAD_URL = "";
	private static final String USER_SEX = "MAN";
	private static final String USER_PROVINCE = "北京";
	private static final String USER_CITY = "海淀";
	private static final String USER_BIRTHDAY = "1990-01-01";

	public void authorize(Activity activity, String mediaType,
			final FrontiaAuthorizationListener.AuthorizationListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(new FrontiaUser(USER_ID));
			}
		});
	}

	public void getUserInfo(String mediaType, final FrontiaAuthorizationListener.UserInfoListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(new FrontiaUser.FrontiaUserDetail(USER_ID, USER_NAME, USER_HEAD_URL,
						USER_SEX, USER_PROVINCE, USER_CITY, USER_BIRTHDAY));
			}
		});
	}
}
