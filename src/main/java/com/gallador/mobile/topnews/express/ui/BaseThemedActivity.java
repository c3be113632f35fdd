/*
 * BaseActivity that rebuilds itself when a ThemeChangedEvent is posted. recreate() runs
 * BaseActivity.onCreate again, which picks the day or night theme from the application's current
 * flag.
 */
package com.gallador.mobile.topnews.express.ui;

import android.os.Build;
import android.os.Bundle;

import com.gallador.mobile.topnews.express.common.event.ThemeChangedEvent;

/**
 * 用于Theme有关的activity
 * 主题改变的时候，重新刷新界面 recreate()
 */
public class BaseThemedActivity extends BaseActivity {

	@Override
	protected String getPageName() {
		// The analytics page name passed to onPageStart and onPageEnd is null unless a subclass
		// overrides this.
		return null;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	
	public void onEventMainThread(ThemeChangedEvent event) {
        event.getTheme();
        onThemeChanged();
    }

    /**
     * Overridable; the default restarts the activity on API 11 and above, where recreate() exists.
     */
    protected void onThemeChanged() {
        if (Build.VERSION.SDK_INT >= 11) {
            recreate();
        }
    }

}
