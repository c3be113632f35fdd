// Stand-in for the Zhuge analytics SDK: accepts the calls and sends nothing.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

public class ZhugeSDK {

    private static final ZhugeSDK sInstance = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public void flush(Context context) {
    }

    public void identify(Context context, String userId, JSONObject properties) {
    }

    public void onEvent(Context context, String event, JSONObject properties) {
    }
}
