// Stand-in for the Baidu native-ad SDK's ad: a plain value.
package com.baidu.mobad.feeds;

import android.view.View;

public class NativeResponse {

    private final String mTitle;
    private final String mImageUrl;
    private final boolean mDownloadApp;

    public NativeResponse(String title, String imageUrl, boolean downloadApp) {
        mTitle = title;
        mImageUrl = imageUrl;
        mDownloadApp = downloadApp;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isDownloadApp() {
        return mDownloadApp;
    }

    /**
     * Empty here, so nothing is recorded, unlike the Baidu SDK.
     */
    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
