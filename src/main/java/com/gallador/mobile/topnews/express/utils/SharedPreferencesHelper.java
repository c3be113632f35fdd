/*
 * Wraps the app's default SharedPreferences with typed getters and putters; each putter writes a
 * single key and commits it before returning.
 */
package com.gallador.mobile.topnews.express.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences behind plain typed getters and putters.
 */
public class SharedPreferencesHelper {

	private final SharedPreferences mPrefs;

	private SharedPreferencesHelper(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferencesHelper getInstance(Context context) {
		// Each call builds a new wrapper, but all wrappers read and write the same default
		// preferences file, so values are shared among them.
		return new SharedPreferencesHelper(context);
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public void putStringValue(String key, String value) {
		// commit writes synchronously, so the value is stored when the method returns. Its success
		// result is discarded; the other putters and remove do the same.
		mPrefs.edit().putString(key, value).commit();
	}

	public void putIntValue(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public void putBooleanValue(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		mPrefs.edit().remove(key).commit();
	}
}
