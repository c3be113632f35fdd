/*
 * Drives the article screens against the test server and against NewsDetailPageJavaScriptInterface
 * built by hand. The screens load the asset template and register the bridge under "news"; the
 * tests then call the bridge's methods as the template would and check the HTML fragments it
 * returns, the JavaScript loaded into the WebView, the intents it starts, the local DAOs and the
 * server's counters. open() keeps the built activity in a field that lastJs() and nextStarted()
 * read, so those helpers always refer to the screen opened last. Login, online-config reloads and
 * ad stubs are set up per test.
 */
package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Response;
import com.gallador.mobile.topnews.express.adapter.ReplyListAdapter;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.adbean.GalladorADBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.api.bean.ReplyBean;
import com.gallador.mobile.topnews.express.config.OnLineConfigs;
import com.gallador.mobile.topnews.express.db.dao.CollectDao;
import com.gallador.mobile.topnews.express.db.dao.NewsDetailDao;
import com.gallador.mobile.topnews.express.db.dao.NewsVoteDao;
import com.gallador.mobile.topnews.express.dialog.DialogCommentReply;
import com.gallador.mobile.topnews.express.service.CacheDetailService;
import com.gallador.mobile.topnews.express.ui.NewsDetailPageJavaScriptInterface;
import com.gallador.mobile.topnews.express.ui.activity.ImagePagerFlowActivity;
import com.gallador.mobile.topnews.express.ui.activity.LoginMobileActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewsDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.ReportActivity;
import com.gallador.mobile.topnews.express.ui.activity.TopicDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.VideoDetailActivity;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article pages: news, topic and video detail on the page template's bridge, images. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * Set by open() or by a test directly; lastJs and nextStarted read it, so it must hold the
	 * screen they are meant to check.
	 */
	private Activity activity;

	private NewsDetailPageJavaScriptInterface open(Class<? extends Activity> type, int id) {
		// "isid" true with "newsID" asks the screen to load the article by id; a feed row passes a
		// whole NewsBean with isid false instead, as HomeTest checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra("isid", true).putExtra("newsID", id).putExtra("title", "t");
		activity = Robolectric.buildActivity(type, intent).setup().get();
		final WebView web = activity.findViewById(R.id.detail_webview);
		// The test proceeds once a bridge is registered under "news"; its getters are then read
		// directly.
		Host.waitFor(() -> shadowOf(web).getJavascriptInterface("news") != null);
		// The WebView's last load must be the template itself; JavaScript sent later replaces this
		// value, which is what lastJs reads.
		assertEquals("file:///android_asset/news_detail.html", shadowOf(web).getLastLoadedUrl());
		return (NewsDetailPageJavaScriptInterface) shadowOf(web).getJavascriptInterface("news");
	}

	private String lastJs() {
		// Robolectric's WebView shadow records a loadUrl of a "javascript:" URL as the last loaded
		// URL, so this is the latest script sent to the page.
		return shadowOf((WebView) activity.findViewById(R.id.detail_webview)).getLastLoadedUrl();
	}

	private Intent nextStarted() {
		// Settling first lets posted UI work start its activity; getNextStartedActivity also
		// removes the intent, so each call yields the next one or null.
		Host.settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@BeforeClass
	public static void startServer() {
		Host.server();
	}

	@Test
	public void newsDetailShowsTheArticleAndActsOnIt() throws Exception {
		NewsServer server = Host.server();
		// Logged in first, so voting, collecting and sharing run as this user; the collect checks
		// read the server's collections under 1.
		login();
		NewsDetailPageJavaScriptInterface page = open(NewsDetailActivity.class, 1);
		assertEquals("新型驱逐舰完成首次远海训练", page.getTitle());
		assertTrue(page.getSource().contains("本站军事"));
		assertTrue(page.getTime().startsWith("本站军事<time >20"));
		assertTrue(page.getBody().contains("检验了编队协同能力"));

		// An up vote (1) is stored locally at once, and the server's DingNum is expected to reach
		// 13.
		page.dingthreadOp(1);
		assertEquals(1, new NewsVoteDao(activity).getNewsVote(1));
		Host.waitFor(() -> server.article(1).optInt("DingNum") == 13);
		// The vote markup now shows the selected up button with 12 and no onclick handler.
		assertTrue(page.getVotes().contains("class=\"up up_selected\" >12<"));

		// NewsCollect toggles: the first call collects locally and on the server, the second
		// removes both.
		page.NewsCollect();
		assertTrue(new CollectDao(activity).isNewsCollected(1));
		assertTrue(page.getVotes().contains("fav fav-selected"));
		Host.waitFor(() -> server.collections(1).contains(1));
		page.NewsCollect();
		assertFalse(new CollectDao(activity).isNewsCollected(1));
		assertFalse(page.getVotes().contains("fav-selected"));
		Host.waitFor(() -> server.collections(1).isEmpty());

		String relation = page.getRelation();
		assertTrue(relation.contains("空军举行跨昼夜实战化演练") && relation.contains("toSearch(\"驱逐舰\")"));
		// Related index 0 opens article 2 by id in a new NewsDetailActivity.
		page.toRelative(0);
		Intent related = nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), related.getComponent().getClassName());
		assertEquals(2, related.getIntExtra("newsID", 0));
		page.toSearchResult("驱逐舰");
		assertEquals("驱逐舰", nextStarted().getStringExtra("keyword"));

		assertTrue(page.getHotReply().contains("写得很好，期待更多报道"));
		Host.settle();
		// Once the hot replies are read, the screen tells the page to show that section.
		assertEquals("javascript:hotisShow(true)", lastJs());

		// getShare runs off the UI thread as a page call would; ShareNum reaching 1 and then 2
		// shows that both this path and the share dialog's button report a share.
		fromPage(() -> page.getShare(1));
		Host.waitFor(() -> server.article(1).optInt("ShareNum") == 1);
		assertTrue(UMSocialService.getShared().contains("WEIXIN:新型驱逐舰完成首次远海训练 http://www.news.example/a/1.html"));
		activity.findViewById(R.id.detail_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qzone).performClick();
		Host.waitFor(() -> server.article(1).optInt("ShareNum") == 2);
		activity.findViewById(R.id.detail_report).performClick();
		Intent report = nextStarted();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		// The report screen receives the whole NewsBean, checked here by its id.
		assertEquals(1, ((NewsBean) report.getSerializableExtra("news")).getNewsId().intValue());

		// toTopic(1) opens the image pager at the article's second image, given as
		// currentImageUrl.
		page.toTopic(1);
		Intent images = nextStarted();
		assertEquals(ImagePagerFlowActivity.class.getName(), images.getComponent().getClassName());
		assertEquals("http://img.news.example/2.png", images.getStringExtra("currentImageUrl"));
	}

	@Test
	public void morePagesOfRepliesLoadUntilTheServerHasNoMore() throws Exception {
		NewsServer server = Host.server();
		NewsDetailPageJavaScriptInterface page = open(NewsDetailActivity.class, 1);
		// The first reply request fails offline; replies must still load once the server is back.
		server.setOffline(true);
		page.getData_Reply();
		Host.settle();
		server.setOffline(false);
		// Two calls in a row after going back online; the replies then received must include the
		// expected text.
		page.getData_Reply();
		page.getData_Reply();
		Host.waitFor(() -> !page.getNewReply().isEmpty());
		String replies = page.getNewReply();
		assertTrue(replies.contains("驱逐舰越来越强了"));
		// hasNext is 1 while more reply pages remain and moves to 2 once the server has no more.
		assertEquals(1, page.hasNext());
		page.getData_Reply();
		Host.waitFor(() -> page.hasNext() == 2);
		// The last page adds nothing, so getNewReply still returns the earlier text.
		assertEquals(replies, page.getNewReply());
		page.getData_Reply();
		Host.settle();
		// Asking again at the end makes the page run checkMoreButton, and hasNext stays 2.
		assertEquals("javascript:checkMoreButton()", lastJs());
		assertEquals(2, page.hasNext());
	}

	@Test
	public void votesShowTheStoredVote() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// org.json accepts unquoted keys, so the compact literal parses: 9 up, 4 down, no related
		// items.
		NewsDetailBean detail = NewsDetailBean.parse(new JSONObject(
				"{data:{NewsId:77,DingNum:9,StepNum:4,RelatedItems:[]}}"));
		// getVotes reads the stored vote from NewsVoteDao on each call, so the same bridge shows
		// each vote added below.
		NewsDetailPageJavaScriptInterface page = new NewsDetailPageJavaScriptInterface(activity, new WebView(activity),
				detail, null, null);
		// No stored vote: both buttons keep their onclick handlers and neither is selected.
		assertTrue(page.getVotes().contains("onclick=\"burythread(this)\" class=\"down \">4</a>"
				+ "<a href=\"javascript:void(0)\" class=\"up\" onclick=\"dingthread(this)\">9</a>"));
		new NewsVoteDao(activity).addNewsVote(77, 1);
		// Vote 1 marks up as selected and drops its handler.
		assertTrue(page.getVotes().contains("onclick=\"burythread(this)\" class=\"down\">4</a>"
				+ "<a href=\"javascript:void(0)\" class=\"up up_selected\" >9</a>"));
		new NewsVoteDao(activity).addNewsVote(77, 2);
		// Vote 2 marks down as selected instead, and up gets its handler back.
		assertTrue(page.getVotes().contains("class=\"down down-selected\">4</a>"
				+ "<a href=\"javascript:void(0)\" class=\"up\" onclick=\"dingthread(this)\">9</a>"));
	}

	@Test
	public void smallAdsGoAfterEveryContentIntervalNumRelatedArticles() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		JSONArray related = new JSONArray();
		// Seven related articles, R1 to R7, with ids 1 to 7.
		for (int i = 1; i <= 7; i++) {
			related.put(new JSONObject().put("Id", i).put("Name", "R" + i));
		}
		NewsDetailBean detail = NewsDetailBean.parse(new JSONObject().put("data", new JSONObject()
				.put("RelatedItems", new JSONArray().put(new JSONObject().put("Type", 2).put("List", related)))));
		for (int i = 0; i < 3; i++) {
			GalladorADBean ad = new GalladorADBean();
			ad.Title = "AD" + i;
			ad.Images.add("http://img.news.example/52.png");
			// Three small ads go into the application's shared list that the bridge reads.
			NewsApplication.getInstance().refershContentJDAd.add(ad);
		}
		String html = new NewsDetailPageJavaScriptInterface(activity, new WebView(activity), detail, null, null)
				.getRelation().replaceAll("<[^>]*>", "|").replaceAll("[| ]+", "|");
		int interval = OnLineConfigs.getInstance(activity).getContentIntervalNum();
		assertEquals(3, interval);
		// With interval 3, AD0 follows R3 and AD1 follows R6 while R7 ends the list; AD2 stays
		// unused because no third group of three is complete.
		assertTrue(html, html.endsWith("|R3|AD0|推广|铁血|查看|刚刚|R4|R5|R6|AD1|推广|铁血|查看|刚刚|R7|"));
	}

	@Test
	public void anOfflineDetailComesFromTheCacheService() {
		NewsServer server = Host.server();
		ServiceController<CacheDetailService> service = Robolectric.buildService(CacheDetailService.class,
				new Intent().putExtra("message", 0).putExtra("newsId", 3).putExtra("newsType", 1));
		service.create().startCommand(0, 1);
		Host.waitFor(() -> new NewsDetailDao(RuntimeEnvironment.getApplication()).getNews(3) != null);
		server.setOffline(true);
		// Offline, article 3 still opens with the title the service stored.
		assertEquals("边防部队冬季巡逻纪实", open(NewsDetailActivity.class, 3).getTitle());
		Intent another = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("isid", true).putExtra("newsID", 4);
		activity = Robolectric.buildActivity(NewsDetailActivity.class, another).setup().get();
		final ViewGroup loading = activity.findViewById(R.id.lading_progress);
		// Article 4 was never stored: the loading view's second child turns visible and no bridge
		// is registered.
		Host.waitFor(() -> loading.getChildAt(1).getVisibility() == View.VISIBLE);
		assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.detail_webview)).getJavascriptInterface("news"));
	}

	/** Calls the bridge as the page does, from a thread other than the UI's. */
	private static void fromPage(Runnable call) throws InterruptedException {
		// A plain thread joined at once runs the call to its end off the main looper; settle then
		// runs whatever it posted to the UI thread.
		Thread bridge = new Thread(call);
		bridge.start();
		bridge.join();
		Host.settle();
	}

	@Test
	public void tagsAndRelatedTitlesShowAsText() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		NewsDetailBean detail = NewsDetailBean.parse(new JSONObject("{data:{RelatedItems:[{Type:1,List:"
				+ "[{Name:'\"辽宁\"舰'}]},{Type:2,List:[{Id:2,Name:'F-22 & F-35 谁更强'}]}]}}"));
		String html = new NewsDetailPageJavaScriptInterface(activity, new WebView(activity), detail, null, null)
				.getRelation();
		// A tag with quotes is escaped as &quot; in the link text and as \&quot; inside the
		// toSearch string argument.
		assertTrue(html, html.contains("toSearch(\"\\&quot;辽宁\\&quot;舰\")'>&quot;辽宁&quot;舰</a>"));
		// The & in a related title is escaped as &amp;.
		assertTrue(html, html.contains("<h2>F-22 &amp; F-35 谁更强</h2>"));
	}

	@Test
	public void aCommentOrReplyTheServerRefusesIsNotShownAsSent() throws Exception {
		login();
		open(NewsDetailActivity.class, 2);
		activity.findViewById(R.id.detail_comment).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ss_share_text)).setText(" ");
		// A single space is not empty, so the comment is sent; the refusal toast must follow and
		// no addComment script may run.
		dialog.findViewById(R.id.publish_btn).performClick();
		Host.waitFor(() -> "请求失败，评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(lastJs().startsWith("javascript:addComment"));
		ShadowToast.reset();
		// The reply dialog is built directly with comment id 4 and the quoted text.
		dialog = new DialogCommentReply(activity, 4, "军迷小王:演练很精彩");
		dialog.show();
		((EditText) dialog.findViewById(R.id.ss_share_text)).setText(" ");
		dialog.findViewById(R.id.publish_btn).performClick();
		Host.waitFor(() -> "请求失败，评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused reply the application's ifPublish flag stays false.
		assertFalse(NewsApplication.getInstance().ifPublish);
	}

	@Test
	public void aRecycledReplyRowShowsItsOwnDingAndAvatar() throws Exception {
		Host.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ReplyBean> replies = new ArrayList<>();
		for (int i = 91; i <= 92; i++) {
			// Two replies, ids 91 and 92, both with five dings and an avatar URL of their own.
			replies.add(ReplyBean.parse(new JSONObject().put("Id", i).put("DingCount", 5)
					.put("PublisherIcon", "http://img.news.example/" + i + ".png")));
		}
		ReplyListAdapter adapter = new ReplyListAdapter(activity, replies);
		ListView list = new ListView(activity);
		NewsApplication.getInstance().picMode = false;
		// Reply 92 in text-only mode gives the reference row: placeholder avatar and unset ding
		// state.
		View plain = adapter.getView(1, null, list);
		NewsApplication.getInstance().picMode = true;
		View row = adapter.getView(0, null, list);
		// Intrinsic width tells the loaded avatar from the placeholder; the row is ready once the
		// two differ.
		Host.waitFor(() -> width(row, R.id.item_userface) != width(plain, R.id.item_userface));
		// The ding click raises reply 91 from 5 to 6 and restyles the row.
		row.findViewById(R.id.ding_layout).performClick();
		Host.settle();
		adapter.getView(0, row, list);
		assertEquals("6", ((TextView) row.findViewById(R.id.dingCount)).getText().toString());
		NewsApplication.getInstance().picMode = false;
		// The same row reused for reply 92 in text-only mode must match the fresh row in count,
		// ding colour and icon, and avatar, so nothing of reply 91 is left.
		adapter.getView(1, row, list);
		assertEquals("5", ((TextView) row.findViewById(R.id.dingCount)).getText().toString());
		assertEquals(((TextView) plain.findViewById(R.id.dingCount)).getCurrentTextColor(),
				((TextView) row.findViewById(R.id.dingCount)).getCurrentTextColor());
		assertEquals(width(plain, R.id.ding_img), width(row, R.id.ding_img));
		assertEquals(width(plain, R.id.item_userface), width(row, R.id.item_userface));
	}

	private static int width(View row, int image) {
		return ((ImageView) row.findViewById(image)).getDrawable().getIntrinsicWidth();
	}

	static void login() throws Exception {
		final JSONObject[] answer = new JSONObject[1];
		// Credentials of the server's test account; the error listener is null, so only a
		// successful answer sets answer[0].
		UserApi.UserLogin("13800000001", "123456", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				answer[0] = response;
			}
		}, null);
		Host.waitFor(() -> answer[0] != null);
		NewsApplication.getInstance().getPreferenceController()
				.saveAccountUserInfo(answer[0].getJSONObject("loginUserInfo").toString());
	}

	@Test
	public void aUserCommentIsCheckedSentAndListed() throws Exception {
		NewsServer server = Host.server();
		login();
		NewsDetailPageJavaScriptInterface page = open(NewsDetailActivity.class, 2);
		activity.findViewById(R.id.detail_comment).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.publish_btn).performClick();
		// An empty text is refused on the spot with a toast, and the dialog stays open.
		assertEquals("请输入要发表的内容!", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.ss_share_text)).setText("好样的");
		dialog.findViewById(R.id.publish_btn).performClick();
		assertFalse(dialog.isShowing());
		// The sent comment is added to the page at once under the logged-in nickname 老兵.
		Host.waitFor(() -> lastJs().startsWith("javascript:addCommentToNew('老兵','好样的'"));
		// Five comments are expected on the server once this one has arrived.
		Host.waitFor(() -> server.comments().size() == 5);
		page.getData_Reply();
		Host.waitFor(() -> page.getNewReply().contains("好样的"));

		// The reply opener runs off the UI thread with comment id 4 and a percent-encoded quote;
		// the hint checked next starts with "//@".
		fromPage(() -> page.initPopupWindow_Comment(4, "%E5%86%9B%E8%BF%B7%E5%B0%8F%E7%8E%8B%3A%E6%BC%94%E7%BB%83%E5%BE%88%E7%B2%BE%E5%BD%A9"));
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("//@军迷小王:演练很精彩", ((EditText) dialog.findViewById(R.id.ss_share_text)).getHint().toString());
		((EditText) dialog.findViewById(R.id.ss_share_text)).setText("同感");
		dialog.findViewById(R.id.publish_btn).performClick();
		// addCommentToComment targets comment 4, and the server's count rises to six.
		Host.waitFor(() -> lastJs().startsWith("javascript:addCommentToComment(4,'老兵','同感'"));
		Host.waitFor(() -> server.comments().size() == 6);
	}

	@Test
	public void aGuestIsSentToLoginToComment() {
		Host.server();
		// No login in this test: the comment button and the bridge's reply opener both start the
		// login screen instead of a dialog.
		open(NewsDetailActivity.class, 2);
		activity.findViewById(R.id.detail_comment).performClick();
		assertEquals(LoginMobileActivity.class.getName(), nextStarted().getComponent().getClassName());
		open(NewsDetailActivity.class, 2).initPopupWindow_Comment(4, "x");
		assertEquals(LoginMobileActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void topicVideoAndImagePagesShowTheirContent() {
		Host.server();
		// Topic 20 is served through the same bridge and template.
		assertEquals("话题：你心中最强的装备是什么", open(TopicDetailActivity.class, 20).getTitle());

		open(VideoDetailActivity.class, 30);
		VideoView video = activity.findViewById(R.id.detail_video);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals("http://video.news.example/1.mp4", shadowOf(video).getVideoURIString());
		// The video page shows its VideoView with the article's video and starts it.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		open(NewsDetailActivity.class, 1).toTopic(1);
		Intent intent = nextStarted();
		Activity pager = Robolectric.buildActivity(ImagePagerFlowActivity.class, intent).setup().get();
		TextView index = pager.findViewById(R.id.image_index);
		// Opened at the second of three images, the index reads "2/3"; paging to index 2 moves it
		// to "3/3".
		assertEquals("2/3", index.getText().toString());
		((android.support.v4.view.ViewPager) pager.findViewById(R.id.image_pager)).setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
	}

	@Test
	public void contentAdsFollowTheOnlineConfig() throws Exception {
		// Host.DATA is the default data file; the changes go into a copy, so the default stays as
		// it is.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(Host.DATA).toPath()), "UTF-8"));
		// Both kinds of content ad are switched on, with an interval of 1.
		data.getJSONObject("onlineConfig").put("ContentPageOnOff", "true").put("GalladorContentBigAD", "true")
				.put("GalladorContentSmallAD", "true").put("ContentIntervalNum", "1");
		// The copy goes under the build.dir system property, or under "target" when that is not
		// set.
		File file = new File(System.getProperty("build.dir", "target"), "ads_on.json");
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		NewsServer server = Host.server(file.getPath());
		useOnlineConfig("true");
		// BaiduNative.setAds supplies one native ad; the finally clears it so the rest of the test
		// sees none.
		BaiduNative.setAds(Collections.singletonList(new NativeResponse("百度推广", "http://img.news.example/54.png", false)));
		try {
			NewsDetailPageJavaScriptInterface page = open(NewsDetailActivity.class, 1);
			String relation = page.getRelation();
			assertTrue(relation, relation.contains("javascript:toGalladorAD()\"><h2>军品特卖</h2>"));
			assertTrue(relation, relation.contains("javascript:toGalladorSmallAD(0)\"><div class=\"single-img-box\">"
					+ "<img src=\"http://img.news.example/52.png\" /></div><h2>军迷社区应用</h2>"));
			// Small ad 0 opens a screen whose NewsBean carries the ad's .apk link as source URL.
			page.openGalladorSmallAD(0);
			assertEquals("http://www.news.example/ad/app.apk",
					((NewsBean) nextStarted().getSerializableExtra("news")).getSource_url());
		} finally {
			BaiduNative.setAds(null);
		}

		// Back on the default data with the big ad off: opening the article must log no request
		// starting with "Merlin".
		Host.server();
		useOnlineConfig("false");
		open(NewsDetailActivity.class, 1);
		for (String request : server.requests()) {
			assertFalse(request, request.startsWith("Merlin"));
		}
	}

	/** Fetches the server's online parameters again and makes OnLineConfigs read them anew. */
	private static void useOnlineConfig(String bigAd) throws Exception {
		// Fetches the parameters again and waits until GalladorContentBigAD reads the wanted
		// value, so the old values are gone before OnLineConfigs is reset.
		OnlineConfigAgent.getInstance().updateOnlineConfig(RuntimeEnvironment.getApplication());
		Host.waitFor(() -> bigAd.equals(OnlineConfigAgent.getInstance()
				.getConfigParams(RuntimeEnvironment.getApplication(), "GalladorContentBigAD")));
		Field instance = OnLineConfigs.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Clearing the static mInstance by reflection drops the kept OnLineConfigs, so the next
		// getInstance call builds one from the new parameters.
		instance.set(null, null);
	}
}
