// Stand-in for the GDT native-ad SDK: a load answers "no ad" on the main looper unless a run
// handed in ads with setAds, of which it then delivers up to the count asked for.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    public static final int ERROR_NO_AD = 501;

    private static List<NativeADDataRef> sAds = new ArrayList<NativeADDataRef>();

    private final NativeAdListener mListener;

    public interface NativeAdListener {
        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ad);

        void onADLoaded(List<NativeADDataRef> ads);
    }

    /** The ads that later loads deliver; null or empty means "no ad". */
    public static void setAds(List<NativeADDataRef> ads) {
        sAds = ads == null ? new ArrayList<NativeADDataRef>() : new ArrayList<NativeADDataRef>(ads);
    }

    public NativeAD(Activity activity, String appId, String posId, NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAD(int count) {
        final List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>(sAds.subList(0, Math.min(count, sAds.size())));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    mListener.onNoAD(ERROR_NO_AD);
                } else {
                    mListener.onADLoaded(ads);
                }
            }
        });
    }
}
