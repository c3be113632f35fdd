/*
 * Stores collected articles as serialized NewsBean blobs in the collect table, one row per article
 * id through add, and reads them back newest first.
 */
package com.gallador.mobile.topnews.express.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.db.SQLHelper;

import java.util.ArrayList;

/**
 * 收藏的文章，以 NewsBean 的序列化形式保存
 */
public class CollectDao {

	private final SQLHelper mHelper;

	public CollectDao(Context context) {
		// The cast requires the application object to be a NewsApplication; otherwise it throws
		// ClassCastException.
		mHelper = ((NewsApplication) context.getApplicationContext()).getSQLHelper();
	}

	/** Saves the article; collecting it again moves it to the top of the list. */
	public void add(NewsBean news) {
		// Deleting first gives the new row a larger _id. An article collected as _id 3 and
		// collected again becomes, say, _id 7, so it sorts first.
		deleteNews(news.getNewsId());
		ContentValues values = new ContentValues();
		values.put("newsId", news.getNewsId());
		values.put("news", SQLHelper.toBytes(news));
		mHelper.getWritableDatabase().insert("collect", null, values);
	}

	public void deleteNews(int newsId) {
		mHelper.getWritableDatabase().delete("collect", "newsId = ?", new String[] { String.valueOf(newsId) });
	}

	public boolean isNewsCollected(int newsId) {
		Cursor c = mHelper.getReadableDatabase().query("collect", new String[] { "newsId" }, "newsId = ?",
				new String[] { String.valueOf(newsId) }, null, null, null);
		boolean collected = c.getCount() > 0;
		c.close();
		return collected;
	}

	/** 全部收藏，最新收藏的在前 */
	public ArrayList<NewsBean> getNewsList() {
		ArrayList<NewsBean> list = new ArrayList<NewsBean>();
		Cursor c = mHelper.getReadableDatabase().query("collect", new String[] { "news" }, null, null, null, null, "_id DESC");
		while (c.moveToNext()) {
			// Each blob is deserialized back into a NewsBean; a row that cannot be read throws
			// from fromBytes and stops the whole list.
			list.add((NewsBean) SQLHelper.fromBytes(c.getBlob(0)));
		}
		c.close();
		return list;
	}
}
