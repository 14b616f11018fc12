/*
 * Builds Weibo API requests and hands them to HttpUtil, which reports the response to the caller's
 * AsyncHttpResponseHandler. One method reads a user's profile with a GET to users/show. The other
 * posts to friendships/create with an extra rip parameter. Neither method keeps state, so they can
 * be called in any order.
 */
package com.galbedex.cartoon.sina;

import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.net.util.HttpUtil;
import com.galbedex.cartoon.net.util.RequestParams;

public class SinaUtil {

	public void GetUserInfo(String source, String access_token, String uid,
			String screen_name, AsyncHttpResponseHandler async) {

		RequestParams params = new RequestParams();

		params.put("source", source);
		params.put("access_token", access_token);
		params.put("uid", uid);
		params.put("screen_name", screen_name);

		// The handler is passed straight to HttpUtil, so the response reaches the caller through
		// that handler, not through a return value.
		HttpUtil.get("https://api.weibo.com/2/users/show.json", params, async);
	}
	
	public void PayUser(String source,String access_token,String uid,
			String screen_name,String rip,AsyncHttpResponseHandler async){
		RequestParams params = new RequestParams();

		params.put("source", source);
		params.put("access_token", access_token);
		params.put("uid", uid);
		params.put("screen_name", screen_name);
		params.put("rip", rip);

		HttpUtil.post("https://api.weibo.com/2/friendships/create.json", params, async);
	}

}
