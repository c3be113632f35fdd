/*
 * A ViewPager for the home screen's tabs, built from XML attributes; paging, scrolling and the
 * adapter all come from ViewPager itself.
 */
package com.gallador.mobile.topnews.express.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.gallador.mobile.topnews.express.ui.BaseMainFragment;

import java.util.List;

/**
 * The pager of the home screen's three tabs.
 */
public class MainViewPager extends ViewPager {

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFragmentList(List<BaseMainFragment> fragmentList) {
	}
}
