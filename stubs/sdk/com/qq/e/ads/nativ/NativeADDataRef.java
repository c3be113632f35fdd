// Stand-in for the GDT native-ad SDK's ad: a plain value.
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {

    private final String mTitle;
    private final String mImgUrl;
    private final boolean mApp;

    public NativeADDataRef(String title, String imgUrl, boolean app) {
        mTitle = title;
        mImgUrl = imgUrl;
        mApp = app;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public boolean isAPP() {
        return mApp;
    }

    /**
     * Empty here, so nothing is reported, unlike the GDT SDK.
     */
    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }
}
