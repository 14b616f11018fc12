/*
 * Stand-in for the Baidu Frontia SDK's FrontiaAuthorizationListener (no registry serves the SDK):
 * the callbacks of authorize and getUserInfo.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaUser;

public interface FrontiaAuthorizationListener {

	public interface AuthorizationListener {
		public void onSuccess(FrontiaUser result);

		public void onFailure(int errorCode, String errorMessage);

		public void onCancel();
	}

	public interface UserInfoListener {
		public void onSuccess(FrontiaUser.FrontiaUserDetail result);

		public void onFailure(int errorCode, String errorMessage);
	}
}
