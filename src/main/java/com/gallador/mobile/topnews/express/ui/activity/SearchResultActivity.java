/*
 * Runs a keyword search and shows the results in a pull-to-refresh list that loads from both ends.
 * The keyword comes from the intent or the search box. remoteData asks NewsApi for page pageIndex
 * + 1 and appends the parsed news, channel list and tag list to newsList, which the adapter
 * displays. A new search or a pull-down resets pageIndex to 0 and a pull-up advances it; isDown
 * tells the success listener whether to drop the old items first. Tapping a news item opens a
 * detail page chosen by its content type.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.SearchListAdapter;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.SearchBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.config.NewsType;
import com.gallador.mobile.topnews.express.config.NewsViewType;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.utils.StringUtils;
import com.gallador.mobile.topnews.express.widget.LoadingLayout;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 顶部搜索框
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

	private String mSearKeyWord;

	private LoadingLayout web_loading;
	AutoCompleteTextView SearchText;
	TextView mSearch;
	ImageView mCancelsearch;
	SearchListAdapter mAdapter;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	/**
	 * Set true by a pull-down and false by a pull-up, and read only when a successful response
	 * arrives, so it reflects the last pull gesture.
	 */
	boolean isDown = false;
	/**
	 * Mixed list: the NewsBean items of each loaded page, followed by that page's channel list and
	 * tag list as two single entries.
	 */
	ArrayList<Object> newsList = new ArrayList<Object>();
	
	/**
	 * Zero-based count of pages loaded so far; each request sends this value plus one.
	 */
	int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlist);
		mSearKeyWord = getIntent().getStringExtra("keyword");
		initView();
		// With no keyword in the intent nothing is fetched and the loading layout is hidden,
		// leaving an empty list until the user searches.
		if (StringUtils.isNotEmpty(mSearKeyWord)) {
			remoteData(true);
		}else {
			web_loading.hide();;
		}
		setListener();
	}

	private void initView() {
		ImageView mBack = (ImageView) findViewById(R.id.search_cancel);
		mBack.setOnClickListener(this);
		web_loading = (LoadingLayout) findViewById(R.id.lading_progress);
		SearchText = (AutoCompleteTextView) findViewById(R.id.search_input);
		mSearch = (TextView) findViewById(R.id.right_btn_search);
		mCancelsearch = (ImageView) findViewById(R.id.cancel_search);
		mSearch.setOnClickListener(this);
		mCancelsearch.setOnClickListener(this);
		SearchText.addTextChangedListener(mTextWatcher);

		if (StringUtils.isNotEmpty(mSearKeyWord)) {
			SearchText.setText(mSearKeyWord);
		}

		SearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Maps the keyboard's search key to the search button, so both paths go through
				// the same checks.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mSearch.performClick();
					return true;
				} else {
					return false;
				}
			}
		});

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mListView = mRefreshListView.getRefreshableView();

		DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE);

		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("拼命加载中...");
		mRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放加载");
		mRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.img_progress));
		mRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		mRefreshListView.setShowIndicator(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头部占一个位置
				Object item = newsList.get(position - 1);
				// Only NewsBean entries open a page; the channel and tag lists stored in newsList
				// are ignored here.
				if(item instanceof NewsBean){
					NewsBean news = (NewsBean)item;
					// News items go to the web view page or the native detail page depending on
					// view type, and ad news always uses the native news detail; unknown types do
					// nothing.
					switch (news.getContentType()) {
					case NewsType.News:
						if (news.getViewType() == NewsViewType.WebView)
							ActivityJumpControl.getInstance(SearchResultActivity.this).gotoNewsDetailView(news);
						else
							ActivityJumpControl.getInstance(SearchResultActivity.this).gotoNewsDetail(news);
						break;
					case NewsType.Video:
						ActivityJumpControl.getInstance(SearchResultActivity.this).gotoVideoDetail(news);
						break;
					case NewsType.Thread:
						ActivityJumpControl.getInstance(SearchResultActivity.this).gotoTopicDetail(news);
						break;
					case NewsType.AD:
						ActivityJumpControl.getInstance(SearchResultActivity.this).gotoAdDetail(news);
						break;
					case NewsType.AD_News:
						ActivityJumpControl.getInstance(SearchResultActivity.this).gotoNewsDetail(news);
						break;
					default:break;
					}
					
				}
			}
		});

		// The adapter is created once with newsList, and later updates call setList with that same
		// list object.
		if(mAdapter == null){
			mAdapter = new SearchListAdapter(this, newsList);
			mListView.setAdapter(mAdapter);
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			finish();
			break;
		case R.id.cancel_search:
			SearchText.setText("");
			break;
		case R.id.right_btn_search:
			// The box text replaces the stored keyword even when empty, in which case the else
			// branch only shows a centred toast.
			mSearKeyWord = SearchText.getText().toString();
			if (StringUtils.isNotEmpty(mSearKeyWord)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow( SearchText.getWindowToken(), 0 ); 
				// Resets paging so that remoteData asks for page 1; isDown is left as the last
				// pull set it.
				newsList.clear();
				mAdapter.setList(newsList);
				pageIndex = 0;
				remoteData(true);
				// The analytics event is sent after the request is queued, and any failure
				// building or sending it is ignored.
				try{
					JSONObject eventObject = new JSONObject();
					eventObject.put("keyword", mSearKeyWord);
					ZhugeSDK.getInstance().onEvent(this, "搜索", eventObject);
			    }catch (Exception e) {
				}
			} else {
				Toast toast = Toast.makeText(this, "请输入搜索文字",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		default:
			break;
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cancel icon is shown only while the box has text; INVISIBLE keeps its space in
			// the layout.
			if (SearchText.getText().toString() != null && !SearchText.getText().toString().equals("")) {
				mCancelsearch.setVisibility(View.VISIBLE);
			} else {
				mCancelsearch.setVisibility(View.INVISIBLE);
			}
		}
	};

	private void remoteData(boolean isShow) {
		if (isShow) {
			web_loading.show();
		}
		// Captured per request so the listener knows which page it answers; for example, pageIndex
		// 2 after two pull-ups asks for page 3.
		final int page = pageIndex + 1;
		
		Response.Listener<JSONObject> sucessListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (JSONUtils.getString(response, "ok", "").equals("true")) {
					web_loading.hide();
					mRefreshListView.setVisibility(View.VISIBLE);
					try {
						SearchBean bean = SearchBean.parse(response);
						// The list is cleared when a good answer has parsed, and only after a
						// pull-down. A new search clears it earlier in onClick.
						if (isDown) {
							if(newsList != null){
								newsList.clear();
							}
						}
						// The "nothing found" toast appears only for an empty first page; an empty
						// later page adds no news but still appends its channel and tag lists.
						if(bean.getNewsList().size() <= 0 && page == 1){
							Toast.makeText(SearchResultActivity.this, "没有查到内容", Toast.LENGTH_SHORT).show();
						}
						newsList.addAll(bean.getNewsList());
						
						newsList.add(bean.getChannelList());
						newsList.add(bean.getTagList());
						mAdapter.setList(newsList);

					} catch (Exception e) {
						Toast.makeText(SearchResultActivity.this, "数据格式错误!", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(SearchResultActivity.this, "请求失败，" + JSONUtils.getString(response, "msg", ""), Toast.LENGTH_SHORT).show();
					web_loading.error();
				}
				// Ends the pull-to-refresh animation for every reply the listener receives,
				// whether or not "ok" is "true".
				mRefreshListView.onRefreshComplete();
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error hides the whole list and leaves the loading layout in its error
				// state.
				mRefreshListView.setVisibility(View.GONE);
				Toast.makeText(SearchResultActivity.this, "请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				web_loading.error();
			}
		};

		NewsApi.getSearchResult(mSearKeyWord,page,sucessListener,errorListener);
	}

	private void setListener() {
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> mPullToRefreshBase) {
				DateUtils.formatDateTime(SearchResultActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE);
				mPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("");
				// Pull-down goes back to page 1 with isShow false, so only the list's own header
				// shows progress.
				pageIndex = 0;
				isDown = true;
				remoteData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> mPullToRefreshBase) {
				// Advances the page before requesting; for example, from 0 to 1 so that page 2 is
				// fetched and appended.
				pageIndex ++;
				isDown = false;
				remoteData(false);
			}
		});
	}
	@Override
	protected String getPageName() {
		return "SearchResultActivity";
	}
}
