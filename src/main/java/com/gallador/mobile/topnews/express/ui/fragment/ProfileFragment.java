package com.gallador.mobile.topnews.express.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallador.mobile.topnews.express.ui.BaseMainFragment;
import com.gallador.mobile.topnews.express.ui.DrawerView;

/**
 * The 我的 tab of the home screen: the user panel of the drawer, brought up to date on each resume.
 */
public class ProfileFragment extends BaseMainFragment {

	/** Raised when the stored account changes; MainActivity then reloads its drawer and lowers it. */
	public static boolean ifChangeUserState = false;

	private DrawerView mDrawerView;

	@Override
	public String getFragmentTag() {
		return "ProfileFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mDrawerView = new DrawerView(mActivity);
		return mDrawerView.getView();
	}

	@Override
	public void onResume() {
		super.onResume();
		mDrawerView.LoadUserInfo();
	}
}
