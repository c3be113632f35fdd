/*
 * Shows the user's saved news items in a list, one row per NewsBean, with title, source, relative
 * publish time and a coloured mark badge. Row views are recycled through a ViewHolder kept in each
 * view's tag. A row's delete icon removes the item from the CollectDao store and from the
 * in-memory list, then refreshes the adapter. When the list becomes empty it also turns off
 * MyCollectListActivity's static edit flag and sets that activity's title text back to "编辑".
 */
package com.gallador.mobile.topnews.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.config.NewsMark;
import com.gallador.mobile.topnews.express.config.NewsSourceType;
import com.gallador.mobile.topnews.express.db.dao.CollectDao;
import com.gallador.mobile.topnews.express.ui.activity.MyCollectListActivity;
import com.gallador.mobile.topnews.express.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 新闻收藏适配器
 *
 */
public class CollectAdapter extends BaseAdapter {
	/**
	 * Items are typed as Object, but the delete handler casts each item it removes to NewsBean.
	 */
	private ArrayList<Object> newsList = new ArrayList<Object>();
	private Context context;

	public CollectAdapter(Context context, ArrayList<Object> newsList) {
		this.context = context;
		this.newsList = newsList;
	}

	/**
	 * Replaces the backing list reference and redraws; the delete handler also calls it with the
	 * same list, only to trigger the refresh.
	 */
	public void setList(ArrayList<Object> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when a delete shifts the items after it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_collect, null);
			mHolder = new ViewHolder();
			mHolder.textView_title = (TextView) convertView.findViewById(R.id.item_title);
			mHolder.textView_mark = (TextView) convertView.findViewById(R.id.alt_mark);
			mHolder.textView_source = (TextView) convertView.findViewById(R.id.item_source);
			mHolder.textView_publishTime = (TextView) convertView.findViewById(R.id.publish_time);
			mHolder.imageView_delete = (ImageView) convertView.findViewById(R.id.imageView_delete);
			// The activity's static edit flag is read only when a row view is first created;
			// recycled views keep the visibility they were given then.
			if (MyCollectListActivity.isEditNews) {
				mHolder.imageView_delete.setVisibility(View.VISIBLE);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Guards against a position past the end of the list.
		if (newsList.size() > position) {
			Object o = newsList.get(position);
			if (o instanceof NewsBean) {
				NewsBean news = (NewsBean) o;
				mHolder.textView_title.setText(news.getTitle());
				// News items show the originating outlet name and Thread items the publisher name;
				// other source types set no source text.
				if (news.getSourceType() == NewsSourceType.News) {
					mHolder.textView_source.setText(news.getFromName());
				} else if (news.getSourceType() == NewsSourceType.Thread) {
					mHolder.textView_source.setText(news.getPublisherName());
				}
				// 时间格式化
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Publish time is in seconds, and multiplying by 1000 gives the milliseconds Date
				// expects (1500 becomes 1,500,000 ms); DateTimeUtils then turns the formatted
				// string into a relative label.
				String date = simpleDateFormat.format(new Date(news.getPublishTime() * 1000));
				mHolder.textView_publishTime.setText(DateTimeUtils.getDateDiff(date) + "");
				// 如果为0则不显示，为1则显示为荐，为2则显示为热，为3则显示为精
				if (news.getMark() == NewsMark.General) {
					mHolder.textView_mark.setVisibility(View.GONE);
				} else if (news.getMark() == NewsMark.Recommend) {
					mHolder.textView_mark.setText("荐");
					mHolder.textView_mark.setBackgroundColor(context.getResources().getColor(
							R.color.list_item_rem_background));
					mHolder.textView_mark.setVisibility(View.VISIBLE);
				} else if (news.getMark() == NewsMark.Hot) {
					mHolder.textView_mark.setText("热");
					mHolder.textView_mark.setBackgroundColor(context.getResources().getColor(
							R.color.list_item_hot_background));
					mHolder.textView_mark.setVisibility(View.VISIBLE);
				} else if (news.getMark() == NewsMark.Choice) {
					mHolder.textView_mark.setText("精");
					mHolder.textView_mark.setBackgroundColor(context.getResources().getColor(R.color.list_item_jx_background));
					mHolder.textView_mark.setVisibility(View.VISIBLE);
				} else {
					mHolder.textView_mark.setVisibility(View.GONE);
				}
			}

			// A new listener is attached on every bind, replacing the one from whatever position
			// this recycled row held before.
			mHolder.imageView_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CollectDao dao = new CollectDao(context);
					// The stored row is deleted by news id before the list entry is removed,
					// because the id is read from that entry.
					dao.deleteNews(((NewsBean) newsList.get(position)).getNewsId());
					newsList.remove(position);
					setList(newsList);
					// An empty list leaves nothing to edit, so edit mode is closed and the header
					// button text is reset.
					if (newsList.size() == 0) {
						MyCollectListActivity.isEditNews = false;
						MyCollectListActivity.top_more_title.setText("编辑");
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views, so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		ImageView imageView_delete;
		TextView textView_mark;
		TextView textView_title;
		TextView textView_source;
		TextView textView_publishTime;
	}

}
