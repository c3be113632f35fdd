package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.ui.activity.LoginMobileActivity;
import com.gallador.mobile.topnews.express.ui.activity.NoticeListActivity;
import com.gallador.mobile.topnews.express.ui.activity.SearchResultActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkScratchTest {

	private static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	@Test
	public void onlineConfig() {
		Host.server();
		Context app = RuntimeEnvironment.getApplication();
		Host.waitFor(() -> "6".equals(OnlineConfigAgent.getInstance().getConfigParams(app, "ListStartPos")));
		Host.waitFor(() -> "6".equals(app.getSharedPreferences("umeng_online_config", 0).getString("ListStartPos", "")));
		assertEquals("", OnlineConfigAgent.getInstance().getConfigParams(app, "Nope"));
	}

	@Test
	public void searchPull() throws Exception {
		Host.server();
		Host.settle();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", "军");
		Activity a = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
		Host.settle();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.mListView);
		ListView list = ptr.getRefreshableView();
		System.out.println("SCRATCH count=" + list.getCount() + " headers=" + list.getHeaderViewsCount() + " h=" + ptr.getHeight() + " lh=" + list.getHeight());
		Host.shot(a, "sdk_search");
		drag(ptr, 100, 400);
		System.out.println("SCRATCH refreshing after pull down=" + ptr.isRefreshing());
		Host.shot(a, "sdk_search_pulling");
		Host.settle();
		System.out.println("SCRATCH refreshing after settle=" + ptr.isRefreshing() + " count=" + list.getCount());
		drag(ptr, 400, 100);
		System.out.println("SCRATCH refreshing after pull up=" + ptr.isRefreshing());
		Host.settle();
		System.out.println("SCRATCH after up count=" + list.getCount());
		Host.shot(a, "sdk_search2");
	}

	@Test
	public void noticeList() throws Exception {
		Host.server();
		Host.settle();
		Activity a = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		Host.settle();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.mListView);
		System.out.println("SCRATCH notice count=" + ptr.getRefreshableView().getCount() + " mode=" + ptr.getMode() + " toast=" + ShadowToast.getTextOfLatestToast());
		Host.shot(a, "sdk_notice");
	}

	@Test
	public void qqWeixinSina() throws Exception {
		Host.server();
		Host.settle();
		Activity a = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
		a.findViewById(R.id.btn_weixin).performClick();
		Host.settle();
		System.out.println("SCRATCH wx no id toast=" + ShadowToast.getTextOfLatestToast());
		Tencent.setIdentity("openQQ1", "QQ昵称", "http://img.example/q.png");
		a.findViewById(R.id.btn_qzone).performClick();
		Host.waitFor(() -> NewsApplication.getInstance().getPreferenceController().getAccountUserInfo().contains("QQ昵称"));
		System.out.println("SCRATCH qq " + NewsApplication.getInstance().getPreferenceController().getAccountUserInfo());
		Tencent.setIdentity(null, null, null);
		Activity b = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
		Map<String, Object> m = new HashMap<>();
		m.put("uid", "sina9");
		m.put("access_token", "tok9");
		m.put("screen_name", "微博昵称");
		m.put("profile_image_url", "http://img.example/s.png");
		UMSocialService.setPlatformInfo(SHARE_MEDIA.SINA, m);
		b.findViewById(R.id.btn_weibo).performClick();
		Host.waitFor(() -> NewsApplication.getInstance().getPreferenceController().getAccountUserInfo().contains("微博昵称"));
		UMSocialService.setPlatformInfo(SHARE_MEDIA.SINA, null);
	}

	@Test
	public void push() throws Exception {
		Host.server();
		Host.settle();
		Context app = RuntimeEnvironment.getApplication();
		PushAgent agent = PushAgent.getInstance(app);
		UMessage msg = new UMessage(new JSONObject("{\"title\":\"t\",\"text\":\"x\",\"custom\":\"正文\",\"extra\":{\"NewsId\":\"11\",\"NewsTitle\":\"标题\",\"ContentType\":\"11\"}}"));
		agent.deliver(msg);
		Host.settle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("SCRATCH disabled notifs=" + shadowOf(nm).size());
		agent.enable();
		agent.deliver(msg);
		Host.settle();
		System.out.println("SCRATCH enabled notifs=" + shadowOf(nm).size());
		MiPushClient.registerPush(app, "a", "b");
		Map<String, String> extra = new HashMap<>();
		extra.put("NewsId", "12");
		extra.put("NewsTitle", "小米");
		extra.put("ContentType", "11");
		MiPushClient.deliver(app, new MiPushMessage("t", "d", "c", extra));
		Host.settle();
		System.out.println("SCRATCH mi notifs=" + shadowOf(nm).size());
	}
}
