/*
 * Backs a grid of channel names with a mutable list that it shares with its caller, since the
 * constructor keeps the caller's list rather than a copy. It drives the two steps of moving a
 * channel between lists. An arriving channel is appended by addItem and kept invisible as the last
 * row through setVisible(false). A leaving channel is marked by setRemove, drawn invisible, and
 * then taken out by remove(). Every getView inflates a fresh row.
 */
package com.gallador.mobile.topnews.express.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's channels in the channel dialog. An item moving in stays hidden until setVisible(true);
 * an item moving out is hidden by setRemove and leaves the list on remove().
 */
public class DragAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final List<ChannelItem> mChannelList;
	/**
	 * While false, only the last row is hidden, which is where addItem puts a channel that is
	 * arriving.
	 */
	private boolean mVisible = true;
	/**
	 * -1 means no row is marked; no position equals it, so nothing is hidden on its account.
	 */
	private int mRemovePosition = -1;

	public DragAdapter(Activity activity, ArrayList<ChannelItem> channelList) {
		mActivity = activity;
		mChannelList = channelList;
	}

	@Override
	public int getCount() {
		return mChannelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return mChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_channel, parent, false);
		item.setText(getItem(position).getName());
		// Example: with 5 channels, mVisible false and mRemovePosition 2, rows 2 and 4 are hidden.
		// INVISIBLE rather than GONE keeps their cells taking up space.
		boolean hidden = position == mRemovePosition || (!mVisible && position == getCount() - 1);
		item.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return item;
	}

	/**
	 * Returns the live list, not a copy; changes made through it show only after the next
	 * notifyDataSetChanged.
	 */
	public List<ChannelItem> getChannnelLst() {
		return mChannelList;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public void addItem(ChannelItem channel) {
		mChannelList.add(channel);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		mRemovePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Needs a prior setRemove with a valid position, because with -1 an ArrayList's remove(int)
	 * throws. Resetting to -1 before the redraw unhides that position for the row that moves up
	 * into it.
	 */
	public void remove() {
		mChannelList.remove(mRemovePosition);
		mRemovePosition = -1;
		notifyDataSetChanged();
	}
}
