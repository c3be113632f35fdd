// Stand-in for the Umeng social SDK's service. Sign-in is a plain stand-in: an authorization is
// cancelled unless a run handed in that platform's identity with setPlatformInfo, which is then
// delivered (uid/openid in the auth Bundle, the whole map as platform info with status 200).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

    private static final Map<SHARE_MEDIA, Map<String, Object>> sIdentities = new EnumMap<SHARE_MEDIA, Map<String, Object>>(SHARE_MEDIA.class);

    private static final List<String> sShared = new ArrayList<String>();

    private String mShareContent;
    private final SocializeConfig mConfig = new SocializeConfig();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Hands the stand-in the identity a platform signs in with; null takes it back. */
    public static void setPlatformInfo(SHARE_MEDIA platform, Map<String, Object> info) {
        if (info == null) {
            sIdentities.remove(platform);
        } else {
            sIdentities.put(platform, info);
        }
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, Object> info = sIdentities.get(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onCancel(platform);
                    return;
                }
                Bundle value = new Bundle();
                for (Map.Entry<String, Object> e : info.entrySet()) {
                    value.putString(e.getKey(), String.valueOf(e.getValue()));
                }
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, Object> info = sIdentities.get(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(info == null ? 401 : 200, info);
            }
        });
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    /** Shares the content set last: the stand-in records "PLATFORM:content" and reports success (200). */
    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        sShared.add(platform + ":" + mShareContent);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200);
            }
        });
    }

    public static List<String> getShared() {
        return sShared;
    }
}
