/*
 * Each test works directly on one local store or helper, using the Robolectric application and
 * without opening any screen. ChannelManage comes seeded with six user channels and keeps whatever
 * order it is saved in. Votes are stored separately for articles and comments. Collections are
 * listed newest first, with no duplicates. Offline details are cleared by slot, and pushed ids are
 * remembered. The account parsing, the splash ad timestamp and relative time text complete the
 * set.
 */
package com.gallador.mobile.topnews.express;

import android.app.Application;

import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.bean.ChannelItem;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.db.dao.ChannelManage;
import com.gallador.mobile.topnews.express.db.dao.CollectDao;
import com.gallador.mobile.topnews.express.db.dao.NewsCommentVoteDao;
import com.gallador.mobile.topnews.express.db.dao.NewsDetailDao;
import com.gallador.mobile.topnews.express.db.dao.NewsVoteDao;
import com.gallador.mobile.topnews.express.db.dao.PushNewsDao;
import com.gallador.mobile.topnews.express.utils.DateTimeUtils;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local stores and rules the app rests on: channels, votes, collections, offline details, pushes, times. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Joins each id with its name, separated by spaces; an empty list gives "".
	 */
	private static String names(List<ChannelItem> list) {
		StringBuilder sb = new StringBuilder();
		for (ChannelItem c : list) {
			sb.append(c.getId()).append(c.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void channelsAreSeededThenKeptInSavedOrder() {
		ChannelManage manage = ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper());
		List<ChannelItem> user = manage.getUserChannel();
		assertEquals("1头条 2军情 3国际 4历史 5评论 6视频", names(user));
		// The other-channel list starts empty; all six seeded channels are user channels.
		assertEquals("", names(manage.getOtherChannel()));

		// Swapping positions 4 and 5 exchanges 5评论 and 6视频, and the first two channels move to the
		// other list. deleteAllChannel runs before saving, so both saves replace the stored lists.
		Collections.swap(user, 4, 5);
		List<ChannelItem> other = new ArrayList<ChannelItem>(user.subList(0, 2));
		user.removeAll(other);
		manage.deleteAllChannel();
		manage.saveUserChannel(user);
		manage.saveOtherChannel(other);
		assertEquals("3国际 4历史 6视频 5评论", names(manage.getUserChannel()));
		assertEquals("1头条 2军情", names(manage.getOtherChannel()));
	}

	@Test
	public void votesAreKeptPerArticleAndComment() {
		NewsVoteDao news = new NewsVoteDao(app);
		NewsCommentVoteDao comments = new NewsCommentVoteDao(app);
		assertEquals(0, news.getNewsVote(7));
		// A second vote on the same article replaces the first: 2 and then 1 leave 1. A comment
		// vote with the same id 7 is still 0.
		news.addNewsVote(7, 2);
		news.addNewsVote(7, 1);
		assertEquals(1, news.getNewsVote(7));
		assertEquals(0, comments.getCommentVote(7));
		comments.addCommentVote(7, 1);
		assertEquals(1, comments.getCommentVote(7));
		assertEquals(0, news.getNewsVote(8));
	}

	@Test
	public void collectionsListNewestFirst() throws Exception {
		CollectDao dao = new CollectDao(app);
		for (int id = 1; id <= 3; id++) {
			// The JSON uses unquoted keys and single quotes, which org.json accepts.
			dao.add(NewsBean.parse(new JSONObject("{NewsId:" + id + ",Title:'t" + id + "'}")));
		}
		// Adding id 1 again moves it to the front without a second copy. Trace: adding 1, 2, 3
		// lists 3, 2, 1; re-adding 1 lists 1, 3, 2; deleting 2 leaves 1, 3.
		dao.add(NewsBean.parse(new JSONObject("{NewsId:1,Title:'t1'}")));
		dao.deleteNews(2);
		List<NewsBean> list = dao.getNewsList();
		assertEquals(2, list.size());
		assertEquals("t1", list.get(0).getTitle());
		assertEquals("t3", list.get(1).getTitle());
		assertTrue(dao.isNewsCollected(3));
		assertFalse(dao.isNewsCollected(2));
	}

	@Test
	public void detailsAreClearedBySlot() throws Exception {
		NewsDetailDao dao = new NewsDetailDao(app);
		NewsDetailBean a = NewsDetailBean.parse(new JSONObject("{data:{NewsId:11,Title:'a'}}"));
		NewsDetailBean b = NewsDetailBean.parse(new JSONObject("{data:{NewsId:12,Title:'b'}}"));
		// Article a goes into slot 0 and b into slot 2, so clearing slot 2 drops only b.
		dao.add(a, 0, 1);
		dao.add(b, 2, 1);
		dao.clearNewsByLoopTime(2);
		assertNull(dao.getNews(12));
		assertEquals("a", dao.getNews(11).getTitle());
		// Stored again in a later slot, an article outlives the clearing of its old slot.
		dao.add(a, 1, 1);
		dao.clearNewsByLoopTime(0);
		assertEquals("a", dao.getNews(11).getTitle());
	}

	@Test
	public void pushedNewsIsSeenOnce() {
		PushNewsDao dao = new PushNewsDao(app);
		// Only the id that was added is reported as seen; 43 stays unseen.
		assertFalse(dao.hasData("42"));
		dao.add("42");
		assertTrue(dao.hasData("42"));
		assertFalse(dao.hasData("43"));
	}

	@Test
	public void accountAndSplashAdState() {
		PreferenceController prefs = NewsApplication.getInstance().getPreferenceController();
		// Both an empty string and text that is not JSON must give no user. A JSON object with a
		// Token gives a user with that token.
		prefs.saveAccountUserInfo("");
		assertNull(UserStatusUtil.getUser());
		prefs.saveAccountUserInfo("not json");
		assertNull(UserStatusUtil.getUser());
		prefs.saveAccountUserInfo("{Id:3,Token:'tk',TokenType:'0'}");
		assertEquals("tk", UserStatusUtil.getUser().getToken());

		// Saving the update time just now means the splash ad data is not due for an update.
		prefs.saveGalladorSplashAdLastUpdateTime();
		assertFalse(prefs.isGalladorSplashADDataNeedUpdate());
	}

	@Test
	public void dateDiffIsRelativeToNow() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		long minute = 60 * 1000L;
		// The extra second on each offset keeps the age just past the unit boundary. 20 s reads as
		// "刚刚", 5 min as minutes, 3 h as hours and 2 days as days; 30 days falls back to the plain
		// yyyy-MM-dd date.
		assertEquals("刚刚", DateTimeUtils.getDateDiff(f.format(new Date(now - 20 * 1000L))));
		assertEquals("5分钟前", DateTimeUtils.getDateDiff(f.format(new Date(now - 5 * minute - 1000))));
		assertEquals("3小时前", DateTimeUtils.getDateDiff(f.format(new Date(now - 3 * 60 * minute - 1000))));
		assertEquals("2天前", DateTimeUtils.getDateDiff(f.format(new Date(now - 2 * 24 * 60 * minute - 1000))));
		Date old = new Date(now - 30 * 24 * 60 * minute);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(old), DateTimeUtils.getDateDiff(f.format(old)));
		// Text that is not a date is returned unchanged.
		assertEquals("?", DateTimeUtils.getDateDiff("?"));
	}
}
