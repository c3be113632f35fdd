/*
 * Keeps one vote state per article id in news_vote; an article never voted on reads as 0.
 */
package com.gallador.mobile.topnews.express.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.db.SQLHelper;

/**
 * 文章的顶踩：0 未操作，1 顶，2 踩
 */
public class NewsVoteDao {

	private final SQLHelper mHelper;

	public NewsVoteDao(Context context) {
		mHelper = ((NewsApplication) context.getApplicationContext()).getSQLHelper();
	}

	public int getNewsVote(int newsId) {
		Cursor c = mHelper.getReadableDatabase().query("news_vote", new String[] { "type" }, "newsId = ?",
				new String[] { String.valueOf(newsId) }, null, null, null);
		// Only the first row is read; the primary key allows at most one.
		int type = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return type;
	}

	/** Records the vote on an article. */
	public void addNewsVote(int newsId, int type) {
		ContentValues values = new ContentValues();
		values.put("newsId", newsId);
		values.put("type", type);
		// newsId is the primary key, so REPLACE turns a second vote into an update: voting 1 and
		// then 2 leaves only 2 stored.
		mHelper.getWritableDatabase().insertWithOnConflict("news_vote", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
