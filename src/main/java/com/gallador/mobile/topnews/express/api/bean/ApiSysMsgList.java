/*
 * Parses one page of system notices into one ApiSysMsgBean per element of "list". An absent "list"
 * gives an empty page.
 */
package com.gallador.mobile.topnews.express.api.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of system notices: the answer's "list" array. */
public class ApiSysMsgList {

	private List<ApiSysMsgBean> dataList = new ArrayList<ApiSysMsgBean>();

	public List<ApiSysMsgBean> getDataList() {
		return dataList;
	}

	public static ApiSysMsgList parse(JSONObject obj) throws JSONException {
		ApiSysMsgList list = new ApiSysMsgList();
		JSONArray items = obj.optJSONArray("list");
		// A non-object element throws JSONException out of parse.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.dataList.add(ApiSysMsgBean.parse(items.getJSONObject(i)));
		}
		return list;
	}
}
