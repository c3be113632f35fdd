/*
 * UserApi and NewsApi requests are made against the server, and the answers are parsed with the
 * app's beans. Answers are captured in an AtomicReference and read through await; FAIL fails the
 * test on any error. Guest account creation is counted in the server's request log by
 * guestRequests. The server is started once and shared by all tests, so counts are compared before
 * and after rather than as totals.
 */
package com.gallador.mobile.topnews.express;

import com.android.volley.Response;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.api.bean.RelevantList;
import com.gallador.mobile.topnews.express.api.bean.ReplyList;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The account requests of UserApi and the server answers the beans read. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

	private static NewsServer server;

	@BeforeClass
	public static void startServer() {
		server = Host.server();
	}

	/**
	 * Any request error fails the test and carries the error text.
	 */
	private static final Response.ErrorListener FAIL = e -> fail("request failed: " + e);

	/**
	 * Returns the first answer set into the reference; a caller reusing the reference must clear
	 * it first, as detailAndReplyPagesParse does.
	 */
	private static JSONObject await(AtomicReference<JSONObject> answer) {
		Host.waitFor(() -> answer.get() != null);
		return answer.get();
	}

	/**
	 * Counts the logged requests that start with "UserCreate", one for each guest account asked
	 * for.
	 */
	private static int guestRequests() {
		int n = 0;
		for (String r : server.requests()) {
			n += r.startsWith("UserCreate") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void guestAccountIsAskedForOnceAndStored() {
		PreferenceController prefs = NewsApplication.getInstance().getPreferenceController();
		// The test waits for a user to exist, so a guest creation from the app's start is already
		// in the count taken below.
		Host.waitFor(() -> UserStatusUtil.getUser() != null);
		// With no stored account, Login and a news request together must cause exactly one more
		// UserCreate.
		prefs.saveAccountUserInfo("");
		int before = guestRequests();
		UserApi.Login(NewsApplication.getInstance());
		NewsApi.getNewsBeanList(1, 1, "", r -> { }, FAIL);
		Host.waitFor(() -> UserStatusUtil.getUser() != null);
		Host.settle();
		assertEquals(before + 1, guestRequests());
		// A guest is stored with token type "0", and the server knows its token under the same Id.
		assertEquals("0", UserStatusUtil.getUser().getTokenType());
		assertEquals(UserStatusUtil.getUser().getId(), server.account(UserStatusUtil.getUser().getToken()).optInt("Id"));
	}

	@Test
	public void storedAccountIsKeptAndItsTokenCarried() throws Exception {
		Host.waitFor(() -> UserStatusUtil.getUser() != null);
		AtomicReference<JSONObject> login = new AtomicReference<>();
		// The loginUserInfo object from a phone login is stored as the account, so the later Login
		// must keep it rather than ask for a guest.
		UserApi.UserLogin("13800000001", "123456", login::set, FAIL);
		String info = await(login).getJSONObject("loginUserInfo").toString();
		NewsApplication.getInstance().getPreferenceController().saveAccountUserInfo(info);
		int before = guestRequests();
		UserApi.Login(NewsApplication.getInstance());
		// UserOpt with 1 on article 9 must raise its DingNum on the server by exactly one.
		int dings = server.article(9).optInt("DingNum");
		AtomicReference<JSONObject> ding = new AtomicReference<>();
		UserApi.UserOpt(9, 1, ding::set, FAIL);
		assertEquals("true", await(ding).getString("ok"));
		assertEquals(before, guestRequests());
		assertEquals(info, NewsApplication.getInstance().getPreferenceController().getAccountUserInfo());
		assertEquals(dings + 1, server.article(9).optInt("DingNum"));
	}

	@Test
	public void detailAndReplyPagesParse() throws Exception {
		AtomicReference<JSONObject> answer = new AtomicReference<>();
		NewsApi.getNewsDetail(1, answer::set, FAIL);
		NewsDetailBean detail = NewsApi.getNewsDetail(await(answer));
		assertEquals("新型驱逐舰完成首次远海训练", detail.getTitle());
		assertEquals(3, detail.getContentList().size());
		// Splitting on "<img " gives one more piece than there are images, so three content items
		// match three images.
		assertEquals(detail.getContentList().size(), detail.getOriginalContent().split("<img ").length - 1);
		assertEquals(5, detail.getRepliesItemList().get(0).getDingCount());
		String related = "";
		for (RelevantList group : detail.getRelatedItemList()) {
			related += group.getType() + ":" + group.getDataList().get(0).getName() + " ";
		}
		// Related groups keep the server's order: type 2 comes first, then type 1, each shown by
		// its first entry's name.
		assertEquals("2:空军举行跨昼夜实战化演练 1:驱逐舰 ", related);

		ReplyList replies = new ReplyList();
		answer.set(null);
		NewsApi.getNewsReplyList(1, 1, answer::set, FAIL);
		// Page 1 is copied in, and a one-item page 2 is appended. The total of 3 shows that page 1
		// held two replies; the current page becomes 2, taken from p.
		replies.clone(NewsApi.getNewsReplyList(await(answer)));
		replies.append(ReplyList.parse(new JSONObject("{p:2,list:[{Id:9}]}")));
		assertEquals(3, replies.getDataList().size());
		assertEquals(2, replies.getCurrentPage());
	}
}
