/*
 * Reads one group of related entries from a JSON object. Type defaults to 0, and each element of
 * "List" is parsed with RelevantBean in array order.
 */
package com.gallador.mobile.topnews.express.api.bean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A group of a detail's "RelatedItems": Type 1 tags, 2 related reading, 3 ads. */
public class RelevantList implements Serializable {

	private static final long serialVersionUID = -1630553325186399514L;
	private int Type;
	private ArrayList<RelevantBean> dataList = new ArrayList<RelevantBean>();

	public int getType() {
		return Type;
	}

	public List<RelevantBean> getDataList() {
		return dataList;
	}

	public static RelevantList parse(JSONObject obj) throws JSONException {
		RelevantList group = new RelevantList();
		group.Type = JSONUtils.getInt(obj, "Type", 0);
		// A missing or non-array "List" yields null here, and the guard then leaves the group
		// empty instead of failing.
		JSONArray items = obj.optJSONArray("List");
		for (int i = 0; items != null && i < items.length(); i++) {
			group.dataList.add(RelevantBean.parse(items.getJSONObject(i)));
		}
		return group;
	}
}
