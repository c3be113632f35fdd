/*
 * Fetches native ads from two SDKs, BaiduNative and NativeAD, and JSON ad lists over Volley, and
 * most entry points first check a switch read from OnLineConfigs. The list and content methods
 * start their requests and return at once. Results arrive later in listener callbacks, which
 * append them to lists held on the NewsApplication singleton. The Gallador methods instead queue a
 * request on the shared Volley queue and pass the JSON to listeners the caller supplies. The
 * splash method is the exception: it stores the response in preferences itself.
 */
package com.gallador.mobile.topnews.express.api;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.config.OnLineConfigs;
import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ADApi {

    /**
     * Starts two independent loads for the list page, a BaiduNative request and a NativeAD load of
     * 4 ads, and both append to refershlistAd. The final order therefore depends on which one
     * answers first. Nothing is cleared here, so repeated calls keep adding to the lists.
     */
    public static void getListAD(final Activity mActivity) {
        if (OnLineConfigs.getInstance(mActivity).isListPageOnOff()) {
            // Any exception while building or starting the requests is swallowed, and the shared
            // lists stay as they were.
            try {
                BaiduNative baidu = new BaiduNative(mActivity, "BAIDU_LIST_AD_ID",
                        new BdNatvieListener());
                RequestParameters requestParameters = new RequestParameters.Builder()
                        .keywords("军事,新闻,铁血网,铁血,户外").confirmDownloading(false).build();
                baidu.makeRequest(requestParameters);
                NativeAD.NativeAdListener mTxListener = new NativeAD.NativeAdListener() {

                    @Override
                    public void onNoAD(int errorCode) {
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef adData) {
                    }

                    @Override
                    public void onADLoaded(List<NativeADDataRef> adDataList) {
                        // A batch that lands in an empty list keeps the order the SDK gave. The
                        // merged list is shuffled only when earlier ads are present: for example,
                        // 2 Baidu ads already held plus 4 loaded here gives 6 entries in random
                        // order. This path never fills refershlistAd2 or refershlistAd3.
                        boolean isshuffle = false;
                        if ( NewsApplication.getInstance().refershlistAd.size() > 0) {
                            isshuffle = true;
                        }
                        NewsApplication.getInstance().refershlistAd.addAll(adDataList);
                        if (isshuffle) {
                            Collections.shuffle(NewsApplication.getInstance().refershlistAd);
                            Collections.shuffle(NewsApplication.getInstance().refershlistAd);
                        }
                    }
                };
                NativeAD nativeAD = new NativeAD(mActivity, "GDT_APP_ID",
                        "GDT_LIST_POS_ID", mTxListener);
                nativeAD.loadAD(4);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Receives the list-page BaiduNative results and merges them into refershlistAd,
     * refershlistAd2 and refershlistAd3.
     */
    private static class BdNatvieListener implements
            BaiduNative.BaiduNativeNetworkListener {

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
        }

        @Override
        public void onNativeLoad(List<NativeResponse> nrListl) {
            // A null or empty result is ignored, so a failed load leaves all three lists
            // untouched.
            if (null != nrListl && nrListl.size() > 0) {
                boolean isshuffle = false;
                if ( NewsApplication.getInstance().refershlistAd.size() > 0) {
                    isshuffle = true;
                }
                NewsApplication.getInstance().refershlistAd.addAll(nrListl);
                if (isshuffle) {
                    Collections.shuffle(NewsApplication.getInstance().refershlistAd);
                    Collections.shuffle(NewsApplication.getInstance().refershlistAd);
                    // Ad2 and Ad3 receive every entry of the merged list only when this batch was
                    // not the first. Each is shuffled on its own, so they end up with the same ads
                    // in different orders. With 4 ads held and 2 arriving, Ad2 and Ad3 each grow
                    // by 6. A Baidu batch that lands in an empty list adds nothing to either.
                    NewsApplication.getInstance().refershlistAd2
                            .addAll(NewsApplication.getInstance().refershlistAd);
                    Collections
                            .shuffle(NewsApplication.getInstance().refershlistAd2);
                    NewsApplication.getInstance().refershlistAd3
                            .addAll(NewsApplication.getInstance().refershlistAd);
                    Collections
                            .shuffle(NewsApplication.getInstance().refershlistAd3);
                }
            }
        }
    }

    /**
     * Runs three loads for article pages. A BaiduNative request fills refershContentJDAd through
     * BdJdContentListener. A NativeAD load of 1 ad and a second BaiduNative request with
     * confirmDownloading(true) both fill refershContentBDAd.
     */
    public static void getContentAD(final Activity mActivity) {
        if (OnLineConfigs.getInstance(mActivity).isContentPageOnOff()) {
            try {
                // Only refershContentBDAd is reset before the loads, and refershContentJDAd keeps
                // whatever earlier calls added to it.
                NewsApplication.getInstance().refershContentBDAd.clear();
                //百度
                BaiduNative baidul = new BaiduNative(mActivity, "BAIDU_CONTENT_JD_AD_ID",
                        new BdJdContentListener(mActivity));
                RequestParameters requestParametersl = new RequestParameters.Builder()
                        .keywords("军事,新闻,铁血网,铁血,户外").confirmDownloading(false)
                        .build();
                baidul.makeRequest(requestParametersl);


                NativeAD.NativeAdListener mContentListener = new NativeAD.NativeAdListener() {

                    @Override
                    public void onNoAD(int errorCode) {
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef adData) {
                    }

                    @Override
                    public void onADLoaded(List<NativeADDataRef> adDataList) {
                        // Every batch is added and the list reshuffled, even when it was empty
                        // before, unlike the list-page callbacks.
                        NewsApplication.getInstance().refershContentBDAd.addAll(adDataList);
                        Collections.shuffle(NewsApplication.getInstance().refershContentBDAd);
                    }
                };
                //腾讯广点通
                NativeAD tengxunnativeAD = new NativeAD(mActivity, "GDT_APP_ID",
                        "GDT_CONTENT_POS_ID", mContentListener);
                tengxunnativeAD.loadAD(1);


                BaiduNative baidu1 = new BaiduNative(mActivity, "BAIDU_CONTENT_AD_ID", new BdContentListener());
                RequestParameters requestParameters1 = new RequestParameters.Builder().keywords(
                    "军事,新闻,铁血网,铁血,户外").confirmDownloading(true).build();
                baidu1.makeRequest(requestParameters1);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Adds non-empty Baidu results for the second content request to refershContentBDAd and
     * reshuffles that list.
     */
    private static class BdContentListener implements BaiduNative.BaiduNativeNetworkListener {

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
        }

        @Override
        public void onNativeLoad(List<NativeResponse> nrListl) {
            if (null != nrListl && nrListl.size() > 0) {
                NewsApplication.getInstance().refershContentBDAd.addAll(nrListl);
                Collections.shuffle(NewsApplication.getInstance().refershContentBDAd);
            }
        }
    }

    /**
     * Keeps the Activity so that the small-ad switch is read when results arrive rather than when
     * the request is made.
     */
    static class BdJdContentListener implements BaiduNative.BaiduNativeNetworkListener {

        private final Activity mActivity;

        BdJdContentListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
        }

        @Override
        public void onNativeLoad(List<NativeResponse> nrListl) {
            if (null != nrListl && nrListl.size() > 0) {
                boolean isshuffle = false;
                if ( NewsApplication.getInstance().refershContentJDAd.size() > 0) {
                    isshuffle = true;
                }
                NewsApplication.getInstance().refershContentJDAd.addAll(nrListl);
                if (isshuffle) {
                    Collections.shuffle(NewsApplication.getInstance().refershContentJDAd);
                    Collections.shuffle(NewsApplication.getInstance().refershContentJDAd);
                }

                // When the switch is on, the whole refershListGalladorContentSmallAd list is
                // inserted at index 0 after the shuffle, so those ads lead the list. Each callback
                // inserts them again.
                if (OnLineConfigs.getInstance(mActivity).getGalladorContentSmallAD()) {
                    NewsApplication.getInstance().refershContentJDAd.addAll(0,
                            NewsApplication.getInstance().refershListGalladorContentSmallAd);
                }

            }
        }
    }


    /**
     * Queues one GET for the ad list and delivers the JSON to the caller's listeners. When the
     * switch is off nothing is queued and neither listener is called.
     */
    public static void getGalladorAD(final Activity mActivity, final Listener<JSONObject> listener,
            ErrorListener errorListener) {
        if (OnLineConfigs.getInstance(mActivity).getGalladorADOnOff()) {
            try {
                JsonObjectRequest request = new JsonObjectRequest(Method.GET, "http://v3.api.newsfeed.example/ttapi/MerlinAdList",
                        null, listener, errorListener);
                request.setShouldCache(false);
                // 20 s timeout and 0 retries, so the backoff multiplier of 1.0 never applies.
                // Caching is off, so no stored copy of an earlier response is served.
                request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
                NewsApplication.getInstance().getDataController().getRequestQueue().add(request);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Builds the same request as getGalladorAD, to the same URL and under the same switch.
     */
    public static void getGalladorRefAD(final Activity mActivity, final Listener<JSONObject> listener,
            ErrorListener errorListener) {
        if (OnLineConfigs.getInstance(mActivity).getGalladorADOnOff()) {
            try {
                JsonObjectRequest request = new JsonObjectRequest(Method.GET, "http://v3.api.newsfeed.example/ttapi/MerlinAdList",
                        null, listener, errorListener);
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
                NewsApplication.getInstance().getDataController().getRequestQueue().add(request);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Refreshes the stored splash-ad JSON only when the preference controller reports that it
     * needs an update. Errors go to an empty listener and are dropped.
     */
    public static void getGalladorSplashAd(final NewsApplication app) {
        if (app.getPreferenceController().isGalladorSplashADDataNeedUpdate()) {
            JsonObjectRequest request = new JsonObjectRequest(Method.GET, "http://v3.api.newsfeed.example/ttapi/MerlinSplashAdList",
                    null, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The ok field is lower-cased before the comparison, so "True" or "TRUE" also
                    // pass. Any other value keeps the content stored earlier.
                    if (JSONUtils.getString(response, "ok", "").toLowerCase().equals("true")) {
                        try {
                            NewsApplication.getInstance().getPreferenceController().saveGalladorSplashAdContent(response.toString());
                            // The update time is written only after the content save returns
                            // normally, so a save that throws leaves the old timestamp in place.
                            NewsApplication.getInstance().getPreferenceController().saveGalladorSplashAdLastUpdateTime();
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
                    }

                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Unlike the other ad requests, this one may be cached, and it gets a longer 30 s
            // timeout with no retries.
            request.setShouldCache(true);
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
            NewsApplication.getInstance().getDataController().getRequestQueue().add(request);
        }
    }

    /**
     * Same request pattern as getGalladorAD, but for the big detail-page ad URL from ApiConfig and
     * behind its own switch.
     */
    public static void getGalladorContentBigAd(final Activity mActivity,
            final Listener<JSONObject> listener,
            ErrorListener errorListener) {
        if (OnLineConfigs.getInstance(mActivity).getGalladorContentBigAD()) {
            try {
                JsonObjectRequest request = new JsonObjectRequest(Method.GET, ApiConfig.API_URL_AD_TIEXUECONTENT_BIG,
                        null, listener, errorListener);
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
                NewsApplication.getInstance().getDataController().getRequestQueue().add(request);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same pattern for the small detail-page ad URL. Its switch is the same one that
     * BdJdContentListener checks before prepending small ads.
     */
    public static void getGalladorContentSmallAd(final Activity mActivity,
            final Listener<JSONObject> listener,
            ErrorListener errorListener) {
        if (OnLineConfigs.getInstance(mActivity).getGalladorContentSmallAD()) {
            try {
                JsonObjectRequest request = new JsonObjectRequest(Method.GET, ApiConfig.API_URL_AD_TIEXUECONTENT_SMALL,
                        null, listener, errorListener);
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
                NewsApplication.getInstance().getDataController().getRequestQueue().add(request);
            } catch (Exception e) {
            }
        }

    }

}
