/*
 * Stand-in for the Baidu Frontia SDK's FrontiaSocialShareListener (no registry serves the SDK):
 * the callbacks of FrontiaSocialShare.share.
 */
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {

	public void onSuccess();

	public void onFailure(int errorCode, String errorMessage);

	public void onCancel();
}
