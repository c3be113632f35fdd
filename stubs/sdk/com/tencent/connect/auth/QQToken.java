// Stand-in for the Tencent QQ SDK's token: the signed-in openid.
package com.tencent.connect.auth;

public class QQToken {

    private String mOpenId;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }
}
