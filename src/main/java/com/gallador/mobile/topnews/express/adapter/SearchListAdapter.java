/*
 * Shows search results in which an item is either a NewsBean or a list of words. A NewsBean is
 * drawn as a collection row without its delete icon; a list of words is drawn on one line. The two
 * view types keep the list from handing an article row to a word line, or the reverse, as a
 * convertView.
 */
package com.gallador.mobile.topnews.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.ChannelBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果适配器：新闻行同收藏列表，频道列表和标签列表各占一行
 */
public class SearchListAdapter extends CollectAdapter {
	private Context context;

	public SearchListAdapter(Context context, ArrayList<Object> newsList) {
		super(context, newsList);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the distinct values getItemViewType returns, 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof NewsBean ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object o = getItem(position);
		if (o instanceof NewsBean) {
			convertView = super.getView(position, convertView, parent);
			convertView.findViewById(R.id.imageView_delete).setVisibility(View.GONE);
			return convertView;
		}
		// Only non-news items get here, so thanks to the view types any convertView is already a
		// word row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_words, null);
		}
		TextView words = (TextView) convertView.findViewById(R.id.item_title);
		// Every non-news item is taken to be a List. Its entries are shown by nick name when they
		// are ChannelBeans, and by toString otherwise.
		List<?> list = (List<?>) o;
		StringBuilder text = new StringBuilder();
		for (Object word : list) {
			text.append("  ").append(word instanceof ChannelBean ? ((ChannelBean) word).getNickName() : word);
		}
		// The heading follows the first entry only: a list starting with a ChannelBean is labelled
		// as channels, and any other list as tags. Channels A and B give the channel heading
		// followed by "  A  B". An empty list gets the tag heading but is hidden.
		words.setText((!list.isEmpty() && list.get(0) instanceof ChannelBean ? "相关频道：" : "相关标签：") + text);
		words.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
