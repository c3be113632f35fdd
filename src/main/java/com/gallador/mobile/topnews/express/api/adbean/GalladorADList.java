/*
 * Turns an ad-list answer into GalladorADBean objects. The text and number fields are read through
 * JSONUtils with defaults, and each entry's Images array is read in order.
 */
package com.gallador.mobile.topnews.express.api.adbean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A list of the maker's own ads: the answer's "list" array. */
public class GalladorADList {

	private List<GalladorADBean> dataList = new ArrayList<GalladorADBean>();

	public List<GalladorADBean> getDataList() {
		return dataList;
	}

	public static GalladorADList parse(JSONObject obj) throws JSONException {
		GalladorADList list = new GalladorADList();
		// optJSONArray gives null when "list" is absent or not an array; the loop condition then
		// yields an empty list instead of failing.
		JSONArray items = obj.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			// getJSONObject throws if an entry is not an object, and that ends the whole parse.
			JSONObject item = items.getJSONObject(i);
			GalladorADBean ad = new GalladorADBean();
			ad.Title = JSONUtils.getString(item, "Title", "");
			ad.EventType = JSONUtils.getInt(item, "EventType", 0);
			ad.EventData = JSONUtils.getString(item, "EventData", "");
			ad.Des = JSONUtils.getString(item, "Des", "");
			JSONArray images = item.optJSONArray("Images");
			// A missing Images array leaves the ad with its empty image list.
			for (int j = 0; images != null && j < images.length(); j++) {
				ad.Images.add(images.getString(j));
			}
			list.dataList.add(ad);
		}
		return list;
	}
}
