/*
 * Hot words on SearchActivity, results on SearchResultActivity, and paging of results are checked
 * against the server's fixed articles. The helpers hotWordRows, shown and results flatten what the
 * screens show into strings, which the tests compare whole. The helpers search and tap drive the
 * result screen; the NoticeTest helpers open, list, texts, tap and pull do the underlying work.
 * Tests change the server's articles (adding tags) before reopening a screen, so each test gets
 * its server from setUp.
 */
package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.ui.activity.DetailViewActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewsDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.SearchActivity;
import com.gallador.mobile.topnews.express.ui.activity.SearchResultActivity;
import com.gallador.mobile.topnews.express.ui.activity.TopicDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.VideoDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot words, search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Set again by setUp before every test; tests add tags to its articles and hold its lock.
	 */
	private NewsServer server;

	@BeforeClass
	public static void start() {
		Host.server();
	}

	@Before
	public void setUp() {
		server = Host.server();
	}

	/** The keyword rows of a newly opened SearchActivity. */
	private static LinearLayout hotWordRows() {
		// Each call opens a new SearchActivity, so a tag added to the server after an earlier call
		// shows up in the next one.
		return (LinearLayout) NoticeTest.open(SearchActivity.class, new Intent()).findViewById(R.id.news_search_keywords);
	}

	/** Each row's words, then '/'. */
	private static String shown(LinearLayout rows) {
		// Each child of rows contributes its texts and a '/'. The expected strings begin with "/",
		// so the first child shows no text.
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			shown.append(NoticeTest.texts(rows.getChildAt(i))).append('/');
		}
		return shown.toString();
	}

	@Test
	public void hotWordsComeFromTheServerInRowsOfThreeAndSearchWhenTapped() throws Exception {
		// Fourteen words fill four rows of three and a last row of two ("安全|雷达|"). Adding the tag
		// 训练 to article 30 fills that last row to three.
		assertEquals("/驱逐舰|海军|空军|/演练|边防|无人机|/装备|两栖|坦克|/军校|航母|直升机|/安全|雷达|/", shown(hotWordRows()));
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("getthread.aspx")));
		server.article(30).getJSONArray("Tags").put("训练");
		LinearLayout rows = hotWordRows();
		assertTrue(shown(rows).endsWith("/安全|雷达|训练|/"));

		((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(4).performClick();
		// The rows belong to the SearchActivity that hotWordRows opened, so its next started
		// activity is the search launched by the tap, carrying the word as keyword.
		Intent search = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
		assertEquals("训练", search.getStringExtra("keyword"));
		// The "-" entry is a non-NewsBean row whose item_title is not visible. The last entry is
		// the tag row that results renders through the adapter.
		assertEquals("新型驱逐舰完成首次远海训练,视频：舰载机起降全过程,海军陆战队开展两栖登陆训练,航母编队开展远海训练,直升机部队高原飞行训练,-,相关标签：  训练|,",
				results(NoticeTest.open(SearchResultActivity.class, search)));
	}

	/** The search's NewsBean titles, then its channel and tag rows as shown. */
	private static String results(Activity activity) {
		// Position 0 is skipped and footers are excluded. NewsBean rows give their title; any
		// other row is rendered with getView and gives its texts, or "-" if item_title is hidden.
		ListView list = NoticeTest.list(activity);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof NewsBean) {
				sb.append(((NewsBean) item).getTitle()).append(',');
			} else {
				View row = list.getAdapter().getView(i, null, list);
				sb.append(((TextView) row.findViewById(R.id.item_title)).getVisibility() == View.VISIBLE
						? NoticeTest.texts(row) : "-").append(',');
			}
		}
		return sb.toString();
	}

	private static void search(Activity activity, String text) {
		((TextView) activity.findViewById(R.id.search_input)).setText(text);
		activity.findViewById(R.id.right_btn_search).performClick();
		Host.settle();
	}

	/**
	 * Clicks the first NewsBean row with the given title (from position 1) and returns which
	 * activity that click started; a missing title fails the test.
	 */
	private static String tap(Activity activity, String title) {
		ListView list = NoticeTest.list(activity);
		for (int i = 1; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof NewsBean
					&& ((NewsBean) list.getItemAtPosition(i)).getTitle().equals(title)) {
				// A null view is enough here because only position and id are passed on to the
				// click listener.
				list.performItemClick(null, i, i);
				return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
			}
		}
		throw new AssertionError(title + " not listed");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchListsMatchesReplacesThemAndOpensThem() throws Exception {
		// With the keyword 海军, NewsBean rows open either NewsDetailActivity or DetailViewActivity
		// depending on the article, as the two taps below show.
		Activity activity = NoticeTest.open(SearchResultActivity.class, new Intent().putExtra("keyword", "海军"));
		Host.shot(activity, "search");
		assertEquals("新型驱逐舰完成首次远海训练,海军陆战队开展两栖登陆训练,航母编队开展远海训练,多国海军举行联合演习,-,相关标签：  海军|,",
				results(activity));
		assertEquals(NewsDetailActivity.class.getName(), tap(activity, "航母编队开展远海训练"));
		assertEquals(DetailViewActivity.class.getName(), tap(activity, "多国海军举行联合演习"));

		// A row shown from the last search is tapped while the server holds the next answer.
		View row = NoticeTest.list(activity).getChildAt(1);
		// The search and the tap on the old row both happen while this test holds the server's
		// lock.
		synchronized (server) {
			search(activity, "装备");
			NoticeTest.tap(NoticeTest.list(activity), row);
		}
		Host.settle();
		// The results hold only the 装备 answer, plus a channel row and a tag row, so the stale tap
		// has not mixed rows from the previous search into it.
		assertEquals("话题：你心中最强的装备是什么,无人机集群技术取得新进展,新一代主战坦克亮相,新型雷达装备列装部队,相关频道：  装备|,相关标签：  装备|,",
				results(activity));
		assertEquals(TopicDetailActivity.class.getName(), tap(activity, "话题：你心中最强的装备是什么"));

		search(activity, "航母");
		assertEquals(VideoDetailActivity.class.getName(), tap(activity, "视频：舰载机起降全过程"));

		// Empty input only raises a toast. A word with no matches raises a different toast and
		// leaves two rows with hidden titles, shown as "-,-,".
		search(activity, "");
		assertEquals("请输入搜索文字", ShadowToast.getTextOfLatestToast());
		search(activity, "潜艇");
		assertEquals("没有查到内容", ShadowToast.getTextOfLatestToast());
		assertEquals("-,-,", results(activity));
	}

	@Test
	public void pullingUpAddsTheNextPageAndItsChannelAndTagRows() throws Exception {
		// Ten articles tagged 精选 are more than the first page shows: eight articles plus two extra
		// rows, counted without position 0.
		for (int id = 1; id <= 10; id++) {
			server.article(id).getJSONArray("Tags").put("精选");
		}
		Activity activity = NoticeTest.open(SearchResultActivity.class, new Intent().putExtra("keyword", "精选"));
		assertEquals(8 + 2, NoticeTest.list(activity).getCount() - 1);
		// Pulling by -160 must make the app request SearchTag with p=2. The second page's two
		// articles then follow, again with their own channel and tag rows.
		NoticeTest.pull((PullToRefreshListView) activity.findViewById(R.id.mListView), -160);
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("SearchTag?") && r.contains("&p=2")));
		String shown = results(activity);
		assertTrue(shown, shown.endsWith("-,相关标签：  精选|,航母编队开展远海训练,直升机部队高原飞行训练,-,相关标签：  精选|,"));
	}
}
