/*
 * Null-tolerant helpers: a default for null strings, and int parsing that trims and falls back to
 * 0 on any failure.
 */
package com.dorremex.common.util;

public final class StringUtils {

	public static String defaultString(String s, String defValue) {
		return s == null ? defValue : s;
	}

	public static int toInt(int value) {
		return value;
	}

	/** 0 for null, empty or non-numeric text. */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
