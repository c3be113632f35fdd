/*
 * Exercises the channel manager dialog opened from MainActivity: taps move channels between the
 * user grid and the other grid, closing the dialog saves both lists through ChannelManage and
 * rebuilds the channel strip, and the other channels come from the server only when none are
 * stored or the stored ones are older than their time. Helpers turn grids and channel lists into
 * space-separated names and count the server's channel requests, so each test compares plain
 * strings.
 */
package com.gallador.mobile.topnews.express;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.gallador.mobile.topnews.express.bean.ChannelItem;
import com.gallador.mobile.topnews.express.db.dao.ChannelManage;
import com.gallador.mobile.topnews.express.ui.activity.MainActivity;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The channel manager: DialogChannel with its grids, adapters and the channel tables. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	private NewsServer server;
	private ChannelManage manage;

	@BeforeClass
	public static void startServer() {
		Host.server();
	}

	@Before
	public void setUp() {
		server = Host.server();
		// The dialog and the channel tables need the guest account from the app's start, so setup
		// waits for a stored user first.
		Host.waitFor(() -> UserStatusUtil.getUser() != null);
		manage = ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper());
	}

	static String names(List<ChannelItem> channels) {
		StringBuilder sb = new StringBuilder();
		for (ChannelItem c : channels) {
			sb.append(c.getName()).append(' ');
		}
		// Names are joined by single spaces and the trailing space trimmed, e.g. two channels give
		// "图片 装备"; an empty list gives "".
		return sb.toString().trim();
	}

	static String names(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			// getItemAtPosition reads from the grid's adapter, so every item is named, not only
			// those laid out.
			sb.append(((ChannelItem) grid.getItemAtPosition(i)).getName()).append(' ');
		}
		return sb.toString().trim();
	}

	static Dialog open(MainActivity activity) {
		activity.findViewById(R.id.button_more_columns).performClick();
		Host.settle();
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a grid item and lets its move animation end. */
	static void tap(GridView grid, int position) {
		// getChildAt takes an index among the laid-out children, so the adapter position is
		// shifted by the first visible one; position 5 with first visible 0 gives child 5.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		Host.settle();
	}

	int channelRequests() {
		int n = 0;
		for (String request : server.requests()) {
			// Each logged request whose path starts with "ChannelList" counts once.
			n += request.startsWith("ChannelList") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void movesChannelsAndRebuildsTheStrip() {
		// With no other channels stored, the dialog fetches them from the server.
		MainActivity activity = HomeTest.start(MainActivity.class);
		Dialog dialog = open(activity);
		GridView user = (GridView) dialog.findViewById(R.id.userGridView);
		GridView other = (GridView) dialog.findViewById(R.id.otherGridView);
		Host.waitFor(() -> other.getAdapter() != null && other.getCount() == 2);
		// The first open sends exactly one channel request.
		assertEquals(1, channelRequests());
		assertEquals("头条 军情 国际 历史 评论 视频", names(user));
		assertEquals("图片 装备", names(other));

		// The first five stay; the sixth moves to the others, and 装备 to mine.
		tap(user, 2);
		tap(user, 5);
		assertEquals("头条 军情 国际 历史 评论", names(user));
		assertEquals("图片 装备 视频", names(other));
		tap(other, 1);
		assertEquals("头条 军情 国际 历史 评论 装备", names(user));
		tap(user, 5);
		dialog.dismiss();
		Host.settle();
		assertEquals("头条|军情|国际|历史|评论|", HomeTest.texts(activity.findViewById(R.id.mRadioGroup_content)));
		assertEquals("头条 军情 国际 历史 评论", names(manage.getUserChannel()));
		assertEquals("图片 视频 装备", names(manage.getOtherChannel()));

		// Adding one saves, rebuilds and selects the new channel; the next start shows the same.
		dialog = open(activity);
		GridView others = (GridView) dialog.findViewById(R.id.otherGridView);
		// The second open finds stored other channels and sends no new channel request.
		assertEquals(1, channelRequests());
		tap(others, 0);
		dialog.dismiss();
		Host.settle();
		assertEquals("头条|军情|国际|历史|评论|图片|", HomeTest.texts(activity.findViewById(R.id.mRadioGroup_content)));
		assertTrue(activity.findViewById(5).isSelected());
		MainActivity again = HomeTest.start(MainActivity.class);
		assertEquals("头条|军情|国际|历史|评论|图片|", HomeTest.texts(again.findViewById(R.id.mRadioGroup_content)));
	}

	@Test
	public void storedOthersAreFetchedAgainAfterTheirTimeAndNetworkErrorsTell() {
		MainActivity activity = HomeTest.start(MainActivity.class);
		List<ChannelItem> mine = manage.getUserChannel();
		// Stores only the sixth user channel as the other list, so the dialog has stored others to
		// show.
		manage.saveOtherChannel(new ArrayList<ChannelItem>(mine.subList(5, 6)));
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong("lastAccountUserUpdate", System.currentTimeMillis()).commit();
		open(activity).dismiss();
		// With the update time set to now, the stored others count as current and no channel
		// request goes out.
		assertEquals(0, channelRequests());

		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong("lastAccountUserUpdate", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).commit();
		server.setOffline(true);
		Dialog dialog;
		try {
			dialog = open(activity);
			Host.waitFor(() -> "请求失败，请检查你的网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The finally puts the server back online even when the toast never comes, so the rest
			// of the test runs online.
			server.setOffline(false);
		}
		// Even after the failed fetch the stored update time lies within the last minute.
		assertTrue(System.currentTimeMillis() - NewsApplication.getInstance().getPreferenceController().getLastAccountUserUpdate() < 60000);

		// The stored others still show, and moves and the save on close still work.
		assertEquals("视频", names((GridView) dialog.findViewById(R.id.otherGridView)));
		// Position 5 of the user grid moves to the others, as in the first test.
		tap((GridView) dialog.findViewById(R.id.userGridView), 5);
		dialog.dismiss();
		Host.settle();
		assertEquals("头条 军情 国际 历史 评论", names(manage.getUserChannel()));
		assertEquals("视频 视频", names(manage.getOtherChannel()));
	}
}
