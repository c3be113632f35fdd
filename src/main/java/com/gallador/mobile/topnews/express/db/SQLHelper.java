/*
 * Creates the six tables of news.db at schema version 1. It also converts beans to and from
 * Java-serialized bytes for the BLOB columns. Collected articles and cached details go through
 * toBytes and fromBytes; votes, channels and push ids are stored as plain columns.
 */
package com.gallador.mobile.topnews.express.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据库：频道、收藏、评论的顶、文章的顶踩、离线正文、已收到的推送
 */
public class SQLHelper extends SQLiteOpenHelper {

	public SQLHelper(Context context) {
		super(context, "news.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// selected: 1 用户频道, 0 其他频道
		db.execSQL("CREATE TABLE channel (id INTEGER, name TEXT, orderId INTEGER, selected INTEGER)");
		// The AUTOINCREMENT _id only grows, which lets collections be listed newest first by
		// ordering on it.
		db.execSQL("CREATE TABLE collect (_id INTEGER PRIMARY KEY AUTOINCREMENT, newsId INTEGER, news BLOB)");
		db.execSQL("CREATE TABLE comment_vote (commentId INTEGER PRIMARY KEY, type INTEGER)");
		db.execSQL("CREATE TABLE news_vote (newsId INTEGER PRIMARY KEY, type INTEGER)");
		db.execSQL("CREATE TABLE news_detail (newsId INTEGER, loopTime INTEGER, newsType INTEGER, detail BLOB)");
		db.execSQL("CREATE TABLE push_news (newsId TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The Java-serialized form of a bean, for a BLOB column. */
	public static byte[] toBytes(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing flushes the object stream's buffer; reading the bytes before that could
			// return an incomplete stream.
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Object fromBytes(byte[] data) {
		try {
			return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Corrupt bytes or a missing class surface as an unchecked exception, not as a null
			// result.
			throw new IllegalStateException(e);
		}
	}
}
