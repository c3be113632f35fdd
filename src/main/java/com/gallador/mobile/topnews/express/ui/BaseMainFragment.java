/*
 * Abstract Fragment base that reports each fragment as its own analytics page, starting it on
 * resume and ending it on pause under the name from getFragmentTag.
 */
package com.gallador.mobile.topnews.express.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment 基类
 * 
 */
public abstract class BaseMainFragment extends Fragment {

	protected Activity mActivity;
	/**
	 * The same value is used for start and end, so it must stay stable for the fragment's
	 * lifetime.
	 */
	public abstract String getFragmentTag();
	
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getFragmentTag());

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getFragmentTag());

	}

}
