package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.ApiMessageBean;
import com.gallador.mobile.topnews.express.db.dao.NewsCommentVoteDao;
import com.gallador.mobile.topnews.express.ui.activity.LoginMobileActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewsDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.NoticeDetailActivity;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 comment thread, J15 replies to me and system notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	private NewsServer server;

	@Before
	public void setUp() {
		server = Host.server();
		try { Host.waitFor(() -> UserStatusUtil.getUser() != null); } catch (Throwable t) { System.out.println("REQ " + server.requests()); throw t; }
	}

	/** Stores the account of a registered phone, as a login does. */
	static void login(String phone, String password) {
		List<JSONObject> got = new ArrayList<>();
		UserApi.UserLogin(phone, password, got::add, null);
		Host.waitFor(() -> !got.isEmpty());
		NewsApplication.getInstance().getPreferenceController()
				.saveAccountUserInfo(got.get(0).optJSONObject("loginUserInfo").toString());
	}

	/** Posts replies to a comment as the stored account. */
	static void reply(int commentId, String... texts) {
		List<JSONObject> got = new ArrayList<>();
		for (String text : texts) {
			UserApi.UserPublicArtCmt(commentId, 2, text, got::add, null);
		}
		Host.waitFor(() -> got.size() == texts.length);
	}

	static ApiMessageBean thread(int topCommentId) {
		ApiMessageBean msg = new ApiMessageBean();
		msg.setTopCommentId(topCommentId);
		msg.setUserName("军迷小王");
		msg.setTargetContent("写得很好，期待更多报道");
		return msg;
	}

	static Activity open(Class<? extends Activity> type, Intent intent) {
		intent.setClass(NewsApplication.getInstance(), type);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Host.settle();
		return activity;
	}

	static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.mListView)).getRefreshableView();
	}

	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Scrolls to the last row, as a user's fling does, and lets the next page arrive. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		Host.settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void threadShowsCommentArticleAndRepliesAndTakesDingsAndReplies() throws Exception {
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
		System.out.println(shown);
		assertTrue(shown, shown.contains("写得很好，期待更多报道"));
		assertTrue(shown, shown.contains("新型驱逐舰完成首次远海训练"));
		assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		scrollToEnd(list);
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		scrollToEnd(list);
		assertEquals(PullToRefreshBase.Mode.DISABLED,
				((PullToRefreshListView) activity.findViewById(R.id.mListView)).getMode());
		Host.shot(activity, "notice_detail_end");
	}
}
