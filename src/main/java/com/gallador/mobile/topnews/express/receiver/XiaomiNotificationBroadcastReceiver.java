/*
 * Handles taps on Xiaomi push notifications much as the Umeng receiver does. It cancels the
 * notification named by the "type" extra and opens the push detail screen with the passed title,
 * id and content type. It then records the click in the app's statistics and reports it back to
 * MiPush.
 */
package com.gallador.mobile.topnews.express.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallador.mobile.topnews.express.listener.UmengListener;
import com.gallador.mobile.topnews.express.ui.activity.UmengPushNotificationActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * 小米消息点击后的通知
 * 处理 通知栏的点击和清除 事件
 */
public class XiaomiNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        int type = intent.getIntExtra("type", -1);
        if (type != -1) {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(type);
        }
        if (action.equals("notification_clicked")) {

            // The pushed MiPushMessage arrives as a serializable "msg" extra and is handed to
            // reportMessageClicked below.
            MiPushMessage msg = (MiPushMessage) intent.getSerializableExtra("msg");
            Intent i = new Intent(context, UmengPushNotificationActivity.class);
            i.putExtra("Title", intent.getStringExtra("Title"));
            i.putExtra("Id", intent.getStringExtra("Id"));
            i.putExtra("ContentType", intent.getStringExtra("ContentType"));
            // Required when starting an activity from a receiver's non-Activity context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            UmengListener listener = new UmengListener();
            //友盟统计
            listener.pushXiaomiClick(context);
            MiPushClient.reportMessageClicked(context, msg);
        } else if (action.equals("notification_cancelled")) {

            MiPushMessage msg = (MiPushMessage) intent.getSerializableExtra("msg");


        }

    }
}
