package com.gallador.mobile.topnews.express.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The channel strip: a horizontal scroll view that shows the left shade while tabs are hidden on
 * the left and the right shade while tabs are hidden on the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private View mContent;
	private ImageView mShadeLeft;
	private ImageView mShadeRight;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout content,
			ImageView shadeLeft, ImageView shadeRight, LinearLayout moreColumns,
			RelativeLayout column) {
		mContent = content;
		mShadeLeft = shadeLeft;
		mShadeRight = shadeRight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	private void updateShades() {
		if (mContent == null) {
			return;
		}
		mShadeLeft.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		mShadeRight.setVisibility(getScrollX() + getWidth() < mContent.getWidth() ? View.VISIBLE : View.GONE);
	}
}
