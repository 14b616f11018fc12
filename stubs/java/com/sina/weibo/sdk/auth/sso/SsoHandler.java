/*
 * Stand-in for the Sina Weibo SDK's SsoHandler (no registry serves the SDK). Single sign-on through
 * the Weibo app is not rebuilt; the local WeiboAuth needs no activity result, so this ignores it.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
