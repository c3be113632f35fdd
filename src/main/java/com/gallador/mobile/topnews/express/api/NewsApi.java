/*
 * Builds GET requests against the ttapi endpoints and adds them to the application-wide Volley
 * request queue, so each result reaches the caller only through the Listener or ErrorListener it
 * passed in. Most request methods first read the signed-in user's token from UserStatusUtil and
 * send an empty token when there is none, and most also append the app version. The static
 * overloads that take a JSONObject turn a response into a bean by calling that bean's parse
 * method. Each request method picks its own caching and retry settings, so timing differs per
 * endpoint.
 */
package com.gallador.mobile.topnews.express.api;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.api.bean.Client_cfg;
import com.gallador.mobile.topnews.express.api.bean.NewsBeanList;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.api.bean.ReplyList;
import com.gallador.mobile.topnews.express.api.bean.SearchKeyWord;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsApi {

	RequestQueue mQueue;

	public NewsApi(RequestQueue queue) {
		mQueue = queue;
	}

	/**
	 * Sends no token or version and overrides neither caching nor retry, so Volley's defaults
	 * apply.
	 */
	public static void getClientConfig(Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = "http://v1.api.example/ttapi/CheckClientCfg?";

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static void getNewsBeanList(final int channelID,
			final int newsCategoryID, String lastClickId,
			Listener<JSONObject> listener, ErrorListener errorListener) {

		// The token is re-read on every call; a missing user or a null token leaves it as the
		// empty string.
		UserBean mUser = UserStatusUtil.getUser();
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		} else {
			// Login is only triggered here; this request does not wait for it and is still built
			// and sent with the empty token.
			UserApi.Login(NewsApplication.getInstance());
		}

		// lastClickId goes into the timestamp parameter as given, without encoding, so it must
		// already be URL-safe text.
		String url = "http://v1.api.example/ttapi/List/?"
				+ "token="
				+ token
				+ "&channelId="
				+ channelID
				+ "&type="
				+ newsCategoryID
				+ "&timestamp="
				+ lastClickId
				+ "&market="
				+ NewsApplication.sMarketName
				+ "&v="
				+ NewsApplication.sVersionName;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);
		request.setShouldCache(false);

		// Zero backoff keeps every attempt at 5000 ms, and 6 retries allow up to 7 attempts, so a
		// dead network can hold the call for about 35 seconds before errorListener runs.
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 6, 0f));

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static void getEssenceList(final int channelID,
			final int newsCategoryID, String lastClickId,
			Listener<JSONObject> listener, ErrorListener errorListener) {

		UserBean mUser = UserStatusUtil.getUser();
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		} else {
			// Same token handling as the list request: a missing token starts a login but still
			// sends this request with an empty token.
			UserApi.Login(NewsApplication.getInstance());
		}
		// Only the token and version are sent here; no channel, type, timestamp or market
		// parameter is added.
		String url = "http://v1.api.example/ttapi/EssenceArticleList/?"
				+ "token=" + token + "&v=" + NewsApplication.sVersionName;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);
		request.setShouldCache(false);

		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 6, 0f));

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static void getNewsDetail(int newsID, Listener<JSONObject> listener,
			ErrorListener errorListener) {

		// Unlike the two list requests, a missing token here does not trigger a login.
		UserBean mUser = UserStatusUtil.getUser();
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		}

		String url = "http://v1.api.example/ttapi/Detailed?id=" + newsID
				+ "&token=" + token + "&market=" + NewsApplication.sMarketName
				+ "&v=" + NewsApplication.sVersionName;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);
		request.setShouldCache(false);
		// With 0 retries there is a single attempt of up to 20000 ms; the multiplier of 1.0 never
		// takes effect.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static Client_cfg getClientConfig(JSONObject obj)
			throws JSONException {

		// Delegates entirely to the bean, so a malformed response surfaces as JSONException to the
		// caller.
		Client_cfg clientConfig = Client_cfg.parse(obj);

		return clientConfig;
	}

	public static NewsBeanList getNewsBeanList(JSONObject obj)
			throws JSONException {

		NewsBeanList mList = NewsBeanList.parse(obj);

		return mList;
	}

	public static void getEssenceDetail(int newsID,
			Listener<JSONObject> listener, ErrorListener errorListener) {

		UserBean mUser = UserStatusUtil.getUser();
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		}

		// Mirrors getNewsDetail against the EssenceDetailed endpoint, with the same one-shot
		// 20-second policy and no caching.
		String url = "http://v1.api.example/ttapi/EssenceDetailed?id="
				+ newsID + "&token=" + token + "&market="
				+ NewsApplication.sMarketName + "&v="
				+ NewsApplication.sVersionName;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static NewsDetailBean getNewsDetail(JSONObject obj)
			throws JSONException {
		NewsDetailBean mDeatil = NewsDetailBean.parse(obj);
		return mDeatil;
	}

	public static void getNewsReplyList(int newsID, int pageIndex,
			Listener<JSONObject> listener, ErrorListener errorListener) {

		UserBean mUser = UserStatusUtil.getUser();
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		}

		// The p parameter carries the page index; because caching is not disabled, Volley may
		// serve a stored response for a repeated id and page.
		String url = "http://v1.api.example/ttapi/MoreArtCmtList?id="
				+ newsID + "&p=" + pageIndex + "&token=" + token + "&v="
				+ NewsApplication.sVersionName;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static ReplyList getNewsReplyList(JSONObject obj)
			throws JSONException {

		ReplyList mList = ReplyList.parse(obj);
		return mList;
	}

	public static SearchKeyWord getKeywordsList(JSONObject obj)
			throws JSONException {

		SearchKeyWord mList = new SearchKeyWord();
		mList = SearchKeyWord.parse(obj);
		return mList;
	}

	public static void getSearchResult(String text, int pager,
			Listener<JSONObject> listener, ErrorListener errorListener) {

		UserBean mUser = UserStatusUtil.getUser();
		String encodeText;
		try {
			// URLEncoder turns spaces into plus signs and escapes other reserved characters, so a
			// query of "a b&c" is sent as "a+b%26c".
			encodeText = URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// Returns without enqueuing anything, so neither listener is ever called on this path.
			return;
		}
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		}

		String url = "http://v1.api.example/ttapi/SearchTag?" + "token="
				+ token + "&tag=" + encodeText + "&p=" + pager + "&v="
				+ NewsApplication.sVersionName;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static void getChannelList(Listener<JSONObject> listener,
			ErrorListener errorListener) {

		UserBean mUser = UserStatusUtil.getUser();
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		}

		// Sends only the token and version, with Volley's default caching and retry.
		String url = "http://v1.api.example/ttapi/ChannelList?" + "token="
				+ token + "&v=" + NewsApplication.sVersionName;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static void getCommentDetail(int id,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		UserBean mUser = UserStatusUtil.getUser();
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		}

		// The comment id is sent as id alongside the token and version.
		String url = "http://v1.api.example/ttapi/CommentDetail/?"
				+ "token=" + token + "&id=" + id + "&v="
				+ NewsApplication.sVersionName;

		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);

	}

	/**
	 * Requests one page of the replies to a comment.
	 */
	public static void getCommentReplyList(int replyID, int pageIndex,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		UserBean mUser = UserStatusUtil.getUser();
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		}

		// Built like the article comment list, with id and page p, but aimed at the replies
		// endpoint.
		String url = "http://v1.api.example/ttapi/ArtCmtReplyList?id="
				+ replyID + "&p=" + pageIndex + "&token=" + token + "&v="
				+ NewsApplication.sVersionName;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);
		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static void PlatformLogin(int type, String pid, String ptoken,
			String pnickname, String picon, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		UserBean mUser = UserStatusUtil.getUser();
		String token = "";
		if (mUser != null && mUser.getToken() != null) {

			token = mUser.getToken();
		}
		try {
			// Encoding runs in this order; if it throws, the values not yet encoded stay as given
			// and the request is still sent.
			pnickname = URLEncoder.encode(pnickname, "utf-8");
			picon = URLEncoder.encode(picon, "utf-8");
			ptoken = URLEncoder.encode(ptoken, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Goes over HTTPS and, unlike the other requests, appends no version parameter.
		String url = "https://v1.api.example/ttapi/PlatformLogin" + "?token=" + token + "&type=" + type + "&pid=" + pid + "&ptoken=" + ptoken
				+ "&pnickname=" + pnickname + "&picon=" + picon;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);
		request.setShouldCache(false);
		// Zero backoff keeps each attempt at 30000 ms, and 3 retries allow up to 4 attempts, about
		// 2 minutes in total.
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 0f));

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}

	public static void checkMobileUsed(String mobileNum, Listener<JSONObject> listener, ErrorListener errorListener) {
		// Uri.encode escapes spaces as %20 and plus signs as %2B, so "+86 123" is sent as
		// "%2B86%20123".
		String url = "http://v1.api.example/ttapi/checkMobileExist?mobile="
				+ Uri.encode(mobileNum);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				null, listener, errorListener);
		request.setShouldCache(false);
		// The first attempt waits 5000 ms; the single retry grows the timeout by 5000 × 5.0 to
		// 30000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 5.0f));

		NewsApplication.getInstance().getDataController().getRequestQueue()
				.add(request);
	}
}
