package com.gallador.mobile.topnews.express.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.NewsListAdapter;
import com.gallador.mobile.topnews.express.adapter.VideoAdapter;
import com.gallador.mobile.topnews.express.api.ADApi;
import com.gallador.mobile.topnews.express.api.ConstantApi;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.adbean.GalladorADList;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.NewsBeanList;
import com.gallador.mobile.topnews.express.config.OnLineConfigs;
import com.gallador.mobile.topnews.express.controller.CacheController;
import com.gallador.mobile.topnews.express.service.CacheDetailService;
import com.gallador.mobile.topnews.express.ui.BaseFragment;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One channel's page: its news newest first, pulled down to reload and loading older items at the
 * end of the list. Arguments: "text" (the channel name), "id" (the channel id) and, for the topic
 * list, "type" (ConstantApi.NEWSTYPE_TOPIC).
 */
public class NewsFragment extends BaseFragment {

	public interface OnLoadingListener {
		/** 0 while loading, 1 when done. */
		void onLoadingStatus(int status);
	}

	/** Implemented by a host that shows the refresh guide once the first list is shown. */
	public interface guideListener {
		void guide();
	}

	private static final int VIDEO_CHANNEL_ID = 6;

	private int mChannelId;
	private int mType;
	private OnLoadingListener mLoadingListener;
	private PullToRefreshListView mListView;
	private NewsListAdapter mAdapter;
	private final List<NewsBean> mNews = new ArrayList<NewsBean>();
	private boolean mLoaded;
	private boolean mLoading;
	private boolean mNoMore;

	public void setOnLoadingListener(OnLoadingListener listener) {
		mLoadingListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mChannelId = getArguments().getInt("id");
		mType = getArguments().getInt("type", ConstantApi.NEWSTYPE_NEWS);
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.news_list);
		mAdapter = mChannelId == VIDEO_CHANNEL_ID ? new VideoAdapter(getActivity()) : new NewsListAdapter(getActivity());
		ListView list = mListView.getRefreshableView();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsListAdapter.open(getActivity(), view, parent.getItemAtPosition(position));
			}
		});
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(false);
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				load(false);
			}
		});
		if (getUserVisibleHint()) {
			load(true);
		}
		return view;
	}

	/**
	 * A page loads when it is first shown, and reloads when it is shown again with
	 * NewsApplication.sRefershType set, which it then clears.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mListView != null) {
			if (NewsApplication.sRefershType) {
				NewsApplication.sRefershType = false;
				load(true);
			} else if (!mLoaded) {
				load(true);
			}
		}
	}

	/** Loads the first page (refresh), or the page older than the last item shown. */
	private void load(final boolean refresh) {
		if (mLoading || (!refresh && (mNews.isEmpty() || mNoMore))) {
			mListView.onRefreshComplete();
			return;
		}
		mLoading = true;
		loadingStatus(0);
		String timestamp = refresh ? "" : mNews.get(mNews.size() - 1).getPublishTime() + "";
		final CacheController cache = NewsApplication.getInstance().getCacheController();
		NewsApi.getNewsBeanList(mChannelId, mType, timestamp, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (getActivity() == null) {
					return;
				}
				List<NewsBean> list;
				try {
					list = NewsApi.getNewsBeanList(response).getDataList();
				} catch (Exception e) {
					failed(refresh);
					return;
				}
				if (refresh) {
					mNews.clear();
					mNoMore = false;
					cache.saveColumnsDiscCache(mChannelId, response.toString());
					cacheDetails(list);
					loadAds();
				} else if (list.isEmpty()) {
					mNoMore = true;
				}
				mNews.addAll(list);
				loaded();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				failed(refresh);
			}
		});
	}

	/** Without an answer, an empty page shows the list saved from the last load. */
	private void failed(boolean refresh) {
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), "请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
		if (refresh && mNews.isEmpty()) {
			try {
				NewsBeanList saved = NewsApplication.getInstance().getCacheController().loadColumnsDiscCache(mChannelId);
				if (saved != null) {
					mNews.addAll(saved.getDataList());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loaded();
	}

	private void loaded() {
		mLoading = false;
		showList();
		mListView.onRefreshComplete();
		loadingStatus(1);
		if (!mLoaded) {
			mLoaded = true;
			if (getActivity() instanceof guideListener) {
				((guideListener) getActivity()).guide();
			}
		}
	}

	private void showList() {
		OnLineConfigs configs = OnLineConfigs.getInstance(getActivity());
		List<Object> ads = new ArrayList<Object>(NewsApplication.getInstance().refershListGalladorAd);
		ads.addAll(NewsApplication.getInstance().refershlistAd);
		mAdapter.setItems(NewsListAdapter.mix(mNews, ads, configs.getListStartPos(), configs.getListIntervalNum()));
	}

	private void loadingStatus(int status) {
		if (mLoadingListener != null) {
			mLoadingListener.onLoadingStatus(status);
		}
	}

	/**
	 * Has CacheDetailService store the details of a fresh first page; a reload first moves the
	 * cache to its next slot.
	 */
	private void cacheDetails(List<NewsBean> list) {
		Activity activity = getActivity();
		if (mLoaded) {
			activity.startService(new Intent(activity, CacheDetailService.class).putExtra("message", ConstantApi.DELETETOCACHE));
		}
		for (NewsBean news : list) {
			activity.startService(new Intent(activity, CacheDetailService.class).putExtra("message", ConstantApi.ADDTOCACHE)
					.putExtra("newsId", news.getNewsId().intValue()).putExtra("newsType", mType));
		}
	}

	/**
	 * Asks for the list ads (each ADApi call does nothing while its online switch is off) and keeps
	 * the Gallador ads in the ad cache, whose list is shown when the server can't be reached.
	 */
	private void loadAds() {
		Activity activity = getActivity();
		if (NewsApplication.getInstance().refershlistAd.isEmpty()) {
			ADApi.getListAD(activity);
		}
		final CacheController cache = NewsApplication.getInstance().getCacheController();
		ADApi.getGalladorAD(activity, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if ("true".equals(JSONUtils.getString(response, "ok", ""))) {
					cache.saveGalladorADDiscCache(mChannelId, response.toString());
				}
				showGalladorAds();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showGalladorAds();
			}
		});
	}

	private void showGalladorAds() {
		try {
			GalladorADList ads = NewsApplication.getInstance().getCacheController().loadGalladorADDiscCache(mChannelId);
			if (ads != null && getActivity() != null) {
				NewsApplication.getInstance().refershListGalladorAd.clear();
				NewsApplication.getInstance().refershListGalladorAd.addAll(ads.getDataList());
				showList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
