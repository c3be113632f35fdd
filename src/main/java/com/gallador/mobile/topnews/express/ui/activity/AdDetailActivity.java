/*
 * Shows an ad page in a WebView, loading the source URL of the NewsBean passed in the "news"
 * extra, with a progress bar and in-page back navigation. File downloads started by the page are
 * handed to DownloadManagerHelper: straight away on Wi-Fi, after a confirmation dialog on other
 * networks, and only when the system download provider app is enabled. The three-dots action opens
 * a DialogWebAction bound to the same news item and WebView.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.adbean.GalladorADBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.dialog.DialogWebAction;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.ui.dialog.MyAndroidDialogBuilder;
import com.gallador.mobile.topnews.express.utils.CommonUtil;
import com.gallador.mobile.topnews.express.utils.DownloadManagerHelper;

/**
 * 广告的页面
 * 
 */
public class AdDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Inflated on the first dialog opening and reused by every later one.
	 */
	FrameLayout pop_window_more_action_view = null;

	WebView pageDetail;
	TextView mAction;
	TextView mTitle;
	ProgressBar mHtmlProgress;
	NewsBean mNewsBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adview);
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
		pageDetail.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// The ad bean is only a carrier here: EventData holds the download URL and Title
				// the file name; Des stays unset.
				GalladorADBean ad = new GalladorADBean();
				String apkName = mNewsBase.getTitle();
				int p = url.lastIndexOf("/");
				if(p > -1){
					apkName = url.substring(p+1);
				}
				ad.EventData = url;
				ad.Title = apkName;
				downLoadAD(ad);
			}
		});
		mAction.setOnClickListener(this);
	}

	/**
	 * 三个点的提醒框
	 */
	private void initPopupWindow_Action() {
		// The dialog receives the news item and the WebView it acts on.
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
		return "AdDetailActivity";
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

	/**
	 * Chooses one of three paths by active network: none gives a toast; Wi-Fi downloads at once;
	 * any other type asks for confirmation first.
	 */
	@SuppressWarnings("deprecation")
	private void downLoadAD(final GalladorADBean ad){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo anInfo = cm.getActiveNetworkInfo();
		if(anInfo == null){
			Toast.makeText(AdDetailActivity.this, "当前没有可用网络，请检查网络状态", Toast.LENGTH_SHORT).show();
		}else if(anInfo.getType() == ConnectivityManager.TYPE_WIFI){
			ApplicationInfo ai = null;
			try {
				ai = getPackageManager().getApplicationInfo( "com.android.providers.downloads", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A NameNotFoundException leaves ai null, so a missing download provider is treated
			// the same as a disabled one.
			boolean appStatus = ai != null && ai.enabled;
			String apkString = ad.Title;
			// Ensures an .apk suffix: "game" becomes "game.apk", while "game.apk" is kept as is.
			if(!apkString.endsWith(".apk")){
				apkString+=".apk";
			}
			if (appStatus) {
				DownloadManagerHelper h = new DownloadManagerHelper(AdDetailActivity.this, ad.EventData, apkString, ad.Title, ad.Des);
				h.startDown();
				h.registerReceiver();
			} else {
				Toast.makeText(AdDetailActivity.this,"出错了，请查看下载管理器是否处于停用状态!" , Toast.LENGTH_SHORT).show();
			}
		}else{
			final MyAndroidDialogBuilder builder = MyAndroidDialogBuilder.getInstance(this);
			builder.withTitle("下载提示").withContent("当前为非WiFi网络，确认下载吗？").setButtonNum(2).withConfirm_text("确定").withcancel_text("取消").setConfirmClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ApplicationInfo ai = null;
					try {
						ai = getPackageManager().getApplicationInfo("com.android.providers.downloads",0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (ai != null && ai.enabled) {
						// Unlike the Wi-Fi path, the confirmed download is always saved under the
						// fixed name "temp.apk".
						DownloadManagerHelper h = new DownloadManagerHelper( AdDetailActivity.this, ad.EventData, "temp.apk",ad.Title, ad.Des);
						h.startDown();
						h.registerReceiver();
					} else {
						Toast.makeText(AdDetailActivity.this, "出错了，请查看下载管理器是否处于停用状态!",Toast.LENGTH_SHORT).show();
					}

					// The dialog is dismissed whether or not the download could start.
					builder.dismiss();
				}
			}).setCancelClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					builder.dismiss();
				}
			}).show();
		}
	}

}
