package com.gallador.mobile.topnews.express.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel pages of the home screens, one news fragment per channel.
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> mFragments;

	/**
	 * The adapter keeps its own copy: MainActivity refills its list for the next adapter while
	 * this one is still set on the pager.
	 */
	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = new ArrayList<Fragment>(fragments);
		// The pages of an earlier adapter, or those restored with a recreated screen, give way
		// to these.
		List<Fragment> earlier = fm.getFragments();
		if (earlier != null) {
			FragmentTransaction transaction = fm.beginTransaction();
			for (Fragment old : earlier) {
				if (old != null) {
					transaction.remove(old);
				}
			}
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	/**
	 * The pages are rebuilt with new fragments when the channels change; an id of its own for each
	 * fragment keeps the pager from showing an old page in their place.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(mFragments.get(position));
	}
}
