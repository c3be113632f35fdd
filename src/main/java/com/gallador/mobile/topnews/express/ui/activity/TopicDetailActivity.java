package com.gallador.mobile.topnews.express.ui.activity;

/**
 * 话题详情：与新闻详情同样的页面和数据接口
 */
public class TopicDetailActivity extends NewsDetailActivity {
}
