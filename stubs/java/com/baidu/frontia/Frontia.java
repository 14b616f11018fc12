/*
 * Stand-in for the Baidu Frontia SDK's entry point (no registry serves the SDK). Sign-in and share
 * are not rebuilt: init keeps its key, and the authorization and share objects answer locally.
 */
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

	private static Context appContext;
	private static String apiKey;
	private static final FrontiaAuthorization authorization = new FrontiaAuthorization();
	private static final FrontiaSocialShare socialShare = new FrontiaSocialShare();

	public static void init(Context context, String key) {
		appContext = context;
		apiKey = key;
	}

	public static FrontiaAuthorization getAuthorization() {
		return authorization;
	}

	public static FrontiaSocialShare getSocialShare() {
		return socialShare;
	}
}
