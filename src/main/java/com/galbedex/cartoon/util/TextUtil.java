/*
 * Text helpers: colouring a range of text, rounding to two decimals, and reading a download log
 * with one JSON CartoonDownload per line. Both log readers go through readLines, which drops blank
 * lines, and parse each line with FactoryManager's JSON converter. A line the converter returns
 * null for is kept as text by getOutThisId but skipped by getLineFile.
 */
package com.galbedex.cartoon.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字工具：着色、数字取整及下载日志（每行一条CartoonDownload的JSON）的读取
 */
public class TextUtil {

	/**
	 * 将 text 中 [start, end) 的文字设为 color（如 "#ff7009"）
	 */
	public static SpannableStringBuilder getBuilder(String text, String color, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Color.parseColor throws on a malformed colour, and setSpan throws when start or end
		// falls outside the text.
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 四舍五入保留两位小数：12.345f 得到 12.35
	 */
	public static float RoundNum(float f) {
		// Float.toString gives the shortest decimal form, so rounding applies to the digits as
		// printed rather than to the float's exact binary value. The result is the nearest float
		// to the rounded decimal.
		return new BigDecimal(Float.toString(f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * 下载日志中不属于漫画 pid 的行（每行以 \r\n 结尾）；文件不存在时返回 null
	 */
	public static String getOutThisId(String fileName, int pid) {
		List<String> lines = readLines(fileName);
		if (lines == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			CartoonDownload down = (CartoonDownload) FactoryManager.getFromJson().fromJsonIm(line, CartoonDownload.class);
			// With pid 3, every line for comic 3 is dropped and the remaining lines are rejoined
			// with \r\n, ready to be written back as the new log.
			if (down == null || down.getpId() != pid) {
				sb.append(line).append("\r\n");
			}
		}
		return sb.toString();
	}

	/**
	 * 读取下载日志中数据库里还没有的下载记录（按保存路径判断）；日志不存在时返回 null
	 */
	public static List<CartoonDownload> getLineFile(Dao<CartoonDownload, Integer> dao, String fileName) throws SQLException {
		List<String> lines = readLines(fileName);
		if (lines == null) {
			return null;
		}
		List<CartoonDownload> list = new ArrayList<CartoonDownload>();
		for (String line : lines) {
			CartoonDownload down = (CartoonDownload) FactoryManager.getFromJson().fromJsonIm(line, CartoonDownload.class);
			// Only entries that JudgeIsExit reports as missing from the table are returned, so
			// running the import twice does not add the same records again.
			if (down != null && !FactoryManager.getCartoonDownloadDao().JudgeIsExit(dao, down)) {
				list.add(down);
			}
		}
		return list;
	}

	/**
	 * 文件的非空行；文件不存在或读取出错时返回 null
	 */
	private static List<String> readLines(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine has already removed the line ending; lines made only of whitespace are
				// dropped.
				if (line.trim().length() > 0) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read error returns null rather than a partial list, so callers treat it the same
			// as a missing file.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lines;
	}
}
