/*
 * Reads the installed version name and compares dotted version strings numerically.
 */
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
			// A package without a versionName gives "" rather than null, the same result as a
			// lookup failure.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Compares two version names number by number: -1, 0 or 1. "1.10" is higher than "1.9", and a
	 * missing or non-numeric part counts as 0.
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		// The loop runs to the longer length, so "1.2" and "1.2.0" compare equal because the
		// missing part counts as 0.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = versionPart(x, i);
			long q = versionPart(y, i);
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		// The regex keeps only the leading digits: "2a" gives "2", and "beta" gives "", which
		// fails to parse and counts as 0.
		String digits = parts[i].trim().replaceAll("^(\\d*).*$", "$1");
		try {
			// A digit run too long for a long also throws NumberFormatException and counts as 0.
			return Long.parseLong(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
