package com.galbedex.cartoon.net.base;

import android.content.Context;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.util.BearException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求工具（在工作线程中调用），用于下载图片等文件
 */
public class HttpClientUtil {

	private static final int TIMEOUT = 15 * 1000;

	private Context context;

	public HttpClientUtil(Context context) {
		this.context = context;
	}

	/**
	 * GET请求url，返回响应内容的输入流，由调用者关闭
	 */
	public InputStream getInputStream(String url, Context context) throws BearException {
		HttpURLConnection conn = null;
		int code;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
		} catch (IOException e) {
			if (conn != null) {
				conn.disconnect();
			}
			throw new BearException(Configuration.NetErrorMsg, e);
		}
		conn.disconnect();
		throw new BearException(Configuration.DateErrorMsg, code);
	}
}
