/*
 * Reads and edits the device's APN records through the telephony carriers content provider. A
 * single shared instance comes from getInstance, and its cursor fields are reused across calls,
 * with each method opening and closing its own cursor. The changeCurrentAPN overload without an id
 * chains searchAPN into the id-taking overload, so finding a target and selecting it happen in one
 * call.
 */
package com.galbedex.cartoon.net.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ApnUtil {
	
	private static ApnUtil instance = null;
	/**
	 * Each cursor is assigned and closed within one method, and none is left open between calls.
	 */
	Cursor cursor_all = null, cursor_current = null, cursor_need = null;
	Uri uri_all = Uri.parse("content://telephony/carriers");
	/**
	 * This is the preferred-APN entry that changeCurrentAPN updates.
	 */
	Uri uri_current = Uri.parse("content://telephony/carriers/preferapn");
	Context context;

	private ApnUtil() {
		
	}

	public static synchronized ApnUtil getInstance() {
		if (instance == null) {
			instance = new ApnUtil();
		}
		return instance;
	}

	private void allAPN(Context context) {
		cursor_all = context.getContentResolver().query(uri_all, null, null,null, null);
		while (null != cursor_all && cursor_all.moveToNext()) {
			cursor_all.getString(cursor_all.getColumnIndex("_id"));
			cursor_all.getString(cursor_all.getColumnIndex("proxy"));
			cursor_all.getString(cursor_all.getColumnIndex("apn"));// 接入点字符串
			cursor_all.getString(cursor_all.getColumnIndex("current"));
		}
		if (cursor_all != null) {
			cursor_all.close();
		}
	 }
	/**方法说明：当前使用的APN
	 * @param context
	 * @return
	 */
	public String currentAPN(Context context) {
		cursor_current = context.getContentResolver().query(uri_current, null,null, null, null);
		String apn = null;
		// The loop keeps overwriting apn, so with several rows the last one wins; with no rows or
		// a null cursor the method returns null.
		while (cursor_current != null && cursor_current.moveToNext()) {
			apn = cursor_current.getString(cursor_current.getColumnIndex("apn"));
		}
		if (cursor_current != null) {
			cursor_current.close();
		}
		return apn;
	}

	public void addAPN(Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", "移动梦网(中国移动)");
		values.put("apn", "cmnet");
		values.put("numeric", "46000");
		values.put("mcc", "460");
		values.put("mnc", "00");
		values.put("proxy", "10.0.0.172");
		values.put("port", "80");
		values.put("mmsc", "http://moternet.com.cn/");
		values.put("current", 1);
		resolver.insert(uri_all, values);
	}

	/**
	 * 
	 * @function 搜索目标APN
	 * @return 若查询到目标APN,返回最后一个目标APN id,反之,返回null
	 */
	public String searchAPN(Context context) {
		String id = null;
		// 目标APN 的 apn 字段含 "net"
		cursor_need = context.getContentResolver().query(uri_all, null,"current = 1", null, null);
		while (cursor_need != null && cursor_need.moveToNext()) {
			String _id = cursor_need.getString(cursor_need.getColumnIndex("_id"));
			String apn = cursor_need.getString(cursor_need.getColumnIndex("apn"));
			if (apn != null && apn.contains("net")) {
				id = _id;
			}
		}
		if (cursor_need != null) {
			cursor_need.close();
		}
		// 查询不到时为null
		return id;
	}

	/**
	 * 
	 * @function 由 APN 对应的 id 设置默认
	 */
	public void changeCurrentAPN(Context context, String id) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("apn_id", id);
		resolver.update(uri_current, values, null, null);
	}

	public void changeCurrentAPN(Context context) {
		try {

			changeCurrentAPN(context, searchAPN(context));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
