/*
 * Integer codes for an item's source kind: thread 1, news 2, video 3.
 */
package com.gallador.mobile.topnews.express.config;

public class NewsSourceType {

    public static final int News = 2; // 新闻类
    public static final int Thread = 1; // 帖子类
    public static final int Video = 3; // 视频类
}
