/*
 * Static helpers that format and parse dates with SimpleDateFormat in the default locale and time
 * zone. The public formats are shared constants for callers. The format methods build a new
 * formatter on each call and keep it in lastFormatter.
 */
package com.dorremex.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {
	public static final DateFormat shortDateFormat = new SimpleDateFormat(
			"MM/dd/yyyy");
	public static final DateFormat rfcDateFormat = new SimpleDateFormat(
			"EEE, MMM d, yyyy hh:mm:ss aa z");
	public static final DateFormat isoDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SS z");
	private static SimpleDateFormat lastFormatter = null;
	private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat(
			"yyyyMMdd");
	private static final SimpleDateFormat weekOfYearFormat = new SimpleDateFormat(
			"ww");
	private static final SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat(
			"EE");
	private static final SimpleDateFormat yearFormat = new SimpleDateFormat(
			"yyyy");

	public static String getCurrentTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * A null date gives an empty string. Otherwise the output is year-month-day with hyphens, in
	 * zero-padded digits.
	 */
	public static String formatDate(Date date) {
		if (date == null)
			return "";
		lastFormatter = new SimpleDateFormat("yyyy-MM-dd");
		return lastFormatter.format(date);
	}

	/**
	 * The pattern goes straight to SimpleDateFormat, so a malformed pattern throws
	 * IllegalArgumentException here.
	 */
	public static String formatDateWithPattern(Date date, String pattern) {
		if (date == null)
			return "";
		else {
			lastFormatter = new SimpleDateFormat(pattern);
			return lastFormatter.format(date);
		}
	}

	/**
	 * Returns null when s is null or does not match the pattern. Parsing is lenient, so a month of
	 * 13 rolls into the next year, and text after a match is ignored.
	 */
	public static Date parseDateTime(String s) {
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
		} catch (Exception ex) {
		}
		return date;
	}
}
