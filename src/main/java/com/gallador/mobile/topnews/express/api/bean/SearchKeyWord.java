/*
 * Reads the hot search words as strings, in array order.
 */
package com.gallador.mobile.topnews.express.api.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The hot search words: "body"."words". */
public class SearchKeyWord {

	private List<String> keyWords = new ArrayList<String>();

	public List<String> getKeyWords() {
		return keyWords;
	}

	public static SearchKeyWord parse(JSONObject obj) throws JSONException {
		SearchKeyWord search = new SearchKeyWord();
		// Unlike the other parsers here, getJSONObject and getJSONArray throw JSONException when
		// "body" or "words" is missing, instead of giving an empty list.
		JSONArray words = obj.getJSONObject("body").getJSONArray("words");
		for (int i = 0; i < words.length(); i++) {
			search.keyWords.add(words.getString(i));
		}
		return search;
	}
}
