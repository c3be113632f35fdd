/*
 * Fills a news list with articles and three kinds of ad objects. Each row is drawn with
 * CollectAdapter's collection layout and then reshaped when it holds an ad. Callers build the
 * mixed list with mix, hand it to setItems, and send a row tap to open. open dispatches on the
 * item's class and, for articles, on content type and view type. Ad rows take their title from the
 * ad object and get a highlighted mark with blank source and time. They report an impression to
 * their ad SDK every time getView draws them.
 */
package com.gallador.mobile.topnews.express.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.adbean.GalladorADBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.config.NewsType;
import com.gallador.mobile.topnews.express.config.NewsViewType;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a news list: articles as the collection list shows them (CollectAdapter, without
 * its delete icon), and ads (Gallador, Baidu or GDT) marked 推广.
 */
public class NewsListAdapter extends CollectAdapter {

	/**
	 * Kept apart from CollectAdapter's context because getView needs its Resources and
	 * VideoAdapter inflates its rows with it.
	 */
	protected final Activity mActivity;

	public NewsListAdapter(Activity activity) {
		// Starts empty; rows arrive through setItems.
		super(activity, new ArrayList<Object>());
		mActivity = activity;
	}

	public void setItems(List<?> items) {
		// The copy means later changes to the caller's list do not reach the adapter.
		setList(new ArrayList<Object>(items));
	}

	/**
	 * The news with the ads placed among them: the first ad at index start, then one every
	 * interval rows, while the list reaches that far and ads remain.
	 */
	public static List<Object> mix(List<NewsBean> news, List<Object> ads, int start, int interval) {
		List<Object> items = new ArrayList<Object>(news);
		// pos is checked against the growing list, and the interval counts rows of the mixed list,
		// ads included. Example: 5 news, 3 ads, start 2, interval 4. Ad 0 goes in at 2 (6 items).
		// Ad 1 goes in at 6, which equals the size, so it is appended (7 items). Ad 2 would need
		// 10 > 7, so it is left out.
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
			// A content type outside these five cases opens nothing.
			switch (news.getContentType()) {
			case NewsType.News:
				// Only the WebView view type takes gotoNewsDetailView; every other view type takes
				// gotoNewsDetail, the same screen used for AD_News.
				if (news.getViewType() == NewsViewType.WebView)
					jump.gotoNewsDetailView(news);
				else
					jump.gotoNewsDetail(news);
				break;
			case NewsType.Video:
				jump.gotoVideoDetail(news);
				break;
			case NewsType.Thread:
				jump.gotoTopicDetail(news);
				break;
			case NewsType.AD:
				jump.gotoAdDetail(news);
				break;
			case NewsType.AD_News:
				jump.gotoNewsDetail(news);
				break;
			}
		} else if (item instanceof GalladorADBean) {
			GalladorADBean ad = (GalladorADBean) item;
			// The own ad is wrapped in a new NewsBean holding only its URL and title, so it opens
			// through gotoAdDetail like a server-side AD item. Its NewsId stays null.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The delete icon is hidden on every row, articles included.
		row.findViewById(R.id.imageView_delete).setVisibility(View.GONE);
		Object item = getItem(position);
		// Items must be a NewsBean or one of the three ad classes, since any other class reaches
		// the NativeADDataRef cast below.
		if (!(item instanceof NewsBean)) {
			TextView title = (TextView) row.findViewById(R.id.item_title);
			TextView mark = (TextView) row.findViewById(R.id.alt_mark);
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
			// Mark, source and time are set on every ad row, whatever CollectAdapter had put in
			// them for this position.
			mark.setVisibility(View.VISIBLE);
			((TextView) row.findViewById(R.id.item_source)).setText("");
			((TextView) row.findViewById(R.id.publish_time)).setText("");
		}
		return row;
	}
}
