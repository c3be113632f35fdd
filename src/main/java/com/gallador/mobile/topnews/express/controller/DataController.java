/*
 * Creates the app's Volley request queue on construction and builds a NewsApi client around that
 * same queue. getRequestQueue hands the queue out so other code can add requests to it.
 */
package com.gallador.mobile.topnews.express.controller;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.api.NewsApi;

public class DataController {

	private NewsApplication mApp; // 应用程序

	private NewsApi mNewsApi; // 资讯api

	private RequestQueue mQueue;// 请求任务队列

	public DataController(NewsApplication app) {
		mApp = app;

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(mApp);
		}
		mNewsApi = new NewsApi(mQueue);
	}

	public RequestQueue getRequestQueue() {
		return this.mQueue;
	}
}
