/*
 * Compresses or decompresses byte streams in memory with java.util.zip. unzip reads the whole GZIP
 * stream into a byte array and turns any IOException into a BearException carrying a user-facing
 * message.
 */
package com.galbedex.cartoon.net.base;

import com.galbedex.cartoon.util.BearException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtil {
	
	
	public static void gzip(InputStream inputStream){
		try {
			ByteArrayOutputStream byteOutputStream=new ByteArrayOutputStream();
			GZIPOutputStream gzipOutputStream=new GZIPOutputStream(byteOutputStream);
			byte[] buff=new byte[1024];
			boolean end=false;
			while(!end){
				int i=inputStream.read(buff);
				if(i!=-1)
					gzipOutputStream.write(buff, 0, i);
				else
					end=true;
			}
			gzipOutputStream.finish();
			gzipOutputStream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
    public static byte[] unzip(InputStream is) throws BearException {
		// 新建一个内存输出流
		ByteArrayOutputStream baos = null;
		//接着，将压缩了的输入流传递到GZIPInputStream中，并定义一个byte数组作为中转缓存
		GZIPInputStream gis = null;

		try {
			gis = new GZIPInputStream(is);
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;

			// Reads 4096-byte chunks until read reports end of stream; input that is not GZIP
			// already fails in the constructor with a ZipException, which lands in the same catch.
			while ((len = gis.read(buf)) > 0) {
				 baos.write(buf, 0, len);
			}
			gis.close();
			baos.close();
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
			// collected bytes.
			return baos.toByteArray();
        }catch (IOException e){
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } finally {
			try {
				if (gis!=null) {
					gis.close();
				}
				if (baos!=null) {
					baos.close();
				}
			} catch (Exception e2) {
				
			}
			
		}
		
	}
}
