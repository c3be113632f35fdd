/*
 * Shows the NewsBean list passed in the "mList" extra through NewsListAdapter; tapping a row opens
 * that item with NewsListAdapter.open, and back closes the page.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.NewsListAdapter;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.ui.BaseActivity;

import java.util.List;

/**
 * The news of a startup tip ("mList"); a tapped one opens by its content type.
 */
public class PushActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		// Unchecked cast: the extra must be a serializable List of NewsBean.
		@SuppressWarnings("unchecked")
		List<NewsBean> list = (List<NewsBean>) getIntent().getSerializableExtra("mList");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		NewsListAdapter adapter = new NewsListAdapter(this);
		adapter.setItems(list);
		ListView listView = (ListView) findViewById(R.id.push_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the parent by position, so it is whatever the adapter holds
				// for that row.
				NewsListAdapter.open(PushActivity.this, view, parent.getItemAtPosition(position));
			}
		});
	}

	@Override
	protected String getPageName() {
		return "PushActivity";
	}
}
