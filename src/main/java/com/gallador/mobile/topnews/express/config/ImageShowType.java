/*
 * Integer codes for how a news image is shown; Middle is 2, after Big.
 */
package com.gallador.mobile.topnews.express.config;

public class ImageShowType {

    public static final int Small = 0; // 小图 0
    public static final int Big = 1; // 大图 1
    public static final int Middle = 2;// 中图 2

}
