/*
 * Supplies a ViewPager with BaseMainFragment pages from a list that can be replaced, appended to
 * or cleared. Because getItemPosition reports every page as gone, each notifyDataSetChanged makes
 * the pager drop all its pages and build them again from the current list.
 */
package com.gallador.mobile.topnews.express.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.gallador.mobile.topnews.express.ui.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseMainFragment> fragmentList = new ArrayList<BaseMainFragment>();
    private FragmentManager fm;

    public MainFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    /**
     * Stores the caller's list itself, so addFragment and Clear change that same list.
     */
    public MainFragmentPagerAdapter(FragmentManager fm,
            List<BaseMainFragment> fragments) {
        super(fm);
        this.fragmentList = fragments;
        this.fm = fm;
    }

    /**
     * This replaces the whole list reference instead of appending to it. The fragments of the
     * earlier list leave the manager first, so that the pager, which finds its pages by position,
     * builds the new ones.
     */
    public void setFragmentList(List<BaseMainFragment> list) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (BaseMainFragment old : fragmentList) {
            transaction.remove(old);
        }
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
        this.fragmentList = list;
        notifyDataSetChanged();
    }

    public void addFragment(BaseMainFragment mFragment) {
        this.fragmentList.add(mFragment);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    /**
     * 使每个viewpager都能重新刷新
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Empties the list without notifying; the pager sees the change only at a later
     * notifyDataSetChanged, such as the one addNullFragment sends.
     */
    public void Clear() {
        if (fragmentList != null) {
            fragmentList.clear();
        }
    }
    
    /**
     * Only notifies the pager, for example after Clear, so that it drops its pages.
     */
    public void addNullFragment(){
    	notifyDataSetChanged();
    }
}
