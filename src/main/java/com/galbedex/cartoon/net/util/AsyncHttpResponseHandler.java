package com.galbedex.cartoon.net.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galbedex.cartoon.Configuration;

import org.apache.http.Header;

/**
 * 网络请求回调。onSuccess(String)、onFailure(Throwable,String)、onFinish() 都在主线程执行，
 * onFinish 在 onSuccess/onFailure 之后。没有收到服务器响应（连接失败、超时）时，
 * onFailure 的文字为 Configuration.NetErrorMsg。
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	private static Handler mainHandler;

	/**
	 * 所有回调投递到主线程，按发出顺序执行
	 */
	@Override
	protected void sendMessage(final Message msg) {
		synchronized (AsyncHttpResponseHandler.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleMessage(msg);
			}
		});
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (statusCode == 0 && responseBody == null) {
			// 没有HTTP响应：网络连接出错
			onFailure(error, Configuration.NetErrorMsg);
		} else {
			super.onFailure(statusCode, headers, responseBody, error);
		}
	}

	@Override
	public void onSuccess(String content) {
	}

	@Override
	public void onFailure(Throwable error, String content) {
	}

	@Override
	public void onFinish() {
	}
}
