/*
 * Builds GET URLs for the account and user-action endpoints of ApiConfig. Each is queued as an
 * uncached Volley JsonObjectRequest on the application's request queue, and the call returns at
 * once, with results arriving on the caller's listeners. The user-action calls append the current
 * user's token, or an empty one when there is no user, and all calls but Login append the version
 * name as v. Free text is encoded by encode, except in UserLogin, whose caller encodes it. Login
 * alone handles its own answer, storing a guest account in the PreferenceController when none is
 * stored.
 */
package com.gallador.mobile.topnews.express.api;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.utils.StringUtils;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account and user-action requests, on the ApiConfig URLs. Each carries the stored
 * account's token, like the requests of NewsApi.
 */
public class UserApi {

	/** The application whose guest account is being asked for, so that it is asked once. */
	private static Context sCreatingGuest;

	/**
	 * Keeps a stored account; with none, asks the server for a guest account (UserCreate) and
	 * stores its "loginUserInfo" as the account.
	 */
	public static void Login(Context context) {
		final PreferenceController prefs = NewsApplication.getInstance().getPreferenceController();
		// Returns at once when an account is stored, or when a guest request for this same context
		// is still outstanding; a call with a different context sends a second request.
		if (StringUtils.isNotEmpty(prefs.getAccountUserInfo())
				|| sCreatingGuest == context) {
			return;
		}
		// Set before sending so a repeated call during the round trip is skipped. Both listeners
		// clear it, so after a failure the next Login tries again.
		sCreatingGuest = context;
		send(ApiConfig.API_URL_GET_USER, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				sCreatingGuest = null;
				// An answer whose ok is not "true" stores nothing, and the next Login asks again.
				if (JSONUtils.getString(response, "ok", "").equals("true")) {
					try {
						// saveLastAccountUserUpdate runs only after the save. If loginUserInfo is
						// missing, getJSONObject throws first and neither is stored.
						prefs.saveAccountUserInfo(response.getJSONObject("loginUserInfo").toString());
						prefs.saveLastAccountUserUpdate();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				sCreatingGuest = null;
			}
		});
	}

	/** phone and password come URL-encoded. */
	public static void UserLogin(String phone, String password, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_LOGIN + "mobile=" + phone + "&pwd=" + password + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	/** The server sends the code to the phone by SMS. */
	public static void IdentifyingCode(String mobile, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// Only mobile is encoded here; the version name is appended as it is, as on the other
		// calls.
		send(ApiConfig.API_URL_USER_IdentifyingCode + "mobile=" + encode(mobile) + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	public static void Reg(String mobile, String code, String password,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// Reg and ReSetPwd send the same three encoded fields to different endpoints; code is the
		// one the server sent by SMS after IdentifyingCode.
		send(ApiConfig.API_URL_USER_Register + "mobile=" + encode(mobile) + "&code=" + encode(code)
				+ "&pwd=" + encode(password) + "&v=" + NewsApplication.sVersionName, listener,
				errorListener);
	}

	public static void ReSetPwd(String mobile, String code, String password,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_ReSetPwd + "mobile=" + encode(mobile) + "&code=" + encode(code)
				+ "&pwd=" + encode(password) + "&v=" + NewsApplication.sVersionName, listener,
				errorListener);
	}

	public static void UpdateNickName(String nickname, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_UpdateNick + "token=" + token() + "&nickname="
				+ encode(nickname) + "&v=" + NewsApplication.sVersionName, listener, errorListener);
	}

	public static void UpdateSignature(String signature, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_UpdateSign + "token=" + token() + "&signature="
				+ encode(signature) + "&v=" + NewsApplication.sVersionName, listener, errorListener);
	}

	public static void Logout(Listener<JSONObject> listener, ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_Logout + "token=" + token() + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	/** type 1: a comment on article id, 2: a reply to comment id. */
	public static void UserPublicArtCmt(int id, int type, String content,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_COMMEN + "token=" + token() + "&id=" + id + "&type=" + type
				+ "&content=" + encode(content) + "&v=" + NewsApplication.sVersionName, listener,
				errorListener);
	}

	public static void UserCommentOpt(int commentId, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_COMMENTOPT + "token=" + token() + "&id=" + commentId + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	/** type 1: ding, 2: step. */
	public static void UserOpt(int newsId, int type, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_OPT + "token=" + token() + "&id=" + newsId + "&type=" + type
				+ "&v=" + NewsApplication.sVersionName, listener, errorListener);
	}

	public static void UserAction(int action, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_ACTION + "?token=" + token() + "&action=" + action + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	public static void ShareArt(int newsId, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_SHARENEWS + "token=" + token() + "&id=" + newsId + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	public static void CollectContent(int newsId, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_COLLECTCONTENT + "token=" + token() + "&id=" + newsId + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	public static void RemoveCollection(int newsId, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_REMOVECOLLECTION + "token=" + token() + "&id=" + newsId
				+ "&v=" + NewsApplication.sVersionName, listener, errorListener);
	}

	public static void UserReportAccusation(int newsId, int type, int checkType, String content,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_REPORT + "token=" + token() + "&id=" + newsId + "&type=" + type
				+ "&checkType=" + checkType + "&content=" + encode(content) + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	/** page counts from 1. */
	public static void getUserReplyList(int page, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_NoticeList + "token=" + token() + "&p=" + page + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	public static void getUSystemNoticeList(int page, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		send(ApiConfig.API_URL_USER_SysMsgList + "token=" + token() + "&p=" + page + "&v="
				+ NewsApplication.sVersionName, listener, errorListener);
	}

	/**
	 * Empty when no user is stored or the user has no token, so the request still goes out with an
	 * empty token value.
	 */
	private static String token() {
		UserBean mUser = UserStatusUtil.getUser();
		if (mUser != null && mUser.getToken() != null) {
			return mUser.getToken();
		}
		return "";
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the unencoded fallback is not
	 * reached in practice. A null text makes URLEncoder throw, so callers pass non-null strings.
	 */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	private static void send(String url, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// GET with no body; Volley parses the answer into the JSONObject given to the listener.
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null, listener,
				errorListener);
		// Uncached, so every call reaches the server instead of being answered from an earlier
		// response.
		request.setShouldCache(false);
		// The shared queue from the data controller; send returns before any answer arrives.
		NewsApplication.getInstance().getDataController().getRequestQueue().add(request);
	}
}
