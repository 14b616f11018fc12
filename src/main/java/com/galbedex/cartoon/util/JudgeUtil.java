package com.galbedex.cartoon.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 安装信息判断工具
 */
public class JudgeUtil {

	/**
	 * 已安装的版本名（versionName），取不到时返回 ""
	 */
	public static String getInstallApkInfo(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
