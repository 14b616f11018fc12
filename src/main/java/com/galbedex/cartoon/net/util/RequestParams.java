package com.galbedex.cartoon.net.util;

/**
 * 请求参数：表单字段，值均为字符串（put 的值为 null 时该字段不发送）
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}
}
