/*
 * Lazily created singleton with no state, providing storage paths and basic file operations.
 * getAppPath creates the cartoon/ folder under the external storage root each time it is called.
 * Reading and writing share the private copy and close helpers: copy moves data in 8 KB chunks and
 * close swallows close errors.
 */
package com.galbedex.cartoon.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存储卡工具：存储根目录、应用目录（根目录下的 cartoon/）及文件读写
 */
public class SDCardUtil {

	private static SDCardUtil instance = null;

	private SDCardUtil() {
	}

	/**
	 * synchronized makes concurrent first calls create only one instance.
	 */
	public static synchronized SDCardUtil getInstance() {
		if (instance == null) {
			instance = new SDCardUtil();
		}
		return instance;
	}

	/**
	 * 存储卡是否可用
	 */
	public boolean selectCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储卡根目录，不带结尾的 "/"
	 */
	public String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 应用目录，以 "/" 结尾，如 /sdcard/cartoon/
	 */
	public String getAppPath() {
		String path = getSDCardPath() + "/cartoon/";
		new File(path).mkdirs();
		return path;
	}

	/**
	 * 文件或目录是否存在
	 */
	public boolean JudgeExit(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 创建目录（含上级目录），成功返回该目录，失败返回 null
	 */
	public File writeFileToSDCard(String path) throws IOException {
		File dir = new File(path);
		// A path that exists but is a plain file, or that cannot be created, returns null.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.isDirectory() ? dir : null;
	}

	/**
	 * 目录下的文件；目录不存在时返回 null
	 */
	public File[] iteratesFile(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return null;
		}
		// listFiles can still return null if the directory cannot be read.
		return dir.listFiles();
	}

	/**
	 * 以UTF-8读取整个文件；读取出错时返回 null
	 */
	public String ReadSdFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is held in memory before decoding, so this is meant for small files.
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 删除文件；目录连同其中的文件一起删除
	 */
	public void deleteFile(String path) {
		if (path != null) {
			delete(new File(path));
		}
	}

	private void delete(File file) {
		// Children are deleted first because a directory can only be deleted once it is empty. For
		// a plain file listFiles returns null, so only the file itself is deleted. Failed
		// deletions are ignored.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	/**
	 * 将输入流写入文件（自动创建上级目录），写完后关闭输入流
	 */
	public File writeToFile(InputStream in, String path) {
		File file = new File(path);
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			copy(in, out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy removes the partly written file, so a non-null return always means the
			// copy finished.
			file.delete();
			return null;
		} finally {
			close(out);
			// The input stream is closed here in every case, so callers must not reuse it.
			close(in);
		}
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	private void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
