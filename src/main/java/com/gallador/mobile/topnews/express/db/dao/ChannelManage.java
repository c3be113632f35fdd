/*
 * Keeps the user's channels and the other channels in the channel table; selected tells the two
 * groups apart, and orderId orders each group. Reading the user channels fills the table from
 * bundled resources when no user channel exists yet. Saving only inserts rows, so replacing a list
 * without calling deleteAllChannel first leaves the old rows as well.
 */
package com.gallador.mobile.topnews.express.db.dao;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.bean.ChannelItem;
import com.gallador.mobile.topnews.express.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理：用户频道与其他频道，各自按 orderId 排序。
 */
public class ChannelManage {

	private static ChannelManage channelManage;
	private final SQLHelper mHelper;

	private ChannelManage(SQLHelper helper) {
		mHelper = helper;
	}

	public static ChannelManage getManage(SQLHelper helper) {
		// The cached instance is reused only while it wraps the same helper; a different helper
		// replaces it.
		if (channelManage == null || channelManage.mHelper != helper) {
			channelManage = new ChannelManage(helper);
		}
		return channelManage;
	}

	/**
	 * 用户频道；表为空时先写入应用自带的默认频道
	 */
	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> list = getChannel(1);
		if (list.isEmpty()) {
			Resources res = NewsApplication.getInstance().getResources();
			// Clears every row, other channels included, before writing the defaults, so
			// afterwards the table holds only the default user channels.
			deleteAllChannel();
			saveUserChannel(defaultChannel(res.getIntArray(R.array.channel_user_ids), res.getStringArray(R.array.channel_user_names)));
			// Reads back from the table so the returned items carry the stored orderId and
			// selected value.
			list = getChannel(1);
		}
		return list;
	}

	public List<ChannelItem> getOtherChannel() {
		return getChannel(0);
	}

	public void deleteAllChannel() {
		mHelper.getWritableDatabase().delete("channel", null, null);
	}

	/** Saves the list in its order: the position becomes the orderId. */
	public void saveUserChannel(List<ChannelItem> list) {
		saveChannel(list, 1);
	}

	public void saveOtherChannel(List<ChannelItem> list) {
		saveChannel(list, 0);
	}

	private void saveChannel(List<ChannelItem> list, int selected) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("id", list.get(i).getId());
			values.put("name", list.get(i).getName());
			// For [A, B, C] this stores 0, 1 and 2, and getChannel later returns the items in that
			// order.
			values.put("orderId", i);
			values.put("selected", selected);
			db.insert("channel", null, values);
		}
	}

	private ArrayList<ChannelItem> getChannel(int selected) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor c = mHelper.getReadableDatabase().query("channel", new String[] { "id", "name", "orderId" },
				"selected = ?", new String[] { String.valueOf(selected) }, null, null, "orderId");
		while (c.moveToNext()) {
			ChannelItem item = new ChannelItem();
			item.setId(c.getInt(0));
			item.setName(c.getString(1));
			item.setOrderId(c.getInt(2));
			item.setSelected(selected);
			list.add(item);
		}
		c.close();
		return list;
	}

	private static List<ChannelItem> defaultChannel(int[] ids, String[] names) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		// Walks the ids. names needs at least as many entries or names[i] throws, and any extra
		// names are ignored.
		for (int i = 0; i < ids.length; i++) {
			ChannelItem item = new ChannelItem();
			item.setId(ids[i]);
			item.setName(names[i]);
			list.add(item);
		}
		return list;
	}
}
