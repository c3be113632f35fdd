/*
 * Shows one news item in a WebView built from an asset template. The activity gets the news from
 * its intent, then requests the detail and any enabled content ads in parallel. showPage runs
 * after each answer, but builds the page only once, when the detail exists and no ad request is
 * pending. A failed detail request falls back to the NewsDetailDao cache; with no cached copy the
 * loading view shows its error state, and its reload button repeats loadDetail. The bottom bar
 * comments (needs login), shares, reports, and the template's collect callback toggles the local
 * and server collection.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.ADApi;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.adbean.GalladorADList;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.config.OnLineConfigs;
import com.gallador.mobile.topnews.express.db.dao.CollectDao;
import com.gallador.mobile.topnews.express.db.dao.NewsDetailDao;
import com.gallador.mobile.topnews.express.dialog.DialogComment;
import com.gallador.mobile.topnews.express.ui.BaseThemedActivity;
import com.gallador.mobile.topnews.express.ui.NewsDetailPageJavaScriptInterface;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;
import com.gallador.mobile.topnews.express.widget.LoadingLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 新闻详情：正文页面是 assets 中的模板，通过 NewsDetailPageJavaScriptInterface 取数据
 */
public class NewsDetailActivity extends BaseThemedActivity implements View.OnClickListener {

	protected WebView mWebView;
	protected NewsDetailBean mNewsDetail;
	/**
	 * Set from the intent in the non-id case; otherwise null until getNews builds it from the
	 * detail.
	 */
	NewsBean mNews;
	int newsId;
	LoadingLayout mLoading;
	/**
	 * Null until the page is built; once set it stops any second build and enables sharing.
	 */
	NewsDetailPageJavaScriptInterface jsInterface;
	/** 还没有返回的广告请求数，页面在广告和正文都到齐后生成 */
	int pendingAds = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		TextView mTitle = (TextView) findViewById(R.id.title);
		// Two intent forms: "isid" true with "newsID" and "title" extras, or a serialized NewsBean
		// under "news".
		if (getIntent().getBooleanExtra("isid", false)) {
			newsId = getIntent().getIntExtra("newsID", 0);
			mTitle.setText(getIntent().getStringExtra("title"));
		} else {
			mNews = (NewsBean) getIntent().getSerializableExtra("news");
			newsId = mNews.getNewsId();
			mTitle.setText(mNews.getTitle());
		}
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.detail_comment).setOnClickListener(this);
		findViewById(R.id.detail_share).setOnClickListener(this);
		findViewById(R.id.detail_report).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.detail_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mLoading = (LoadingLayout) findViewById(R.id.lading_progress);
		mLoading.setOnReloadClickListener(new LoadingLayout.OnReloadClickListener() {
			@Override
			public void onReLoadClick(View v, int position) {
				loadDetail();
			}
		});
		// Ad requests are counted in pendingAds before the detail request starts.
		loadAds();
		loadDetail();
	}

	private void loadAds() {
		OnLineConfigs configs = OnLineConfigs.getInstance(this);
		// Each enabled ad type adds one to pendingAds: with both enabled it becomes 2 and the page
		// waits for two answers.
		if (configs.getGalladorContentBigAD()) {
			pendingAds++;
			ADApi.getGalladorContentBigAd(this, new AdListener(
					NewsApplication.getInstance().refershListGalladorContentBigAd, false), new AdErrorListener(false));
		}
		if (configs.getGalladorContentSmallAD()) {
			// 小图广告要在百度广告返回前到齐，百度的回调会把它们排到前面
			pendingAds++;
			ADApi.getGalladorContentSmallAd(this, new AdListener(
					NewsApplication.getInstance().refershListGalladorContentSmallAd, true), new AdErrorListener(true));
		} else {
			// Without the small ad the content ad is requested at once; with it, adLoaded requests
			// it after the small ad answers.
			ADApi.getContentAD(this);
		}
	}

	/**
	 * Fills an application-wide ad list, clearing it first so earlier ads don't remain; a parse
	 * error leaves it empty but still counts as an answer.
	 */
	private class AdListener implements Response.Listener<JSONObject> {
		final List<Object> ads;
		final boolean small;

		AdListener(List<Object> ads, boolean small) {
			this.ads = ads;
			this.small = small;
		}

		@Override
		public void onResponse(JSONObject response) {
			ads.clear();
			try {
				ads.addAll(GalladorADList.parse(response).getDataList());
			} catch (Exception e) {
				e.printStackTrace();
			}
			adLoaded(small);
		}
	}

	/**
	 * A failed ad request counts as answered, so the page is not held back by it.
	 */
	private class AdErrorListener implements Response.ErrorListener {
		final boolean small;

		AdErrorListener(boolean small) {
			this.small = small;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			adLoaded(small);
		}
	}

	/**
	 * Example: with 2 pending, the big ad's answer leaves 1 and showPage returns early; the small
	 * ad's answer also requests the content ad, leaves 0, and builds the page if the detail is
	 * there.
	 */
	private void adLoaded(boolean small) {
		if (small) {
			ADApi.getContentAD(this);
		}
		pendingAds--;
		showPage();
	}

	/**
	 * Also run by the reload button, so the loading view is shown again before each request.
	 */
	private void loadDetail() {
		mLoading.show();
		NewsApi.getNewsDetail(newsId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only an "ok" of "true" is parsed; otherwise, or on a parse exception,
					// mNewsDetail keeps its earlier value and the cache is tried when it is null.
					if (JSONUtils.getString(response, "ok", "").equals("true")) {
						mNewsDetail = NewsApi.getNewsDetail(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mNewsDetail == null) {
					loadCachedDetail();
				} else {
					showPage();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadCachedDetail();
			}
		});
	}

	/** 请求失败时显示 CacheDetailService 缓存的正文 */
	private void loadCachedDetail() {
		// Looked up by newsId; with no stored copy the loading view switches to its error state.
		mNewsDetail = new NewsDetailDao(this).getNews(newsId);
		if (mNewsDetail == null) {
			mLoading.error();
		} else {
			showPage();
		}
	}

	protected void showPage() {
		// Three gates: no detail yet, ad answers still pending, or page already built.
		if (mNewsDetail == null || pendingAds > 0 || jsInterface != null) {
			return;
		}
		mLoading.hide();
		jsInterface = new NewsDetailPageJavaScriptInterface(this, mWebView, mNewsDetail,
				(RelativeLayout) findViewById(R.id.detail_ad_layout), (RelativeLayout) findViewById(R.id.detail_jd_layout));
		jsInterface.setShareGuideListener(new NewsDetailPageJavaScriptInterface.ShareGuideListener() {
			@Override
			public void shareGuide() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NewsDetailActivity.this, "觉得不错就分享给朋友吧", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		jsInterface.setNewsCollectListener(new NewsDetailPageJavaScriptInterface.NewsCollectListener() {
			@Override
			public void CollectNews() {
				collect();
			}
		});
		// The interface is registered under "news" before the template loads.
		mWebView.addJavascriptInterface(jsInterface, "news");
		mWebView.loadUrl("file:///android_asset/news_detail.html");
	}

	/** 收藏或取消收藏，本地和服务器同步 */
	private void collect() {
		// Server answers and errors are ignored; the local collection changes whatever the server
		// does.
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		CollectDao dao = new CollectDao(this);
		// The same action toggles: a collected item is removed locally and on the server,
		// otherwise added to both.
		if (dao.isNewsCollected(newsId)) {
			dao.deleteNews(newsId);
			UserApi.RemoveCollection(newsId, listener, errorListener);
		} else {
			dao.add(getNews());
			UserApi.CollectContent(newsId, listener, errorListener);
		}
	}

	/** 列表传来的文章，或由正文生成的同一篇文章 */
	private NewsBean getNews() {
		// Builds the bean from the detail's fields through a JSONObject and keeps it in mNews; if
		// that throws, null is returned and the next call tries again.
		if (mNews == null) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("NewsId", mNewsDetail.getNewsId());
				obj.put("Title", mNewsDetail.getTitle());
				obj.put("ContentType", mNewsDetail.getContentType());
				obj.put("SourceType", mNewsDetail.getSourceType());
				obj.put("FromName", mNewsDetail.getFromName());
				obj.put("PublisherName", mNewsDetail.getPublisherName());
				obj.put("PlatformId", mNewsDetail.getPlatformId());
				obj.put("PlatformName", mNewsDetail.getPlatformName());
				obj.put("Source_url", mNewsDetail.getSource_url());
				obj.put("PublishTime", mNewsDetail.getPublishTime());
				mNews = NewsBean.parse(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mNews;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.detail_comment:
				UserBean user = UserStatusUtil.getUser();
				// A missing user or a token type of "0" goes to login instead of the comment
				// dialog.
				if (user == null || "0".equals(user.getTokenType())) {
					ActivityJumpControl.getInstance(this).gotoLoginMobileActivity();
				} else if (mNewsDetail != null) {
					Dialog dialog = new DialogComment(this, mNewsDetail, mWebView);
					dialog.getWindow().setGravity(Gravity.BOTTOM);
					dialog.show();
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				break;
			case R.id.detail_share:
				// Share works only once the page is built, since jsInterface is created there.
				if (jsInterface != null) {
					jsInterface.getShare(4);
				}
				break;
			case R.id.detail_report:
				// The report page gets the NewsBean from getNews, so a detail must exist first.
				if (mNewsDetail != null) {
					Intent intent = new Intent(this, ReportActivity.class);
					intent.putExtra("news", getNews());
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected String getPageName() {
		// Uses the runtime class, so TopicDetailActivity and VideoDetailActivity report their own
		// names.
		return getClass().getSimpleName();
	}
}
