/*
 * Drives the two home screens, MainActivity with its channel strip and pager and NewMainActivity
 * with its bottom tabs, against the test server, plus NewsListAdapter.mix on its own. Static
 * helpers, also used by ChannelTest and DetailTest, start and settle an activity, reach a channel
 * page's list through the pager's fragments, read rows without headers as ids or "ad", tap a row
 * and return the started intent, find a showing dialog by its text, and flatten visible text with
 * "|" separators. Tests count request paths in the server log, swap in data files built by data(),
 * and reset the OnLineConfigs singleton by reflection whenever the ad parameters change.
 */
package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.adapter.MainFragmentPagerAdapter;
import com.gallador.mobile.topnews.express.adapter.NewsListAdapter;
import com.gallador.mobile.topnews.express.adapter.VideoAdapter;
import com.gallador.mobile.topnews.express.api.ConstantApi;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.adbean.GalladorADBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.config.OnLineConfigs;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.service.CacheDetailService;
import com.gallador.mobile.topnews.express.ui.BaseMainFragment;
import com.gallador.mobile.topnews.express.ui.activity.AdDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.DetailViewActivity;
import com.gallador.mobile.topnews.express.ui.activity.LoginMobileActivity;
import com.gallador.mobile.topnews.express.ui.activity.MainActivity;
import com.gallador.mobile.topnews.express.ui.activity.MyCollectListActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewMainActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewsDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.NoticeListActivity;
import com.gallador.mobile.topnews.express.ui.activity.NoticeSystemListActivity;
import com.gallador.mobile.topnews.express.ui.activity.ProfileDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.PushActivity;
import com.gallador.mobile.topnews.express.ui.activity.SettingActivity;
import com.gallador.mobile.topnews.express.ui.activity.TopicDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.VideoDetailActivity;
import com.gallador.mobile.topnews.express.ui.fragment.NewsMainFragment;
import com.gallador.mobile.topnews.express.ui.fragment.ProfileFragment;
import com.gallador.mobile.topnews.express.ui.fragment.TopicMainFragment;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen, feed, topics, tip, rating prompt, drawer, and the feed's part of the ads and the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Reassigned when a test starts the server on other data, so listRequests reads that server's
	 * log.
	 */
	private NewsServer server;

	@BeforeClass
	public static void startServer() {
		Host.server();
	}

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		// Every test here needs the guest account the app's start creates.
		Host.waitFor(() -> UserStatusUtil.getUser() != null);
	}

	/** A copy of the server's data with the given changes, e.g. {"tip": {...}}. */
	static String data(String changes) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(Host.DATA).toPath()), StandardCharsets.UTF_8));
		JSONObject more = new JSONObject(changes);
		for (Iterator<String> keys = more.keys(); keys.hasNext();) {
			String key = keys.next();
			// put replaces a whole top-level value: {"onlineConfig": {...}} swaps in the entire
			// object, so keys not given there are gone from the copy.
			data.put(key, more.get(key));
		}
		File file = File.createTempFile("home", ".json");
		// One temporary file per call, deleted when the JVM exits.
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	static <T extends Activity> T start(Class<T> type) {
		// setup() takes the activity through create, start, post-create, resume and visible;
		// settle then runs what the start posted.
		T activity = Robolectric.buildActivity(type).setup().get();
		Host.settle();
		return activity;
	}

	/** The list of a channel page of MainActivity (its pager) or of NewsMainFragment. */
	static ListView page(ViewPager pager, int position) {
		// getItem yields the page's fragment, whose view holds the pull-to-refresh list.
		Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
		return list(fragment.getView());
	}

	static ListView list(View root) {
		// The list inside the pull-to-refresh wrapper holds the adapter, the headers and the rows.
		return ((PullToRefreshListView) root.findViewById(R.id.news_list)).getRefreshableView();
	}

	/** The rows of a feed list, without its header row. */
	static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<>();
		// Starting at the header count skips header rows; with one header and nine items in all,
		// the rows are items 1 to 8.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			rows.add(list.getItemAtPosition(i));
		}
		return rows;
	}

	static String titles(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (Object row : rows(list)) {
			// News rows print their id and any other row prints "ad", giving strings like "1 2 ad
			// 3".
			sb.append(row instanceof NewsBean ? ((NewsBean) row).getNewsId() : "ad").append(' ');
		}
		return sb.toString().trim();
	}

	static Intent tap(Activity activity, ListView list, int row) {
		// Row 0 is the first item after the headers.
		int position = row + list.getHeaderViewsCount();
		// The clicked view is built fresh by the adapter, so the row need not be laid out on
		// screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Returns and removes the next started intent, or null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// Down at y 20, moves to 120 and 320, up at 320, all at x 100 and 20 ms apart: a 300-pixel
		// downward drag.
		int[] ys = { 20, 120, 320, 320 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
		}
	}

	/** The showing dialog whose texts include the given one, or null. */
	static Dialog dialog(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing count, so a dismissed one is skipped even though the
			// shown-dialogs list keeps it.
			if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
				return dialog;
			}
		}
		return null;
	}

	static String texts(View view) {
		// Invisible and gone views add nothing, and neither do their children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Each TextView adds its text and a "|", so a strip of two channels gives "头条|军情|".
		String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Depth first with children in order, so the result follows the view tree's order.
				text += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}

	int listRequests(String channel) {
		int n = 0;
		for (String request : server.requests()) {
			// The trailing "&" stops channel "1" from also matching "10" or "12"; it needs another
			// parameter after channelId.
			n += request.startsWith("List/") && request.contains("channelId=" + channel + "&") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void homeTabsSwipeLoginAndBack() {
		NewMainActivity activity = start(NewMainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.my_app_main_viewpager);
		// The stay on the video channel is timed until another tab is chosen.
		((ViewPager) activity.findViewById(R.id.news_main_pager)).setCurrentItem(5);
		assertTrue(NewsMainFragment.videoStartDate != null);
		activity.findViewById(R.id.main_tab_topic).performClick();
		assertNull(NewsMainFragment.videoStartDate);
		// The topic tab is page 1 of the main pager.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.main_tab_news)).isChecked());
		// The first visit to 我的 as a guest opens the login screen; later ones don't.
		activity.findViewById(R.id.main_tab_user).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(LoginMobileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.main_tab_user).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A new list of pages takes the place of the shown ones.
		List<BaseMainFragment> pages = Arrays.asList(new NewsMainFragment(), new TopicMainFragment(), new ProfileFragment());
		((MainFragmentPagerAdapter) pager.getAdapter()).setFragmentList(pages);
		Host.settle();
		// The new list's profile page has a view and its topic page is attached.
		assertTrue(pages.get(2).getView() != null && pages.get(1).isAdded());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns with a toast; a second one right after finishes the
		// activity.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedListsPagesReloadsAndOpensArticles() {
		MainActivity activity = start(MainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
		assertEquals("头条|军情|国际|历史|评论|视频|", texts(activity.findViewById(R.id.mRadioGroup_content)));
		ListView list = page(pager, 0);
		// The first page holds articles 1 to 8, and the guide text is shown.
		assertEquals("1 2 3 4 5 6 7 8", titles(list));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_guid).getVisibility());
		// The end of the list loads the older items.
		list.setSelection(list.getCount() - 1);
		// Selecting the last row loads the next page, and 9 and 10 are appended.
		Host.waitFor(() -> rows(list).size() == 10);
		assertEquals("1 2 3 4 5 6 7 8 9 10", titles(list));

		// Pull down at the top reloads the first page.
		while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
			// Scrolls up until the first row is both first and not cut off at the top, which the
			// pull-down needs.
			list.scrollListBy(-100);
		}
		int before = listRequests("1");
		// The drag goes to the list's parent, the pull-to-refresh wrapper.
		pullDown((View) list.getParent());
		// The reload sends one more request for channel 1 and replaces the list with the 8 rows of
		// the first page.
		Host.waitFor(() -> listRequests("1") == before + 1 && rows(list).size() == 8);

		// The title bar's refresh reloads the current channel with the spinner showing meanwhile.
		activity.findViewById(R.id.top_refresh).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.top_progress).getVisibility());
		Host.waitFor(() -> activity.findViewById(R.id.top_progress).getVisibility() == View.GONE);
		// Two more channel-1 requests than before: the pull-down's and the refresh button's.
		assertEquals(before + 2, listRequests("1"));

		Intent intent = tap(activity, list, 0);
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		// A feed row passes the whole NewsBean with isid false instead of an id.
		assertFalse(intent.getBooleanExtra("isid", true));
		assertEquals(1, ((NewsBean) intent.getSerializableExtra("news")).getNewsId().intValue());

		// View type 2 opens the web page view; a video opens the video page.
		pager.setCurrentItem(2);
		Host.waitFor(() -> rows(page(pager, 2)).size() == 1);
		assertEquals(DetailViewActivity.class.getName(), tap(activity, page(pager, 2), 0).getComponent().getClassName());
		pager.setCurrentItem(5);
		ListView videos = page(pager, 5);
		Host.waitFor(() -> rows(videos).size() == 1);
		assertEquals(VideoDetailActivity.class.getName(), tap(activity, videos, 0).getComponent().getClassName());
	}

	@Test
	public void videoRowPlaysInlineUntilStopped() {
		MainActivity activity = start(MainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
		pager.setCurrentItem(5);
		ListView videos = page(pager, 5);
		Host.waitFor(() -> rows(videos).size() == 1);
		// Adapter position 1 is the first video row, past the header the list counts.
		View row = videos.getAdapter().getView(1, null, videos);
		row.findViewById(R.id.video_play).performClick();
		VideoView video = (VideoView) row.findViewById(R.id.video_view);
		assertEquals(View.VISIBLE, video.getVisibility());
		// The play URL is kept on the application as well.
		assertEquals("http://video.news.example/1.mp4", NewsApplication.getPlayUrl());
		assertEquals("http://video.news.example/1.mp4", shadowOf(video).getVideoURIString());
		// stopPlayer(1) stops the row at position 1 and hides its VideoView.
		VideoAdapter.stopPlayer(1);
		assertEquals(View.GONE, video.getVisibility());
	}

	@Test
	public void savedListShowsWhenServerIsUnreachable() {
		// An online start first stores the first page.
		start(MainActivity.class);
		server.setOffline(true);
		try {
			MainActivity offline = start(MainActivity.class);
			ListView list = page((ViewPager) offline.findViewById(R.id.mViewPager), 0);
			Host.waitFor(() -> rows(list).size() == 8);
			// The offline start shows the 8 stored rows and the network error toast.
			assertEquals("请求失败，请检查你的网络", ShadowToast.getTextOfLatestToast());
		} finally {
			server.setOffline(false);
		}

		// A server that stalls instead: the list request gives up within a minute, retries included.
		NewsApi.getNewsBeanList(1, ConstantApi.NEWSTYPE_NEWS, "", null, null);
		// The call only queues the request; it is taken back out of the app's queue next.
		List<Request<?>> sent = new ArrayList<>();
		// The filter both selects and collects: add returns true, so every request whose URL has
		// "/List/" is cancelled and kept.
		NewsApplication.getInstance().getDataController().getRequestQueue().cancelAll(r -> r.getUrl().contains("/List/") && sent.add(r));
		RetryPolicy policy = sent.get(0).getRetryPolicy();
		int waited = 0;
		try {
			for (;;) {
				// Adds each attempt's timeout, then lets retry grow it; once no retries are left
				// Volley's retry throws the error it was given, which ends the loop.
				waited += policy.getCurrentTimeout();
				policy.retry(new TimeoutError());
			}
		} catch (VolleyError gaveUp) {
			// The timeouts of all attempts together must stay at or under 60,000 ms.
			assertTrue(waited <= 60000);
		}
	}

	@Test
	public void topicTabListsTopicsAndOpensThem() {
		NewMainActivity activity = start(NewMainActivity.class);
		activity.findViewById(R.id.main_tab_topic).performClick();
		ListView topics = list(((ViewPager) activity.findViewById(R.id.my_app_main_viewpager)).getChildAt(1));
		Host.waitFor(() -> rows(topics).size() == 1);
		assertEquals("20", titles(topics));
		assertEquals(TopicDetailActivity.class.getName(), tap(activity, topics, 0).getComponent().getClassName());
	}

	@Test
	public void tipShowsItsNewsOrNothing() throws Exception {
		// Volley dispatcher threads alive before any screen starts.
		long dispatchers = volleyThreads();
		NewMainActivity none = start(NewMainActivity.class);
		// With the default data no tip dialog appears.
		assertNull(dialog("查看"));
		none.finish();

		// The tip lists ids 3 and 1; the rest of the data stays the default.
		server = Host.server(data("{\"tip\": {\"type\": \"1\", \"content\": \"今日要闻\", \"ids\": [3, 1]}}"));
		NewMainActivity activity = start(NewMainActivity.class);
		Host.waitFor(() -> dialog("今日要闻") != null);
		dialog("今日要闻").findViewById(R.id.my_android_dialog_confirm).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PushActivity.class.getName(), intent.getComponent().getClassName());
		// The push screen receives the first listed id as a string.
		assertEquals("3", intent.getStringExtra("id"));
		PushActivity push = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
		ListView list = (ListView) push.findViewById(R.id.push_list);
		// It lists both articles in the tip's order.
		assertEquals("3 1", titles(list));
		assertEquals(NewsDetailActivity.class.getName(), tap(push, list, 1).getComponent().getClassName());

		MainActivity main = start(MainActivity.class);
		Host.waitFor(() -> dialog("今日要闻") != null);
		// Cancel closes the tip and starts nothing.
		dialog("今日要闻").findViewById(R.id.my_android_dialog_cancel).performClick();
		assertNull(dialog("今日要闻"));
		assertNull(shadowOf(main).getNextStartedActivity());
		// The tip requests go through the app's queue: each screen starts no threads of its own.
		assertEquals(dispatchers, volleyThreads());
	}

	static long volleyThreads() {
		// Counts live NetworkDispatcher threads across the whole JVM by their type.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void ratingPromptFollowsItsCounters() {
		PreferenceController prefs = NewsApplication.getInstance().getPreferenceController();
		start(NewMainActivity.class);
		// Launch count 0 is a multiple of the interval (40): the prompt shows, and a refusal counts.
		dialog("残忍拒绝").findViewById(R.id.my_android_dialog_cancel).performClick();
		assertEquals(1, prefs.getOpenAppCanelNum());
		assertEquals(1, prefs.getOpenAppNum());
		start(NewMainActivity.class);
		// Launch 1 is not a multiple of 40, so no prompt.
		assertNull(dialog("残忍拒绝"));
		prefs.setOpenAppNum(40);
		start(NewMainActivity.class);
		assertTrue(dialog("残忍拒绝") != null);
		// After three refusals it never shows again.
		ShadowDialog.reset();
		prefs.setOpenAppCanelNum(3);
		prefs.setOpenAppNum(80);
		start(NewMainActivity.class);
		// With three refusals stored the prompt stays off even at launch 80, a multiple of 40.
		assertNull(dialog("残忍拒绝"));
	}

	@Test
	public void drawerAndProfileShowTheUserAndOpenEntries() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.btn_category).performClick();
		// As a guest the drawer head reads 登录.
		assertTrue(texts(main.getWindow().getDecorView()).contains("登录|我的收藏|回复我的|系统通知|设置|"));
		main.findViewById(R.id.drawer_head).performClick();
		assertEquals(LoginMobileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Class<?>[] screens = { MyCollectListActivity.class, NoticeListActivity.class, NoticeSystemListActivity.class, SettingActivity.class };
		int[] entries = { R.id.drawer_collect, R.id.drawer_notice, R.id.drawer_system, R.id.drawer_setting };
		// Each entry opens its own screen: collections, replies, system notices and settings, in
		// that order.
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// After a login the drawer shows the nickname and the head opens the profile.
		NoticeTest.login("13800000001", "123456");
		// With this flag set, a pause and resume makes the drawer show the logged-in nickname.
		ProfileFragment.ifChangeUserState = true;
		controller.pause().resume();
		assertTrue(texts(main.getWindow().getDecorView()).contains("老兵|我的收藏|"));
		main.findViewById(R.id.drawer_head).performClick();
		assertEquals(ProfileDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		NewMainActivity home = start(NewMainActivity.class);
		home.findViewById(R.id.main_tab_user).performClick();
		View profile = ((ViewPager) home.findViewById(R.id.my_app_main_viewpager)).getChildAt(2);
		// The profile page of the 我的 tab shows the same nickname.
		assertEquals("老兵", ((TextView) profile.findViewById(R.id.drawer_name)).getText().toString());
	}

	@Test
	public void feedCachesDetailsOfFreshPages() {
		MainActivity activity = start(MainActivity.class);
		List<String> calls = new ArrayList<>();
		Intent intent;
		// Drains every service start queued by the feed's first page.
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			assertEquals(CacheDetailService.class.getName(), intent.getComponent().getClassName());
			calls.add(intent.getIntExtra("message", -1) + ":" + intent.getIntExtra("newsId", -1));
		}
		// One message-0 start per article of the first page, in list order.
		assertEquals("[0:1, 0:2, 0:3, 0:4, 0:5, 0:6, 0:7, 0:8]", calls.toString());
		activity.findViewById(R.id.top_refresh).performClick();
		Host.waitFor(() -> activity.findViewById(R.id.top_progress).getVisibility() == View.GONE);
		intent = shadowOf(activity.getApplication()).getNextStartedService();
		// After the refresh a message-1 start comes first, followed by message-0 starts again.
		assertEquals(1, intent.getIntExtra("message", -1));
		assertEquals(0, shadowOf(activity.getApplication()).getNextStartedService().getIntExtra("message", -1));
	}

	@Test
	public void listAdsShowAtTheirPlacesWhenSwitchedOn() throws Exception {
		Field instance = OnLineConfigs.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Resets the config singleton so it is built from the default parameters, under which no
		// MerlinAdList request is made.
		instance.set(null, null);
		start(MainActivity.class);
		for (String request : server.requests()) {
			assertFalse(request, request.startsWith("MerlinAdList"));
		}

		// Ads switched on, the first at position 2 and then every 3.
		server = Host.server(data("{\"onlineConfig\": {\"GalladorADOnOff\": \"true\", \"ListStartPos\": \"2\", \"ListIntervalNum\": \"3\"}}"));
		OnlineConfigAgent.getInstance().updateOnlineConfig(NewsApplication.getInstance());
		// Waits until the online parameters carry the switch before the singleton is reset again.
		Host.waitFor(() -> "true".equals(OnlineConfigAgent.getInstance().getConfigParams(NewsApplication.getInstance(), "GalladorADOnOff")));
		instance.set(null, null);
		MainActivity activity = start(MainActivity.class);
		ListView list = page((ViewPager) activity.findViewById(R.id.mViewPager), 0);
		Host.waitFor(() -> rows(list).size() == 9);
		// The ad takes row 2, after articles 1 and 2.
		assertEquals("1 2 ad 3 4 5 6 7 8", titles(list));
		Intent intent = tap(activity, list, 2);
		assertEquals(AdDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Tapping the ad opens AdDetailActivity with the ad's EventData as the NewsBean's source
		// URL.
		assertEquals(((GalladorADBean) rows(list).get(2)).EventData, ((NewsBean) intent.getSerializableExtra("news")).getSource_url());
		// Reset again, so the singleton built from these ad parameters is not kept.
		instance.set(null, null);
	}

	@Test
	public void adsGoFromTheStartEveryIntervalWhileTheListReaches() {
		List<NewsBean> news = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			news.add(new NewsBean());
		}
		List<Object> ads = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			ads.add("ad" + i);
		}
		// The expected lists fit ads placed at start, start + interval, and so on, in the growing
		// list while a place is at most its size; with start 1 and interval 3 the ads go at 1, 4,
		// 7 and 10, where 10 equals the size after three ads (7 + 3), so 11 items.
		List<Object> items = NewsListAdapter.mix(news, ads, 1, 3);
		assertEquals(11, items.size());
		assertEquals("ad0 ad1 ad2 ad3", items.get(1) + " " + items.get(4) + " " + items.get(7) + " " + items.get(10));
		// Start 8 lies past the 7 items, so no ad is placed.
		assertEquals(7, NewsListAdapter.mix(news, ads, 8, 3).size());
		items = NewsListAdapter.mix(news, ads, 7, 3);
		// Start 7 equals the size, so one ad goes at the end; the next place, 10, lies past the 8
		// items.
		assertEquals(8, items.size());
		assertEquals("ad0", items.get(7));
	}
}
