// Stand-in for the Umeng push SDK's agent: one per application; keeps the enabled flag and the
// message handler, and deliver(UMessage) hands a custom message to that handler on the main looper
// while push is enabled.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private boolean mEnabled;
    private UmengMessageHandler mHandler;

    private PushAgent(Context context) {
        mContext = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    public void enable() {
        mEnabled = true;
    }

    public void disable() {
        mEnabled = false;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mHandler = handler;
    }

    public void deliver(final UMessage msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mEnabled && mHandler != null) {
                    mHandler.dealWithCustomMessage(mContext, msg);
                }
            }
        });
    }
}
