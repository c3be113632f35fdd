/*
 * Handles taps on and dismissals of push notifications. It first cancels the shown notification
 * when an id is given, then reports the event to Umeng tracking. On a tap it also opens the push
 * detail screen, passing through the title, id and content type.
 */
package com.gallador.mobile.topnews.express.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallador.mobile.topnews.express.listener.UmengListener;
import com.gallador.mobile.topnews.express.ui.activity.UmengPushNotificationActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 通知栏的点击和清除 事件
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        int type = intent.getIntExtra("type", -1);
        // -1 is the default for a missing "type" extra, so only a supplied notification id is
        // cancelled.
        if (type != -1) {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(type);
        }
        if (action.equals("notification_clicked")) {
            String msg = intent.getStringExtra("EXTRA_KEY_MSG");


            // If the message JSON fails to parse, click tracking and the listener call are
            // skipped, but the detail screen below still opens.
            try {
                UMessage message = new UMessage(new JSONObject(msg));
                UTrack.getInstance(context).trackMsgClick(message);
                UmengListener listener = new UmengListener();
                listener.pushUmengClick(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent i = new Intent(context, UmengPushNotificationActivity.class);
            i.putExtra("Title", intent.getStringExtra("Title"));
            i.putExtra("Id", intent.getStringExtra("Id"));
            i.putExtra("ContentType", intent.getStringExtra("ContentType"));
            // Needed because the receiver's context is not an Activity, so the activity must start
            // in a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else if (action.equals("notification_cancelled")) {
            String msg = intent.getStringExtra("EXTRA_KEY_MSG");
            try {
                UMessage message = new UMessage(new JSONObject(msg));
                UTrack.getInstance(context).trackMsgDismissed(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
