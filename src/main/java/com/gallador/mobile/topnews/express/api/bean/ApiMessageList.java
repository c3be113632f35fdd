/*
 * Parses one page of reply notices into one ApiMessageBean per element of "list". A missing or
 * non-array "list" gives an empty page.
 */
package com.gallador.mobile.topnews.express.api.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of the replies to the user's comments: the answer's "list" array. */
public class ApiMessageList {

	private List<ApiMessageBean> dataList = new ArrayList<ApiMessageBean>();

	public List<ApiMessageBean> getDataList() {
		return dataList;
	}

	public static ApiMessageList parse(JSONObject obj) throws JSONException {
		ApiMessageList list = new ApiMessageList();
		JSONArray items = obj.optJSONArray("list");
		// A non-object element makes getJSONObject throw, and the whole page is lost.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.dataList.add(ApiMessageBean.parse(items.getJSONObject(i)));
		}
		return list;
	}
}
