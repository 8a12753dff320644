/*
 * Thin static wrappers: each getter returns the stored value or def when the key is absent, and
 * each setter opens an editor, puts one value and commits it.
 */
package cm.nate.ilesson.utils;

import android.content.SharedPreferences;

/**
 * Reads and writes single values of the app's SharedPreferences.
 */
public class ConfigTool {

	public static int getInt(SharedPreferences shared, String key, int def) {
		return shared.getInt(key, def);
	}

	public static boolean getBoolean(SharedPreferences shared, String key, boolean def) {
		return shared.getBoolean(key, def);
	}

	public static String getString(SharedPreferences shared, String key, String def) {
		return shared.getString(key, def);
	}

	public static void putInt(SharedPreferences shared, String key, int value) {
		// commit writes synchronously on the calling thread; its boolean result is dropped.
		shared.edit().putInt(key, value).commit();
	}

	public static void putBoolean(SharedPreferences shared, String key, boolean value) {
		shared.edit().putBoolean(key, value).commit();
	}

	public static void putString(SharedPreferences shared, String key, String value) {
		shared.edit().putString(key, value).commit();
	}
}
