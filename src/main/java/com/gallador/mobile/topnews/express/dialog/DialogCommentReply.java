/*
 * Posts a reply to one comment using the shared comment layout. onCreate reads the stored account
 * and shows the replied-to content as a hint, and the publish button sends the text as type 2
 * against the comment id. The dialog stays open behind its loading cover until the server answers,
 * and either listener then closes it.
 */
package com.gallador.mobile.topnews.express.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply-only comment dialog. It clears the application's publish flag when created and sets it
 * when the server takes the reply, so the opener can check it once the dialog closes.
 */
public class DialogCommentReply extends Dialog implements View.OnClickListener {
	private TextView btnPublish;
	EditText textContent;
	LinearLayout input,publish;
	FrameLayout loding;
	/**
	 * Only the three-argument constructor sets this flag, cid and cContent.
	 */
	boolean isCommentReply = false;

	/**
	 * Parsed from the stored account info in onCreate; it stays null if nothing is stored or the
	 * JSON fails to parse.
	 */
	UserBean mUser = null;

	NewsDetailBean mNews;
	int cid;
	String cContent;

	Handler mHandler = new Handler();

	private Activity mActivity;

	public DialogCommentReply(Activity activity) {
		// Uses the default dialog theme and leaves the reply fields unset.
		super(activity);
		this.mActivity = activity;
	}

	public DialogCommentReply(Activity activity,
			int commentID, String commentContent) {
		super(activity, R.style.popuptoast_dialog);
		this.mActivity = activity;
		setCanceledOnTouchOutside(true);
		isCommentReply = true;
		cid = commentID;
		cContent = commentContent;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pop_window_comment);

		String userStr = NewsApplication.getInstance()
				.getPreferenceController().getAccountUserInfo();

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

		textContent.setHint("//@" + cContent);
		// The flag stays false unless the server takes a reply.
		NewsApplication.getInstance().setIfPublish(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.publish_btn:
				
				// Empty text shows a toast and keeps the dialog open; otherwise the input and
				// buttons are hidden behind the loading cover.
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
				// The dialog closes before the answer is checked, so in both cases the user sees
				// only the toast.
				dismiss();
				if (JSONUtils.getString(response, "ok", "").equals("true")) {
					Toast.makeText(mActivity, "发表评论成功!", Toast.LENGTH_SHORT).show();
					// A failed answer or a network error leaves the flag as onCreate cleared it.
					NewsApplication.getInstance().setIfPublish(true);
				} else {
					Toast.makeText(mActivity, "请求失败，" + JSONUtils.getString(response, "msg", ""),
							Toast.LENGTH_SHORT).show();
				}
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


		// Type 2 with cid is the same form DialogComment uses for replies.
		UserApi.UserPublicArtCmt(cid, 2, textContent
				.getText().toString(), success, err);
		// The loading cover shows until the answer closes the dialog with success or failure.
	}
	public String postContent(){
		// Appending to an empty string turns the Editable into a String; textContent exists only
		// after onCreate, so this needs the dialog to have been created.
		return textContent.getText() + "";
	}
}
