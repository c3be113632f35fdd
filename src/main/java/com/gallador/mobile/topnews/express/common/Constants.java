/*
 * Holds string keys for cached settings: interface font size and day/night mode.
 */
package com.gallador.mobile.topnews.express.common;

public class Constants {

    // 缓存
    public static final String FontModelKey = "FontModelKey"; // 界面字号
    public static final String DayNightModelKey = "DayNightModelKey"; // 日夜间模式
}
