/*
 * Image helpers for uploads and the gallery. getSmallBitmap decodes a file at a reduced size, and
 * bitmapToString compresses that result to JPEG and encodes it as Base64 text. The other methods
 * delete temporary files, ask the media scanner to index a picture, and return the app's folder
 * under the public Pictures directory.
 */
package com.galbedex.cartoon.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具：压缩、base64编码（上传用）及相册
 */
public class PictureUtil {

	private static final int MAX_WIDTH = 480;

	private static final int MAX_HEIGHT = 800;

	/**
	 * 图片文件压缩后转为base64编码的JPEG；文件无法解码时返回 null
	 */
	public static String bitmapToString(String filePath) {
		Bitmap bm = getSmallBitmap(filePath);
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 80 JPEG. Base64.DEFAULT wraps the output into lines, so the receiver must accept
		// embedded line breaks.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 按不超过 480x800 的比例缩小解码图片
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions, which are used to pick the sample size
		// before any pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Sampling doubles while halving once more would still leave width at least 480 or height
		// at least 800, so the result stays under twice those limits. Example: 1920x1080 goes to
		// sample 4, giving 480x270; 900x600 stays at sample 1. An undecodable file has no positive
		// bounds, so the loop ends at 1 and the second decode returns null.
		while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 删除临时图片文件
	 */
	public static void deleteTempFile(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 通知媒体库，把图片加入相册
	 */
	public static void galleryAddPic(Context context, String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The scan broadcast names one file by its file Uri; the file must already be written.
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * 相册中本应用的目录
	 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cartoon");
		// mkdirs is harmless when the folder exists; its result is ignored, so the returned
		// directory may still be missing.
		dir.mkdirs();
		return dir;
	}
}
