/*
 * Collects comment text in a dialog and posts it either as a new comment on a news item or as a
 * reply to a comment. The constructor picks the mode: any constructor given a comment id makes a
 * reply, and the one taking fromType and name also carries the replied-to name. Publishing sends
 * the request, closes the dialog at once, and records an analytics event built from the news
 * fields. When the server accepts, the comment is added to the page by calling a JavaScript
 * function in the given WebView with escaped arguments.
 */
package com.gallador.mobile.topnews.express.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.listener.ZhugeListener;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogComment extends Dialog implements View.OnClickListener {
	private TextView btnPublish;
	EditText textContent;
	LinearLayout input,publish;
	FrameLayout loding;
	ZhugeListener zhListener;
	JSONObject eventObject;
	/**
	 * Set by every constructor that takes a comment id; it chooses type 2 with cid over type 1
	 * with the news id.
	 */
	boolean isCommentReply = false;
	/**
	 * When this is 1, the reply hint is not shown.
	 */
	int fromtype = 0;
	UserBean mUser = null;
	/**
	 * Passed as the last argument to addCommentToComment; it stays empty unless the seven-argument
	 * constructor is used.
	 */
	String rname = "";

	NewsDetailBean mNews;
	int cid;
	String cContent;

	Handler mHandler = new Handler();

	private Activity mActivity;
	/**
	 * The page that receives the new comment through JavaScript; when it is null, that step is
	 * skipped.
	 */
	WebView mWebView;

	public DialogComment(Activity activity) {
		// Uses the default dialog theme and is not a reply; mNews stays null.
		super(activity);
		this.mActivity = activity;
	}

	public DialogComment(Activity activity, NewsDetailBean mItem,
			int commentID, String commentContent) {
		super(activity, R.style.popuptoast_dialog);
		this.mActivity = activity;
		this.mNews = mItem;
		setCanceledOnTouchOutside(true);
		isCommentReply = true;
		cid = commentID;
		cContent = commentContent;
	}

	public DialogComment(Activity activity, NewsDetailBean mItem,
			int commentID, String commentContent, WebView mWeb,int fromType,String name) {
		super(activity, R.style.popuptoast_dialog);
		this.mActivity = activity;
		this.mNews = mItem;
		this.mWebView = mWeb;
		setCanceledOnTouchOutside(true);
		isCommentReply = true;
		cid = commentID;
		cContent = commentContent;
		fromtype = fromType;
		rname = name;
	}

	public DialogComment(Activity activity, NewsDetailBean mItem,
			int commentID, String commentContent, WebView mWeb) {
		super(activity, R.style.popuptoast_dialog);
		this.mActivity = activity;
		this.mNews = mItem;
		this.mWebView = mWeb;
		setCanceledOnTouchOutside(true);
		isCommentReply = true;
		cid = commentID;
		cContent = commentContent;
	}

	public DialogComment(Activity activity, NewsDetailBean mItem, WebView mWeb) {
		super(activity, R.style.popuptoast_dialog);
		this.mActivity = activity;
		this.mNews = mItem;
		this.mWebView = mWeb;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pop_window_comment);

		String userStr = NewsApplication.getInstance()
				.getPreferenceController().getAccountUserInfo();

		// The stored account JSON becomes mUser; with no stored info, or with JSON that fails to
		// parse, mUser stays null.
		if (StringUtils.isNotEmpty(userStr)) {
			JSONObject userJson;
			try {
				userJson = new JSONObject(userStr);
				mUser = UserBean.parse(userJson);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		btnPublish = (TextView) findViewById(R.id.publish_btn);

		 btnPublish.setOnClickListener(this);
		 
		textContent = (EditText) findViewById(R.id.ss_share_text);
		input = (LinearLayout) findViewById(R.id.input_layout);
		publish = (LinearLayout) findViewById(R.id.publish);
		loding = (FrameLayout)findViewById(R.id.ss_header_cover);
		
		// The hint puts //@ before the replied-to content, so the content hello gives //@hello.
		if (isCommentReply && fromtype != 1)
			textContent.setHint("//@" + cContent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.publish_btn:
				
				// Empty text only shows a toast; otherwise the loading cover replaces the input
				// before the request.
				if(textContent.getText().toString().length() >0){
					input.setVisibility(View.GONE);
					publish.setVisibility(View.GONE);
					loding.setVisibility(View.VISIBLE);
					Publish();
				}else{
					Toast.makeText(mActivity, "请输入要发表的内容!", Toast.LENGTH_SHORT).show();
				}
				
				
				break;
				
			default:
				break;
				
		}
	}

	private void Publish() {
		Response.Listener<JSONObject> success = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Any answer where ok is not true shows the server's msg and skips the page
				// update.
				if (!JSONUtils.getString(response, "ok", "").equals("true")) {
					Toast.makeText(mActivity, "请求失败，" + JSONUtils.getString(response, "msg", ""),
							Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(mActivity, "发表评论成功!", Toast.LENGTH_SHORT).show();
				if (isCommentReply && mWebView != null)
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:addCommentToComment(" + cid
									+ ",'" + escapeJs(mUser.getNickName()) + "','"
									+ escapeJs(textContent.getText().toString()) + "','"
									+ escapeJs(mUser.getHeaderIcon()) + "','"
									+ escapeJs(rname) + "')");
						}
					});
				else if (mWebView != null)
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:addCommentToNew('"
									+ escapeJs(mUser.getNickName()) + "','"
									+ escapeJs(textContent.getText().toString()) + "','"
									+ escapeJs(mUser.getHeaderIcon()) + "')");
						}
					});
			}

		};

		Response.ErrorListener err = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismiss();
				Toast.makeText(mActivity, "请求失败，请检查你的网络", Toast.LENGTH_SHORT)
						.show();
			}

		};
		// Type 2 posts against the comment id, and type 1 posts against the news id.
		if (isCommentReply)
			UserApi.UserPublicArtCmt(cid, 2, textContent.getText().toString(),
					success, err);
		else
			UserApi.UserPublicArtCmt(mNews.getNewsId(), 1, textContent
					.getText().toString(), success, err);

		// The dialog closes without waiting for the server; its answer reports success or failure.
		// The error listener dismisses again and shows a failure toast.
		dismiss();
		// The analytics event is sent for every publish attempt, whatever the server answers; each
		// value except the platform name becomes a string by appending an empty string.
		zhListener = new ZhugeListener();
		eventObject = new JSONObject();
		try {
			eventObject.put("文章id", mNews.getNewsId()+"");
			eventObject.put("文章标题", mNews.getTitle()+"");
			eventObject.put("contenttype", mNews.getContentType()+"");
			eventObject.put("FromId", mNews.getFromId()+"");
			eventObject.put("FromName", mNews.getFromName()+"");
			eventObject.put("PlatformId", mNews.getPlatformId()+"");
			eventObject.put("PlatformName", mNews.getPlatformName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		zhListener.detail_comment_articleListener(mActivity, eventObject);

	}

	/** 转义后放入单引号包围的 JavaScript 字符串中 */
	private static String escapeJs(Object value) {
		// Backslashes are doubled first so the escapes added after them are not doubled again, so
		// it's\ becomes it\'s\\; String.valueOf turns null into the text null.
		String str = String.valueOf(value);
		return str.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

}
