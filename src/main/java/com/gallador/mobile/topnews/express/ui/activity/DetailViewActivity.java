/*
 * Shows an H5 page in a WebView, loading the source URL of the NewsBean passed in the "news"
 * extra, with the URL shown in an address field instead of the title. A progress bar tracks
 * loading, the back key steps through the page history, and the three-dots action opens a
 * DialogWebAction bound to the news item and WebView. Unlike the ad page, it has no download
 * handling.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.dialog.DialogWebAction;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.utils.CommonUtil;

/**
 * webview解析h5的页面
 * 
 */
public class DetailViewActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Inflated on the first dialog opening and reused by every later one.
	 */
	FrameLayout pop_window_more_action_view = null;

	WebView pageDetail;
	TextView mAction;
	TextView mTitle;
	EditText addressUrl;//输入地址
	ProgressBar mHtmlProgress;
	NewsBean mNewsBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailview);
		// initView and initWebView both dereference mNewsBase, so the starting intent must carry a
		// NewsBean under "news".
		mNewsBase = (NewsBean) getIntent().getSerializableExtra("news");
		// initView must run first: initWebView uses pageDetail and mAction, which initView looks
		// up.
		initView();
		initWebView();
	}

	private void initView() {
		TextView mBack = (TextView) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mNewsBase.getTitle());
		// The title view still gets the text but is hidden; the address field takes its place in
		// the top bar.
		mTitle.setVisibility(View.GONE);
		addressUrl = (EditText) findViewById(R.id.address_edit);
		addressUrl.setVisibility(View.VISIBLE);
		// Shows the URL the page starts on; the field is not updated when the WebView navigates
		// elsewhere.
		addressUrl.setText(mNewsBase.getSource_url());
		mAction = (TextView) findViewById(R.id.top_more_title);
		pageDetail = (WebView) findViewById(R.id.pageWebView);
		mHtmlProgress = (ProgressBar) findViewById(R.id.ss_htmlprogessbar);
	}

	private void initWebView() {

		pageDetail.loadUrl(mNewsBase.getSource_url());
		pageDetail.getSettings().setUseWideViewPort(true); // 将图片调整到适合webiview的大小
		pageDetail.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		pageDetail.setInitialScale(100);
		// Passing true also clears cached files on disk, not only the in-memory cache.
		pageDetail.clearCache(true);
		pageDetail.getSettings().setJavaScriptEnabled(true);
		// A colour of 0 is fully transparent, so the layout behind the WebView shows through.
		pageDetail.setBackgroundColor(0);
		pageDetail.setVerticalScrollBarEnabled(false);
		pageDetail.setWebViewClient(new MyWebViewClient());
		pageDetail.setWebChromeClient(new MyWebChromeClient());
		pageDetail.requestFocus();
		pageDetail.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back is consumed only while the WebView has history; otherwise returning
					// false leaves it to the activity, which finishes.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && pageDetail.canGoBack()) {
						pageDetail.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					}
				}
				return false;
			}
		});
		mAction.setOnClickListener(this);
	}

	/**
	 * 三个点的提醒框
	 */
	private void initPopupWindow_Action() {
		Dialog mPopUpWindow = new DialogWebAction(this,mNewsBase, pageDetail);
		Window window = mPopUpWindow.getWindow();
		WindowManager.LayoutParams wlpAttrs = new WindowManager.LayoutParams();
		int[] deviceWH = CommonUtil.getDeviceWH(this);
		wlpAttrs.x = 0;
		// The window is placed at x 0 and y equal to the second value from CommonUtil.getDeviceWH.
		wlpAttrs.y = deviceWH[1];
		window.setAttributes(wlpAttrs);
		if (pop_window_more_action_view == null) {
			pop_window_more_action_view = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.pop_window_admore, null);
		}
		mPopUpWindow.setContentView(pop_window_more_action_view);
		mPopUpWindow.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Full screen width, with the height set by the content.
		mPopUpWindow.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopUpWindow.show();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.top_more_title:
			initPopupWindow_Action();
		    break;

		}
	}

	@Override
	protected String getPageName() {
		return "DetailViewActivity";
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps every link navigation inside this WebView instead of handing
			// it to another app.
			return false;
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; any lower value shows it again and updates it, e.g. a new
			// navigation reporting 10 makes the bar reappear at 10.
			if (newProgress == 100) {
				mHtmlProgress.setVisibility(View.GONE);
			} else {
				if (mHtmlProgress.getVisibility() == View.GONE) {
					mHtmlProgress.setVisibility(View.VISIBLE);
				}
				mHtmlProgress.setProgress(newProgress);
			}

		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	}

}
