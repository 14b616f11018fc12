/*
 * Asks for the comic class list through the shared GET request object and hands the response to
 * the supplied async handler.
 */
package com.galbedex.cartoon.manager.impl;

import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.manager.CartoonTypeManager;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

public class CartoonTypeManagerImpl implements CartoonTypeManager {

	@Override
	public void GetProClassList(AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().GetProClassList(async);
	}
}
