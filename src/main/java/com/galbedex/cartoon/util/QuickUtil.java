/*
 * Checks for and adds a home-screen shortcut that starts the app's launch activity. On API 26 and
 * above it uses ShortcutManager with a fixed shortcut id, so hasShortcut can find a shortcut
 * pinned earlier. Older systems get the launcher install broadcast instead, which cannot be
 * queried, so hasShortcut reports false there.
 */
package com.galbedex.cartoon.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.galbedex.cartoon.R;

import java.util.List;

/**
 * 桌面快捷方式
 */
public class QuickUtil {

	private static final String SHORTCUT_ID = "cartoon_launcher";

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 桌面上是否已有本应用的快捷方式（旧系统无法查询，返回 false）
	 */
	public boolean hasShortcut(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutManager manager = context.getSystemService(ShortcutManager.class);
			if (manager != null) {
				// getPinnedShortcuts lists only this app's pinned shortcuts, so matching the fixed
				// id is enough.
				List<ShortcutInfo> list = manager.getPinnedShortcuts();
				for (ShortcutInfo info : list) {
					if (SHORTCUT_ID.equals(info.getId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 在桌面添加打开本应用的快捷方式
	 */
	public void addShortcut(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch intent there is nothing for the shortcut to open, so nothing is added.
		if (launch == null) {
			return;
		}
		String name = context.getString(R.string.app_name);
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutManager manager = context.getSystemService(ShortcutManager.class);
			// When the launcher does not support pin requests, the call does nothing and gives no
			// feedback; passing null means no callback on success.
			if (manager != null && manager.isRequestPinShortcutSupported()) {
				ShortcutInfo info = new ShortcutInfo.Builder(context, SHORTCUT_ID)
						.setShortLabel(name)
						.setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
						.setIntent(launch)
						.build();
				manager.requestPinShortcut(info, null);
			}
		} else {
			Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			// The "duplicate" extra asks launchers that honour it not to add a second icon with
			// the same name.
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
			context.sendBroadcast(shortcut);
		}
	}
}
