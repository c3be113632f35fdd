/*
 * Background worker that keeps a local cache of news details in three rotating generations. An add
 * request fetches one article asynchronously and stores it tagged with the current generation held
 * in the static loopTime. A delete request steps loopTime to the next generation and clears
 * whatever is stored under that value, so new entries replace the oldest slot.
 */
package com.gallador.mobile.topnews.express.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.api.ConstantApi;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.db.dao.NewsDetailDao;
import com.gallador.mobile.topnews.express.utils.JSONUtils;

import org.json.JSONObject;

public class CacheDetailService extends IntentService {
    private Context mContext;
    private NewsDetailBean newsDetail;
    private NewsDetailDao newsDetailDao;
    /**
     * Static, so the generation survives across service instances within the process and is shared
     * by every request.
     */
    public static int loopTime = ConstantApi.CACHEDETAIL_LOOPTIME_ZERO ;

    public CacheDetailService(String name) {
        super(name);
        Log.e("CacheDetailService","zoufuwu_________");
    }

    public CacheDetailService() {
        super("");
        Log.e("CacheDetailService","zoufuwu*************");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("CacheDetailService","zoufuwu");
        int message = intent.getIntExtra("message",-1);
        final int  newsId = intent.getIntExtra("newsId",-1);
        final int  newsType = intent.getIntExtra("newsType",-1);
        mContext = this ;
        newsDetailDao = new NewsDetailDao(mContext);
        newsDetail = new NewsDetailBean();
        // Both ids must be present; -1 is the default when an extra is missing.
        if(message == ConstantApi.ADDTOCACHE&&newsType!=-1&&newsId!=-1){
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    if (JSONUtils.getString(response, "ok", "").equals("true")) {
                        try {
                            newsDetail = NewsApi.getNewsDetail(response);
                            // Stored under the loopTime value current when the response arrives,
                            // not when the request was made.
                            newsDetailDao.add(newsDetail, loopTime, newsType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            };
            NewsApi.getNewsDetail(newsId,
                    listener,
                    errorListener);
        }else if(message == ConstantApi.DELETETOCACHE){
            newsDetailDao = new NewsDetailDao(mContext);
            // Cycles 0 → 2 → 1 → 0 for values 0 to 2. From 0 it becomes 2, and entries tagged 2
            // are removed before new adds start using that tag.
            loopTime = (loopTime + 2) % 3;
            newsDetailDao.clearNewsByLoopTime(loopTime);
        }
    }
}
