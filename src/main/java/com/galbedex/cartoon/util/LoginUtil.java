/*
 * Produces a device identifier with three fallbacks: the telephony device id, then ANDROID_ID,
 * then a random id generated once and kept in private preferences so later calls return the same
 * value.
 */
package com.galbedex.cartoon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 登录相关工具
 */
public class LoginUtil {

	private static final String PREFERENCES_NAME = "com_galbedex_cartoon_device";

	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * 设备号（一键登录的账号及统计用）：手机的IMEI；系统不给时用ANDROID_ID；
	 * 都没有时用本机生成并保存的编号
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// 没有权限或系统不再提供IMEI
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (id == null || id.length() == 0) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			id = pref.getString(KEY_DEVICE_ID, "");
			if (id.length() == 0) {
				// The UUID without dashes gives 32 hex characters. commit stores it synchronously,
				// so the id stays stable until the app's data is cleared.
				id = UUID.randomUUID().toString().replace("-", "");
				pref.edit().putString(KEY_DEVICE_ID, id).commit();
			}
		}
		return id;
	}
}
