/*
 * Shows a bottom share sheet for one news item with WeChat friend, WeChat moments and QQ Zone
 * buttons. Each platform button first sets the share text on the application-wide social
 * controller and then posts to that platform. Every click, cancel included, dismisses the dialog.
 * When the platform reports code 200, the article id is sent to the server through
 * UserApi.ShareArt and a success toast shows; any other code shows a failure toast.
 */
package com.gallador.mobile.topnews.express.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONObject;

/**
 * 分享面板：微信好友、朋友圈、QQ空间；分享成功后告诉服务器
 */
public class DialogShare extends Dialog implements View.OnClickListener {

	private final Activity mActivity;
	private final NewsDetailBean mNews;
	/**
	 * The controller comes from NewsApplication, so text set here stays on that shared object.
	 * setShareContent must run before postShare for the right text to go out.
	 */
	private final UMSocialService mController = NewsApplication.umSocialService_Share;

	public DialogShare(Activity activity, NewsDetailBean news, WebView webView) {
		super(activity, R.style.popuptoast_dialog);
		mActivity = activity;
		mNews = news;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		// Set after setContentView so the window sits on the bottom edge, spans the full width and
		// takes its height from the content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_wxpy).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_weixin:
				setShareContent_Weixin();
				postShare(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.share_wxpy:
				setShareContent_WxPy();
				postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.share_qzone:
				setShareContent_Qzone();
				postShare(SHARE_MEDIA.QZONE);
				break;
		}
		// Runs right after postShare has started, and for cancel too. The post listener shows its
		// toasts through mActivity, not through this dialog, so they still appear after the dialog
		// is gone.
		dismiss();
	}

	public void setShareContent_Weixin() {
		mController.setShareContent(mNews.getTitle() + " " + mNews.getSource_url());
	}

	/** 朋友圈只显示标题 */
	public void setShareContent_WxPy() {
		mController.setShareContent(mNews.getTitle());
	}

	public void setShareContent_Qzone() {
		mController.setShareContent(mNews.getTitle() + " " + mNews.getSource_url());
	}

	public void postShare(SHARE_MEDIA platform) {
		mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				// Only 200 counts as success. The ShareArt request's response and error are not
				// acted on, so the toast does not wait for the server.
				if (eCode == 200) {
					UserApi.ShareArt(mNews.getNewsId(), new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
					Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
