/*
 * Stand-in for the Sina Weibo SDK's WeiboException (no registry serves the SDK): the failure that
 * its listeners receive.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
