/*
 * Holds one article read from JSON. parse fills every field from the key of the same name, falling
 * back to 0, an empty string or an empty picture list when a key is missing. NewsListAdapter
 * dispatches on ContentType and ViewType, and VideoAdapter plays Source_url. Through the two
 * setters NewsListAdapter wraps an own ad as a NewsBean holding just a title and a URL.
 */
package com.gallador.mobile.topnews.express.api.bean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a news list. The same keys also head a detail object and a comment's
 * "simpleArticleInfo", so each of those parses as a NewsBean too.
 */
public class NewsBean implements Serializable {

	private static final long serialVersionUID = 3418127356908263221L;
	/**
	 * An Integer, yet parse always boxes an int into it, so a parsed bean never holds null. A bean
	 * made with new NewsBean(), as for a wrapped ad, keeps null here.
	 */
	private Integer NewsId;
	private String Title;
	/**
	 * Matched against the NewsType constants when a row is opened; a value outside them opens
	 * nothing.
	 */
	private int ContentType;
	private int ViewType;
	private int SourceType;
	private String FromName;
	private String PublisherName;
	private int PlatformId;
	private String PlatformName;
	private String Source_url;
	private long PublishTime;
	private int Mark;
	/**
	 * Initialized here, so even a bean made without parse has a non-null, empty list.
	 */
	private ArrayList<String> PicList = new ArrayList<String>();

	public Integer getNewsId() {
		return NewsId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getContentType() {
		return ContentType;
	}

	public int getViewType() {
		return ViewType;
	}

	public int getSourceType() {
		return SourceType;
	}

	public String getFromName() {
		return FromName;
	}

	public String getPublisherName() {
		return PublisherName;
	}

	public int getPlatformId() {
		return PlatformId;
	}

	public String getPlatformName() {
		return PlatformName;
	}

	public String getSource_url() {
		return Source_url;
	}

	public void setSource_url(String source_url) {
		Source_url = source_url;
	}

	/** Seconds. */
	public long getPublishTime() {
		return PublishTime;
	}

	public int getMark() {
		return Mark;
	}

	/**
	 * Returns the live list; adding to it changes the bean.
	 */
	public List<String> getPicList() {
		return PicList;
	}

	public static NewsBean parse(JSONObject obj) throws JSONException {
		NewsBean news = new NewsBean();
		news.NewsId = JSONUtils.getInt(obj, "NewsId", 0);
		news.Title = JSONUtils.getString(obj, "Title", "");
		news.ContentType = JSONUtils.getInt(obj, "ContentType", 0);
		news.ViewType = JSONUtils.getInt(obj, "ViewType", 0);
		news.SourceType = JSONUtils.getInt(obj, "SourceType", 0);
		news.FromName = JSONUtils.getString(obj, "FromName", "");
		news.PublisherName = JSONUtils.getString(obj, "PublisherName", "");
		news.PlatformId = JSONUtils.getInt(obj, "PlatformId", 0);
		news.PlatformName = JSONUtils.getString(obj, "PlatformName", "");
		news.Source_url = JSONUtils.getString(obj, "Source_url", "");
		// In seconds; optLong gives 0 when the key is missing or not numeric.
		news.PublishTime = obj.optLong("PublishTime");
		news.Mark = JSONUtils.getInt(obj, "Mark", 0);
		JSONArray pics = obj.optJSONArray("PicList");
		// A missing PicList leaves the list empty; otherwise the pictures keep the array's order.
		for (int i = 0; pics != null && i < pics.length(); i++) {
			news.PicList.add(pics.getString(i));
		}
		return news;
	}
}
