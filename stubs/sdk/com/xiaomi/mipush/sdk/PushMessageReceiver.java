// Stand-in for the Xiaomi push SDK's receiver: a pass-through message arrives as the broadcast
// "com.xiaomi.mipush.RECEIVE_MESSAGE" with the MiPushMessage as Serializable extra "key_message".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String KEY_MESSAGE = "key_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE));
        }
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);
}
