package com.galbedex.cartoon.net.util;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 异步HTTP请求工具：所有接口共用一个客户端
 */
public class HttpUtil {

	/** 连接及读取超时（毫秒） */
	private static final int TIMEOUT = 15 * 1000;

	private static AsyncHttpClient client = new AsyncHttpClient() {

		/** 每个请求用自己的上下文：共用的上下文里记着当前连接，并发的请求会拿到别的请求已释放的连接 */
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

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
