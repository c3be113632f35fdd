/*
 * Holds one entry of a related group, read from a JSON object. Id defaults to 0 and Name to "",
 * and PicList holds its strings in array order, empty when absent.
 */
package com.gallador.mobile.topnews.express.api.bean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A tag (Id 0, Name) or a related article (Id, Name = title, PicList). */
public class RelevantBean implements Serializable {

	private static final long serialVersionUID = 6006307870343384546L;
	private int Id;
	private String Name;
	/**
	 * Starts empty, so a bean without PicList still returns a list, never null.
	 */
	private ArrayList<String> PicList = new ArrayList<String>();

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	/**
	 * Returns the bean's own list, so a caller that modifies it changes the bean.
	 */
	public List<String> getPicList() {
		return PicList;
	}

	public static RelevantBean parse(JSONObject obj) throws JSONException {
		RelevantBean bean = new RelevantBean();
		bean.Id = JSONUtils.getInt(obj, "Id", 0);
		bean.Name = JSONUtils.getString(obj, "Name", "");
		JSONArray pics = obj.optJSONArray("PicList");
		for (int i = 0; pics != null && i < pics.length(); i++) {
			bean.PicList.add(pics.getString(i));
		}
		return bean;
	}
}
