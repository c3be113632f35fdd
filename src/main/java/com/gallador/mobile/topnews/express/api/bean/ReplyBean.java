/*
 * Holds one comment read from a JSON object; it is serializable so it can be stored inside a
 * NewsDetailBean blob. parse reads every field through JSONUtils, defaulting numbers to 0 and text
 * to "", except the creation time, which it reads with optLong. The setters let code change
 * content, counts and publisher after parsing.
 */
package com.gallador.mobile.topnews.express.api.bean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment. TargetCommentId is the comment it answers (0 for a comment on the article) and
 * TopTargetCommentId the first comment of its thread. Times are in seconds.
 */
public class ReplyBean implements Serializable {

	private static final long serialVersionUID = 2279151786390745874L;
	private int Id;
	private int ArticleId;
	private String Content;
	/**
	 * Boxed, so it is null on a bean created without parse or setCreateTime, and unboxing it then
	 * throws NullPointerException.
	 */
	private Long CreateTime;
	private int DingCount;
	private int CommentCount;
	private int PublisherId;
	private String PublisherName;
	private String PublisherIcon;
	private int TargetCommentId;
	private int TopTargetCommentId;
	private String TargetUserName;

	public int getId() {
		return Id;
	}

	public int getArticleId() {
		return ArticleId;
	}

	public void setArticleId(int articleId) {
		ArticleId = articleId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * Returns the boxed value; after parse it holds 0 when the key was missing.
	 */
	public Long getCreateTime() {
		return CreateTime;
	}

	/**
	 * The long argument is boxed on assignment, so this setter cannot store null.
	 */
	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

	public int getDingCount() {
		return DingCount;
	}

	public void setDingCount(int dingCount) {
		DingCount = dingCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setPublisherId(int publisherId) {
		PublisherId = publisherId;
	}

	public String getPublisherName() {
		return PublisherName;
	}

	public void setPublisherName(String publisherName) {
		PublisherName = publisherName;
	}

	public String getPublisherIcon() {
		return PublisherIcon;
	}

	public void setPublisherIcon(String publisherIcon) {
		PublisherIcon = publisherIcon;
	}

	public int getTargetCommentId() {
		return TargetCommentId;
	}

	public int getTopTargetCommentId() {
		return TopTargetCommentId;
	}

	public String getTargetUserName() {
		return TargetUserName;
	}

	public static ReplyBean parse(JSONObject obj) throws JSONException {
		ReplyBean reply = new ReplyBean();
		reply.Id = JSONUtils.getInt(obj, "Id", 0);
		reply.ArticleId = JSONUtils.getInt(obj, "ArticleId", 0);
		reply.Content = JSONUtils.getString(obj, "Content", "");
		// optLong gives 0 for a missing or unreadable time, which keeps CreateTime non-null after
		// parsing.
		reply.CreateTime = obj.optLong("CreateTime");
		reply.DingCount = JSONUtils.getInt(obj, "DingCount", 0);
		reply.CommentCount = JSONUtils.getInt(obj, "CommentCount", 0);
		reply.PublisherId = JSONUtils.getInt(obj, "PublisherId", 0);
		reply.PublisherName = JSONUtils.getString(obj, "PublisherName", "");
		reply.PublisherIcon = JSONUtils.getString(obj, "PublisherIcon", "");
		// The 0 default also covers a missing key, so a missing TargetCommentId reads the same as
		// a comment on the article itself.
		reply.TargetCommentId = JSONUtils.getInt(obj, "TargetCommentId", 0);
		reply.TopTargetCommentId = JSONUtils.getInt(obj, "TopTargetCommentId", 0);
		reply.TargetUserName = JSONUtils.getString(obj, "TargetUserName", "");
		return reply;
	}
}
