package com.galbedex.cartoon.manager;

import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

/**
 * 类型管理
 * */
public interface CartoonTypeManager
{
	/**
	 * 类型列表
	 */
	public void GetProClassList(AsyncHttpResponseHandler handler);
}
