/*
 * Shows the user's reply messages in a paged pull-to-refresh list, loaded one page at a time
 * through UserApi.getUserReplyList. onCreate builds the views, requests the first page with the
 * full-screen loading layout shown, and then installs the pull and last-item listeners. A
 * pull-down resets paging and sets isDown so that the next answer replaces the list. A pull-up or
 * reaching the last item advances pageIndex, and onFooterRefresh then requests the next page with
 * the footer spinner shown. The fields pageIndex, isDown and isHave, together with the footer's
 * visibility, hold all paging state, and the callbacks built in remoteData read and update them.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.NoticeListAdapter;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.ApiMessageBean;
import com.gallador.mobile.topnews.express.api.bean.ApiMessageList;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.widget.LoadingLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener {
    TextView mBack;
    TextView mTitle;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * When true, the next successful answer clears newsList before appending. Pull-down sets it,
     * and footer loads clear it.
     */
    boolean isDown = false;
    ArrayList<ApiMessageBean> newsList = new ArrayList<ApiMessageBean>();
    /**
     * Zero-based: remoteData asks the server for pageIndex + 1, so 0 requests page 1.
     */
    int pageIndex = 0;
    NoticeListAdapter mAdapter;
    /**
     * Set to false once a page comes back empty. After that, footer loads send no request until the
     * next pull-down.
     */
    boolean isHave = true;
    private LoadingLayout web_loading;
    /**
     * While visible, a footer-triggered request is outstanding; both footer handlers return early
     * on it so a second request for the next page is never sent.
     */
    private View footerWaiting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noticelist);
        initView();
        // The first load runs with isDown false on an empty list, so appending gives the same
        // result as replacing.
        remoteData(true);
        setListener();
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("回复我的");
        web_loading = (LoadingLayout) findViewById(R.id.lading_progress);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView = mRefreshListView.getRefreshableView();

        DateUtils.formatDateTime(
                NoticeListActivity.this,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE);

        // BOTH allows pulling from either end; the end-of-list state narrows this to
        // PULL_DOWN_TO_REFRESH, and a pull-down restores BOTH.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
                "下拉刷新");
        mRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉加载更多");
        mRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                "拼命加载中...");
        mRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放加载");
        mRefreshListView
                .getLoadingLayoutProxy()
                .setLoadingDrawable(
                        getResources().getDrawable(R.drawable.img_progress));

        // 最后更新
        mRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");

        mRefreshListView.setShowIndicator(false);

        // The adapter is built around the same newsList instance that remoteData fills, and each
        // answer passes that list back through setList.
        if (mAdapter == null) {
            mAdapter = new NoticeListAdapter(this, newsList);
            mListView.setAdapter(mAdapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                // position is offset by one for the pull-to-refresh header
                i.putExtra("msg", newsList.get(position - 1));
                startActivity(i);
            }
        });

        web_loading.setOnReloadClickListener(new LoadingLayout.OnReloadClickListener() {

            @Override
            public void onReLoadClick(View view, int index) {
                remoteData(true);
            }
        });

        // The footer is added as not selectable, and it stays hidden except while a footer load is
        // in flight.
        footerWaiting = getLayoutInflater().inflate(R.layout.item_refersh_footer, null);
        footerWaiting.setVisibility(View.GONE);
        mListView.addFooterView(footerWaiting, null, false);

    }

    /**
     * isShow picks whether the loading layout covers the screen; pull and footer loads pass false
     * so the current list stays visible.
     */
    private void remoteData(boolean isShow) {
        if (isShow) {
            web_loading.show();
        }
        // For example, after two footer loads pageIndex is 2, so this requests page 3.
        int pageNumber = pageIndex + 1;

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only an "ok" field equal to the string "true" counts as success; a missing field
                // defaults to "" and takes the failure branch, which shows the server's msg and
                // the loading layout's error view.
                if (JSONUtils.getString(response, "ok", "").equals("true")) {
                    web_loading.hide();
                    mRefreshListView.setVisibility(View.VISIBLE);
                    try {
                        ApiMessageList mList = ApiMessageList.parse(response);
                        // A pull-down's answer replaces the old items only once it has parsed.
                        if (isDown && newsList != null) {
                            newsList.clear();
                        }
                        // The clear above has already run, so a pull-down that returns an empty
                        // page leaves the list empty and still enters the end state.
                        if (mList.getDataList().size() <= 0) {
                            isHave = false;
                            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            mRefreshListView.setOnLastItemVisibleListener(null);
                            Toast.makeText(NoticeListActivity.this, "到底了", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        newsList.addAll(mList.getDataList());
                        mAdapter.setList(newsList);

                    } catch (Exception e) {
                        Toast.makeText(NoticeListActivity.this, "数据格式错误!", Toast.LENGTH_SHORT)
                                .show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(NoticeListActivity.this,
                            "请求失败，" + JSONUtils.getString(response, "msg", ""),
                            Toast.LENGTH_SHORT).show();
                    web_loading.error();
                }

                // Runs after either branch of the ok check, so the pull header collapses and the
                // footer guard opens again.
                mRefreshListView.onRefreshComplete();
                footerWaiting.setVisibility(View.GONE);
            }
        };

        // Reload from the error view calls remoteData(true) with pageIndex unchanged, so it asks
        // again for the same page that failed.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRefreshListView.setVisibility(View.GONE);
                Toast.makeText(NoticeListActivity.this,
                        "请求失败，请检查你的网络",
                        Toast.LENGTH_SHORT).show();
                web_loading.error();
                footerWaiting.setVisibility(View.GONE);
            }
        };
        UserApi.getUserReplyList(pageNumber, listener, errorListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Called once from onCreate and again on every pull-down, because the end state removes the
     * last-item listener and only this method installs it.
     */
    private void setListener() {
        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        DateUtils.formatDateTime(
                                NoticeListActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_DATE);

                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("");
                        // Resets to the first page and re-enables both pull directions, isHave and
                        // the last-item listener, undoing the end state set when an empty page
                        // arrived.
                        pageIndex = 0;
                        isDown = true;
                        isHave = true;
                        setListener();
                        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        remoteData(false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // While a page is still loading (footer shown), its answer ends this pull.
                        // Otherwise pageIndex advances before onFooterRefresh decides whether to
                        // send, so it moves even when no request goes out.
                        if (footerWaiting.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        pageIndex++;
                        isDown = false;
                        onFooterRefresh();
                    }
                });
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (footerWaiting.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Scrolling to the last item loads the next page the same way a pull-up does, so
                // both paths share the footer guard and the pageIndex step.
                pageIndex++;
                isDown = false;
                onFooterRefresh();
            }
        });
    }

    /**
     * With isHave false no request is sent; the pull mode is narrowed again and onRefreshComplete
     * ends the pull-up animation that would otherwise keep spinning.
     */
    private void onFooterRefresh() {
        if (isHave) {
            footerWaiting.setVisibility(View.VISIBLE);
            remoteData(false);
        } else {
            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            mRefreshListView.setOnLastItemVisibleListener(null);
            mRefreshListView.onRefreshComplete();
        }
    }

    @Override
    protected String getPageName() {
        return "NoticeListActivity";
    }
}
