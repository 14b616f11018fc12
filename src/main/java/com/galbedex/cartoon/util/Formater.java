/*
 * Formats and checks date and time text with SimpleDateFormat. Each method builds a new formatter,
 * so no SimpleDateFormat instance, which is not thread-safe, is shared between calls. Date-only
 * checks go through a strict parser that reads only the leading year-month-day and ignores any
 * time after it.
 */
package com.galbedex.cartoon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式工具。时间一律为年在前、补零的文字（yyyy-MM-dd HH:mm:ss），按文字排序即按时间排序；
 * 日期为 yyyy-MM-dd。
 */
public class Formater {

	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 当前时间，如 2014-03-05 08:09:10
	 */
	public static String returnNowTime() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/**
	 * 日期，如 2014-03-05
	 */
	public static String formatAsDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * 时间或日期文字的日期部分："2014-3-5 08:09:10" 得到 "2014-03-05"
	 */
	public static String returnTime(String time) throws ParseException {
		return formatAsDate(parseDate(time));
	}

	/**
	 * 生日等日期文字的显示形式（yyyy-MM-dd）
	 */
	public static String returnTimeDess(String time) throws ParseException {
		return returnTime(time);
	}

	/**
	 * 把时间文字整理为 yyyy-MM-dd HH:mm:ss
	 */
	public static String GetNowTime(String time) throws ParseException {
		// Parsing and formatting with the same pattern normalises field widths, e.g. "2014-3-5
		// 8:09:10" becomes "2014-03-05 08:09:10". Text that does not start with a full date and
		// time throws ParseException.
		return new SimpleDateFormat(TIME_FORMAT).format(new SimpleDateFormat(TIME_FORMAT).parse(time));
	}

	/**
	 * 列表中显示的时间：yyyy-MM-dd HH:mm；无法解析时原样返回
	 */
	public static String GetTime(String time) {
		try {
			// Only a ParseException falls back to the original text. "2014-03-05 08:09:10" shows
			// as "2014-03-05 08:09".
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat(TIME_FORMAT).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 是否为有效的日期文字（年-月-日，可带时间）
	 */
	public static boolean isDateStringValid(String date) {
		try {
			// The parse succeeds for text with a time after the date, because parse stops after
			// the day. A month of 13 or a day of 32 fails under non-lenient parsing.
			parseDate(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	private static Date parseDate(String time) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		// Non-lenient parsing rejects out-of-range fields instead of rolling them over, so
		// 2014-02-30 fails rather than becoming 2014-03-02.
		format.setLenient(false);
		return format.parse(time);
	}
}
