package com.galbedex.cartoon.net.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

/**
 * 网络状态判断工具
 */
public class NetCheckUtil {

	/**
	 * WIFI网络的状态码
	 */
	public static final int WIFI = 100;

	/**
	 * 没有可用网络的状态码
	 */
	public static final int NONE = 0;

	/**
	 * 判断网络是否可用
	 */
	public boolean isNetWorkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接状态：100 WIFI；移动网络时为其网络类型（与TelephonyManager一致：1 GPRS，2 EDGE(2G)，
	 * 3 UMTS(联通3G)，4 CDMA(电信)，5/6 EVDO，8 HSDPA(联通3G)，10 HSPA ...）；0 无网络
	 */
	public int getConnStatus(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI
				|| info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return WIFI;
		}
		return info.getSubtype();
	}

	/**
	 * 打开或关闭移动数据网络（系统不允许时不做任何改变）
	 */
	public void toggleMobileData(Context context, boolean enabled) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method method = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
			method.invoke(cm, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
