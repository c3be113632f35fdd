package com.gallador.mobile.topnews.express.utils;

import org.json.JSONObject;

/**
 * Reads a key of a JSON object, or the default when the object or the key is missing or null.
 */
public class JSONUtils {

	public static String getString(JSONObject json, String key, String defaultValue) {
		if (json == null || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		return json.optInt(key, defaultValue);
	}
}
