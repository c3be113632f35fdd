package com.gallador.mobile.topnews.express.slidingmenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left side panel laid over the activity's layout. showMenu opens it over a dimmed screen;
 * showContent, or a tap on the dimmed part, closes it.
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Activity activity, View menu) {
		super(activity);
		setBackgroundColor(0x88000000);
		setVisibility(View.GONE);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		// Taps on the panel itself stay in the panel.
		menu.setClickable(true);
		int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT));
		// It joins the root of the activity's layout, so it keeps within that layout's insets.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).addView(this,
				new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		setVisibility(View.VISIBLE);
	}

	public void showContent() {
		setVisibility(View.GONE);
	}
}
