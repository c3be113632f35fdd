/*
 * Records pushed article ids as text in push_news so hasData can tell whether an id was already
 * recorded.
 */
package com.gallador.mobile.topnews.express.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.db.SQLHelper;

/**
 * 已通知过的推送文章 id，用于去重
 */
public class PushNewsDao {

	private final SQLHelper mHelper;

	public PushNewsDao(Context context) {
		mHelper = ((NewsApplication) context.getApplicationContext()).getSQLHelper();
	}

	public boolean hasData(String newsId) {
		Cursor c = mHelper.getReadableDatabase().query("push_news", new String[] { "newsId" }, "newsId = ?",
				new String[] { newsId }, null, null, null);
		boolean has = c.getCount() > 0;
		c.close();
		return has;
	}

	public void add(String newsId) {
		ContentValues values = new ContentValues();
		values.put("newsId", newsId);
		// A repeated id violates the primary key. insert then returns -1 instead of throwing, and
		// the first row stays.
		mHelper.getWritableDatabase().insert("push_news", null, values);
	}
}
