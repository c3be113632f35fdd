package com.gallador.mobile.topnews.express.api.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The client configuration answer; nothing in the app reads a value of it. */
public class Client_cfg {

	public static Client_cfg parse(JSONObject obj) throws JSONException {
		return new Client_cfg();
	}
}
