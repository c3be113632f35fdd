/*
 * Holds one system notice read from JSON. Missing keys give 0 or an empty string. parse is
 * package-private and is called by ApiSysMsgList for each entry.
 */
package com.gallador.mobile.topnews.express.api.bean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import org.json.JSONObject;

/** A system notice: Type 1 plain text, Type 2 a link whose URL is ParaStr. */
public class ApiSysMsgBean {

	private int Type;
	private String Content;
	private String ParaStr;
	private long CreateTime;

	public int getType() {
		return Type;
	}

	public String getContent() {
		return Content;
	}

	public String getParaStr() {
		return ParaStr;
	}

	/** Seconds. */
	public long getCreateTime() {
		return CreateTime;
	}

	static ApiSysMsgBean parse(JSONObject obj) {
		ApiSysMsgBean msg = new ApiSysMsgBean();
		msg.Type = JSONUtils.getInt(obj, "Type", 0);
		msg.Content = JSONUtils.getString(obj, "Content", "");
		msg.ParaStr = JSONUtils.getString(obj, "ParaStr", "");
		// optLong gives 0 when CreateTime is missing, and that is shown as the epoch.
		msg.CreateTime = obj.optLong("CreateTime");
		return msg;
	}
}
