/*
 * Builds a page of NewsBean from a response, one per element of "list", in array order. When
 * "list" is missing or is not an array, the page is empty.
 */
package com.gallador.mobile.topnews.express.api.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of news: the answer's "list" array. */
public class NewsBeanList {

	private List<NewsBean> dataList = new ArrayList<NewsBean>();

	public List<NewsBean> getDataList() {
		return dataList;
	}

	public static NewsBeanList parse(JSONObject obj) throws JSONException {
		NewsBeanList list = new NewsBeanList();
		JSONArray items = obj.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			// An element that is not an object makes getJSONObject throw, and that fails the whole
			// page.
			list.dataList.add(NewsBean.parse(items.getJSONObject(i)));
		}
		return list;
	}
}
