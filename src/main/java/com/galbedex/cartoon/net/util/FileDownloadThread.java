/*
 * Downloads one byte range of a URL into a file on its own thread, writing at the range's offset
 * through RandomAccessFile so the bytes land at their place in the file. If no end is given, the
 * content length is fetched first and becomes the end. Progress and outcome go out only as
 * Messages to the supplied Handler, each carrying this thread's ID and, depending on the code in
 * what, the position reached and the file path. Another thread can call setStop to end the copy,
 * then read isFinished and getDownloadSize.
 */
package com.galbedex.cartoon.net.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread extends Thread {

	/** ID */
	private int ID;
	/** 缓冲区大小 */
	private static final int BUFFER_SIZE = 1024 * 50;
	/** UI Handler */
	private Handler handler;
	/** 下载的文件存放的文件对象 */
	private File file;
	/** 下载的地址 */
	private URL url;
	/** 开始位置 */
	private int startPosition;
	/** 结束位置 */
	private int endPosition;
	/** 当前位置 */
	private int curPosition;
	/** 是否停止 */
	private Boolean isStop = false;
	/** 完成标识 */
	private boolean finished = false;
	/** 下载totalSize */
	private int downloadSize = 0;
	/** 开始时间 */
	private long BeginTime;

	public FileDownloadThread(int id, URL url, File file, int startPosition,
			int endPosition, Handler handler) {
		this.ID = id;
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
		this.handler = handler;
		BeginTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		isStop = false;
		byte[] buf = new byte[BUFFER_SIZE];
		URLConnection con = null;
		RandomAccessFile fos = null;
		BufferedInputStream bis = null;
		try {
			// An endPosition of 0 or less means the end is unknown, so a separate connection first
			// reads the content length; a length of 0 or less ends the thread with code 4112.
			if (endPosition <= 0) {
				// 获取文件总长度
				int fileSize = url.openConnection().getContentLength();
				if (fileSize <= 0) {
					sendMsg(ID, 4112);
					return;
				}
				if (fileSize > endPosition) {
					endPosition = fileSize;
					sendMsg(ID, 4113, endPosition);
				}
			}
			// Range bytes=start-end includes the end byte, while the loop stops once curPosition
			// reaches endPosition; an empty or inverted range skips the transfer and sends 4097
			// with only the ID.
			if (startPosition < endPosition) {
				con = url.openConnection();
				con.setAllowUserInteraction(true);
				// 设置当前线程下载的起点，终点
				con.setRequestProperty("Range", "bytes=" + startPosition + "-"
						+ endPosition);
				// 使用java中的RandomAccessFile 对文件进行随机写入
				fos = new RandomAccessFile(file, "rw");
				// 设置开始写文件的位置
				fos.seek(startPosition);
				bis = new BufferedInputStream(con
						.getInputStream());
				// 每次读取的字节数
				int len = 0;
				// 开始循环以流的形式读写文件
				while (curPosition < endPosition) {
					len = bis.read(buf, 0, BUFFER_SIZE);
					if (len == -1 || isStop) {
						break;
					}
					fos.write(buf, 0, len);
					curPosition = curPosition + len;
					// When a read passes endPosition, only the part up to it is counted, plus one;
					// e.g. start 0, end 100, one 101-byte read sets curPosition to 101 and adds
					// 101 - 1 + 1 = 101.
					if (curPosition > endPosition) {
						downloadSize += len - (curPosition - endPosition) + 1;
					} else {
						downloadSize += len;
					}
					// 每一秒更新一次
					if (System.currentTimeMillis() - BeginTime > 1000) {
						sendMsg(ID, 4098, curPosition);
						BeginTime = System.currentTimeMillis();
					}
				}
				if (isStop) {
					sendMsg(ID, 4128, curPosition);
				} else {
					sendMsg(ID, 4097, curPosition,
							file.getPath());
				}
				// finished is set after a stop as well as after a full copy; the two cases differ
				// only in the message, 4128 or 4097 with the path.
				finished = true;
				bis.close();
				fos.close();
			} else {
				sendMsg(ID, 4097);
			}
		} catch (IOException e) {
			// On an I/O failure, 4096 reports the position reached and finished stays false.
			sendMsg(ID, 4096, curPosition);
			System.out.println(" Error:" + e.getMessage());
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Only sets the flag; the loop checks it after its next read returns, so that buffer is
	 * dropped unwritten.
	 */
	public void setStop() {
		this.isStop = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	private void sendMsg(int id, int what) {
		Message data = new Message();
		data.what = what;
		data.getData().putInt("ID", id);

		handler.sendMessage(data);
	}

	private void sendMsg(int id, int what, int PutSize) {
		Message data = new Message();
		data.what = what;
		data.getData().putInt("ID", id);
		data.getData().putInt("PutSize", PutSize);

		handler.sendMessage(data);
	}

	private void sendMsg(int id, int what, int PutSize, String PutPath) {
		Message data = new Message();
		data.what = what;
		data.getData().putInt("ID", id);
		data.getData().putInt("PutSize", PutSize);
		data.getData().putString("PutPath", PutPath);

		handler.sendMessage(data);
	}
}
