/*
 * Caches article details as serialized NewsDetailBean blobs in news_detail, tagged with a slot
 * number and a news type, and reads them back by article id.
 */
package com.gallador.mobile.topnews.express.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.db.SQLHelper;

/**
 * 离线正文：CacheDetailService 把文章详情存入当前的轮换槽（loopTime 0 到 2），换槽时清空新槽
 */
public class NewsDetailDao {

	private final SQLHelper mHelper;

	public NewsDetailDao(Context context) {
		mHelper = ((NewsApplication) context.getApplicationContext()).getSQLHelper();
	}

	/** Stores the detail in the given slot, replacing any copy of the same article. */
	public void add(NewsDetailBean detail, int loopTime, int newsType) {
		String[] args = { String.valueOf(detail.getNewsId()) };
		// news_detail has no key, so this delete is what keeps a single row per article; it
		// removes the earlier copy from whatever slot held it.
		mHelper.getWritableDatabase().delete("news_detail", "newsId = ?", args);
		ContentValues values = new ContentValues();
		values.put("newsId", detail.getNewsId());
		values.put("loopTime", loopTime);
		values.put("newsType", newsType);
		values.put("detail", SQLHelper.toBytes(detail));
		mHelper.getWritableDatabase().insert("news_detail", null, values);
	}

	public void clearNewsByLoopTime(int loopTime) {
		// Removes every article stored in that slot, whatever its news type.
		mHelper.getWritableDatabase().delete("news_detail", "loopTime = ?", new String[] { String.valueOf(loopTime) });
	}

	/** 已缓存的正文，没有时为 null */
	public NewsDetailBean getNews(int newsId) {
		Cursor c = mHelper.getReadableDatabase().query("news_detail", new String[] { "detail" }, "newsId = ?",
				new String[] { String.valueOf(newsId) }, null, null, null);
		// Returns the first matching row's detail; add keeps at most one such row. A row that
		// cannot be deserialized throws.
		NewsDetailBean detail = c.moveToFirst() ? (NewsDetailBean) SQLHelper.fromBytes(c.getBlob(0)) : null;
		c.close();
		return detail;
	}
}
