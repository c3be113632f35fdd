/*
 * Shows hot search keywords, fetched once on creation, and opens a search results page when one is
 * tapped. onCreate builds the views, then remoteData shows the loading layout and queues an
 * uncached GET on the application's shared request queue. When "ret" is 0, the response is parsed
 * into a keyword list and displayHotWords lays the words out in rows of three. Network and parse
 * failures switch the loading layout to its error state and show a toast.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.bean.SearchKeyWord;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.widget.LoadingLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 顶部搜索框
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout keywordsLayout;
	private LoadingLayout web_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		remoteData(true);
	}

	private void initView () {
		ImageView mBack = (ImageView) findViewById(R.id.search_cancel);
		mBack.setOnClickListener(this);
		web_loading = (LoadingLayout) findViewById(R.id.lading_progress);
		keywordsLayout = (LinearLayout) findViewById(R.id.news_search_keywords);
	}
	
	/**
	 * Does nothing for a null or empty list. A new row starts whenever currentLen is a multiple of
	 * three, so 7 keywords give rows of 3, 3 and 1, with each word followed by a spacer 20 pixels
	 * wide.
	 */
	private void displayHotWords (List<String> keyList) {
		if (keyList != null && keyList.size() != 0) {
			final List<String> finalList = keyList;
			
			int currentLen = 0;
			LayoutInflater mInflater =  LayoutInflater.from(this);
			LinearLayout lineLayout = (LinearLayout) mInflater.inflate(R.layout.search_keywords_layout, null);
			keywordsLayout.addView(lineLayout);
			
			for (String keyStr : finalList) {
			    TextView keyTextView = (TextView) mInflater.inflate(R.layout.search_keywords_item, null);
			    keyTextView.setText(keyStr);
			    keyTextView.setTextColor(getResources().getColor(R.color.detail_action_write_comment_text));

			    keyTextView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// The keyword passed on is the tapped view's own text, so the listener
						// needs no captured value.
						ActivityJumpControl.getInstance(SearchActivity.this).gotoSearchResult(((TextView) v).getText().toString());
					}
			    });
			    	
			    // 每行最多三个关键词
			    if(currentLen % 3 == 0){
			    	lineLayout = (LinearLayout) mInflater.inflate(R.layout.search_keywords_layout, null);
				    lineLayout.addView(keyTextView);
				    LinearLayout spacer = new LinearLayout(this);
				    spacer.setLayoutParams(new LinearLayout.LayoutParams(20, 1));
				    lineLayout.addView(spacer);
				    keywordsLayout.addView(lineLayout);
			    }else{
				    lineLayout.addView(keyTextView);
				    LinearLayout spacer = new LinearLayout(this);
				    spacer.setLayoutParams(new LinearLayout.LayoutParams(20, 1));
				    lineLayout.addView(spacer);
			    }
			    currentLen ++;
			}
		}
		
	}
	private void remoteData (boolean isShow) {
		if (isShow) {
			// isShow only controls the loading layout; the request is sent either way.
			web_loading.show();
		}
		
	    String url = "http://android.news.example/v4/bbs/getthread.aspx?threadid=8271543";
		  
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, 
				new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A missing "ret" defaults to 1, so only an explicit 0 counts as success.
				if(JSONUtils.getInt(response, "ret", 1) == 0) {
					try {
						SearchKeyWord search = NewsApi.getKeywordsList(response);
						displayHotWords(search.getKeyWords());
					} catch (Exception e) {
						web_loading.error();
						Toast.makeText(SearchActivity.this, "数据格式错误!", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					web_loading.hide();
				} else {
					web_loading.error();
					Toast.makeText(SearchActivity.this, "请求失败，"+JSONUtils.getString(response, "msg", ""), Toast.LENGTH_SHORT).show();					
				}
				
			}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						web_loading.error();
						Toast.makeText(SearchActivity.this, "请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
					}
				});
		// Caching is off, so each time the page opens the keyword list is fetched again.
		request.setShouldCache(false);
		NewsApplication.getInstance().getDataController().getRequestQueue().add(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected String getPageName() {
		return null;
	}

}
