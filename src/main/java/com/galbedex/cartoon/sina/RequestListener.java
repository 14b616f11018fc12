/*
 * Callbacks for a Weibo request. A request ends in a text or byte-stream result, or in a Weibo
 * error or an I/O failure.
 */
package com.galbedex.cartoon.sina;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {

	public void onComplete(String response);

	public void onError(WeiboException e);

	public void onIOException(IOException e);

	public void onComplete4binary(ByteArrayOutputStream responseOS);

}
