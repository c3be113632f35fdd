/*
 * Gives the app one place to reach a memory cache and a disc cache. Memory-cache writes, removals
 * and clears, and clearing the disc cache, run under one static lock; memory reads do not take it.
 * The disc side stores raw JSON strings under keys built from a prefix and a number. The save
 * methods write these strings, the get methods return them as stored, and the load methods parse
 * them into NewsBeanList or GalladorADList.
 */
package com.gallador.mobile.topnews.express.controller;

import com.mcxiaoke.next.cache.DiscCache;
import com.mcxiaoke.next.cache.IDiscCache;
import com.mcxiaoke.next.cache.MemoryCache;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.api.adbean.GalladorADList;
import com.gallador.mobile.topnews.express.api.bean.NewsBeanList;
import com.gallador.mobile.topnews.express.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheController {

    public static final String TAG = CacheController.class.getSimpleName();
    /**
     * Static, so every CacheController instance runs its guarded cache operations on the same
     * monitor.
     */
    private static final Object mLock = new Object();
    public static final boolean DEBUG = false;

    private NewsApplication mApp;

    private MemoryCache mMemoryCache; // 内存缓存
    private DiscCache mDiscCache; // 磁盘缓存

    public static final String SUBSCRIBE_STATES_CACHE_KEY = "subscribe_states_cache.dat";

    public static final String DISC_CACHE_DIR_NAME_DEFAULT = ".data";
    public static String COLUMNS_STATES_CACHE_KEY = "columns_states_cache.dat";
    public static String COLUMNS_DATA_CACHE_KEY = "columns_cache.dat";

    public CacheController(NewsApplication app) {
        mApp = app;
        this.mMemoryCache = MemoryCache.getDefault();

        // Disc entries go under the ".data" directory name passed here; DEBUG is false, so disc
        // cache debug output stays off.
        this.mDiscCache = new DiscCache(mApp, DISC_CACHE_DIR_NAME_DEFAULT, 2);
        DiscCache.setDebug(DEBUG);
    }

    public void clear() {
        synchronized (mLock) {
            mMemoryCache.clear();
        }
    }

    public void clearDiscCache() {
        synchronized (mLock) {
            mDiscCache.clear();
        }
    }

    public Object get(String mKey) {
        return mMemoryCache.get(mKey);
    }

    public <T> T get(String mKey, Class<T> mClass) {
        return mMemoryCache.get(mKey, mClass);
    }

    public Object put(String mKey, Object mObject) {
        synchronized (mLock) {
            return mMemoryCache.put(mKey, mObject);
        }

    }

    public Object remove(String mKey) {
        synchronized (mLock) {
            return mMemoryCache.remove(mKey);
        }
    }

    public IDiscCache getDiscCache() {
        return this.mDiscCache;
    }

    /**
     * 保存列表缓存
     */
    public void saveColumnsDiscCache(int key, String mNewsList) {
        // Empty text, as judged by StringUtils.isEmpty, is ignored, so the channel's previous
        // cache entry stays in place instead of being overwritten with nothing.
        if (StringUtils.isEmpty(mNewsList)) return;
        // The "news_channle_" prefix must stay identical in the save, load and get methods;
        // channel 3 maps to "news_channle_3".
        String mkey = "news_channle_" + key;
        getDiscCache().put(mkey, mNewsList);
    }

    /**
     * 加载列表缓存
     */
    public NewsBeanList loadColumnsDiscCache(int key) throws JSONException {
        String mkey = "news_channle_" + key;
        // Every exception, JSONException included, is caught and printed here. A missing entry,
        // empty text and malformed JSON therefore all end in a null return, so callers must check
        // for null rather than rely on the declared throw.
        try {
            String strjson = getDiscCache().get(mkey);
            if (StringUtils.isNotEmpty(strjson)) {
                JSONObject obj = new JSONObject(strjson);
                return NewsBeanList.parse(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取频道缓存
     */
    public String getColumnsDiscCache(int key) {
        String mkey = "news_channle_" + key;
        // Returns the stored text unparsed; whatever the disc cache gives for an absent key is
        // passed straight through.
        return getDiscCache().get(mkey);
    }

    /**
     * 保存铁血自有广告缓存
     */
    public void saveGalladorADDiscCache(int key, String mAdData) {
        // As with channels, empty ad data is skipped so the existing entry is not replaced.
        if (StringUtils.isEmpty(mAdData)) return;
        // There is no separator before the number, so key 5 gives "gallador_ad5".
        String mkey = "gallador_ad" + key;
        getDiscCache().put(mkey, mAdData);
    }

    /**
     * 加载铁血自有广告缓存
     */
    public GalladorADList loadGalladorADDiscCache(int key) throws JSONException {
        String mkey = "gallador_ad" + key;
        // Same failure handling as loadColumnsDiscCache: any read or parse error yields null.
        try {
            String strjson = getDiscCache().get(mkey);
            if (StringUtils.isNotEmpty(strjson)) {
                JSONObject obj = new JSONObject(strjson);
                return GalladorADList.parse(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取铁血自有广告缓存
     */
    public String getGalladorADDiscCache(int key) {
        // Builds the same "gallador_ad" key as the save and load methods and returns the raw text.
        String mkey = "gallador_ad" + key;
        return getDiscCache().get(mkey);
    }
}
