/*
 * Shows the locally collected news from CollectDao. The list is reloaded on every resume, and
 * tapping a row opens it through NewsListAdapter. The title bar button switches the static edit
 * flag and rebuilds the adapter.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.CollectAdapter;
import com.gallador.mobile.topnews.express.adapter.NewsListAdapter;
import com.gallador.mobile.topnews.express.db.dao.CollectDao;
import com.gallador.mobile.topnews.express.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyCollectListActivity extends BaseActivity implements View.OnClickListener {

    /** 编辑状态：列表行显示删除按钮 */
    public static boolean isEditNews = false;
    /**
     * Static, so it can be reached from outside this activity; each onCreate replaces it with the
     * current view.
     */
    public static TextView top_more_title;

    ListView mListView;
    /**
     * Item clicks read this list by position, so it must be the same list the current adapter
     * holds; onResume and onClick both pass it.
     */
    ArrayList<Object> newsList = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        ((TextView) findViewById(R.id.title)).setText("我的收藏");
        findViewById(R.id.back).setOnClickListener(this);
        // A static field keeps its value across activity instances, so every new page starts out
        // of edit mode.
        isEditNews = false;
        top_more_title = (TextView) findViewById(R.id.top_more_title);
        top_more_title.setText("编辑");
        top_more_title.setVisibility(View.VISIBLE);
        top_more_title.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.collect_list);
        // The empty view is shown whenever the adapter has no rows.
        mListView.setEmptyView(findViewById(R.id.collect_empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsListAdapter.open(MyCollectListActivity.this, view, newsList.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so collections added or removed on other pages show when
        // returning here.
        newsList = new ArrayList<Object>(new CollectDao(this).getNewsList());
        mListView.setAdapter(new CollectAdapter(this, newsList));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        isEditNews = !isEditNews;
        // The button text shows the action that comes next: "编辑" while browsing, "完成" while
        // editing.
        top_more_title.setText(isEditNews ? "完成" : "编辑");
        // 删除按钮只在行创建时设置，换新的适配器让各行重新创建
        mListView.setAdapter(new CollectAdapter(this, newsList));
    }

    @Override
    protected String getPageName() {
        return "MyCollectListActivity";
    }
}
