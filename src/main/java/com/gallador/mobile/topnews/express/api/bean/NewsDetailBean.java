/*
 * Reads an article's detail from the "data" object of a response into a bean that can be stored as
 * a blob through Java serialization. parse fills every scalar through JSONUtils, passing 0 or ""
 * as the default. It then fills the three lists in array order from "RelatedItems", "Replies" and
 * "ContentList"; an absent array just leaves its list empty. The getters hand out the bean's own
 * lists, so a change made through them changes the bean.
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
 * An article as the detail page shows it, read from the answer's "data" object: the HTML body,
 * its pictures in order, related reading and tags, hot replies and the vote counts.
 */
public class NewsDetailBean implements Serializable {

	/**
	 * Serialization compares this id with the one in a stored blob, so a fixed value keeps earlier
	 * blobs readable after compatible field changes.
	 */
	private static final long serialVersionUID = -6127930451730127383L;
	private int NewsId;
	private String Title;
	private int ContentType;
	private int FromId;
	private String FromName;
	private int PlatformId;
	private String PlatformName;
	private String SourcePicUrl;
	private String Source;
	private int SourceType;
	private String PublisherName;
	private long PublishTime;
	private String OriginalContent;
	private String Source_url;
	private int DingNum;
	private int StepNum;
	private int CommentNum;
	/**
	 * These lists are serialized with the bean, so their element types must be serializable or
	 * storing the detail fails.
	 */
	private ArrayList<RelevantList> relatedItems = new ArrayList<RelevantList>();
	private ArrayList<ReplyBean> replies = new ArrayList<ReplyBean>();
	private ArrayList<ImgAndTxtBean> contentList = new ArrayList<ImgAndTxtBean>();

	public int getNewsId() {
		return NewsId;
	}

	public String getTitle() {
		return Title;
	}

	public int getContentType() {
		return ContentType;
	}

	public int getFromId() {
		return FromId;
	}

	public String getFromName() {
		return FromName;
	}

	public int getPlatformId() {
		return PlatformId;
	}

	public String getPlatformName() {
		return PlatformName;
	}

	public String getSourcePicUrl() {
		return SourcePicUrl;
	}

	public String getSource() {
		return Source;
	}

	public int getSourceType() {
		return SourceType;
	}

	public String getPublisherName() {
		return PublisherName;
	}

	/** Seconds. */
	public long getPublishTime() {
		return PublishTime;
	}

	public String getOriginalContent() {
		return OriginalContent;
	}

	/** The web page of the article; for a video, the playable file. */
	public String getSource_url() {
		return Source_url;
	}

	public int getDingNum() {
		return DingNum;
	}

	public int getStepNum() {
		return StepNum;
	}

	public int getCommentNum() {
		return CommentNum;
	}

	public List<RelevantList> getRelatedItemList() {
		return relatedItems;
	}

	public List<ReplyBean> getRepliesItemList() {
		return replies;
	}

	public List<ImgAndTxtBean> getContentList() {
		return contentList;
	}

	public static NewsDetailBean parse(JSONObject response) throws JSONException {
		// getJSONObject throws JSONException when "data" is absent or is not an object, so such a
		// response fails instead of giving an empty detail.
		JSONObject obj = response.getJSONObject("data");
		NewsDetailBean detail = new NewsDetailBean();
		detail.NewsId = JSONUtils.getInt(obj, "NewsId", 0);
		detail.Title = JSONUtils.getString(obj, "Title", "");
		detail.ContentType = JSONUtils.getInt(obj, "ContentType", 0);
		detail.FromId = JSONUtils.getInt(obj, "FromId", 0);
		detail.FromName = JSONUtils.getString(obj, "FromName", "");
		detail.PlatformId = JSONUtils.getInt(obj, "PlatformId", 0);
		detail.PlatformName = JSONUtils.getString(obj, "PlatformName", "");
		detail.SourcePicUrl = JSONUtils.getString(obj, "SourcePicUrl", "");
		detail.Source = JSONUtils.getString(obj, "Source", "");
		detail.SourceType = JSONUtils.getInt(obj, "SourceType", 0);
		detail.PublisherName = JSONUtils.getString(obj, "PublisherName", "");
		// optLong gives 0 when the key is missing or cannot be read as a number, so an absent time
		// reads as 0 seconds.
		detail.PublishTime = obj.optLong("PublishTime");
		detail.OriginalContent = JSONUtils.getString(obj, "OriginalContent", "");
		detail.Source_url = JSONUtils.getString(obj, "Source_url", "");
		detail.DingNum = JSONUtils.getInt(obj, "DingNum", 0);
		detail.StepNum = JSONUtils.getInt(obj, "StepNum", 0);
		detail.CommentNum = JSONUtils.getInt(obj, "CommentNum", 0);
		JSONArray items = obj.optJSONArray("RelatedItems");
		for (int i = 0; items != null && i < items.length(); i++) {
			// Groups keep the server's order; RelevantList reads each group's own Type and List.
			detail.relatedItems.add(RelevantList.parse(items.getJSONObject(i)));
		}
		items = obj.optJSONArray("Replies");
		for (int i = 0; items != null && i < items.length(); i++) {
			detail.replies.add(ReplyBean.parse(items.getJSONObject(i)));
		}
		items = obj.optJSONArray("ContentList");
		for (int i = 0; items != null && i < items.length(); i++) {
			// Each ContentList element is read as a string and wrapped on its own, keeping the
			// array order.
			detail.contentList.add(new ImgAndTxtBean(items.getString(i)));
		}
		return detail;
	}
}
