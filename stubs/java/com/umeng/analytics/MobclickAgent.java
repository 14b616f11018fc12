/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (no registry serves the SDK). Analytics is
 * not rebuilt: the called methods do nothing and send nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setSessionContinueMillis(long millis) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
