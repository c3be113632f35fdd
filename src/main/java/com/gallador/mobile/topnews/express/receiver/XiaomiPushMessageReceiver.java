/*
 * Turns Xiaomi pass-through push messages into system notifications. The receiver callback only
 * forwards the message, as message code 0, to the handler returned by
 * NewsApplication.getHandler(). XiaomiPushHandler, bound to the main looper, drops a message whose
 * NewsId is already stored in PushNewsDao and records each new id. It then posts a notification
 * whose tap and swipe-away intents go to XiaomiNotificationBroadcastReceiver, carrying the
 * notification id and the original message.
 */
package com.gallador.mobile.topnews.express.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.db.dao.PushNewsDao;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;
import java.util.UUID;

/**
 * 小米透传消息：交给 NewsApplication 的 XiaomiPushHandler 显示通知，
 * 通知的点击和清除由 XiaomiNotificationBroadcastReceiver 处理
 */
public class XiaomiPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		// The database check and the notification run later on that handler's thread, not inside
		// this callback.
		NewsApplication.getHandler().obtainMessage(0, message).sendToTarget();
	}

	public static class XiaomiPushHandler extends Handler {

		private final Context context;

		public XiaomiPushHandler(Context context) {
			// Uses the main looper whichever thread creates the handler.
			super(Looper.getMainLooper());
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			MiPushMessage message = (MiPushMessage) msg.obj;
			Map<String, String> value = message.getExtra();
			// 同一篇文章只提示一次
			String newsId = value.get("NewsId");
			PushNewsDao push = new PushNewsDao(context);
			if (push.hasData(newsId)) {
				return;
			}
			// The id is recorded before notifying, so a repeat push for the same NewsId is dropped
			// even if this notification is never tapped.
			push.add(newsId);
			// The id is the current time in seconds. Two pushes within the same second get the
			// same id, so the later notification replaces the earlier one.
			int notifyId = (int) (System.currentTimeMillis() / 1000);
			Intent intentClick = new Intent(context, XiaomiNotificationBroadcastReceiver.class);
			intentClick.setAction("notification_clicked");
			intentClick.putExtra("type", notifyId);
			intentClick.putExtra("Title", value.get("NewsTitle"));
			intentClick.putExtra("Id", newsId);
			intentClick.putExtra("ContentType", value.get("ContentType"));
			intentClick.putExtra("msg", message);
			Intent intentCancel = new Intent(context, XiaomiNotificationBroadcastReceiver.class);
			intentCancel.setAction("notification_cancelled");
			intentCancel.putExtra("type", notifyId);
			intentCancel.putExtra("msg", message);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle("系统:" + value.get("NewsTitle"));
			builder.setContentText(message.getDescription());
			builder.setSmallIcon(R.drawable.notice_icon);
			// A random request code keeps PendingIntents for different notifications apart, since
			// FLAG_UPDATE_CURRENT would overwrite the extras of a matching one.
			builder.setContentIntent(PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intentClick,
					PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setDeleteIntent(PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intentCancel,
					PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setAutoCancel(true);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(notifyId, builder.build());
		}
	}
}
