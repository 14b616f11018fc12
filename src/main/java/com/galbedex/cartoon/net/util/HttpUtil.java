package com.galbedex.cartoon.net.util;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 异步HTTP请求工具：所有接口共用一个客户端
 */
public class HttpUtil {

	/** 连接及读取超时（毫秒） */
	private static final int TIMEOUT = 15 * 1000;

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(TIMEOUT);
		// 失败只重试一次，以便尽快给出网络错误提示
		client.setMaxRetriesAndTimeout(1, 1000);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}
}
