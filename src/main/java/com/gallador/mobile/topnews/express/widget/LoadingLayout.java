/*
 * Overlays a centred spinner and a centred error text in one frame and switches among three
 * states. show() displays the spinner, error() displays the tappable error text, and hide()
 * removes the whole layout. Both children are added in the constructor, with the error text
 * starting hidden.
 */
package com.gallador.mobile.topnews.express.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态：show() 转圈，hide() 隐藏，error() 显示出错提示，点击提示重新加载
 */
public class LoadingLayout extends FrameLayout {

	public interface OnReloadClickListener {
		/**
		 * This layout always passes index 0.
		 */
		void onReLoadClick(View view, int index);
	}

	private final ProgressBar mProgress;
	private final TextView mError;
	private OnReloadClickListener mListener;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgress = new ProgressBar(context);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mError = new TextView(context);
		mError.setText("加载失败，点击重新加载");
		mError.setTextColor(0xFF888888);
		mError.setPadding(40, 40, 40, 40);
		mError.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap with no listener set does nothing.
				if (mListener != null) {
					mListener.onReLoadClick(v, 0);
				}
			}
		});
		mError.setVisibility(GONE);
		addView(mError, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setOnReloadClickListener(OnReloadClickListener listener) {
		mListener = listener;
	}

	public void show() {
		setVisibility(VISIBLE);
		mProgress.setVisibility(VISIBLE);
		mError.setVisibility(GONE);
	}

	public void hide() {
		// Only the frame is hidden; the children keep their states, and the next show() or error()
		// sets both of them again.
		setVisibility(GONE);
	}

	public void error() {
		setVisibility(VISIBLE);
		mProgress.setVisibility(GONE);
		mError.setVisibility(VISIBLE);
	}
}
