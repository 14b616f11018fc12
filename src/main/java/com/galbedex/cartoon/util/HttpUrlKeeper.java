/*
 * Keeps one service address in a private SharedPreferences file under a single key. Writes replace
 * the stored value, reads fall back to "" when nothing is stored, and clear removes every entry in
 * that file.
 */
package com.galbedex.cartoon.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存服务地址（GetHttpDomian 返回的地址，如 http://host:port）
 */
public class HttpUrlKeeper {

	private static final String PREFERENCES_NAME = "com_galbedex_cartoon_url";

	private static final String KEY_URL = "http_url";

	/**
	 * 保存服务地址
	 */
	public static void writeAccessToken(Context context, String url) {
		// A null context or url makes the call a no-op, so a stored address is never overwritten
		// with null.
		if (context == null || url == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a read straight after this call sees the new address.
		pref.edit().putString(KEY_URL, url).commit();
	}

	/**
	 * 读取服务地址，没有时返回 ""
	 */
	public static String readSharedPreferences(Context context) {
		// A null context yields "" as well, so callers cannot tell it apart from a missing
		// address.
		if (context == null) {
			return "";
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getString(KEY_URL, "");
	}

	/**
	 * 清除服务地址
	 */
	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}
}
