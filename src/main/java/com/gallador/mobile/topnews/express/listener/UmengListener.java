/*
 * Wraps MobclickAgent.onEvent, with one method per analytics event id. Methods without a map
 * parameter send an empty attribute map, and the others pass the caller's map on as given. The
 * Context is passed straight through to the SDK.
 */
package com.gallador.mobile.topnews.express.listener;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟统计埋点：每个方法发送一个事件
 */
public class UmengListener {

	public void pushUmengNum(Context context) {
		MobclickAgent.onEvent(context, "push_umeng_num", new HashMap<String, String>());
	}

	public void pushUmengClick(Context context) {
		MobclickAgent.onEvent(context, "push_umeng_click", new HashMap<String, String>());
	}

	public void pushXiaomiClick(Context context) {
		MobclickAgent.onEvent(context, "push_xiaomi_click", new HashMap<String, String>());
	}

	public void sharingListener(Context context, HashMap<String, String> map) {
		MobclickAgent.onEvent(context, "detail_share", map);
	}

	public void replyCommentListener(Context context, HashMap<String, String> map) {
		MobclickAgent.onEvent(context, "detail_reply_comment", map);
	}

	public void dingDetailListener(Context context, HashMap<String, String> map) {
		MobclickAgent.onEvent(context, "detail_ding", map);
	}

	public void accusingListener(Context context, HashMap<String, String> map) {
		MobclickAgent.onEvent(context, "detail_accusing", map);
	}

	/** 视频列表停留时长（秒）；map 可为 null */
	public void videoListstayTimeListener(Context context, int seconds, HashMap<String, String> map) {
		// A null map is replaced by a fresh one, so the seconds attribute always has a map to go
		// into.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		// A map supplied by the caller gets the seconds entry added in place and keeps it after
		// the call. For example, 42 seconds is sent as the string "42".
		map.put("seconds", String.valueOf(seconds));
		MobclickAgent.onEvent(context, "video_list_stay_time", map);
	}

	public void titleRefreshListener(Context context) {
		MobclickAgent.onEvent(context, "title_refresh", new HashMap<String, String>());
	}

	public void titleSearchListener(Context context) {
		MobclickAgent.onEvent(context, "title_search", new HashMap<String, String>());
	}

	public void menuClickListener(Context context, HashMap<String, String> map) {
		MobclickAgent.onEvent(context, "menu_click", map);
	}
}
