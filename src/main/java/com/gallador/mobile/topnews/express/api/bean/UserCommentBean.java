/*
 * Pairs a reply with the news item it belongs to, built from one JSON object: its "commentInfo"
 * object feeds ReplyBean.parse and its "simpleArticleInfo" object feeds NewsBean.parse.
 */
package com.gallador.mobile.topnews.express.api.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentBean implements Serializable{

	private static final long serialVersionUID = -5520711314460703830L;
	
	private ReplyBean mReply;
	private NewsBean mNews;

	public ReplyBean getReply() {
		return mReply;
	}

	public void setReply(ReplyBean mReply) {
		this.mReply = mReply;
	}

	public NewsBean getNews() {
		return mNews;
	}

	public void setNews(NewsBean mNews) {
		this.mNews = mNews;
	}

	/**
	 * Both nested objects are required: getJSONObject throws JSONException when either key is
	 * missing or is not an object.
	 */
	public static UserCommentBean parse(JSONObject obj) throws JSONException{
		UserCommentBean msg = new UserCommentBean();
		msg.setReply(ReplyBean.parse(obj.getJSONObject("commentInfo")));
		msg.setNews(NewsBean.parse(obj.getJSONObject("simpleArticleInfo")));
		return msg;
	}
}
