// Stand-in for the Tencent QQ SDK's user-info call: answers the signed-in identity's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Answers from the identity set on Tencent, posted to the main looper, with no network call
     * unlike the QQ SDK.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = Tencent.userInfo(mToken.getOpenId());
                    if (info == null) {
                        listener.onError(new UiError());
                    } else {
                        listener.onComplete(info);
                    }
                } catch (JSONException e) {
                    listener.onError(new UiError());
                }
            }
        });
    }
}
