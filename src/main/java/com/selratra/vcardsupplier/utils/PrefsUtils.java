/*
 * Thin static accessors over the default SharedPreferences, one get and put pair per type; each
 * call looks the preferences up again from the context.
 */
package com.selratra.vcardsupplier.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences. Putting a null string removes the key, so a later
 * getString returns the default.
 */
public class PrefsUtils {

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String def) {
		return getPrefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		// apply() updates memory at once and writes to disk in the background, so a following get
		// sees the value, but a failed write is not reported.
		getPrefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int def) {
		// Reading a key that was stored under another type, such as a string read with getInt,
		// throws ClassCastException.
		return getPrefs(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long def) {
		return getPrefs(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).apply();
	}
}
