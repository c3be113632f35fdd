// Stand-in for the Xiaomi push client: keeps the registered application and the reported clicks;
// deliver(...) broadcasts a pass-through message to the app's PushMessageReceiver while registered.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

    private static Context sRegistered;
    private static final List<MiPushMessage> sClicked = new ArrayList<MiPushMessage>();

    /**
     * Only keeps the application context, while the Xiaomi SDK registers with its push service and
     * delivers the result to the app's PushMessageReceiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        sRegistered = context.getApplicationContext();
    }

    public static void unregisterPush(Context context) {
        sRegistered = null;
    }

    public static boolean isRegistered(Context context) {
        return sRegistered != null && sRegistered == context.getApplicationContext();
    }

    public static void reportMessageClicked(Context context, MiPushMessage message) {
        sClicked.add(message);
    }

    public static List<MiPushMessage> getReportedClicks() {
        return sClicked;
    }

    public static void deliver(Context context, MiPushMessage message) {
        if (isRegistered(context)) {
            context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                    .setPackage(context.getPackageName()).putExtra(PushMessageReceiver.KEY_MESSAGE, message));
        }
    }
}
