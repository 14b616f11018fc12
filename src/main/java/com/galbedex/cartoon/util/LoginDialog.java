/*
 * Shared dialogs and short toasts for login, upgrade, editing and reading screens. Most dialogs
 * are two-button AlertDialogs whose positive button performs one action, while the cancel button
 * has no listener and only closes the dialog. showUpdateDialog is the one with real work: after
 * confirmation, a background thread moves the download folder with moveFile and rewrites the
 * matching saveFile paths in the download table. It then posts a toast back to the UI thread.
 */
package com.galbedex.cartoon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.base.DbOpenHelper;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.ui.UserLoginActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 公用的提示框与提示信息
 */
public class LoginDialog {

	/**
	 * 等待框（如 "登录中···"），由调用者 show/dismiss
	 */
	public static Dialog publicShow(Activity activity, String msg) {
		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.public_dialog);
		((TextView) dialog.findViewById(R.id.toast_public_text)).setText(msg);
		// Only taps outside are blocked; setCancelable is left unchanged, so the back key can
		// still cancel the dialog.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 取不到设备号，无法一键登录
	 */
	public static void ToastLogin(Context context) {
		Toast.makeText(context, "无法获取设备号，请使用其他方式登录", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 需要登录：确定后打开登录页
	 */
	public static void ToLogin(final Activity activity, String msg) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.tip)
				.setMessage(msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startActivity(new Intent(activity, UserLoginActivity.class));
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				})
				.setNegativeButton(R.string.cancal, null)
				.show();
	}

	/**
	 * 网络不可用
	 */
	public static void netErrorToast(Context context) {
		Toast.makeText(context, Configuration.NetErrorMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 网络不可用，无法检查更新
	 */
	public static void netUpgradeToast(Context context) {
		Toast.makeText(context, "网络不可用，无法检查更新！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 已是最新版本
	 */
	public static void ToastNew(Context context) {
		Toast.makeText(context, "当前已是最新版本！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 评论或回复不足5个字
	 */
	public static void ToastLength(Context context) {
		Toast.makeText(context, "内容不能少于5个字！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 发现新版本：说明及大小，"立即更新" 打开安装包地址下载
	 */
	public static void UpgradeToast(final Activity activity, final SystemInfo info) {
		StringBuilder msg = new StringBuilder();
		// The size and description lines are added only when non-empty, so a minimal message is
		// just the version line.
		msg.append("最新版本 : ").append(info.getVersion());
		if (info.getApk_size() != null && info.getApk_size().length() > 0) {
			msg.append("\n安装包大小 : ").append(info.getApk_size());
		}
		if (info.getDescription() != null && info.getDescription().length() > 0) {
			msg.append("\n\n").append(info.getDescription());
		}
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage(msg.toString())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The URL is opened with an ACTION_VIEW intent and left for the system to
						// handle; an empty or null URL just closes the dialog.
						if (info.getApk_url() != null && info.getApk_url().length() > 0) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getApk_url())));
						}
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/**
	 * 放弃编辑：确定后关闭页面
	 */
	public static void ExitToast(final Activity activity, String msg) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.tip)
				.setMessage(msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				})
				.setNegativeButton(R.string.cancal, null)
				.show();
	}

	/**
	 * 清除输入框的全部文字
	 */
	public static void ClearEdit(Activity activity, final EditText edit) {
		new AlertDialog.Builder(activity)
				.setTitle("清除文字")
				.setMessage("确定清除全部文字吗？")
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						edit.setText("");
					}
				})
				.setNegativeButton(R.string.cancal, null)
				.show();
	}

	/**
	 * 阅读页的左右手模式提示，显示在屏幕中间偏移 (x, y) 处
	 */
	public static void showReadingTips(Activity activity, String hand, int x, int y) {
		View view = activity.getLayoutInflater().inflate(R.layout.reading_tips, null);
		((TextView) view.findViewById(R.id.reading_tip)).setText(hand + "模式");
		Toast toast = new Toast(activity);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		// Gravity.CENTER makes x and y offsets from the screen centre rather than from a corner.
		toast.setGravity(Gravity.CENTER, x, y);
		toast.show();
	}

	/**
	 * 下载目录已修改：询问是否把 from 下已下载的文件移到 to，移动后更新下载记录中的路径
	 */
	public static void showUpdateDialog(final Activity activity, final String from, final String to) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.tip)
				.setMessage("下载目录已修改，是否将已下载的漫画移到新目录？")
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The application context is captured for the toast so the finished
						// message does not depend on the activity's window.
						final Context context = activity.getApplicationContext();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Files are moved before the database is touched, so the update
								// loop can tell from the file system which records were actually
								// moved.
								boolean ok = moveFile(new File(from), new File(to));
								try {
									DbOpenHelper helper = OpenHelperManager.getHelper(context, DbOpenHelper.class);
									// substr(saveFile, 1, length) = from matches records whose
									// path starts with from. This is a prefix match on text, not
									// on path components.
									for (String[] r : helper.getCartoonDownloadDao().queryRaw(
											"select saveFile from CartoonDownload where substr(saveFile, 1, ?) = ?",
											String.valueOf(from.length()), from).getResults()) {
										String old = r[0];
										// Only records whose old file is gone are rewritten. A
										// file that failed to move still exists at its old path,
										// so its record keeps that path. Example: from /sdcard/a
										// and to /sdcard/b turn /sdcard/a/x/1.jpg into
										// /sdcard/b/x/1.jpg.
										if (old != null && !new File(old).exists()) {
											helper.getCartoonDownloadDao().updateRaw(
													"update CartoonDownload set saveFile = ? where saveFile = ?",
													to + old.substring(from.length()), old);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ok = false;
								} finally {
									// Each getHelper call must be paired with releaseHelper; doing
									// it in finally keeps the pair even when a query throws.
									OpenHelperManager.releaseHelper();
								}
								// Any file that could not be moved, or any database exception,
								// reports partial failure.
								final String msg = ok ? "移动完成！" : "部分文件移动失败！";
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}).start();
					}
				})
				.setNegativeButton(R.string.cancal, null)
				.show();
	}

	/**
	 * 移动文件或目录（合并到已有目录中）；不存在的 from 视为成功
	 */
	private static boolean moveFile(File from, File to) {
		if (!from.exists()) {
			return true;
		}
		// A directory is merged into the target one child at a time, which allows the target to
		// exist already.
		if (from.isDirectory()) {
			to.mkdirs();
			boolean ok = true;
			File[] files = from.listFiles();
			if (files != null) {
				for (File f : files) {
					// The recursive call is placed before && ok, so a failed child does not
					// short-circuit and every remaining child is still attempted.
					ok = moveFile(f, new File(to, f.getName())) && ok;
				}
			}
			// This delete succeeds only if the directory is now empty, so a directory holding
			// unmoved files stays in place.
			from.delete();
			return ok;
		}
		// renameTo is tried first as the cheap move. If it fails, as it can between different
		// storage volumes, the file is copied and the source deleted.
		if (from.renameTo(to)) {
			return true;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(from);
			to.getParentFile().mkdirs();
			// writeToFile closes the input stream itself whether it succeeds or not.
			if (SDCardUtil.getInstance().writeToFile(in, to.getPath()) == null) {
				return false;
			}
			in = null;
			// The move counts as successful only if the source file is deleted after copying.
			return from.delete();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
