// Stand-in for the Tencent QQ SDK. Sign-in is a plain stand-in: login is cancelled unless a run
// handed in a QQ identity with setIdentity, which is then delivered as
// {ret: 0, openid, access_token, expires_in}; UserInfo answers that identity's nickname and avatar.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static String sOpenId, sNickname, sFigureUrl;

    private final QQToken mToken = new QQToken();

    /** Hands the stand-in the QQ identity that signs in; a null openid takes it back. */
    public static void setIdentity(String openId, String nickname, String figureUrl) {
        sOpenId = openId;
        sNickname = nickname;
        sFigureUrl = figureUrl;
    }

    /** The identity's profile as the user-info call answers it, or null for another openid. */
    public static JSONObject userInfo(String openId) throws JSONException {
        if (sOpenId == null || !sOpenId.equals(openId)) {
            return null;
        }
        return new JSONObject().put("ret", 0).put("nickname", sNickname).put("figureurl_qq_2", sFigureUrl);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final String openId = sOpenId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", openId)
                            .put("access_token", "qq-" + openId).put("expires_in", "7776000"));
                } catch (JSONException e) {
                    listener.onError(new UiError());
                }
            }
        });
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String token, String expiresIn) {
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
