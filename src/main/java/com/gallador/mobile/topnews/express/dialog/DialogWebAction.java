/*
 * Shows a menu over a WebView page with refresh, copy-link and open-in-browser actions. Each
 * click, cancel included, works out the URL first and then dismisses the dialog after the chosen
 * action.
 */
package com.gallador.mobile.topnews.express.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;

/**
 * 网页右上角三个点的菜单：刷新、复制链接、用浏览器打开
 */
public class DialogWebAction extends Dialog implements View.OnClickListener {

	private final Activity mActivity;
	private final NewsBean mNews;
	private final WebView mWebView;

	public DialogWebAction(Activity activity, NewsBean news, WebView webView) {
		super(activity, R.style.popuptoast_dialog);
		mActivity = activity;
		mNews = news;
		mWebView = webView;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 打开者每次都设置同一个缓存的视图；换成新的视图，缓存的视图才能再放进下一个对话框
		setContentView(R.layout.pop_window_admore);
		findViewById(R.id.admore_refresh).setOnClickListener(this);
		findViewById(R.id.admore_copy).setOnClickListener(this);
		findViewById(R.id.admore_browser).setOnClickListener(this);
		findViewById(R.id.admore_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Prefers the URL the WebView is showing now, which can differ from the news source after
		// redirects or link taps. It falls back to the source URL while the WebView has no URL
		// yet.
		String url = mWebView.getUrl() != null ? mWebView.getUrl() : mNews.getSource_url();
		switch (v.getId()) {
			case R.id.admore_refresh:
				mWebView.reload();
				break;
			case R.id.admore_copy:
				ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
				Toast.makeText(mActivity, "链接已复制", Toast.LENGTH_SHORT).show();
				break;
			case R.id.admore_browser:
				// Hands the URL to whichever app handles ACTION_VIEW; startActivity throws
				// ActivityNotFoundException if no app does.
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				break;
		}
		dismiss();
	}
}
