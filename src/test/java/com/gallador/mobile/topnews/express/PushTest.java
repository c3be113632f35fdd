/*
 * Two tests push one message through each push library (PushAgent.deliver and
 * MiPushClient.deliver) and wait for a notification. Each then delivers the same message again and
 * checks that no second notification appears. Next it fires the notification's content intent and
 * follows the chain of started activities: UmengPushNotificationActivity, then NewMainActivity,
 * then the detail page. The helpers fire and follow walk that chain. The click, and for Umeng also
 * the dismissal, is checked against what each library records.
 */
package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallador.mobile.topnews.express.receiver.XiaomiPushMessageReceiver;
import com.gallador.mobile.topnews.express.ui.activity.NewMainActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewsDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.TopicDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.UmengPushNotificationActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages become notifications once per article; a click opens the article. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Shared by both tests; shadowOf(manager) is how every notification count and lookup below is
	 * read.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * NewsId travels as a string, but the opened page reads it back as the int extra newsID, so
	 * "1" becomes 1 on the article intent.
	 */
	private static UMessage umeng(String id, String type) throws Exception {
		return new UMessage(new JSONObject().put("custom", "点击阅读")
				.put("extra", new JSONObject().put("NewsId", id).put("NewsTitle", "头条" + id).put("ContentType", type)));
	}

	/** Fires a notification intent as the system does, and returns the activity then started. */
	private Intent fire(android.app.PendingIntent pending) throws Exception {
		// A PendingIntent is not started from any activity, so the resulting start is read from
		// the application's shadow rather than an activity's.
		pending.send();
		Host.settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Follows the push activity to the home screen and returns the article page it opens. */
	private Intent follow(Intent pushActivity) {
		// The push activity must forward to the home screen and finish itself; the home activity,
		// built from that forwarded intent, is what starts the detail page.
		assertEquals(UmengPushNotificationActivity.class.getName(), pushActivity.getComponent().getClassName());
		Activity push = Robolectric.buildActivity(UmengPushNotificationActivity.class, pushActivity).setup().get();
		Intent home = shadowOf(push).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(push.isFinishing());
		// Building NewMainActivity from the forwarded intent lets any extras it carries reach the
		// main screen, which then opens the page returned below.
		Activity main = Robolectric.buildActivity(NewMainActivity.class, home).setup().get();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void anUmengMessageNotifiesOnceAndItsClickOpensTheArticle() throws Exception {
		// Host.server() comes before the agent is enabled and the message delivered.
		Host.server();
		PushAgent agent = PushAgent.getInstance(app);
		agent.enable();
		agent.deliver(umeng("1", "11"));
		Host.waitFor(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The shown title is NewsTitle prefixed with "系统:", so "头条1" from umeng("1", "11") appears
		// as "系统:头条1".
		assertEquals("系统:头条1", notification.extras.getString(Notification.EXTRA_TITLE));
		// A second delivery of the same article must not add a notification, so the count read
		// after Host.settle stays 1.
		agent.deliver(umeng("1", "11"));
		Host.settle();
		assertEquals(1, shadowOf(manager).size());

		Intent article = follow(fire(notification.contentIntent));
		// Opening the notification removes it, leaving the manager with no notifications.
		assertEquals(0, shadowOf(manager).size());
		assertEquals(1, UTrack.getInstance(app).getClicked().size());
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		// The default 0 of getIntExtra would show that newsID was missing; 1 is the NewsId given
		// to umeng.
		assertEquals(1, article.getIntExtra("newsID", 0));
		assertEquals("头条1", article.getStringExtra("title"));
		// The delete intent is sent after the click, and UTrack must record it as one dismissal.
		notification.deleteIntent.send();
		Host.settle();
		assertEquals(1, UTrack.getInstance(app).getDismissed().size());
	}

	@Test
	public void aXiaomiMessageNotifiesOnceAndItsClickOpensTheTopic() throws Exception {
		Host.server();
		// The static NewsApplication.handler field is set by reflection (set with a null target)
		// to a XiaomiPushHandler bound to the application.
		Field handler = NewsApplication.class.getDeclaredField("handler");
		handler.setAccessible(true);
		handler.set(null, new XiaomiPushMessageReceiver.XiaomiPushHandler(app));
		MiPushClient.registerPush(app, NewsApplication.APP_ID, NewsApplication.APP_KEY);
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("NewsId", "20");
		extra.put("NewsTitle", "话题");
		// ContentType "22" leads to TopicDetailActivity, whereas "11" in the Umeng test leads to
		// NewsDetailActivity.
		extra.put("ContentType", "22");
		MiPushMessage message = new MiPushMessage("t", "点击参与", extra);
		MiPushClient.deliver(app, message);
		Host.waitFor(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("系统:话题", notification.extras.getString(Notification.EXTRA_TITLE));
		MiPushClient.deliver(app, message);
		Host.settle();
		assertEquals(1, shadowOf(manager).size());

		Intent topic = follow(fire(notification.contentIntent));
		assertEquals(0, shadowOf(manager).size());
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(20, topic.getIntExtra("newsID", 0));
		// The last reported click must carry "t", the title passed as the first MiPushMessage
		// argument.
		assertEquals("t", MiPushClient.getReportedClicks().get(MiPushClient.getReportedClicks().size() - 1).getTitle());
	}
}
