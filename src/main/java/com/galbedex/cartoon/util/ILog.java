/*
 * Switch shared by the whole process: once setIsShow(false) is called, i and e drop their messages
 * until logging is turned on again.
 */
package com.galbedex.cartoon.util;

import android.util.Log;

/**
 * 日志开关：setIsShow(false) 后不再输出
 */
public class ILog {

	private static boolean isShow = true;

	public static void setIsShow(boolean show) {
		isShow = show;
	}

	public static void i(String tag, String msg) {
		if (isShow) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isShow) {
			Log.e(tag, msg);
		}
	}
}
