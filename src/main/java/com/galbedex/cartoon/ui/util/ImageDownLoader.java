/*
 * Image downloader for Universal Image Loader that behaves like BaseImageDownloader, since its
 * file-stream override only delegates to the parent.
 */
package com.galbedex.cartoon.ui.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class ImageDownLoader extends BaseImageDownloader{

	public ImageDownLoader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromFile(String imageUri, Object extra)
			throws IOException {
		return super.getStreamFromFile(imageUri, extra);
	}
	
}
