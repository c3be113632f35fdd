/*
 * Inflates the topic tab and, only when the child fragment manager holds nothing in the topic_list
 * container, adds one NewsFragment with the text "话题" and the topic news type.
 */
package com.gallador.mobile.topnews.express.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.ConstantApi;
import com.gallador.mobile.topnews.express.ui.BaseMainFragment;

/**
 * The 话题 tab of the home screen: the list of topics.
 */
public class TopicMainFragment extends BaseMainFragment {

	@Override
	public String getFragmentTag() {
		return "TopicMainFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.fragment_topic_main, container, false);
		// When the view is rebuilt, the child manager may already hold the restored list fragment;
		// adding only when the slot is empty keeps a second list from stacking on top.
		if (getChildFragmentManager().findFragmentById(R.id.topic_list) == null) {
			Bundle data = new Bundle();
			data.putString("text", "话题");
			data.putInt("type", ConstantApi.NEWSTYPE_TOPIC);
			NewsFragment fragment = new NewsFragment();
			fragment.setArguments(data);
			getChildFragmentManager().beginTransaction().add(R.id.topic_list, fragment).commit();
		}
		return view;
	}
}
