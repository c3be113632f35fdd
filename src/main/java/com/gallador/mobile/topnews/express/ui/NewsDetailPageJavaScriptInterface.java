/*
 * Bridges a news-detail WebView page to native code. The page's script calls the
 * @JavascriptInterface methods to pull HTML fragments built from the NewsDetailBean given to the
 * constructor: title, source, time, body, vote buttons, related reading with ads mixed in, and
 * comment floors. It also calls them to report taps on votes, shares, ads, tags and links. Work
 * that touches views or starts screens is posted to mHandler or run through runOnUiThread, and
 * results go back to the page by loading "javascript:" URLs into mWebView. Comment paging runs
 * checkandopcomment → getData_Reply → appendReply → the page's updateReply → getNewReply, sharing
 * replyList, hasNext and isLoadingReply, while images flow requestImgLoading/reloadImg → download
 * → page callbacks.
 */
package com.gallador.mobile.topnews.express.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobad.feeds.NativeResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.adbean.GalladorADBean;
import com.gallador.mobile.topnews.express.api.bean.ApiMessageBean;
import com.gallador.mobile.topnews.express.api.bean.ImgAndTxtBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.api.bean.RelevantBean;
import com.gallador.mobile.topnews.express.api.bean.RelevantList;
import com.gallador.mobile.topnews.express.api.bean.ReplyBean;
import com.gallador.mobile.topnews.express.api.bean.ReplyList;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.config.NewsSourceType;
import com.gallador.mobile.topnews.express.config.OnLineConfigs;
import com.gallador.mobile.topnews.express.db.dao.CollectDao;
import com.gallador.mobile.topnews.express.db.dao.NewsCommentVoteDao;
import com.gallador.mobile.topnews.express.db.dao.NewsVoteDao;
import com.gallador.mobile.topnews.express.dialog.DialogComment;
import com.gallador.mobile.topnews.express.dialog.DialogShare;
import com.gallador.mobile.topnews.express.listener.UmengListener;
import com.gallador.mobile.topnews.express.listener.ZhugeListener;
import com.gallador.mobile.topnews.express.ui.activity.NoticeDetailActivity;
import com.gallador.mobile.topnews.express.utils.CommonUtil;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.utils.NetUtil;
import com.gallador.mobile.topnews.express.utils.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to the one Activity, WebView and NewsDetailBean given at construction, and
 * the paging, vote-anchor and loading flags declared below are per-page state, so one instance
 * should serve one detail page only.
 */
public class NewsDetailPageJavaScriptInterface implements Serializable {

	private static final long serialVersionUID = 8822035600942552458L;
	/**
	 * Used as the Context for the DAOs, dialogs, image-pager and search navigation, and also as
	 * the Activity for runOnUiThread and the window width.
	 */
	Activity mContext = null;
	/**
	 * Both listeners stay null until their setters run; NewsCollect and the first-ever vote in
	 * dingthreadOp call them without a null check, so the host must set them before the page is
	 * loaded.
	 */
	ShareGuideListener shareGuideListener;// 首次点赞时提示分享
	NewsCollectListener newsCollectListener;// 收藏文章
	WebView mWebView;// 用这个mWebView来进行页面刷新
	NewsDetailBean mNewsDetail;// 新闻详情
	RelativeLayout mJDRelative;// 京东广告
	/**
	 * Ad clicks and impressions are routed through this view: the open*AD methods attach a click
	 * listener to it and call performClick, and updateView/onExposured pass it to the ad objects.
	 */
	RelativeLayout mADRelative;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions;
	/**
	 * Replaced in the constructor by the screen width minus 10; it is the width sent to the page
	 * for every downloaded image and the basis for scaling its height.
	 */
	protected int imgWidth = 480;
	/**
	 * Overwritten by every download call; the loader callbacks use their own imageUri argument
	 * rather than this field.
	 */
	String downloadURL;

	/**
	 * Accumulates every comment page fetched so far; its current-page counter decides which page
	 * getData_Reply asks for next and is rolled back when a request fails.
	 */
	ReplyList replyList;
	FrameLayout pop_window_share_view = null;
	/**
	 * Inflated on the first comment dialog and reused by every later one.
	 */
	FrameLayout pop_window_comment_view = null;
	/**
	 * 1 means more comment pages may exist, 2 means the end was reached; the page reads it through
	 * hasNext() and getData_Reply refuses to fetch once it is 2 and a page was loaded.
	 */
	int hasNext = 1;// 是否有下一页

	/* 友盟 */
	UmengListener listener;
	/**
	 * Rebuilt from the article's content type, source and platform fields before each
	 * UmengListener event.
	 */
	HashMap<String, String> map;
	private UMSocialService mController;
	/**
	 * Set by appendReply to the whole accumulated reply list, not just the newest page, so
	 * getNewReply re-renders every floor loaded so far.
	 */
	ArrayList<ReplyBean> nextReplyList;
	ZhugeListener zhlistener;
	JSONObject eventObject;

	/**
	 * Must be constructed on a thread with a Looper, normally the UI thread, because the mHandler
	 * field initializer calls new Handler() and binds it to the constructing thread.
	 */
	public NewsDetailPageJavaScriptInterface(Activity context, WebView detail,
			NewsDetailBean mNewsDetail, RelativeLayout adRes,
			RelativeLayout mJDRes) {
		mContext = context;
		mWebView = detail;
		this.mNewsDetail = mNewsDetail;
		this.mADRelative = adRes;
		this.mJDRelative = mJDRes;

		// Disk caching is required here, because download looks up the cached file after loading
		// and only notifies the page when that file exists; RGB_565 halves bitmap memory, and NONE
		// keeps the source size.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false)
				.considerExifParams(false).build();
		// For a 720-pixel-wide screen this gives 710, the width later passed to
		// setAddImgShowAndImgContent.
		imgWidth = mContext.getWindowManager().getDefaultDisplay().getWidth() - 10;

		replyList = new ReplyList();

		// Both DAOs are opened once here because getVotes and buildComment read vote state on
		// every render.
		db = new NewsVoteDao(mContext);
		commentdb = new NewsCommentVoteDao(mContext);
	}

	/**
	 * 顶踩状态管理类
	 */
	NewsVoteDao db;
	/**
	 * Holds this device's vote per comment id, where 0 means none and 1 means upvoted, as read by
	 * buildComment and written by dingOp.
	 */
	NewsCommentVoteDao commentdb;

	/**
	 * 标题前面的来源图片和名称，生成HTML页面的时候会读取这个
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getTitlePre() {
		String strSourcePicURL = mNewsDetail.getSourcePicUrl();
		// The URL and source name are inserted without escaping; a null URL or source becomes the
		// literal text null through string concatenation.
		strSourcePicURL = "<img style='height: 36px;' src='" + strSourcePicURL
				+ "' />";
		String strSource = "<a class='content_from' href='#' >"
				+ mNewsDetail.getSource() + "</a>";
		return strSourcePicURL + strSource;
	}

	/**
	 * 生成标题，返回到页面中的时候用
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getTitle() {
		return mNewsDetail.getTitle();
	}

	/**
	 * 生成来源，返回到页面中的时候用
	 */
	@JavascriptInterface
	public String getSource() {
		// News items show the from-name and Thread items the publisher name; any other source type
		// leaves the name empty, giving just "转自 " inside the anchor.
		String strre = "";
		if (mNewsDetail.getSourceType() == NewsSourceType.News) {
			strre = mNewsDetail.getFromName();
		} else if (mNewsDetail.getSourceType() == NewsSourceType.Thread) {
			strre = mNewsDetail.getPublisherName();
		}
		strre = "<a class=\"content-from\" href=\"#\">转自 " + strre + "</a>";
		return strre;
	}

	/**
	 * 生成来源和发布时间，返回到页面中的时候用
	 */
	@JavascriptInterface
	public String getTime() {
		// A fresh formatter per call keeps bridge calls independent, since SimpleDateFormat is not
		// thread-safe; it formats in the device's default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The publish time is treated as seconds and multiplied by 1000 to the milliseconds Date
		// expects.
		String time = simpleDateFormat.format(new Date(mNewsDetail
				.getPublishTime() * 1000));
		String strre = "";
		if (mNewsDetail.getSourceType() == NewsSourceType.News) {
			strre = mNewsDetail.getFromName();
		} else if (mNewsDetail.getSourceType() == NewsSourceType.Thread) {
			strre = mNewsDetail.getPublisherName();
		}
		// The name and the time tag are joined with no separator; unlike getSource, the name is
		// not wrapped in an anchor.
		strre += "<time >" + time + "</time>";
		return strre;
	}

	/**
	 * 内容，返回到页面中的时候用过
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getBody() {
		String strBody = mNewsDetail.getOriginalContent();
		// Appending "" turns a null body into the text "null" instead of returning null to the
		// page.
		strBody = strBody + "";
		return strBody;
	}

	/**
	 * 创建顶踩
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getVotes() {
		StringBuilder sb = new StringBuilder();

		// A new CollectDao is opened on each call so the favorite button reflects the current
		// collect state, marked with fav-selected when collected.
		CollectDao dbCollect = new CollectDao(mContext);
		boolean hasCollected = dbCollect.isNewsCollected(mNewsDetail
				.getNewsId());
		if (hasCollected) {
			sb.append(" <a href=\"javascript:void(0)\" onclick=\"newscollect(this)\" class=\"fav fav-selected\">收藏</a>");
		} else {
			sb.append(" <a href=\"javascript:void(0)\" onclick=\"newscollect(this)\" class=\"fav\">收藏</a>");
		}

		// 0 为空白，即没有顶过，也没有踩过 1为顶，2为踩
		int type = db.getNewsVote(mNewsDetail.getNewsId());
		// Only the side not yet chosen keeps its onclick: after an up vote the up link is selected
		// and inert while down stays clickable, and the down state mirrors this. Any stored value
		// other than 0 or 1 renders as the down state.
		if (type != 0) {// 已经顶过或踩过
			if (type == 1) {// 状态为赞
				sb.append("<a href=\"javascript:void(0)\" onclick=\"burythread(this)\" class=\"down\">"
						+ mNewsDetail.getStepNum()
						+ "</a>"
						+ "<a href=\"javascript:void(0)\" class=\"up up_selected\" >"
						+ mNewsDetail.getDingNum()
						+ "</a> <br style=\"clear: both; line-height: 0\" />"
						+ "");
			} else {// 状态为踩
				sb.append("<a href=\"javascript:void(0)\" class=\"down down-selected\">"
						+ mNewsDetail.getStepNum()
						+ "</a>"
						+ "<a href=\"javascript:void(0)\" class=\"up\" onclick=\"dingthread(this)\">"
						+ mNewsDetail.getDingNum()
						+ "</a> <br style=\"clear: both; line-height: 0\" />"
						+ "");
			}
		} else {// 状态为空白
			sb.append("<a href=\"javascript:void(0)\" onclick=\"burythread(this)\" class=\"down \">"
					+ mNewsDetail.getStepNum()
					+ "</a>"
					+ "<a href=\"javascript:void(0)\" class=\"up\" onclick=\"dingthread(this)\">"
					+ mNewsDetail.getDingNum()
					+ "</a> <br style=\"clear: both; line-height: 0\" />" + "");
		}
		return sb.toString();
	}

	/**
	 * 创建收藏
	 */
	@JavascriptInterface
	public void NewsCollect() {
		// Delegates to the host; nothing is written here, so the collect state shown by getVotes
		// changes only if the listener updates CollectDao.
		newsCollectListener.CollectNews();
	}

	/**
	 * 分享：1 微信，2 朋友圈，3 QQ空间，4 分享面板
	 */
	@JavascriptInterface
	public void getShare(final int type) {
		// The share event is recorded before the dialog is built, so it is logged for every type,
		// including values that do nothing.
		listener = new UmengListener();
		map = new HashMap<String, String>();
		map.put("contenttype", mNewsDetail.getContentType() + "");
		map.put("FromId", mNewsDetail.getFromId() + "");
		map.put("FromName", mNewsDetail.getFromName() + "");
		map.put("PlatformId", mNewsDetail.getPlatformId() + "");
		map.put("PlatformName", mNewsDetail.getPlatformName());
		listener.sharingListener(mContext, map);

		mController = NewsApplication.umSocialService_Share;
		// DialogShare is a dialog and must be created on the UI thread, while this method runs on
		// the WebView's bridge thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogShare share = new DialogShare(mContext, mNewsDetail, mWebView);
				// Types 1 to 3 post straight to a platform after setting its content; 4 opens the
				// share panel; any other value builds the dialog and discards it.
				switch (type) {
					case 1:
						// 微信
						share.setShareContent_Weixin();
						share.postShare(SHARE_MEDIA.WEIXIN);
					break;
					case 2:
						share.setShareContent_WxPy();
						share.postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
					break;
					case 3:
						share.setShareContent_Qzone();
						share.postShare(SHARE_MEDIA.QZONE);
					break;
					case 4:
						share.show();
					break;
				}
			}
		});
	}

	/**
	 * 创建相关阅读和标签
	 */
	@JavascriptInterface
	public String getRelation() {
		// Three buffers keep the output order fixed: the heading, then related items with ads,
		// then tags, whatever order the related lists come in. Each type-1 list adds its own tag
		// box.
		StringBuilder sb = new StringBuilder();
		StringBuilder sbtag = new StringBuilder();
		StringBuilder sbrel = new StringBuilder();
		sb.append("<h2 class=\"title\">相关阅读</h2>");
		List<RelevantList> relations = mNewsDetail.getRelatedItemList();

		for (RelevantList relation : relations) {
			if (relation.getType() == 1) {// 标签
				sbtag.append("<div class=\"box-tags\">");
				if (relation.getDataList().size() > 0) {
					for (int i = 0; i < relation.getDataList().size(); i++) {
						// Tags with an empty name are skipped. The name is escaped for a
						// JavaScript string inside an attribute, and % is doubled because a
						// javascript: URL is percent-decoded before it runs: "50%" becomes "50%25"
						// and executes as toSearch("50%").
						if (!relation.getDataList().get(i).getName().equals("")) {
							sbtag.append("<a href='javascript:toSearch(\""
									+ jsStringInAttribute(relation.getDataList().get(i).getName()).replace("%", "%25")
									+ "\")'>"
									+ htmlText(relation.getDataList().get(i).getName())
									+ "</a>");
						}
					}
				}
				sbtag.append("</div>");
			} else if (relation.getType() == 2) {// 相关阅读

				// 铁血大图广告
				if (OnLineConfigs.getInstance(mContext)
						.getGalladorContentBigAD()
						&& NewsApplication.getInstance()
								.refershListGalladorContentBigAd.size() > 0) {

					// The big-ad slot holds at most one ad: the first own big ad when the online
					// config enables it and that list has entries, otherwise the first entry of
					// refershContentBDAd. The matching open method later reads the same index 0
					// entry.
					GalladorADBean galladorAD = (GalladorADBean) NewsApplication.getInstance()
							.refershListGalladorContentBigAd.get(0);
					sbrel.append("<section>");
					sbrel.append("<a href=\"javascript:toGalladorAD()\"><h2>"
							+ galladorAD.Title + "</h2>");
					sbrel.append("<div class=\"list-img-holder-large\">"
							+ "	<img src=\"" + galladorAD.Images.get(0)
							+ "\" /></div> <br style=\"clear: both; line-height: 0\" /></a>");

					String downloadtype = "查看";
					// EventType 2 labels the ad 下载; every other value shows 查看.
					if (galladorAD.EventType == 2) {
						downloadtype = "下载";

					}
					sbrel.append("<div class=\"item-info-box box-pt5 clear\"><span class=\"label box-mr5\">推广</span>"
							+ "<span class=\"box-mr5\">铁血</span>"
							+ downloadtype
							+ "<span class=\"fr\">刚刚</span></div>");
					sbrel.append("</section>");

				}

				// 只添加一条
				else if (NewsApplication.getInstance()
						.refershContentBDAd.size() > 0) {
					// The runtime type of the first entry picks the markup, link script and
					// impression call; an entry of any other type adds nothing.
					if (NewsApplication.getInstance().refershContentBDAd
							.get(0) instanceof NativeResponse) {
						NativeResponse bdAD = (NativeResponse) NewsApplication
								.getInstance().refershContentBDAd.get(0);
						sbrel.append("<section>");
						sbrel.append("<a href=\"javascript:tobdAD()\"><h2>"
								+ bdAD.getTitle() + "</h2>");
						sbrel.append("<div class=\"list-img-holder-large\">"
								+ "	<img src=\"" + bdAD.getImageUrl()
								+ "\" /></div> <br style=\"clear: both; line-height: 0\" /></a>");

						String downloadtype = "查看";
						if (bdAD.isDownloadApp()) {
							downloadtype = "下载";

						}
						sbrel.append("<div class=\"item-info-box box-pt5 clear\"><span class=\"label box-mr5\">推广</span>"
								+ "<span class=\"box-mr5\">百度</span>"
								+ downloadtype
								+ "<span class=\"fr\">刚刚</span></div>");
						sbrel.append("</section>");
						// The impression is recorded as soon as the HTML is built, against
						// mADRelative, not when the page shows it.
						updateView(bdAD);
					} else if (NewsApplication.getInstance()
							.refershContentBDAd.get(0) instanceof NativeADDataRef) {
						NativeADDataRef qqAD = (NativeADDataRef) NewsApplication
								.getInstance().refershContentBDAd.get(0);
						sbrel.append("<section>");
						sbrel.append("<a href=\"javascript:toqqAD()\"><h2>"
								+ qqAD.getTitle() + "</h2>");
						sbrel.append("<div class=\"list-img-holder-large\">"
								+ "	<img src=\"" + qqAD.getImgUrl()
								+ "\" /></div> <br style=\"clear: both; line-height: 0\" /></a>");

						String downloadtype = "查看";
						if (qqAD.isAPP()) {
							downloadtype = "下载";

						}
						sbrel.append("<div class=\"item-info-box box-pt5 clear\"><span class=\"label box-mr5\">推广</span>"
								+ "<span class=\"box-mr5\">广点通</span>"
								+ downloadtype
								+ "<span class=\"fr\">刚刚</span></div>");
						sbrel.append("</section>");
						// Exposure errors are swallowed so the related-reading HTML is still
						// returned.
						try {
							qqAD.onExposured(mADRelative);
						} catch (Exception e) {
						}
					}

				}

				// A small ad follows every interval-th item. With interval 3 and 7 items, slots
				// follow item 3 (pos 0) and item 6 (pos 1); with 6 items the second slot falls on
				// the last item and is skipped.
				int interval = OnLineConfigs.getInstance(mContext)
						.getContentIntervalNum();
				for (int i = 0; i < relation.getDataList().size(); i++) {
					sbrel.append("<section>");
					RelevantBean relevan = relation.getDataList().get(i);// 标题+超链接
					// The picture count picks the layout: none gives a title only, three or more
					// give a row of images, and one or two give a single thumbnail from the first
					// picture. Each link passes the item's index i to toRelative.
					if (relevan.getPicList().size() <= 0) {
						sbrel.append("<a href=\"javascript:toRelative("
								+ i
								+ ")\"><h2>"
								+ htmlText(relevan.getName())
								+ "</h2><br style=\"clear:both;line-height:0\"/></a>");

					} else if (relevan.getPicList().size() >= 3) {
						sbrel.append("<a href=\"javascript:toRelative(" + i
								+ ")\"><h2>" + htmlText(relevan.getName())
								+ "</h2><div class=\"images-list-box\">");
						sbrel.append("<ul>");
						// Only the first three pictures are shown even when the list has more.
						int num = 3;
						for (int j = 0; j < num; j++) {
							sbrel.append("<li><div class=\"image_container\"> <img src=\""
									+ relevan.getPicList().get(j)
									+ "\"> </div></li>");
						}
						sbrel.append("</ul>");

						sbrel.append("</div> <br style=\"clear: both; line-height: 0\" /></a>");
					} else if (relevan.getPicList().size() <= 2) {
						sbrel.append("<a href=\"javascript:toRelative("
								+ i
								+ ")\"><div class=\"single-img-box\">"
										+ "<img  src=\""
										+ relevan.getPicList().get(0)
										+ "\" /></div>" + "<h2>"
										+ htmlText(relevan.getName())
										+ "</h2> <br style=\"clear: both; line-height: 0\" /></a>");
					}
					sbrel.append("</section>");
					// 每隔interval条插入一条小图广告
					if ((i + 1) % interval == 0) {
						// No ad is placed after the last item; the item's section is already
						// closed, so continue only skips the ad.
						if ((i + 1) == relation.getDataList().size()) {
							continue;
						}
						// Converts the slot to an ad index: after item 3 with interval 3 this is
						// 0, after item 6 it is 1. The index is also embedded in the link so the
						// open method can find the same ad.
						int pos = (i + 1) / interval - 1;
						// When there are fewer small ads than slots, the extra slots are left
						// empty.
						if (NewsApplication.getInstance()
								.refershContentJDAd.size() > pos) {
							if (NewsApplication.getInstance()
									.refershContentJDAd.get(pos) instanceof NativeResponse) {
								NativeResponse jdAD = (NativeResponse) NewsApplication
										.getInstance().refershContentJDAd
										.get(pos);
								sbrel.append("<section>");
								sbrel.append("<a href=\"javascript:tojdAD("
										+ pos + ")\">"
										+ "<div class=\"single-img-box\"><img src=\""
										+ jdAD.getImageUrl() + "\" />" + "</div>"
										+ "<h2>" + jdAD.getTitle() + "</h2>"
										+ " <br style=\"clear: both; line-height: 0\" /></a>");
								sbrel.append("<div class=\"item-info-box box-pt5 clear\"><span class=\"label box-mr5\">推广</span>"
										+ "<span class=\"box-mr5\">百度</span>"
										+ "查看"
										+ "<span class=\"fr\">刚刚</span></div>");

								sbrel.append("</section>");
								updateView(jdAD);
							} else if (NewsApplication.getInstance()
									.refershContentJDAd.get(pos) instanceof GalladorADBean) {
								GalladorADBean galladorAD = (GalladorADBean) NewsApplication
										.getInstance().refershContentJDAd
										.get(pos);
								sbrel.append("<section>");
								sbrel.append("<a href=\"javascript:toGalladorSmallAD("
										+ pos + ")\">");
								sbrel.append("<div class=\"single-img-box\"><img src=\""
										+ galladorAD.Images.get(0) + "\" />"
										+ "</div>" + "<h2>"
										+ galladorAD.Title + "</h2>"
										+ " <br style=\"clear: both; line-height: 0\" /></a>");
								sbrel.append("<div class=\"item-info-box box-pt5 clear\"><span class=\"label box-mr5\">推广</span>"
										+ "<span class=\"box-mr5\">铁血</span>"
										+ "查看"
										+ "<span class=\"fr\">刚刚</span></div>");

								sbrel.append("</section>");
							}
						}
					}

				}
				if (relation.getDataList().size() < 0
						&& NewsApplication.getInstance()
								.refershContentJDAd.size() > 0) {
					if (NewsApplication.getInstance().refershContentJDAd
							.get(0) instanceof NativeResponse) {
						NativeResponse jdAD = (NativeResponse) NewsApplication
								.getInstance().refershContentJDAd
								.get(NewsApplication.getInstance()
										.refershContentJDAd.size() - 1);
						sbrel.append("<section>");
						sbrel.append("<a href=\"javascript:tojdAD(0)\">"
								+ "<div class=\"single-img-box\"><img src=\""
								+ jdAD.getImageUrl() + "\" />" + "</div>"
								+ "<h2>" + jdAD.getTitle() + "</h2>"
								+ " <br style=\"clear: both; line-height: 0\" /></a>");
						sbrel.append("<div class=\"item-info-box box-pt5 clear\"><span class=\"label box-mr5\">推广</span>"
								+ "<span class=\"box-mr5\">百度</span>"
								+ "查看"
								+ "<span class=\"fr\">刚刚</span></div>");

						sbrel.append("</section>");
						updateView(jdAD);
					} else if (NewsApplication.getInstance()
							.refershContentJDAd.get(0) instanceof GalladorADBean) {
						GalladorADBean galladorAD = (GalladorADBean) NewsApplication.getInstance()
								.refershContentJDAd.get(0);
						sbrel.append("<section>");
						sbrel.append("<a href=\"javascript:toGalladorSmallAD("
								+ 0 + ")\">");
						sbrel.append("<div class=\"single-img-box\"><img src=\""
								+ galladorAD.Images.get(0) + "\" />" + "</div>"
								+ "<h2>" + galladorAD.Title + "</h2>"
								+ " <br style=\"clear: both; line-height: 0\" /></a>");
						sbrel.append("<div class=\"item-info-box box-pt5 clear\"><span class=\"label box-mr5\">推广</span>"
								+ "<span class=\"box-mr5\">铁血</span>"
								+ "查看"
								+ "<span class=\"fr\">刚刚</span></div>");

						sbrel.append("</section>");
					}
				}
			} else if (relation.getType() == 3) {// 广告部分，不处理
			}
		}

		// Related reading is placed before tags even though tags are collected in their own
		// buffer.
		sb.append(sbrel.toString());
		sb.append(sbtag.toString());
		return sb.toString();
	}

	/**
	 * Reports an impression for an ad entry against mADRelative; SDK errors are swallowed so page
	 * building continues.
	 */
	public void updateView(NativeResponse nativeResponse) {
		try {
			nativeResponse.recordImpression(mADRelative);
		} catch (Exception e) {
		}
	}

	/**
	 * 空实现
	 */
	@JavascriptInterface
	public void openJDBigAD() {
	}

	/**
	 * 点击了百度大图广告
	 */
	@JavascriptInterface
	public void openBDAD() {
		// Index 0 of refershContentBDAd must hold a NativeResponse; an empty list or an entry of
		// another type throws inside the try and the tap does nothing.
		try {
			final ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo anInfo = cm.getActiveNetworkInfo();
			final NativeResponse bdAD = (NativeResponse) NewsApplication
					.getInstance().refershContentBDAd.get(0);
			// With no active network nothing happens.
			if (anInfo != null) {
				mHandler.post(new Runnable() {
					public void run() {
						// On Wi-Fi the click goes straight to the ad. On other networks,
						// download-app ads first ask for confirmation, and other ads go straight
						// through. The SDK click needs a View, so a listener is set on mADRelative
						// and performClick fires it on mHandler's thread.
						if (anInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							mADRelative
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											bdAD.handleClick(v);
										}
									});
							mADRelative.performClick();
						} else {
							if (bdAD.isDownloadApp()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setMessage("当前为非WiFi网络，确认下载吗？");
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mADRelative
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																bdAD.handleClick(v);
															}
														});
												mADRelative.performClick();
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
								builder.show();

							} else {
								mADRelative
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												bdAD.handleClick(v);
											}
										});
								mADRelative.performClick();
							}
						}

					}
				});
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 这个是打开QQ广告 处理数据
	 */
	@JavascriptInterface
	public void openQQAD() {
		try {
			final ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo anInfo = cm.getActiveNetworkInfo();

			// Same flow as openBDAD, but index 0 of refershContentBDAd must be a NativeADDataRef,
			// and isAPP and onClicked are used instead.
			final NativeADDataRef qqAD = (NativeADDataRef) NewsApplication
					.getInstance().refershContentBDAd.get(0);
			if (anInfo != null) {
				mHandler.post(new Runnable() {
					public void run() {
						if (anInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							mADRelative
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											qqAD.onClicked(v);
										}
									});
							mADRelative.performClick();
						} else {
							if (qqAD.isAPP()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setMessage("当前为非WiFi网络，确认下载吗？");
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mADRelative
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																qqAD.onClicked(v);
															}
														});
												mADRelative.performClick();
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
								builder.show();

							} else {
								mADRelative
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												qqAD.onClicked(v);
											}
										});
								mADRelative.performClick();
							}
						}

					}
				});
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 点击了铁血大图广告
	 */
	@JavascriptInterface
	public void openGalladorAD() {
		try {
			// The list read and cast run later inside the posted runnable, so the surrounding try
			// covers only the post itself.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					GalladorADBean ad = (GalladorADBean) NewsApplication.getInstance()
							.refershListGalladorContentBigAd.get(0);
					NewsBean news = new NewsBean();
					// The ad's EventData becomes the source URL opened by the ad detail screen,
					// titled with the ad's title.
					news.setSource_url(ad.EventData);
					news.setTitle(ad.Title);
					ActivityJumpControl.getInstance(mContext)
							.gotoAdDetail(news);
				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * 点击了相关阅读中的小图广告
	 */
	@JavascriptInterface
	public void openGalladorSmallAD(int pos) {
		try {
			// pos is the index embedded by getRelation in toGalladorSmallAD(pos); entries of
			// another type are ignored, and a bad index is caught.
			if (NewsApplication.getInstance().refershContentJDAd.get(pos) instanceof GalladorADBean) {

				final GalladorADBean ad = (GalladorADBean) NewsApplication.getInstance()
						.refershContentJDAd.get(pos);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						NewsBean news = new NewsBean();
						news.setSource_url(ad.EventData);
						news.setTitle(ad.Title);
						ActivityJumpControl.getInstance(mContext).gotoAdDetail(
								news);
					}
				});
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 点击了相关阅读中的小图广告
	 */
	@JavascriptInterface
	public void openJDAD(final int pos) {
		try {

			// Mirrors openBDAD for the NativeResponse at pos, the same index getRelation wrote
			// into tojdAD(pos); entries of other types are ignored.
			if (NewsApplication.getInstance().refershContentJDAd.get(pos) instanceof NativeResponse) {
				final ConnectivityManager cm = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo anInfo = cm.getActiveNetworkInfo();
				final NativeResponse bdAD = (NativeResponse) NewsApplication
						.getInstance().refershContentJDAd.get(pos);
				if (anInfo != null) {
					mHandler.post(new Runnable() {
						public void run() {
							if (anInfo.getType() == ConnectivityManager.TYPE_WIFI) {
								mADRelative
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												bdAD.handleClick(v);
											}
										});
								mADRelative.performClick();
							} else {
								if (bdAD.isDownloadApp()) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mContext);
									builder.setMessage("当前为非WiFi网络，确认下载吗？");
									builder.setPositiveButton(
											"确认",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													mADRelative
															.setOnClickListener(new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	bdAD.handleClick(v);
																}
															});
													mADRelative.performClick();
												}
											});
									builder.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
									builder.show();

								} else {
									mADRelative
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													bdAD.handleClick(v);
												}
											});
									mADRelative.performClick();
								}
							}

						}
					});
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 跳转到指定Activity
	 * 
	 * @param id
	 */

	@JavascriptInterface
	public void jumptoNoticeActivity(int id, String topCommentContent,
			String userName) {

		// The same id fills both the top-comment id and the message id before the bean travels to
		// NoticeDetailActivity under the extra key "msg".
		ApiMessageBean apiMessage = new ApiMessageBean();
		apiMessage.setTopCommentId(id);
		apiMessage.setID(id);
		apiMessage.setTargetContent(topCommentContent);
		apiMessage.setUserName(userName);
		Intent intent = new Intent(mContext, NoticeDetailActivity.class);
		intent.putExtra("msg", apiMessage);
		mContext.startActivity(intent);
	}

	/**
	 * 评论弹出框
	 */
	@JavascriptInterface
	public void initPopupWindow_Comment(final int id, String content) {

		// Commenting needs a logged-in account. The stored account JSON is parsed into a UserBean,
		// and a missing or unparsable value, or token type "0", sends the user to mobile login and
		// returns before any dialog.
		String userStr = NewsApplication.getInstance()
				.getPreferenceController().getAccountUserInfo();
		UserBean mUser = null;
		if (StringUtils.isNotEmpty(userStr)) {
			try {
				JSONObject response = new JSONObject(userStr);
				mUser = UserBean.parse(response);
			} catch (JSONException e1) {
				mUser = null;
				e1.printStackTrace();
			}
		}
		if (mUser == null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ActivityJumpControl.getInstance(mContext)
							.gotoLoginMobileActivity();
				}
			});
			return;
		} else {
			if (mUser.getTokenType().equals("0")) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ActivityJumpControl.getInstance(mContext)
								.gotoLoginMobileActivity();
					}
				});
				return;
			}
		}
		// 页面传来的内容经过URL编码
		String strURL = content;
		try {
			strURL = URLDecoder.decode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final String hint = strURL;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dialog creation and window changes must happen on the UI thread, hence
				// runOnUiThread.
				Dialog dialog = new DialogComment(mContext, mNewsDetail, id, hint,
						mWebView);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();

				LayoutInflater inflater = null;
				int[] deviceWH = CommonUtil.getDeviceWH(mContext);
				params.x = 0;
				params.y = deviceWH[1];
				window.setAttributes(params);

				// The comment layout is inflated on the first dialog only and reused afterwards.
				if (pop_window_comment_view == null) {
					inflater = LayoutInflater.from(mContext);
					pop_window_comment_view = (FrameLayout) inflater.inflate(
							R.layout.pop_window_comment, null);
				}
				dialog.setContentView(pop_window_comment_view);
				// ADJUST_RESIZE lets the soft keyboard shrink the window instead of covering the
				// input, and the layout spans the full width with content height.
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				dialog.getWindow().setLayout(
						WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

				listener = new UmengListener();
				map = new HashMap<String, String>();
				map.put("contenttype", mNewsDetail.getContentType() + "");
				map.put("FromId", mNewsDetail.getFromId() + "");
				map.put("FromName", mNewsDetail.getFromName() + "");
				map.put("PlatformId", mNewsDetail.getPlatformId() + "");
				map.put("PlatformName", mNewsDetail.getPlatformName());
				listener.replyCommentListener(mContext, map);

				// The reply event is logged before the dialog is shown, each time the dialog
				// opens.
				dialog.show();
			}
		});
	}

	/**
	 * 循环生成评论的楼
	 */
	@JavascriptInterface
	public String getHotReply() {
		// Builds a floor for each preloaded hot reply and tells the page whether to show the hot
		// section; the HTML returns at once, while the hotisShow call runs later on mHandler's
		// thread.
		StringBuilder sb = new StringBuilder();
		List<ReplyBean> mReplys = mNewsDetail.getRepliesItemList();
		ReplyBean reply;
		if (mReplys != null && mReplys.size() > 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mWebView.loadUrl("javascript:hotisShow(true)");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			for (int i = 0; i < mReplys.size(); i++) {
				reply = mReplys.get(i);
				sb.append(buildComment(reply));
			}
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mWebView.loadUrl("javascript:hotisShow(false)");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return sb.toString();
	}

	/**
	 * 生成部分评论的HTML元素
	 */
	private String buildComment(ReplyBean reply) {
		StringBuilder sb = new StringBuilder();
		sb.append("<section class=\"box-comment\">");
		sb.append("<div class=\"info-panel\">");
		// The icon URL is HTML-escaped into src, and onerror swaps in the bundled avatar when it
		// fails to load.
		sb.append("<div class=\"avatar-panel\"><img onerror=\"this.src='res/avatar.png'\" src=\""
				+ htmlText(reply.getPublisherIcon()) + "\" /></div>");
		sb.append("<div class=\"name-panel\">" 
				+ htmlText(reply.getPublisherName())
				+ "</div>"
				);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The creation time is treated as seconds and scaled to milliseconds.
		String date = simpleDateFormat.format(new Date(reply.getCreateTime() * 1000));
		sb.append("<div class=\"date-panel\">" 
				+ date
				+ "</div>");

		// 从数据库中获取保存的信息,来判断是否顶了
		int type = commentdb.getCommentVote(reply.getId());
		// 0空白 1顶
		sb.append("<div class=\"action-panel\">");
		// A voted comment is shown selected without an onclick, so this device can upvote each
		// comment only once.
		if (type != 0) {
			sb.append("<a class=\"ding-btn ding-btn-selected\" >"
					+ reply.getDingCount() + "</a>");
		} else {
			sb.append("<a class=\"ding-btn\" onclick=\"dingComment(this,"
					+ reply.getId() + ")\" >" + reply.getDingCount() + "</a>");
		}
		String strURL = "";
		try {
			// URL encoding leaves only letters, digits, a few marks, + and % escapes, so the
			// result can sit inside the quoted toComment argument without further escaping; on
			// failure an empty string is passed.
			strURL = URLEncoder.encode(reply.getPublisherName() + ":"
					+ reply.getContent(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("<a onclick='toComment(" + reply.getId() + ",\"" + strURL
				+ "\")' class=\"comment-btn\">" + reply.getCommentCount()
				+ "</a>");
		sb.append("</div>");
		sb.append("</div>");
		// The JavaScript arguments go through jsStringInAttribute while the visible text is
		// HTML-escaped, because the same content ends up in two different contexts.
		sb.append("<p onclick='toCommentDetail(" 
				+reply.getId() 
				+ ",\"" 
				+ jsStringInAttribute(reply.getContent()) 
				+ "\",\"" 
				+ jsStringInAttribute(reply.getPublisherName())
				+ "\")'>" 
				+ htmlText(reply.getContent()) 
				+ "</p>");
		sb.append("</section>");
		return sb.toString();
	}

	/**
	 * String.valueOf turns null into "null" before htmlEncode escapes <, >, &, quotes and
	 * apostrophes: "a<b" becomes "a&lt;b".
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Two layers are needed: JavaScript string escaping for the script, then HTML escaping because
	 * the attribute is entity-decoded before the script runs. It's "x" becomes It\'s \"x\", then
	 * is HTML-encoded, and the browser decodes it back to It\'s \"x\" inside the string literal.
	 */
	private static String jsStringInAttribute(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '\\' || c == '"' || c == '\'') {
				out.append('\\').append(c);
			} else if (c == '\n') {
				out.append("\\n");
			} else if (c == '\r') {
				out.append("\\r");
			} else if (c == 0x2028 || c == 0x2029) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return TextUtils.htmlEncode(out.toString());
	}

	/**
	 * 返回值说明：1=需要获取下一页，2=没有下一页
	 */
	@JavascriptInterface
	public int hasNext() {
		// The page polls this value; it changes in getData_Reply and getNewReply.
		return hasNext;
	}

	/**
	 * 获取字体大小
	 * 
	 * @return
	 */
	@JavascriptInterface
	public int getTextSize() {
		return NewsApplication.getInstance().getPreferenceController()
				.getContentFontSize();
	}

	@JavascriptInterface
	public void toSearchResult(final String mKeyWord) {

		// The search screen opens via mHandler, and the tag-click event is logged with key "tag";
		// analytics errors are ignored.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ActivityJumpControl.getInstance(mContext).gotoSearchResult(
						mKeyWord);
			}
		});
		// 搜索关键字
		try {
			JSONObject eventObject = new JSONObject();
			zhlistener = new ZhugeListener();
			eventObject.put("tag", mKeyWord);
			zhlistener.relation_tag_clickListener(mContext, eventObject);
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void toTopic(final int i) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// i indexes the article's content list, and that item's image URL opens the image
				// pager; the index is read only when the runnable runs.
				String mURL = mNewsDetail.getContentList().get(i)
						.getImg();
				ActivityJumpControl.getInstance(mContext).gotoImagePager(mURL,
						mNewsDetail);
			}
		});
	}

	@JavascriptInterface
	public void toLink(final int i) {
		// Resolves i against a type-2 related list; when several exist the last one wins, because
		// the loop keeps overwriting mRelate. The index matches the toRelative(i) links written by
		// getRelation.
		List<RelevantList> relations = mNewsDetail.getRelatedItemList();
		RelevantBean mRelate = null;
		for (RelevantList relation : relations) {
			if (relation.getType() == 2) {
				mRelate = relation.getDataList().get(i);
			}
		}
		final RelevantBean mRelevn = mRelate;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ActivityJumpControl.getInstance(mContext).gotoNewsDetail(
						mRelevn.getId(), mRelevn.getName());
			}
		});
	}

	@JavascriptInterface
	public void toRelative(final int i) {
		// Same lookup as toLink; navigation is posted, then the related-article click is logged
		// with its id and title.
		List<RelevantList> relations = mNewsDetail.getRelatedItemList();
		RelevantBean mRelate = null;
		for (RelevantList relation : relations) {
			if (relation.getType() == 2) {
				mRelate = relation.getDataList().get(i);
			}
		}
		final RelevantBean mRelevn = mRelate;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ActivityJumpControl.getInstance(mContext).gotoNewsDetail(
						mRelevn.getId(), mRelevn.getName());
			}
		});
		try {
			JSONObject eventObject = new JSONObject();
			eventObject.put("id", mRelevn.getId());
			eventObject.put("title", mRelevn.getName());
			// The analytics listener is created lazily here, whereas the other handlers replace it
			// on each call.
			if (zhlistener == null) {
				zhlistener = new ZhugeListener();
			}
			zhlistener.relation_article_clickListener(mContext, eventObject);
		} catch (Exception e) {
		}
	}

	/**
	 * 提交新回复
	 * 
	 * @param replyDetails
	 */
	@JavascriptInterface
	public void appendReply(ArrayList<ReplyBean> replyDetails) {
		// Stores the reply list and asks the page to run updateReply; getNewReply later reads
		// nextReplyList.
		nextReplyList = replyDetails;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:updateReply()");
			}
		});
	}

	/**
	 * hasZuixinReply turns true once getNewReply has rendered replies, and maodian uses both flags
	 * to pick the anchor.
	 */
	boolean hasZuixinReply = false;
	boolean hasRemenReply = false;

	/**
	 * 分页获取数据剩余页面数据[最新回复]
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getNewReply() {
		// Returns an empty string until the first comment page arrives.
		if (nextReplyList == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (nextReplyList != null && nextReplyList.size() > 0) {
			hasZuixinReply = true;
			replyList.getCurrentPage();

			int rl = nextReplyList.size();
			ReplyBean reply;
			for (int i = 0; i < rl; i++) {
				reply = nextReplyList.get(i);
				sb.append(buildComment(reply));
			}
		}

		// Normalises hasNext: 2 stays 2 and any other value becomes 1, then the page re-checks its
		// more button either way.
		if (hasNext == 2) {
			hasNext = 2;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:checkMoreButton()");
				}
			});
		} else {
			hasNext = 1;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:checkMoreButton()");
				}
			});
		}
		return sb.toString();
	}

	/**
	 * Toggled by every maodian call, so repeated taps alternate between the two checks.
	 */
	boolean isZuixin = false;

	/**
	 * 进入锚点
	 */
	@JavascriptInterface
	public void maodian() {
		// The first call, with isZuixin false, checks hasRemenReply, and the second checks
		// hasZuixinReply. Each jumps to 'new_comment' when replies exist, otherwise to 'relation'.
		if (isZuixin) { // 如果在新闻
			if (hasZuixinReply) {// 如果新闻有回复，就直接跳到最新回复
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:maodian('new_comment')");
					}
				});
			} else { // 如果没有回复，跳到相关阅读和标签的部分
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:maodian('relation')");
					}
				});
			}
			isZuixin = false;
		} else { // 最新回复
			if (hasRemenReply) {// 如果新闻有回复，就直接跳到最新回复
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:maodian('new_comment')");
					}
				});
			} else {// 如果没有回复，跳到相关阅读和标签的部分
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:maodian('relation')");
					}
				});
			}
			isZuixin = true;
		}
	}

	@JavascriptInterface
	public void dingOp(int postId) {
		// The vote is stored locally before the request, so re-rendered floors show it as selected
		// even if the server call fails; both Volley callbacks are empty.
		commentdb.addCommentVote(postId, 1);
		listener = new UmengListener();
		map = new HashMap<String, String>();
		map.put("contenttype", mNewsDetail.getContentType() + "");
		map.put("FromId", mNewsDetail.getFromId() + "");
		map.put("FromName", mNewsDetail.getFromName() + "");
		map.put("PlatformId", mNewsDetail.getPlatformId() + "");
		map.put("PlatformName", mNewsDetail.getPlatformName());
		listener.dingDetailListener(mContext, map);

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
		UserApi.UserCommentOpt(postId, listener, errorListener);
	}

	/**
	 * 顶一下操作 flag 1 顶 2 踩
	 */
	@JavascriptInterface
	public void dingthreadOp(int type) {
		// 存入数据库中去
		db.addNewsVote(mNewsDetail.getNewsId(), type);
		Log.i("guide", NewsApplication.getInstance().getPreferenceController()
				.isFirstDing() + "");
		// The share guide fires on the first article vote ever recorded on this device, then the
		// preference flag is cleared so it never repeats.
		if (NewsApplication.getInstance().getPreferenceController()
				.isFirstDing()) {
			shareGuideListener.shareGuide();
			NewsApplication.getInstance().getPreferenceController()
					.setFirstDing(false);
		}

		// Only types 1 (up) and 2 (down) log an analytics event; other values are still stored and
		// sent to the server.
		switch (type) {
			case 1: {
				JSONObject eventObject = new JSONObject();
				zhlistener = new ZhugeListener();
				try {
					eventObject.put("文章id", mNewsDetail.getNewsId() + "");
					eventObject.put("文章标题", mNewsDetail.getTitle() + "");
					eventObject.put("contenttype", 
							mNewsDetail.getContentType() + "");
					eventObject.put("FromId", mNewsDetail.getFromId() + "");
					eventObject.put("FromName", 
							mNewsDetail.getFromName() + "");
					eventObject.put("PlatformId", 
							mNewsDetail.getPlatformId() + "");
					eventObject.put("PlatformName", 
							mNewsDetail.getPlatformName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				zhlistener.detail_article_zan_clickListener(mContext, eventObject);
			break;
			}
			case 2: {
				JSONObject eventObject = new JSONObject();
				zhlistener = new ZhugeListener();
				try {
					eventObject.put("文章id", mNewsDetail.getNewsId() + "");
					eventObject.put("文章标题", mNewsDetail.getTitle() + "");
					eventObject.put("contenttype", mNewsDetail.getContentType() + "");
					eventObject.put("FromId", mNewsDetail.getFromId() + "");
					eventObject.put("FromName", mNewsDetail.getFromName() + "");
					eventObject.put("PlatformId", mNewsDetail.getPlatformId()
							+ "");
					eventObject
							.put("PlatformName", mNewsDetail.getPlatformName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				zhlistener.detail_article_cai_clickListener(mContext, eventObject);
			break;
			}

			default:
				break;
		}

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
		// Callbacks are empty, so the local vote stored above is kept whatever the server returns.
		UserApi.UserOpt(mNewsDetail.getNewsId(), type, listener, errorListener);
	}

	/**
	 * JS调用 判断是否到达底部
	 */

	@JavascriptInterface
	public void checkandopcomment() {
		final WebView mWebViewLocal = mWebView;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Content height is in CSS pixels, so it is multiplied by scale to compare with
				// screen pixels. For example, 2000 × 1.5 = 3000 against 1200 + 1770 = 2970 leaves
				// 30, which is within 40 and triggers the next page.
				float contentHeight = ((mWebViewLocal.getContentHeight() * mWebViewLocal
						.getScale()));
				float visibleBottom = ((mWebViewLocal.getHeight() + mWebViewLocal
						.getScrollY()));
				if ((contentHeight - visibleBottom) <= 40) {
					getData_Reply();
				}
			}
		});
	}

	@JavascriptInterface
	public void replyOp(String floor) {
		int i = Integer.parseInt(floor);
	}

	/**
	 * 收到的图片信息
	 */
	@JavascriptInterface
	public void requestImgLoading(final int startNum, final int endNum) {
		// Both ends of the range are included, so 2 to 4 loads three images; each index loads only
		// on Wi-Fi or with picMode on.
		for (int i = startNum; i <= endNum; i++) {
			if (NetUtil.isWIFIConnection(mContext)
					|| NewsApplication.getInstance().picMode) {
				download(i);
			}

		}
	}

	/**
	 * 重新加载图片
	 */
	@JavascriptInterface
	public void reloadImg(int mNumPic) {
		// Reloads ignore the Wi-Fi and picture-mode check that requestImgLoading applies.
		download(mNumPic);
	}

	/**
	 * 图片下载
	 */
	private void download(final int mPosition) {
		// mPosition indexes the article's content list; items without an image URL are skipped
		// silently.
		ImgAndTxtBean img = mNewsDetail.getContentList().get(mPosition);
		downloadURL = img.getImg();
		if (img.getImg() != null && !img.getImg().equals("")) {
			imageLoader.loadImage(downloadURL, null, displayImageOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(final String imageUri,
								View view, Bitmap loadedImage) {
							final File localFile = DiskCacheUtils.findInCache(
									imageUri, ImageLoader.getInstance()
											.getDiskCache());
							if (localFile != null) {
								// Keeps the aspect ratio at the shown width: a 1000×500 bitmap
								// with imgWidth 710 gives 710 × 500 / 1000 = 355.
								final int realHeight = imgWidth
										* loadedImage.getHeight()
										/ loadedImage.getWidth();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mWebView.loadUrl("javascript:setAddImgShowAndImgContent('"
												+ mPosition
												+ "','file:///"
												+ localFile.getPath()
												+ "','"
												+ imgWidth
												+ "','"
												+ realHeight
												+ "','10','10','1')");
									}
								});
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							Log.e("imageLoader______", "onLoadingCancelled");
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, final int current, final int total) {
							// Progress is sent as a rounded percentage: 512 of 2048 bytes gives
							// 25.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mWebView.loadUrl("javascript:updateProgress('"
											+ mPosition
											+ "','"
											+ Math.round(100.0f
													* current
													/ total)
											+ "',false,true)");
								}
							});
						}
					});
		}
	}

	/**
	 * 获取评论内容
	 */
	@JavascriptInterface
	public void getData_Reply() {

		// A fetch needs no load in progress, at least one comment, and either no page loaded yet
		// or hasNext not equal to 2.
		if (!isLoadingReply && mNewsDetail.getCommentNum() > 0
				&& (replyList.getCurrentPage() <= 0 || hasNext != 2)) {
			isLoadingReply = true;
			int newsID = mNewsDetail.getNewsId();
			// The page counter is advanced before the request so a repeated call cannot ask for
			// the same page; each failure path sets it back to pageIndex - 1.
			final int pageIndex = replyList.getCurrentPage() + 1;
			replyList.setCurrPage(replyList.getCurrentPage() + 1);
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (JSONUtils.getString(response, "ok", "").equals(
							"true")) {
						try {
							ReplyList tempReplyList = NewsApi
									.getNewsReplyList(response);
							// An empty page marks the end and re-sends the existing list; the
							// page's more button is then refreshed through getNewReply.
							if (tempReplyList.getDataList().size() <= 0) {
								hasNext = 2;
								appendReply(replyList.getDataList());
								isLoadingReply = false;
								return;
							}
							// Page 1 replaces the list via clone, so a reload starts fresh; later
							// pages are appended.
							if (pageIndex <= 1) {
								replyList.clone(tempReplyList);
							}
							// 加载下一页
							else {
								replyList.append(tempReplyList);
							}
							appendReply(replyList.getDataList());
							isLoadingReply = false;
						} catch (Exception e) {
							e.printStackTrace();
							replyList.setCurrPage(pageIndex - 1);
							isLoadingReply = false;
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mWebView.loadUrl("javascript:checkMoreButton()");
							}
						});
					}
					// 没有获取到数据
					else {
						// A response whose "ok" is not "true" counts as no data: the page counter
						// rolls back and hasNext is left unchanged.
						replyList.setCurrPage(pageIndex - 1);
						isLoadingReply = false;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mWebView.loadUrl("javascript:checkMoreButton()");
							}
						});
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error rolls back the page and clears the loading flag, but does
					// not refresh the more button.
					replyList.setCurrPage(pageIndex - 1);
					isLoadingReply = false;
				}
			};
			NewsApi.getNewsReplyList(newsID, pageIndex, listener,
					errorListener);
		} else {
			// A call refused while a load is running does not mark the end, so the later response
			// still decides hasNext.
			if (!isLoadingReply) {// 正在加载时不算没有下一页
				hasNext = 2;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:checkMoreButton()");
				}
			});
		}
	}

	/**
	 * Guards against overlapping comment requests; it is set before each request and cleared on
	 * every response and error path.
	 */
	boolean isLoadingReply = false; // 评论
	/**
	 * Bridge methods run on a WebView background thread, so WebView calls, navigation and ad
	 * clicks are posted here to the constructing thread's looper.
	 */
	Handler mHandler = new Handler();

	/**
	 * Called once, on the first article vote ever made on this device.
	 */
	public interface ShareGuideListener {
		void shareGuide();
	}

	public void setShareGuideListener(ShareGuideListener shareGuideListener) {
		this.shareGuideListener = shareGuideListener;
	}

	/**
	 * Called by NewsCollect when the page's favorite button is tapped.
	 */
	public interface NewsCollectListener {
		void CollectNews();
	}

	public void setNewsCollectListener(NewsCollectListener newsCollectListener) {
		this.newsCollectListener = newsCollectListener;
	}

}
