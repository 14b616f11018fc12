/*
 * Stand-in for the Sina Weibo SDK's RequestListener (no registry serves the SDK): the callbacks of
 * the open API calls (LogoutAPI, StatusesAPI).
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {

	public void onComplete(String response);

	public void onComplete4binary(ByteArrayOutputStream responseOS);

	public void onIOException(IOException e);

	public void onError(WeiboException e);
}
