/*
 * Builds the home screen's channel strip and pager from the user's channel list read from the
 * database, creating one centred text tab and one NewsFragment per channel in list order, so tab i
 * and page i always share an index. A tab click moves the pager to its page. Each page change
 * first stops video playback and then calls selectTab, which restyles the tabs and scrolls the
 * strip to centre the chosen one. selectTab also times the stay on page 5 in the static
 * videoStartDate and videoEndDate, and reports the seconds through UmengListener when another page
 * is chosen.
 */
package com.gallador.mobile.topnews.express.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.NewsFragmentPagerAdapter;
import com.gallador.mobile.topnews.express.adapter.VideoAdapter;
import com.gallador.mobile.topnews.express.bean.ChannelItem;
import com.gallador.mobile.topnews.express.db.dao.ChannelManage;
import com.gallador.mobile.topnews.express.listener.UmengListener;
import com.gallador.mobile.topnews.express.ui.BaseMainFragment;
import com.gallador.mobile.topnews.express.ui.activity.NewMainActivity;
import com.gallador.mobile.topnews.express.utils.CommonUtil;
import com.gallador.mobile.topnews.express.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The 头条 tab of the home screen: the strip of the user's channels over one news page per channel.
 */
public class NewsMainFragment extends BaseMainFragment {

	/**
	 * Set each time page 5 is selected and cleared once a different page is selected; it is
	 * static, so a stay begun in one fragment instance can be closed by another.
	 */
	public static Date videoStartDate;
	public static Date videoEndDate;

	private ColumnHorizontalScrollView mColumnScrollView;
	private LinearLayout mTabs;
	private ViewPager mViewPager;

	@Override
	public String getFragmentTag() {
		return "NewsMainFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.fragment_news_main, container, false);
		mColumnScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.news_main_columns);
		mTabs = (LinearLayout) view.findViewById(R.id.news_main_tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.news_main_pager);
		// The cast requires the host activity to be a NewMainActivity; any other host throws
		// ClassCastException on click.
		view.findViewById(R.id.btn_category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NewMainActivity) mActivity).side_drawer.showMenu();
			}
		});
		int screenWidth = CommonUtil.getDeviceWidth(mActivity);
		// Only the tab row and the two shade images are kept by
		// ColumnHorizontalScrollView.setParam; it then shows each shade while tabs lie beyond that
		// edge of the strip.
		mColumnScrollView.setParam(mActivity, screenWidth, mTabs,
				(ImageView) view.findViewById(R.id.shade_left), (ImageView) view.findViewById(R.id.shade_right),
				null, null);
		// The order of this list fixes both the tab order and the page order, and the index-based
		// listeners below rely on the two matching.
		List<ChannelItem> channels = ChannelManage.getManage(NewsApplication.getInstance().getSQLHelper())
				.getUserChannel();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < channels.size(); i++) {
			TextView tab = new TextView(mActivity);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(5, 5, 5, 5);
			tab.setText(channels.get(i).getName());
			// The colour set is picked once from the night-mode flag, so tabs built before a mode
			// switch keep their old colours until the view is rebuilt.
			tab.setTextColor(getResources().getColorStateList(NewsApplication.getInstance().isNightModel
					? R.color.top_category_scroll_text_color_night : R.color.top_category_scroll_text_color_day));
			// The loop index is copied into a final local so the anonymous listener can capture
			// the page it must open.
			final int page = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(page);
				}
			});
			// Each tab is a seventh of the screen width, so about seven fit at once and the rest
			// scroll; on a 1080-pixel screen each tab is 1080 / 7 = 154 pixels.
			mTabs.addView(tab, new LinearLayout.LayoutParams(screenWidth / 7, LinearLayout.LayoutParams.WRAP_CONTENT));
			Bundle data = new Bundle();
			data.putString("text", channels.get(i).getName());
			// The page gets the channel's name and id as its fragment arguments.
			data.putInt("id", channels.get(i).getId());
			NewsFragment fragment = new NewsFragment();
			fragment.setArguments(data);
			fragments.add(fragment);
		}
		// With the limit equal to the page count, every channel page stays alive once created
		// instead of being torn down when swiped far away.
		mViewPager.setOffscreenPageLimit(fragments.size());
		mViewPager.setAdapter(new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Playback is stopped before the new tab is marked, so a video never keeps playing
				// behind another channel.
				VideoAdapter.stopPlayer(0);
				selectTab(position);
			}
		});
		// Marks the first tab when the view is built; this needs at least one channel, because
		// selectTab reads the child view at that position. Position 0 with no start time set skips
		// the timing branch.
		selectTab(0);
		return view;
	}

	/** Marks the chosen tab, centres it in the strip and times the stay on the video channel. */
	private void selectTab(int position) {
		// Every tab gets the plain style and only the chosen one gets the selected style and
		// state, so the previous choice is cleared without tracking it.
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			tab.setTextAppearance(mActivity, i == position ? R.style.top_category_scroll_view_selected_item_text
					: R.style.top_category_scroll_view_item_text);
			tab.setSelected(i == position);
		}
		View tab = mTabs.getChildAt(position);
		// The target is the tab's centre minus half the strip width. For example, a tab at left
		// 900 with width 154 in a 1080-wide strip gives 900 + 77 - 540 = 437. smoothScrollTo
		// clamps a negative target to 0.
		mColumnScrollView.smoothScrollTo(tab.getLeft() + tab.getMeasuredWidth() / 2 - mColumnScrollView.getWidth() / 2, 0);
		// Choosing page 5 again while it is already timed restarts the count from now.
		if (position == 5) {
			videoStartDate = new Date(System.currentTimeMillis());
		} else if (videoStartDate != null) {
			videoEndDate = new Date(System.currentTimeMillis());
			// The cast applies to the millisecond difference before the division, so the elapsed
			// time is narrowed to int and then cut to whole seconds; 12,345 ms gives 12.
			int sec = (int) (videoEndDate.getTime() - videoStartDate.getTime()) / 1000;
			// Both dates are cleared before reporting, so a later page change with no new visit to
			// page 5 reports nothing.
			videoStartDate = null;
			videoEndDate = null;
			new UmengListener().videoListstayTimeListener(mActivity, sec, null);
		}
	}
}
