/*
 * Stand-in for the Baidu Frontia SDK's FrontiaSocialShareContent (no registry serves the SDK): it
 * keeps what a share is given.
 */
package com.baidu.frontia.api;

import android.net.Uri;

public class FrontiaSocialShareContent {

	private String title;
	private String linkUrl;
	private String content;
	private Uri imageUri;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
}
