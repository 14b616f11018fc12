package com.galbedex.cartoon.net.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.net.base.NetCheckUtil;

/**
 * 网络类型（阅读页信息栏显示）
 */
public class NetUtil {

	/**
	 * 返回 "WIFI"、"2G"、"3G"、"4G"，没有网络时返回 "无网络"
	 */
	public static String getNetWorkType(Context context) {
		int status = FactoryManager.getNetCheckUtil().getConnStatus(context);
		switch (status) {
		case NetCheckUtil.WIFI:
			return "WIFI";
		case NetCheckUtil.NONE:
			return "无网络";
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "3G";
		}
	}
}
