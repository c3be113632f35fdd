/*
 * Keeps one vote state per comment id in comment_vote, and reads 0 back for a comment never voted
 * on.
 */
package com.gallador.mobile.topnews.express.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.db.SQLHelper;

/**
 * 评论的顶：0 未顶，1 已顶
 */
public class NewsCommentVoteDao {

	private final SQLHelper mHelper;

	public NewsCommentVoteDao(Context context) {
		mHelper = ((NewsApplication) context.getApplicationContext()).getSQLHelper();
	}

	public int getCommentVote(int commentId) {
		Cursor c = mHelper.getReadableDatabase().query("comment_vote", new String[] { "type" }, "commentId = ?",
				new String[] { String.valueOf(commentId) }, null, null, null);
		// A missing row yields 0, the same as a stored 0, so the two cannot be told apart.
		int type = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return type;
	}

	public void addCommentVote(int commentId, int type) {
		ContentValues values = new ContentValues();
		values.put("commentId", commentId);
		values.put("type", type);
		// commentId is the primary key, so REPLACE overwrites the earlier state instead of adding
		// a second row.
		mHelper.getWritableDatabase().insertWithOnConflict("comment_vote", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
