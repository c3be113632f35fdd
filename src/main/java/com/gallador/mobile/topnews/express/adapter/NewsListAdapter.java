package com.gallador.mobile.topnews.express.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.adbean.GalladorADBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.utils.DateTimeUtils;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of a news list: articles with title, source, time and mark as the collection list shows
 * them, and ads (Gallador, Baidu or GDT) marked 推广.
 */
public class NewsListAdapter extends BaseAdapter {

	private static final int[] MARK_COLORS = { 0, R.color.list_item_rem_background,
			R.color.list_item_hot_background, R.color.list_item_jx_background };
	private static final String[] MARK_TEXTS = { "", "荐", "热", "精" };

	protected final Activity mActivity;
	private List<?> mItems = new ArrayList<Object>();

	public NewsListAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setItems(List<?> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	/**
	 * The news with the ads placed among them: the first ad at index start, then one every
	 * interval rows, while the list reaches that far and ads remain.
	 */
	public static List<Object> mix(List<NewsBean> news, List<Object> ads, int start, int interval) {
		List<Object> items = new ArrayList<Object>(news);
		for (int i = 0, pos = start; i < ads.size() && pos <= items.size(); i++, pos += interval) {
			items.add(pos, ads.get(i));
		}
		return items;
	}

	/** Opens an article by its content type and view type, or the ad's page. */
	public static void open(Activity activity, View view, Object item) {
		ActivityJumpControl jump = ActivityJumpControl.getInstance(activity);
		if (item instanceof NewsBean) {
			NewsBean news = (NewsBean) item;
			switch (news.getContentType()) {
			case 11:
				if (news.getViewType() == 2)
					jump.gotoNewsDetailView(news);
				else
					jump.gotoNewsDetail(news);
				break;
			case 13:
				jump.gotoVideoDetail(news);
				break;
			case 22:
				jump.gotoTopicDetail(news);
				break;
			case 100:
				jump.gotoAdDetail(news);
				break;
			case 101:
				jump.gotoNewsDetail(news);
				break;
			}
		} else if (item instanceof GalladorADBean) {
			GalladorADBean ad = (GalladorADBean) item;
			NewsBean news = new NewsBean();
			news.setSource_url(ad.EventData);
			news.setTitle(ad.Title);
			jump.gotoAdDetail(news);
		} else if (item instanceof NativeResponse) {
			((NativeResponse) item).handleClick(view);
		} else if (item instanceof NativeADDataRef) {
			((NativeADDataRef) item).onClicked(view);
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.list_item_collect, parent, false);
		TextView title = (TextView) row.findViewById(R.id.item_title);
		TextView mark = (TextView) row.findViewById(R.id.alt_mark);
		TextView source = (TextView) row.findViewById(R.id.item_source);
		TextView time = (TextView) row.findViewById(R.id.publish_time);
		Object item = getItem(position);
		if (item instanceof NewsBean) {
			NewsBean news = (NewsBean) item;
			title.setText(news.getTitle());
			source.setText(news.getSourceType() == 2 ? news.getFromName() : news.getPublisherName());
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(news.getPublishTime() * 1000));
			time.setText(DateTimeUtils.getDateDiff(date) + "");
			int m = news.getMark();
			boolean marked = m >= 1 && m <= 3;
			mark.setVisibility(marked ? View.VISIBLE : View.GONE);
			if (marked) {
				mark.setText(MARK_TEXTS[m]);
				mark.setBackgroundColor(mActivity.getResources().getColor(MARK_COLORS[m]));
			}
		} else {
			if (item instanceof GalladorADBean) {
				title.setText(((GalladorADBean) item).Title);
			} else if (item instanceof NativeResponse) {
				title.setText(((NativeResponse) item).getTitle());
				((NativeResponse) item).recordImpression(row);
			} else {
				title.setText(((NativeADDataRef) item).getTitle());
				((NativeADDataRef) item).onExposured(row);
			}
			mark.setText("推广");
			mark.setBackgroundColor(mActivity.getResources().getColor(R.color.list_item_hot_background));
			mark.setVisibility(View.VISIBLE);
			source.setText("");
			time.setText("");
		}
		return row;
	}
}
