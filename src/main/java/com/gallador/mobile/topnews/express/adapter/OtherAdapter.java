package com.gallador.mobile.topnews.express.adapter;

import android.app.Activity;

import com.gallador.mobile.topnews.express.bean.ChannelItem;

import java.util.ArrayList;

/**
 * The channels the user has not subscribed, in the channel dialog; it moves items like DragAdapter.
 */
public class OtherAdapter extends DragAdapter {

	public OtherAdapter(Activity activity, ArrayList<ChannelItem> channelList) {
		super(activity, channelList);
	}
}
