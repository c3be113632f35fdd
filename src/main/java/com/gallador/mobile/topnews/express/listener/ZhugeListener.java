/*
 * Each method sends one fixed-name event to the ZhugeSDK singleton, passing the caller's JSON
 * properties through unchanged. The methods differ only in the event name they send, and those
 * names are the Chinese labels written here.
 */
package com.gallador.mobile.topnews.express.listener;

import android.content.Context;

import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

/**
 * 诸葛统计埋点：每个方法发送一个事件及其属性
 */
public class ZhugeListener {

	public void detail_comment_articleListener(Context context, JSONObject properties) {
		ZhugeSDK.getInstance().onEvent(context, "评论文章", properties);
	}

	public void relation_tag_clickListener(Context context, JSONObject properties) {
		ZhugeSDK.getInstance().onEvent(context, "相关标签点击", properties);
	}

	public void relation_article_clickListener(Context context, JSONObject properties) {
		ZhugeSDK.getInstance().onEvent(context, "相关文章点击", properties);
	}

	public void detail_article_zan_clickListener(Context context, JSONObject properties) {
		ZhugeSDK.getInstance().onEvent(context, "文章点赞", properties);
	}

	public void detail_article_cai_clickListener(Context context, JSONObject properties) {
		ZhugeSDK.getInstance().onEvent(context, "文章点踩", properties);
	}
}
