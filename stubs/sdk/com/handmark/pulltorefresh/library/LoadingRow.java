// Stand-in for the PullToRefresh library's loading row (the loading layout): an icon, the state label and the
// last-updated label; hidden while idle.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingRow extends LinearLayout implements ILoadingLayout {

    static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

    private final ImageView mIcon;
    private final TextView mLabel;
    private final TextView mUpdated;
    private final CharSequence[] mLabels = {"", "", ""};

    LoadingRow(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mIcon = new ImageView(context);
        mLabel = new TextView(context);
        mUpdated = new TextView(context);
        mIcon.setPadding(0, 0, pad / 2, 0);
        mUpdated.setPadding(pad, 0, 0, 0);
        mUpdated.setVisibility(GONE);
        addView(mIcon);
        addView(mLabel);
        addView(mUpdated);
        setVisibility(GONE);
    }

    /**
     * Only sets the label and shows the row, while the library's loading layout also animates its
     * icon.
     */
    void show(int state) {
        mLabel.setText(mLabels[state]);
        setVisibility(VISIBLE);
    }

    void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mUpdated.setText(label);
        mUpdated.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        mLabels[PULL] = label;
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        mLabels[RELEASE] = label;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        mLabels[REFRESHING] = label;
    }
}
