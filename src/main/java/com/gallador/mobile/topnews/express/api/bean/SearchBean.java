/*
 * Builds a search result page from one response. The news come from NewsBeanList reading "list",
 * the channels are parsed with ChannelBean from "channelList", and the tags are the strings of
 * "tagList", each kept in array order. A missing array leaves its list empty.
 */
package com.gallador.mobile.topnews.express.api.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of search results: the news in "list", plus the channels ("channelList") and tags
 * ("tagList") whose names match the searched word.
 */
public class SearchBean {

	private List<NewsBean> newsList = new ArrayList<NewsBean>();
	private List<ChannelBean> channelList = new ArrayList<ChannelBean>();
	private List<String> tagList = new ArrayList<String>();

	public List<NewsBean> getNewsList() {
		return newsList;
	}

	public List<ChannelBean> getChannelList() {
		return channelList;
	}

	public List<String> getTagList() {
		return tagList;
	}

	public static SearchBean parse(JSONObject obj) throws JSONException {
		SearchBean bean = new SearchBean();
		// Takes over the list that NewsBeanList built instead of copying it, and drops the empty
		// list set at construction.
		bean.newsList = NewsBeanList.parse(obj).getDataList();
		JSONArray channels = obj.optJSONArray("channelList");
		for (int i = 0; channels != null && i < channels.length(); i++) {
			bean.channelList.add(ChannelBean.parse(channels.getJSONObject(i)));
		}
		JSONArray tags = obj.optJSONArray("tagList");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			bean.tagList.add(tags.getString(i));
		}
		return bean;
	}
}
