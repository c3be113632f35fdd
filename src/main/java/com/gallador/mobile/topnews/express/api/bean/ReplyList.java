package com.gallador.mobile.topnews.express.api.bean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of comments: the answer's "list" array and its page number "p". */
public class ReplyList {

	private ArrayList<ReplyBean> dataList = new ArrayList<ReplyBean>();
	private int currentPage;

	public ArrayList<ReplyBean> getDataList() {
		return dataList;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrPage(int page) {
		currentPage = page;
	}

	/** Takes the items and the page of another list in place of its own. */
	public void clone(ReplyList other) {
		dataList = new ArrayList<ReplyBean>(other.dataList);
		currentPage = other.currentPage;
	}

	/** Adds the items of a following page and takes its page number. */
	public void append(ReplyList other) {
		dataList.addAll(other.dataList);
		currentPage = other.currentPage;
	}

	public static ReplyList parse(JSONObject obj) throws JSONException {
		ReplyList list = new ReplyList();
		list.currentPage = JSONUtils.getInt(obj, "p", 0);
		JSONArray items = obj.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			list.dataList.add(ReplyBean.parse(items.getJSONObject(i)));
		}
		return list;
	}
}
