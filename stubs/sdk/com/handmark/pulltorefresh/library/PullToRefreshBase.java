// Stand-in for the PullToRefresh library's base view: a vertical LinearLayout around the
// refreshable view with a start (top) and an end (bottom) loading row. Dragging down at the top
// (or up at the bottom) past a threshold, when the mode allows it, shows the refreshing label and
// calls the OnRefreshListener2; onRefreshComplete hides the rows again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

        boolean allowsStart() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    final LoadingRow mHeader;
    final LoadingRow mFooter;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    private LoadingRow mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The library triggers a refresh once the pull passes the loading layout's size, not a
        // fixed 48dp.
        mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingRow(context);
        mFooter = new LoadingRow(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // The header row is never added to this layout. A subclass must place it itself, as
        // PullToRefreshListView does in the list header.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Ignores its argument, whereas the library shows or hides its indicator arrows.
     */
    public void setShowIndicator(boolean showIndicator) {
    }

    /**
     * Hides the rows at once, whereas the library scrolls them back out of view.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.hide();
        mFooter.hide();
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            private ILoadingLayout[] rows() {
                if (includeStart && includeEnd) {
                    return new ILoadingLayout[]{mHeader, mFooter};
                }
                return includeStart ? new ILoadingLayout[]{mHeader} : includeEnd ? new ILoadingLayout[]{mFooter} : new ILoadingLayout[0];
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (ILoadingLayout row : rows()) row.setLastUpdatedLabel(label);
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                for (ILoadingLayout row : rows()) row.setLoadingDrawable(drawable);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                for (ILoadingLayout row : rows()) row.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (ILoadingLayout row : rows()) row.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (ILoadingLayout row : rows()) row.setReleaseLabel(label);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
            startPull(ev.getY() - mDownY);
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null && !startPull(dy)) {
                    return true;
                }
                // Nothing is scrolled while dragging, unlike the library. Only the row's label
                // changes, to the release label once the drag reaches the threshold.
                mPulling.show(Math.abs(dy) >= mThreshold ? LoadingRow.RELEASE : LoadingRow.PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LoadingRow row = mPulling;
                mPulling = null;
                if (row == null) {
                    return false;
                }
                if (Math.abs(dy) < mThreshold || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    row.hide();
                } else {
                    mRefreshing = true;
                    row.show(LoadingRow.REFRESHING);
                    if (mOnRefreshListener != null) {
                        if (row == mHeader) {
                            mOnRefreshListener.onPullDownToRefresh(this);
                        } else {
                            mOnRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private boolean startPull(float dy) {
        if (mRefreshing || Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
            mPulling = mHeader;
        } else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
            mPulling = mFooter;
        }
        return mPulling != null;
    }
}
