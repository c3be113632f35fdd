package com.gallador.mobile.topnews.express.config;

public class NewsType {
	//识别各接口返回数据类型  原则：区分大类型        在返回有二级Type情况下，3，2为开头            2开头类型objectid与typeid用法一样，topic除外
	//             以后列表或详情中出现广告类型，统一为  1_：如 101,102,103
    
	public static final int News = 11; //普通新闻
	public static final int Content = 12; //DeepReport deepreport deepshanmai 统一为 12
	public static final int Video = 13; //视频 视频 dailyvideo
	public static final int Pic = 14; //无固定type =14  以后应该归为NewsSource 单图，多图，最新，热点，精华 时尚 都为14 
	
	/**
	 * Topic is 10, but TopicVoice and Thread use the 2x prefix and Baike the 3x prefix, which are
	 * the second-level types the header note describes.
	 */
	public static final int Topic = 10; //列表返回，需要跳转到sourceType为TOPIC
	public static final int TopicVoice = 21; 
	public static final int Baike = 31;  
	public static final int Thread = 22;  
	//广告类型
	public static final int AD = 100;  
	public static final int AD_News = 101; 	//图文广告
	public static final int AD_download = 102; 	//下载广告
}
