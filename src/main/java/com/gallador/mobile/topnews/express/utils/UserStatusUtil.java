package com.gallador.mobile.topnews.express.utils;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.api.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusUtil {

	/**
	 * The stored account (the server's loginUserInfo), or null when none is stored or it does not
	 * parse.
	 */
	public static UserBean getUser() {
		String info = NewsApplication.getInstance().getPreferenceController().getAccountUserInfo();
		if (StringUtils.isEmpty(info)) {
			return null;
		}
		try {
			return UserBean.parse(new JSONObject(info));
		} catch (JSONException e) {
			return null;
		}
	}
}
