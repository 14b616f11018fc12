/*
 * Stand-in for the Baidu push SDK's PushManager (no registry serves the SDK). Push is not
 * rebuilt: this keeps what it is given and starts no service and no connection.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

	private static String apiKey;
	private static int loginType;
	private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int type, String key) {
		loginType = type;
		apiKey = key;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		builders.put(Integer.valueOf(id), builder);
	}
}
