/*
 * Codes for how content is rendered: natively as 1, or in a WebView as 2.
 */
package com.gallador.mobile.topnews.express.config;

public class NewsViewType {

    public static final int Platform = 1; // 原生采集
    public static final int WebView = 2; // webview
}
