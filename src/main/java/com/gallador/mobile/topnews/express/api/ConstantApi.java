/*
 * Shared integer and string constants with no behavior. Values repeat across groups, with 1 and 2
 * each used three times, so a number has meaning only within the group it was taken from.
 */
package com.gallador.mobile.topnews.express.api;

public class ConstantApi {

	/** 新闻类型 */
	public static final int NEWSTYPE_NEWS = 1;
	/** 新闻类型 */
	public static final int NEWSTYPE_TOPIC = 2;

	/** 数据记录(存入) */
	public static final int ADDTOCACHE = 0;
	/** 数据记录（删除） */
	public static final int DELETETOCACHE = 1;
	/** 数据记录（请求）FirstLoad */
	public static final int LISTTOCACHE = 2;

	public static final int CACHEDETAIL_LOOPTIME_ZERO = 0;
	public static final int CACHEDETAIL_LOOPTIME_ONE = 1;
	public static final int CACHEDETAIL_LOOPTIME_TWO = 2;
	
	public static final String WEIXIN_APP_ID="YOUR_WEIXIN_APP_ID";
	
	/**
	 * Vote codes use 11–14 and reply codes use 21–22, so the tens digit tells the two kinds apart.
	 */
	public static final int DINGNEWS=11;
	public static final int STEPNEWS=12;
	public static final int DINGREPLY=13;
	public static final int STEPREPLY=14;
	public static final int REPLYNEWS=21;
	public static final int REPLYCOMMENT=22;
	
}
