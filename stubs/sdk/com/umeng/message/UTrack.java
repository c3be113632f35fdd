// Stand-in for the Umeng push SDK's tracker: records the clicked and dismissed messages.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

    private static UTrack sInstance;

    private final Context mContext;
    private final List<UMessage> mClicked = new ArrayList<UMessage>();
    private final List<UMessage> mDismissed = new ArrayList<UMessage>();

    private UTrack(Context context) {
        mContext = context;
    }

    public static synchronized UTrack getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new UTrack(app);
        }
        return sInstance;
    }

    /**
     * Clicks and dismissals are only added to in-memory lists here, while the Umeng SDK reports
     * them to its servers.
     */
    public void trackMsgClick(UMessage msg) {
        mClicked.add(msg);
    }

    public void trackMsgDismissed(UMessage msg) {
        mDismissed.add(msg);
    }

    public List<UMessage> getClicked() {
        return mClicked;
    }

    public List<UMessage> getDismissed() {
        return mDismissed;
    }
}
