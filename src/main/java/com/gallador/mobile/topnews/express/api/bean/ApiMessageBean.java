/*
 * Holds one reply notice read from a JSON object. parse fills each field from the key of the same
 * name, falling back to an empty string or 0 when the key is missing. parse is package-private,
 * and ApiMessageList calls it for each entry. The reply adapter shows ReplyUserName, Content,
 * ArticleTitle and CreateTime.
 */
package com.gallador.mobile.topnews.express.api.bean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A reply to one of the user's comments. TopCommentId, UserName and TargetContent name the
 * thread's first comment (its author and text); ReplyUserName and Content the reply itself;
 * ArticleTitle the article the thread is on.
 */
public class ApiMessageBean implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable while the field layout stays the same.
	 */
	private static final long serialVersionUID = 7716893027318525427L;
	private int ID;
	private int TopCommentId;
	private String TargetContent;
	private String UserName;
	private String ReplyUserName;
	private String Content;
	private long CreateTime;
	private String ArticleTitle;

	public void setID(int iD) {
		ID = iD;
	}

	public int getTopCommentId() {
		return TopCommentId;
	}

	public void setTopCommentId(int topCommentId) {
		TopCommentId = topCommentId;
	}

	public String getTargetContent() {
		return TargetContent;
	}

	public void setTargetContent(String targetContent) {
		TargetContent = targetContent;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getReplyUserName() {
		return ReplyUserName;
	}

	public String getContent() {
		return Content;
	}

	/** Seconds. */
	public long getCreateTime() {
		return CreateTime;
	}

	public String getArticleTitle() {
		return ArticleTitle;
	}

	/**
	 * Never returns null; a missing key gives its default instead of an error.
	 */
	static ApiMessageBean parse(JSONObject obj) {
		ApiMessageBean msg = new ApiMessageBean();
		msg.ID = JSONUtils.getInt(obj, "ID", 0);
		msg.TopCommentId = JSONUtils.getInt(obj, "TopCommentId", 0);
		msg.TargetContent = JSONUtils.getString(obj, "TargetContent", "");
		msg.UserName = JSONUtils.getString(obj, "UserName", "");
		msg.ReplyUserName = JSONUtils.getString(obj, "ReplyUserName", "");
		msg.Content = JSONUtils.getString(obj, "Content", "");
		// optLong gives 0 for a missing or non-numeric CreateTime. The reply list then shows
		// Date(0), the epoch.
		msg.CreateTime = obj.optLong("CreateTime");
		msg.ArticleTitle = JSONUtils.getString(obj, "ArticleTitle", "");
		return msg;
	}
}
