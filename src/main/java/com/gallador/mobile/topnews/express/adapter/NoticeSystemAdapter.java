/*
 * Lists system notices, each row showing the notice text and how long ago it was sent. setList
 * replaces the backing list and redraws. A row view passed back by the list is reused, but its two
 * text views are looked up again on every call.
 */
package com.gallador.mobile.topnews.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.ApiSysMsgBean;
import com.gallador.mobile.topnews.express.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 系统通知适配器
 */
public class NoticeSystemAdapter extends BaseAdapter {
	private ArrayList<ApiSysMsgBean> msgList;
	private Context context;

	public NoticeSystemAdapter(Context context, ArrayList<ApiSysMsgBean> msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	public void setList(ArrayList<ApiSysMsgBean> msgList) {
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
		// Only a missing row is inflated; no holder is kept, so the text views are found afresh
		// below each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_system, null);
		}
		ApiSysMsgBean msg = msgList.get(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(msg.getContent());
		// Seconds become milliseconds as in the reply list: a CreateTime of 60 gives a Date 60000
		// ms after the epoch. It is formatted in the device's time zone before getDateDiff reads
		// it.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(msg.getCreateTime() * 1000));
		((TextView) convertView.findViewById(R.id.publish_time)).setText(DateTimeUtils.getDateDiff(date));
		return convertView;
	}
}
