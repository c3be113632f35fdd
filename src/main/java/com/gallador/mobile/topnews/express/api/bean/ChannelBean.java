/*
 * Holds a channel's id and nick name read from one JSON object, defaulting to 0 and an empty
 * string. The search list shows the nick name.
 */
package com.gallador.mobile.topnews.express.api.bean;

import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/** A channel as the server lists it: Id and NickName. */
public class ChannelBean implements Serializable {

	private static final long serialVersionUID = 1954368297034261557L;
	private int Id;
	private String NickName;

	public int getId() {
		return Id;
	}

	public String getNickName() {
		return NickName;
	}

	/**
	 * Package-private; ChannelList calls it for each entry.
	 */
	static ChannelBean parse(JSONObject obj) {
		ChannelBean channel = new ChannelBean();
		channel.Id = JSONUtils.getInt(obj, "Id", 0);
		channel.NickName = JSONUtils.getString(obj, "NickName", "");
		return channel;
	}
}
