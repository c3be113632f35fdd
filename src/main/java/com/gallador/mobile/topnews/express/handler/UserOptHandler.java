/*
 * Handles only DINGREPLY messages, whose obj must be a ReplyBean. For each one it stores a vote of
 * 1 for that reply in the local comment-vote table, then sends the same reply id to the server
 * with UserApi.UserCommentOpt. Any other message code is ignored.
 */
package com.gallador.mobile.topnews.express.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.api.ConstantApi;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.ReplyBean;
import com.gallador.mobile.topnews.express.db.dao.NewsCommentVoteDao;

import org.json.JSONObject;

/**
 * 用户操作：DINGREPLY 记下对评论的顶并提交到后台
 */
public class UserOptHandler extends Handler {

	private final Activity mActivity;

	public UserOptHandler(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ConstantApi.DINGREPLY:
			ReplyBean reply = (ReplyBean) msg.obj;
			// The local vote is written before the server request and regardless of its outcome;
			// the request's response and error are not used.
			new NewsCommentVoteDao(mActivity).addCommentVote(reply.getId(), 1);
			UserApi.UserCommentOpt(reply.getId(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			break;
		default:
			break;
		}
	}
}
