// Stand-in for the Baidu native-ad SDK: a request answers "no ad" on the main looper unless a run
// handed in ads with setAds, which are then delivered to every request.
package com.baidu.mobad.feeds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNative {

    private static List<NativeResponse> sAds = new ArrayList<NativeResponse>();

    private final BaiduNativeNetworkListener mListener;

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode code);

        void onNativeLoad(List<NativeResponse> ads);
    }

    /** The ads that later requests deliver; null or empty means "no ad". */
    public static void setAds(List<NativeResponse> ads) {
        sAds = ads == null ? new ArrayList<NativeResponse>() : new ArrayList<NativeResponse>(ads);
    }

    public BaiduNative(Activity activity, String placeId, BaiduNativeNetworkListener listener) {
        mListener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        final List<NativeResponse> ads = new ArrayList<NativeResponse>(sAds);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    mListener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                } else {
                    mListener.onNativeLoad(ads);
                }
            }
        });
    }
}
