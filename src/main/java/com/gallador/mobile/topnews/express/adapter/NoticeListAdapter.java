/*
 * Lists replies to the user's comments. Each row shows who replied, how long ago, the reply text
 * and the title of the article it is on. Rows are reused through a ViewHolder kept in the view's
 * tag, so the findViewById lookups run only when a row is first inflated. setList swaps the whole
 * backing list and redraws.
 */
package com.gallador.mobile.topnews.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.ApiMessageBean;
import com.gallador.mobile.topnews.express.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 回复我的适配器
 */
public class NoticeListAdapter extends BaseAdapter {
	/**
	 * Held by reference and read by getCount, so it must not be null; an empty list gives an empty
	 * screen.
	 */
	private ArrayList<ApiMessageBean> msgList;
	private Context context;

	public NoticeListAdapter(Context context, ArrayList<ApiMessageBean> msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	public void setList(ArrayList<ApiMessageBean> msgList) {
		this.msgList = msgList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A fresh row gets its holder built and tagged; a recycled row already carries one from an
		// earlier call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, null);
			mHolder = new ViewHolder();
			mHolder.textView_user = (TextView) convertView.findViewById(R.id.item_username);
			mHolder.textView_publishTime = (TextView) convertView.findViewById(R.id.publish_time);
			mHolder.textView_content = (TextView) convertView.findViewById(R.id.item_title);
			mHolder.textView_article = (TextView) convertView.findViewById(R.id.item_source);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ApiMessageBean msg = msgList.get(position);
		mHolder.textView_user.setText(msg.getReplyUserName() + " 回复了你");
		// CreateTime is in seconds, so it is multiplied by 1000 for Date; a CreateTime of 60 gives
		// 60000 ms after the epoch. The date is formatted in the device's time zone, and
		// DateTimeUtils.getDateDiff turns that string into the text shown.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(msg.getCreateTime() * 1000));
		mHolder.textView_publishTime.setText(DateTimeUtils.getDateDiff(date));
		mHolder.textView_content.setText(msg.getContent());
		mHolder.textView_article.setText(msg.getArticleTitle());
		return convertView;
	}

	/**
	 * Holds the four text views of a row so that a reused row skips the lookups.
	 */
	static class ViewHolder {
		TextView textView_user;
		TextView textView_publishTime;
		TextView textView_content;
		TextView textView_article;
	}
}
