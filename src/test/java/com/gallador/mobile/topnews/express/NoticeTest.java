/*
 * Robolectric tests drive three notice screens (a comment thread, the replies to the stored
 * account, and system notices) against the shared NewsServer from Host, checking the rows shown,
 * paging, taps and what the server recorded. Most tests first seed data through UserApi as one
 * account, store a login for another, open a screen with open(), and then pump the main looper
 * through Host so that server answers reach the views. Static helpers flatten a view tree into
 * "text|" strings, find shown rows by text, and replay touch events for taps and pulls. Two paging
 * checks run their steps while holding the server object's monitor and release it before settling.
 */
package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.ApiMessageBean;
import com.gallador.mobile.topnews.express.api.bean.ReplyBean;
import com.gallador.mobile.topnews.express.db.dao.NewsCommentVoteDao;
import com.gallador.mobile.topnews.express.ui.activity.LoginMobileActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewsDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.NoticeDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.NoticeListActivity;
import com.gallador.mobile.topnews.express.ui.activity.NoticeSystemListActivity;
import com.gallador.mobile.topnews.express.ui.activity.AdDetailActivity;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comment thread, replies to me and system notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/**
	 * Set again in setUp from Host.server(), which resets the server to its data file, so each
	 * test starts from the same data and request log.
	 */
	private NewsServer server;

	@BeforeClass
	public static void start() {
		Host.server();
	}

	@Before
	public void setUp() {
		server = Host.server();
		// Pumps the looper until UserStatusUtil reports a user, so no test acts before the app has
		// one; Host.waitFor fails after ten seconds.
		Host.waitFor(() -> UserStatusUtil.getUser() != null);
	}

	/** Stores the account of a registered phone, as a login does. */
	static void login(String phone, String password) {
		List<JSONObject> got = new ArrayList<>();
		// Only the first answer is used; an answer without "loginUserInfo" ends in a
		// NullPointerException here rather than a failed assertion.
		UserApi.UserLogin(phone, password, got::add, null);
		Host.waitFor(() -> !got.isEmpty());
		NewsApplication.getInstance().getPreferenceController()
				.saveAccountUserInfo(got.get(0).optJSONObject("loginUserInfo").toString());
	}

	/** Posts replies to a comment as the stored account. */
	static void reply(int commentId, String... texts) {
		List<JSONObject> got = new ArrayList<>();
		for (String text : texts) {
			// Each post adds one answer to got, so the wait below ends only when every text has an
			// answer, e.g. nine answers for nine texts.
			UserApi.UserPublicArtCmt(commentId, 2, text, got::add, null);
		}
		Host.waitFor(() -> got.size() == texts.length);
	}

	static ApiMessageBean thread(int topCommentId) {
		// Only the top comment id, user name and target content are set; the id picks which thread
		// NoticeDetailActivity loads.
		ApiMessageBean msg = new ApiMessageBean();
		msg.setTopCommentId(topCommentId);
		msg.setUserName("军迷小王");
		msg.setTargetContent("写得很好，100%支持");
		return msg;
	}

	static Activity open(Class<? extends Activity> type, Intent intent) {
		intent.setClass(NewsApplication.getInstance(), type);
		// setup() takes the activity through create, start and resume; the settle after it lets
		// the first page answer arrive.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Host.settle();
		return activity;
	}

	static ListView list(Activity activity) {
		// The inner ListView's counts include its header and footer views, which several
		// assertions subtract.
		return ((PullToRefreshListView) activity.findViewById(R.id.mListView)).getRefreshableView();
	}

	/**
	 * Depth-first, every TextView adds its text and a '|', including empty and hidden ones, so a
	 * row with texts a and b gives "a|b|".
	 */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Scrolls to the last row, as a user's fling does, and lets the next page arrive. */
	static void scrollToEnd(ListView list) {
		// Jumping to the top first makes the later jump a real scroll even when the list already
		// sits at its end. The target index skips footers: 12 items with one footer gives 10, the
		// last data row.
		list.setSelection(0);
		Host.settle();
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		Host.settle();
	}

	/** Runs the main looper for a second of its time (layout, taps), waiting for no answer. */
	static void idle() {
		// Unlike Host's pump this never sleeps, so answers produced on other threads may not be
		// handled yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps a row where it is shown, as a finger does. */
	static void tap(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		// row.getTop() is in the list's coordinates, so x and y hit the row's centre; a DOWN and
		// an UP 20 ms apart at one point make a tap.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Drags the list down at its top (dy > 0) or up at its end, as a user's pull does. */
	static void pull(PullToRefreshListView view, int dy) {
		ListView list = view.getRefreshableView();
		// The list is first moved to the end being pulled, top for dy > 0 or last data row
		// otherwise.
		if (dy > 0) {
			list.smoothScrollToPosition(0);
		} else {
			list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		}
		idle();
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// The drag starts 20 px inside that edge and moves in four equal integer steps; dy = -160
		// gives offsets -40, -80, -120 and -160, ending at height - 180.
		float y = dy > 0 ? 20 : view.getHeight() - 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
		Host.settle();
	}

	/** How many requests the server had that start so. */
	private long asked(String request) {
		// Counts every matching request, repeats included.
		return server.requests().stream().filter(r -> r.startsWith(request)).count();
	}

	/**
	 * Holds the server's answers while the footer shows page 2 loading: a tap on the footer, the
	 * last row shown again and a pull-up ask for no other page.
	 */
	private void tapAndAskAgainWhileLoading(ListView list, String request) {
		// The footer is the last shown child after selecting count - 2. A tap on it, a return to
		// the row after a jump to the top, and a pull-up must leave only two distinct matching
		// request strings, the first page and page 2.
		synchronized (server) {
			list.setSelection(list.getCount() - 2);
			idle();
			tap(list, list.getChildAt(list.getChildCount() - 1));
			list.setSelection(0);
			idle();
			list.setSelection(list.getCount() - 2);
			idle();
			pull((PullToRefreshListView) list.getParent(), -160);
			assertEquals(2, server.requests().stream().filter(r -> r.startsWith(request)).distinct().count());
		}
		// Run after the monitor is released, so page 2 can be applied.
		Host.settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void threadShowsCommentArticleAndRepliesAndTakesDingsAndReplies() throws Exception {
		// The second account posts nine replies to comment 1; the first account then reads the
		// thread.
		login("13800000002", "654321");
		String[] texts = new String[9];
		for (int i = 0; i < 9; i++) {
			texts[i] = "第" + (i + 1) + "楼";
		}
		reply(1, texts);
		login("13800000001", "123456");

		Activity activity = open(NoticeDetailActivity.class, new Intent().putExtra("msg", thread(1)));
		ListView list = list(activity);
		Host.shot(activity, "notice_detail");
		String shown = texts(activity.getWindow().getDecorView());
		assertTrue(shown, shown.contains("写得很好，期待更多报道"));
		assertTrue(shown, shown.contains("新型驱逐舰完成首次远海训练"));
		// Data rows only: the first page shows 8, and page 2 brings the total to 10.
		assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		tapAndAskAgainWhileLoading(list, "ArtCmtReplyList");
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		scrollToEnd(list);
		assertEquals(PullToRefreshBase.Mode.DISABLED,
				((PullToRefreshListView) activity.findViewById(R.id.mListView)).getMode());
		scrollToEnd(list);
		// With the mode DISABLED, the second scrollToEnd must not raise the total past three
		// requests.
		assertEquals(3, asked("ArtCmtReplyList"));
		Host.shot(activity, "notice_detail_end");
		list.setSelection(0);
		Host.settle();
		activity.findViewById(R.id.newscontent).performClick();
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1, article.getIntExtra("newsID", 0));

		// A ding shows 1 at once and removes the click listener, so a second tap cannot vote
		// again; the vote is kept in NewsCommentVoteDao under comment id 2 and reaches the
		// server's comment 2.
		View row = row(list, "谢谢支持");
		row.findViewById(R.id.ding_layout).performClick();
		assertEquals("1", ((TextView) row.findViewById(R.id.dingCount)).getText().toString());
		assertFalse(row.findViewById(R.id.ding_layout).hasOnClickListeners());
		Host.settle();
		assertEquals(1, new NewsCommentVoteDao(activity).getCommentVote(2));
		Host.waitFor(() -> comment(2).optInt("DingCount") == 1);

		int rows = list.getCount();
		// Publishing from the dialog closes it and adds one row before the server is checked for
		// the stored reply.
		activity.findViewById(R.id.write_comment_layout).performClick();
		Host.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ss_share_text)).setText("说得对");
		dialog.findViewById(R.id.publish_btn).performClick();
		Host.settle();
		assertFalse(dialog.isShowing());
		assertEquals(rows + 1, list.getCount());
		Host.waitFor(() -> server.comments().stream().anyMatch(c -> c.optString("Content").equals("说得对")
				&& c.optInt("TargetCommentId") == 1 && c.optInt("UserId") == 1));
		scrollToEnd(list);
		Host.shot(activity, "notice_detail_replied");
		assertTrue(texts(row(list, "说得对")).contains("刚刚"));
		// count - 2 is the last data row, just above the footer; CreateTime is in seconds and must
		// be within 60 of now.
		ReplyBean added = (ReplyBean) list.getItemAtPosition(list.getCount() - 2);
		assertEquals("说得对", added.getContent());
		assertEquals((double) (System.currentTimeMillis() / 1000), added.getCreateTime(), 60);

		activity.finish();
		// Reopened, the row's ding state comes back with count 1, no listener and the clicked
		// drawable.
		activity = open(NoticeDetailActivity.class, new Intent().putExtra("msg", thread(1)));
		row = row(list(activity), "谢谢支持");
		assertEquals("1", ((TextView) row.findViewById(R.id.dingCount)).getText().toString());
		assertFalse(row.findViewById(R.id.ding_layout).hasOnClickListeners());
		assertEquals(R.drawable.ding_has_clicked,
				shadowOf(((ImageView) row.findViewById(R.id.ding_img)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void guestIsSentToLogin() {
		// No login is stored in this test, so writing a reply starts LoginMobileActivity.
		Activity activity = open(NoticeDetailActivity.class, new Intent().putExtra("msg", thread(1)));
		activity.findViewById(R.id.write_comment_layout).performClick();
		Host.settle();
		assertEquals(LoginMobileActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void repliesToMePageInUntilTheEndAndOpenTheThread() throws Exception {
		// Roles are the reverse of the thread test: the first account replies, the second reads
		// its replies.
		login("13800000001", "123456");
		String[] texts = new String[9];
		for (int i = 0; i < 9; i++) {
			texts[i] = "回帖" + (i + 1);
		}
		reply(1, texts);
		login("13800000002", "654321");

		Activity activity = open(NoticeListActivity.class, new Intent());
		ListView list = list(activity);
		Host.shot(activity, "notice_list");
		// Counts include header and footer: 10 before page 2, 11 after.
		assertEquals(10, list.getCount());
		String first = texts(list.getChildAt(1));
		// Child 1, the row below the header, must hold the replier line, the time, one seeded
		// reply and the article title, in that order.
		assertTrue(first, first.matches("老兵 回复了你\\|刚刚\\|回帖\\d\\|新型驱逐舰完成首次远海训练\\|"));
		tapAndAskAgainWhileLoading(list, "MsgList");
		assertEquals(11, list.getCount());
		scrollToEnd(list);
		assertEquals(11, list.getCount());
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.mListView);
		assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, view.getMode());
		// At the end a pull-up asks nothing, while a pull-down asks exactly once.
		long n = asked("MsgList");
		pull(view, -160);
		pull(view, 160);
		assertEquals(n + 1, asked("MsgList"));

		list.setSelection(0);
		Host.settle();
		// Position 1 is the first data row; it opens the thread of top comment 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, ((ApiMessageBean) open.getSerializableExtra("msg")).getTopCommentId());

		// A pull-down that the server refuses (the session ended) keeps the rows shown.
		List<JSONObject> out = new ArrayList<>();
		// Logging out on the server makes the next pull-down fail.
		UserApi.Logout(out::add, null);
		Host.waitFor(() -> !out.isEmpty());
		pull(view, 160);
		assertEquals("请求失败，用户未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void systemNoticesShowAfterAnErrorAndALinkOpensItsPage() throws Exception {
		// Offline, the first load fails and the progress container holds the reload row.
		server.setOffline(true);
		Activity activity = open(NoticeSystemListActivity.class, new Intent());
		Host.shot(activity, "notice_system_error");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lading_progress).getVisibility());
		server.setOffline(false);
		View reload = row((ViewGroup) activity.findViewById(R.id.lading_progress), "加载失败，点击重新加载");
		reload.performClick();
		Host.settle();
		Host.shot(activity, "notice_system");
		ListView list = list(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mListView).getVisibility());
		// Header, footer and data rows together make 4.
		assertEquals(4, list.getCount());
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://www.news.example/a/9.html", ((NewsBean) open.getSerializableExtra("news")).getSource_url());
		// Row 2 starts no activity, so getNextStartedActivity returns null.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertNull(shadowOf(activity).getNextStartedActivity());

		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.mListView);
		pull(view, 160);
		long n = asked("SysMsgList");
		// The pull-up and the footer tap happen while the server's monitor is held; after
		// settling, more SysMsgList requests than before must be logged.
		synchronized (server) {
			pull(view, -160);
			tap(list, list.getChildAt(list.getChildCount() - 1));
		}
		Host.settle();
		assertTrue(asked("SysMsgList") > n);
	}

	private JSONObject comment(int id) {
		// get() throws NoSuchElementException when no comment has that id, so a waitFor polling
		// this fails at once instead of waiting.
		return server.comments().stream().filter(c -> c.optInt("Id") == id).findFirst().get();
	}

	/** The shown row holding a text. */
	static View row(ViewGroup list, String text) {
		// Only laid-out direct children are searched; a child matches when one of its TextViews
		// ends with the text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text + "|")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not shown");
	}
}
