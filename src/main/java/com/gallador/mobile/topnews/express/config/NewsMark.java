/*
 * Integer codes marking a news item's kind. The three advertisement marks take 100 to 102, well
 * clear of the content marks, which run from 0 to 8.
 */
package com.gallador.mobile.topnews.express.config;

public class NewsMark {

    public static final int Adv = 100; // 鹰眼广告
    public static final int AdvThread = 101; // 帖子广告
    public static final int AdvOther = 102; // 其他广告
    public static final int General = 0; // 一般
    public static final int Baike = 6; // 百科
    public static final int Choice = 3;
    public static final int Hot = 2;
    public static final int Pic = 7;
    public static final int Recommend = 1;
    public static final int Top = 4;
    public static final int Topic = 5;
    public static final int Video = 8;
}
