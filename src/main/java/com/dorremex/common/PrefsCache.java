package com.dorremex.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store over SharedPreferences: single keys live in one private file, named files
 * hold caches such as the hourly channel list.
 */
public final class PrefsCache {
	private static final String FILE = "prefs_cache";

	/**
	 * The file is looked up by name on each call, and MODE_PRIVATE limits it to this app.
	 */
	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context, FILE).getString(key, defValue);
	}

	/** Stores the value; null removes the key. */
	public static void putString(Context context, String key, String value) {
		put(context, FILE, key, value);
	}

	/** Unset keys count as true. */
	public static boolean getBoolean(Context context, String key) {
		return prefs(context, FILE).getBoolean(key, true);
	}

	public static void remove(Context context, String key) {
		prefs(context, FILE).edit().remove(key).commit();
	}

	public static String get(Context context, String file, String key) {
		return prefs(context, file).getString(key, null);
	}

	/**
	 * commit blocks until the change is written. A null value removes the key rather than storing
	 * null.
	 */
	public static void put(Context context, String file, String key, String value) {
		if (value == null) {
			prefs(context, file).edit().remove(key).commit();
		} else {
			prefs(context, file).edit().putString(key, value).commit();
		}
	}

	/**
	 * Empties only the named file; keys in FILE are untouched unless file is FILE.
	 */
	public static void clear(Context context, String file) {
		prefs(context, file).edit().clear().commit();
	}
}
