/*
 * Parses the channel answer into one ChannelBean per element of "list". A missing or non-array
 * "list" gives an empty list.
 */
package com.gallador.mobile.topnews.express.api.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Every channel the server offers: the answer's "list" array. */
public class ChannelList {

	private List<ChannelBean> dataList = new ArrayList<ChannelBean>();

	public List<ChannelBean> getDataList() {
		return dataList;
	}

	public static ChannelList parse(JSONObject obj) throws JSONException {
		ChannelList list = new ChannelList();
		JSONArray items = obj.optJSONArray("list");
		// A non-object element throws JSONException and ends the parse.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.dataList.add(ChannelBean.parse(items.getJSONObject(i)));
		}
		return list;
	}
}
